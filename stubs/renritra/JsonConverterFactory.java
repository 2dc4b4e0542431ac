/*
 * Part of the small replacement for the HTTP client library the product inlines: JSON bodies both
 * ways, handed on to Gson.
 */
package renritra;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class JsonConverterFactory extends ValueConverter.Factory {
  private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

  private final Gson gson;

  public JsonConverterFactory(Gson gson) {
    this.gson = gson;
  }

  @Override
  public ValueConverter<ResponseBody, ?> responseBodyConverter(
      Type type, Annotation[] annotations, RetrofitInstance retrofit) {
    final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return value -> {
      try {
        // Reads the body as one string with no end-of-document check; Retrofit's Gson converter
        // throws when content follows the JSON.
        return adapter.fromJson(value.string());
      } finally {
        value.close();
      }
    };
  }

  @Override
  public ValueConverter<?, RequestBody> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
      RetrofitInstance retrofit) {
    final TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
    return value -> RequestBody.create(JSON, adapter.toJson(value));
  }
}
