/*
 * A FrameLayout widget that inflates its layout once, starts hidden, and is then driven entirely
 * by setData. Each setData call picks which child views to show from the display type and builds a
 * fresh PossibilityOfPassingDrawable for the gauge image. PREPARING draws a percentage gauge with
 * a subtitle, while READY and PROGRESS draw a segmented gauge with detail text and the last-update
 * time. Any other type hides the whole widget. Segment is a parcelable value type describing one
 * coloured range of the gauge.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.annotations.Expose;
import com.qualadex.android.ChecklistHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.viewmodel.PossibilityOfPassingViewModel;

import java.util.Objects;

/**
 * The widget that displays the Possibility of Passing.
 */
public class PossibilityOfPassingView extends FrameLayout {
    private View mOfflineIndicator;
    private ImageView mImageGageView;
    private TextView mSegmentInfo;
    private TextView mTitleView;
    private TextView mSubtitleView;
    private TextView mLastUpdateView;

    public PossibilityOfPassingView(Context context) {
        super(context);
        Debug.v();
        init(context);
    }

    public PossibilityOfPassingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Debug.v();
        init(context);
    }

    public PossibilityOfPassingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Debug.v();
        init(context);
    }

    /**
     * Shows a one-button dialog with no listener on the button. The result of Utils.getActivity is
     * cast to FragmentActivity, so the view must live in a context where that cast holds, or a
     * ClassCastException is thrown.
     */
    private void displayOfflineDialog(@NonNull Context context) {
        Debug.v();

        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder(context);
        builder.setIcon(R.drawable.ic_alert_triangle)
                .setIconHeight(R.dimen.dialog_ic_alert_triangle_height)
                .setTitle(R.string.pop_internet_access_needed_title)
                .setSubTitle(R.string.pop_internet_access_needed_subtitle)
                .setPositiveButton(android.R.string.ok, null)
                .create().show((FragmentActivity) Utils.getActivity(context));
    }

    private void init(@NonNull Context context) {
        Debug.v();
        // Passing true attaches the inflated children directly to this FrameLayout, which is why
        // the findViewById calls below can be made on this view itself.
        LayoutInflater.from(context).inflate(R.layout.possibility_of_passing_view, this, true);

        // Assign Views.
        mImageGageView = findViewById(R.id.pop_gage_image);
        mSegmentInfo = findViewById(R.id.pop_segment_info);
        mTitleView = findViewById(R.id.pop_title);
        mSubtitleView = findViewById(R.id.pop_subtitle);
        mLastUpdateView = findViewById(R.id.pop_last_update);
        mOfflineIndicator = findViewById(R.id.pop_offline_indicator);

        // Initial state.
        mOfflineIndicator.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void setData(@NonNull PossibilityOfPassingViewModel.Data data) {
        Debug.v("data: %s", data);
        Context context = getContext();

        // The data.type values are matched against the DisplayType constants, and every branch
        // sets the visibility of each child it uses, so earlier states leave nothing stale behind.
        switch (data.type) {
            case DisplayType.PREPARING:
                setVisibility(VISIBLE);

                mImageGageView.setVisibility(VISIBLE);
                // Null segments make the drawable fall back to a single 0–100 segment, with the
                // percentage arc drawn over it. A percentage outside 0..100 leaves only the
                // background arc.
                mImageGageView.setImageDrawable(new PossibilityOfPassingDrawable(context, PossibilityOfPassingDrawable.GageType.PERCENTAGE,
                        data.percentage, null));

                mSegmentInfo.setVisibility(GONE);
                mTitleView.setVisibility(VISIBLE);
                mTitleView.setText(data.title);
                mSubtitleView.setVisibility(VISIBLE);
                mSubtitleView.setText(R.string.questions_to_go_before_we_calculate_your_odds);
                mLastUpdateView.setVisibility(GONE);
                break;
            case DisplayType.READY:
            // READY and PROGRESS share the same handling. For example, a percentage of 50 inside a
            // segment 40..60 draws that segment at full alpha and places the dot at 180 - 50 * 1.8
            // = 90 degrees, the top of the arc.
            case DisplayType.PROGRESS:
                setVisibility(VISIBLE);

                mImageGageView.setVisibility(VISIBLE);
                mImageGageView.setImageDrawable(new PossibilityOfPassingDrawable(context, PossibilityOfPassingDrawable.GageType.SEGMENTS,
                        data.percentage, data.possibilityOfPassingState != null ? data.possibilityOfPassingState.getSegments() : null));

                mSegmentInfo.setVisibility(VISIBLE);
                mSegmentInfo.setText(data.detailInfo);
                mTitleView.setVisibility(VISIBLE);
                mTitleView.setText(data.title);
                mSubtitleView.setVisibility(GONE);
                mLastUpdateView.setVisibility(VISIBLE);
                mLastUpdateView.setText(data.lastUpdated);

                // This runs on every setData call with either of these types, not only the first
                // time.
                ChecklistHelper.completedChecklistAction(context, "Review Possibility of Passing");
                break;
            // DEFAULT and any unknown type both hide the whole widget, but the offline indicator
            // below is still updated.
            case DisplayType.DEFAULT:
            default:
                setVisibility(GONE);
                break;
        }

        // Shows the offline indicator when the last request was not successful.
        mOfflineIndicator.setVisibility(!data.successful ? VISIBLE : GONE);

        // Explain the offline state when the indicator is tapped.
        mOfflineIndicator.setOnClickListener(v -> {
            Debug.v();
            displayOfflineDialog(context);
        });
    }

    /**
     * Integer codes compared against data.type in setData; PREPARING selects the percentage gauge,
     * READY and PROGRESS the segmented gauge.
     */
    public @interface DisplayType {
        int DEFAULT = 0;
        int PREPARING = 1;
        int READY = 2;
        int PROGRESS = 3;
    }

    /**
     * One gauge range in percent, with an optional description. The drawable tests its percentage
     * against start and end inclusively, and sweeps (end - start) * 1.8 degrees minus 7 for the
     * arc.
     */
    public static class Segment implements Parcelable {

        public static final Creator<Segment> CREATOR = new Creator<Segment>() {
            @Override
            public Segment createFromParcel(Parcel in) {
                return new Segment(in);
            }

            @Override
            public Segment[] newArray(int size) {
                return new Segment[size];
            }
        };
        @Expose
        public int start;
        @Expose
        public int end;
        @Expose
        public String description;

        public Segment(int start, int end, String description) {
            this.start = start;
            this.end = end;
            this.description = description;
        }

        @Override
        public int describeContents() {
            // A segment holds no file descriptors, so no content flags are reported.
            return 0;
        }

        /**
         * Equality covers all three fields, with description compared null-safely. hashCode uses
         * the same fields, so equal segments hash alike.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Segment segment = (Segment) o;
            return start == segment.start &&
                    end == segment.end &&
                    Objects.equals(description, segment.description);
        }

        @Override
        public int hashCode() {
            return Objects.hash(start, end, description);
        }

        /**
         * The write order start, end, description must match the read order in Segment(Parcel);
         * changing one side alone would corrupt restored segments.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(start);
            dest.writeInt(end);
            dest.writeString(description);
        }

        public Segment(Parcel in) {
            start = in.readInt();
            end = in.readInt();
            description = in.readString();
        }
    }
}
