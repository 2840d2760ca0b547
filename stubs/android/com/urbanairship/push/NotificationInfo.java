// Stand-in for Airship's NotificationInfo (com.urbanairship is not served here): a posted
// notification, its id and the push message it shows.
package com.urbanairship.push;

public class NotificationInfo {
    private final PushMessage mMessage;
    private final int mNotificationId;

    public NotificationInfo(PushMessage message, int notificationId) {
        mMessage = message;
        mNotificationId = notificationId;
    }

    public PushMessage getMessage() {
        return mMessage;
    }

    public int getNotificationId() {
        return mNotificationId;
    }
}
