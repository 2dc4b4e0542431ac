/*
 * Support for the library copies the product inlines: string joining.
 */
package renritra;

public final class Strings {
  private Strings() {
  }

  public static String concat(String prefix, Object value) {
    return prefix + value;
  }

  public static String concat(StringBuilder builder, String first, String second) {
    return builder.append(first).append(second).toString();
  }
}
