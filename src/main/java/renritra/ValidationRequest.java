package renritra;

import java.util.LinkedHashMap;

/**
 * The body of the purchase validation call: the purchase's receipt JSON and its signature, sent
 * as a JSON object.
 */
public class ValidationRequest extends LinkedHashMap<String, String> {
  public void set(String key, String value) {
    put(key, value);
  }
}
