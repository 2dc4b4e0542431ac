/*
 * Part of the small replacement for the HTTP client library the product inlines: the body of a
 * request, handed on to OkHttp's RequestBody.
 */
package renritra;

import okhttp3.RequestBody;

public class HttpRequestBody {
  public final RequestBody body;

  public HttpRequestBody(RequestBody body) {
    this.body = body;
  }
}
