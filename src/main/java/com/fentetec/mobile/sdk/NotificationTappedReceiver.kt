/*
 * Receives the broadcasts sent when a notification or one of its action buttons is tapped. It
 * wraps the intent extras in a NotificationBundle, attaches any inline-reply input, and dispatches
 * on the intent action. Plain taps go straight to the tap handler. Action taps are first matched
 * by title against the actions of the configured category.
 */
package com.fentetec.mobile.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.core.app.RemoteInput

class NotificationTappedReceiver : BroadcastReceiver() {

    /**
     * Fetched once when the receiver is constructed; if it is null, taps are silently dropped.
     */
    private var tapHandler: NotificationTapHandler? = SdkComponents.holder.instance().tapHandler()

    @VisibleForTesting
    internal fun getRemoteInputResults(intent: Intent?): Bundle? {
        // A null intent returns null without calling RemoteInput.
        return RemoteInput.getResultsFromIntent(intent ?: return null)
    }

    @VisibleForTesting
    internal fun createNotificationBundle(intent: Intent): NotificationBundle {
        // Missing extras become an empty Bundle, so the NotificationBundle always has one.
        return NotificationBundle((intent.extras ?: Bundle()))
    }

    override fun onReceive(context: Context?, intent: Intent) {
        // With a null context nothing runs, not even bundle creation.
        context?.run {
            val notificationBundle = createNotificationBundle(intent)
            getRemoteInputResults(intent)?.let {
                notificationBundle.setRemoteInputBundle(it)
            }
            // Intents with any other action are ignored.
            if ("com.fentetec.mobile.sdk.NOTIFICATION_TAPPED" == intent.action) {
                tapHandler?.handleNotificationTapped(this, notificationBundle)
            } else if ("com.fentetec.mobile.sdk.NOTIFICATION_ACTION_TAPPED" == intent.action) {
                handleActionTapped(this, notificationBundle)
            }
        }
    }

    // Forwards every action of the notification's category whose title matches the tapped one.
    internal fun handleActionTapped(context: Context, notificationBundle: NotificationBundle) {
        // Nothing is forwarded without a notification id or a category, or if the category name is
        // unknown.
        if (notificationBundle.notificationId != null) {
            val categoryName = notificationBundle.category ?: return
            val category =
                SdkComponents.holder.instance().notificationConfig().categories[categoryName]

            category?.let {
                category.actions.forEach { action ->
                    if (action.title == notificationBundle.bundle.getString(ACTION_TITLE)) {
                        tapHandler?.handleActionTapped(context, notificationBundle, action)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Extras key holding the tapped button's title, compared with each configured action
         * title.
         */
        const val ACTION_TITLE = "action_title"
    }
}
