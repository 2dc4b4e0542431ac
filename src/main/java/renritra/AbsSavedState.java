package renritra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base class for saved state that wraps a parent's saved state.
 */
public abstract class AbsSavedState implements Parcelable {

    /**
     * Placeholder used in place of a missing super state.
     */
    public static final AbsSavedState EMPTY_STATE = new EmptySavedState();

    public final Parcelable superState;

    /**
     * Only for EMPTY_STATE itself, whose superState is null.
     */
    public AbsSavedState(EmptySavedState emptyState) {
        this.superState = null;
    }

    /**
     * null is rejected. EMPTY_STATE is stored as null, so it is written to the parcel as null.
     */
    public AbsSavedState(Parcelable superState) {
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = superState != EMPTY_STATE ? superState : null;
    }

    // Used by parcelable creation
    public AbsSavedState(Parcel in, ClassLoader loader) {
        Parcelable superState = in.readParcelable(loader);
        // A null read back becomes EMPTY_STATE, so EMPTY_STATE survives a write/read round trip.
        this.superState = superState != null ? superState : EMPTY_STATE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(superState, flags);
    }

    /**
     * Creator for AbsSavedState class.
     */
    public static final Parcelable.Creator<AbsSavedState> CREATOR = new SavedStateCreator();
}
