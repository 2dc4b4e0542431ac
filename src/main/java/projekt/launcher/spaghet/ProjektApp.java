/*
 * Subclasses LauncherApplication without adding or overriding any members.
 */
package projekt.launcher.spaghet;

import renritra.LauncherApplication;

public class ProjektApp extends LauncherApplication { }
