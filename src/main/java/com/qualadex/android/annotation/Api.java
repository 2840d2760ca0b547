/*
 * Kept at runtime so the sync code can read it from the asset class. Only path must be given, and
 * a resource counts as delta-synced unless deltas is false.
 */
package com.qualadex.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The backend resource an asset class is synced from: path under /api/v3/, the page size, extra
 * query parameters and whether the resource is fetched as deltas since the last sync.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Api {

    String path();

    int limit() default 0;

    String params() default "";

    boolean deltas() default true;
}
