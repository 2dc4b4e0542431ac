/*
 * Part of the small replacement for the HTTP client library the product inlines: turns a value
 * into another (a response body into an object, an object into a request body).
 */
package renritra;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface ValueConverter<F, T> {
  T convert(F value) throws IOException;

  /** Makes converters for the types it knows; null for the others. */
  abstract class Factory {
    public ValueConverter<ResponseBody, ?> responseBodyConverter(
        Type type, Annotation[] annotations, RetrofitInstance retrofit) {
      return null;
    }

    public ValueConverter<?, RequestBody> requestBodyConverter(Type type,
        Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
        RetrofitInstance retrofit) {
      return null;
    }
  }
}
