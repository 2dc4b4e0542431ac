/*
 * Part of the small replacement for the HTTP client library the product inlines: a service method
 * sent as POST to this path, resolved against the base URL.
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
public @interface PostPath {
  String value();
}
