/*
 * Calls the fragments of the asset description screen make on their host: reading the asset list
 * and current position, moving that position, and reporting playback end, orientation requests and
 * votes back to it.
 */
package com.qualadex.android;

import androidx.annotation.NonNull;

import com.qualadex.android.model.AssetDescription;

import java.util.ArrayList;

/**
 * What the fragments of the asset description screen ask of the activity that pages through the
 * assets.
 */
public interface AssetDescriptionHostNotifications {

    @NonNull
    ArrayList<AssetDescription> getAllAssets();

    @NonNull
    AssetDescription getCurrentAsset();

    int getCurrentIndex();

    void setCurrentIndex(int index);

    /**
     * Playback of the current media ended.
     */
    void onFinished();

    void requestOrientation(int orientation);

    /**
     * Saves the user's up or down vote on the current asset.
     */
    void saveRating(boolean isVoteViewSelected, boolean isUpvoteView);
}
