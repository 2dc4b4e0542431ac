/*
 * Lists settings preferences whose titles contain the search text and opens the screen that holds
 * a chosen one. onCreateView builds the list, its SearchAdapter and the not-found panel, and
 * onCreateOptionsMenu sets up a SearchView whose text changes and submissions both call filter.
 * filter scans SettingsActivity.preferenceFragments, skips null and excluded entries, and keeps
 * the matches in an insertion-ordered map. It then switches between the list and the not-found
 * panel and hands the map to the adapter, which diffs it against the old rows with
 * DiffUtilCallback. filter reads the views and adapter, so onCreateView must have run first.
 */
package renritra;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.Themes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

public class SearchFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Log tag used when a tapped row's screen class cannot be instantiated.
     */
    public static final String TAG = "SearchFragment";

    public RecyclerView recyclerView;
    /**
     * Set in onCreateOptionsMenu, not onCreateView, so it stays null until the options menu is
     * created.
     */
    public SearchView searchView;
    /**
     * Created empty in onCreateView; rows appear only once filter has run with a matching query.
     */
    public SearchAdapter adapter;

    /**
     * Shown in place of the list when a non-empty query matches nothing.
     */
    public LinearLayout notFoundContainer;

    @Override
    public void onResume() {
        super.onResume();
        // Leaves search mode when this fragment resumes, if it is still attached to an
        // activity.
        final SettingsActivity activity = (SettingsActivity) getActivity();
        if (activity != null) {
            activity.setSearchMode(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Enable the options menu
        setHasOptionsMenu(true);

        // With a null root the layout_ attributes on the inflated root are ignored; the fragment
        // manager attaches the returned view itself.
        final View layout = inflater.inflate(R.layout.search_fragment,
                null, false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        adapter = new SearchAdapter();
        recyclerView = layout.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        notFoundContainer = layout.findViewById(R.id.search_not_found_container);

        return layout;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting and typing run the same filter, so the list follows every keystroke;
        // returning true marks the event as handled by this listener.
        return filter(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return filter(newText);
    }

    /**
     * Holds no view references, so onBindViewHolder looks up the row's children on each bind.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }
    }

    private class SearchAdapter extends RecyclerView.Adapter<ViewHolder> {

        //Preference, Fragment class
        public LinkedHashMap<Preference, Class> items = new LinkedHashMap<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            final View row = getLayoutInflater().inflate(R.layout.search_item, parent, false);
            return new ViewHolder(row);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A map has no index access, so keys and values are copied into lists on each bind;
            // both come from the same LinkedHashMap, so one position pairs a preference with its
            // own screen class.
            final List<Preference> keys = new ArrayList<>(items.keySet());
            final List<Class> values = new ArrayList<>(items.values());
            Preference pref = keys.get(position);
            Class cls = values.get(position);
            String fragmentName = cls.getSimpleName();
            // Known class simple names map to localized section labels; an unlisted class keeps
            // its simple name as the summary, e.g. a class named FooFragment shows "FooFragment".
            switch (cls.getSimpleName()) {
                case "IconographyFragment":
                    fragmentName = getResources().getString(R.string.home_category_theme_subcategory_iconography);
                    break;
                case "ColorPrefsFragment":
                    fragmentName = getResources().getString(R.string.home_category_theme_subcategory_colors);
                    break;
                case "TypographyFragment":
                    fragmentName = getResources().getString(R.string.home_category_theme_subcategory_typography);
                    break;
                case "GridsFragment":
                    fragmentName = getResources().getString(R.string.home_category_layout_subcategory_grids);
                    break;
                case "InterfaceSettingsFragment":
                    fragmentName = getResources().getString(R.string.home_category_layout_subcategory_interface);
                    break;
                case "DockPreferencesFragment":
                    fragmentName = getResources().getString(R.string.interface_subsection_dock);
                    break;
                case "DesktopPreferencesFragment":
                    fragmentName = getResources().getString(R.string.interface_subsection_desktop);
                    break;
                case "DrawerPrefsFragment":
                    fragmentName = getResources().getString(R.string.interface_subsection_drawer);
                    break;
                case "WidgetSettingsFragment":
                    fragmentName = getResources().getString(R.string.home_category_layout_subcategory_widgets);
                    break;
                case "AnimationsFragment":
                    fragmentName = getResources().getString(R.string.home_category_behaviour_subcategory_animations);
                    break;
                case "GesturesFragment":
                    fragmentName = getResources().getString(R.string.home_category_behaviour_subcategory_gestures);
                    break;
                case "BackupResetActivity":
                    fragmentName = getResources().getString(R.string.home_category_backup_reset_subcategory_backup_reset);
                    break;
                case "DebugPreferencesFragment":
                    fragmentName = getResources().getString(R.string.home_category_advanced_subcategory_debugging);
                    break;
            }
            // The icon may be null, in which case setImageDrawable clears the row's image.
            final Drawable icon = pref.getIcon();
            final CharSequence title = pref.getTitle();

            final TextView titleView = holder.itemView.findViewById(R.id.title);
            final TextView summaryView = holder.itemView.findViewById(R.id.summary);
            final ImageView iconView = holder.itemView.findViewById(R.id.icon);

            titleView.setText(title);
            summaryView.setText(fragmentName);
            iconView.setImageDrawable(icon);

            // A new listener is set on every bind, so a recycled row never keeps the class
            // captured for its earlier position.
            holder.itemView.setOnClickListener(view -> {
                final SettingsActivity activity = (SettingsActivity) getActivity();
                if (activity != null) {
                    String fragmentCls = cls.getSimpleName();
                    try {
                        // Needs an accessible no-argument constructor; the two reflection
                        // exceptions caught below are only logged and the search list stays on
                        // screen.
                        final Fragment fragment = (Fragment) cls.newInstance();
                        if (fragment != null) {
                            // popBackStack is asynchronous: the pop is queued and runs when the
                            // fragment manager next executes pending transactions, together with
                            // the one showFragment adds.
                            activity.getSupportFragmentManager().popBackStack();
                            SettingsActivity.showFragment(activity, fragment);

                            final InputMethodManager imm = (InputMethodManager) activity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            View focus = activity.getCurrentFocus();
                            // hideSoftInputFromWindow needs a view to take a token from; when
                            // nothing has focus a new, unattached View is used instead.
                            if (focus == null) focus = new View(activity);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                            }
                        }
                    } catch (java.lang.InstantiationException | IllegalAccessException e) {
                        Log.e(TAG, "failed to launch fragment " + fragmentCls, e);
                    }
                }
            });
        }

        /**
         * Update all the preferences that can be found when searching
         */
        public final void updateItems(LinkedHashMap<Preference, Class> newItems) {
            // DiffUtilCallback keeps a reference to this.items, not a copy, so the diff must
            // finish before the map is cleared; clearing first would make every old row look
            // removed.
            DiffUtil.calculateDiff(new DiffUtilCallback(this.items, newItems)).dispatchUpdatesTo(this);
            this.items.clear();
            // The caller's map is copied in, so later changes to it do not reach the adapter.
            this.items.putAll(newItems);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Update the current search [@param query] with new matching items
     */
    public boolean filter(final String query) {
        // Query and titles are both lower-cased, so matching ignores case.
        final String lowerCaseQuery = query.toLowerCase();
        LinkedHashMap<Preference, Class> items = new LinkedHashMap<>();

        // The map's iteration order sets the order of results, since the results map keeps
        // insertion order.
        for(Map.Entry<Preference, Class> entry : SettingsActivity.preferenceFragments.entrySet()) {
            Preference pref = entry.getKey();
            Class fragmentClass = entry.getValue();

            if(pref == null) {
                //No preference set for this entry.
                continue;
            }

            // Exclusion applies only while the launcher instance is set; with no instance nothing
            // is excluded.
            boolean isExcluded = false;
            ProjektLauncher launcher = (ProjektLauncher) LauncherAppState.INSTANCE.mLauncher;
            if (launcher != null) {
                for (String id : launcher.getExcludedPreferenceKeys()) {
                    // Calling equals on the excluded id means a preference with a null key never
                    // matches and is never excluded.
                    if (id.equals(pref.getKey())) {
                        isExcluded = true;
                        break;
                    }
                }
            }

            if(isExcluded) {
                //Exclude search results from appearing.
                continue;
            }

            CharSequence mOriginalTitle = pref.getTitle();

            // A null title becomes an empty string, which the check below then skips.
            final String originalTitle = mOriginalTitle != null ?
                    mOriginalTitle.toString().toLowerCase() : "";
            // An empty query matches nothing; e.g. query "Dock" becomes "dock", which is found in
            // the title "Dock icons" lowered to "dock icons".
            if (!TextUtils.isEmpty(lowerCaseQuery) && !TextUtils.isEmpty(originalTitle)) {
                if (originalTitle.contains(lowerCaseQuery)) {
                    // A preference listed under two screens keeps the first screen found instead
                    // of being overwritten by put.
                    if(!items.containsKey(pref)) {
                        items.put(pref, fragmentClass);
                    }
                }
            }
        }

        if(TextUtils.isEmpty(query)) {
            // With an empty query the list is shown empty and the not-found panel stays hidden.
            items.clear();
            recyclerView.setVisibility(View.VISIBLE);
            notFoundContainer.setVisibility(View.GONE);
        } else if(items.isEmpty() && !TextUtils.isEmpty(query)) {
            // The message is formatted with the query as typed, not the lower-cased form.
            recyclerView.setVisibility(View.GONE);
            notFoundContainer.setVisibility(View.VISIBLE);
            ((TextView) notFoundContainer.findViewById(R.id.search_not_found))
                    .setText(getResources().getString(R.string.pref_search_not_found, query));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            notFoundContainer.setVisibility(View.GONE);
        }

        // Runs on every path, including the empty query, so the old rows are diffed away.
        adapter.updateItems(items);
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu_activity, menu);

        //search widget
        final MenuItem menuItem = menu.findItem(R.id.action_search);
        // Assumes the menu item's action view is a SearchView.
        searchView = (SearchView) menuItem.getActionView();
        final int accentColor = Themes.getColorAccent(getActivity());
        final int textColor = getResources().getColor(R.color.settings_icon_color);
        // Fetches SearchView's own close button and text field by id so they can be tinted.
        final ImageView searchClose = (ImageView) searchView.findViewById(R.id.search_close_btn);
        final SearchView.SearchAutoComplete editText = (SearchView.SearchAutoComplete) searchView
                .findViewById(R.id.search_src_text);
        // Close button and hint take the settings icon color; typed text, hint and cursor take the
        // accent color, with the hint set twice in this order.
        searchClose.setColorFilter(textColor);
        editText.setHintTextColor(accentColor);
        editText.setTextColor(accentColor);
        Utilities.setSearchHintColor(searchView, textColor);
        Utilities.setCursorColor(editText, accentColor);

        // Leaves search by popping the back stack, restores the normal toolbar and hides the
        // keyboard; returning true stops SearchView's own close handling, while returning false
        // when detached lets it run.
        searchView.setOnCloseListener(() -> {
            final SettingsActivity activity = (SettingsActivity) getActivity();
            if (activity != null) {
                activity.getSupportFragmentManager().popBackStack();
                activity.showNormalToolbar();
                final InputMethodManager imm = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = activity.getCurrentFocus();
                if (focus == null) focus = new View(activity);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                return true;
            }
            return false;
        });

        // Lifts SearchView's width cap so the field can span the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        // Iconified by default but expanded at once, so the field opens ready for typing.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        final InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the row click
            // and close handlers do.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Compares the old and new result maps by position for DiffUtil.
     */
    private static class DiffUtilCallback extends DiffUtil.Callback {

        public final LinkedHashMap<Preference, Class> oldItems;
        public final LinkedHashMap<Preference, Class> newItems;

        public DiffUtilCallback(LinkedHashMap<Preference, Class> oldItems,
                                LinkedHashMap<Preference, Class> newItems) {
            // Keeps references, not copies, so the adapter must not change its map until the diff
            // is calculated.
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        /**
         * Two rows count as the same item when their keys are equal.
         */
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Key lists are rebuilt on every call because the maps have no index access.
            final List<Preference> oldKeys = new ArrayList<>(oldItems.keySet());
            final List<Preference> newKeys = new ArrayList<>(newItems.keySet());
            // Rows are matched by preference key, so a preference kept across queries is moved or
            // kept instead of removed and re-inserted.
            return oldKeys.get(oldItemPosition).getKey()
                    .equals(newKeys.get(newItemPosition).getKey());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            final List<Preference> oldKeys = new ArrayList<>(oldItems.keySet());
            final List<Preference> newKeys = new ArrayList<>(newItems.keySet());
            // Contents are compared with equals on the Preference objects, so a same-key row
            // holding a different Preference object is rebound.
            return oldKeys.get(oldItemPosition).equals(newKeys.get(newItemPosition));
        }
    }
}
