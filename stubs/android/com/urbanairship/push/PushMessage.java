// Stand-in for Airship's PushMessage (com.urbanairship is not served here): a push message and
// its title.
package com.urbanairship.push;

public class PushMessage {
    private final String mTitle;

    public PushMessage(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
