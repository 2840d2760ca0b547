// Stand-in for Airship's UAirship (com.urbanairship is not served here, and Airship's push and
// messaging service is not on this machine). Nothing in the app takes off, so isFlying() stays
// false; the contact, analytics and push parts below take what the app sets and send nothing.
package com.urbanairship;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.contacts.Contact;
import com.urbanairship.push.PushManager;

public class UAirship {
    private static final UAirship sShared = new UAirship();

    private final Contact mContact = new Contact();
    private final Analytics mAnalytics = new Analytics();
    private final PushManager mPushManager = new PushManager();

    public static UAirship shared() {
        // Returns this instance regardless; Airship's shared() throws IllegalStateException when
        // takeOff was never called.
        return sShared;
    }

    public static boolean isFlying() {
        return false;
    }

    public Contact getContact() {
        return mContact;
    }

    public Analytics getAnalytics() {
        return mAnalytics;
    }

    public PushManager getPushManager() {
        return mPushManager;
    }
}
