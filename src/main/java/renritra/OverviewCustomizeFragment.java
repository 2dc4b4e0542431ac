/*
 * Lets the user order, add and remove overview actions, each kept as a "mode:weight" string in a
 * string-set preference. onCreate loads the set and sorts it by weight, or seeds defaults, then
 * computes which modes are still unused. onCreateView builds a RecyclerView over overviewItems
 * with a drag handle per row, plus a floating menu with create and delete buttons behind a dimming
 * shade. overviewItems is the one list read by the adapter and changed by the create and delete
 * paths, and each of those paths then calls saveOverviewItems and refreshAvailableActions.
 */
package renritra;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import projekt.launcher.R;

public class OverviewCustomizeFragment extends Fragment {
    /**
     * Each entry is mode + ":" + weight, for example "widgets:1"; the weight is the only record of
     * order, because the saved preference is an unordered set.
     */
    public final List<String> overviewItems = new ArrayList<>();
    /**
     * Scratch list of modes taken from checked rows when delete mode ends; emptied after every
     * delete pass.
     */
    public final List<String> selectedActions = new ArrayList<>();
    /**
     * Seed entries end in ":" so onCreate can append the index as the weight.
     */
    public static final String[] DEFAULT_ITEMS = {
            "wallpaper:",
            "widgets:",
            "iconpack:",
            "settings:",
            "system_settings:",
    };

    public RecyclerView recyclerView;
    public ImageView shade;
    public FloatingActionsMenu actionsMenu;
    public FloatingActionButton createButton;

    public ItemTouchHelper itemTouchHelper;

    /**
     * Values from overview_actions_values that no current entry uses; the create dialog's spinner
     * is built from this.
     */
    public String[] availableActions;
    /**
     * Mode chosen in the create dialog; the OK button adds it only when non-null and then resets
     * it.
     */
    public String pendingAction;
    /**
     * True while rows show delete checkboxes instead of drag handles and the create button is out
     * of the menu.
     */
    public boolean deleteMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载保存的配置
        Set<String> saved = LauncherApplication.getPrefs()
                .getStringSet("key_overview_items", Collections.emptySet());
        // The source is a set, so no entry string appears twice in the list at this point.
        overviewItems.addAll(saved);

        // 如果没有存储的 Action 项，初始化默认 Action
        if (overviewItems.isEmpty()) {
            for (int i = 0; i < DEFAULT_ITEMS.length; i++) {
                // i=0 gives "wallpaper:0" up to "system_settings:4", so defaults are weighted by
                // their array position.
                overviewItems.add(DEFAULT_ITEMS[i] + i);
            }
            saveOverviewItems();
        } else {
            // 如果有 Action 项，按权重排序
            java.util.Collections.sort(overviewItems, (item1, item2) -> {
                if (item1 == null || item2 == null) return 0;
                // Compares the number after the first colon as an integer, so "widgets:10" sorts
                // after "settings:2" although string order would put it first.
                String[] parts1 = item1.split(":");
                String[] parts2 = item2.split(":");
                return Integer.compare(Integer.valueOf(parts1[1]), Integer.valueOf(parts2[1]));
            });
        }

        // Runs after the list is loaded or seeded, since the unused modes are derived from it.
        refreshAvailableActions();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View frame = inflater.inflate(
                R.layout.overview_customize_fragment, null, false);
        shade = (ImageView) frame.findViewById(R.id.shade);
        // Touches on the shade go to onShadeTouch, which decides whether they close the overlay.
        shade.setOnTouchListener(this::onShadeTouch);

        actionsMenu = (FloatingActionsMenu) frame.findViewById(R.id.floating_actions_menu);
        actionsMenu.setOnFloatingActionsMenuUpdateListener(new ActionsMenuUpdateListener(this));

        createButton = (FloatingActionButton) frame.findViewById(R.id.create_button);
        FloatingActionButton deleteButton = (FloatingActionButton) frame.findViewById(R.id.delete_button);
        createButton.setOnClickListener(v -> {
            hideOverlay();
            showCreateDialog();
        });
        deleteButton.setOnClickListener(v -> {
            hideOverlay();
            // Each press toggles delete mode; leaving it is when checked rows are actually
            // removed.
            if (deleteMode) {
                deleteMode = false;
                actionsMenu.addButton(createButton);
            } else {
                actionsMenu.removeButton(createButton);
                deleteMode = true;
            }
            boolean isDeleteMode = deleteMode;
            // 获取 RecyclerView 中的所有子项并切换复选框可见性
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                // Only rows currently attached as children are visited; rows bound later get the
                // same visibility from onBindViewHolder.
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (holder != null) {
                    CheckBox checkBox = holder.itemView.findViewById(R.id.delete);
                    ImageView handle = holder.itemView.findViewById(R.id.handle);
                    if (isDeleteMode) {
                        checkBox.setVisibility(View.VISIBLE); // 显示复选框
                        handle.setVisibility(View.GONE); // 隐藏拖拽柄
                    } else {
                        // A checked row's mode is found by matching its shown title against
                        // overview_actions_entries and taking the value at the same index, so both
                        // arrays must line up entry by entry.
                        if (checkBox.isChecked()) {
                            TextView actionTitle = holder.itemView.findViewById(R.id.title);
                            String actionName = actionTitle.getText().toString();
                            String[] actionEntries = getContext().getResources().getStringArray(R.array.overview_actions_entries);
                            String[] actionValues = getContext().getResources().getStringArray(R.array.overview_actions_values);
                            for (int j = 0; j < actionValues.length; j++) {
                                if (actionEntries[j].equals(actionName)) {
                                    selectedActions.add(actionValues[j]);
                                    break;
                                }
                            }
                        }
                        checkBox.setChecked(false);
                        checkBox.setVisibility(View.GONE); // 隐藏复选框
                        handle.setVisibility(View.VISIBLE); // 显示拖拽柄
                    }
                }
            }

            // 删除选中的项目并重新编号
            CustomListAdapter adapter = (CustomListAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                // Matching on mode + ":" keeps one mode from matching another whose name merely
                // begins with it.
                for (String item : selectedActions) {
                    for (int i=0;i<adapter.outer().overviewItems.size();i++) {
                        if(adapter.outer().overviewItems.get(i).startsWith(item + ":")){
                            adapter.outer().overviewItems.remove(i);
                        }
                    }
                }
                // Renumbering closes the gaps left by removal: dropping "widgets:1" from
                // wallpaper:0, widgets:1, settings:2 leaves settings renumbered to weight 1.
                adapter.renumberItems();
                adapter.notifyDataSetChanged();

                adapter.outer().saveOverviewItems();
                adapter.outer().refreshAvailableActions();
            }
            // Cleared here so the next pass starts empty; entering delete mode also runs the pass
            // above, but with no modes it removes nothing.
            selectedActions.clear();
        });

        // 加载操作列表视图
        CustomListAdapter adapter = new CustomListAdapter();
        // The adapter reads overviewItems directly, so changes to the list show up only after the
        // matching notify call.
        recyclerView = (RecyclerView) frame.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // 设置拖拽回调
        ItemTouchCallback callback = new ItemTouchCallback(this, adapter);
        // The helper gets the same adapter the RecyclerView uses; rows start drags themselves
        // through their handles in onBindViewHolder.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        return frame;
    }

    /**
     * Fades the shade to alpha 0.3 over 200 ms; it is static and takes the fragment explicitly.
     */
    public static void showOverlay(OverviewCustomizeFragment fragment) {
        fragment.shade.animate().alpha(0.3f).setDuration(200)
                .setListener(new ShadeShowListener(fragment));
    }

    public final void hideOverlay() {
        // Fades the shade fully out over 200 ms and collapses the menu in the same call.
        shade.animate().alpha(0f).setDuration(200)
                .setListener(new ShadeHideListener(this));
        actionsMenu.collapse();
    }

    /**
     * Consumes the touch while the menu is collapsed or the point lies inside the menu's
     * rectangle; otherwise it hides the overlay and returns false so the event is not consumed.
     */
    private boolean onShadeTouch(View view, MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();

        Rect viewRect = new Rect();
        actionsMenu.getGlobalVisibleRect(viewRect);

        if (!actionsMenu.isExpanded() || viewRect.contains(x, y)) {
            return true;
        }
        hideOverlay();
        return false;
    }

    /**
     * Keeps resource order and leaves out every value used as a mode by some entry; with
     * wallpaper:0 and widgets:1 present, both of those values are omitted.
     */
    public final void refreshAvailableActions() {
        String[] allActions = getResources().getStringArray(R.array.overview_actions_values);
        List<String> usedModes = new ArrayList<>();
        for(String item : overviewItems) {
            String[] parts = item.split(":");
            usedModes.add(parts[0]);
        }
        List<String> available = new ArrayList<>();
        for(String mode : allActions) {
            if(!usedModes.contains(mode)) {
                available.add(mode);
            }
        }
        availableActions = available.toArray(new String[0]);
    }

    public final void showCreateDialog() {
        // The adapter snapshots availableActions when the dialog opens, so it reflects the list as
        // it is at that moment.
        final CustomSpinnerAdapter adapter = new CustomSpinnerAdapter();
        View holderView = getLayoutInflater().inflate(
                R.layout.select_custom_action_dialog, null, false);
        Spinner spinner = (Spinner) holderView.findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(holderView).setTitle(R.string.create).setPositiveButton(android.R.string.ok, (di, id) -> {
                    if(pendingAction != null) {
                        // The new weight equals the current size, so with three items the new
                        // entry is "mode:3" at index 3, which is also the position reported as
                        // inserted.
                        int newWeight = overviewItems.size();
                        overviewItems.add(pendingAction + ":" + newWeight);
                        saveOverviewItems();
                        recyclerView.getAdapter().notifyItemInserted(overviewItems.size() - 1);
                        // Resetting means a later OK with no new spinner selection adds nothing.
                        pendingAction = null;
                        refreshAvailableActions();
                    }
                    di.dismiss();
                }
        ).setNegativeButton(android.R.string.cancel, (di, id) -> di.dismiss());
        builder.create().show();
    }

    private class CustomSpinnerAdapter extends BaseAdapter {
        public String[] visibleEntries;
        public CustomSpinnerAdapter() {
            List<String> list = new java.util.ArrayList<>();
            String[] allEntries = getResources().getStringArray(R.array.overview_actions_entries);
            String[] actionValues = getResources().getStringArray(R.array.overview_actions_values);
            list.add(allEntries[0]);
            // Entry 0 is kept unconditionally; each later entry is shown only if its value at the
            // same index is still available.
            for (int i = 1; i < allEntries.length; i++) {
                String title = allEntries[i];
                // 仅保留尚未添加的 Action
                if (Arrays.asList(availableActions).contains(actionValues[i])) {
                    list.add(title);
                }
            }
            visibleEntries = list.toArray(new String[0]);
        }

        @Override
        public int getCount() {
            return availableActions.length;
        }

        @Override
        public Object getItem(int position) {
            return position; // 返回该位置的 Object
        }

        @Override
        public long getItemId(int position) {
            return position; // 返回该位置的 ID
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            ItemHolder holder;
            // A new row view stores its holder as the tag, so a recycled convertView reuses that
            // holder without another inflate.
            if (convertView == null) {
                itemView = getLayoutInflater().inflate(R.layout.select_custom_action_dialog_item, parent, false);
                holder = new ItemHolder(itemView);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (ItemHolder) itemView.getTag();
            }
            ((TextView) holder.itemView).setText(visibleEntries[position]);
            return itemView;
        }

        class ItemHolder {
            public View itemView;

            public ItemHolder(View itemView) {
                this.itemView = itemView;
            }
        }
    }

    public final void saveOverviewItems() {
        // Copies into a HashSet because the preference stores a set; order is recovered only from
        // the weight suffix that onCreate sorts on, and apply() writes the change asynchronously.
        Set<String> itemSet = new HashSet<>(overviewItems);
        LauncherApplication.getPrefs()
                .edit()
                .putStringSet("key_overview_items", itemSet)
                .apply();
    }

    public final void setActionIcon(ImageView icon, String action) {
        switch (action) {
            case "wallpaper":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_wallpaper));
                break;
            case "iconpack":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_icon_pack));
                break;
            case "widgets":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_widget));
                break;
            case "settings":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_setting));
                break;
            case "system_settings":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_system_settings));
                break;
            case "google_page":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_google));
                break;
            case "default_page":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_default_page));
                break;
            case "qs_pulldown":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_notifications));
                break;
            case "qs_expand":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_quicksettings));
                break;
            case "google_search":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_search));
                break;
            case "assistant":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_assistant));
                break;
            case "lock_screen":
                icon.setImageDrawable(getContext().getDrawable(R.drawable.ic_lock));
                break;
            default:
                // Leave default icons/text as-is.
                break;
        }
    }

    /**
     * Any mode without a case maps to R.string.none, so a row always gets some label.
     */
    public final int getActionLabelRes(String action) {
        switch (action) {
            case "wallpaper":
                return R.string.wallpaper_button_text;
            case "iconpack":
                return R.string.icon_pack_button_text;
            case "widgets":
                return R.string.widget_button_text;
            case "settings":
                return R.string.settings_button_text;
            case "system_settings":
                return R.string.system_settings_button_text;
            case "google_page":
                return R.string.gesture_action_google_page;
            case "default_page":
                return R.string.gesture_action_default_page;
            case "qs_pulldown":
                return R.string.gesture_action_qs_pulldown;
            case "qs_expand":
                return R.string.gesture_action_qs_expand;
            case "google_search":
                return R.string.gesture_action_google_search;
            case "assistant":
                return R.string.gesture_action_open_assistant;
            case "lock_screen":
                return R.string.gesture_action_lock_screen_admin;
            default:
                return R.string.none;
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    class CustomListAdapter extends RecyclerView.Adapter<ViewHolder> {
        public CustomListAdapter() {}

        private OverviewCustomizeFragment outer() {
            return OverviewCustomizeFragment.this;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(
                    R.layout.overview_customize_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 2 for wallpaper, widgets and settings, the default modes other than
            // system_settings and iconpack, and 1 for every other mode; onBindViewHolder disables
            // deletion for type 2.
            String item = overviewItems.get(position);
            String[] parts = item.split(":");
            String key = parts[0];
            for (String defaultItem : DEFAULT_ITEMS) {
                if (!key.equals("system_settings") && !key.equals("iconpack") && defaultItem.split(":")[0].equals(key)) {
                    return 2;
                }
            }
            return 1;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String mode = overviewItems.get(position).split(":")[0];
            TextView title = (TextView) holder.itemView.findViewById(R.id.title);
            ImageView handle = (ImageView) holder.itemView.findViewById(R.id.handle);
            CheckBox checkBox = (CheckBox) holder.itemView.findViewById(R.id.delete);
            ImageView overviewItemIcon = (ImageView) holder.itemView.findViewById(R.id.overview_icon);
            title.setText(getResources().getString(getActionLabelRes(mode)));
            setActionIcon(overviewItemIcon, mode);

            int itemViewType = getItemViewType(position);
            boolean isDefaultItem = itemViewType == 2;
            // A disabled checkbox also makes the row's click listener ignore taps, so type 2 rows
            // cannot be checked.
            checkBox.setEnabled(!isDefaultItem);
            // A reused row may carry another row's state, so both follow delete mode here.
            checkBox.setChecked(false);
            // Checkbox and handle visibility are set opposite each other from deleteMode, matching
            // what the delete button applies to attached rows.
            checkBox.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
            handle.setVisibility(deleteMode ? View.GONE : View.VISIBLE);

            // On ACTION_DOWN the handle starts a drag directly: if the callback allows dragging
            // and the row belongs to the helper's RecyclerView, it obtains a tracker, zeroes dx
            // and dy and selects the row with state 2; otherwise it logs why. It always returns
            // false, leaving the touch unconsumed.
            handle.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 开始拖拽该项
                    ItemTouchHelper helper = itemTouchHelper;
                    String error;
                    if (!helper.callback.hasDragFlag(helper.recyclerView, holder)) {
                        error = "Start drag has been called but dragging is not enabled";
                    } else {
                        if (holder.itemView.getParent() == helper.recyclerView) {
                            helper.obtainVelocityTracker();
                            helper.dy = 0.0F;
                            helper.dx = 0.0F;
                            helper.select(holder, 2);
                            return false;
                        }
                        error = "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.";
                    }
                    Log.e("ItemTouchHelper", error);
                }
                return false;
            });

            holder.itemView.setOnClickListener(v -> {
                // Tapping anywhere on the row toggles the checkbox, but only while the checkbox is
                // enabled and visible.
                if (!checkBox.isEnabled() || checkBox.getVisibility() != View.VISIBLE) {
                    return; // 如果复选框被禁用或隐藏，则不响应点击事件
                }
                checkBox.setChecked(!checkBox.isChecked());
            });
        }

        /**
         * Rewrites each weight to the item's position in the old list, dropping nulls; because the
         * index counts all old positions, a dropped null leaves a gap: a:0, null, b:5 becomes a:0,
         * b:2.
         */
        public void renumberItems() {
            List<String> tempList = new ArrayList<>(overviewItems);
            int size = tempList.size();
            overviewItems.clear();
            for (int i = 0; i < size; i++) {
                String item = tempList.get(i);
                if (item != null) {
                    String mode = item.split(":")[0];
                    overviewItems.add(mode + ":" + i);
                }
            }
        }

        @Override
        public int getItemCount() {
            return overviewItems.size();
        }
    }
}
