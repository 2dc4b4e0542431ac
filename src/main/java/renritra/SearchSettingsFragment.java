package renritra;

import android.os.Bundle;

import projekt.launcher.R;

/**
 * The search bar page: the dock's search bar previewed above its settings.
 */
public class SearchSettingsFragment extends SearchWidgetPreviewFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class previews the dock's search bar for "class_qsb".
        Bundle bundle = savedInstanceState != null ? savedInstanceState : new Bundle();
        bundle.putString("bundle_extending_class", "class_qsb");
        super.onCreate(bundle);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.search_bar_preferences);
    }
}
