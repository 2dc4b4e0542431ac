/*
 * Robolectric tests with native graphics each build one copied piece of card, transition,
 * RecyclerView or collection code against real framework objects, then check its effect on
 * padding, pixels, view bounds, targets, listener calls or collection contents. A plain
 * Application stands in for the manifest's application. The fragment tests share addedFragment,
 * whose HeroFragment supplies a 10 by 10 view tagged and named hero that serves as the shared
 * element. The touch tests share touchableList, drag and touch, which feed synthetic events to a
 * list of 100-pixel rows and record the callback's events in order.
 */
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
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.collection.ArrayMap;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
    // Radius 4, elevation 2 and maximum elevation 4; the padding checks below rely on these
    // numbers.
    delegate.initialize(host, context, ColorStateList.valueOf(Color.BLUE), 4f, 2f, 4f);
    ShadowDrawable background = (ShadowDrawable) host.getBackground();
    assertSame(background, cardView.getBackground());
    // Sides: shadow 4 plus (1 - cos 45) of the radius 4; top and bottom: 1.5 times the shadow.
    assertEquals(6, cardView.getPaddingLeft());
    assertEquals(8, cardView.getPaddingTop());
    // These are the minimum width and height the delegate derives from the same radius and shadow.
    assertEquals(24, cardView.getMinimumWidth());
    assertEquals(30, cardView.getMinimumHeight());

    background.setBounds(0, 0, 40, 40);
    Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    background.draw(new Canvas(bitmap));
    // The centre pixel must be the card colour, a pixel 5 px above the bottom edge must lie in a
    // partly opaque, non-blue shadow band, and the top-left corner must stay fully transparent.
    assertEquals(Color.BLUE, bitmap.getPixel(20, 20));
    int shadow = bitmap.getPixel(20, 35);
    assertTrue(Color.alpha(shadow) > 0 && Color.blue(shadow) < 128);
    assertEquals(0, bitmap.getPixel(0, 0));

    delegate.setBackgroundColor(host, ColorStateList.valueOf(Color.RED));
    // The redraw goes into the same bitmap, so the centre reading red proves the new colour
    // reached the drawable.
    background.draw(new Canvas(bitmap));
    assertEquals(Color.RED, bitmap.getPixel(20, 20));
    // With radius 8 the sides become 4 + 0.29 × 8 ≈ 6.3, rounded up to 7.
    delegate.setRadius(host, 8f);
    assertEquals(7, cardView.getPaddingLeft());
    cardView.setPreventCornerOverlap(false);
    // Once corner overlap prevention is off, the radius term drops out: the sides become 4 and the
    // top and bottom 1.5 × 4 = 6.
    delegate.onPreventCornerOverlapChanged(host);
    assertEquals(4, cardView.getPaddingLeft());
    assertEquals(6, cardView.getPaddingTop());
  }

  @Test
  public void pointFPropertyMovesOnlyTheRightAndBottomEdges() {
    View view = new View(context);
    view.layout(1, 2, 5, 6);
    // 10.5 becomes 11 and 20.4 becomes 20, so the coordinates are rounded rather than truncated,
    // and left and top stay at 1 and 2.
    new PointFProperty(PointF.class, "bottomRight").set(view, new PointF(10.5f, 20.4f));
    assertEquals(1, view.getLeft());
    assertEquals(2, view.getTop());
    assertEquals(11, view.getRight());
    assertEquals(20, view.getBottom());
  }

  @Test
  public void arraySetCollectionsWorkOnTheSetTheyView() {
    ArraySet set = new ArraySet();
    ArraySetCollections view = new ArraySetCollections(set);
    view.add("a", null);
    view.add("b", null);
    // The duplicate a is not stored twice, so the size stays 2 and b sits at index 1.
    view.add("a", null);
    assertEquals(2, view.size());
    assertEquals(1, view.indexOf("b"));
    assertEquals("b", view.get(1, 0));
    // Removing index 0 shifts b down, so indexOfValue then finds no a and returns -1.
    view.remove(0);
    assertEquals("b", view.get(0, 0));
    assertEquals(-1, view.indexOfValue("a"));
    view.clear();
    assertEquals(0, view.size());
    // Clearing must swap the backing array for the shared ArraySet.EMPTY_ARRAY instance, not just
    // zero the size.
    assertSame(ArraySet.EMPTY_ARRAY, set.array);
    try {
      // Setting a value by index has no meaning for a set, so the view throws
      // UnsupportedOperationException.
      view.set(0, "c");
      fail("not a map");
    } catch (UnsupportedOperationException expected) {
    }
  }

  @Test
  public void viewHolderAnimatorListenerFinishesTheAddAndRestoresOpacityOnCancel() {
    DefaultItemAnimator animator = new DefaultItemAnimator();
    RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(new View(context)) { };
    boolean[] finished = {false};
    animator.animateAdd(holder);
    animator.runPendingAnimations();
    // The add is still running, so the listener is held until the animation finishes; one second
    // of idle time lets it end, fire the listener and leave alpha at 1.
    animator.isRunning(() -> finished[0] = true);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(finished[0]);
    assertFalse(animator.isRunning());
    assertEquals(1f, holder.itemView.getAlpha(), 0f);

    animator.animateAdd(holder);
    animator.runPendingAnimations();
    // A second add is cut short by endAnimations; that path must still restore full opacity and
    // leave nothing running.
    animator.endAnimations();
    assertEquals(1f, holder.itemView.getAlpha(), 0f);
    assertFalse(animator.isRunning());
  }

  @Test
  public void deferredTransitionRunnableEndsTheSharedElementsAndMeasuresTheSharedView() {
    Fragment in = new Fragment();
    List<String> ended = new ArrayList<>();
    // The enter callback of the incoming fragment is the one that must receive onSharedElementEnd
    // with the shared names.
    in.setEnterSharedElementCallback(new SharedElementCallback() {
      @Override public void onSharedElementEnd(List<String> names, List<View> views, List<View> snapshots) {
        ended.addAll(names);
      }
    });
    View hero = addedFragment().getView().findViewWithTag("hero");
    ArrayMap<String, View> shared = new ArrayMap<>();
    shared.put("hero", hero);
    Rect rect = new Rect();
    // hero is passed as the view to measure, so rect ends up with its bounds: 10 by 10, from
    // HeroFragment's layout params.
    new DeferredTransitionRunnable(in, new Fragment(), false, shared, hero, new FragmentTransitionImpl(), rect).run();
    assertEquals(Collections.singletonList("hero"), ended);
    assertEquals(10, rect.width());
    assertEquals(10, rect.height());
  }

  @Test
  public void fragmentTransitionRunnableRetargetsTheTransitionToTheIncomingSharedViews() {
    HeroFragment in = addedFragment();
    View hero = in.getView().findViewWithTag("hero");
    FragmentTransitionManager.FragmentContainerTransition fragments =
        new FragmentTransitionManager.FragmentContainerTransition();
    fragments.lastIn = in;
    fragments.targetNames.add("hero");
    ArrayMap<String, String> names = new ArrayMap<>();
    names.put("hero", "hero");
    // gone has no matching view in the incoming fragment, so the runnable must drop it from names
    // and keep only hero.
    names.put("gone", "gone");
    View outgoing = new View(context);
    // The transition starts out targeting the outgoing view; after the run, its targets must be
    // the incoming hero followed by root, the same list as targets.
    Transition sharedElementTransition = new ChangeBounds().addTarget(outgoing);
    ArrayList<View> targets = new ArrayList<>();
    View root = new View(context);
    Rect epicenter = new Rect();
    new FragmentTransitionRunnable(new FragmentTransitionImpl(), names, sharedElementTransition, fragments, targets, root,
        in, new Fragment(), false, new ArrayList<>(Collections.singletonList(outgoing)), new Fade(), epicenter).run();
    assertEquals(Arrays.asList(hero, root), targets);
    assertEquals(targets, sharedElementTransition.getTargets());
    assertEquals(Collections.singleton("hero"), names.keySet());
    // The epicenter takes hero's width of 10.
    assertEquals(10, epicenter.width());
  }

  @Test
  public void viewGroupAnimationListenerForwardsTheEndThenLetsTheViewLeave() {
    HeroFragment fragment = addedFragment();
    View view = fragment.getView();
    ViewGroup container = (ViewGroup) view.getParent();
    // startViewTransition keeps the removed view attached as a disappearing child, so it stays
    // under the container until the transition is ended.
    container.startViewTransition(view);
    container.removeView(view);
    List<Animation> ended = new ArrayList<>();
    Animation animation = new AlphaAnimation(1, 0);
    new ViewGroupAnimationListener(new FragmentTransitionHost(), new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation a) {
      }

      @Override public void onAnimationEnd(Animation a) {
        ended.add(a);
      }

      @Override public void onAnimationRepeat(Animation a) {
      }
    }, container, fragment).onAnimationEnd(animation);
    assertEquals(Collections.singletonList(animation), ended);
    // After forwarding onAnimationEnd, the listener ends the view transition in a posted task, so
    // the view leaves its parent only once the looper idles.
    assertSame(container, view.getParent());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(null, view.getParent());
  }

  private static HeroFragment addedFragment() {
    FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    HeroFragment fragment = new HeroFragment();
    // commitNow creates the fragment's view synchronously, and the idle that follows lets posted
    // work run so hero has its 10 by 10 bounds.
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    shadowOf(Looper.getMainLooper()).idle();
    return fragment;
  }

  /** A fragment whose view holds one shared view named "hero". */
  public static class HeroFragment extends Fragment {
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
      FrameLayout root = new FrameLayout(inflater.getContext());
      View hero = new View(inflater.getContext());
      hero.setTag("hero");
      hero.setTransitionName("hero");
      root.addView(hero, new FrameLayout.LayoutParams(10, 10));
      return root;
    }
  }

  @Test
  public void itemTouchHelperListenerSwipesARowOutOrBringsItBack() {
    List<String> events = new ArrayList<>();
    RecyclerView list = touchableList(events);
    // A 30-pixel drag on a 100-pixel row does not swipe it, so the row settles back to translation
    // 0 and only clearView is reported.
    drag(list, 50, 70, 80);
    assertEquals(Collections.singletonList("cleared 0"), events);
    assertEquals(0f, list.getChildAt(0).getTranslationX(), 0f);

    events.clear();
    // A 60-pixel drag swipes the row to the right and leaves it translated by the full row width
    // of 100.
    drag(list, 50, 70, 110);
    assertEquals(Collections.singletonList("swiped 0 " + ItemTouchHelper.RIGHT), events);
    assertEquals(100f, list.getChildAt(0).getTranslationX(), 0f);
  }

  @Test
  public void itemTouchHelperListenerDragsALongPressedRowOntoTheNext() {
    List<String> events = new ArrayList<>();
    RecyclerView list = touchableList(events);
    touch(list, MotionEvent.ACTION_DOWN, 50, 50);
    // Holding the press for one second of virtual time starts a long-press drag; moving down to y
    // 140, then 150, carries row 0 (y 0 to 100) over row 1, which is reported once as moved 0 1.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    touch(list, MotionEvent.ACTION_MOVE, 50, 140);
    touch(list, MotionEvent.ACTION_MOVE, 50, 150);
    assertEquals(Collections.singletonList("moved 0 1"), events);
  }

  /**
   * Builds a 100 by 300 list of five 100 by 100 rows in a fresh activity, so rows 0 to 2 are laid
   * out; the callback allows vertical drags and horizontal swipes and logs every move, swipe and
   * clear into events.
   */
  private static RecyclerView touchableList(List<String> events) {
    Context context = Robolectric.setupActivity(FragmentActivity.class);
    RecyclerView list = new RecyclerView(context);
    list.setLayoutManager(new LinearLayoutManager(context));
    list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
      @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = new View(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
        return new RecyclerView.ViewHolder(row) { };
      }

      @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      }

      @Override public int getItemCount() {
        return 5;
      }
    });
    new ItemTouchHelper(new ItemTouchHelper.Callback() {
      @Override public int getMovementFlags(RecyclerView view, RecyclerView.ViewHolder holder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
      }

      @Override public boolean onMove(RecyclerView view, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        events.add("moved " + from.getAdapterPosition() + " " + to.getAdapterPosition());
        return true;
      }

      @Override public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        events.add("swiped " + holder.getAdapterPosition() + " " + direction);
      }

      @Override public void clearView(RecyclerView view, RecyclerView.ViewHolder holder) {
        // super.clearView runs before the event is logged, so it resets the row's view state
        // before the test reads its translation.
        super.clearView(view, holder);
        events.add("cleared " + holder.getAdapterPosition());
      }
    }).attachToRecyclerView(list);
    ((FragmentActivity) context).setContentView(list, new ViewGroup.LayoutParams(100, 300));
    shadowOf(Looper.getMainLooper()).idle();
    return list;
  }

  /** Presses the first row at x = from, moves right through the given points and lets go at the last. */
  private static void drag(RecyclerView list, float from, float... xs) {
    // A y of 50 is the vertical middle of row 0.
    touch(list, MotionEvent.ACTION_DOWN, from, 50);
    for (float x : xs) {
      touch(list, MotionEvent.ACTION_MOVE, x, 50);
    }
    touch(list, MotionEvent.ACTION_UP, xs[xs.length - 1], 50);
    // One second of idle time lets the swipe-out or settle-back animation finish before the
    // assertions read the row.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  private static void touch(RecyclerView list, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // Dispatching through the list sends the event along the same path a real touch takes, through
    // the item touch listener the helper attached.
    list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
  }
}
