/*
 * Offers null-tolerant equality and a builder for strings like Name{a=1, b=2}: add collects
 * tag=value parts, and toString joins them with commas inside braces after the simple class name.
 */
package renritra;

import java.util.ArrayList;
import java.util.List;

public final class ObjectHelper {
	public static boolean equal(Object a, Object b) {
		// Two nulls count as equal; a null first argument with a non-null second argument is
		// unequal.
		return a == b || (a != null && a.equals(b));
	}

	public static final class ToStringHelper {
		public final Object instance;
		public final List<String> parts;

		public ToStringHelper(Object instance, HelperKey key) {
			Checks.notNull(instance);
			this.instance = instance;
			this.parts = new ArrayList<String>();
		}

		public final ToStringHelper add(String tag, Object value) {
			Checks.notNull(tag);
			this.parts.add(tag + "=" + value);
			return this;
		}

		@Override
		public final String toString() {
			StringBuilder sb = new StringBuilder(100).append(this.instance.getClass().getSimpleName()).append('{');
			int i = 0;
			for(int n = this.parts.size(); i < n; ++i) {
				sb.append(this.parts.get(i));
				if (i < n - 1) {
					sb.append(", ");
				}
			}
			sb.append('}');
			return sb.toString();
		}
	}
}
