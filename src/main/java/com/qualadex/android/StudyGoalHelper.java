/*
 * Reads and writes the daily study goal as a user profile state row and keeps one wall-clock alarm
 * for its reminder. Saving a goal, meeting it and every reminder firing all call
 * schedulePushNotification. That method cancels the pending alarm and places a single new one,
 * today or tomorrow. The reminder time and the date the goal was last reported met are kept per
 * active user in the default shared preferences. Today's progress is the sum of the stored
 * answered-count rows for today's formatted date.
 */
package com.qualadex.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.QuestionsAnsweredCountState;
import com.qualadex.android.model.UserProfileConfigurationAsset;
import com.qualadex.android.model.UserProfileStateEntry;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.sync.SyncUtils;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The user's daily study goal (questions a day), kept as the "study_goal" entry of the user
 * profile so it syncs, and its daily reminder: a notification at the user's chosen time on days
 * the goal is not met yet.
 */
public final class StudyGoalHelper {

    /**
     * The user profile column of the goal: the key of its profile entry and of its configuration.
     */
    public static final String STUDY_GOAL_KEY = "study_goal";

    /**
     * Formatted with the active user id, e.g. user 42 gives
     * "prefs_study_goal_notification_time_42", so each signed-in user keeps a separate time and
     * completion date. The value is minutes since midnight.
     */
    private static final String PREFS_NOTIFICATION_TIME_USER_X = "prefs_study_goal_notification_time_%1$s";
    private static final String PREFS_GOAL_COMPLETED_DATE_USER_X = "prefs_study_goal_completed_date_%1$s";

    /**
     * The reminder comes at 19:00 until the user picks a time.
     */
    private static final int DEFAULT_NOTIFICATION_MINUTES = 19 * 60;

    /**
     * Fixed values mean every call addresses the same PendingIntent and the same notification, so
     * a new alarm or reminder replaces the old one instead of adding another.
     */
    private static final int REMINDER_REQUEST_CODE = 4100;
    private static final int REMINDER_NOTIFICATION_ID = 4101;

    private StudyGoalHelper() {
    }

    /**
     * The configuration of the study goal, or null when the app has no study goal.
     */
    @Nullable
    public static UserProfileConfigurationAsset getStudyGoalConfig(@NonNull Context context) {
        // Only the first matching configuration row is used. No row, or a null cursor, gives null.
        try (Cursor cursor = context.getContentResolver().query(DatabaseContract.UserProfileConfigurations.CONTENT_URI,
                UserProfileConfigurationAsset.PROJECTION, "user_profile_configuration.user_profile_column_name=?",
                new String[] {STUDY_GOAL_KEY}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new UserProfileConfigurationAsset(cursor);
            }
        }
        return null;
    }

    /**
     * Questions a day; 0 when the user has no goal.
     */
    public static int getUserStudyGoal(@NonNull Context context) {
        final UserProfileStateEntry entry = loadStudyGoalEntry(context);
        // A missing entry or a null value counts as no goal.
        if (entry == null || entry.getValue() == null) {
            return 0;
        }
        try {
            // Leading and trailing whitespace is trimmed. Text that is not an integer, e.g. "ten",
            // counts as no goal rather than throwing.
            return Integer.parseInt(entry.getValue().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Saves the goal. A goal the user set completes the "Set Study Goal" checklist item and is
     * uploaded right away; a default goal waits for the next sync.
     */
    public static void setUserStudyGoal(@NonNull Context context, int goal, boolean userInitiated) {
        Debug.v("goal: %d, userInitiated: %b", goal, userInitiated);
        // The newest stored entry is reused when there is one. Otherwise a fresh entry is given
        // the goal key before its value is set.
        UserProfileStateEntry entry = loadStudyGoalEntry(context);
        if (entry == null) {
            entry = new UserProfileStateEntry();
            entry.setKey(STUDY_GOAL_KEY);
        }
        entry.setValue(String.valueOf(goal));
        // The entry is flagged unsynced and given a new creation time so a later sync picks it up,
        // whether or not it is uploaded right away below.
        entry.setSynced(false);
        entry.setMobileCreatedAt(System.currentTimeMillis());
        AssetHelper.saveState(context, entry);

        if (userInitiated) {
            ChecklistHelper.completedChecklistAction(context, "Set Study Goal");
            SyncUtils.uploadUserProfileStates(context);
        }
        // A new goal may be met or unmet today, so the reminder is placed again.
        schedulePushNotification(context);
    }

    @Nullable
    private static UserProfileStateEntry loadStudyGoalEntry(@NonNull Context context) {
        // Only rows not flagged deleted are read, newest _id first, so moveToFirst yields the
        // latest goal when several rows exist.
        try (Cursor cursor = context.getContentResolver().query(DatabaseContract.UserProfileStateEntries.CONTENT_URI,
                new String[] {"user_profile_states._id", "user_profile_states.key", "user_profile_states.value",
                        "user_profile_states.mobile_created_at", "user_profile_states.synced"},
                "user_profile_states.key=? AND user_profile_states.deleted=0", new String[] {STUDY_GOAL_KEY},
                "user_profile_states._id DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return new UserProfileStateEntry(cursor);
            }
        }
        return null;
    }

    /**
     * The number of questions the user answered today.
     */
    private static int getQuestionsAnsweredToday(@NonNull Context context) {
        int count = 0;
        // Every row dated today is summed. With no rows, or a null cursor, the count stays 0.
        try (Cursor cursor = context.getContentResolver().query(DatabaseContract.QuestionsAnsweredCountStates.CONTENT_URI,
                new String[] {"count"}, "date=?",
                new String[] {QuestionsAnsweredCountState.getFormattedDate(System.currentTimeMillis())}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                count += cursor.getInt(0);
            }
        }
        return count;
    }

    /**
     * Called as questions are answered: the first time today's count reaches the goal, the goal
     * is reported met and today's reminder is dropped.
     */
    public static void checkStudyGoalCompletedForToday(@NonNull Context context) {
        final int goal = getUserStudyGoal(context);
        // Without a goal (0 or less) nothing can be completed, so no event is tracked.
        if (goal <= 0) {
            return;
        }
        final int answeredToday = getQuestionsAnsweredToday(context);
        final String today = QuestionsAnsweredCountState.getFormattedDate(System.currentTimeMillis());
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String completedKey = String.format(PREFS_GOAL_COMPLETED_DATE_USER_X, UserHelper.getActiveUser(context));
        // The stored date makes the event fire once per day and user. For example, with a goal of
        // 10, answers 10 and 11 on the same day report only once. The next day's date differs, so
        // the first time the goal is met again it reports again.
        if (answeredToday >= goal && !today.equals(prefs.getString(completedKey, null))) {
            prefs.edit().putString(completedKey, today).apply();

            final HashMap<String, String> properties = new HashMap<>();
            properties.put(context.getString(R.string.property_number_of_questions), String.valueOf(goal));
            Analytics.trackEvent(context, context.getString(R.string.event_completed_study_goal), properties);

            // With the goal now met, rescheduling moves the pending reminder from today to
            // tomorrow.
            schedulePushNotification(context);
        }
    }

    private static boolean isGoalMetToday(@NonNull Context context) {
        final int goal = getUserStudyGoal(context);
        // True only when there is a goal and today's answered count has reached it.
        return goal > 0 && getQuestionsAnsweredToday(context) >= goal;
    }

    /**
     * Today at the reminder time.
     */
    @NonNull
    public static Calendar getNotificationTime(@NonNull Context context) {
        // The stored minutes are split into hour and minute on today's date in the default time
        // zone. For example, the default 1140 gives 19:00 and a stored 510 gives 8:30. Seconds and
        // milliseconds are zeroed so the alarm lands on the minute.
        final int minutes = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(String.format(PREFS_NOTIFICATION_TIME_USER_X, UserHelper.getActiveUser(context)), DEFAULT_NOTIFICATION_MINUTES);
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, minutes / 60);
        calendar.set(Calendar.MINUTE, minutes % 60);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static void setNotificationTime(@NonNull Context context, int hourOfDay, int minute) {
        // Stored as minutes since midnight, e.g. hour 8 and minute 30 give 510, which
        // getNotificationTime splits back.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(String.format(PREFS_NOTIFICATION_TIME_USER_X, UserHelper.getActiveUser(context)), hourOfDay * 60 + minute)
                .apply();
    }

    /**
     * Places the next reminder: today at the reminder time if that is still ahead and the goal is
     * not met, else tomorrow. Without a goal no reminder is placed.
     */
    public static void schedulePushNotification(@NonNull Context context) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // The same request code and target give the same PendingIntent each time, so the cancel
        // below removes any previously placed reminder before a new one is set.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REMINDER_REQUEST_CODE,
                new Intent(context, ReminderReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
        // With no active user (id 0 or less) or no goal, the alarm stays cancelled.
        if (UserHelper.getActiveUser(context) <= 0 || getUserStudyGoal(context) <= 0) {
            return;
        }
        final Calendar next = getNotificationTime(context);
        // For example, at 20:00 with a 19:00 reminder the alarm goes to 19:00 tomorrow. At 10:00
        // with the goal already met it also goes to tomorrow. At 10:00 with the goal unmet it
        // stays today.
        if (next.getTimeInMillis() <= System.currentTimeMillis() || isGoalMetToday(context)) {
            next.add(Calendar.DATE, 1);
        }
        Debug.v("Next study goal reminder: %s", next.getTime());
        // A one-shot RTC_WAKEUP alarm on wall-clock time; the receiver places the following one
        // after it fires. The platform may deliver a set() alarm somewhat late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent);
    }

    /**
     * Shows the reminder when the goal is not met yet, and places the next one.
     */
    public static class ReminderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final int goal = getUserStudyGoal(context);
            final int answeredToday = getQuestionsAnsweredToday(context);
            // Progress is checked again when the alarm fires, because questions may have been
            // answered after it was placed. The reminder is also skipped when the user turned off
            // the study goal channel.
            if (goal > 0 && answeredToday < goal && NotificationHelper.isStudyGoalChannelEnabled(context)) {
                final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // Without a launch intent the notification is still shown, only without an action
                // on tap.
                final PendingIntent contentIntent = launchIntent == null ? null
                        : PendingIntent.getActivity(context, REMINDER_REQUEST_CODE, launchIntent, PendingIntent.FLAG_IMMUTABLE);
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.NotificationChannels.STUDY_GOAL)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(context.getString(R.string.study_goal_reminder_title))
                        .setContentText(context.getString(R.string.study_goal_reminder_text_x_x, answeredToday, goal))
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent);
                // Posting can throw when the app may not post notifications. The reminder is then
                // dropped and only logged, and rescheduling still runs.
                try {
                    NotificationManagerCompat.from(context).notify(REMINDER_NOTIFICATION_ID, builder.build());
                } catch (SecurityException e) {
                    Debug.v("Notifications not allowed: %s", e);
                }
            }
            // Always runs, shown or not. The fire time is normally past today's reminder time, so
            // the next alarm lands tomorrow.
            schedulePushNotification(context);
        }
    }
}
