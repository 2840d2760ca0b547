package com.qualadex.android;

/**
 * Tells a screen that a change it started (such as disabling a catalog add-on) has finished, so it
 * can load its data again.
 */
public interface Callback {

    /**
     * @param loaded true once the change is saved; false leaves the screen's data as it is.
     */
    void onCompleted(boolean loaded);
}
