/*
 * Part of the small replacement for the HTTP client library the product inlines: the REST client
 * PurchaseManager builds. It holds the OkHttp client, the base URL, the converters and the
 * executor answers are delivered on, and reads each service method once.
 */
package renritra;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class RetrofitInstance {
  public final OkHttpClient callFactory;
  public final HttpUrl baseUrl;
  public final List<ValueConverter.Factory> converterFactories;
  public final List<?> callAdapterFactories;
  public final Executor callbackExecutor;
  public final boolean validateEagerly;

  private final Map<Method, ServiceMethod> serviceMethodCache = new ConcurrentHashMap<>();

  public RetrofitInstance(OkHttpClient callFactory, HttpUrl baseUrl,
      List<ValueConverter.Factory> converterFactories, List<?> callAdapterFactories,
      Executor callbackExecutor, boolean validateEagerly) {
    this.callFactory = callFactory;
    this.baseUrl = baseUrl;
    this.converterFactories = converterFactories;
    this.callAdapterFactories = callAdapterFactories;
    this.callbackExecutor = callbackExecutor;
    this.validateEagerly = validateEagerly;
  }

  public ServiceMethod loadServiceMethod(Method method) {
    return serviceMethodCache.computeIfAbsent(method, m -> new ServiceMethod(this, m));
  }

  public ValueConverter<ResponseBody, ?> responseBodyConverter(Type type,
      Annotation[] annotations) {
    // Only the factories passed in are asked, with none built in; Retrofit's Builder puts its
    // built-in converters first, which take ResponseBody and Void bodies.
    for (ValueConverter.Factory factory : converterFactories) {
      ValueConverter<ResponseBody, ?> converter =
          factory.responseBodyConverter(type, annotations, this);
      if (converter != null) {
        return converter;
      }
    }
    throw new IllegalArgumentException("No response converter for " + type);
  }

  public ValueConverter<?, RequestBody> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations) {
    for (ValueConverter.Factory factory : converterFactories) {
      ValueConverter<?, RequestBody> converter = factory.requestBodyConverter(type,
          parameterAnnotations, methodAnnotations, this);
      if (converter != null) {
        return converter;
      }
    }
    throw new IllegalArgumentException("No request converter for " + type);
  }
}
