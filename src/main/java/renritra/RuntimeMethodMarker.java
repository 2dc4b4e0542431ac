/*
 * Annotation for methods only, kept at run time so reflection can find the marked methods; it has
 * no elements.
 */
package renritra;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD}) @Retention(RetentionPolicy.RUNTIME) @Documented
public @interface RuntimeMethodMarker {

}
