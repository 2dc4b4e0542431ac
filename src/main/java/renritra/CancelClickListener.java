/*
 * Shared, stateless click listener that dismisses whatever dialog it is attached to.
 */
package renritra;

import android.content.DialogInterface;

/**
 * A dialog's Cancel: closes the dialog.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * The private constructor keeps this the only instance.
     */
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    private CancelClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
