package renritra;

import java.util.concurrent.ConcurrentSkipListMap;

public class SortedMapFactory implements InstanceFactory {
	public SortedMapFactory(FactoryProvider provider) {}

	@Override
	public Object construct() {
		// Each call returns a new, empty, thread-safe map kept in key order.
		return new ConcurrentSkipListMap<>();
	}
}
