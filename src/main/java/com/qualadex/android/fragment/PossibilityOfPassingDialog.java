/*
 * A full-screen dialog that shows a possibility-of-passing view and up to four statistics rows,
 * all built from one Data parcel. newInstance puts the data and a layout resource id into the
 * arguments, and keeps the optional notification callback in a field. onCreate reads the arguments
 * back, and onCreateView inflates the chosen layout, points its close, negative and positive
 * controls at onClick and fills the stats holder. The notification lives only in the field and not
 * in the arguments, so a fragment rebuilt from its arguments has none; onClick checks for that.
 */
package com.qualadex.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.PossibilityOfPassingState;
import com.qualadex.android.ui.PossibilityOfPassingView;
import com.qualadex.android.viewmodel.PossibilityOfPassingViewModel;

public class PossibilityOfPassingDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Argument key for the Data parcel; it is written by newInstance and read back in onCreate.
     */
    private static final String ARGS_DATA = "data";
    /**
     * Argument key for the layout resource id, so each caller can pick its own dialog layout.
     */
    private static final String ARGS_LAYOUT = "layout";

    /**
     * Read in onCreate and dereferenced in onCreateView whenever the layout has a stats holder, so
     * the arguments must carry it.
     */
    private PossibilityOfPassingViewModel.Data mData;
    /**
     * Set only by newInstance and never restored from the arguments; it is null when the caller
     * passed none.
     */
    private WidgetPossibilityOfPassingFragment.Notification mNotification;
    /**
     * Layout inflated by onCreateView; it comes from the arguments and is 0 if none were set.
     */
    @LayoutRes
    private int mLayoutId;

    @Override
    public void onClick(View view) {
        Debug.v();
        // Only the positive button forwards the data; the close icon and the negative button fall
        // through to the dismissal below.
        switch (view.getId()) {
            case R.id.pop_button_positive:
                if (mNotification != null) {
                    mNotification.showStatsDialog(mData);
                }
                break;
        }
        // Every handled click closes the dialog, and the state-loss variant does not throw if the
        // host has already saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // setStyle only takes effect before the dialog is built, which is why it is called here in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.HLT_Fullscreen);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mData = bundle.getParcelable(ARGS_DATA);
            mLayoutId = bundle.getInt(ARGS_LAYOUT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Debug.v();

        // The view is not attached to the container here; DialogFragment adds the returned view
        // itself.
        View view = inflater.inflate(mLayoutId, container, false);
        Context context = getContext();

        // Without a context nothing is wired or filled, and the bare inflated layout is returned.
        if (context != null) {
            // This view is used without a null check, so every layout passed in must contain the
            // close icon.
            View iconClose = view.findViewById(R.id.pop_header_close);
            iconClose.setOnClickListener(this);

            View negativeButton = view.findViewById(R.id.pop_button_negative);
            // The negative and positive buttons are optional per layout and are wired only when
            // they are present.
            if (negativeButton != null) {
                negativeButton.setOnClickListener(this);
            }

            View positiveButton = view.findViewById(R.id.pop_button_positive);
            if (positiveButton != null) {
                positiveButton.setOnClickListener(this);
            }

            PossibilityOfPassingView possibilityOfPassingView = view.findViewById(R.id.possibility_of_passing);
            if (possibilityOfPassingView != null) {
                possibilityOfPassingView.setData(mData);
            }

            ViewGroup statsHolder = view.findViewById(R.id.pop_stats_holder);
            // The four rows are added only when the layout has a holder and the data carries a
            // state.
            if (statsHolder != null && mData.possibilityOfPassingState != null) {
                final int categoryStatsType = mData.type;

                //	"Next Adjustment" section
                int nextAdjustment = mData.possibilityOfPassingState.getNextAdjustment();
                // A type of 1, or a zero value, shows the empty-value string instead of the
                // number. For example, type 2 with an adjustment of 3 shows "3", while type 1 with
                // 3 shows the placeholder. The same string is also formatted into the row body.
                String nextAdjustmentStr = ((categoryStatsType != 1) && nextAdjustment != 0) ? String.valueOf(nextAdjustment) : context.getString(R.string.pop_empty_value);

                statsHolder.addView(createStatsSectionView(inflater, statsHolder,
                        nextAdjustmentStr,
                        context.getString(R.string.pop_stats_line_1_title),
                        context.getString(R.string.pop_stats_line_1_body, nextAdjustmentStr)));

                //	"Questions Answered" section
                int answered = mData.possibilityOfPassingState.getQuestionsAnswered();
                // The answered count fills the row's number, while the considered total is used
                // only inside the body text.
                int total = mData.possibilityOfPassingState.getQuestionsConsidered();
                String answeredStr = ((categoryStatsType != 1) && answered != 0) ? String.valueOf(answered) : context.getString(R.string.pop_empty_value);
                String totalStr = ((categoryStatsType != 1) && total != 0) ? String.valueOf(total) : context.getString(R.string.pop_empty_value);

                statsHolder.addView(createStatsSectionView(inflater, statsHolder,
                        answeredStr,
                        context.getString(R.string.pop_stats_line_2_title),
                        context.getString(R.string.pop_stats_line_2_body, totalStr)));

                //	"Confidence" section
                int confidenceValue = mData.possibilityOfPassingState.getConfidence();
                // Confidence is formatted through a string resource rather than printed as a bare
                // number, and the same type-1 and zero rule applies.
                String confidenceText = ((categoryStatsType != 1) && confidenceValue != 0) ? context.getString(R.string.pop_confidence_info, confidenceValue) : context.getString(R.string.pop_empty_value);

                statsHolder.addView(createStatsSectionView(inflater, statsHolder,
                        confidenceText,
                        context.getString(R.string.pop_stats_line_3_title),
                        context.getString(R.string.pop_stats_line_3_body)));

                //	"Total Adjustments" section
                int totalAdjustment = mData.possibilityOfPassingState.getTotalAdjustments();
                // The fourth row follows the same type-1 and zero rule, and the same string is
                // also formatted into its body.
                String totalAdjustmentStr = ((categoryStatsType != 1) && totalAdjustment != 0) ? String.valueOf(totalAdjustment) : context.getString(R.string.pop_empty_value);

                statsHolder.addView(createStatsSectionView(inflater, statsHolder,
                        totalAdjustmentStr,
                        context.getString(R.string.pop_stats_line_4_title),
                        context.getString(R.string.pop_stats_line_4_body, totalAdjustmentStr)));
            }
        }

        return view;
    }

    @NonNull
    public static PossibilityOfPassingDialog newInstance(@NonNull final PossibilityOfPassingViewModel.Data data,
                                                         @LayoutRes final int layoutId,
                                                         @Nullable WidgetPossibilityOfPassingFragment.Notification notification) {
        Debug.v();

        PossibilityOfPassingDialog dialogFragment = new PossibilityOfPassingDialog();
        // The callback is attached directly to the instance because a callback object cannot be
        // stored in the arguments Bundle.
        dialogFragment.mNotification = notification;

        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_DATA, data);
        bundle.putInt(ARGS_LAYOUT, layoutId);
        // The data and layout id go into the arguments so that onCreate can read them back.
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    /**
     * Builds one stats row; the parent is passed only so the row gets the right layout params, and
     * the caller adds the row itself.
     */
    private View createStatsSectionView(@NonNull final LayoutInflater inflater,
                                        @Nullable final ViewGroup root,
                                        @NonNull final String number,
                                        @NonNull final String title,
                                        @NonNull final String body) {
        // The row layout must contain the number, title and body TextViews, since none of them is
        // null-checked.
        View view = inflater.inflate(R.layout.view_possibility_of_passing_stats, root, false);

        TextView textNumber = view.findViewById(R.id.pop_stats_number);
        textNumber.setText(number);

        TextView textTitle = view.findViewById(R.id.pop_stats_title);
        textTitle.setText(title);

        TextView textBody = view.findViewById(R.id.pop_stats_body);
        textBody.setText(body);

        return view;
    }
}
