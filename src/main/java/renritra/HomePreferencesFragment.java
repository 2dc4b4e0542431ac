/*
 * Builds the top-level settings screen. Tab entries open sub-screens through
 * SettingsActivity.showFragment. Other entries handle backup and reset, choosing the default home
 * app, the Plus status, rating, support and version info. The default-home entry shows the label
 * of the package that resolves the HOME intent, and onResume() removes it when that package is
 * projekt.launcher. Backup and reset needs storage permission; without it the entry requests
 * permission, and the result callback rebuilds the entry. Every click listener here returns false.
 */
package renritra;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceCategory;

import com.android.launcher3.Utilities;

import java.util.Objects;

import projekt.launcher.ProjektDummyLauncher;
import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.activities.backupreset.BackupResetActivity;
import projekt.launcher.fragments.behaviour.GesturesFragment;
import projekt.launcher.spaghet.ProjektApp;

public class HomePreferencesFragment extends PreferenceFragmentCompat {

    /**
     * Keys of entries given the pro tag near the end of onCreatePreferences.
     */
    public static final String[] tabKeys = new String[] {"tab_gestures", "tab_typography"};

    /**
     * Kept as fields because setupBackupResetPreference and onResume() change them after creation.
     */
    public Preference backupResetPreference, setDefaultPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The cast requires the host activity to be a SettingsActivity; the open* handlers and
        // permission requests rely on it.
        SettingsActivity activity = (SettingsActivity) getActivity();
        addPreferencesFromResource(R.xml.home_preferences);

        // Preference categories
        backupResetPreference = findPreference("tab_backup_reset");
        Preference debuggingPreference = findPreference("tab_debugging");
        Preference animationsPreference = findPreference("tab_animations");
        Preference gesturesPreference = findPreference("tab_gestures");
        Preference homeSetupPreference = findPreference("tab_grid");
        Preference pagesPreference = findPreference("tab_pages");
        Preference widgetsPreference = findPreference("tab_widgets");
        Preference colorsPreference = findPreference("tab_colors");
        Preference iconographyPreference = findPreference("tab_iconography");
        Preference typographyPreference = findPreference("tab_typography");
        setDefaultPreference = findPreference("set_default");
        Preference getPlusPreference = findPreference("get_plus");

        // Launch pages directly
        debuggingPreference.setOnPreferenceClickListener((preference)
                -> openDebuggingFragment(activity, preference));
        animationsPreference.setOnPreferenceClickListener((preference)
                -> openAnimationsFragment(activity, preference));
        gesturesPreference.setOnPreferenceClickListener((preference)
                -> openGesturesFragment(activity, preference));
        homeSetupPreference.setOnPreferenceClickListener((preference)
                -> openHomeSetupFragment(activity, preference));
        pagesPreference.setOnPreferenceClickListener((preference)
                -> openPagesFragment(activity, preference));
        widgetsPreference.setOnPreferenceClickListener((preference)
                -> openWidgetsFragment(activity, preference));
        colorsPreference.setOnPreferenceClickListener((preference)
                -> openColorsFragment(activity, preference));
        iconographyPreference.setOnPreferenceClickListener((preference)
                -> openIconographyFragment(activity, preference));
        typographyPreference.setOnPreferenceClickListener((preference)
                -> openTypographyFragment(activity, preference));

        // Backup and Reset
        setupBackupResetPreference();

        // Change default Launcher
        PackageManager pm = activity.getPackageManager();
        // Package of the activity that handles the HOME intent by default; its label is looked up
        // below.
        String launcherPackage = getHomePackageName(activity);

        try {
            ApplicationInfo info = pm.getApplicationInfo(launcherPackage, PackageManager.GET_META_DATA);
            String launcherName = (String) pm.getApplicationLabel(info);

            // For the package "android", a fixed summary string is shown instead of the app label.
            setDefaultPreference.setSummary(launcherPackage.equals("android")
                    ? getResources().getString(R.string.home_category_set_default_home_summary)
                    : launcherName);

            setDefaultPreference.setOnPreferenceClickListener((preference) -> {
                // When system settings are required, the preferred-apps screen of the system
                // Settings app is targeted; otherwise a temporary home component is used below.
                if (HomeSettingsCompat.requiresSystemSettings()) {
                    Intent intent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent = new Intent();
                        ComponentName componentName = new ComponentName(
                                "com.android.settings", "com.android.settings.Settings$PreferredListSettingsActivity");
                        intent.setComponent(componentName);
                    }
                    startActivity(intent);
                } else {
                    // The placeholder home component is enabled only for the duration of the HOME
                    // launch and then reset to its default state. DONT_KILL_APP keeps this app's
                    // process running through both changes.
                    ComponentName componentName = new ComponentName(activity, ProjektDummyLauncher.class);
                    pm.setComponentEnabledSetting(componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(startMain);
                    pm.setComponentEnabledSetting(componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
                }
                return false;
            });

            // Hidden only when system settings are required on a release before N, where no target
            // intent is built above.
            setDefaultPreference.setVisible(!HomeSettingsCompat.requiresSystemSettings()
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
        } catch (PackageManager.NameNotFoundException e) {
            // If the home package can't be found, this entry keeps no summary or click action;
            // only the stack trace is printed.
            e.printStackTrace();
        }

        // Show the Plus status
        String getPlusSummaryPrefix = getResources().getString(R.string.home_category_get_plus_prefix);
        Preference.OnPreferenceClickListener listener = null;
        // The Plus state decides this entry's title, summary and click action.
        if (Utilities.isProApp() == 57895187) { // Has Plus
            getPlusPreference.setTitle(
                    String.format(getPlusSummaryPrefix, getResources().getString(R.string.home_category_have_plus)));
            getPlusPreference.setSummary(R.string.home_category_have_plus_summary);
            listener = (preference) -> {
                // With a stored order code, the toast shows it. Without one, connect() is called
                // on the app's components and a fixed text is shown.
                String order = LauncherApplication.getLockedPrefs().getString("pref_order_code", null);

                String s;
                if (order != null) {
                    s = String.format(getResources().getString(R.string.iap_order_id), order);
                } else {
                    ((ProjektApp) getActivity().getApplication()).components.connect();
                    s = ":)";
                }

                Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                return false;
            };
        } else { // Not registered or not a Plus app
            getPlusPreference.setTitle(
                    String.format(getPlusSummaryPrefix, getResources().getString(R.string.home_category_get_plus_unregistered)));
            getPlusPreference.setSummary(R.string.home_category_get_plus_summary);
            listener = (preference) -> {
                Utilities.runPlusBilling(activity);
                return false;
            };
        }
        getPlusPreference.setOnPreferenceClickListener(listener);

        // Add pro tags where appropriate
        for (String key : tabKeys) {
            // Each tab key is looked up and tagged with the same Plus check used above.
            Utilities.setPreferencePro(activity, findPreference((CharSequence) key), Utilities.isProApp() == 57895187);
        }

        // Rate on Play Store
        Preference ratePreference = findPreference("rate_app");
        ratePreference.setOnPreferenceClickListener((preference) -> {
            // Opens the store listing for this app's own package through the market: scheme.
            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return false;
        });

        // Contact support
        Preference contactSupportPreference = findPreference("contact_support");
        contactSupportPreference.setOnPreferenceClickListener((preference) -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(R.string.contact_support_url))));
            return false;
        });

        // Launcher version
        Preference versionPreference = findPreference("about_launcher");
        String buildType = "twenty seven";
        versionPreference.setSummary(buildType);

        // Read once at creation. Null means no installer is recorded, and the toast then shows the
        // sideloaded text.
        String installerPackage =
                pm.getInstallerPackageName(Objects.requireNonNull(getContext()).getPackageName());
        versionPreference.setOnPreferenceClickListener((preference) -> {
            String toastText = installerPackage == null
                    ? getResources().getString(R.string.sideloaded)
                    : String.format(getResources().getString(R.string.installed_by), installerPackage);
            Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
            return false;
        });
    }

    /**
     * Does the same thing as the non-Plus click action above, in the static handler shape used by
     * the open* methods.
     */
    public static boolean runPlusBilling(SettingsActivity activity, Preference preference) {
        Utilities.runPlusBilling(activity);
        return false;
    }

    /**
     * Each open* handler shows one sub-screen in the given activity and returns false.
     */
    public static boolean openGesturesFragment(SettingsActivity activity, Preference preference) {
        SettingsActivity.showFragment(activity, new GesturesFragment());
        return false;
    }

    public static boolean openAnimationsFragment(SettingsActivity activity, Preference preference) {
        SettingsActivity.showFragment(activity, new AnimationsFragment());
        return false;
    }

    public static boolean openHomeSetupFragment(SettingsActivity activity, Preference preference) {
        SettingsActivity.showFragment(activity, new GridsFragment());
        return false;
    }

    public static boolean openPagesFragment(SettingsActivity activity, Preference preference) {
        SettingsActivity.showFragment(activity, new InterfaceSettingsFragment());
        return false;
    }

    public static boolean openWidgetsFragment(SettingsActivity activity, Preference preference) {
        SettingsActivity.showFragment(activity, new WidgetSettingsFragment());
        return false;
    }

    public static boolean openColorsFragment(SettingsActivity activity, Preference preference) {
        SettingsActivity.showFragment(activity, new ColorPrefsFragment());
        return false;
    }

    public static boolean openIconographyFragment(SettingsActivity activity, Preference preference) {
        SettingsActivity.showFragment(activity, new IconographyFragment());
        return false;
    }

    public static boolean openTypographyFragment(SettingsActivity activity, Preference preference) {
        SettingsActivity.showFragment(activity, new TypographyFragment());
        return false;
    }

    public static boolean openDebuggingFragment(SettingsActivity activity, Preference preference) {
        SettingsActivity.showFragment(activity, new DebugPreferencesFragment());
        return false;
    }

    public static boolean openOverviewCustomizeFragment(SettingsActivity activity, Preference preference) {
        SettingsActivity.showFragment(activity, new OverviewCustomizeFragment());
        return false;
    }

    /**
     * Resolves the default handler of the HOME intent, limited by MATCH_DEFAULT_ONLY, and returns
     * its package name; both the summary and onResume() use it.
     */
    public final String getHomePackageName(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = ctx.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.activityInfo.packageName;
    }

    /**
     * Chooses the summary and click action from the current storage permission. With permission, a
     * click opens BackupResetActivity; without it, a click requests read and write storage under
     * code 15723.
     */
    public final void setupBackupResetPreference() {
        if (WallpaperUtils.hasStoragePermission()) {
            backupResetPreference.setSummary(
                    R.string.home_category_backup_reset_subcategory_backup_reset_summary);
            backupResetPreference.setOnPreferenceClickListener((preference) -> {
                startActivity(new Intent(getActivity(), BackupResetActivity.class));
                return false;
            });
        } else {
            backupResetPreference.setSummary(
                    R.string.home_category_backup_reset_subcategory_backup_reset_summary_permission_needed);
            backupResetPreference.setOnPreferenceClickListener((preference) -> {
                ((SettingsActivity) getActivity()).requestAppPermissions(new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 15723);
                return false;
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Must match the code used in setupBackupResetPreference, so a grant or denial rebuilds
        // that entry.
        if (requestCode == 15723) {
            setupBackupResetPreference();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceCategory miscCategory = findPreference("misc");
        // Checked on each resume, so the entry is removed or added back after the default home app
        // changes elsewhere.
        if ("projekt.launcher".equals(getHomePackageName(getContext()))) {
            miscCategory.removePreference(setDefaultPreference);
        } else {
            miscCategory.addPreference(setDefaultPreference);
        }
    }
}
