package renritra;

/** Stands in for Retrofit's CompletableFutureCallAdapterFactory; its adapter is only the type CancelableCallFuture is built with. */
public final class FutureCallAdapters {
    public static final class ResponseCallAdapter {
    }
}
