package renritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Card, transition, RecyclerView and collection copies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardTouchPiecesTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void cardViewDelegateDrawsAShadowedCardAndPadsItsContent() {
    CardView cardView = new CardView(context);
    CardHostImpl host = new CardHostImpl(cardView);
    CardViewDelegate delegate = new CardViewDelegate();
    delegate.initStatic();
    delegate.initialize(host, context, ColorStateList.valueOf(Color.BLUE), 4f, 2f, 4f);
    ShadowDrawable background = (ShadowDrawable) host.getBackground();
    assertSame(background, cardView.getBackground());
    // Sides: shadow 4 plus (1 - cos 45) of the radius 4; top and bottom: 1.5 times the shadow.
    assertEquals(6, cardView.getPaddingLeft());
    assertEquals(8, cardView.getPaddingTop());
    assertEquals(24, cardView.getMinimumWidth());
    assertEquals(30, cardView.getMinimumHeight());

    background.setBounds(0, 0, 40, 40);
    Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    background.draw(new Canvas(bitmap));
    assertEquals(Color.BLUE, bitmap.getPixel(20, 20));
    int shadow = bitmap.getPixel(20, 35);
    assertTrue(Color.alpha(shadow) > 0 && Color.blue(shadow) < 128);
    assertEquals(0, bitmap.getPixel(0, 0));

    delegate.setBackgroundColor(host, ColorStateList.valueOf(Color.RED));
    background.draw(new Canvas(bitmap));
    assertEquals(Color.RED, bitmap.getPixel(20, 20));
    delegate.setRadius(host, 8f);
    assertEquals(7, cardView.getPaddingLeft());
    cardView.setPreventCornerOverlap(false);
    delegate.onPreventCornerOverlapChanged(host);
    assertEquals(4, cardView.getPaddingLeft());
    assertEquals(6, cardView.getPaddingTop());
  }

  @Test
  public void pointFPropertyMovesOnlyTheRightAndBottomEdges() {
    View view = new View(context);
    view.layout(1, 2, 5, 6);
    new PointFProperty(PointF.class, "bottomRight").set(view, new PointF(10.5f, 20.4f));
    assertEquals(1, view.getLeft());
    assertEquals(2, view.getTop());
    assertEquals(11, view.getRight());
    assertEquals(20, view.getBottom());
  }

  @Test
  public void objectListViewWorksOnTheSetItViews() {
    ObjectArrayList set = new ObjectArrayList();
    ObjectListView view = new ObjectListView(set);
    view.add("a", null);
    view.add("b", null);
    view.add("a", null);
    assertEquals(2, view.size());
    assertEquals(1, view.indexOf("b"));
    assertEquals("b", view.get(1, 0));
    view.remove(0);
    assertEquals("b", view.get(0, 0));
    assertEquals(-1, view.indexOfValue("a"));
    view.clear();
    assertEquals(0, view.size());
    assertSame(ObjectArrayList.EMPTY_ARRAY, set.array);
    try {
      view.set(0, "c");
      fail("not a map");
    } catch (UnsupportedOperationException expected) {
    }
  }

  @Test
  public void viewHolderAnimatorListenerFinishesTheAddAndRestoresOpacityOnCancel() {
    ListItemAnimator animator = new ListItemAnimator();
    RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(new View(context)) { };
    boolean[] finished = {false};
    animator.animateAdd(holder);
    animator.runPendingAnimations();
    animator.isRunning(() -> finished[0] = true);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(finished[0]);
    assertFalse(animator.isRunning());
    assertEquals(1f, holder.itemView.getAlpha(), 0f);

    animator.animateAdd(holder);
    animator.runPendingAnimations();
    animator.endAnimations();
    assertEquals(1f, holder.itemView.getAlpha(), 0f);
    assertFalse(animator.isRunning());
  }
}
