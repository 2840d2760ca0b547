package com.qualadex.android.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.TrialCountDownTimer;
import com.qualadex.android.model.App;

public class TrialTimer extends LinearLayout {

    /**
     * Interface definition to notify the listener when the timer has finished.
     */
    public interface OnFinishedListener {

        /**
         * Fired when timer has finished.
         */
        void onFinished();

    }

    /**
     * Handles processing of the trial countdown.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Displays the hours remaining in the trial.
     */
    private TimerProgressRing mHoursProgressRing;

    /**
     * Displays the minutes remaining in the trial.
     */
    private TimerProgressRing mMinutesProgressRing;

    /**
     * Displays the seconds remaining in the trial.
     */
    private TimerProgressRing mSecondsProgressRing;

    /**
     * Container for hours displays.
     */
    private View mHoursHolder;

    /**
     * Container for minutes displays.
     */
    private View mMinutesHolder;

    /**
     * Container for seconds displays.
     */
    private View mSecondsHolder;

    /**
     * Displays the hours remaining in the trial.
     */
    private TextView mHoursValue;

    /**
     * Displays the minutes remaining in the trial.
     */
    private TextView mMinutesValue;

    /**
     * Displays the seconds remaining in the trial.
     */
    private TextView mSecondsValue;

    /**
     * Descriptor which describes the unit of remaining hours.
     */
    private TextView mHoursUnit;

    /**
     * Descriptor which describes the unit of remaining minutes.
     */
    private TextView mMinutesUnit;

    /**
     * Descriptor which describes the unit of remaining seconds.
     */
    private TextView mSecondsUnit;

    /**
     * Listener to fire when the timer has finished.
     */
    private OnFinishedListener mOnFinishedListener;

    /**
     * Creates the timer from code.
     */
    public TrialTimer(@NonNull Context context) {
        super(context);

        initialize();
    }

    /**
     * The timer can also be inflated from XML.
     */
    public TrialTimer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    /**
     * The layout must provide trial_hours, trial_minutes and trial_seconds rings plus three
     * holders each containing value and units views; the holders are dereferenced directly.
     */
    private void initialize() {
        Debug.v();

        // Inflate layout.
        LayoutInflater.from(getContext()).inflate(R.layout.timer_rings, this);

        // Hours.
        mHoursProgressRing = findViewById(R.id.trial_hours);
        mHoursHolder = findViewById(R.id.timer_ring_hours);
        mHoursValue = mHoursHolder.findViewById(R.id.value);
        mHoursUnit = mHoursHolder.findViewById(R.id.units);

        // Minutes.
        mMinutesProgressRing = findViewById(R.id.trial_minutes);
        mMinutesHolder = findViewById(R.id.timer_ring_minutes);
        mMinutesValue = mMinutesHolder.findViewById(R.id.value);
        mMinutesUnit = mMinutesHolder.findViewById(R.id.units);

        // Seconds.
        mSecondsProgressRing = findViewById(R.id.trial_seconds);
        mSecondsHolder = findViewById(R.id.timer_ring_seconds);
        mSecondsValue = mSecondsHolder.findViewById(R.id.value);
        mSecondsUnit = mSecondsHolder.findViewById(R.id.units);
    }

    /**
     * Sets the OnFinishedListener.
     *
     * @param onFinishedListener {@link #mOnFinishedListener}
     */
    public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        Debug.v();

        mOnFinishedListener = onFinishedListener;
    }

    /**
     * Starts the trial timer's countdown.
     *
     * @param endTimeMillis "Zero" time in milliseconds (when timer will end).
     */
    public void startCountDownTimer(long endTimeMillis) {
        Debug.v();

        // Hours, minutes and seconds units.
        final String hour = getContext().getString(R.string.hour);
        final String min = getContext().getString(R.string.min);
        final String sec = getContext().getString(R.string.sec);

        // Length of the trial.
        final int trialDuration = App.getInstance(getContext()).getDefaultTrialDuration();

        // Stop any currently active timer.
        stopCountDownTimer();

        // Get a handle on the remaining time.
        long remainingTimeMillis = endTimeMillis - System.currentTimeMillis();

        mCountDownTimer = new TrialCountDownTimer(remainingTimeMillis) {

            @Override
            public void onFinish() {
                Debug.v("Time's up!");

                // We are done! :)
                if (mOnFinishedListener != null) {
                    mOnFinishedListener.onFinished();
                }
            }

            @Override
            public void updateTimerView(@NonNull TimeHolder timeHolder) {
                // Hours are a fraction of the whole trial length in hours; a trial duration of
                // zero divides by zero and yields infinity or NaN.
                final float hoursFloat = (float) timeHolder.hours / (float) trialDuration;
                final float minutesFloat = (float) timeHolder.minutes / 60.0f;
                final float secondsFloat = (float) timeHolder.seconds / 60.0f;

                // Update the Hours.
                mHoursProgressRing.setProgress(hoursFloat + (minutesFloat / (float) trialDuration) + (secondsFloat / (float) (trialDuration * 60)));
                mHoursValue.setText(timeHolder.getHoursAsString());
                // Plural formed by appending "s"; zero is shown as plural.
                mHoursUnit.setText((timeHolder.hours == 1) ? hour : hour + "s");

                // Update the Minutes.
                mMinutesProgressRing.setProgress(minutesFloat + (secondsFloat / 60));
                mMinutesValue.setText(timeHolder.getMinutesAsString());
                mMinutesUnit.setText((timeHolder.minutes == 1) ? min : min + "s");

                // Update the Seconds.
                mSecondsProgressRing.setProgress(secondsFloat);
                mSecondsValue.setText(timeHolder.getSecondsAsString());
                mSecondsUnit.setText((timeHolder.seconds == 1) ? sec : sec + "s");
            }
        }.start();
    }

    /**
     * Stops the trial timer's countdown.
     */
    public void stopCountDownTimer() {
        Debug.v();

        if (mCountDownTimer != null) {
            // The field is not cleared, so calling this again simply cancels the same timer again.
            mCountDownTimer.cancel();
        }
    }

}
