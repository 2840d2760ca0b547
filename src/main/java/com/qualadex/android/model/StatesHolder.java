/*
 * Gson writes the exposed user_quiz_asset field under that same name as the body's key.
 */
package com.qualadex.android.model;

import com.google.gson.annotations.Expose;

/**
 * Request body that nests a state under the top-level key the backend expects for its model.
 */
public class StatesHolder {

    @Expose
    public UserQuizAsset user_quiz_asset;
}
