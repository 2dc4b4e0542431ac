package renritra;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Stands in for cardview's RoundRectDrawableWithShadow: a rounded card inset by the room its largest
 * shadow needs (1.5 times as much below and above as at the sides), over a soft shadow that is the
 * card moved down by half the shadow size.
 */
public class ShadowDrawable extends Drawable {
    public static final float SHADOW_MULTIPLIER = 1.5f;
    /** The part of the radius that a rounded corner leaves empty along the diagonal: 1 - cos 45°. */
    public static final float CORNER_GAP = (float) (1 - Math.cos(Math.toRadians(45)));
    public static CardRectHelper roundRectHelper;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float insetShadow;
    public ColorStateList backgroundColor;
    public float cornerRadius;
    public float shadowSize;
    public float maxShadowSize;
    public boolean addPaddingForCorners = true;

    public ShadowDrawable(Resources resources, ColorStateList backgroundColor, float radius, float shadowSize, float maxShadowSize) {
        insetShadow = resources.getDimensionPixelSize(androidx.cardview.R.dimen.cardview_compat_inset_shadow);
        shadowPaint.setColor(resources.getColor(androidx.cardview.R.color.cardview_shadow_start_color, null));
        cornerRadius = radius;
        setColor(backgroundColor);
        setShadowSize(shadowSize, maxShadowSize);
    }

    public static float verticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        return maxShadowSize * SHADOW_MULTIPLIER + (addPaddingForCorners ? CORNER_GAP * cornerRadius : 0f);
    }

    public static float horizontalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        return maxShadowSize + (addPaddingForCorners ? CORNER_GAP * cornerRadius : 0f);
    }

    /**
     * Both sizes are kept as given, whereas cardview rounds them to even values, caps shadowSize
     * at maxShadowSize and rejects negative sizes.
     */
    public void setShadowSize(float shadowSize, float maxShadowSize) {
        this.shadowSize = shadowSize;
        this.maxShadowSize = maxShadowSize;
        shadowPaint.setMaskFilter(shadowSize > 0 ? new BlurMaskFilter(shadowSize, BlurMaskFilter.Blur.NORMAL) : null);
        invalidateSelf();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidateSelf();
    }

    public void setColor(ColorStateList color) {
        backgroundColor = color == null ? ColorStateList.valueOf(Color.TRANSPARENT) : color;
        // The colour follows the state only here; cardview also updates it whenever the state
        // changes.
        paint.setColor(backgroundColor.getColorForState(getState(), backgroundColor.getDefaultColor()));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        RectF card = new RectF(bounds.left + maxShadowSize, bounds.top + maxShadowSize * SHADOW_MULTIPLIER,
                bounds.right - maxShadowSize, bounds.bottom - maxShadowSize * SHADOW_MULTIPLIER);
        RectF shadow = new RectF(card);
        shadow.offset(0, shadowSize / 2);
        // One blurred rounded rect replaces cardview's gradient corners and edges, and
        // insetShadow, which cardview adds to the shadow, goes unused.
        roundRectHelper.drawRoundRect(canvas, shadow, cornerRadius, shadowPaint);
        roundRectHelper.drawRoundRect(canvas, card, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
