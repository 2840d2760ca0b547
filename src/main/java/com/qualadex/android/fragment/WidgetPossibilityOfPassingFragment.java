/*
 * Shows a dashboard card with a pass-possibility summary and opens dialogs when it is tapped.
 * onCreate subscribes to PossibilityOfPassingViewModel, onResume asks it to reload, and the
 * observer fills the detail text and icon that onViewCreated looked up, or hides the card. A tap
 * is routed by the latest data: a locked result opens the upgrade screen, types 1 and 2 open a
 * message dialog that is handed showStatsDialog as its Notification callback, and type 3 opens the
 * stats dialog directly. Both dialogs are PossibilityOfPassingDialog instances shown on the parent
 * fragment manager.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.databinding.FragmentWidgetPossibilityOfPassingBinding;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.viewmodel.PossibilityOfPassingViewModel;

import java.util.HashMap;

public class WidgetPossibilityOfPassingFragment extends WidgetBaseFragment<FragmentWidgetPossibilityOfPassingBinding> {

    private PossibilityOfPassingViewModel mPossibilityOfPassingViewModel;
    private TextView mPossibilityOfPassingDetails;
    /**
     * Latest value from the view model, replaced on every emission and read by the click listener
     * at tap time; while it is null, taps do nothing.
     */
    private PossibilityOfPassingViewModel.Data mData;
    private ImageView mIcon;

    /**
     * Callback handed to PossibilityOfPassingDialog. showStatsDialog matches its signature, so
     * this::showStatsDialog can be passed as a method reference.
     */
    public interface Notification {
        void showStatsDialog(@NonNull PossibilityOfPassingViewModel.Data data);
    }

    public WidgetPossibilityOfPassingFragment() {
        super(FragmentWidgetPossibilityOfPassingBinding::inflate);
    }

    public static WidgetPossibilityOfPassingFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset,
                                                                 @NonNull DashboardWidgetAsset dashboardWidgetAsset) {
        Debug.v("dashboardWidgetAsset: %s", dashboardWidgetAsset);
        WidgetPossibilityOfPassingFragment fragment = new WidgetPossibilityOfPassingFragment();
        fragment.setArguments(navigationItemAsset, dashboardWidgetAsset);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();

        mPossibilityOfPassingViewModel = new ViewModelProvider(this).get(PossibilityOfPassingViewModel.class);
        // The fragment is the lifecycle owner, so LiveData delivers values only once the fragment
        // is started. That is after onViewCreated has assigned mPossibilityOfPassingDetails and
        // mIcon, which the observer writes to.
        mPossibilityOfPassingViewModel.getData().observe(this, data -> {
            // Store data.
            mData = data;

            boolean isValid = false;

            // Data with a null detailInfo counts as invalid, so isValid stays false and the whole
            // card is hidden below.
            if (null != mData && null != mData.detailInfo) {
                // Success!
                isValid = true;

                // We have the right data, update UI accordingly.
                mPossibilityOfPassingDetails.setText(mData.detailInfo);
                // A locked result hides the detail text and swaps the arrow icon for the lock
                // icon. The text is still set first, so it is ready if a later emission unlocks
                // it.
                mPossibilityOfPassingDetails.setVisibility(mData.locked ? View.GONE:View.VISIBLE);
                mIcon.setImageResource(mData.locked ? R.drawable.icon_lock: R.drawable.ic_card_arrow);
            }

            mainView.setVisibility(isValid ? View.VISIBLE:View.GONE);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the card reflects changes made while the user was on another
        // screen.
        mPossibilityOfPassingViewModel.loadData(activityContext);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Set up the view.
        setupView();

        mPossibilityOfPassingDetails = view.findViewById(R.id.pop_details);
        mIcon = view.findViewById(R.id.pop_icon);
        view.setOnClickListener(clickedView -> {
            if (null != mData) {
                if (mData.locked) {
                    // Launch the upgrade screen.
                    FragmentFactory.showUpgradeScreen(activityContext);
                } else {
                    // Only types 1, 2 and 3 are handled. Any other type makes an unlocked tap do
                    // nothing.
                    switch(mData.type) {
                        case 1:
                        case 2: {
                            showMessageDialog();
                            break;
                        }
                        case 3: {
                            showStatsDialog(mData);
                            break;
                        }
                    }
                }
            }
        });
    }

    private void showMessageDialog() {
        Debug.v();

        // Track the viewed screen.
        Analytics.trackEvent(activityContext, getString(R.string.event_viewed_beta_screen));

        if (null != mData) {
            // The message dialog gets showStatsDialog as its notification, so the dialog itself
            // decides when to move on to the stats view.
            displayDialog(mData, R.layout.fragment_possibility_of_passing_message, this::showStatsDialog);
        }
    }

    private void showStatsDialog(@NonNull PossibilityOfPassingViewModel.Data data) {
        Debug.v();
        // For type 2 the data object is changed in place: terms are accepted and the UI fields are
        // prepared before the stats dialog shows it. The event records the questions answered, or
        // null when there is no state, and the percentage. Every other type logs only a screen
        // view.
        if (2 == data.type) {
            // Simulate results.
            data.acceptTerms(activityContext, true);
            data.setupForUI(activityContext);

            // Track event.
            HashMap<String, String> options = new HashMap<>();
            options.put(activityContext.getString(R.string.property_number_of_questions),
                    null == data.possibilityOfPassingState ? null:String.valueOf(data.possibilityOfPassingState.getQuestionsAnswered()));
            options.put(activityContext.getString(R.string.property_possibility_percentage),
                    String.valueOf(data.percentage));

            // Initial score was calculated for the user.
            Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_calculated_initial_score),
                    options);
        } else {
            // Track the viewed screen.
            Analytics.trackEvent(activityContext, getString(R.string.event_viewed_score_factors_screen));
        }

        // The stats dialog gets no notification, so nothing chains from it.
        displayDialog(data, R.layout.fragment_possibility_of_passing_stats, null);
    }

    private void displayDialog(@NonNull PossibilityOfPassingViewModel.Data data,
                                               @LayoutRes int layout,
                                               @Nullable Notification notification) {
        Debug.v();

        // The layout picks the message or the stats content of the same dialog class. The class's
        // simple name serves as the fragment manager tag.
        DialogFragment dialog = PossibilityOfPassingDialog.newInstance(data, layout, notification);
        dialog.show(getParentFragmentManager(), dialog.getClass().getSimpleName());
    }
}
