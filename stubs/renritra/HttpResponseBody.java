package renritra;

/** Stands in for OkHttp's ResponseBody in the HttpCodec signatures (HttpCodec calls no member of it). */
public abstract class HttpResponseBody {
}
