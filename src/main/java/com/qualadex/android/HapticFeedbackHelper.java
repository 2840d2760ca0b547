/*
 * Stores and applies a per-user haptic feedback preference in the default shared preferences,
 * keyed by the active user id. performHapticFeedback checks that preference before triggering
 * feedback through the activity's window.
 */
package com.qualadex.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.HapticFeedbackConstants;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import java.util.Locale;

public class HapticFeedbackHelper
{
    /**
     * The user id fills the placeholder, so user 7 maps to "user_haptic_feedback_enabled_user_7"
     * and each user keeps a separate setting.
     */
    private static final String HAPTIC_FEEDBACK_ENABLED_USER_X = "user_haptic_feedback_enabled_user_%1$d";

    /**
     * Gets the active user's haptic feedback status from the settings.
     *
     * @return true if on, false if off.
     */
    public static boolean isHapticFeedbackSettingsEnabled(@NonNull Context context)
    {
        final int activeUserId = UserHelper.getActiveUser(context);
        final String userHapticsPref = String.format(Locale.getDefault(), HAPTIC_FEEDBACK_ENABLED_USER_X, activeUserId);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A user who never set the preference gets false, so haptics start off.
        boolean enabled = prefs.getBoolean(userHapticsPref, false);
        Debug.v("enabled: %b", enabled);
        return enabled;
    }

    public static void performHapticFeedback(@NonNull Context context, int feedbackConstant)
    {
        Debug.v();

        // Nothing happens for a non-Activity context or when the user's setting is off. The flag
        // makes the view give feedback even when the system-wide haptic setting is disabled.
        if ((context instanceof Activity) && isHapticFeedbackSettingsEnabled(context)) {
            ((Activity)context).getWindow().getDecorView().performHapticFeedback(feedbackConstant, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    /**
     * Sets the active user's preferred status of haptic feedback.
     *
     * @param enabled true if on, false if off.
     */
    public static void setHapticFeedbackSettings(@NonNull Context context, boolean enabled)
    {
        Debug.v("enabled: %b", enabled);
        final int activeUserId = UserHelper.getActiveUser(context);
        final String userHapticsPref = String.format(Locale.getDefault(), HAPTIC_FEEDBACK_ENABLED_USER_X, activeUserId);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // apply writes to disk in the background, but the new value is visible to the next read at
        // once.
        prefs.edit()
             .putBoolean(userHapticsPref, enabled)
             .apply();
    }
}
