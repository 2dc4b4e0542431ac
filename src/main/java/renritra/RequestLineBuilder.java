/*
 * Builds an HTTP request target from a URL: the encoded path, followed by "?" and the encoded
 * query when there is one, so path /a/b with query x=1 gives /a/b?x=1.
 */
package renritra;

import okhttp3.HttpUrl;

public final class RequestLineBuilder {
  public static String get(HttpUrl httpUrl) {
    String path = httpUrl.encodedPath();
    String query = httpUrl.encodedQuery();
    if (query != null) {
      return path + "?" + query;
    }
    return path;
  }
}
