/*
 * Stacks rows under an optional title: the constructor inflates a layout holding a title view and
 * a row container, and callers then set the title and append rows one at a time. hasItems lets a
 * caller tell an empty section from a filled one once the rows are added.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.R;

/**
 * A group of rows on the profile screen under an optional title.
 */
public class ProfileSection extends LinearLayout {

    private final TextView mTitle;

    private final ViewGroup mItems;

    public ProfileSection(@NonNull Context context) {
        this(context, null);
    }

    public ProfileSection(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this view as root and attaching on makes the layout's views children of
        // the section, which is why the two lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.profile_section, this, true);
        mTitle = findViewById(R.id.profile_section_title);
        mItems = findViewById(R.id.profile_section_items);
    }

    /**
     * Sets the title above the rows; an empty title hides it.
     */
    public void setTitle(@Nullable String title) {
        mTitle.setText(title);
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * Adds a row below the rows added before.
     */
    public void addItem(@NonNull View item) {
        // Each row spans the container's width and is as tall as its own content; rows appear in
        // the order of the calls.
        mItems.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Whether any row was added.
     */
    public boolean hasItems() {
        return mItems.getChildCount() > 0;
    }
}
