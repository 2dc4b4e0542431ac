package renritra;

import android.content.Context;

/**
 * Decodes nothing. The product hides some of its strings and status codes; this stand-in hands
 * every string and every code back unchanged, so a hidden name never matches a real one.
 */
public final class StringCodec {
  private StringCodec() {
  }

  public static String decode(String value) {
    return value;
  }

  public static int decodeStatus(Context context, int code) {
    return code;
  }
}
