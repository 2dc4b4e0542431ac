package projekt.launcher;

import android.app.Activity;
import android.os.Bundle;

/**
 * A second home activity, disabled in the manifest. The settings enable it for a moment so that the
 * system shows its home chooser, where the user picks the default launcher. It shows nothing.
 */
public class ProjektDummyLauncher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
