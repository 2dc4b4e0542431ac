/*
 * Adapts an ArraySet to MapCollections by treating each element as both its own key and its own
 * value. Key and value lookups both use the set's indexOf, reads come straight from its array, and
 * removal and insertion go to removeAt and add. The map-only calls set and asMap throw
 * UnsupportedOperationException.
 */
package renritra;

import java.util.Map;

/** The MapCollections of an ArraySet: the set's contents seen through index-based calls. */
public class ArraySetCollections extends MapCollections {
  public final ArraySet list;

  public ArraySetCollections(ArraySet arraySet) {
    this.list = arraySet;
  }

  @Override
  public int indexOf(Object obj) {
    return this.list.indexOf(obj);
  }

  @Override
  public Object get(int i, int offset) {
    // Key and value of entry i are the same element, so offset does not change the result.
    return this.list.array[i];
  }

  @Override
  public Object set(int i, Object obj) {
    throw new UnsupportedOperationException("not a map");
  }

  @Override
  public void remove(int i) {
    this.list.removeAt(i);
  }

  @Override
  public void add(Object obj, Object unused) {
    // The value argument is dropped, since the element is its own value.
    this.list.add(obj);
  }

  @Override
  public int indexOfValue(Object obj) {
    return this.list.indexOf(obj);
  }

  @Override
  public Map asMap() {
    throw new UnsupportedOperationException("not a map");
  }

  @Override
  public int size() {
    return this.list.count;
  }

  @Override
  public void clear() {
    ArraySet arraySet = this.list;
    int count = arraySet.count;
    // With count 0 nothing is handed to freeArrays and the fields are left as they are.
    if (count != 0) {
      ArraySet.freeArrays(arraySet.hashes, arraySet.array, count);
      arraySet.hashes = ArraySet.EMPTY_HASHES;
      arraySet.array = ArraySet.EMPTY_ARRAY;
      arraySet.count = 0;
    }
  }
}
