/*
 * Draws the launcher's scrim behind the drawer and dock, layering in order a base shelf or flat
 * colour, the drag handle, an optional dock shadow, a solid dock background, a cropped blurred
 * copy of the wallpaper and an optional glow gradient. Most settings come from shared preferences
 * read once in the constructor. Insets, measured size, wallpaper offset and glow progress arrive
 * through setters and onMeasure, which invalidate the view or rebuild the shader. The shadow and
 * dock background bitmaps are built by the static helpers and stored through setShadowBitmap and
 * setDockBackground. hotseat is only set in onAttachedToWindow, so dock drawing needs the view
 * attached first.
 */
package projekt.launcher.views;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Hotseat;
import com.android.launcher3.Utilities;
import com.android.launcher3.graphics.ColorScrim;
import com.android.launcher3.graphics.NinePatchDrawHelper;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import renritra.BaseScrimView;
import renritra.BitmapBlurer;
import renritra.IconsHandler;
import renritra.LauncherApplication;
import renritra.ScrimLayoutListener;
import renritra.Strings;
import renritra.WallpaperUtils;

import projekt.launcher.R;

/**
 * A custom scrim view which utilize the gradient scrim background
 */
public class CustomScrimView extends BaseScrimView {
    public final boolean dockShadowEnabled;
    public final float shelfRadius;
    public final float scrimBlur;
    public final int scrimMargin;
    public final Matrix blurMatrix = new Matrix();
    public final NinePatchDrawHelper shadowHelper = new NinePatchDrawHelper();
    public final Bitmap glowBitmap;
    public final float glowOverflow;
    public final Rect blurSrcRect = new Rect();
    public final Rect insetsRect = new Rect();
    public final Rect paddingRect = new Rect();
    public final RectF glowDest = new RectF();
    public final RectF glowFill = new RectF();
    public final Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint dockPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint gradientPaint = new Paint();
    public final int maxGlowSize;
    public final int glowStripWidth;
    public final TimeInterpolator glowInterpolator = new AccelerateInterpolator();
    public final float minAlpha;
    public boolean glowEnabled;
    public int bottomGlowColor, bottomGlowPrefColor;
    public int topGlowColor, topGlowPrefColor;
    public int viewWidth, viewHeight;
    public Hotseat hotseat;
    public Bitmap shadowBitmap;
    public Bitmap dockBackground;
    public Bitmap blurredDock;
    /**
     * Kept between 0 and 1 by setWallpaperOffset; it scales the horizontal pan of the blurred
     * dock.
     */
    public float wallpaperOffset;
    /**
     * Height of the dock strip in portrait layouts, which is hotseat bar plus bottom inset plus
     * scrimMargin; it is 0 in vertical bar layout.
     */
    public float dockInset;
    /**
     * Holds min(mProgress, 0), so it is never positive; adding it to the dock top lifts the dock
     * layers as progress goes negative.
     */
    public float clampedProgress;
    public boolean legacyGradient;
    public float glowProgress;
    /**
     * Alpha given to both glow colours, taken from ColorScrim.getScrimAlpha.
     */
    public int scrimAlpha;

    public CustomScrimView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final Resources res = getResources();
        final DisplayMetrics dm = res.getDisplayMetrics();

        // The glow mask is a 2dp wide, 500dp tall strip that is later stretched across the view
        // width.
        maxGlowSize = Utilities.pxFromDp(500f, dm);
        glowStripWidth = Utilities.pxFromDp(2f, dm);

        SharedPreferences prefs = LauncherApplication.getPrefs();
        glowEnabled = prefs.getBoolean("pref_enable_custom_gradient_glow", false);
        bottomGlowPrefColor = prefs.getInt("pref_enable_custom_gradient_bottom_glow_color", 0xFFFFFFFF);
        topGlowPrefColor = prefs.getInt("pref_enable_custom_gradient_top_glow_color", 0xFFFFFFFF);

        dockShadowEnabled = prefs.getBoolean("pages_enable_dock_shadow", false);
        shelfRadius = res.getDimension(R.dimen.shelf_surface_radius);
        scrimBlur = res.getDimension(R.dimen.all_apps_scrim_blur);
        scrimMargin = res.getDimensionPixelSize(R.dimen.all_apps_scrim_margin);

        // This must run before the next statement, which reads mEndScrim's alpha when glow is off.
        updateScrimColor();

        currentScrimAlpha = glowEnabled ?
                ColorScrim.getScrimAlpha(getResources()) :
                Color.alpha(mEndScrim);
        scrimAlpha = ColorScrim.getScrimAlpha(getResources());

        legacyGradient = !Utilities.ATLEAST_MARSHMALLOW;

        // scrimAlpha is assigned above because updateColors copies it into both glow colours;
        // viewWidth and viewHeight are still 0 here, so the shader is not built until onMeasure.
        updateColors();

        Bitmap bitmap = Bitmap.createBitmap(
                glowStripWidth, maxGlowSize, Bitmap.Config.ALPHA_8);
        Canvas c = new Canvas(bitmap);

        Paint p = new Paint(Paint.DITHER_FLAG);
        // 0xFFFFFF has zero alpha, so the ALPHA_8 mask runs from transparent at the top to alpha
        // 242 at 80% and fully opaque at the bottom; its colour comes from gradientPaint's shader
        // when drawn.
        p.setShader(new LinearGradient(0, 0, 0, maxGlowSize,
                new int[] { 0xFFFFFF, ColorUtils.setAlphaComponent(0xFFFFFFFF, 242), 0xFFFFFFFF },
                new float[] { 0, 0.8f, 1f }, Shader.TileMode.CLAMP));
        c.drawRect(0, 0, glowStripWidth, maxGlowSize, p);
        glowBitmap = bitmap;

        // The glow never fades below alpha 100 except in vertical bar layout, where it can reach
        // 0.
        minAlpha = mLauncher.getDeviceProfile().isVerticalBarLayout() ? 0 : 100f;
        // With glow off the overflow is 1; otherwise the percentage preference becomes a fraction,
        // so 40 gives 0.4.
        glowOverflow = !prefs.getBoolean("pref_enable_custom_gradient_glow", false) ?
                1f :
                prefs.getInt("pref_glow_overflow", 0) / 100f;
    }

    /**
     * Builds the top half of a blurred rounded-rect shadow used as a nine-patch for the dock.
     * Example: shelfRadius 16 and scrimBlur 24 give shadowRadius 40 and shadowSize 100, so the
     * bitmap is 100x50 and the rect spans 24 to 76 on both axes. Only the rect's upper part and
     * the shadow above it fall inside the bitmap.
     */
    public static Bitmap createShadowBitmap(CustomScrimView sv) {
        float shadowRadius = sv.shelfRadius + sv.scrimBlur;
        float shadowBlur = sv.scrimBlur;
        int shadowColor = 0;
        boolean flattenedShape = sv.isFlat;

        RectF tmp = new RectF();
        float shadowCornerRadius = flattenedShape ? 0 : sv.shelfRadius;
        int shadowSize = Math.round(shadowRadius) * 2 + 20;

        Bitmap bitmap = Bitmap.createBitmap(shadowSize, shadowSize / 2, Bitmap.Config.ARGB_8888);
        float bounds = sv.scrimBlur;

        tmp.set(bounds, bounds, shadowRadius * 2 + 20 - bounds, shadowRadius * 2 + 20 - bounds);
        Canvas c = new Canvas(bitmap);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        p.setColor(shadowColor);
        // Two passes, with shadow alpha 61 and then 30, stack into one darker, softer edge.
        p.setShadowLayer(shadowBlur, 0, 0, ColorUtils.setAlphaComponent(0xFF000000, 61));
        c.drawRoundRect(tmp, shadowCornerRadius, shadowCornerRadius, p);

        p.setShadowLayer(shadowBlur, 0, 0, ColorUtils.setAlphaComponent(0xFF000000, 30));
        c.drawRoundRect(tmp, shadowCornerRadius, shadowCornerRadius, p);

        // shadowColor is 0, so its alpha is below 255 and this pass always runs, clearing the rect
        // so only the shadow around it remains.
        if (Color.alpha(shadowColor) < 255) {
            // Make the inner side transparent.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            p.clearShadowLayer();
            p.setColor(0xFF000000);
            c.drawRoundRect(tmp, shadowCornerRadius, shadowCornerRadius, p);

            p.setXfermode(null);
            p.setColor(shadowColor);
            c.drawRoundRect(tmp, shadowCornerRadius, shadowCornerRadius, p);
        }
        return bitmap;
    }

    /**
     * Returns null unless the dock colour preference is on and the view has a dock; it reads
     * hotseat, so onAttachedToWindow must have run.
     */
    public final Bitmap createDockBackground() {
        final SharedPreferences prefs = LauncherApplication.getPrefs();
        final boolean enabled = prefs.getBoolean("pref_dock_background_color_toggle", false);

        if (enabled && mHasDock) {
            final DeviceProfile dp = mLauncher.getDeviceProfile();
            final boolean landscape = dp.isVerticalBarLayout();
            final int color = prefs.getInt("pref_dock_background_color", 0xFFFFFFFF);
            final float radius = getResources().getDimension(R.dimen.shelf_surface_radius);
            final int bottomInset = landscape ? hotseat.getWidth() : hotseat.getHeight();
            // Example: a hotseat height of 100, a bottom inset of 48 and a scrimMargin of 16 give
            // a 164px strip.
            final int size = bottomInset + dp.mInsets.bottom + scrimMargin;

            // DST_OVER paints the dock colour only beneath pixels already on the canvas, so it
            // shows through wherever the layers drawn before it left transparency.
            dockPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

            // In vertical bar layout the strip is size wide and spans the view height; otherwise it
            // spans the view width and is size tall.
            Bitmap dockBackground = Bitmap.createBitmap(
                    landscape ? size : getWidth(),
                    landscape ? getHeight() : size,
                    Bitmap.Config.ARGB_8888);

            dockBackground.eraseColor(color);

            // Flat mode keeps square corners and skips the rounding round trip.
            if (isFlat) return dockBackground;

            final Resources res = getResources();
            final RoundedBitmapDrawable clippedDrawable = RoundedBitmapDrawableFactory.create(res, dockBackground);

            // Apply the corner radius to the drawable
            clippedDrawable.setCornerRadius(radius);

            return IconsHandler.drawableToBitmap(clippedDrawable);
        }
        return null;
    }

    /**
     * Crops the bottom dockHeight rows of a blurred wallpaper copy for the dock. Any other case
     * clears blurredDock.
     */
    public void updateDockBlur() {
        // When any condition fails, or the wallpaper is recycled, blurredDock becomes null and
        // drawScrim skips the blurred layer.
        if (Utilities.shouldUseDockBlur(mLauncher) && WallpaperUtils.hasWallpaper() && mHasDock) {
            Bitmap wallpaper = WallpaperUtils.getWallpaperBitmap(mLauncher);

            if (wallpaper.isRecycled()) {
                blurredDock = null;
                invalidate();
                return;
            }

            SharedPreferences prefs = LauncherApplication.getPrefs();
            // The blur strength preference defaults to 50.
            int blurPower = prefs.getInt("pages_dock_blur_strength", 50);
            int height = wallpaper.getHeight();
            int width = wallpaper.getWidth();
            Bitmap toBlur = wallpaper.copy(Bitmap.Config.ARGB_8888, true);

            // The return value is not used, so the crop below reads the blurred pixels from this
            // mutable copy.
            BitmapBlurer.blur(mLauncher, toBlur, blurPower);

            if (toBlur != null) {
                DeviceProfile grid = mLauncher.getDeviceProfile();
                // The wallpaper must be at least dockHeight tall, or the crop below throws. For
                // example, 100 + 48 + 16 gives 164 rows.
                int dockHeight = grid.hotseatBarSizePx + grid.mInsets.bottom + scrimMargin;

                blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                // The crop height uses the same formula as dockInset in setInsets. Whenever
                // grid.mInsets matches the insets passed there, the horizontal scale dockInset /
                // height in drawScrim comes out as 1 in portrait.
                blurredDock = Bitmap.createBitmap(toBlur, 0, height - dockHeight, width, dockHeight);
                blurSrcRect.set(0, 0, blurredDock.getWidth(), blurredDock.getHeight());
            }
        } else {
            blurredDock = null;
        }

        invalidate();
    }

    @Override
    public void drawScrim(Canvas canvas) {
        // There are four mutually exclusive base layers: a flat colour, nothing for a transparent
        // shelf, a full fill when progress is at or below 0, or the rounded shelf with its shadow.
        if (isFlat) {
            if (mCurrentFlatColor != 0) {
                canvas.drawColor(mCurrentFlatColor);
            }
        } else if (Color.alpha(shelfColor) == 0) {
            // Nothing to draw for a fully transparent shelf color
        } else if (mProgress <= 0) {
            // Fill the whole canvas with the shelf color
            canvas.drawColor(shelfColor);
        } else {
            // draw top scrim from the top of the screen to the hotseat top edge (and its corners)
            // then draw bottom scrim from the top of the hotseat (which may be below the bottom of
            // the screen) to the bottom of the screen
            int bottom = getHeight();
            int right = getWidth();

            if (shadowColor != Color.TRANSPARENT) {
                if (!pathValid) {
                    // The clip path is the whole view minus a rounded rect straddling the bottom
                    // edge, which leaves a shadow band around the rounded top corners.
                    mTmpPath.reset();
                    mTmpPath.addRoundRect(0, bottom - cornerRadius, right,
                            bottom + cornerRadius + 10, cornerRadius, cornerRadius, Path.Direction.CW);

                    mClipPath.reset();
                    mClipPath.addRect(0, 0, right, bottom, Path.Direction.CW);
                    mClipPath.op(mTmpPath, Path.Op.DIFFERENCE);
                }

                // The canvas is shifted so the cut-out lines up with the shelf top at offsetY,
                // then shifted back by the same amount.
                float top = bottom - cornerRadius - offsetY;
                canvas.translate(0, -top);
                scrimPaint.setColor(shadowColor);
                canvas.drawPath(mClipPath, scrimPaint);
                canvas.translate(0, top);
            }
            scrimPaint.setColor(shelfColor);

            // The rect extends cornerRadius past the bottom so only the top corners show as
            // rounded.
            canvas.drawRoundRect(0, offsetY, right, bottom + cornerRadius, cornerRadius, cornerRadius,
                    scrimPaint);
        }

        drawDragHandle(canvas);

        // This is the top of the dock layers. Example: a height of 2000, progress 0, a dockInset
        // of 164 and no top padding give 1836; negative progress moves it up by the same amount.
        final float ty = (getHeight() + clampedProgress - dockInset) + paddingRect.top;
        final float right = (getWidth() - paddingRect.right);

        if (dockShadowEnabled && mHasDock) {
            // Side padding exists only in vertical bar layout. There the nine-patch is drawn once,
            // then the helper's source is narrowed to the shadow bitmap's last 5 rows and its
            // destination is stretched from below the first draw to the view bottom, so draw3Patch
            // extends the side shadows down the screen.
            if (paddingRect.left > 0 || paddingRect.right > 0) {
                final float shadowLeft = (paddingRect.left - scrimBlur);
                shadowHelper.draw(shadowBitmap, canvas, shadowLeft, ty - scrimBlur, right + scrimBlur);

                int cut = shadowBitmap.getHeight() - 5;
                shadowHelper.mSrc.top = cut;
                shadowHelper.mSrc.bottom = shadowBitmap.getHeight();
                shadowHelper.mDst.top = ty - scrimBlur + shadowBitmap.getHeight();
                shadowHelper.mDst.bottom = getHeight();

                shadowHelper.draw3Patch(shadowBitmap, canvas, shadowLeft, right + scrimBlur);
            } else {
                shadowHelper.draw(shadowBitmap, canvas, paddingRect.left - scrimBlur, ty - scrimBlur,
                        right + scrimBlur);
            }
        }

        if (dockBackground != null) {
            boolean isLandscape = Utilities.isLandscapeMode();

            // In landscape the background sits at the left edge in seascape, or else scrimMargin
            // left of the padded right edge; in portrait it starts at ty and spans the full width.
            int left = (int) (isLandscape && mLauncher.getDeviceProfile().isSeascape() ? 0 : right - scrimMargin);

            canvas.drawBitmap(dockBackground, isLandscape ? left : 0, isLandscape ? 0 : ty, dockPaint);
        }

        if (blurredDock != null && wallpaperOffset <= 1) {
            int width = blurredDock.getWidth();
            int height = blurredDock.getHeight();

            int hotseatWidth = hotseat.getWidth() - hotseat.getPaddingLeft() - hotseat.getPaddingRight();
            int hotseatHeight = hotseat.getHeight() - hotseat.getPaddingTop() - hotseat.getPaddingBottom();

            // In vertical bar layout dockInset is 0, which makes the horizontal scale 0.
            float scaleX = dockInset / height;
            // When the strip is wider relative to its height than the hotseat's padded area,
            // translateX is the negative overflow, which wallpaperOffset pans across. Example: a
            // width of 1440 and a hotseatWidth of 1000 give -440, so an offset of 0.5 shifts the
            // strip 220px left.
            float translateX = height * hotseatWidth < width * hotseatHeight ? (hotseatWidth - (float) width) : 0;

            blurMatrix.reset();
            blurMatrix.setScale(scaleX, 1);
            blurMatrix.postTranslate(wallpaperOffset * translateX, ty);

            canvas.drawBitmap(blurredDock, blurMatrix, blurPaint);
        }

        if (glowEnabled) {
            // On pre-Marshmallow gradients glowProgress is scaled by 0.85 first; the resulting
            // fraction sets both the glow height in maxGlowSize units and how far above the view
            // bottom it starts.
            final float trueSize = Strings.interpolate(
                    1f, (glowOverflow * 0.29f),
                    glowProgress * (legacyGradient ? 0.85f : 1f), (glowOverflow * 0.29f));
            final float curSize = trueSize * maxGlowSize;
            final float height = (1 - trueSize) * viewHeight;
            final float diff = 255 - minAlpha;
            // Example: minAlpha 100 and glowProgress 0.5 give 100 + 155 × 0.25, truncated to 138,
            // through the accelerate curve.
            gradientPaint.setAlpha((int) (minAlpha + (diff * glowInterpolator.getInterpolation(glowProgress))));
            final float top = height - curSize;
            // The mask is stretched between top and bottom, and glowFill paints from there to the
            // view bottom with the same paint, so the gradient continues below the strip without
            // the mask.
            final float bottom = (float) Math.floor(top + maxGlowSize);

            glowDest.set(0, top, viewWidth, bottom);
            glowFill.set(0, bottom, viewWidth, viewHeight);

            canvas.drawBitmap(glowBitmap, null, glowDest, gradientPaint);
            canvas.drawRect(glowFill, gradientPaint);
        }
    }

    /**
     * Stores the bitmap on the view and returns it, so a caller can use the value in one
     * expression.
     */
    public static Bitmap setShadowBitmap(CustomScrimView sv, Bitmap bitmap) {
        sv.shadowBitmap = bitmap;
        return bitmap;
    }

    public static Bitmap createDockBackgroundFor(CustomScrimView sv) {
        return sv.createDockBackground();
    }

    public static Bitmap setDockBackground(CustomScrimView sv, Bitmap bitmap) {
        sv.dockBackground = bitmap;
        return bitmap;
    }

    @Override
    public int tintWithScrim(int alpha) {
        // Returns the end scrim colour with its alpha replaced by the requested value.
        return ColorUtils.setAlphaComponent(mEndScrim, alpha);
    }

    @Override
    public void updateScrimColor() {
        SharedPreferences prefs = LauncherApplication.getPrefs();
        // A non-zero opacity preference is a percentage, so 50 gives 127, while 0 falls back to
        // the resource alpha. With the custom background off, glow mode makes mEndScrim fully
        // transparent; otherwise mEndScrim keeps the base value.
        if (prefs.getBoolean("pref_enable_custom_drawer_background", false)) {
            int alpha = prefs.getInt("pref_drawer_opacity_level", 0);
            alpha = alpha == 0
                    ? getResources().getInteger(R.integer.extracted_color_gradient_alpha)
                    : (int) (alpha * 2.55);
            mEndScrim = ColorUtils.setAlphaComponent(
                    prefs.getInt("pref_custom_drawer_background_color", 0xFFFFFFFF),
                    alpha);
        } else if (glowEnabled) {
            mEndScrim = ColorUtils.setAlphaComponent(mEndScrim, 0);
        } else {
            return;
        }
    }

    public final void updateGradientShader() {
        final float shift = 1.05f;
        final float max = shift * Math.max(viewHeight, viewWidth);
        // The radial centre sits at 1.05 × viewHeight and the radius is 1.05 × the larger
        // dimension. Example: 2000 tall and 1080 wide give a centre at 2100, a radius of 2100 and
        // a position of 100/2100 ≈ 0.048, which falls on the view's bottom edge. Below that edge
        // colorStart is used, and it blends to colorEnd at the top; the legacy gradient puts
        // colorEnd at that stop instead.
        final float position = (max - viewHeight) / max;

        // Both stops are the glow colours with the end scrim composited over them.
        int colorStart = ColorUtils.compositeColors(mEndScrim, bottomGlowColor);
        int colorEnd = ColorUtils.compositeColors(mEndScrim, topGlowColor);

        RadialGradient shader = new RadialGradient(viewWidth * 0.5f, viewHeight * shift, max,
                new int[] { colorStart, legacyGradient ? colorEnd : colorStart, colorEnd },
                new float[] { 0, position, 1 }, Shader.TileMode.CLAMP);
        gradientPaint.setShader(shader);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The hotseat is cached here because dock drawing and createDockBackground read it.
        hotseat = mLauncher.getHotseat();

        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ScrimLayoutListener(this, observer));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // The shader is skipped while the view has no size.
        if (viewWidth + viewHeight > 0) updateGradientShader();
    }

    public void setBackgroundAlpha(int alpha) {
        dockPaint.setAlpha(alpha);
        // The dock background and its shadow share one alpha.
        shadowHelper.paint.setAlpha(alpha);
        invalidate();
    }

    public void setBlurAlpha(int alpha) {
        blurPaint.setAlpha(alpha);
        invalidate();
    }

    public void setGlowProgress(float progress) {
        // Unchanged progress returns early, which avoids rebuilding the colours and the shader.
        if (glowProgress == progress) return;

        glowProgress = progress;
        updateColors();

        invalidate();
    }

    @Override
    public void setInsets(Rect insets) {
        insetsRect.set(insets);
        final DeviceProfile grid = mLauncher.getDeviceProfile();
        // In vertical bar layout the padding is workspace padding plus the side insets, the top is
        // the top inset, and there is no dock strip; otherwise there is no padding and the strip
        // height uses the same formula as updateDockBlur.
        if (grid.isVerticalBarLayout()) {
            paddingRect.set(grid.workspacePadding);
            paddingRect.bottom = 0;

            paddingRect.left += insetsRect.left;
            paddingRect.top = insetsRect.top;
            paddingRect.right += insetsRect.right;

            dockInset = 0;
        } else {
            paddingRect.setEmpty();
            dockInset = grid.hotseatBarSizePx + insets.bottom + scrimMargin;
        }
        invalidate();
    }

    public void setWallpaperOffset(float offset) {
        // Clamps the offset to 0..1, so 1.3 becomes 1 and -0.2 becomes 0.
        wallpaperOffset = Math.max(0, Math.min(offset, 1));
        invalidate();
    }

    @Override
    public void updateColors() {
        super.updateColors();

        clampedProgress = Math.min(this.mProgress, 0);

        if (glowEnabled) {
            // The preference colours get scrimAlpha only while glow is enabled; otherwise the glow
            // colours keep their last values.
            bottomGlowColor = ColorUtils.setAlphaComponent(bottomGlowPrefColor, scrimAlpha);
            topGlowColor = ColorUtils.setAlphaComponent(topGlowPrefColor, scrimAlpha);
        }

        if (viewWidth + viewHeight > 0) updateGradientShader();
    }
}
