/*
 * Kept at runtime and allowed only on types; type has no default, so every use must name one.
 */
package com.qualadex.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The type name an asset class goes by in polymorphic columns (asset_type, bookmarkable_type, ...).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AssetType {

    String type();
}
