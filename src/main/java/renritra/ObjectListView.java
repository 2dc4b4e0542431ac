package renritra;

import java.util.Map;

public class ObjectListView extends CollectionView {
  public final ObjectArrayList list;

  public ObjectListView(ObjectArrayList objectArrayList) {
    this.list = objectArrayList;
  }

  @Override
  public int indexOf(Object obj) {
    return this.list.indexOf(obj);
  }

  @Override
  public Object get(int i, int offset) {
    // Reads the backing array directly; offset is not used.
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
    ObjectArrayList objectArrayList = this.list;
    int count = objectArrayList.count;
    // Skipped at count 0, so the shared empty arrays are never passed to freeArrays.
    if (count != 0) {
      ObjectArrayList.freeArrays(objectArrayList.hashes, objectArrayList.array, count);
      objectArrayList.hashes = ObjectArrayList.EMPTY_HASHES;
      objectArrayList.array = ObjectArrayList.EMPTY_ARRAY;
      objectArrayList.count = 0;
    }
  }
}
