package renritra;

/** Stands in for the string concatenation helper the library copies call. */
public final class Strings {
    public static String concat(String prefix, Object value) {
        return prefix + value;
    }
}
