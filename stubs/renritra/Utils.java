/*
 * Part of the small replacement for the HTTP client library the product inlines: type and body
 * helpers of the converters.
 */
package renritra;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

import okhttp3.ResponseBody;

public final class Utils {
  private Utils() {
  }

  public static boolean isAnnotationPresent(Annotation[] annotations,
      Class<? extends Annotation> type) {
    for (Annotation annotation : annotations) {
      if (type.isInstance(annotation)) {
        return true;
      }
    }
    return false;
  }

  public static Class<?> getRawType(Type type) {
    if (type instanceof Class<?>) {
      return (Class<?>) type;
    }
    if (type instanceof ParameterizedType) {
      return (Class<?>) ((ParameterizedType) type).getRawType();
    }
    if (type instanceof GenericArrayType) {
      Type component = ((GenericArrayType) type).getGenericComponentType();
      return java.lang.reflect.Array.newInstance(getRawType(component), 0).getClass();
    }
    if (type instanceof TypeVariable) {
      return Object.class;
    }
    if (type instanceof WildcardType) {
      return getRawType(((WildcardType) type).getUpperBounds()[0]);
    }
    throw new IllegalArgumentException("Unexpected type: " + type);
  }

  /** Reads the whole body into memory, so the copy outlives the connection. */
  public static ResponseBody buffer(ResponseBody value) {
    try {
      return ResponseBody.create(value.contentType(), value.bytes());
    } catch (IOException e) {
      // Retrofit's buffer throws the IOException itself; here it escapes unchecked, past callers
      // that catch IOException.
      throw new UncheckedIOException(e);
    }
  }
}
