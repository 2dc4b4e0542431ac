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
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import com.android.launcher3.Utilities;

import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.fragments.behaviour.GesturesFragment;

/**
 * Every key in PRO_PREFERENCE_KEYS is looked up on this screen and gets the same pro check at the
 * end of setup.
 */
public class InterfaceSettingsFragment extends BasePreferenceFragment {
    public static final String[] PRO_PREFERENCE_KEYS = new String[]{"fingerprint_lock", "pref_hidden_dashboards"};

    @SuppressWarnings("ConstantConditions")
    @Override
    public void a(Bundle bundle, String s) {
        SettingsActivity fragment = (SettingsActivity) e();
        c(R.xml.interface_preferences);
        PreferenceGroup launcher = (PreferenceCategory) a((CharSequence) "pages_subsection_launcher");
        PreferenceCategory biometrics = (PreferenceCategory) a((CharSequence) "pages_subsection_biometrics");
        if (!Utilities.ATLEAST_OREO) {
            launcher.e(a((CharSequence) "pref_add_icon_to_home"));
        }
        // Desktop
        a((CharSequence) "desktop_fragment").a(new DesktopFragmentClickListener(fragment));
        a((CharSequence) "drawer_fragment").a(new DrawerFragmentClickListener(fragment));
        a((CharSequence) "dock_fragment").a(new DockFragmentClickListener(fragment));
        a((CharSequence) "hidden_apps_fragment").a(new HiddenAppsFragmentClickListener(fragment));
        ((ListPreference) a((CharSequence) "pref_hidden_dashboards")).a((preference, newValue) -> {
            Utilities.updateDashboard(h(), (String) newValue);
            return true;
        });
        a((CharSequence) "pages_promise_app").f(false);
        // Biometrics
        final boolean available = BiometricUtils.isBiometricAvailable(h());
        final Preference fingerprintFragment = a((CharSequence) "fingerprint_lock_fragment");
        final Preference fingerTimeout = a((CharSequence) "fingerprint_lock_timeout");
        final Preference fingerBehaviour = a((CharSequence) "fingerprint_lock_behavior");
        final SwitchPreference fingerSwitch = (SwitchPreference) a((CharSequence) "fingerprint_lock");
        fingerSwitch.d(available);
        fingerSwitch.a((preference, newValue) -> {
            if (BiometricUtils.isBiometricAvailable(h()))
                showBiometricPrompt(() -> {
                    boolean isFingerLock = (Boolean) newValue;
                    if (isFingerLock) {
                        biometrics.c(fingerprintFragment);
                        biometrics.c(fingerTimeout);
                        biometrics.c(fingerBehaviour);
                    } else {
                        biometrics.e(fingerprintFragment);
                        biometrics.e(fingerTimeout);
                        biometrics.e(fingerBehaviour);
                    }
                    fingerSwitch.g(isFingerLock);
                });
            else updateBiometricPreferences(fingerSwitch, fingerprintFragment, fingerTimeout, fingerBehaviour, biometrics);
            // Returning false rejects the direct change. The switch and the three rows are updated
            // only from the prompt's success callback, or rebuilt when biometrics are unavailable.
            return false;
        });
        fingerTimeout.a(LockTimeoutChangeListener.INSTANCE);
        // Runs after the toggle listener is attached. When nothing is enrolled,
        // updateBiometricPreferences passes its own listener the same way, and that one then
        // handles the switch.
        updateBiometricPreferences(fingerSwitch, fingerprintFragment, fingerTimeout, fingerBehaviour, biometrics);
        fingerprintFragment.a(preference -> {
            if (BiometricUtils.isBiometricAvailable(h()))
                showBiometricPrompt(() -> SettingsActivity.showFragment(fragment, new FingerprintLockFragment()));
            // Returns false either way. The lock fragment opens only after a successful prompt,
            // and nothing happens when biometrics are unavailable.
            return false;
        });
        // Pro-only preferences
        for (String PRO_PREFERENCE_KEY : PRO_PREFERENCE_KEYS) {
            Utilities.setPreferencePro(e(), a((CharSequence) PRO_PREFERENCE_KEY), Utilities.isProApp() == 57895187);
        }
        ListPreference screenLock = (ListPreference) a((CharSequence) "pref_lock_screen_mode");
        // Both arrays are picked by the same ATLEAST_P test, so the pre-P entries and values stay
        // paired by index.
        screenLock.h(Utilities.ATLEAST_P ? R.array.screen_lock_entries : R.array.screen_lock_entries_pre_p);
        screenLock.i(Utilities.ATLEAST_P ? R.array.screen_lock_values : R.array.screen_lock_values_pre_p);
        screenLock.a((preference, newValue) -> {
            Context context = h();
            // Only these two modes need a system step first; any other value is accepted with no
            // extra action.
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
        // With one item or none there is nothing to choose; the forced-default string is applied
        // only then.
        boolean isAvailable = screenLock.M().length > 1;
        screenLock.d(isAvailable);
        if (!isAvailable)
            screenLock.f(R.string.pages_lock_mode_default_forced);
    }
    /**
     * Checks hardware support, then permission, then enrollment, and each failure picks its own
     * summary string. The final block decides the three rows from the switch's state after those
     * branches, so every path ends in a consistent layout.
     */
    public final void updateBiometricPreferences(final SwitchPreference fingerprintSwitch, final Preference fingerprintFragment, final Preference fingerTimeout, final Preference fingerBehaviour, final PreferenceCategory category) {
        category.e(fingerprintFragment);
        category.e(fingerTimeout);
        category.e(fingerBehaviour);
        if (BiometricUtils.isHardwareSupported(h())) {
            if (BiometricUtils.hasBiometricPermission(h())) {
                if (BiometricUtils.hasEnrolledBiometrics(h())) {
                    fingerprintSwitch.a((CharSequence) p().getString(R.string.pref_biometrics_summary));
                } else {
                    fingerprintSwitch.a((CharSequence) p().getString(R.string.biometric_none_enrolled));
                    fingerprintSwitch.d(true);
                    fingerprintSwitch.g(false);
                    // With nothing enrolled, this listener waits for enrollment. Once biometrics
                    // exist it attaches the regular toggle handling and applies the rows for the
                    // new value; otherwise it opens the system enrollment screen.
                    fingerprintSwitch.a((preference, newValue) -> {
                        if (BiometricUtils.hasEnrolledBiometrics(h())) {
                            fingerprintSwitch.a((CharSequence) p().getString(R.string.pref_biometrics_summary));
                            fingerprintSwitch.a((preferenceE, newValueE) -> {
                                if (BiometricUtils.isBiometricAvailable(h())) {
                                    boolean isFingerLock = (Boolean) newValueE;
                                    if (isFingerLock) {
                                        category.c(fingerprintFragment);
                                        category.c(fingerTimeout);
                                    } else {
                                        category.e(fingerprintFragment);
                                        category.e(fingerTimeout);
                                    }
                                    category.c(fingerBehaviour);
                                } else {
                                    updateBiometricPreferences(fingerprintSwitch, fingerprintFragment, fingerTimeout, fingerBehaviour, category);
                                }
                                return true;

                            });
                            boolean isFingerLock = (Boolean) newValue;
                            if (isFingerLock) {
                                category.c(fingerprintFragment);
                                category.c(fingerTimeout);
                                category.c(fingerBehaviour);
                            } else {
                                category.e(fingerprintFragment);
                                category.e(fingerTimeout);
                                category.e(fingerBehaviour);
                            }
                            return true;
                        } else {
                            // ACTION_FINGERPRINT_ENROLL exists only from API 28, so older releases
                            // fall back to the general security settings.
                            Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                                    new Intent(Settings.ACTION_FINGERPRINT_ENROLL) :
                                    new Intent(Settings.ACTION_SECURITY_SETTINGS);
                            a(intent);
                            Toast.makeText(h(), R.string.biometric_none_enroll, Toast.LENGTH_LONG).show();
                            fingerprintSwitch.g(false);
                        }
                        // Rejects the toggle; the user turns it on again after enrolling.
                        return false;
                    });
                }
            } else {
                fingerprintSwitch.a((CharSequence) p().getString(R.string.biometric_no_permission));
                fingerprintSwitch.g(false);
                fingerprintSwitch.d(false);
            }
        } else {
            fingerprintSwitch.a((CharSequence) p().getString(R.string.biometric_not_supported));
            fingerprintSwitch.g(false);
            fingerprintSwitch.d(false);
        }
        if (fingerprintSwitch.r() && fingerprintSwitch.G()) {
            category.c(fingerprintFragment);
            category.c(fingerTimeout);
            category.c(fingerBehaviour);
        } else {
            category.e(fingerprintFragment);
            category.e(fingerTimeout);
            category.e(fingerBehaviour);
        }
    }
    /**
     * Drops every feature flag and cancels all active timers, skipping null entries. It always
     * returns true, so the new value is kept.
     */
    public static boolean clearAuthState(Preference preference, Object newVal) {
        LauncherApplication.featureFlags.clear();
        for (CountDownTimer timer : LauncherApplication.activeTimers) {
            if (timer != null)
                timer.cancel();
        }
        // Emptied after cancelling so the list holds only timers started after this call.
        LauncherApplication.activeTimers.clear();
        return true;
    }
    /**
     * The success runnable is handed to SettingsAuthenticationCallback; nothing runs here
     * directly.
     */
    public final void showBiometricPrompt(
            final Runnable onAuthenticationSuccess) {
        FingerprintAuthenticator.BiometricBuilder mBuilder = new FingerprintAuthenticator.BiometricBuilder(h());
        mBuilder.title = p().getString(R.string.biometric_title_settings);
        mBuilder.subtitle = p().getString(R.string.biometric_title_settings_subtitle);
        mBuilder.negativeButtonText = p().getString(R.string.biometric_title_app_cancel);
        new FingerprintAuthenticator(mBuilder, null).authenticate(new SettingsAuthenticationCallback(this, onAuthenticationSuccess));
    }
    /**
     * Each open handler shows its fragment and then returns false, like the other click handlers
     * on this screen.
     */
    public static boolean openDesktopSettings(
            final SettingsActivity fragment, final Preference preference) {
        SettingsActivity.showFragment(fragment, new DesktopSettingsFragment());
        return false;
    }
    public static boolean openDrawerSettings(
            final SettingsActivity fragment, final Preference preference) {
        SettingsActivity.showFragment(fragment, new DrawerSettingsFragment());
        return false;
    }
    public static boolean openDockSettings(
            final SettingsActivity fragment, final Preference preference) {
        SettingsActivity.showFragment(fragment, new DockSettingsFragment());
        return false;
    }
    public static boolean openHiddenApps(
            final SettingsActivity fragment, final Preference preference) {
        SettingsActivity.showFragment(fragment, new HiddenAppsFragment());
        return false;
    }
}
