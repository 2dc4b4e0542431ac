/*
 * Part of the small replacement for the HTTP client library the product inlines: turns a value
 * into another (a response body into an object, an object into a request body).
 */
package renritra;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface ValueConverter<F, T> {
  T convert(F value) throws IOException;

  /** Makes converters for the types it knows; null for the others. */
  abstract class Factory {
    public ValueConverter<HttpResponseBody, ?> responseBodyConverter(
        Type type, Annotation[] annotations, RetrofitInstance retrofit) {
      return null;
    }

    public ValueConverter<?, HttpRequestBody> requestBodyConverter(Type type,
        Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
        RetrofitInstance retrofit) {
      return null;
    }
  }
}
