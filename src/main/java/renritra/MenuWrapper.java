/*
 * Menu subtype that adds no members; implementers implement Menu alone.
 */
package renritra;

import android.view.Menu;

public interface MenuWrapper extends Menu {}
