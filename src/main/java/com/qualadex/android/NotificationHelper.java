package com.qualadex.android;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NotificationHelper {

    /**
     * Retainer for the unique notification channel identifiers.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
        // These ids are the stored channel identities; changing one creates a new channel rather
        // than renaming the existing one.
        NotificationChannels.GENERAL,
        NotificationChannels.PLAYER,
        NotificationChannels.STUDY_GOAL,
        NotificationChannels.APP_UPDATES,
        NotificationChannels.ASSISTANT,
    })
    public @interface NotificationChannels {
        String GENERAL = "hlt_notification_channel_general";
        String PLAYER = "hlt_notification_channel_player";
        String STUDY_GOAL = "hlt_notification_channel_study_goal";
        String APP_UPDATES = "hlt_notification_channel_app_updates";
        String ASSISTANT = "hlt_notification_channel_assistant";
    }

    private static final String KEY_DASHBOARD_NOTIFICATION_MODAL_ELIGIBLE = "key_dashboard_notification_modal_eligible";

    private static final String KEY_NOTIFICATION_MODAL_LAST_VIEWED_TIME = "key_notification_modal_last_viewed_time";
    private static final String KEY_NOTIFICATION_MODAL_CURRENT_COOL_DOWN_DAYS = "key_notification_modal_current_cool_down_days";
    private static final String KEY_NOTIFICATION_MODAL_PREVIOUS_COOL_DOWN_DAYS = "key_notification_modal_previous_cool_down_days";

    /**
     * Gets if the system notifications are enabled.
     * @param context the {@link Context} object to access the notification manager
     * @return true the system notifications are enabled; otherwise false
     */
    public static boolean areNotificationsEnabled(@NonNull Context context) {
        return areNotificationsEnabled(context, null);
    }

    /**
     * Checks if the app updates channel notifications are enabled.
     * @param context The {@link Context} object to access the notification manager.
     * @return {@code true} the app updates channel notifications are enabled; otherwise {@code false}.
     */
    public static boolean isAppUpdateChannelEnabled(@NonNull Context context) {
        return areNotificationsEnabled(context, NotificationChannels.APP_UPDATES);
    }

    /**
     * Checks if the assistant channel notifications are enabled.
     * @param context The {@link Context} object to access the notification manager.
     * @return {@code true} the assistant channel notifications are enabled; otherwise {@code false}.
     */
    public static boolean isAssistantChannelEnabled(@NonNull Context context) {
        return areNotificationsEnabled(context, NotificationChannels.ASSISTANT);
    }

    /**
     * Checks if the user is eligible to show the dashboard notification modal.
     * @param context the {@link Context} object used to access the {@link SharedPreferences}
     * @return true the user is eligible to show the dashboard notification modal; otherwise false
     */
    public static boolean isEligibleForDashboardNotificationModal(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_DASHBOARD_NOTIFICATION_MODAL_ELIGIBLE, false);
    }

    /**
     * Checks if the general channel notifications are enabled.
     * @param context The {@link Context} object to access the notification manager.
     * @return {@code true} the general channel notifications are enabled; otherwise {@code false}.
     */
    public static boolean isGeneralChannelEnabled(@NonNull Context context) {
        return areNotificationsEnabled(context, NotificationChannels.GENERAL);
    }

    /**
     * Checks if the cool down period for the notification modal has finished.
     * @param context The {@link Context} object to access the {@link SharedPreferences}.
     * @return {@code true} the cool down period has finished; otherwise {@code false}.
     */
    public static boolean isNotificationModalCoolDownFinished(@NonNull Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int currentCoolDownDays = sharedPreferences.getInt(KEY_NOTIFICATION_MODAL_CURRENT_COOL_DOWN_DAYS, 0);
        long lastViewedTime = sharedPreferences.getLong(KEY_NOTIFICATION_MODAL_LAST_VIEWED_TIME, 0);
        // The long literal keeps the multiplication in long arithmetic, avoiding int overflow; for
        // example 3 days gives 259200000 ms.
        long cooldownInMilliseconds = currentCoolDownDays * 24L * 60 * 60 * 1000;
        // With no stored values both default to 0, so the cool down counts as finished on first
        // use.
        return System.currentTimeMillis() > lastViewedTime + cooldownInMilliseconds;
    }

    /**
     * Checks if the study goal channel notifications are enabled.
     * @param context The {@link Context} object to access the notification manager.
     * @return {@code true} the study goal channel notifications are enabled; otherwise {@code false}.
     */
    public static boolean isStudyGoalChannelEnabled(@NonNull Context context) {
        return areNotificationsEnabled(context, NotificationChannels.STUDY_GOAL);
    }

    /**
     * Clears out the notification modal cool down states.
     * @param context the {@link Context} object to access the {@link SharedPreferences}
     */
    public static void resetNotificationModalCoolDown(@NonNull Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .remove(KEY_NOTIFICATION_MODAL_PREVIOUS_COOL_DOWN_DAYS)
            .remove(KEY_NOTIFICATION_MODAL_CURRENT_COOL_DOWN_DAYS)
            .remove(KEY_NOTIFICATION_MODAL_LAST_VIEWED_TIME)
            .apply();
    }

    /**
     * Sets if the user is eligible to show the dashboard notification modal.
     * @param context the {@link Context} object used to access the {@link SharedPreferences}
     * @param dashboardNotificationModalEligible true the user is eligible to show the modal; otherwise false
     */
    public static void setEligibleForDashboardNotificationModal(@NonNull Context context, boolean dashboardNotificationModalEligible) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(KEY_DASHBOARD_NOTIFICATION_MODAL_ELIGIBLE, dashboardNotificationModalEligible)
            .apply();
    }

    /**
     * Sets up the supported app notification channels used throughout the app.
     * @param context The {@link Context} object to access system notification services and resources.
     */
    public static void setupNotificationChannels(@NonNull Context context) {
        Debug.v();

        // Create the notification manager.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // Create the general notification channel for reminders and prompts.
        notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder(NotificationChannels.GENERAL, NotificationManager.IMPORTANCE_DEFAULT)
            .setName(context.getResources().getString(R.string.notification_channel_general_notifications))
            .setVibrationEnabled(false)
            .build());

        // Create the notification channel for the player.
        notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder(NotificationChannels.PLAYER, NotificationManager.IMPORTANCE_LOW)
            .setName(context.getResources().getString(R.string.notification_channel_player))
            .setVibrationEnabled(false)
            .build());

        // Create the notification channel for study goal reminders.
        notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder(NotificationChannels.STUDY_GOAL, NotificationManager.IMPORTANCE_DEFAULT)
            .setName(context.getResources().getString(R.string.notification_channel_study_goal_reminders))
            .setVibrationEnabled(false)
            .build());

        // Create the notification channel for app updates.
        notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder(NotificationChannels.APP_UPDATES, NotificationManager.IMPORTANCE_DEFAULT)
            .setName(context.getResources().getString(R.string.notification_channel_app_updates))
            .setVibrationEnabled(false)
            .build());

        // Create the notification channel for assistant notifications.
        notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder(NotificationChannels.ASSISTANT, NotificationManager.IMPORTANCE_DEFAULT)
            .setName(context.getResources().getString(R.string.notification_channel_assistant))
            .setVibrationEnabled(false)
            .build());
    }

    /**
     * Requests the notification permission or opens the appropriate system notification settings
     * based on the provided channel id and API level.
     * @param activity The {@link Activity} context on which to start the system notification settings.
     * @param channelId The channel id that contains the notification settings to open.
     */
    public static void startNotificationsRequest(@NonNull Activity activity, @Nullable String channelId) {
        Debug.v();

        // Get a reference to the notification manager.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(activity);

        // Get if the notifications are enabled.
        boolean enabled = notificationManager.areNotificationsEnabled();

        // Check if the runtime permission to show notifications is required and not granted.
        if (supportsNotificationRuntimePermission() && !enabled) {
            // Request the runtime permission to show notifications.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, RequestCode.REQUEST_NOTIFICATION_PERMISSION);
            return;
        }

        Intent intent = new Intent();
        // Channel settings are opened only when notifications are on and a channel is given;
        // otherwise the app-level settings screen opens.
        if (supportsNotificationChannels()) {
            // Notifications are enabled and a channel has been specified.
            if (enabled && channelId != null) {
                // Redirect to the specified channel settings.
                intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            }
            else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        }
        else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Below API 26 there is no notification settings screen, so the app details screen is
            // opened through a package URI.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }

        // Nothing happens if no settings screen can handle the intent.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Checks if the notification channels API 26+ is available.
     * @return the notification channels API 26+ state
     */
    public static boolean supportsNotificationChannels() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Checks if the notification runtime permission API 33+ is available.
     * @return the notification runtime permission API 33+ state
     */
    private static boolean supportsNotificationRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Triggers the cool down state update for the notification modal of the dashboard screen.
     * @param context the {@link Context} object used to access the {@link SharedPreferences}
     */
    public static void updateNotificationModalCoolDownState(@NonNull Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        int previousCoolDownDays = sharedPreferences.getInt(KEY_NOTIFICATION_MODAL_PREVIOUS_COOL_DOWN_DAYS, 0);
        int currentCoolDownDays = sharedPreferences.getInt(KEY_NOTIFICATION_MODAL_CURRENT_COOL_DOWN_DAYS, 0);

        int updatedCoolDownDays;
        // Cool down days grow like a Fibonacci sequence: 0 becomes 1, then 1, 2, 3, 5, 8, with
        // previous holding the prior step.
        if (currentCoolDownDays == 0) {
            // Reset back to "1" if we currently have a "0" value.
            previousCoolDownDays = 0;
            updatedCoolDownDays = 1;
        }
        else {
            // Set the cool down to be the previous + the current cool down wait time.
            updatedCoolDownDays = previousCoolDownDays + currentCoolDownDays;
            previousCoolDownDays = currentCoolDownDays;
        }

        // The view time is stored together with the new cool down, so the next wait starts from
        // this call.
        sharedPreferences.edit()
            .putLong(KEY_NOTIFICATION_MODAL_LAST_VIEWED_TIME, System.currentTimeMillis())
            .putInt(KEY_NOTIFICATION_MODAL_PREVIOUS_COOL_DOWN_DAYS, previousCoolDownDays)
            .putInt(KEY_NOTIFICATION_MODAL_CURRENT_COOL_DOWN_DAYS, updatedCoolDownDays)
            .apply();
    }

    /**
     * Gets if the specified channel's system notifications are enabled.
     * @param context the {@link Context} object to access the notification manager
     * @param channelId the channel id to use, or null for the general system notifications
     * @return true if the specified channel's system notifications are enabled; otherwise false
     */
    private static boolean areNotificationsEnabled(@NonNull Context context, @Nullable String channelId) {
        // Get a reference to the notification manager.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // Check if the system notifications are enabled for the app.
        boolean enabled = notificationManager.areNotificationsEnabled();
        // A channel is only checked when app-wide notifications are on; a disabled app always
        // returns false whatever the channel state.
        if (enabled) {
            // Check if a channel is specified and the API supports channels.
            if (channelId != null && supportsNotificationChannels()) {
                // Get the notification channel.
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);

                // Get if we found the channel and its importance is not IMPORTANCE_NONE.
                enabled = notificationChannel != null && notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            }
        }

        return enabled;
    }

}
