/*
 * Builds the dock's look once, deferred until the scrim's first global layout gives it a size. It
 * then unregisters itself, using the stored observer while that is alive and otherwise the scrim's
 * current one, because a dead observer throws on use.
 */
package renritra;

import android.view.ViewTreeObserver;

import projekt.launcher.views.CustomScrimView;

/**
 * Once the scrim has its size (first layout), makes its dock shadow, dock background and dock blur.
 */
public class ScrimLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CustomScrimView scrimView;
    public final ViewTreeObserver observer;

    public ScrimLayoutListener(CustomScrimView scrimView, ViewTreeObserver observer) {
        this.scrimView = scrimView;
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        (observer.isAlive() ? observer : scrimView.getViewTreeObserver()).removeOnGlobalLayoutListener(this);
        // The shadow bitmap is made only when dockShadowEnabled is set. The background and blur
        // are updated on every call.
        if (scrimView.dockShadowEnabled) {
            CustomScrimView.setShadowBitmap(scrimView, CustomScrimView.createShadowBitmap(scrimView));
        }
        CustomScrimView.setDockBackground(scrimView, CustomScrimView.createDockBackgroundFor(scrimView));
        scrimView.updateDockBlur();
    }
}
