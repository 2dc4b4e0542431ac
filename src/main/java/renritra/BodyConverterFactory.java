/*
 * Supplies converters for raw bodies: responses typed as ResponseBody, Void or Kotlin Unit, and
 * request values whose raw type is assignable to RequestBody. responseBodyConverter chooses by
 * exact type and returns null for every other type. requestBodyConverter matches on the raw type.
 * The Void and Unit converters close the body and discard its content. The buffering converter
 * returns a copy and closes the original. The streaming and request converters return their input
 * unchanged.
 */
package renritra;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import kotlin.Unit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Provides converters for the following body types:
 *
 * <ul>
 * <li>{@code ResponseBody}
 * <li>{@code Void}
 * <li>{@code RequestBody}
 * <li>{@code Unit}
 * </ul>
 */
public final class BodyConverterFactory extends ValueConverter.Factory {
    /**
     * Cleared the first time Unit.class cannot be loaded, so later calls skip the Unit check
     * instead of failing again.
     */
    public boolean checkForKotlinUnit = true;

    @Override
    public ValueConverter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, RetrofitInstance retrofit) {
        if (type == ResponseBody.class) {
            // With Streaming the body is passed through still open. Otherwise it is buffered
            // and the original is closed.
            return Utils.isAnnotationPresent(annotations, Streaming.class)
                    ? StreamingResponseBodyConverter.INSTANCE
                    : BufferingResponseBodyConverter.INSTANCE;
        }
        if (type == Void.class) {
            return VoidResponseBodyConverter.INSTANCE;
        }
        // Referencing Unit.class throws NoClassDefFoundError when Kotlin is absent at runtime;
        // catching it lets Void and ResponseBody keep working without Kotlin.
        if (checkForKotlinUnit) {
            try {
                if (type == Unit.class) {
                    return UnitResponseBodyConverter.INSTANCE;
                }
            } catch (NoClassDefFoundError ignored) {
                checkForKotlinUnit = false;
            }
        }
        // Null means this factory has no converter for the given type.
        return null;
    }

    @Override
    public ValueConverter<?, RequestBody> requestBodyConverter(
            Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            RetrofitInstance retrofit) {
        // Raw-type check, so subclasses of RequestBody match too. They pass through unchanged.
        if (RequestBody.class.isAssignableFrom(Utils.getRawType(type))) {
            return RequestBodyConverter.INSTANCE;
        }
        return null;
    }

    static final class VoidResponseBodyConverter implements ValueConverter<ResponseBody, Void> {
        public static final VoidResponseBodyConverter INSTANCE = new VoidResponseBodyConverter();

        public VoidResponseBodyConverter() {}

        @Override
        public Void convert(ResponseBody value) {
            // Nothing is read, but the body is still closed so its underlying resource is
            // released.
            value.close();
            return null;
        }
    }

    static final class UnitResponseBodyConverter implements ValueConverter<ResponseBody, Unit> {
        public static final UnitResponseBodyConverter INSTANCE = new UnitResponseBodyConverter();

        public UnitResponseBodyConverter() {}

        @Override
        public Unit convert(ResponseBody value) {
            value.close();
            return Unit.INSTANCE;
        }
    }

    static final class RequestBodyConverter implements ValueConverter<RequestBody, RequestBody> {
        public static final RequestBodyConverter INSTANCE = new RequestBodyConverter();

        public RequestBodyConverter() {}

        @Override
        public RequestBody convert(RequestBody value) {
            return value;
        }
    }

    static final class StreamingResponseBodyConverter implements ValueConverter<ResponseBody, ResponseBody> {
        public static final StreamingResponseBodyConverter INSTANCE = new StreamingResponseBodyConverter();

        public StreamingResponseBodyConverter() {}

        @Override
        public ResponseBody convert(ResponseBody value) {
            return value;
        }
    }

    static final class BufferingResponseBodyConverter implements ValueConverter<ResponseBody, ResponseBody> {
        public static final BufferingResponseBodyConverter INSTANCE = new BufferingResponseBodyConverter();

        public BufferingResponseBodyConverter() {}

        @Override
        public ResponseBody convert(ResponseBody value) {
            try {
                // The buffered copy is what callers get; the finally block closes the original
                // whether buffering returns or throws.
                return Utils.buffer(value);
            } finally {
                value.close();
            }
        }
    }

    static final class ToStringConverter implements ValueConverter<Object, String> {
        public static final ToStringConverter INSTANCE = new ToStringConverter();

        public ToStringConverter() {}

        @Override
        public String convert(Object value) {
            // toString is called directly, so a null value throws NullPointerException.
            return value.toString();
        }
    }
}
