package renritra;

import java.util.List;

/** Stands in for Lottie's BaseAnimatableValue: a property's keyframes, each call making a new animation over them. */
public abstract class ListBackedValue<V, O> {
    public final List<ValueEntry<V>> entries;

    public ListBackedValue(List<ValueEntry<V>> entries) {
        this.entries = entries;
    }

    public abstract ValueSequence<V, O> createSequence();
}
