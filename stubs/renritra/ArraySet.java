package renritra;

import java.util.Arrays;
import java.util.Objects;

/** Stands in for androidx.collection's ArraySet: distinct objects in an array, beside their hash codes. */
public class ArraySet {
    public static final int[] EMPTY_HASHES = new int[0];
    public static final Object[] EMPTY_ARRAY = new Object[0];

    public int[] hashes = EMPTY_HASHES;
    public Object[] array = EMPTY_ARRAY;
    public int count;

    public int indexOf(Object value) {
        int hash = Objects.hashCode(value);
        for (int i = 0; i < count; i++) {
            if (hashes[i] == hash && Objects.equals(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

    /** Adds value unless an equal one is held; returns whether it was added. */
    public boolean add(Object value) {
        if (indexOf(value) >= 0) {
            return false;
        }
        if (count == array.length) {
            hashes = Arrays.copyOf(hashes, Math.max(4, count * 2));
            array = Arrays.copyOf(array, hashes.length);
        }
        hashes[count] = Objects.hashCode(value);
        array[count++] = value;
        return true;
    }

    public Object removeAt(int index) {
        Object removed = array[index];
        count--;
        System.arraycopy(hashes, index + 1, hashes, index, count - index);
        System.arraycopy(array, index + 1, array, index, count - index);
        array[count] = null;
        return removed;
    }

    /** Drops the references that arrays no longer in use still hold. */
    public static void freeArrays(int[] hashes, Object[] array, int count) {
        Arrays.fill(array, 0, count, null);
    }
}
