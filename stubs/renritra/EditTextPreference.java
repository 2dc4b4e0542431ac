package renritra;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * Stands in for androidx.preference's EditTextPreference where its saved state is used from outside
 * the library, which keeps that state class package-private: the same preference, with a public
 * SavedState for its text that EditTextSavedStateCreator rebuilds.
 */
public class EditTextPreference extends androidx.preference.EditTextPreference {
    public EditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class SavedState extends Preference.BaseSavedState {
        @SuppressWarnings("unchecked")
        public static final Parcelable.Creator<SavedState> CREATOR = new EditTextSavedStateCreator();

        public String text;

        public SavedState(Parcel source) {
            super(source);
            text = source.readString();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(text);
        }
    }
}
