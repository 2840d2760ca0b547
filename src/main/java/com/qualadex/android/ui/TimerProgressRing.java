/*
 * Reuses ProgressRing's measuring and drawing and changes only how progress becomes a sweep, on a
 * 0 to 1 scale instead of percent.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The ring of a countdown: its progress is the share of the time left (0.0 to 1.0), drawn
 * counterclockwise from twelve o'clock so that the ring empties as time runs out.
 */
public class TimerProgressRing extends ProgressRing {

    public TimerProgressRing(@NonNull Context context) {
        this(context, null);
    }

    public TimerProgressRing(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0.25 gives -90, a quarter ring from twelve to nine o'clock; values above 1 give a full ring
     * and values below 0 give none.
     */
    @Override
    protected float getDegrees(float progress) {
        // A negative sweep runs counterclockwise.
        return -360f * Math.max(0f, Math.min(progress, 1f));
    }
}
