// Stand-in for Airship's PushManager (com.urbanairship is not served here, and no push service
// reaches this machine): holds the listeners the app sets; no token or push ever arrives.
package com.urbanairship.push;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private final List<PushTokenListener> mTokenListeners = new ArrayList<>();
    private final List<PushListener> mPushListeners = new ArrayList<>();
    private NotificationListener mNotificationListener;

    public void addPushTokenListener(PushTokenListener listener) {
        mTokenListeners.add(listener);
    }

    public void addPushListener(PushListener listener) {
        mPushListeners.add(listener);
    }

    public NotificationListener getNotificationListener() {
        return mNotificationListener;
    }

    public void setNotificationListener(NotificationListener listener) {
        mNotificationListener = listener;
    }

    public interface PushTokenListener {
        void onPushTokenUpdated(String token);
    }

    public interface PushListener {
        void onPushReceived(PushMessage message, boolean notificationPosted);
    }
}
