/*
 * Declares a memberless marker annotation that is kept at runtime for reflection.
 */
package serialization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Retained {
}
