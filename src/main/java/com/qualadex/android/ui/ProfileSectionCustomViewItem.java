/*
 * Hosts a layout chosen at run time as a profile row; callers call setCustomLayout and then look
 * up the inflated views on the row itself.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A profile row whose content is a layout of the caller's choosing; its views are then found with
 * findViewById on the row.
 */
public class ProfileSectionCustomViewItem extends FrameLayout {

    public ProfileSectionCustomViewItem(@NonNull Context context) {
        this(context, null);
    }

    public ProfileSectionCustomViewItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the row's content with the given layout.
     */
    public void setCustomLayout(@LayoutRes int layoutResId) {
        // Clearing first makes a second call replace the content instead of stacking both layouts
        // in the frame.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
    }
}
