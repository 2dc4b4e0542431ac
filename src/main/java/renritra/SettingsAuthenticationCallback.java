package renritra;

import android.hardware.biometrics.BiometricPrompt;

/**
 * The settings screen's biometric prompt result: runs the guarded action on success only.
 */
public final class SettingsAuthenticationCallback extends BiometricPrompt.AuthenticationCallback {
    private final InterfaceSettingsFragment fragment;
    private final Runnable onSuccess;

    public SettingsAuthenticationCallback(InterfaceSettingsFragment fragment, Runnable onSuccess) {
        this.fragment = fragment;
        this.onSuccess = onSuccess;
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        onSuccess.run();
    }
}
