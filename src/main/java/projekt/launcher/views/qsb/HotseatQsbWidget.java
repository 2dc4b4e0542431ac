package projekt.launcher.views.qsb;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.LauncherStateManager;

import renritra.QsbAnimatorListener;

/**
 * The search bar in the dock. It fades out while the app drawer is open and back in when it closes;
 * the running fade is kept until it ends.
 */
public class HotseatQsbWidget extends FrameLayout implements LauncherStateManager.StateListener {
    private Animator animator;

    public HotseatQsbWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Animator getAnimator(HotseatQsbWidget widget) {
        return widget.animator;
    }

    public static void setAnimator(HotseatQsbWidget widget, Animator animator) {
        widget.animator = animator;
    }

    /** Gives the bar its pill shape. */
    public void initialize() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(getResources().getDisplayMetrics().density * 24);
        setBackground(background);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initialize();
        if (getContext() instanceof Launcher) {
            ((Launcher) getContext()).getStateManager().addStateListener(this);
        }
    }

    @Override
    public void onStateTransitionStart(LauncherState toState) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(this, View.ALPHA, toState == LauncherState.NORMAL ? 1f : 0f)
                .setDuration(200);
        animator.addListener(new QsbAnimatorListener(this));
        animator.start();
    }
}
