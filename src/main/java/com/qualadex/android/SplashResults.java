/*
 * Parcelable carrier for the splash screen's session-start decisions, so they can travel inside an
 * Intent bundle to the next activity. The Parcel constructor and writeToParcel must handle the
 * four fields in the same order and with the same types. CREATOR is what Android calls to rebuild
 * the object on the receiving side. The no-argument constructor leaves every field at its default
 * (0, false, null) until the splash fills them.
 */
package com.qualadex.android;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.model.NavigationItemAsset;

/**
 * What the splash screen's loader (SplashActivityViewModel) worked out for the start of a session.
 * The splash hands it to HomeWidgetActivity under "args_splash_results" in the "key_intent_extra"
 * bundle, where it decides on the upgrade screens and the expanded start widget.
 */
public class SplashResults implements Parcelable {
    /**
     * The result code UserAccountActivity returned to the splash (201-207), 0 when the user was
     * already signed in.
     */
    public int userAccountResultCode;
    public boolean showUpgrade;
    public boolean showOnboardingUpgrade;
    /**
     * The onboarding questionnaire the user still has to answer, if any.
     */
    @Nullable
    public NavigationItemAsset questionnaireNavigationItem;

    public SplashResults() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A new field must go at the
     * same position in both methods, or every later field reads the wrong bytes.
     */
    protected SplashResults(Parcel in) {
        userAccountResultCode = in.readInt();
        // Each boolean travels as one byte, 1 for true, so any nonzero byte reads back as true.
        showUpgrade = in.readByte() != 0;
        showOnboardingUpgrade = in.readByte() != 0;
        // The class loader lets the nested NavigationItemAsset be recreated. A null item written
        // by writeParcelable comes back as null.
        questionnaireNavigationItem = in.readParcelable(NavigationItemAsset.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userAccountResultCode);
        dest.writeByte((byte) (showUpgrade ? 1 : 0));
        dest.writeByte((byte) (showOnboardingUpgrade ? 1 : 0));
        dest.writeParcelable(questionnaireNavigationItem, flags);
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so no flags are reported.
        return 0;
    }

    /**
     * Android looks up this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<SplashResults> CREATOR = new Creator<SplashResults>() {
        @Override
        public SplashResults createFromParcel(Parcel in) {
            return new SplashResults(in);
        }

        @Override
        public SplashResults[] newArray(int size) {
            return new SplashResults[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        return "SplashResults{" +
                "userAccountResultCode=" + userAccountResultCode +
                ", showUpgrade=" + showUpgrade +
                ", showOnboardingUpgrade=" + showOnboardingUpgrade +
                ", questionnaireNavigationItem=" + questionnaireNavigationItem +
                '}';
    }
}
