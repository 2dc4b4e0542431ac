/*
 * Stand-in for Launcher3's com.android.launcher3.allapps.AllAppsRecyclerView (Launcher3 is served by no
 * registry): the app drawer's list, every app in rows of the grid's columns.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BaseRecyclerView;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.R;

public class AllAppsRecyclerView extends BaseRecyclerView {

    private List<AppInfo> mApps = new ArrayList<>();

    public AllAppsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Launcher launcher = Launcher.getLauncher(context);
        setLayoutManager(new GridLayoutManager(context, launcher.getDeviceProfile().inv.numColumns));
        // One view type, an app icon per item: no section, divider or search rows as in
        // Launcher3's grid adapter.
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                BubbleTextView icon = (BubbleTextView) launcher.getLayoutInflater()
                        .inflate(R.layout.app_icon, parent, false);
                icon.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new ViewHolder(icon) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                launcher.bindIcon((BubbleTextView) holder.itemView, mApps.get(position));
            }

            @Override
            public int getItemCount() {
                return mApps.size();
            }
        });
    }

    public void setApps(List<AppInfo> apps) {
        mApps = apps;
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public int getCurrentScrollY() {
        // Launcher3 sums the heights of the rows above; this stub uses RecyclerView's own offset.
        return computeVerticalScrollOffset();
    }
}
