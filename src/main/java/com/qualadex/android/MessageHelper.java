package com.qualadex.android;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.urbanairship.UAirship;
import com.urbanairship.messagecenter.Message;
import com.urbanairship.messagecenter.MessageCenter;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class MessageHelper {

    /**
     * The format of the custom Urban Airship keys.
     *                      1         2
     *            1234567890123456789012
     * Example:   XXXXXXXXXXXXXXXXXXXXXX
     */
    public static final Pattern AIRSHIP_KEY_PATTERN = Pattern.compile("^[a-zA-Z0-9\\-_]{22}$");

    /**
     * The default custom Urban Airship key.
     *              1         2
     *    1234567890123456789012
     *    0000000000000000000000
     */
    public static final String AIRSHIP_DEFAULT_KEY = "0000000000000000000000";

    public interface Callback {
        /**
         * Called when messages have been loaded.
         * @param messages the loaded {@link Message} objects
         * @param hasUnread true if the inbox has unread mail; otherwise false
         */
        void onCompleted(
            @NonNull ArrayList<Message> messages,
            boolean hasUnread);
    }

    /**
     * Gets if the specified key matches the Urban Airship key format.
     * @param key the key to check
     * @return true if the specified key matches the Urban Airship key format; otherwise false
     */
    public static boolean isValidKey(@Nullable String key) {
        return key != null && AIRSHIP_KEY_PATTERN.matcher(key).matches();
    }

    /**
     * Loads inbox messages for display in the appropriate views.
     * @param context the {@link Context} used to run the callback on the UI thread
     * @param callback the {@link Callback} object used to update its views
     */
    public static void loadMessages(@NonNull final Context context, @Nullable final Callback callback) {
        Debug.v();

        // Verify that Urban Airship is initialized.
        if (UAirship.isFlying()) {
            // Fetch messages from the Urban Airship server.
            MessageCenter.shared().getInbox().fetchMessages(success -> {
                Debug.v("Airship fetch messages success: %b", success);

                // Get the messages from the Urban Airship inbox.
                MessageCenter.shared().getInbox().getMessagesPendingResult().addResultCallback(messages -> {
                    // Check if we have a list of messages.
                    if (messages != null) {
                        Debug.v("messages: %d", messages.size());

                        // Get if the list of messages has unread mail.
                        boolean hasUnread = false;
                        for (Message message : messages) {
                            // Process only the messages that we want to display.
                            if (!message.isDeleted() && !message.isExpired()) {
                                if (!message.isRead()) {
                                    hasUnread = true;
                                }
                            }
                        }

                        // Send the messages to the specified callback.
                        if (callback != null) {
                            // The flag is copied into an effectively final local so the lambda can
                            // capture it.
                            boolean finalHasUnread = hasUnread;
                            ((Activity)context).runOnUiThread(() -> callback.onCompleted(new ArrayList<>(messages), finalHasUnread));
                        }
                    }
                });
            });
        }
    }

    /**
     * Creates an Urban Airship-compatible version of the specified key.
     * @param key the key to normalize
     * @return the normalized key
     */
    @NonNull
    public static String normalizeAirshipKey(@NonNull String key) {
        // For example "Study Plan-v1.2" becomes "study_plan_v1_2". Lowercasing uses the device
        // locale, so output can differ between locales.
        return key
            .toLowerCase(Locale.getDefault())
            .replaceAll(" ", "_")
            .replaceAll("-", "_")
            .replaceAll("\\.", "_");
    }

    /**
     * Creates an Urban Airship-compatible version of the specified value.
     * @param value the value to normalize
     * @return the normalized value
     */
    @NonNull
    public static String normalizeAirshipValue(@Nullable String value) {
        // Null or empty values become a single space, so the result is never empty.
        return !TextUtils.isEmpty(value) ? value : " ";
    }

}
