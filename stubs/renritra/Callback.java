/*
 * Part of the small replacement for the HTTP client library the product inlines: told of a call's
 * answer or failure.
 */
package renritra;

public interface Callback<T> {
  void onResponse(CancelableCall<T> call, CallResponse<T> response);

  void onFailure(CancelableCall<T> call, Throwable error);
}
