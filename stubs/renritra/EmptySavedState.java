package renritra;

/** Stands in for the anonymous empty state behind customview's AbsSavedState.EMPTY_STATE: it wraps no parent state. */
public final class EmptySavedState extends AbsSavedState {
    public EmptySavedState() {
        super((EmptySavedState) null);
    }
}
