/*
 * A clickable text span that hands each click to a supplied listener and, before each draw, sets
 * the paint's link color from a color resource resolved through the stored context, then lets the
 * base class apply its link styling.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.qualadex.android.R;

/**
 * Custom {@link ClickableSpan} that has more convenient constructor and only requires an
 * {@link View.OnClickListener} to function.
 *
 */
public class CustomClickableSpan extends ClickableSpan {

    @NonNull
    private final Context mContext;
    @ColorRes
    private final int mLinkColor;
    @NonNull
    private final View.OnClickListener mOnClickListener;

    public CustomClickableSpan(@NonNull final Context context, @NonNull final View.OnClickListener onClickListener) {
        // With no color given, the floater_two color resource is used for the link.
        this(context, R.color.floater_two, onClickListener);
    }

    public CustomClickableSpan(@NonNull final Context context, @ColorRes final int linkColor, @NonNull final View.OnClickListener onClickListener) {
        mContext = context;
        mLinkColor = linkColor;
        mOnClickListener = onClickListener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        mOnClickListener.onClick(widget);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.linkColor = ContextCompat.getColor(mContext, mLinkColor);
        // The color must be set before the base call, because ClickableSpan.updateDrawState reads
        // ds.linkColor to color the text and also turns on underlining.
        super.updateDrawState(ds);
    }

}
