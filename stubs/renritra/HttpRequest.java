package renritra;

/** Stands in for OkHttp's Request in the HttpCodec signatures (no implementation calls into it). */
public class HttpRequest {
}
