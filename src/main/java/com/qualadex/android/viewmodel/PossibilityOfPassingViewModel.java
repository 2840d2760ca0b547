/*
 * Builds the active user's possibility-of-passing display data, first from local storage and then
 * again after a sync. doWork, meant for a worker thread, posts the locally built Data through
 * getData() so the view can show it early, uploads flashcard states, pauses half a second,
 * downloads states, and returns Data rebuilt from local storage with successful taken from the
 * download result. getLocalData fills Data through setupForUI, which picks a display type and
 * texts from the stored state and from a per-user terms preference that acceptTerms writes. It
 * then sets locked when the user's classification matches a configured tiered classification and
 * the feature is not among the purchased features.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.model.PossibilityOfPassingState;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.sync.SyncUtils;
import com.qualadex.android.ui.PossibilityOfPassingView;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class PossibilityOfPassingViewModel extends BaseViewModel<PossibilityOfPassingViewModel.Data> {

    /**
     * Set by the first doWork that finds a user and reused by later calls; getLocalData
     * dereferences it without a check, so it must be set before getLocalData runs.
     */
    private UserAsset mUserAsset;

    @WorkerThread
    @Override
    public Data doWork(@NonNull final Context context) {
        // The user is loaded once and kept for later calls; without one, a Data with default
        // values is returned, as getLocalData needs the user.
        if (mUserAsset == null) {
            mUserAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
        }
        if (mUserAsset == null) {
            return new Data();
        }

        // First just grab the local data and post it
        final Data data = getLocalData(context, true);

        if (!Objects.equals(data, getData().getValue())) {
            getData().postValue(data);
        }

        if (mUserAsset != null) {

            Debug.v("Uploading flashcard states");
            SyncUtils.uploadFlashcardStates(context, mUserAsset);

            try {
                // The upload comes before this pause and the download; an interrupted sleep is
                // swallowed, so the download still runs.
                Thread.sleep(500);
            } catch (InterruptedException e) { }

            Debug.v("Downloading possibility of passing state");
            // The state is reread from local storage rather than taken from the download call, and
            // only the call's success flag is carried into the result.
            return getLocalData(context, SyncUtils.downloadStates(context,
                    mUserAsset, PossibilityOfPassingState.class).getSuccessful());
        }

        // Return the local data without posting it again
        return data;
    }

    /**
     * Creates a fresh Data each call. userId is assigned before setupForUI because the
     * terms-accepted preference key is built from it.
     */
    @NonNull
    private Data getLocalData(@NonNull final Context context,
                              final boolean successful) {
        Debug.v();
        final Data data = new Data();
        data.successful = successful;
        data.userId = mUserAsset.getId();
        data.possibilityOfPassingState =
                AssetHelper.loadPossibilityOfPassingState(context, mUserAsset);
        data.setupForUI(context);

        // subscription classification configuration value
        final int classificationId = AssetHelper.loadProductVar(context,
                context.getString(R.string.tiered_subscription_classification_id), 0);
        // A configured id of 0 (also the default when the value is missing) or below skips the
        // ownership check, so locked stays false.
        if (classificationId > 0) {

            // apply feature ownership restrictions
            if (mUserAsset.getClassificationId() == classificationId) {

                // check for PoP feature ownership
                Debug.v("Check for PoP feature ownership");
                final PurchaseOrderHelper purchaseOrderHelper = PurchaseOrderHelper.getInstance(context);
                // Locked unless the purchased features contain exactly this string, compared as
                // written.
                data.locked = !purchaseOrderHelper.getPurchaseData().purchasedFeatures.contains(
                        "Possibility of Passing");
            }
        }

        return data;
    }

    /**
     * View model for the possibility-of-passing view; title is a CharSequence because a segment
     * description is rendered from HTML into styled text.
     */
    public static class Data implements Parcelable {

        /**
         * Format pattern taking the user id, e.g. userId 42 gives
         * "possibility_of_passing_terms_accepted_42", so acceptance is stored per user.
         */
        private static final String SHARED_PREFS_TERMS_ACCEPTED_USER_ID = "possibility_of_passing_terms_accepted_%1$s";

        @PossibilityOfPassingView.DisplayType
        public int type = PossibilityOfPassingView.DisplayType.DEFAULT;
        public boolean locked;
        public boolean successful;
        public int percentage;

        @Nullable
        public CharSequence title;

        @Nullable
        public String detailInfo;

        @Nullable public String lastUpdated;

        @Nullable
        public PossibilityOfPassingState possibilityOfPassingState;

        public int userId;

        public Data() {
        }

        /**
         * Stores the choice with apply, which writes asynchronously; type is not changed here, so
         * setupForUI must run again for the view to move from READY to PROGRESS.
         */
        public void acceptTerms(Context context, boolean accepted) {
            Debug.v();
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putBoolean(String.format(SHARED_PREFS_TERMS_ACCEPTED_USER_ID, userId), accepted).apply();
        }

        /**
         * Leaves every field untouched when there is no state; otherwise resets the display fields
         * first so values from an earlier call, such as a title when no segment now matches, don't
         * linger.
         */
        public void setupForUI(@NonNull final Context context) {
            Debug.v();
            if (possibilityOfPassingState == null) {
                return;
            }

            type = PossibilityOfPassingView.DisplayType.DEFAULT;
            percentage = 0;
            title = null;
            detailInfo = null;
            lastUpdated = null;

            // A possibility of 0 together with a calculation time of 0 is treated as "not
            // calculated yet".
            if (possibilityOfPassingState.getPossibilityOfPassing() == 0 &&
                    possibilityOfPassingState.getCalculatedAt() == 0) {

                // not calculated yet: show progress towards the next adjustment
                type = PossibilityOfPassingView.DisplayType.PREPARING;
                final int answeredCount = possibilityOfPassingState.getQuestionsAnswered();
                final int consideredCount = possibilityOfPassingState.getQuestionsConsidered();
                final int more = possibilityOfPassingState.getNextAdjustment();
                final int total = consideredCount + more;
                // Share of the way to the next adjustment, e.g. 30 considered and 20 more gives
                // total 50 and percentage 60; a total of 0 gives 0 instead of dividing by zero.
                percentage = (total != 0) ? (int) ((consideredCount / (float) total) * 100f) : 0;

                title = String.valueOf(more);
                // Title shows how many more answers are needed; e.g. 12 answered and 20 more gives
                // the arguments 12 and 32.
                detailInfo = context.getString(R.string.pop_answered_vs_total, answeredCount, answeredCount + more);
                return;
            }

            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            final boolean termsAccepted = prefs.getBoolean(String.format(SHARED_PREFS_TERMS_ACCEPTED_USER_ID, userId), false);
            Debug.v("termsAccepted: %b", termsAccepted);
            // 3: terms accepted, 2: terms still required
            type = (termsAccepted ? PossibilityOfPassingView.DisplayType.PROGRESS : PossibilityOfPassingView.DisplayType.READY);

            percentage = possibilityOfPassingState.getPossibilityOfPassing();
            // Uses the first segment whose inclusive start–end range holds the percentage, e.g. 75
            // with segments 0–50 and 51–100 picks the second; with no match, title and detailInfo
            // stay null.
            for (final PossibilityOfPassingView.Segment segment : possibilityOfPassingState.getSegments()) {
                Debug.v("segment: %s", segment);
                if (percentage >= segment.start && percentage <= segment.end) {
                    title = Html.fromHtml(segment.description, 0);
                    detailInfo = context.getString(R.string.pop_segment_percentage_info, segment.start, segment.end);
                    break;
                }
            }

            // calculatedAt is in seconds, hence the conversion to milliseconds before formatting
            // as a numeric date with year.
            lastUpdated = context.getString(R.string.pop_last_adjustment_date, DateUtils.formatDateTime(
                    context, TimeUnit.SECONDS.toMillis(possibilityOfPassingState.getCalculatedAt()),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE));
        }

        @NonNull
        @Override
        public String toString() {
            // JSON form of all fields, used by the debug logging of segments and state.
            return new Gson().toJson(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in Data(Parcel) exactly; a change to
            // one must be made to the other.
            dest.writeByte(this.successful ? (byte) 1 : (byte) 0);
            dest.writeInt(this.type);
            dest.writeInt(this.percentage);
            TextUtils.writeToParcel(this.title, dest, flags);
            dest.writeString(this.detailInfo);
            dest.writeString(this.lastUpdated);
            dest.writeParcelable(this.possibilityOfPassingState, flags);
            dest.writeInt(this.userId);
            dest.writeInt(this.locked ? 1 : 0);
        }

        /**
         * Reads fields in the same order writeToParcel wrote them.
         */
        public Data(Parcel in) {
            this.successful = in.readByte() != 0;
            this.type = in.readInt();
            this.percentage = in.readInt();
            this.title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            this.detailInfo = in.readString();
            this.lastUpdated = in.readString();
            this.possibilityOfPassingState = in.readParcelable(PossibilityOfPassingState.class.getClassLoader());
            this.userId = in.readInt();
            this.locked = in.readInt() == 1;
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
