/*
 * Callbacks each fragment of the asset description screen implements, so that the screen can tell
 * it what changed.
 */
package com.qualadex.android;

/**
 * What the asset description screen tells the fragments it shows when the current asset's data
 * changes or the screen closes.
 */
public interface AssetDescriptionChildNotifications {

    void assetViewsUpdated();

    void contentSourceUpdated();

    void indexUpdated();

    void notifyFinish();

    void ratingUpdated();
}
