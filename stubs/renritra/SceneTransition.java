package renritra;

import androidx.collection.ArrayMap;

/** Stands in for the ArrayMap of names and views that fragment's shared-element transitions pass around; the served map does the work. */
public class SceneTransition<K, V> extends ArrayMap<K, V> {
}
