/*
 * Part of the small replacement for the HTTP client library the product inlines: one service
 * method read from its annotations (@PostPath, @StaticHeaders, @BodyParam) and return type, and
 * the OkHttp request it makes from the arguments.
 */
package renritra;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class ServiceMethod {
  final RetrofitInstance retrofit;
  final ValueConverter<ResponseBody, ?> responseConverter;
  private final String path;
  private final Headers headers;
  private final int bodyIndex;
  private final ValueConverter<Object, RequestBody> bodyConverter;

  ServiceMethod(RetrofitInstance retrofit, Method method) {
    this.retrofit = retrofit;
    // Only a @PostPath method returning CancelableCall is accepted, whereas Retrofit takes any
    // HTTP method annotation and any return type a call adapter can handle.
    PostPath post = method.getAnnotation(PostPath.class);
    if (post == null || !(method.getGenericReturnType() instanceof ParameterizedType)
        || method.getReturnType() != CancelableCall.class) {
      throw new IllegalArgumentException(
          "Service methods need @PostPath and return CancelableCall<T>: " + method);
    }
    path = post.value();
    Headers.Builder headerLines = new Headers.Builder();
    StaticHeaders staticHeaders = method.getAnnotation(StaticHeaders.class);
    if (staticHeaders != null) {
      for (String line : staticHeaders.value()) {
        headerLines.add(line);
      }
    }
    headers = headerLines.build();
    Type responseType =
        ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
    responseConverter = retrofit.responseBodyConverter(responseType, method.getAnnotations());
    int index = -1;
    ValueConverter<?, RequestBody> converter = null;
    Annotation[][] parameterAnnotations = method.getParameterAnnotations();
    // Parameters without @BodyParam are skipped, and a later @BodyParam replaces an earlier one;
    // Retrofit throws in both cases.
    for (int i = 0; i < parameterAnnotations.length; i++) {
      if (Utils.isAnnotationPresent(parameterAnnotations[i], BodyParam.class)) {
        index = i;
        converter = retrofit.requestBodyConverter(method.getGenericParameterTypes()[i],
            parameterAnnotations[i], method.getAnnotations());
      }
    }
    bodyIndex = index;
    bodyConverter = (ValueConverter<Object, RequestBody>) converter;
  }

  public CancelableCall<?> invoke(Object[] args) {
    return new HttpCall<>(this, args);
  }

  Request toRequest(Object[] args) throws IOException {
    RequestBody body = bodyIndex < 0
        ? RequestBody.create(null, new byte[0])
        : bodyConverter.convert(args[bodyIndex]);
    return new Request.Builder()
        .url(retrofit.baseUrl.resolve(path))
        .headers(headers)
        .post(body)
        .build();
  }
}
