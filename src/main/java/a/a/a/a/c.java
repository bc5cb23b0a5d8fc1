package a.a.a.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a method result or parameter that may be null. */
@Retention(RetentionPolicy.CLASS)
public @interface c {
}
