/*
 * Reads the icon pack's appfilter through IconsHandler into a map from component string to
 * drawable name. It keeps the name mapped to this app, if any, and the sorted set of every name in
 * the map. The adapter draws each name as a square ImageView loaded from the pack. The static
 * accessors give the lists and the adapter to code that holds only the activity, such as the
 * IconSearchListener built over it.
 */
package projekt.launcher.activities;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.launcher3.LauncherAppState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Consumer;

import projekt.launcher.R;
import renritra.IconSearchListener;
import renritra.IconsHandler;

/**
 * The icons of one icon pack for one app, opened from the Edit sheet's icon-pack popup: those the
 * pack maps to the app first, then all the icons its appfilter names (one list when it maps none).
 * The search narrows them; a tapped icon goes to onIconChosen and the chooser closes.
 */
public class ChooseIconActivity extends AppCompatActivity {
    /**
     * Both extras must be present: the icon pack's package name as a string, and the app as a
     * parcelable ComponentName.
     */
    public static final String EXTRA_ICON_PACK = "icon_pack";
    public static final String EXTRA_COMPONENT = "component";

    /** Applies a drawable name of the pack to the item being edited; set by the opener. */
    public static Consumer<String> onIconChosen;

    /**
     * Holds one entry at most: the drawable the appfilter assigns to this app's component string.
     */
    public final List<String> mappedIcons = new ArrayList<>();
    /**
     * Every distinct drawable name in the appfilter, in String order, because a TreeSet removes
     * duplicates and sorts. For example, {a→"clock", b→"clock", c→"calc"} gives ["calc", "clock"].
     */
    public final List<String> allIcons = new ArrayList<>();
    /**
     * Built with resource 0 because getView makes its own ImageViews and never inflates a layout.
     */
    public ArrayAdapter<String> adapter;
    public SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_icon_activity);
        String pack = getIntent().getStringExtra(EXTRA_ICON_PACK);
        ComponentName component = getIntent().getParcelableExtra(EXTRA_COMPONENT);
        try {
            PackageManager pm = getPackageManager();
            // The title is the pack's app label; an uninstalled pack leaves the default title in
            // place.
            setTitle(pm.getApplicationLabel(pm.getApplicationInfo(pack, 0)));
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        IconsHandler iconsHandler = LauncherAppState.getInstance(this, false).mIconsHandler;
        Map<String, String> components = new HashMap<>();
        // The lookup below uses component.toString(), so that string must match the keys
        // loadAppFilter writes; the third map is filled and then dropped.
        iconsHandler.loadAppFilter(pack, components, new HashMap<>());
        if (components.containsKey(component.toString())) {
            mappedIcons.add(components.get(component.toString()));
        }
        allIcons.addAll(new TreeSet<>(components.values()));

        // 48dp in pixels; at density 2.75 this is 132.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        adapter = new ArrayAdapter<String>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused, and its size is set again on every bind.
                ImageView icon = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                icon.setLayoutParams(new AbsListView.LayoutParams(size, size));
                // The drawable is looked up by name in the pack on each bind; nothing is cached
                // here.
                icon.setImageDrawable(iconsHandler.loadIconDrawable(pack, getItem(position)));
                icon.setContentDescription(getItem(position));
                return icon;
            }
        };
        GridView grid = findViewById(R.id.icon_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Uses the static callback the opener set before starting this activity, then closes
            // the chooser.
            onIconChosen.accept(adapter.getItem(position));
            finish();
        });

        IconSearchListener searchListener = new IconSearchListener(this);
        searchView = findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(searchListener);
        // An empty query runs once so the grid shows icons before anything is typed.
        searchListener.onQueryTextChange("");
    }

    /**
     * True when the pack maps nothing to this app, so only allIcons applies.
     */
    public static boolean usesSingleList(ChooseIconActivity activity) {
        return activity.mappedIcons.isEmpty();
    }

    public static List<String> singleListOf(ChooseIconActivity activity) {
        return activity.allIcons;
    }

    public static List<String> firstListOf(ChooseIconActivity activity) {
        return activity.mappedIcons;
    }

    /**
     * Both secondListOf and singleListOf return allIcons; only the first list differs.
     */
    public static List<String> secondListOf(ChooseIconActivity activity) {
        return activity.allIcons;
    }

    public static ArrayAdapter<String> filterTargetOf(ChooseIconActivity activity) {
        return activity.adapter;
    }
}
