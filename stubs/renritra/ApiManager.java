package renritra;

/** Stands in for play-services-base's API manager; its client connection is what a call is executed on. */
public final class ApiManager {
    public static class ClientConnection<O> {
    }
}
