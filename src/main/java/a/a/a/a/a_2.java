package a.a.a.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a parameter that must not be null. */
@Retention(RetentionPolicy.CLASS)
public @interface a_2 {
}
