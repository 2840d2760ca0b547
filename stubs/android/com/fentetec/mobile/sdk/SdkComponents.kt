// Stand-in for SdkComponents of the Fentetec mobile SDK (a push and in-app message SDK with no
// public artifact; only NotificationTappedReceiver of it is in the tree). It hands the receiver
// the tap handler and the notification categories; with no push service here, the default set
// has no handler and no categories, so taps are dropped, as the receiver allows.
package com.fentetec.mobile.sdk

import android.content.Context

interface SdkComponents {
    fun tapHandler(): NotificationTapHandler?

    fun notificationConfig(): NotificationConfig

    class Holder {
        private val components = object : SdkComponents {
            override fun tapHandler(): NotificationTapHandler? = null

            override fun notificationConfig(): NotificationConfig = NotificationConfig(emptyMap())
        }

        fun instance(): SdkComponents = components
    }

    companion object {
        val holder = Holder()
    }
}

/** The notification categories, by name, and the actions each offers. */
class NotificationConfig(val categories: Map<String, NotificationCategory>)

class NotificationCategory(val actions: List<NotificationAction>)

class NotificationAction(val title: String?)

/** What happens when a notification, or one of its actions, is tapped. */
interface NotificationTapHandler {
    fun handleNotificationTapped(context: Context, notificationBundle: NotificationBundle)

    fun handleActionTapped(context: Context, notificationBundle: NotificationBundle, action: NotificationAction)
}
