package renritra;

/** Stands in for Retrofit's Callback in CancelableCall.enqueue (the library copies call no member of it). */
public interface Callback<T> {
}
