/*
 * Static checks that the app lock combines before offering fingerprint unlock.
 * isBiometricAvailable is true only when the device has fingerprint hardware, the app holds the
 * biometric permission for its API level, and a biometric is enrolled. Each check can also be
 * called on its own, and none of them changes any state.
 */
package renritra;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * What the app lock needs before it can ask for a fingerprint: the hardware, the permission and an
 * enrolled finger.
 */
public class BiometricUtils {

    /**
     * The checks short-circuit in order, so the permission and enrollment queries run only on
     * devices that have the feature.
     */
    public static boolean isBiometricAvailable(Context context) {
        return isHardwareSupported(context) && hasBiometricPermission(context) && hasEnrolledBiometrics(context);
    }

    public static boolean isHardwareSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    public static boolean hasBiometricPermission(Context context) {
        // USE_BIOMETRIC exists from API 28, and older releases only know USE_FINGERPRINT.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Manifest.permission.USE_BIOMETRIC : Manifest.permission.USE_FINGERPRINT;
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("deprecation")
    public static boolean hasEnrolledBiometrics(Context context) {
        // From API 29 BiometricManager answers for every biometric type. Earlier releases fall
        // back to the deprecated FingerprintManager, hence the suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BiometricManager manager = context.getSystemService(BiometricManager.class);
            // A missing system service counts as nothing enrolled.
            return manager != null && manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        }
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null && manager.hasEnrolledFingerprints();
    }
}
