/*
 * Reuses ViewActivity's behavior and overrides only the content view, supplying the fullscreen
 * layout.
 */
package com.qualadex.android.activity;

import com.qualadex.android.R;

public class FullscreenActivity extends ViewActivity {

    /******************************************************************************
     * UI
     *****************************************************************************/

    @Override
    public int getContentView() {
        return R.layout.activity_fullscreen;
    }
}
