/*
 * Map key pairing a value compared by reference with a name compared by equals; hashCode uses the
 * value's identity hash to stay consistent with that.
 */
package renritra;

public final class IdentityStringKey<L> {
	public L value;
	public String name;

	@Override
	public final boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof IdentityStringKey)) {
			return false;
		}
		IdentityStringKey<?> that = (IdentityStringKey) object;
		return this.value == that.value && this.name.equals(that.name);
	}

	@Override
	public final int hashCode() {
		return System.identityHashCode(this.value) * 31 + this.name.hashCode();
	}
}
