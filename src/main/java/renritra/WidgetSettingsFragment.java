package renritra;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;

import java.util.Locale;

import projekt.launcher.R;

/**
 * Settings screen for the search bar and smartspace switches. Each switch's d(...) argument is
 * recomputed from the G() values of the others, so those switches are kept in step with each
 * other.
 */
public class WidgetSettingsFragment extends BasePreferenceFragment {

    /**
     * Keys whose preferences get Utilities.setPreferencePro at the end of a(Bundle, String). Every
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
     * Always returns true. smartspacePref's d(...) argument is true when any of the three
     * switches' G() is true.
     */
    public static boolean updateSmartspaceEnabled(
            Preference smartspacePref,
            SwitchPreference showSmartspaceInDock,
            SwitchPreference showWorkspaceSearch,
            SwitchPreference showDockSearch,
            Preference click) {

        smartspacePref.d(showSmartspaceInDock.G() || showWorkspaceSearch.G() || showDockSearch.G());
        return true;
    }

    /**
     * The steps run top to bottom, and later lines read the G() values of switches already handled
     * above. Always returns true. apply() updates prefs in memory now and writes to storage
     * asynchronously.
     */
    public static boolean updateDockSearchDependencies(
            SwitchPreference showSmartspaceInDock,
            SwitchPreference showDockSearch,
            SwitchPreference showWorkspaceSearch,
            SwitchPreference showDrawerSearch,
            Preference smartspacePref,
            SharedPreferences prefs,
            Preference click) {

        showSmartspaceInDock.d(!showDockSearch.G()
                && !showWorkspaceSearch.G());

        showDockSearch.d(!showSmartspaceInDock.G()
                && !showDrawerSearch.G());

        showDrawerSearch.d(!showDockSearch.G()
                && !showWorkspaceSearch.G());

        showWorkspaceSearch.d(!showDrawerSearch.G()
                && !showSmartspaceInDock.G());

        smartspacePref.d(showDockSearch.G()
                || showDrawerSearch.G());

        // turn the smartspace preference off
        prefs.edit().putBoolean("pref_smartspace", false).apply();

        return true;
    }

    /**
     * Unlike updateDockSearchDependencies, this writes nothing to SharedPreferences. Always
     * returns true.
     */
    public static boolean updateSmartspaceDependencies(
            SwitchPreference showSmartspaceInDock,
            SwitchPreference showWorkspaceSearch,
            SwitchPreference showDockSearch,
            SwitchPreference showDrawerSearch,
            Preference smartspacePref,
            Preference click) {

        showSmartspaceInDock.d(!showWorkspaceSearch.G()
                && !showDockSearch.G());

        showDrawerSearch.d(!showDockSearch.G()
                && !showWorkspaceSearch.G());

        smartspacePref.d(showSmartspaceInDock.G()
                || showDockSearch.G());

        return true;
    }

    /**
     * drawerEnabled.G() alone is enough to make smartspacePref's argument true. Always returns
     * true.
     */
    public static boolean updateWorkspaceSearchDependencies(
            SwitchPreference showSmartspaceInDock,
            SwitchPreference showWorkspaceSearch,
            SwitchPreference showDockSearch,
            SwitchPreference showDrawerSearch,
            Preference smartspacePref,
            SwitchPreference drawerEnabled,
            Preference click) {

        showSmartspaceInDock.d(!showWorkspaceSearch.G()
                && !showDockSearch.G());

        showDrawerSearch.d(!showDockSearch.G()
                && !showWorkspaceSearch.G());

        smartspacePref.d(showDrawerSearch.G()
                || showWorkspaceSearch.G()
                || drawerEnabled.G());

        return true;
    }

    /**
     * Same inputs as updateWorkspaceSearchDependencies, but smartspacePref also follows
     * showDockSearch. Always returns true.
     */
    public static boolean updateDrawerSearchDependencies(
            SwitchPreference showSmartspaceInDock,
            SwitchPreference showWorkspaceSearch,
            SwitchPreference showDockSearch,
            SwitchPreference showDrawerSearch,
            Preference smartspacePref,
            SwitchPreference drawerEnabled,
            Preference click) {

        showSmartspaceInDock.d(!showWorkspaceSearch.G()
                && !showDockSearch.G());

        showDrawerSearch.d(!showWorkspaceSearch.G()
                && !showDockSearch.G());

        smartspacePref.d(showDockSearch.G()
                || showDrawerSearch.G()
                || drawerEnabled.G());

        return true;
    }

    /**
     * Each key below is cast to SwitchPreference, so the XML entry must be that type. A missing
     * key yields null and fails at the first call on it.
     */
    @Override
    public void a(Bundle savedInstanceState, String rootKey) {
        c(R.xml.widget_preferences);

        SharedPreferences prefs = LauncherApplication.getPrefs();

        SwitchPreference showSmartspaceInDock = (SwitchPreference)
                a((CharSequence) "pref_show_smartspace_in_dock");

        SwitchPreference showWorkspaceSearch = (SwitchPreference)
                a((CharSequence) "pref_show_workspace_search_bar");

        SwitchPreference showDockSearch = (SwitchPreference)
                a((CharSequence) "pref_show_dock_search_bar");

        SwitchPreference smartspaceOn = (SwitchPreference)
                a((CharSequence) "pref_smartspace");

        SwitchPreference showDrawerSearch = (SwitchPreference)
                a((CharSequence) "pref_show_drawer_search_bar");

        Preference googleQsbPreference = a((CharSequence) "google_qsb");
        Preference googleSmartspacePreference = a((CharSequence) "google_smartspace");

        // initialize all states
        showDockSearch.d(!showSmartspaceInDock.G()
                && !showWorkspaceSearch.G());

        showSmartspaceInDock.d(!showDockSearch.G()
                && !smartspaceOn.G());

        smartspaceOn.d(!showSmartspaceInDock.G()
                && !showWorkspaceSearch.G());

        showWorkspaceSearch.d(!smartspaceOn.G()
                && !showDockSearch.G());

        // Passed true when any of the three search bar switches' G() is true.
        googleQsbPreference.d(showWorkspaceSearch.G()
                || showDockSearch.G()
                || showDrawerSearch.G());

        // Passed true when the dock smartspace switch or the smartspace switch reports G() true.
        googleSmartspacePreference.d(showSmartspaceInDock.G()
                || smartspaceOn.G());

        // bind preference changes
        showDockSearch.a(
                new SmartspaceToggleListener(showSmartspaceInDock, showDockSearch, smartspaceOn, showWorkspaceSearch, googleQsbPreference, showDrawerSearch)
        );

        showDrawerSearch.a(
                new DrawerSearchListener(googleQsbPreference, showWorkspaceSearch, showDockSearch, showDrawerSearch)
        );

        showSmartspaceInDock.a(
                new DockSearchListener(showDockSearch, showSmartspaceInDock, showWorkspaceSearch, smartspaceOn, googleSmartspacePreference, prefs)
        );

        smartspaceOn.a(
                new SwitchGroupClickListener(showSmartspaceInDock, showDockSearch, smartspaceOn, showWorkspaceSearch, googleSmartspacePreference)
        );

        showWorkspaceSearch.a(
                new WorkspaceSearchListener(smartspaceOn, showSmartspaceInDock, showWorkspaceSearch, showDockSearch,
                        googleQsbPreference, showDrawerSearch)
        );

        // Opens SearchSettingsFragment in R.id.container with fade_in/fade_out set on the
        // transaction. The class name serves as both the tag and the a(String) argument. Returns
        // false.
        googleQsbPreference.a(click -> {
            String fragmentTag = SearchSettingsFragment.class.getName();
            FragmentTransaction transaction = (FragmentTransaction) t.a();
            transaction.c = R.animator.fade_in;
            transaction.d = R.animator.fade_out;
            transaction.e = R.animator.fade_in;
            transaction.f = R.animator.fade_out;
            transaction.a(R.id.container, new SearchSettingsFragment(), fragmentTag);
            transaction.a(fragmentTag);
            transaction.a(false);

            return false;
        });

        // Same sequence as above, but opens PreferenceChangeHandler under its own class name.
        googleSmartspacePreference.a(click -> {
            String fragmentTag = PreferenceChangeHandler.class.getName();
            FragmentTransaction transaction = (FragmentTransaction) t.a();
            transaction.c = R.animator.fade_in;
            transaction.d = R.animator.fade_out;
            transaction.e = R.animator.fade_in;
            transaction.f = R.animator.fade_out;
            transaction.a(R.id.container, new PreferenceChangeHandler(), fragmentTag);
            transaction.a(fragmentTag);
            transaction.a(false);

            return false;
        });

        // 'allowed' is computed afresh on each pass from Utilities.isProApp(), so all three keys
        // get the same value.
        for (String key : SMARTSPACE_KEYS) {
            Preference p = a((CharSequence) key);
            boolean allowed = Utilities.isProApp() == 57895187;
            Utilities.setPreferencePro(e(), p, allowed);
        }
    }
}
