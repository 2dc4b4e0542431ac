/*
 * Part of the small replacement for the HTTP client library the product inlines: an answer, with
 * its HTTP code and either the converted body (2xx) or the raw error body.
 */
package renritra;

import okhttp3.ResponseBody;

public final class CallResponse<T> {
  public final int code;
  public final ResponseBody errorBody;
  private final T body;

  public CallResponse(int code, T body, ResponseBody errorBody) {
    this.code = code;
    this.body = body;
    this.errorBody = errorBody;
  }

  public T body() {
    return body;
  }

  public boolean isSuccessful() {
    return code >= 200 && code < 300;
  }
}
