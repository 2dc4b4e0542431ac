/*
 * Fills the combined paths of the shape contents that follow it with an animated color and
 * opacity. The constructor subscribes to the color and opacity animations and registers them with
 * the layer, and each value change invalidates the drawable. setContents collects the PathContent
 * entries from contentsAfter, and getBounds and draw rebuild one path from them under the parent
 * matrix. addValueCallback lets callers drive color or opacity through a callback, or add or clear
 * a color filter.
 */
package renritra;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.content.Content;

import java.util.ArrayList;
import java.util.List;

public class FillContent implements DrawingContent, KeyframeAnimation.AnimationListener, KeyPathContent {
        /**
         * Scratch path that is reset and rebuilt on every getBounds and draw call.
         */
        public final Path path = new Path();
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final List<PathContent> pathContents = new ArrayList<>();
        public final LottieDrawable drawable;
        public final KeyframeAnimation<Integer, Integer> colorAnimation;
        public final KeyframeAnimation<Integer, Integer> opacityAnimation;
        public KeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

        public final String name;
        public final AnimationLayer animationLayer;

        public FillContent(final LottieDrawable drawable, final AnimationLayer animationLayer, final ShapeFill fill) {
          this.animationLayer = animationLayer;
          name = fill.name;

          this.drawable = drawable;

          // If either color or opacity is missing, both animations stay null, nothing is
          // subscribed or registered, and the fill type is left unset.
          if (fill.color == null || fill.opacity == null) {
            colorAnimation = null;
            opacityAnimation = null;
            return;
          }

          path.setFillType(fill.fillType);

          colorAnimation = fill.color.createAnimation();
          colorAnimation.listeners.add(this);
          animationLayer.animations.add(colorAnimation);

          opacityAnimation = fill.opacity.createAnimation();
          opacityAnimation.listeners.add(this);
          animationLayer.animations.add(opacityAnimation);
        }

        @Override
        public void onValueChanged() {
          // Without a callback there is nothing to notify, so invalidation is skipped.
          Drawable.Callback callback = drawable.getCallback();
          if (callback != null) {
            callback.invalidateDrawable(drawable);
          }
        }

        @Override
        public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
          // Only contentsAfter is scanned, and each call appends to pathContents rather than
          // replacing it.
          for (int i = 0; i < contentsAfter.size(); i++) {
            Content content = contentsAfter.get(i);

            if (content instanceof PathContent) {
              pathContents.add((PathContent) content);
            }
          }
        }

        @Override
        public void getBounds(RectF outBounds, Matrix parentMatrix) {
          path.reset();

          for (int i = 0; i < pathContents.size(); i++) {
            path.addPath(pathContents.get(i).getPath(), parentMatrix);
          }

          path.computeBounds(outBounds, false);
          // Pad the bounds by one pixel on each side.
          outBounds.set(outBounds.left - 1, outBounds.top - 1, outBounds.right + 1, outBounds.bottom + 1);
        }

        @Override
        public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
          DrawTrace.beginSection("FillContent#draw");
          this.paint.setColor(colorAnimation.getValue());
          // Scales the parent alpha (0 to 255) by the opacity percentage (0 to 100). For example,
          // parentAlpha 255 and opacity 50 gives 255/255 × 50/100 × 255 = 127.5, truncated to 127.
          // The next line clamps the result to 0..255.
          int alpha = (int) ((parentAlpha / 255f * opacityAnimation.getValue() / 100f) * 255);
          paint.setAlpha(Math.max(0, Math.min(255, alpha)));

          if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
          }

          path.reset();

          for (int i = 0; i < pathContents.size(); i++) {
            path.addPath(pathContents.get(i).getPath(), parentMatrix);
          }

          canvas.drawPath(path, paint);
          DrawTrace.endSection("FillContent#draw");
        }

        @Override
        public String getName() {
          return name;
        }

        @Override
        public <T> void addValueCallback(
                T property, PropertyValueCallback<T> callback) {
          // Properties are compared by identity with the LottieProperty constants; any other
          // property is ignored.
          if (property == LottieProperty.COLOR) {
            colorAnimation.setValueCallback(callback);
          } else if (property == LottieProperty.OPACITY) {
            opacityAnimation.setValueCallback(callback);
          } else if (property == LottieProperty.COLOR_FILTER) {
            // A null callback clears the filter animation. Otherwise a callback-driven animation
            // is created, subscribed to and registered with the layer, like the two animations in
            // the constructor.
            if (callback == null) {
              colorFilterAnimation = null;
            } else {
              colorFilterAnimation = new CallbackValueAnimation<>(callback);
              colorFilterAnimation.listeners.add(this);
              animationLayer.animations.add(colorFilterAnimation);
            }
          }
        }

        @Override
        public void resolveKeyPath(
                KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
          KeyPathUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
        }
    }
