/*
 * Wraps the platform BiometricPrompt. A BiometricBuilder carries the context and three texts, and
 * authenticate builds a prompt from them and starts it with this object's cancellation signal.
 * Results go to the given callback on the main thread.
 */
package renritra;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

/**
 * Shows the system biometric prompt with the texts of a BiometricBuilder and reports to the callback.
 */
public class FingerprintAuthenticator {

    public static class BiometricBuilder {
        public final Context context;
        public String title, subtitle, negativeButtonText;

        public BiometricBuilder(Context context) {
            this.context = context;
        }
    }

    public final BiometricBuilder builder;
    /**
     * Cancelling this signal closes a running prompt, and passing a signal in lets the caller do
     * that.
     */
    public final CancellationSignal cancellationSignal;

    /** A null signal gets a new one. */
    public FingerprintAuthenticator(BiometricBuilder builder, CancellationSignal cancellationSignal) {
        this.builder = builder;
        this.cancellationSignal = cancellationSignal != null ? cancellationSignal : new CancellationSignal();
    }

    public void authenticate(BiometricPrompt.AuthenticationCallback callback) {
        Context context = builder.context;
        // The title and negativeButtonText must be non-empty, or the prompt builder throws
        // IllegalArgumentException. The negative button's listener is empty, so a tap on that
        // button does nothing beyond the prompt's own dismissal.
        new BiometricPrompt.Builder(context)
                .setTitle(builder.title)
                .setSubtitle(builder.subtitle)
                .setNegativeButton(builder.negativeButtonText, context.getMainExecutor(), (dialog, which) -> { })
                .build()
                .authenticate(cancellationSignal, context.getMainExecutor(), callback);
    }
}
