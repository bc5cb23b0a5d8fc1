package shared.annotation.nullness.meta;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a parameter that must not be null. */
@Retention(RetentionPolicy.CLASS)
public @interface NonNullReturn {
}
