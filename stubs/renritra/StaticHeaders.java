/*
 * Part of the small replacement for the HTTP client library the product inlines: fixed request
 * headers of a service method, each "Name: value".
 */
package renritra;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface StaticHeaders {
  String[] value();
}
