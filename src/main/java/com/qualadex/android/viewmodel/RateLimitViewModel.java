/*
 * Decides whether a rate-limit display is shown and how many credits it reports. The result is
 * visible only when rate limiting is enabled and the upgrade status is neither
 * NO_UPGRADE_AVAILABLE nor NOT_UPGRADEABLE_APP; in every other case it keeps its defaults of false
 * and 0. RateLimitData compares by both fields, so two results with the same values are equal.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.qualadex.android.Debug;
import com.qualadex.android.RateLimitHelper;
import com.qualadex.android.UserHelper;

import java.util.Objects;

public class RateLimitViewModel extends BaseViewModel<RateLimitViewModel.RateLimitData> {

    @WorkerThread
    @Override
    public RateLimitData doWork(@NonNull final Context context) {
        Debug.v();
        final RateLimitData rateLimitData = new RateLimitData();
        if (RateLimitHelper.isRateLimitEnabled(context)) {
            final UserHelper.UpgradeStatus upgradeStatus = UserHelper.getUpgradeStatus(context);
            if (!UserHelper.UpgradeStatus.Status.NO_UPGRADE_AVAILABLE.equals(upgradeStatus.status)
                    && !UserHelper.UpgradeStatus.Status.NOT_UPGRADEABLE_APP.equals(upgradeStatus.status)) {
                // only show rate limit button if app is rate limited and upgrade is available
                rateLimitData.visible = true;
                // Credits are read only in the visible case; otherwise creditsRemaining stays 0.
                rateLimitData.creditsRemaining = RateLimitHelper.getCurrentCredits(context);
            }
        }
        return rateLimitData;
    }

    public static class RateLimitData {
        public boolean visible;
        public int creditsRemaining;

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final RateLimitData that = (RateLimitData) o;
            return visible == that.visible &&
                    creditsRemaining == that.creditsRemaining;
        }

        @Override
        public int hashCode() {
            return Objects.hash(visible, creditsRemaining);
        }
    }
}
