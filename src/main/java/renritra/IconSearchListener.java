/*
 * Filters the icon chooser's lists each time the search text changes, passing the lowercased query
 * to SearchFilter.filter along with the activity's lists and filter target. In single-list mode
 * the first list argument is null and the single list goes second. Submitting returns false, which
 * leaves the SearchView's default handling in place.
 */
package renritra;

import android.widget.SearchView;

import java.util.List;

import projekt.launcher.activities.ChooseIconActivity;

public class IconSearchListener implements SearchView.OnQueryTextListener {
  public final ChooseIconActivity activity;

  public IconSearchListener(ChooseIconActivity chooseIconActivity) {
    this.activity = chooseIconActivity;
  }

  @Override
  public boolean onQueryTextChange(String query) {
    String lowerCase = query.toLowerCase();
    List list = null;
    List secondList;
    if (ChooseIconActivity.usesSingleList(this.activity)) {
      secondList = ChooseIconActivity.singleListOf(this.activity);
    } else {
      list = ChooseIconActivity.firstListOf(this.activity);
      secondList = ChooseIconActivity.secondListOf(this.activity);
    }
    SearchFilter.filter(lowerCase, list, secondList, ChooseIconActivity.filterTargetOf(this.activity));
    return true;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    return false;
  }
}
