package com.qualadex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.preference.PreferenceManager;

import com.qualadex.android.model.QuestionsAnsweredCountState;

import java.util.HashMap;

/**
 * Counts consecutive days with at least one answered question, walking back from today and
 * allowing a few missed days.
 */
public class DailyStreakHelper
{
    private static final String PREFS_STREAK_START_TIME_X_USER = "prefs_streak_start_time_%s";

    /**
     * The number of missed days allowed before a streak is broken.
     */
    private static final int sMissedDaysAllowed = 2;

    /**
     * Computes the active user's streak; a zero result resets the stored start time to now, so the
     * next streak only counts days from today.
     */
    public static int getDailyStreak(@NonNull Context context, @NonNull HashMap<String, Integer> questionAnsweredCounts)
    {
        int userId = UserHelper.getActiveUser(context);
        String userStartTimePref = String.format(PREFS_STREAK_START_TIME_X_USER, userId);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Zero means no start time has been stored, and the start date is then null.
        long streakStartTime = prefs.getLong(userStartTimePref, 0);
        String streakStartDate = streakStartTime > 0 ? QuestionsAnsweredCountState.getFormattedDate(streakStartTime) : null;

        int dailyStreak = getDailyStreak(questionAnsweredCounts, System.currentTimeMillis(), 0, streakStartDate, sMissedDaysAllowed);
        if (dailyStreak == 0) {
            setStreakStartTime(context);
        }

        return dailyStreak;
    }

    public static String getDailyStreakText(@NonNull Context context, int dailyStreak)
    {
        return (dailyStreak == 0)
                ? context.getString(R.string.start_your_streak)
                : context.getString(R.string.x_day_streak, dailyStreak);
    }

    /**
     * Sets the streak start time to now.
     */
    private static void setStreakStartTime(@NonNull Context context)
    {
        setStreakStartTime(context, System.currentTimeMillis());
    }

    @VisibleForTesting
    public static void setStreakStartTime(@NonNull Context context, long streakStartTime)
    {
        int userId = UserHelper.getActiveUser(context);
        String userStartTimePref = String.format(PREFS_STREAK_START_TIME_X_USER, userId);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit()
                .putLong(userStartTimePref, streakStartTime)
                .apply();
    }

    /**
     * Steps back one day per call. At the start date it stops and adds that day only if questions
     * were answered. A missed day other than today uses up one allowance; with no start date the
     * walk stops there, and once the allowance is gone the streak is zero. For example, with an
     * allowance of 2, answers on days 1, 2 and 5 back and none on days 3 and 4 still give a streak
     * of 3, reached at the start date.
     */
    private static int getDailyStreak(
            @NonNull HashMap<String, Integer> questionAnsweredCounts,
            long time,
            int dailyStreak,
            String streakStartDate,
            int missedDaysAllowed)
    {
        String date = QuestionsAnsweredCountState.getFormattedDate(time);
        Integer questionAnsweredCount = questionAnsweredCounts.get(date);
        // Any positive count turns the day into a single streak day, however many questions were
        // answered.
        int answeredQuestions = ((questionAnsweredCount != null) && (questionAnsweredCount > 0)) ? 1 : 0;
        if (date.equals(streakStartDate)) {
            if (answeredQuestions > 0) {
                // We have met the minimum amount for the streak.
                return dailyStreak + 1;
            } else {
                // No need to evaluate any further, the streak start date wasn't met.
                return dailyStreak;
            }
        } else if (answeredQuestions > 0) {
            // We have met the minimum amount for the streak.
            dailyStreak++;
        } else {
            // Today doesn't count against us.
            if (!DateUtils.isToday(time)) {
                if (streakStartDate == null) {
                    // No start date implies no previous broken streak,
                    // don't evaluate any further, return now!
                    return dailyStreak;
                }
                else if (missedDaysAllowed > 0) {
                    // A missed day that is allowed adds nothing to the streak.
                    missedDaysAllowed--;
                }
                else {
                    // We are missing a day and have reached the allowable limit (streak was broken),
                    // don't evaluate any further, return now!
                    return 0;
                }
            }
        }

        // Continue back in time looking for a streak.
        time -= DateUtils.DAY_IN_MILLIS;
        // Recursion depth grows with the number of days back to the start date or the break.
        return getDailyStreak(questionAnsweredCounts, time, dailyStreak, streakStartDate, missedDaysAllowed);
    }
}
