/*
 * Animator listener for the backup screen's fade-in: the shade is shown when the animation starts
 * and fixed at the activity's shown alpha when it ends.
 */
package renritra;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import projekt.launcher.activities.backupreset.BackupResetActivity;

/** Makes the shade visible as it fades in, and leaves it at the shown alpha. */
public class BackupShadeShowListener extends AnimatorListenerAdapter {

    private final BackupResetActivity activity;

    public BackupShadeShowListener(BackupResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // This must happen at the start, because a GONE view draws nothing and the fade would not
        // be seen.
        BackupResetActivity.getShadeView(activity).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This also runs after a cancel, because onAnimationEnd follows a cancel.
        BackupResetActivity.getShadeView(activity).setAlpha(BackupResetActivity.getShownShadeAlpha(activity));
    }
}
