/*
 * Animator listener for the backup screen's shade: when the fade-out ends, it fixes the shade's
 * alpha at the activity's hidden value and takes the shade out of layout.
 */
package renritra;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import projekt.launcher.activities.backupreset.BackupResetActivity;

/** Hides the shade once it has faded out. */
public class BackupShadeHideListener extends AnimatorListenerAdapter {

    private final BackupResetActivity activity;

    public BackupShadeHideListener(BackupResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The alpha is set before GONE, so a later fade-in starts from the hidden value.
        BackupResetActivity.getShadeView(activity).setAlpha(BackupResetActivity.getHiddenShadeAlpha(activity));
        BackupResetActivity.getShadeView(activity).setVisibility(View.GONE);
    }
}
