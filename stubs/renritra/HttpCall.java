/*
 * Part of the small replacement for the HTTP client library the product inlines: one call of a
 * service method, sent through OkHttp; the answer goes through ExecutorCallback to the callback
 * executor.
 */
package renritra;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpCall<T> implements CancelableCall<T> {
  public final Executor callbackExecutor;
  /** OkHttp's call, made when the call is enqueued. */
  public Call delegate;

  private final ServiceMethod serviceMethod;
  private final Object[] args;
  private boolean executed;
  private volatile boolean canceled;

  HttpCall(ServiceMethod serviceMethod, Object[] args) {
    this.serviceMethod = serviceMethod;
    this.args = args;
    this.callbackExecutor = serviceMethod.retrofit.callbackExecutor;
  }

  /**
   * A null callback is not rejected here, unlike Retrofit's call, which throws
   * NullPointerException at once.
   */
  @Override
  public void enqueue(Callback<T> callback) {
    synchronized (this) {
      if (executed) {
        throw new IllegalStateException("Already executed.");
      }
      executed = true;
    }
    final ExecutorCallback<T> handler = new ExecutorCallback<>(this, callback);
    try {
      delegate = serviceMethod.retrofit.callFactory.newCall(serviceMethod.toRequest(args));
    } catch (IOException | RuntimeException e) {
      handler.onFailure(this, e);
      return;
    }
    if (canceled) {
      delegate.cancel();
    }
    delegate.enqueue(new okhttp3.Callback() {
      @Override
      public void onResponse(Call call, Response raw) {
        CallResponse<T> response;
        try {
          ResponseBody body = raw.body();
          // Every successful answer goes through the converter here, codes 204 and 205 included.
          // Retrofit instead closes the body for those two codes and answers with a null body
          // without converting.
          if (raw.isSuccessful()) {
            response = new CallResponse<>(raw.code(),
                (T) serviceMethod.responseConverter.convert(body), null);
          } else {
            response = new CallResponse<>(raw.code(), null, Utils.buffer(body));
            body.close();
          }
        } catch (IOException | RuntimeException e) {
          handler.onFailure(HttpCall.this, e);
          return;
        }
        handler.onResponse(HttpCall.this, response);
      }

      @Override
      public void onFailure(Call call, IOException error) {
        handler.onFailure(HttpCall.this, error);
      }
    });
  }

  @Override
  public void cancel() {
    canceled = true;
    Call call = delegate;
    if (call != null) {
      call.cancel();
    }
  }

  @Override
  public CancelableCall<T> clone() {
    return new HttpCall<>(serviceMethod, args);
  }

  @Override
  public synchronized boolean isExecuted() {
    return executed;
  }
}
