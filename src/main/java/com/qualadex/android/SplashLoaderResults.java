/*
 * Plain holder for what the earlier splash loader decided at session start: a pending onboarding
 * questionnaire, whether going online is required, whether to offer an upgrade, and the action a
 * push notification brought in. Callers fill the public fields directly. The object is not
 * Parcelable, so unlike SplashResults it cannot be put into an Intent. toString exists for
 * logging.
 */
package com.qualadex.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.model.NavigationItemAsset;

/**
 * What the old splash loader (loader/SplashActivityLoader) worked out for the start of a session.
 */
public class SplashLoaderResults {
    /**
     * The onboarding questionnaire the user still has to answer, if any.
     */
    @Nullable
    public NavigationItemAsset questionnaireNavigationItem;
    /**
     * True when the last sync is too old to keep studying offline.
     */
    public boolean requiresOnlineConnection;
    public boolean showUpgrade;
    /**
     * The "user_action" a push notification launched the app with.
     */
    @Nullable
    public String message;

    @NonNull
    @Override
    public String toString() {
        return "SplashLoaderResults{" +
                "questionnaireNavigationItem=" + questionnaireNavigationItem +
                ", requiresOnlineConnection=" + requiresOnlineConnection +
                ", showUpgrade=" + showUpgrade +
                ", message='" + message + '\'' +
                '}';
    }
}
