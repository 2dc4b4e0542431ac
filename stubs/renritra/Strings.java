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

  /** From start (at t 0) towards end (at t 1): base + (end - start) * t. */
  public static float interpolate(float end, float start, float t, float base) {
    return base + (end - start) * t;
  }
}
