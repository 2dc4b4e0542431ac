/*
 * Gson object constructor that returns a new, empty ConcurrentSkipListMap, which keeps its keys
 * sorted, on every construct call.
 */
package renritra;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.concurrent.ConcurrentSkipListMap;

public class SortedMapFactory implements ObjectConstructor {
	public SortedMapFactory(ConstructorConstructor provider) {}

	@Override
	public Object construct() {
		return new ConcurrentSkipListMap<>();
	}
}
