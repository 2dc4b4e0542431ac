package projekt.launcher.views.qsb;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.LauncherStateManager;

import projekt.launcher.R;
import renritra.LauncherApplication;
import renritra.QsbAnimatorListener;

/**
 * The dock's search bar: a bar with the G logo and the microphone, as the search bar settings
 * choose them. It fades out while the app drawer is open and back in when it closes; the running
 * fade is kept until it ends.
 */
public class HotseatQsbWidget extends FrameLayout implements LauncherStateManager.StateListener {
    private Animator animator;

    public HotseatQsbWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Applies the search bar settings: the microphone's visibility and the coloured or grey G. */
    public void initialize() {
        SharedPreferences prefs = LauncherApplication.getPrefs();
        findViewById(R.id.mic_icon).setVisibility(
                prefs.getBoolean("pref_show_search_bar_mic", true) ? VISIBLE : GONE);
        ((ImageView) findViewById(R.id.g_icon)).setColorFilter(
                prefs.getBoolean("pref_show_search_bar_colored_g", true) ? 0xFF4285F4 : Color.GRAY);
    }

    public static Animator getAnimator(HotseatQsbWidget widget) {
        return widget.animator;
    }

    public static void setAnimator(HotseatQsbWidget widget, Animator animator) {
        widget.animator = animator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof Launcher) {
            initialize();
            ((Launcher) getContext()).getStateManager().addStateListener(this);
        }
    }

    @Override
    public void onStateTransitionStart(LauncherState toState) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(this, ALPHA, toState == LauncherState.NORMAL ? 1f : 0f)
                .setDuration(200);
        animator.addListener(new QsbAnimatorListener(this));
        animator.start();
    }
}
