package renritra;

/** Stands in for play-services-basement's Preconditions: a null reference fails at once. */
public final class Checks {
    public static <T> T notNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
