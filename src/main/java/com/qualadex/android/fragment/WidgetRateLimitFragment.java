/*
 * Shows an upgrade prompt with the user's remaining credits, driven by RateLimitViewModel.
 * onCreate subscribes renderData to the view model and onResume asks it to reload. onViewCreated
 * hides the root until data arrives and makes any tap open the upgrade screen. renderData shows or
 * hides mainView according to the data's visible flag.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.databinding.FragmentWidgetRateLimitBinding;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.viewmodel.RateLimitViewModel;

public class WidgetRateLimitFragment extends WidgetBaseFragment<FragmentWidgetRateLimitBinding> {

    private RateLimitViewModel mRateLimitViewModel;

    public WidgetRateLimitFragment() {
        super(FragmentWidgetRateLimitBinding::inflate);
    }

    public static WidgetRateLimitFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset,
                                                      @NonNull DashboardWidgetAsset dashboardWidgetAsset) {
        Debug.v("dashboardWidgetAsset: %s", dashboardWidgetAsset);
        WidgetRateLimitFragment fragment = new WidgetRateLimitFragment();
        fragment.setArguments(navigationItemAsset, dashboardWidgetAsset);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();

        mRateLimitViewModel = new ViewModelProvider(this).get(RateLimitViewModel.class);
        mRateLimitViewModel.getData().observe(this, this::renderData);
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();
        // Reloading on each resume keeps the credit count current after the user returns from
        // another screen, such as the upgrade flow.
        mRateLimitViewModel.loadData(activityContext);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The click listener is set on the root view whether or not the card is visible, and
        // always launches the upgrade screen.
        Debug.v();
        // By default, hide the view until data loads.
        view.setVisibility(View.GONE);

        // Set up click listener.
        view.setOnClickListener(clickedView -> {
            Debug.v();

            // Launch the upgrade screen.
            FragmentFactory.showUpgradeScreen(activityContext);
        });
    }

    /**
     * Called by the LiveData observer on each emission. The text view is looked up on every call
     * instead of being cached.
     */
    public void renderData(@NonNull RateLimitViewModel.RateLimitData rateLimitData) {
        Debug.v();

        if (rateLimitData.visible) {
            // Show the text.
            mainView.setVisibility(View.VISIBLE);
            TextView rateLimitTextView = mainView.findViewById(R.id.rate_limit_text);
            // Exactly 1 credit selects the singular string, and any other count (0, 2, 5 …)
            // selects the plural one. The count is also passed as the format argument, so 3 fills
            // the plural template with 3.
            rateLimitTextView.setText(activityContext.getString(1 == rateLimitData.creditsRemaining ?
                    R.string.widget_rate_limit_text_singular_x :
                    R.string.widget_rate_limit_text_plural_x ,
                    rateLimitData.creditsRemaining));
        } else {
            // Nothing to show.
            mainView.setVisibility(View.GONE);
        }
    }
}
