package app.common.annotation.meta;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** A marker on a method; it has no behaviour. */
@Retention(RetentionPolicy.CLASS)
public @interface ManifestDownloader {
}
