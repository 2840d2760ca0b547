// Stand-in for NotificationBundle of the Fentetec mobile SDK (no public artifact; only
// NotificationTappedReceiver of it is in the tree): a tapped notification's extras, its id and
// category, and the text typed into an inline reply.
package com.fentetec.mobile.sdk

import android.os.Bundle

class NotificationBundle(val bundle: Bundle) {
    private var remoteInput: Bundle? = null

    val notificationId: String?
        get() = bundle.getString(KEY_NOTIFICATION_ID)

    val category: String?
        get() = bundle.getString(KEY_CATEGORY)

    fun setRemoteInputBundle(remoteInput: Bundle) {
        this.remoteInput = remoteInput
    }

    fun getRemoteInputBundle(): Bundle? = remoteInput

    companion object {
        const val KEY_NOTIFICATION_ID = "notification_id"
        const val KEY_CATEGORY = "category"
    }
}
