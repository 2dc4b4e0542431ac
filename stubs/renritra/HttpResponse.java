package renritra;

/** Stands in for OkHttp's Response and its Builder in the HttpCodec signatures (no implementation calls into them). */
public class HttpResponse {
    public static class Builder {
    }
}
