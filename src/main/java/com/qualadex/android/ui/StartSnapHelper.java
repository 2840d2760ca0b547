/*
 * Configures GravitySnapHelper for the start edge; Gravity.START follows layout direction, so
 * right-to-left lists snap to their right edge.
 */
package com.qualadex.android.ui;

import android.view.Gravity;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

/**
 * Snaps a horizontal list so that the item nearest its start edge settles flush with that edge.
 */
public class StartSnapHelper extends GravitySnapHelper {

    public StartSnapHelper() {
        super(Gravity.START);
    }
}
