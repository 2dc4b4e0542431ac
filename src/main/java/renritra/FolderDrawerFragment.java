/*
 * Lets the user manage drawer tabs. A RecyclerView lists the tabs, and a floating action menu over
 * a dimming shade offers creating a tab or entering delete mode; a long press renames a tab and a
 * tap opens an app picker that fills it. The tabs list is the adapter's data: reloadTabs loads it
 * from Utilities.getDrawerTabs and sorts it by title, ignoring case. Create, rename and delete
 * each write through saveTabs and then call reloadTabs. The picker is a HiddenAppsFragment that
 * targets this fragment with request code 2000, and pendingFolder holds the tab until
 * onActivityResult rebuilds that tab's contents.
 */
package renritra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import projekt.launcher.R;

public class FolderDrawerFragment extends Fragment {
  public CustomListAdapter adapter;
  public FloatingActionsMenu actionsMenu;
  /**
   * True while the checkboxes are shown and createButton is out of the menu; onBindViewHolder
   * reads it so that newly bound rows match.
   */
  public boolean deleteMode;
  public FloatingActionButton createButton;
  /**
   * Tab whose apps the picker is choosing; pickTabApps sets it and onActivityResult clears it once
   * the result is applied. While it is null, picker results are ignored.
   */
  public DrawerTab pendingFolder;
  public RecyclerView recyclerView;
  /**
   * Dims the screen behind the open menu: showShade fades it to 0.3 alpha and hideMenu fades it
   * back to 0, each over 200 ms.
   */
  public ImageView shade;
  /**
   * Backs the adapter's rows by index; reloadTabs clears and refills this same list in place, so
   * the adapter always reads the current contents.
   */
  public final List<DrawerTab> tabs = new ArrayList();

  /**
   * Preference pane shown under the tab list; onPreferenceChange returns true, so every change is
   * accepted.
   */
  public static class PrefsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      addPreferencesFromResource(R.xml.drawer_tabs_fragment_prefs);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
      return true;
    }
  }

  private static class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View view) {
      super(view);
    }
  }

  /**
   * Fades the shade in to 30% opacity over 200 ms, with ShadeShowListener receiving the
   * animation's events.
   */
  public static void showShade(FolderDrawerFragment folderDrawerFragment) {
    folderDrawerFragment.shade.animate().alpha(0.3f).setDuration(200).setListener(new ShadeShowListener(folderDrawerFragment));
  }

  public static void saveTabsOf(FolderDrawerFragment folderDrawerFragment, DrawerTab drawerTab) {
    folderDrawerFragment.saveTabs(drawerTab);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // 2000 is the request code of the app picker opened by pickTabApps
    if (requestCode == 2000 && resultCode == Activity.RESULT_OK && this.pendingFolder != null && intent != null) {
      // The tab's contents are cleared and rebuilt from the selection, so apps that are no longer
      // selected drop out.
      List<String> selected = intent.getStringArrayListExtra("selected_items");
      DrawerTab drawerTab = this.pendingFolder;
      drawerTab.contents.clear();
      Context context = getContext();
      // Every launcher activity is checked against every selected package, so a package with two
      // launcher activities adds two shortcuts to the tab.
      List<LauncherActivityInfo> launcherItems = Utilities.getLauncherItems(context);
      UserHandle myUserHandle = android.os.Process.myUserHandle();
      int size = launcherItems.size();
      for (int index = 0; index < size; index++) {
        LauncherActivityInfo launcherActivityInfo = launcherItems.get(index);
        ComponentName componentName = launcherActivityInfo.getComponentName();
        if (componentName != null) {
          for (String packageName : selected) {
            if (componentName.getPackageName().equals(packageName)) {
              AppInfo appInfo = new AppInfo(context, launcherActivityInfo, myUserHandle);
              appInfo.title = launcherActivityInfo.getLabel();
              ShortcutInfo shortcutInfo = new ShortcutInfo(appInfo);
              shortcutInfo.componentName = componentName.flattenToShortString();
              shortcutInfo.isDrawerFolder = true;
              // Each shortcut goes to the current end of contents, so the tab follows the order of
              // getLauncherItems rather than the order of the selection.
              drawerTab.add(shortcutInfo, drawerTab.contents.size(), false);
            }
          }
        }
      }
      // saveTabs writes this tab first, followed by the other tabs whose titles differ.
      saveTabs(drawerTab);
      // Cleared so that a later result with no new pick is not applied to this tab.
      this.pendingFolder = null;
    }
  }

  public static void hideMenuOf(FolderDrawerFragment folderDrawerFragment) {
    folderDrawerFragment.hideMenu();
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Tabs are loaded before onCreateView builds the adapter, so its first layout already has
    // rows.
    reloadTabs();
  }

  @Override
  public void onResume() {
    super.onResume();
    // A resume while in delete mode ends that mode: the create button comes back, and
    // setDeleteMode gets skipRemoval true, so checked tabs are unchecked but kept.
    if (this.deleteMode) {
      this.deleteMode = false;
      this.actionsMenu.addButton(this.createButton);
      setDeleteMode(this.deleteMode, true);
    }
    if (this.actionsMenu.isExpanded()) {
      hideMenu();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
    // Each start puts a new PrefsFragment into R.id.config, replacing any pane already there.
    transaction.replace(R.id.config, new PrefsFragment(), null).commit();
  }

  class CustomListAdapter extends RecyclerView.Adapter {
    public CustomListAdapter() {
    }

    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
      // Row i shows the tab at index i of the sorted tabs list.
      DrawerTab drawerTab = (DrawerTab) FolderDrawerFragment.tabsOf(FolderDrawerFragment.this).get(i);
      TextView textView = viewHolder.itemView.findViewById(R.id.title);
      CheckBox checkBox = viewHolder.itemView.findViewById(R.id.delete);
      textView.setText(drawerTab.title);
      // A reused row may carry another row's state, so the checkbox follows delete mode here.
      checkBox.setChecked(false);
      checkBox.setVisibility(FolderDrawerFragment.this.deleteMode ? View.VISIBLE : View.GONE);
      viewHolder.itemView.setOnClickListener(view -> {
        // A click toggles the checkbox only while it is visible and enabled, which is delete
        // mode. Otherwise the click opens the app picker for this tab.
        if (!checkBox.isEnabled() || checkBox.getVisibility() != View.VISIBLE) {
          FolderDrawerFragment.openTabPickerFor(FolderDrawerFragment.this, drawerTab);
        } else {
          checkBox.setChecked(!checkBox.isChecked());
        }
      });
      viewHolder.itemView.setOnLongClickListener(view -> {
        // The rename dialog reuses the create-folder layout, and the AllCaps filter makes the
        // typed title upper case, as in showCreateFolderDialog.
        View dialogView = FolderDrawerFragment.this.getLayoutInflater().inflate(R.layout.create_new_folder_dialog, (ViewGroup) null, false);
        EditText editText = (EditText) dialogView.findViewById(R.id.edit);
        editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        AlertDialog.Builder builder = new AlertDialog.Builder(FolderDrawerFragment.this.getActivity());
        builder.setView(dialogView);
        builder.setTitle(R.string.pages_drawer_tabs_rename);
        builder.setPositiveButton(android.R.string.ok, (dialogInterface, which) -> {
          // Rename step 1: a new tab with the new title shares the old contents and is appended.
          // It is saved first, so a saved tab with the same title is replaced. The row's position
          // is read now, since rows below a deleted tab are not rebound.
          int position = viewHolder.getAdapterPosition();
          DrawerTab renamedTab = new DrawerTab();
          renamedTab.setTitle(editText.getText().toString());
          // The renamed tab takes the very same contents list, so its apps carry over without
          // being copied.
          renamedTab.contents = ((DrawerTab) FolderDrawerFragment.tabsOf(FolderDrawerFragment.this).get(position)).contents;
          FolderDrawerFragment.tabsOf(FolderDrawerFragment.this).add(renamedTab);
          FolderDrawerFragment.saveTabsOf(FolderDrawerFragment.this, renamedTab);
          // Rename step 2: the old tab is still at position because the new one was appended at
          // the end. The old tab is removed, and the renamed tab is saved first again, so a tab
          // with its title still in the list is dropped.
          if (position < FolderDrawerFragment.tabsOf(FolderDrawerFragment.this).size()) {
            FolderDrawerFragment.tabsOf(FolderDrawerFragment.this).remove(position);
            notifyItemRangeRemoved(position, 1);
          }
          FolderDrawerFragment.saveTabsOf(FolderDrawerFragment.this, renamedTab);
          // After the full refresh, reloadTabs re-reads the saved tabs and sorts the new title
          // into its place.
          FolderDrawerFragment.adapterOf(FolderDrawerFragment.this).notifyDataSetChanged();
          FolderDrawerFragment.refreshTabsOf(FolderDrawerFragment.this);
          dialogInterface.dismiss();
        });
        builder.setNegativeButton(android.R.string.cancel, CancelClickListener.INSTANCE);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The dialog's buttons exist only after show(), so OK is disabled after that call;
        // RenameTitleWatcher receives the dialog so it can act on the buttons as the title is
        // edited.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        editText.addTextChangedListener(new RenameTitleWatcher(this, dialog));
        // Returning true consumes the long press, so the row's click listener does not also run.
        return true;
      });
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
      // The cast holds because onCreateViewHolder creates only this class's ViewHolder.
      onBindViewHolder((ViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      View itemView = FolderDrawerFragment.this.getLayoutInflater().inflate(R.layout.drawer_folder_item, viewGroup, false);
      return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
      return FolderDrawerFragment.tabsOf(FolderDrawerFragment.this).size();
    }

    /**
     * Removes row i when it is in range, then saves with no tab, which writes the remaining tabs
     * in list order, and reloads. An out-of-range i removes nothing but still saves and reloads.
     */
    public void removeTab(int i) {
      if (i < FolderDrawerFragment.tabsOf(FolderDrawerFragment.this).size()) {
        FolderDrawerFragment.tabsOf(FolderDrawerFragment.this).remove(i);
        notifyItemRangeRemoved(i, 1);
      }
      FolderDrawerFragment.saveTabsOf(FolderDrawerFragment.this, (DrawerTab) null);
      FolderDrawerFragment.refreshTabsOf(FolderDrawerFragment.this);
    }
  }

  public static CustomListAdapter adapterOf(FolderDrawerFragment folderDrawerFragment) {
    return folderDrawerFragment.adapter;
  }

  public static ImageView shadeOf(FolderDrawerFragment folderDrawerFragment) {
    return folderDrawerFragment.shade;
  }

  /**
   * Returns the live list, typed raw, so callers cast its items to DrawerTab.
   */
  public static List tabsOf(FolderDrawerFragment folderDrawerFragment) {
    return folderDrawerFragment.tabs;
  }

  public static void refreshTabsOf(FolderDrawerFragment folderDrawerFragment) {
    folderDrawerFragment.reloadTabs();
  }

  /**
   * Opens the app picker for drawerTab with the package of each app already in the tab
   * preselected. The picker replaces R.id.container and goes on the back stack under its class
   * name, so back returns here; setTargetFragment with 2000 routes its result to onActivityResult.
   */
  public final void pickTabApps(DrawerTab drawerTab) {
    String name = HiddenAppsFragment.class.getName();
    ArrayList<String> packages = new ArrayList<>();
    Bundle bundle = new Bundle();
    HiddenAppsFragment appPickerFragment = new HiddenAppsFragment();
    // With a null tab the picker opens with nothing preselected, and pendingFolder keeps its
    // value.
    if (drawerTab != null) {
      for (ShortcutInfo info : drawerTab.contents) {
        ComponentName targetComponent = info.getTargetComponent();
        if (targetComponent != null) {
          // Only package names are passed, so the picker returns apps by package rather than by
          // activity.
          packages.add(targetComponent.getPackageName());
        }
      }
      this.pendingFolder = drawerTab;
    }
    bundle.putStringArrayList("selected_items", packages);
    appPickerFragment.setArguments(bundle);
    appPickerFragment.setTargetFragment(this, 2000);
    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
    transaction.replace(R.id.container, appPickerFragment, name);
    transaction.addToBackStack(name);
    transaction.commit();
  }

  public final void showCreateFolderDialog() {
    // Uses the same dialog layout and the same upper-case filter as the rename dialog.
    View dialogView = getLayoutInflater().inflate(R.layout.create_new_folder_dialog, (ViewGroup) null, false);
    EditText editText = (EditText) dialogView.findViewById(R.id.edit);
    editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setView(dialogView);
    builder.setTitle(R.string.pages_drawer_tabs_add);
    builder.setPositiveButton(android.R.string.ok, (dialogInterface, which) -> {
      // The new tab starts empty, is appended and saved first; the adapter is then refreshed, and
      // reloadTabs sorts the tab into place. saveTabs drops any other tab whose title equals the
      // new one.
      DrawerTab drawerTab = new DrawerTab();
      drawerTab.setTitle(editText.getText().toString());
      this.tabs.add(drawerTab);
      saveTabs(drawerTab);
      this.adapter.notifyDataSetChanged();
      reloadTabs();
      dialogInterface.dismiss();
    });
    builder.setNegativeButton(android.R.string.cancel, (dialogInterface, which) -> dialogInterface.dismiss());
    AlertDialog dialog = builder.create();
    dialog.show();
    // OK is disabled only after show(), because the buttons exist only from then on;
    // FolderTitleWatcher receives the dialog so it can act on the buttons as the title is edited.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    editText.addTextChangedListener(new FolderTitleWatcher(this, dialog));
  }

  public final void hideMenu() {
    // Fades the shade out over 200 ms while the menu collapses at the same time.
    this.shade.animate().alpha(0.0f).setDuration(200).setListener(new ShadeHideListener(this));
    this.actionsMenu.collapse();
  }

  public static void openTabPickerFor(FolderDrawerFragment folderDrawerFragment, DrawerTab drawerTab) {
    folderDrawerFragment.pickTabApps(drawerTab);
  }

  public final void reloadTabs() {
    this.tabs.clear();
    this.tabs.addAll(Utilities.getDrawerTabs());
    // Titles are compared without case, so "Games" and "GAMES" tie and keep their saved order,
    // since Collections.sort is stable. Every title must be non-null.
    Collections.sort(this.tabs, (first, second) -> {
      CharSequence firstTitle = first.title;
      CharSequence secondTitle = second.title;
      return firstTitle.toString().compareToIgnoreCase(secondTitle.toString());
    });
  }

  /**
   * enabled shows the checkboxes. Disabling collects the checked rows' adapter positions, unchecks
   * the boxes and hides them. Unless skipRemoval is set, it then deletes those tabs.
   */
  public final void setDeleteMode(boolean enabled, boolean skipRemoval) {
    ArrayList<Integer> checked = new ArrayList<>();
    // Only rows currently attached to the RecyclerView are visited. Rows bound later take their
    // checkbox state from deleteMode in onBindViewHolder, so deleteMode must already hold its new
    // value when this runs.
    for (int i = 0; i < this.recyclerView.getChildCount(); i++) {
      ViewHolder viewHolder = (ViewHolder) this.recyclerView.getChildViewHolder(this.recyclerView.getChildAt(i));
      if (viewHolder != null) {
        CheckBox checkBox = viewHolder.itemView.findViewById(R.id.delete);
        if (enabled) {
          checkBox.setVisibility(View.VISIBLE);
        } else {
          if (checkBox.isChecked()) {
            // A checked row is recorded by its adapter position before its box is unchecked, so
            // removeTab can delete it below.
            checked.add(Integer.valueOf(viewHolder.getAdapterPosition()));
          }
          checkBox.setChecked(false);
          checkBox.setVisibility(View.GONE);
        }
      }
    }
    if (!skipRemoval) {
      CustomListAdapter customListAdapter = (CustomListAdapter) this.recyclerView.getAdapter();
      if (customListAdapter != null) {
        // Remove from the last position so the earlier ones stay valid
        for (int index = checked.size() - 1; index >= 0; index--) {
          // Example: collected positions [1, 4] remove tab 4 first and then tab 1, whose index the
          // first removal did not shift.
          customListAdapter.removeTab(checked.get(index));
        }
      }
    }
    checked.clear();
  }

  /**
   * Writes the tab list with drawerTab first, then each other tab, in list order, whose title
   * differs from drawerTab's; a null drawerTab writes the list unchanged. Example: tabs [A, B, C]
   * with drawerTab B give [B, A, C].
   */
  public final void saveTabs(DrawerTab drawerTab) {
    boolean noTab = drawerTab == null;
    ArrayList others = new ArrayList();
    ArrayList ordered = new ArrayList();
    for (DrawerTab tab : this.tabs) {
      if (noTab || !drawerTab.title.equals(tab.title)) {
        others.add(tab);
      }
    }
    if (!noTab) {
      ordered.add(drawerTab);
    }
    ordered.addAll(others);
    Utilities.saveDrawerTabs(ordered);
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    View root = layoutInflater.inflate(R.layout.folder_drawer_customize_fragment, (ViewGroup) null, false);
    this.shade = (ImageView) root.findViewById(R.id.shade);
    // While the menu is expanded, a touch outside its visible rectangle closes the menu and
    // returns false, leaving the event unconsumed; the shade consumes every other touch.
    this.shade.setOnTouchListener((view, motionEvent) -> {
      int x = (int) motionEvent.getX();
      int y = (int) motionEvent.getY();
      Rect rect = new Rect();
      this.actionsMenu.getGlobalVisibleRect(rect);
      if (this.actionsMenu.isExpanded() && !rect.contains(x, y)) {
        hideMenu();
        return false;
      }
      return true;
    });
    FloatingActionsMenu floatingActionsMenu = (FloatingActionsMenu) root.findViewById(R.id.floating_actions_menu);
    this.actionsMenu = floatingActionsMenu;
    floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(new ActionsMenuUpdateListener(this));
    FloatingActionButton floatingActionButton = (FloatingActionButton) root.findViewById(R.id.create_button);
    this.createButton = floatingActionButton;
    floatingActionButton.setTitle(getResources().getString(R.string.pages_drawer_tabs_add));
    // Create closes the menu first and then opens the new-tab dialog.
    this.createButton.setOnClickListener(view -> {
      hideMenu();
      showCreateFolderDialog();
    });
    FloatingActionButton deleteButton = (FloatingActionButton) root.findViewById(R.id.delete_button);
    deleteButton.setTitle(getResources().getString(R.string.pages_drawer_tabs_remove));
    // Toggles delete mode: entering takes createButton out of the menu, and leaving puts it back.
    // setDeleteMode runs with skipRemoval false, so leaving deletes the checked tabs, while
    // entering collects nothing and removes nothing.
    deleteButton.setOnClickListener(view -> {
      hideMenu();
      if (this.deleteMode) {
        this.deleteMode = false;
        this.actionsMenu.addButton(this.createButton);
      } else {
        this.actionsMenu.removeButton(this.createButton);
        this.deleteMode = true;
      }
      setDeleteMode(this.deleteMode, false);
    });
    this.adapter = new CustomListAdapter();
    this.recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
    this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    this.recyclerView.setAdapter(this.adapter);
    TabTouchCallback touchCallback = new TabTouchCallback(this);
    // Gestures on rows go to TabTouchCallback, which receives this fragment.
    new ItemTouchHelper(touchCallback).attachToRecyclerView(this.recyclerView);
    return root;
  }
}
