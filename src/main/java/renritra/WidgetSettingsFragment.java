package renritra;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;

import java.util.Locale;

import projekt.launcher.R;

/**
 * Settings screen for the search bar and smartspace switches. Each switch's setEnabled(...) argument
 * is recomputed from the isChecked() values of the others, so those switches are kept in step with each
 * other.
 */
public class WidgetSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Keys whose preferences get Utilities.setPreferencePro at the end of onCreatePreferences. Every
     * key must exist in R.xml.widget_preferences, or the lookup passes null on.
     */
    public static final String[] SMARTSPACE_KEYS = {
            "pref_smartspace", "google_smartspace", "pref_show_smartspace_in_dock"
    };

    /**
     * Returns the unit for temperature display based on user's region:
     * Fahrenheit for the US, Celsius otherwise.
     *
     * @return key of preference per region option
     */
    public static String getTemperatureUnitKey() {
        // Without a context there is no service or locale to read, so the non-US result is
        // returned.
        Context mContext = LauncherAppState.INSTANCE.mContext;
        if (mContext == null) {
            return "use_celsius";
        }
        // If the telephony service is null, the locale is never consulted and the result is
        // Celsius whatever the locale says.
        TelephonyManager telephonyManager =
                (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String country;
            // The network country comes first. An empty or null value falls back to the country of
            // the configuration locale.
            if (TextUtils.isEmpty(country = telephonyManager.getNetworkCountryIso())) {
                country = mContext.getResources().getConfiguration().locale.getCountry();
            }
            // The comparison ignores case, so "us" and "US" both give Fahrenheit.
            if (Locale.US.getCountry().equalsIgnoreCase(country)) {
                return "use_fahrenheit";
            }
        }
        return "use_celsius";
    }

    /**
     * Always returns true. googleQsbPreference's setEnabled(...) argument is true when any of the
     * three search bar switches' isChecked() is true.
     */
    public static boolean onDrawerSearchClick(
            Preference googleQsbPreference,
            SwitchPreference showWorkspaceSearch,
            SwitchPreference showDockSearch,
            SwitchPreference showDrawerSearch,
            Preference click) {

        googleQsbPreference.setEnabled(showWorkspaceSearch.isChecked() || showDockSearch.isChecked() || showDrawerSearch.isChecked());
        return true;
    }

    /**
     * The steps run top to bottom, and later lines read the isChecked() values of switches already handled
     * above. Always returns true. apply() updates prefs in memory now and writes to storage
     * asynchronously.
     */
    public static boolean onDockSmartspaceClick(
            SwitchPreference showDockSearch,
            SwitchPreference showSmartspaceInDock,
            SwitchPreference showWorkspaceSearch,
            SwitchPreference smartspaceOn,
            Preference googleSmartspacePreference,
            SharedPreferences prefs,
            Preference click) {

        showDockSearch.setEnabled(!showSmartspaceInDock.isChecked()
                && !showWorkspaceSearch.isChecked());

        showSmartspaceInDock.setEnabled(!showDockSearch.isChecked()
                && !smartspaceOn.isChecked());

        smartspaceOn.setEnabled(!showSmartspaceInDock.isChecked()
                && !showWorkspaceSearch.isChecked());

        showWorkspaceSearch.setEnabled(!smartspaceOn.isChecked()
                && !showDockSearch.isChecked());

        googleSmartspacePreference.setEnabled(showSmartspaceInDock.isChecked()
                || smartspaceOn.isChecked());

        // turn the smartspace preference off
        prefs.edit().putBoolean("pref_smartspace", false).apply();

        return true;
    }

    /**
     * Unlike onDockSmartspaceClick, this writes nothing to SharedPreferences. Always returns
     * true.
     */
    public static boolean onSmartspaceClick(
            SwitchPreference showSmartspaceInDock,
            SwitchPreference showDockSearch,
            SwitchPreference smartspaceOn,
            SwitchPreference showWorkspaceSearch,
            Preference googleSmartspacePreference,
            Preference click) {

        showSmartspaceInDock.setEnabled(!showDockSearch.isChecked()
                && !smartspaceOn.isChecked());

        showWorkspaceSearch.setEnabled(!smartspaceOn.isChecked()
                && !showDockSearch.isChecked());

        googleSmartspacePreference.setEnabled(showSmartspaceInDock.isChecked()
                || smartspaceOn.isChecked());

        return true;
    }

    /**
     * showDrawerSearch.isChecked() alone is enough to make googleQsbPreference's argument true.
     * Always returns true.
     */
    public static boolean onDockSearchClick(
            SwitchPreference showSmartspaceInDock,
            SwitchPreference showDockSearch,
            SwitchPreference smartspaceOn,
            SwitchPreference showWorkspaceSearch,
            Preference googleQsbPreference,
            SwitchPreference showDrawerSearch,
            Preference click) {

        showSmartspaceInDock.setEnabled(!showDockSearch.isChecked()
                && !smartspaceOn.isChecked());

        showWorkspaceSearch.setEnabled(!smartspaceOn.isChecked()
                && !showDockSearch.isChecked());

        googleQsbPreference.setEnabled(showWorkspaceSearch.isChecked()
                || showDockSearch.isChecked()
                || showDrawerSearch.isChecked());

        return true;
    }

    /**
     * The smartspace and dock search bar switches follow the dock smartspace and desktop search bar
     * switches. Always returns true.
     */
    public static boolean onWorkspaceSearchClick(
            SwitchPreference smartspaceOn,
            SwitchPreference showSmartspaceInDock,
            SwitchPreference showWorkspaceSearch,
            SwitchPreference showDockSearch,
            Preference googleQsbPreference,
            SwitchPreference showDrawerSearch,
            Preference click) {

        smartspaceOn.setEnabled(!showSmartspaceInDock.isChecked()
                && !showWorkspaceSearch.isChecked());

        showDockSearch.setEnabled(!showSmartspaceInDock.isChecked()
                && !showWorkspaceSearch.isChecked());

        googleQsbPreference.setEnabled(showWorkspaceSearch.isChecked()
                || showDockSearch.isChecked()
                || showDrawerSearch.isChecked());

        return true;
    }

    /**
     * Each key below is cast to SwitchPreference, so the XML entry must be that type. A missing
     * key yields null and fails at the first call on it.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.widget_preferences);

        SharedPreferences prefs = LauncherApplication.getPrefs();

        SwitchPreference showSmartspaceInDock = findPreference("pref_show_smartspace_in_dock");

        SwitchPreference showWorkspaceSearch = findPreference("pref_show_workspace_search_bar");

        SwitchPreference showDockSearch = findPreference("pref_show_dock_search_bar");

        SwitchPreference smartspaceOn = findPreference("pref_smartspace");

        SwitchPreference showDrawerSearch = findPreference("pref_show_drawer_search_bar");

        Preference googleQsbPreference = findPreference("google_qsb");
        Preference googleSmartspacePreference = findPreference("google_smartspace");

        // initialize all states
        showDockSearch.setEnabled(!showSmartspaceInDock.isChecked()
                && !showWorkspaceSearch.isChecked());

        showSmartspaceInDock.setEnabled(!showDockSearch.isChecked()
                && !smartspaceOn.isChecked());

        smartspaceOn.setEnabled(!showSmartspaceInDock.isChecked()
                && !showWorkspaceSearch.isChecked());

        showWorkspaceSearch.setEnabled(!smartspaceOn.isChecked()
                && !showDockSearch.isChecked());

        // Passed true when any of the three search bar switches' isChecked() is true.
        googleQsbPreference.setEnabled(showWorkspaceSearch.isChecked()
                || showDockSearch.isChecked()
                || showDrawerSearch.isChecked());

        // Passed true when the dock smartspace switch or the smartspace switch reports isChecked() true.
        googleSmartspacePreference.setEnabled(showSmartspaceInDock.isChecked()
                || smartspaceOn.isChecked());

        // bind preference changes
        showDockSearch.setOnPreferenceClickListener(
                new DockSearchSwitchListener(showSmartspaceInDock, showDockSearch, smartspaceOn, showWorkspaceSearch, googleQsbPreference, showDrawerSearch)
        );

        showDrawerSearch.setOnPreferenceClickListener(
                new DrawerSearchSwitchListener(googleQsbPreference, showWorkspaceSearch, showDockSearch, showDrawerSearch)
        );

        showSmartspaceInDock.setOnPreferenceClickListener(
                new DockSmartspaceSwitchListener(showDockSearch, showSmartspaceInDock, showWorkspaceSearch, smartspaceOn, googleSmartspacePreference, prefs)
        );

        smartspaceOn.setOnPreferenceClickListener(
                new SmartspaceSwitchListener(showSmartspaceInDock, showDockSearch, smartspaceOn, showWorkspaceSearch, googleSmartspacePreference)
        );

        showWorkspaceSearch.setOnPreferenceClickListener(
                new WorkspaceSearchSwitchListener(smartspaceOn, showSmartspaceInDock, showWorkspaceSearch, showDockSearch,
                        googleQsbPreference, showDrawerSearch)
        );

        // Opens SearchSettingsFragment in R.id.container with fade_in/fade_out set on the
        // transaction. The class name serves as both the tag and the back-stack name. Returns
        // false.
        googleQsbPreference.setOnPreferenceClickListener(click -> {
            String fragmentTag = SearchSettingsFragment.class.getName();
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
            transaction.replace(R.id.container, new SearchSettingsFragment(), fragmentTag);
            transaction.addToBackStack(fragmentTag);
            transaction.commit();

            return false;
        });

        // Same sequence as above, but opens SmartspaceSettingsFragment under its own class name.
        googleSmartspacePreference.setOnPreferenceClickListener(click -> {
            String fragmentTag = SmartspaceSettingsFragment.class.getName();
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
            transaction.replace(R.id.container, new SmartspaceSettingsFragment(), fragmentTag);
            transaction.addToBackStack(fragmentTag);
            transaction.commit();

            return false;
        });

        // 'allowed' is computed afresh on each pass from Utilities.isProApp(), so all three keys
        // get the same value.
        for (String key : SMARTSPACE_KEYS) {
            Preference p = findPreference(key);
            boolean allowed = Utilities.isProApp() == 57895187;
            Utilities.setPreferencePro(getActivity(), p, allowed);
        }
    }
}
