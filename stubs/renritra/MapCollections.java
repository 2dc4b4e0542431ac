package renritra;

import java.util.Map;

/** Stands in for androidx.collection's MapCollections: the index-based calls through which a collection's contents are seen. */
public abstract class MapCollections {
    public abstract int size();

    public abstract Object get(int index, int offset);

    public abstract int indexOf(Object key);

    public abstract int indexOfValue(Object value);

    public abstract Map asMap();

    public abstract void add(Object key, Object value);

    public abstract Object set(int index, Object value);

    public abstract void remove(int index);

    public abstract void clear();
}
