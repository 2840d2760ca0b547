/*
 * Each call creates a fresh Gson that serializes the runtime subclass, keeping only @Expose fields
 * under their declared names.
 */
package com.qualadex.android.model.user;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;

/**
 * Base of the request bodies sent to the user resource: toString gives the JSON of the exposed
 * fields, which callers pass as the request body.
 */
public class BaseSerializer {

    @NonNull
    @Override
    public String toString() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }
}
