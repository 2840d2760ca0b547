// Stand-in for Airship's Message Center Message (com.urbanairship is not served here): an inbox
// message and its read, expired and deleted states.
package com.urbanairship.messagecenter;

public class Message {
    private final boolean mRead;
    private final boolean mExpired;
    private final boolean mDeleted;

    public Message(boolean read, boolean expired, boolean deleted) {
        mRead = read;
        mExpired = expired;
        mDeleted = deleted;
    }

    public boolean isRead() {
        return mRead;
    }

    public boolean isExpired() {
        return mExpired;
    }

    public boolean isDeleted() {
        return mDeleted;
    }
}
