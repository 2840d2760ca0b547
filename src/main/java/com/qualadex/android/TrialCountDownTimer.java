/*
 * Counts a trial period down in one-second ticks and hands each tick's remaining time to the
 * subclass's updateTimerView. The time arrives as a TimeHolder split into hours, minutes and
 * seconds, which it formats as two-digit colon-separated fields.
 */
package com.qualadex.android;

import android.os.CountDownTimer;

import androidx.annotation.NonNull;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public abstract class TrialCountDownTimer extends CountDownTimer {

    /**
     * The "00" pattern pads to at least two digits, so 5 prints as "05", while 123 prints in full.
     */
    private static final DecimalFormat mDecimalFormat = new DecimalFormat("00");

    public TrialCountDownTimer(final long millisInFuture) {
        // The tick interval is fixed at 1000 ms.
        super(millisInFuture, 1000);
    }

    public static DecimalFormat getDecimalFormat() {
        return mDecimalFormat;
    }

    public abstract void updateTimerView(@NonNull final TimeHolder timeHolder);

    @Override
    public void onTick(long millisUntilFinished) {
        final TimeHolder timeHolder = new TimeHolder();
        timeHolder.hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
        // For 3,725,000 ms this gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds. Hours
        // are not wrapped, so a value over a day shows as more than 24 hours.
        timeHolder.minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
        timeHolder.seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;
        updateTimerView(timeHolder);
    }

    public static class TimeHolder {
        public long hours;
        public long minutes;
        public long seconds;

        public String getHoursAsString() {
            return Long.toString(hours);
        }

        public String getMinutesAsString() {
            return Long.toString(minutes);
        }

        public String getSecondsAsString() {
            return Long.toString(seconds);
        }

        @Override
        @NonNull
        public String toString() {
            return getDecimalFormat().format(hours) + ":"
                    + getDecimalFormat().format(minutes) + ":"
                    + getDecimalFormat().format(seconds);
        }
    }

}
