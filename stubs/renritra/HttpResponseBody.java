/*
 * Part of the small replacement for the HTTP client library the product inlines: the body of an
 * answer, handed on to OkHttp's ResponseBody.
 */
package renritra;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.ResponseBody;

public class HttpResponseBody implements Closeable {
  public final ResponseBody body;

  public HttpResponseBody(ResponseBody body) {
    this.body = body;
  }

  public String string() throws IOException {
    return body.string();
  }

  @Override
  public void close() {
    body.close();
  }
}
