/*
 * Shows the launcher's activities in a checkable list sorted by label and tracks which packages
 * are checked. The selection is kept per package, so the keys in selectedItems are package names,
 * or the raw string when it does not parse as a component name. onCreate seeds the selection
 * either from the fragment arguments or from the saved hidden apps. onCreateView loads the items
 * and builds the adapter, and row clicks toggle keys through onItemClick. onDestroy either returns
 * the selection to a target fragment as an activity result, or saves the hidden components and
 * reloads the app filter.
 */
package renritra;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.utils.CustomAppFilter;

public class HiddenAppsFragment extends Fragment implements AppListUtils.ItemClickListener {

    /**
     * Filled in onCreateView. Adapter positions index into this list, and the adapter sorts this
     * same list object in place.
     */
    public List<LauncherActivityInfo> launcherItems;

    /**
     * Toggles the package key of the clicked row. INVALID_POSITION (-1) is what getAdapterPosition
     * reports when the row is no longer bound, and that case is ignored.
     */
    @Override public void onItemClick(int position) {
        if (position == ListView.INVALID_POSITION)
            return;

        ComponentName componentName = launcherItems.get(position).getComponentName();

        // Because the key is the package name, toggling one row changes the selection for every
        // activity of that package.
        String itemKey = adapter.toItemKey(componentName.flattenToString());
        if (selectedItems.contains(itemKey))
            selectedItems.remove(itemKey);
        else
            selectedItems.add(itemKey);

        // Update checkbox state
        AppSelectAdapter.ViewHolder holder = (AppSelectAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        // findViewHolderForAdapterPosition returns null for rows that are off screen; those rows
        // pick up the new state in onBindViewHolder.
        if (holder != null) {
            AppSelectAdapter.ViewHolder.checkBox(holder).setChecked(adapter.isSelected(componentName.flattenToString()));
        }
    }

    private class AppSelectAdapter extends RecyclerView.Adapter {
        public final AppListUtils.ItemClickListener listener;
        public final List<LauncherActivityInfo> items;

        public AppSelectAdapter(List<LauncherActivityInfo> items, AppListUtils.ItemClickListener listener) {
            this.items = items;
            this.listener = listener;

            sortItems();
        }

        /**
         * Reduces a flattened component such as com.example/.Main to its package com.example; a
         * string that does not parse as a component is returned unchanged.
         */
        public String toItemKey(String item) {
            ComponentName name = ComponentName.unflattenFromString(item);
            return name != null ? name.getPackageName() : item;
        }

        public boolean isSelected(String item) {
            return selectedItems.contains(toItemKey(item));
        }

        public void sortItems() {
            // Sorts the shared list by label, ignoring case, so adapter positions end up in label
            // order rather than the package order set in onCreateView.
            Collections.sort(items, (itemInfo1, itemInfo2) ->
                itemInfo1.getLabel().toString()
                        .compareToIgnoreCase(itemInfo2.getLabel().toString()));
        }

        @Override public int getItemCount() {
            return items.size();
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hide_item, null);
            return new ViewHolder(v, listener);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder h = (ViewHolder) holder;
            String item = items.get(position).getComponentName().flattenToString();

            ViewHolder.label(h).setText(items.get(position).getLabel());
            ViewHolder.icon(h).setImageDrawable(items.get(position).getIcon(0));
            // The checkbox is set from selectedItems on every bind, so recycled rows do not carry
            // over an earlier check.
            ViewHolder.checkBox(h).setChecked(isSelected(item));
        }

		class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			public static TextView label(ViewHolder holder) {
				return holder.titleView;
			}

			public static ImageView icon(ViewHolder holder) {
				return holder.iconView;
			}

			public static CheckBox checkBox(ViewHolder holder){
				return holder.checkView;
			}

			public TextView titleView;
            public ImageView iconView;
            public CheckBox checkView;
            public AppListUtils.ItemClickListener clickListener;

			public ViewHolder(View itemView, AppListUtils.ItemClickListener listener) {
                super(itemView);

                clickListener = listener;
                titleView = itemView.findViewById(R.id.label);
                iconView = itemView.findViewById(R.id.icon);
                checkView = itemView.findViewById(R.id.check);

                // The whole row is clickable, and each click reports the current adapter position
                // to the listener.
                itemView.setOnClickListener(this);
            }

            @Override public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onItemClick(getAdapterPosition());
            }
        }
    }
    
    /**
     * Package keys of the checked rows; because this is a list, contains and remove scan it
     * linearly.
     */
    public final List<String> selectedItems = new ArrayList<>();
    public RecyclerView recyclerView;
    public AppSelectAdapter adapter;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        launcherItems = Utilities.getLauncherItems(getContext());
        Collections.sort(launcherItems, new AppListUtils.PackageComparator());

        View rootView = inflater.inflate(R.layout.biometrics_fragment, container, false);
        recyclerView = (RecyclerView) rootView;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter's constructor sorts launcherItems, so the list is already in label order by
        // the time it is attached to the view.
        adapter = new AppSelectAdapter(launcherItems, HiddenAppsFragment.this);
        recyclerView.setAdapter(adapter);

        return recyclerView;
    }

    @Override @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            // The arguments supply the starting selection under the same selected_items key that
            // onDestroy sends back.
            selectedItems.addAll(data.getStringArrayList("selected_items"));
        } else {
            // Opened as the hide-apps page: the hidden apps are the selection.
            for (String hidden : CustomAppFilter.getHiddenApps()) {
                ComponentName name = ComponentName.unflattenFromString(hidden);
                // Saved entries are flattened components, so they are reduced to package keys here
                // to match toItemKey.
                selectedItems.add(name != null ? name.getPackageName() : hidden);
            }
        }
    }

    @Override public void onResume() {
        super.onResume();
        ((SettingsActivity) getActivity()).setSearchMode(true);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        ((SettingsActivity) getActivity()).showNormalToolbar();

        // With a target fragment, the selection goes back as a RESULT_OK intent. Without one, the
        // fragment acts as the hide-apps page and stores the selection itself.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            ArrayList<String> excluded = new ArrayList<>(selectedItems);

            Intent intent = new Intent();
            intent.putStringArrayListExtra("selected_items", excluded);
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        } else {
            // The hide-apps page hides every launcher activity of the checked packages.
            Set<String> hidden = new HashSet<>();
            // Expands each checked package into all of its listed launcher components; a checked
            // key that matches no loaded package adds nothing.
            for (LauncherActivityInfo info : launcherItems) {
                if (selectedItems.contains(info.getComponentName().getPackageName()))
                    hidden.add(info.getComponentName().flattenToString());
            }
            CustomAppFilter.saveHiddenApps(hidden);
            CustomAppFilter.reloadAllProfiles(getContext());
        }
    }

    @Override public void onPause() {
        super.onPause();
        ((SettingsActivity) getActivity()).showNormalToolbar();
    }
}
