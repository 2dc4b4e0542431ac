/*
 * Stand-in for Launcher3's ScrimView and ShelfScrimView (Launcher3 is served by no registry), under the
 * name the product's CustomScrimView extends: the scrim behind the app drawer. Progress 1 is the drawer
 * closed (nothing drawn), 0 open: the shelf, in the drawer colour, rises from the bottom with the drawer.
 */
package renritra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.android.launcher3.Launcher;

import projekt.launcher.R;

public class BaseScrimView extends View {

    protected final Launcher mLauncher;
    protected int mEndScrim;
    /** The shelf alpha with the drawer open. */
    protected int currentScrimAlpha;
    /** Vertical-bar layout: a flat colour instead of the shelf. */
    protected boolean isFlat;
    protected int mCurrentFlatColor;
    protected int shelfColor;
    protected float mProgress = 1f;
    /** The colour over the screen above the shelf; the stand-in dims nothing there. */
    protected int shadowColor;
    protected boolean pathValid;
    protected final Path mTmpPath = new Path();
    protected final Path mClipPath = new Path();
    protected float cornerRadius;
    /** The shelf's top edge. */
    protected float offsetY;
    protected final Paint scrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The dock is shown (dock style other than hidden). */
    protected boolean mHasDock;
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseScrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = Launcher.getLauncher(context);
        mEndScrim = getResources().getColor(R.color.all_apps_background, null);
        currentScrimAlpha = Color.alpha(mEndScrim);
        cornerRadius = getResources().getDimension(R.dimen.shelf_surface_radius);
        isFlat = mLauncher.getDeviceProfile().isVerticalBarLayout();
        mHasDock = !"hidden".equals(LauncherApplication.getPrefs().getString("pages_style_dock", "dock_p"));
        mHandlePaint.setColor(0x99FFFFFF);
        setFocusable(false);
    }

    /** Moves the shelf with the drawer: 1 closed, 0 open. */
    public void setProgress(float progress) {
        if (mProgress != progress) {
            mProgress = progress;
            updateColors();
            invalidate();
        }
    }

    public void updateColors() {
        int color = mProgress >= 1 ? 0 : tintWithScrim(Math.round((1 - mProgress) * currentScrimAlpha));
        mCurrentFlatColor = color;
        shelfColor = color;
        offsetY = mProgress * getHeight();
    }

    public int tintWithScrim(int alpha) {
        return ColorUtils.setAlphaComponent(mEndScrim, alpha);
    }

    /** A hook for the colour from the prefs. */
    public void updateScrimColor() {
    }

    /** The system insets; the scrim keeps drawing under them. */
    public void setInsets(Rect insets) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pathValid = false;
        updateColors();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawScrim(canvas);
    }

    public void drawScrim(Canvas canvas) {
        if (mCurrentFlatColor != 0) {
            canvas.drawColor(mCurrentFlatColor);
        }
        drawDragHandle(canvas);
    }

    /** A short bar at the top of the rising shelf. */
    protected void drawDragHandle(Canvas canvas) {
        if (mProgress < 1 && !isFlat) {
            float width = cornerRadius * 2;
            canvas.drawRoundRect(getWidth() / 2f - width, offsetY + cornerRadius / 2, getWidth() / 2f + width,
                    offsetY + cornerRadius * 3 / 4, cornerRadius, cornerRadius, mHandlePaint);
        }
    }
}
