package renritra;

import android.widget.ArrayAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Fills the target with the names of the lists that contain the query, the first list's (null:
 * none) ahead of the second's.
 */
public final class SearchFilter {

    public static void filter(String query, List<String> firstList, List<String> secondList,
                              ArrayAdapter<String> target) {
        target.setNotifyOnChange(false);
        target.clear();
        for (List<String> list : Arrays.asList(firstList, secondList)) {
            if (list == null) {
                continue;
            }
            for (String name : list) {
                if (name.toLowerCase().contains(query)) {
                    target.add(name);
                }
            }
        }
        target.notifyDataSetChanged();
    }
}
