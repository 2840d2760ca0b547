// Stand-in for Airship's MessageCenter (com.urbanairship is not served here, and Airship's
// message service is not on this machine): an inbox that no server fills, so a fetch fails and
// the inbox stays empty.
package com.urbanairship.messagecenter;

import com.urbanairship.PendingResult;

import java.util.ArrayList;
import java.util.List;

public class MessageCenter {
    private static final MessageCenter sShared = new MessageCenter();

    private final Inbox mInbox = new Inbox();

    public static MessageCenter shared() {
        return sShared;
    }

    public Inbox getInbox() {
        return mInbox;
    }

    public static class Inbox {
        /** No message server answers, so the fetch reports failure. */
        public void fetchMessages(FetchMessagesCallback callback) {
            // Answers at once, before this returns; Airship answers after a network request.
            callback.onFinished(false);
        }

        public PendingResult<List<Message>> getMessagesPendingResult() {
            PendingResult<List<Message>> result = new PendingResult<>();
            result.setResult(new ArrayList<Message>());
            return result;
        }

        public interface FetchMessagesCallback {
            void onFinished(boolean success);
        }
    }
}
