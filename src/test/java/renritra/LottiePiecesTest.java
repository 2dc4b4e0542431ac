/*
 * Robolectric tests with native graphics, run under a plain Application, for pieces taken from
 * Lottie. They cover fill drawing, value callbacks and key paths, int keyframe interpolation,
 * sequence factories, shape path items, and the composition listener. The helpers build a
 * one-keyframe AnimatableIntValue over frames 0 to 10 and square path contents. They also draw a
 * fill into a fresh 10×10 bitmap with an identity matrix and full parent alpha, so pixel checks
 * read what the fill alone painted.
 */
package renritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.content.Content;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Lottie copies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LottiePiecesTest {

  @Test
  public void fillContentFillsTheUnionOfItsPathsWithTheAnimatedColourAndOpacity() {
    AnimationLayer layer = new AnimationLayer();
    LottieDrawable drawable = new LottieDrawable();
    List<Drawable> invalidated = new ArrayList<>();
    // The drawable holds its callback weakly: the local keeps it alive through the test.
    Drawable.Callback callback = new Drawable.Callback() {
      @Override public void invalidateDrawable(Drawable who) {
        invalidated.add(who);
      }

      @Override public void scheduleDrawable(Drawable who, Runnable what, long when) {
      }

      @Override public void unscheduleDrawable(Drawable who, Runnable what) {
      }
    };
    drawable.setCallback(callback);
    // The colour stays red while opacity animates from 100 down to 0 over frames 0 to 10.
    FillContent fill = new FillContent(drawable, layer,
        new ShapeFill("Fill 1", Path.FillType.WINDING, ints(Color.RED, Color.RED), ints(100, 0)));
    // Two squares on the diagonal, 0 to 4 and 6 to 10, which the fill paints together.
    fill.setContents(Collections.emptyList(), Arrays.asList(square(0, 4), square(6, 10)));

    // Frame 5 is halfway, so opacity is 50: alpha 255 × 0.5 = 127.5, checked as 127 within 1.
    // Setting progress also invalidates the drawable through its callback.
    layer.setProgress(5f);
    assertSame(drawable, invalidated.get(0));
    // The callback is still attached because the local kept its weakly held target alive.
    assertSame(callback, drawable.getCallback());
    Bitmap bitmap = draw(fill);
    // (2,2) and (8,8) lie inside each square. (8,2) lies in neither, so it stays fully
    // transparent, 0.
    for (int[] xy : new int[][] {{2, 2}, {8, 8}}) {
      int pixel = bitmap.getPixel(xy[0], xy[1]);
      assertEquals(127, Color.alpha(pixel), 1);
      assertEquals(255, Color.red(pixel), 1);
      assertEquals(0, Color.green(pixel));
    }
    assertEquals(0, bitmap.getPixel(8, 2));
    RectF bounds = new RectF();
    fill.getBounds(bounds, new Matrix());
    // The union of the squares is 0 to 10, and the reported bounds reach one unit past it on every
    // side.
    assertEquals(new RectF(-1, -1, 11, 11), bounds);
  }

  @Test
  public void fillContentValueCallbacksOverrideColourOpacityAndFilter() {
    FillContent fill = new FillContent(new LottieDrawable(), new AnimationLayer(),
        new ShapeFill("Fill 1", Path.FillType.WINDING, ints(Color.RED, Color.RED), ints(100, 100)));
    // Opacity is 100 at every frame here.
    fill.setContents(Collections.emptyList(), Collections.singletonList(square(0, 10)));
    // The colour callback replaces the animated red, giving an opaque blue pixel.
    fill.addValueCallback(LottieProperty.COLOR, new PropertyValueCallback<>(Color.BLUE));
    assertEquals(Color.BLUE, draw(fill).getPixel(5, 5));
    // An opacity of 0 wins over the colour callback and leaves the pixel transparent.
    fill.addValueCallback(LottieProperty.OPACITY, new PropertyValueCallback<>(0));
    assertEquals(0, draw(fill).getPixel(5, 5));
    fill.addValueCallback(LottieProperty.OPACITY, new PropertyValueCallback<>(100));
    // With opacity back at 100, the SRC_IN green filter recolours the blue pixel to green while
    // keeping its alpha.
    fill.addValueCallback(LottieProperty.COLOR_FILTER,
        new PropertyValueCallback<>(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN)));
    assertEquals(Color.GREEN, draw(fill).getPixel(5, 5));

    List<KeyPath> found = new ArrayList<>();
    // At depth 1 under "Layer", only the key that names this fill ("Fill 1") matches. The match is
    // recorded once, with its full keys, and resolves to this fill.
    fill.resolveKeyPath(new KeyPath("Layer", "Fill 1"), 1, found, new KeyPath("Layer"));
    fill.resolveKeyPath(new KeyPath("Layer", "Stroke"), 1, found, new KeyPath("Layer"));
    assertEquals(1, found.size());
    assertEquals(Arrays.asList("Layer", "Fill 1"), found.get(0).keys);
    assertSame(fill, found.get(0).resolvedContent);
  }

  @Test
  public void intKeyframeAnimationInterpolatesWithinTheCurrentKeyframe() {
    // Two keyframes: 0 to 100 over frames 0 to 10, then 100 to 50 over frames 10 to 20.
    IntKeyframeAnimation animation = new IntKeyframeAnimation(Arrays.asList(
        new AnimationKeyframe<>(0, 100, 0f, 10f), new AnimationKeyframe<>(100, 50, 10f, 20f)));
    // Frame 5 is halfway through the first keyframe: 0 + 0.5 × 100 = 50.
    animation.setProgress(5f);
    assertEquals(50, animation.getValue());
    // Frame 15 is halfway through the second keyframe: 100 + 0.5 × (50 − 100) = 75.
    animation.setProgress(15f);
    assertEquals(75, animation.getValue());
    // A fixed value callback overrides interpolation entirely.
    animation.setValueCallback(new KeyframeValueCallback<>(7));
    assertEquals(7, animation.getValue());
    try {
      // A keyframe with no end value makes getValue throw IllegalStateException rather than return
      // a value.
      new IntKeyframeAnimation(null).getValue(new AnimationKeyframe<>(1, null, 0f, 1f), 0.5f);
      fail("no end value");
    } catch (IllegalStateException expected) {
    }
  }

  @Test
  public void sourceListFactoryMakesANewSequenceOverTheSameEntries() {
    // One entry runs from Sample(0, 10) to Sample(10, 30) over frames 0 to 10.
    SourceListFactory factory = new SourceListFactory(Collections.singletonList(
        new ValueEntry<>(new Sample(0f, 10f), new Sample(10f, 30f), 0f, 10f)));
    ValueSequence<Sample, Sample> sequence = factory.createSequence();
    // Each createSequence call returns a new object.
    assertNotSame(sequence, factory.createSequence());
    // At frame 5 each component is halfway: 0 to 10 gives 5, and 10 to 30 gives 20.
    sequence.setProgress(5f);
    assertEquals(5f, sequence.getValue().values[0], 0f);
    assertEquals(20f, sequence.getValue().values[1], 0f);
  }

  @Test
  public void shapePathItemMakesAContentWithItsPath() {
    Path path = new Path();
    ShapePathItem item = new ShapePathItem("Rect", 2, new ShapeData(path));
    // The content shares the very Path object and the item's name, and toString shows both name
    // and index.
    PathContent content = (PathContent) item.createContent(new LottieDrawable(), new ContentLayer());
    assertSame(path, content.getPath());
    assertEquals("Rect", content.getName());
    assertEquals("ShapePath{name=Rect, index=2}", item.toString());
  }

  @Test
  public void lottieCompositionListenerSetsTheLoadedComposition() {
    // The smallest composition: 30 fps, frames 0 to 30, 10×10, no layers. The null cache key keeps
    // it out of Lottie's cache.
    LottieComposition composition = LottieCompositionFactory.fromJsonStringSync(
        "{\"v\":\"5.7.4\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":10,\"h\":10,\"layers\":[]}", null).getValue();
    LottieAnimationView view = new LottieAnimationView(RuntimeEnvironment.getApplication());
    new LottieCompositionListener(view).onResult(composition);
    assertSame(composition, view.getComposition());
  }

  private static AnimatableIntValue ints(int start, int end) {
    return new AnimatableIntValue(Collections.singletonList(new AnimationKeyframe<>(start, end, 0f, 10f)));
  }

  private static Content square(int from, int to) {
    Path path = new Path();
    path.addRect(from, from, to, to, Path.Direction.CW);
    return new ShapePathItem("Rect", 0, new ShapeData(path)).createContent(new LottieDrawable(), new ContentLayer());
  }

  private static Bitmap draw(FillContent fill) {
    // A new ARGB_8888 bitmap starts fully transparent, so untouched pixels read 0.
    Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    fill.draw(new Canvas(bitmap), new Matrix(), 255);
    return bitmap;
  }
}
