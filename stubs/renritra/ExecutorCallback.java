/*
 * Part of the small replacement for the HTTP client library the product inlines: takes a call's
 * answer or failure from OkHttp's thread and delivers it on the call's callback executor.
 */
package renritra;

public class ExecutorCallback<T> implements Callback<T> {
  public final HttpCall<T> call;
  public final Callback<T> callback;

  public ExecutorCallback(HttpCall<T> call, Callback<T> callback) {
    this.call = call;
    this.callback = callback;
  }

  @Override
  public void onResponse(CancelableCall<T> source, CallResponse<T> response) {
    call.callbackExecutor.execute(new CallResultNotifier(this, response));
  }

  @Override
  public void onFailure(CancelableCall<T> source, Throwable error) {
    call.callbackExecutor.execute(new FailureDispatcher(this, error));
  }
}
