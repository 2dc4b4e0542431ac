/*
 * Only added rows are animated here, faded in from alpha 0 to 1. Removals, moves and changes are
 * reported finished at once and return false. recyclerview's DefaultItemAnimator instead fades
 * removed rows out, slides moved rows and cross-fades changed ones.
 */
package renritra;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;

/** Stands in for recyclerview's DefaultItemAnimator, here fading added rows in; removals, moves and changes end at once. */
public class DefaultItemAnimator extends SimpleItemAnimator {
    public final ArrayList<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    public final ArrayList<RecyclerView.ViewHolder> animatingHolders = new ArrayList<>();

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.setAlpha(0);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            View view = holder.itemView;
            ViewPropertyAnimator animator = view.animate();
            animatingHolders.add(holder);
            animator.alpha(1).setDuration(getAddDuration())
                    .setListener(new ViewHolderAnimatorListener(this, holder, view, animator)).start();
        }
        pendingAdditions.clear();
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        dispatchRemoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
            int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        if (pendingAdditions.remove(holder)) {
            holder.itemView.setAlpha(1);
            dispatchAddFinished(holder);
        }
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdditions)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(animatingHolders)) {
            holder.itemView.animate().cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return !pendingAdditions.isEmpty() || !animatingHolders.isEmpty();
    }
}
