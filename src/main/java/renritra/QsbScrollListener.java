/*
 * Forwards each scroll of the all-apps list to the search bar layout, so it can react to the
 * list's current vertical offset.
 */
package renritra;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BaseRecyclerView;

import projekt.launcher.views.qsb.AllAppsQsbLayout;

public class QsbScrollListener extends RecyclerView.OnScrollListener {

    public final AllAppsQsbLayout qsbLayout;

    public QsbScrollListener (AllAppsQsbLayout qsbLayout) {
        this.qsbLayout = qsbLayout;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // The cast requires a BaseRecyclerView.
        qsbLayout.onAllAppsScrolled(((BaseRecyclerView) recyclerView).getCurrentScrollY());
    }
}
