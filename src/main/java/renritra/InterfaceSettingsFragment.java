/*
 * Builds the interface settings screen. Sub-screen entries open other fragments through the host
 * SettingsActivity, the biometric lock switch is gated behind a prompt and device checks, listed
 * keys are marked pro-only, and the lock-screen mode list is fitted to the API level.
 * onCreatePreferences wires the listeners, then calls updateBiometricPreferences, which sets the
 * switch's summary, enabled and checked state. The three dependent lock items are added to or
 * removed from one category, so their visibility follows the switch rather than a stored flag.
 */
package renritra;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import com.android.launcher3.Utilities;

import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.fragments.behaviour.GesturesFragment;

public class InterfaceSettingsFragment extends PreferenceFragmentCompat {
    public static final String[] PRO_PREFERENCE_KEYS = new String[]{"fingerprint_lock", "pref_hidden_dashboards"};

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // The cast requires the host to be a SettingsActivity, otherwise it throws
        // ClassCastException. The activity is captured by the listeners below.
        SettingsActivity activity = (SettingsActivity) getActivity();
        addPreferencesFromResource(R.xml.interface_preferences);
        PreferenceGroup launcher = (PreferenceCategory) findPreference("pages_subsection_launcher");
        PreferenceCategory biometrics = findPreference("pages_subsection_biometrics");
        // Before Oreo the add-icon-to-home entry is taken out of the launcher category.
        if (!Utilities.ATLEAST_OREO) {
            launcher.removePreference(findPreference("pref_add_icon_to_home"));
        }
        // Desktop
        findPreference("desktop_fragment").setOnPreferenceClickListener(new DesktopFragmentClickListener(activity));
        findPreference("drawer_fragment").setOnPreferenceClickListener(new DrawerFragmentClickListener(activity));
        findPreference("dock_fragment").setOnPreferenceClickListener(new DockFragmentClickListener(activity));
        findPreference("hidden_apps_fragment").setOnPreferenceClickListener(new HiddenAppsFragmentClickListener(activity));
        findPreference("overview_fragment").setOnPreferenceClickListener(new OverviewFragmentClickListener(activity));
        findPreference("pref_hidden_dashboards").setOnPreferenceChangeListener((preference, newValue) -> {
            Utilities.updateDashboard(getContext(), (String) newValue);
            return true;
        });
        findPreference("pages_promise_app").setVisible(false);
        // Biometrics
        final boolean available = BiometricUtils.isBiometricAvailable(getContext());
        final Preference fingerprintFragment = findPreference("fingerprint_lock_fragment");
        final Preference fingerTimeout = findPreference("fingerprint_lock_timeout");
        final Preference fingerBehaviour = findPreference("fingerprint_lock_behavior");
        final SwitchPreference fingerSwitch = findPreference("fingerprint_lock");
        fingerSwitch.setEnabled(available);
        // The change is always rejected by returning false. When biometrics are available, the
        // switch is flipped by setChecked only inside the runnable handed to the prompt, and the
        // dependent items follow the new value there. Otherwise the whole biometric section is
        // recomputed.
        fingerSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            if (BiometricUtils.isBiometricAvailable(getContext()))
                showBiometricPrompt(() -> {
                    boolean isFingerLock = (Boolean) newValue;
                    if (isFingerLock) {
                        biometrics.addPreference(fingerprintFragment);
                        biometrics.addPreference(fingerTimeout);
                        biometrics.addPreference(fingerBehaviour);
                    } else {
                        biometrics.removePreference(fingerprintFragment);
                        biometrics.removePreference(fingerTimeout);
                        biometrics.removePreference(fingerBehaviour);
                    }
                    fingerSwitch.setChecked(isFingerLock);
                });
            else updateBiometricPreferences(fingerSwitch, fingerprintFragment, fingerTimeout, fingerBehaviour, biometrics);
            return false;
        });
        fingerTimeout.setOnPreferenceChangeListener(LockTimeoutChangeListener.INSTANCE);
        // Runs after the listener above is set. When no biometrics are enrolled, the listener
        // installed there replaces it.
        updateBiometricPreferences(fingerSwitch, fingerprintFragment, fingerTimeout, fingerBehaviour, biometrics);
        // Opening the biometric sub-screen also goes through the prompt. Nothing opens when
        // biometrics are unavailable, and the click is always reported as not handled.
        fingerprintFragment.setOnPreferenceClickListener(preference -> {
            if (BiometricUtils.isBiometricAvailable(getContext()))
                showBiometricPrompt(() -> SettingsActivity.showFragment(activity, new BiometricsFragment()));
            return false;
        });
        // Pro-only preferences
        for (String PRO_PREFERENCE_KEY : PRO_PREFERENCE_KEYS) {
            Utilities.setPreferencePro(getActivity(), findPreference((CharSequence) PRO_PREFERENCE_KEY), Utilities.isProApp() == 57895187);
        }
        ListPreference screenLock = findPreference("pref_lock_screen_mode");
        // Both setters test the same condition, so entries and values always come from matching P
        // or pre-P arrays and stay aligned.
        screenLock.setEntries(Utilities.ATLEAST_P ? R.array.screen_lock_entries : R.array.screen_lock_entries_pre_p);
        screenLock.setEntryValues(Utilities.ATLEAST_P ? R.array.screen_lock_values : R.array.screen_lock_values_pre_p);
        // Choosing the accessibility or device-admin mode starts the matching system step at once.
        // Every value is saved, since true is always returned.
        screenLock.setOnPreferenceChangeListener((preference, newValue) -> {
            Context context = getContext();
            switch ((String) newValue) {
                case "screen_lock_accessibility":
                    GesturesFragment.openAccessibilitySettingsIfNeeded(context);
                    break;
                case "screen_lock_device_admin":
                    GesturesFragment.requestDeviceAdmin(context);
                    break;
            }
            return true;
        });
        // With a single entry there is nothing to choose, so the list is disabled and its summary
        // says the default is forced.
        boolean isAvailable = screenLock.getEntries().length > 1;
        screenLock.setEnabled(isAvailable);
        if (!isAvailable)
            screenLock.setSummary(R.string.pages_lock_mode_default_forced);
    }
    /**
     * Recomputes the biometric section from scratch. It removes the three dependent items, then
     * checks hardware, permission and enrollment in that order. Missing hardware or permission
     * disables and unchecks the switch with a matching summary. No enrollment leaves the switch
     * enabled but unchecked, with a listener that sends the user to enroll.
     */
    public final void updateBiometricPreferences(final SwitchPreference fingerprintSwitch, final Preference fingerprintFragment, final Preference fingerTimeout, final Preference fingerBehaviour, final PreferenceCategory category) {
        category.removePreference(fingerprintFragment);
        category.removePreference(fingerTimeout);
        category.removePreference(fingerBehaviour);
        if (BiometricUtils.isHardwareSupported(getContext())) {
            if (BiometricUtils.hasBiometricPermission(getContext())) {
                if (BiometricUtils.hasEnrolledBiometrics(getContext())) {
                    fingerprintSwitch.setSummary(getResources().getString(R.string.pref_biometrics_summary));
                } else {
                    fingerprintSwitch.setSummary(getResources().getString(R.string.biometric_none_enrolled));
                    fingerprintSwitch.setEnabled(true);
                    fingerprintSwitch.setChecked(false);
                    // Replaces any earlier listener on the switch, and re-checks enrollment on
                    // each toggle. Once biometrics are enrolled, it swaps itself for a listener
                    // that shows or hides the items without a prompt, applies this toggle and
                    // returns true to store it.
                    fingerprintSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
                        if (BiometricUtils.hasEnrolledBiometrics(getContext())) {
                            fingerprintSwitch.setSummary(getResources().getString(R.string.pref_biometrics_summary));
                            // Handles later toggles. If biometrics have become unavailable it
                            // falls back to a full recompute, yet it still returns true, so the
                            // value is stored.
                            fingerprintSwitch.setOnPreferenceChangeListener((preferenceE, newValueE) -> {
                                if (BiometricUtils.isBiometricAvailable(getContext())) {
                                    boolean isFingerLock = (Boolean) newValueE;
                                    if (isFingerLock) {
                                        category.addPreference(fingerprintFragment);
                                        category.addPreference(fingerTimeout);
                                        category.addPreference(fingerBehaviour);
                                    } else {
                                        category.removePreference(fingerprintFragment);
                                        category.removePreference(fingerTimeout);
                                        category.removePreference(fingerBehaviour);
                                    }
                                } else {
                                    updateBiometricPreferences(fingerprintSwitch, fingerprintFragment, fingerTimeout, fingerBehaviour, category);
                                }
                                return true;

                            });
                            boolean isFingerLock = (Boolean) newValue;
                            if (isFingerLock) {
                                category.addPreference(fingerprintFragment);
                                category.addPreference(fingerTimeout);
                                category.addPreference(fingerBehaviour);
                            } else {
                                category.removePreference(fingerprintFragment);
                                category.removePreference(fingerTimeout);
                                category.removePreference(fingerBehaviour);
                            }
                            return true;
                        } else {
                            // Still nothing enrolled: P and later open fingerprint enrollment
                            // directly, older releases open security settings, and the toggle is
                            // undone and rejected.
                            Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                                    new Intent(Settings.ACTION_FINGERPRINT_ENROLL) :
                                    new Intent(Settings.ACTION_SECURITY_SETTINGS);
                            startActivity(intent);
                            Toast.makeText(getContext(), R.string.biometric_none_enroll, Toast.LENGTH_LONG).show();
                            fingerprintSwitch.setChecked(false);
                        }
                        return false;
                    });
                }
            } else {
                fingerprintSwitch.setSummary(getResources().getString(R.string.biometric_no_permission));
                fingerprintSwitch.setChecked(false);
                fingerprintSwitch.setEnabled(false);
            }
        } else {
            fingerprintSwitch.setSummary(getResources().getString(R.string.biometric_not_supported));
            fingerprintSwitch.setChecked(false);
            fingerprintSwitch.setEnabled(false);
        }
        // The items appear only when the switch is both enabled and checked. The unsupported and
        // no-permission paths uncheck it, so they always end with the items hidden.
        if (fingerprintSwitch.isEnabled() && fingerprintSwitch.isChecked()) {
            category.addPreference(fingerprintFragment);
            category.addPreference(fingerTimeout);
            category.addPreference(fingerBehaviour);
        } else {
            category.removePreference(fingerprintFragment);
            category.removePreference(fingerTimeout);
            category.removePreference(fingerBehaviour);
        }
    }
    /**
     * Drops all feature flags and cancels every non-null timer before emptying the list. It has
     * the change-listener shape and always accepts the value.
     */
    public static boolean clearAuthState(Preference preference, Object newVal) {
        LauncherApplication.featureFlags.clear();
        for (CountDownTimer timer : LauncherApplication.activeTimers) {
            if (timer != null)
                timer.cancel();
        }
        LauncherApplication.activeTimers.clear();
        return true;
    }
    /**
     * Builds a prompt with settings-specific title, subtitle and cancel text, then authenticates
     * with a SettingsAuthenticationCallback holding this fragment and the given runnable.
     */
    public final void showBiometricPrompt(
            final Runnable onAuthenticationSuccess) {
        FingerprintAuthenticator.BiometricBuilder promptBuilder = new FingerprintAuthenticator.BiometricBuilder(getContext());
        promptBuilder.title = getResources().getString(R.string.biometric_title_settings);
        promptBuilder.subtitle = getResources().getString(R.string.biometric_title_settings_subtitle);
        promptBuilder.negativeButtonText = getResources().getString(R.string.biometric_title_app_cancel);
        new FingerprintAuthenticator(promptBuilder, null).authenticate(new SettingsAuthenticationCallback(this, onAuthenticationSuccess));
    }
    /**
     * Each open method shows its fragment in the given activity and returns false without reading
     * the preference argument.
     */
    public static boolean openDesktopSettings(
            final SettingsActivity activity, final Preference preference) {
        SettingsActivity.showFragment(activity, new DesktopPreferencesFragment());
        return false;
    }
    public static boolean openDrawerSettings(
            final SettingsActivity activity, final Preference preference) {
        SettingsActivity.showFragment(activity, new DrawerPrefsFragment());
        return false;
    }
    public static boolean openDockSettings(
            final SettingsActivity activity, final Preference preference) {
        SettingsActivity.showFragment(activity, new DockPreferencesFragment());
        return false;
    }
    public static boolean openHiddenApps(
            final SettingsActivity activity, final Preference preference) {
        SettingsActivity.showFragment(activity, new HiddenAppsFragment());
        return false;
    }
}
