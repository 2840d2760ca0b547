/*
 * Builds a rate-limit request body in one of two shapes, chosen by the reset flag. With the flag
 * set, the user object carries current credits, the updated time and the reset time. Without it,
 * it carries only current credits and the updated time. Each timestamp passes through
 * RateLimitHelper before it is stored.
 */
package com.qualadex.android.model.user;

import com.google.gson.annotations.Expose;
import com.qualadex.android.Debug;
import com.qualadex.android.RateLimitHelper;

public class UserRateLimit extends BaseSerializer {

    /**
     * Typed as the empty base User so either variant fits; the subclass stored decides which
     * credit fields there are to serialize.
     */
    @Expose private final User user;

    public UserRateLimit(boolean aUseReset, int aCurrentCredits,
                         long aCreditsUpdatedAt, long aCreditsResetAt) {

        Debug.v("reset: %b, current_credits: %d, credits_updated_at: %s, credits_reset_at: %s",
                aUseReset, aCurrentCredits, aCreditsUpdatedAt, aCreditsResetAt);

        if (aUseReset) {
            final UserReset userReset = new UserReset();
            userReset.current_credits = aCurrentCredits;
            userReset.credits_updated_at = RateLimitHelper.convertLocalTimeToUTC(aCreditsUpdatedAt, false);
            // Only the reset time is converted with true; the updated time is converted with false
            // in both branches.
            userReset.credits_reset_at = RateLimitHelper.convertLocalTimeToUTC(aCreditsResetAt, true);
            user = userReset;
        } else {
            final UserUpdate userUpdate = new UserUpdate();
            userUpdate.current_credits = aCurrentCredits;
            userUpdate.credits_updated_at = RateLimitHelper.convertLocalTimeToUTC(aCreditsUpdatedAt, false);
            user = userUpdate;
        }
    }

    public static class User extends BaseSerializer {

        private User() {
        }
    }

    public static class UserReset extends User {

        @Expose private int current_credits;
        @Expose private long credits_updated_at;
        @Expose private long credits_reset_at;

        private UserReset() {
        }
    }

    public static class UserUpdate extends User {

        @Expose private int current_credits;
        @Expose private long credits_updated_at;

        private UserUpdate() {
        }
    }
}
