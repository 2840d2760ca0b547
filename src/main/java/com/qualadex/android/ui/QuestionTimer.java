package com.qualadex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.qualadex.android.Debug;
import com.qualadex.android.R;

import java.util.concurrent.TimeUnit;

/**
 * Behaves as a countdown timer to display to the user when taking an exam. Will load from a time
 * remaining specified in milliseconds and will countdown until the time is up at which point an
 * {@link QuestionTimerNotifications#onTimesUp(boolean)} will be fired on a
 * {@link QuestionTimerNotifications} instance that was passed to {@link #setupTimer(long, long, QuestionTimerNotifications)}.
 * <p/>
 * Timer will run by way of {@link #startTimer()} and will halt if {@link #stopTimer()} is called.
 */
public class QuestionTimer extends LinearLayout {

    /**
     * External listener used to fire {@link QuestionTimerNotifications#onTimesUp(boolean)} method.
     */
    private QuestionTimerNotifications mNotifications;

    /**
     * Timer for logic and updates.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Bar on the left of timer that fills when time allotted has expired.
     */
    private ProgressBar mTimerBarLeft;

    /**
     * Bar on the right of timer that fills when time allotted has expired.
     */
    private ProgressBar mTimerBarRight;

    /**
     * Text view to display the seconds remaining on the timer.
     */
    private TextView mTimerText;

    /**
     * Total time represented by the timer bars and which the countdown will reach its full state at.
     */
    private long mTotalTimeMillis = 0;

    /**
     * Current time remaining on the live timer (updated by way of countdown timer).
     */
    private long mMillisUntilFinished = 0;

    /**
     * Interface definition to notify external listeners about when times up has been reached.
     */
    public interface QuestionTimerNotifications {

        /**
         * Fired when a timer reaches its final countdown.
         */
        void onTimesUp(boolean initial);

        /**
         * Fired if the timer starts.
         */
        void startTimer();

        /**
         * Fired if the timer stops.
         */
        void stopTimer();

    }

    /**
     * Constructor to create a new {@link QuestionTimer} view.
     *
     * @param context  Used to obtain resources and layout inflater.
     * @noinspection UnusedDeclaration
     */
    public QuestionTimer(Context context) {
        this(context, null);
    }

    /**
     * Constructor to create a new {@link QuestionTimer} view. Typically would be defined by way of
     * layout file and these attributes parsed during layout inflation.
     *
     * @param context Used to obtain resources and layout inflater.
     * @param attrs   Attributes parsed from layout XML.
     */
    public QuestionTimer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor to create a new {@link QuestionTimer} view. Typically would be defined by way of
     * layout file and these attributes parsed during layout inflation.
     *
     * @param context      Used to obtain resources and layout inflater.
     * @param attrs        Attributes parsed from layout XML.
     * @param defStyleAttr Default style attribute (typically 0).
     * @noinspection UnusedDeclaration
     */
    public QuestionTimer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Constructor to create a new {@link QuestionTimer} view. Typically would be defined by way of
     * layout file and these attributes parsed during layout inflation.
     *
     * @param context      Used to obtain resources and layout inflater.
     * @param attrs        Attributes parsed from layout XML.
     * @param defStyleAttr Default style attribute (typically 0).
     * @param defStyleRes  Default style resource (typically 0).
     */
    public QuestionTimer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        Debug.v();

        // Read attributes if passed (should typically always be).
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.QuestionTimer);

            // Total time in seconds.
            int seconds = attributes.getInt(R.styleable.QuestionTimer_timerTotalSeconds, 0);

            // Attribute index 0 is the total time in whole seconds; zero (the default) disables
            // bar updates in updateProgress.
            mTotalTimeMillis = TimeUnit.SECONDS.toMillis(seconds);

            // Initial time remaining fetch from attributes.
            seconds = attributes.getInt(R.styleable.QuestionTimer_timerSecondsRemaining, 0);

            // Index 1 is the starting remaining time in seconds, shown before setupTimer is
            // called.
            mMillisUntilFinished = TimeUnit.SECONDS.toMillis(seconds);

            // Recycle the typed array.
            attributes.recycle();
        }

        // Set orientation.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Resources.
        final int circleSize = getResources().getDimensionPixelSize(R.dimen.question_timer_circle_size);
        final int ringWidth = getResources().getDimensionPixelSize(R.dimen.global_padding_xxsmall);
        final int barHeight = getResources().getDimensionPixelSize(R.dimen.question_timer_progress_bar_height);

        // Generate layout parameters for left/right progress bars.
        LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        // Overrides WRAP_CONTENT with a fixed height while the weight of 1 lets both bars share
        // the space left of and right of the circle equally.
        barLayoutParams.height = barHeight;

        // Left progress bar.
        mTimerBarLeft = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // The same LayoutParams instance is shared with the right bar, so changing it affects
        // both.
        mTimerBarLeft.setLayoutParams(barLayoutParams);
        // Rotating the left bar 180 degrees makes it fill from the circle outward, mirroring the
        // right bar.
        mTimerBarLeft.setRotation(180);
        mTimerBarLeft.setProgressDrawable(ContextCompat.getDrawable(context,
                R.drawable.question_timer_gradient));
        mTimerBarLeft.setPadding(ringWidth, 0, 0, 0);
        addView(mTimerBarLeft);

        // Frame layout parameters.
        FrameLayout.LayoutParams circleLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        circleLayoutParams.width = circleSize;
        circleLayoutParams.height = circleSize;
        circleLayoutParams.gravity = Gravity.CENTER;

        // Display holder.
        FrameLayout circleHolder = new FrameLayout(context);
        circleHolder.setLayoutParams(circleLayoutParams);

        // Circle background view.
        View circleView = new View(context);
        circleView.setBackground(ContextCompat.getDrawable(context, R.drawable.question_timer_circle));
        circleHolder.addView(circleView);

        // Text view.
        mTimerText = new TextView(context);
        mTimerText.setGravity(Gravity.CENTER);
        mTimerText.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
        mTimerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_size_14));
        circleHolder.addView(mTimerText);

        // Add circle holder.
        addView(circleHolder);

        // Right progress bar.
        mTimerBarRight = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        mTimerBarRight.setLayoutParams(barLayoutParams);
        mTimerBarRight.setRotation(0);
        mTimerBarRight.setProgressDrawable(ContextCompat.getDrawable(context,
                R.drawable.question_timer_gradient));
        mTimerBarRight.setPadding(ringWidth, 0, 0, 0);
        addView(mTimerBarRight);

        // Update the layout after it has been set up.
        updateProgress();
    }

    /**
     * Set the textView text to the whole seconds of a duration provided in milliseconds.
     *
     * @param textView     Text view to receive the formatted text.
     * @param timeMillis Time duration in milliseconds to set as formatted text.
     */
    private void setTimerText(@NonNull TextView textView, long timeMillis) {
        // Truncates toward zero, so 9,950 ms displays as 9 and anything under one second displays
        // as 0.
        textView.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(timeMillis)));
    }

    /**
     * Update the progress of the timer bars to the ratio of time remaining in the current active
     * timer compared to the total allotted time from which both timers should theoretically start.
     */
    private void updateProgress() {
        setTimerText(mTimerText, mMillisUntilFinished);

        // Calculate the remaining percentage based out of time remaining.
        if (mTotalTimeMillis > 0) {
            // Integer percentage of time left, e.g. 45,000 of 60,000 ms gives 75. Multiplying by
            // 100 first keeps precision; a remaining time above the total yields more than 100.
            int percent = (int) ((mMillisUntilFinished * 100) / mTotalTimeMillis);

            mTimerBarLeft.setProgress(percent);
            mTimerBarRight.setProgress(percent);
        }
    }

    /**
     * Set up the live timer, generally fired from calling activity to define the current and total
     * timer values along with any notifications that should receive callbacks.
     *
     * @param remainingTimeMillis Current time remaining duration which determines how long the
     *                            timer should run for.
     * @param timeMillis         Total duration that the timer should represent.
     * @param notifications       Interface to receive notifications from the timer.
     */
    public void setupTimer(long remainingTimeMillis, long timeMillis, @Nullable QuestionTimerNotifications notifications) {
        Debug.v("remainingTimeMillis: %s, timeMillis: %s", remainingTimeMillis, timeMillis);

        mNotifications = notifications;
        mMillisUntilFinished = remainingTimeMillis;
        mTotalTimeMillis = timeMillis;

        // Refreshes the display immediately; a running countdown is not restarted and keeps its
        // own duration.
        updateProgress();
    }

    /**
     * Start the timer, creating the countdown logic that will process on 100ms intervals.
     * Typically should only be called once remaining time has been set.
     */
    public void startTimer() {
        Debug.v("startTimer");
        Debug.v("mMillisUntilFinished: %s", mMillisUntilFinished);

        // Timer logic timers must be in the future to still fire.
        if (mMillisUntilFinished > 0) {

            // Begin the countdown if it hasn't already started.
            if (mCountDownTimer == null) {

                // Run at 100ms intervals to provide accurate timing counts.
                mCountDownTimer = new CountDownTimer(mMillisUntilFinished, 100) {

                    @Override
                    public void onFinish() {
                        Debug.v();

                        // No time remains.
                        mMillisUntilFinished = 0;
                        mCountDownTimer = null;

                        // Immediate update and redraw without timer interval.
                        updateProgress();

                        if (mNotifications != null) {

                            // Notify listeners.
                            mNotifications.onTimesUp(false);
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        mMillisUntilFinished = millisUntilFinished;
                        updateProgress();
                    }
                };

                // Start the countdown.
                mCountDownTimer.start();
            }
        } else if (mNotifications != null) {

            // Alert the activity that times up now.
            mNotifications.onTimesUp(true);
        }
    }

    /**
     * Stop the currently active timer.
     */
    public void stopTimer() {
        Debug.v("stopTimer");
        Debug.v("mMillisUntilFinished: %s", mMillisUntilFinished);

        if (mCountDownTimer != null) {
            // Cancelling keeps the last ticked value in mMillisUntilFinished, so a later
            // startTimer resumes from there.
            mCountDownTimer.cancel();
        }

        mCountDownTimer = null;
    }

}
