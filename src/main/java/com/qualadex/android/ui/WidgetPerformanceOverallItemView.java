/*
 * Inflates a statistic card through view binding and fills it in one setData call from resource
 * ids, a key and an already formatted value.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.qualadex.android.databinding.PerformanceOverallItemViewBinding;

/**
 * One statistic of the overall performance widget: a title, its value, and an icon on a card of
 * the statistic's colour.
 */
public class WidgetPerformanceOverallItemView extends FrameLayout {

    private final PerformanceOverallItemViewBinding mBinding;

    public WidgetPerformanceOverallItemView(@NonNull Context context) {
        this(context, null);
    }

    public WidgetPerformanceOverallItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mBinding = PerformanceOverallItemViewBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * Shows one statistic.
     *
     * @param key   names the statistic; the view is tagged with it so it can be found again.
     * @param title the statistic's title.
     * @param icon  the statistic's icon.
     * @param color the colour of the icon's card.
     * @param value the formatted value.
     * @return this view, so that it can be added in the same expression.
     */
    @NonNull
    public WidgetPerformanceOverallItemView setData(@NonNull String key, @StringRes int title, @DrawableRes int icon,
                                                   @ColorRes int color, @Nullable String value) {
        // findViewWithTag(key) on an ancestor can then locate this card again, for example to
        // update its value.
        setTag(key);
        mBinding.cardTitle.setText(title);
        mBinding.cardValue.setText(value);
        mBinding.itemCardIcon.setImageResource(icon);
        // The colour resource is first resolved to a colour value, because the card's background
        // setter takes a colour, not a resource id.
        mBinding.itemCardColor.setCardBackgroundColor(ContextCompat.getColor(getContext(), color));
        // Screen readers announce the title and the value together, as title, colon, value.
        mBinding.getRoot().setContentDescription(getContext().getString(title) + ": " + value);
        return this;
    }
}
