/*
 * Builds one profile row and wires its taps to an ItemNotification. setNotification decides which
 * end widgets show and installs the listeners; setProgressbar and setSwitchState can be called
 * before or after it. The switch always reports through one fixed listener that forwards to
 * mSwitchListener, so setSwitchState can silence it by clearing that field for the length of one
 * setChecked call. The arrow's wanted visibility is kept in mShowArrow, because the arrow view
 * itself is hidden while the spinner shows.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.qualadex.android.R;

/**
 * A profile row: a text with an optional description, and on its end an optional progress spinner,
 * info icon, switch and arrow. What a tap does is told to an {@link ItemNotification}.
 */
public class ProfileSectionDefaultItem extends LinearLayout {

    /**
     * Receives the taps on a row.
     */
    public interface ItemNotification {

        /**
         * The row was tapped (only for rows set up as clickable).
         */
        void onItemSelected(@NonNull ProfileSectionDefaultItem item);

        /**
         * The row's switch was turned on or off.
         */
        void onSwitchSelected(boolean state);

        /**
         * The row's info icon was tapped.
         */
        void onInfoSelected();
    }

    private final TextView mText;
    private final TextView mDescription;
    private final ProgressBar mProgressBar;
    private final ImageView mInfo;
    private final CompoundButton mSwitch;
    private final ImageView mArrow;

    /**
     * Whether the arrow shows while no progress is shown.
     */
    private boolean mShowArrow;

    /**
     * Forwards switch changes to the notification; cleared while the state is set in code.
     */
    @Nullable
    private CompoundButton.OnCheckedChangeListener mSwitchListener;

    public ProfileSectionDefaultItem(@NonNull Context context) {
        this(context, null);
    }

    public ProfileSectionDefaultItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The row is never shorter than the progress ring's default size, however short its text.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.progress_ring_default_size));
        int padding = getResources().getDimensionPixelSize(R.dimen.global_padding);
        int paddingSmall = getResources().getDimensionPixelSize(R.dimen.global_padding_small);
        // Horizontal padding is the full global padding and vertical padding the small one, on
        // both edges.
        setPadding(padding, paddingSmall, padding, paddingSmall);

        LayoutInflater.from(context).inflate(R.layout.profile_section_default_item, this, true);
        mText = findViewById(R.id.profile_item_text);
        mDescription = findViewById(R.id.profile_item_description);
        mProgressBar = findViewById(R.id.profile_item_progress);
        mInfo = findViewById(R.id.profile_item_info);
        mSwitch = findViewById(R.id.profile_item_switch);
        mArrow = findViewById(R.id.profile_item_arrow);
    }

    public void setText(@Nullable String text) {
        mText.setText(text);
    }

    /**
     * Sets the line under the text; an empty description hides it.
     */
    public void setDescription(@Nullable String description) {
        mDescription.setText(description);
        mDescription.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
    }

    /**
     * Colours the text.
     */
    public void setCustomColor(@ColorRes int colorResId) {
        mText.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }

    /**
     * Shows a spinner in place of the arrow while the row's action runs.
     */
    public void setProgressbar(boolean visible) {
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The arrow comes back only if setNotification asked for it: with showArrow true,
        // setProgressbar(true) shows the spinner and hides the arrow, and setProgressbar(false)
        // shows the arrow again; with showArrow false the arrow stays gone either way.
        mArrow.setVisibility(mShowArrow && !visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the switch without telling the notification.
     */
    public void setSwitchState(boolean state) {
        CompoundButton.OnCheckedChangeListener listener = mSwitchListener;
        // setChecked calls the installed wrapper at once when the state changes; with the field
        // null the wrapper forwards nothing, and the field is restored right after so that user
        // taps report again.
        mSwitchListener = null;
        mSwitch.setChecked(state);
        mSwitchListener = listener;
    }

    /**
     * Sets up the row's taps without a switch.
     *
     * @see #setNotification(ItemNotification, boolean, boolean, boolean, boolean)
     */
    public void setNotification(@Nullable ItemNotification notification, boolean clickable, boolean showArrow,
                                boolean showInfo) {
        setNotification(notification, clickable, showArrow, showInfo, false);
    }

    /**
     * Sets up the row's taps.
     *
     * @param notification receives the taps.
     * @param clickable    whether tapping the row reports {@link ItemNotification#onItemSelected}.
     * @param showArrow    whether the row shows an arrow.
     * @param showInfo     whether the row shows an info icon, reporting
     *                     {@link ItemNotification#onInfoSelected()}.
     * @param showSwitch   whether the row shows a switch, reporting
     *                     {@link ItemNotification#onSwitchSelected(boolean)}; tapping the row then
     *                     flips the switch.
     */
    public void setNotification(@Nullable ItemNotification notification, boolean clickable, boolean showArrow,
                                boolean showInfo, boolean showSwitch) {
        mShowArrow = showArrow;
        // The spinner's current visibility is checked so that a row already showing progress keeps
        // its arrow hidden, whichever of the two setters ran last.
        mArrow.setVisibility(showArrow && mProgressBar.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
        mInfo.setVisibility(showInfo ? View.VISIBLE : View.GONE);
        mSwitch.setVisibility(showSwitch ? View.VISIBLE : View.GONE);

        // A null notification removes the info listener, so a tap on the icon then does nothing.
        mInfo.setOnClickListener(notification == null ? null : view -> notification.onInfoSelected());

        mSwitchListener = notification == null ? null : (button, checked) -> notification.onSwitchSelected(checked);
        // The wrapper reads mSwitchListener at each change instead of capturing it, which is what
        // lets setSwitchState mute it without registering a new listener.
        mSwitch.setOnCheckedChangeListener((button, checked) -> {
            if (mSwitchListener != null) {
                mSwitchListener.onCheckedChanged(button, checked);
            }
        });

        // The switch wins over clickable: with a switch, a tap on the row toggles it, which the
        // wrapper reports as onSwitchSelected and never as onItemSelected.
        if (showSwitch) {
            setOnClickListener(view -> mSwitch.toggle());
        } else if (clickable && notification != null) {
            setOnClickListener(view -> notification.onItemSelected(this));
        } else {
            setOnClickListener(null);
            // Clearing the listener alone would leave the view clickable, because
            // setOnClickListener marks a view clickable even when given null; setClickable(false)
            // stops the row from consuming the tap.
            setClickable(false);
        }
    }
}
