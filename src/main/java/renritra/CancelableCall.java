/*
 * Generic asynchronous call that can be enqueued with a callback, canceled, cloned and checked for
 * execution.
 */
package renritra;

public interface CancelableCall<T> extends Cloneable {
  void enqueue(Callback<T> callback);

  void cancel();

  CancelableCall<T> clone();

  boolean isExecuted();
}
