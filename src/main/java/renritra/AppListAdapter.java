/*
 * Backs a list of launcher activities. getView reuses a recycled row when one is given and
 * otherwise inflates app_list_item. It then binds that position's icon and label.
 */
package renritra;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import projekt.launcher.R;

/**
 * The rows of the gesture app picker: one launcher activity each, with its icon and label.
 * prefKey is the "_package" key the picked app is saved under.
 */
public class AppListAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Not final, so the list can be swapped; getCount and getView read it on every call.
     */
    public List<LauncherActivityInfo> items;
    public final String prefKey;

    public AppListAdapter(Context context, List<LauncherActivityInfo> items, String prefKey) {
        this.context = context;
        this.items = items;
        this.prefKey = prefKey;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LauncherActivityInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false);
        // getIcon(0) asks for the icon at the default density.
        LauncherActivityInfo info = items.get(position);
        ((ImageView) row.findViewById(R.id.icon)).setImageDrawable(info.getIcon(0));
        ((TextView) row.findViewById(R.id.label)).setText(info.getLabel());
        return row;
    }
}
