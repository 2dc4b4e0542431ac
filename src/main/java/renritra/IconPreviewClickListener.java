/*
 * Passes each preference click, together with the stored FragmentManager, to
 * IconographyFragment.handleClick, and returns false so the click counts as not handled.
 */
package renritra;

import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;

public final class IconPreviewClickListener implements Preference.OnPreferenceClickListener {
  private final FragmentManager owner;

  public IconPreviewClickListener(FragmentManager settingsHost) {
    this.owner = settingsHost;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    IconographyFragment.handleClick(this.owner, preference);
    return false;
  }
}
