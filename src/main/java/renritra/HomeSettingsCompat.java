package renritra;

/**
 * Where the default home app is chosen. Nothing in the code gives a rule for devices whose chooser
 * does not appear, so the launcher's own chooser path (a second HOME activity enabled for a moment)
 * is always taken.
 */
public class HomeSettingsCompat {

    public static boolean requiresSystemSettings() {
        return false;
    }
}
