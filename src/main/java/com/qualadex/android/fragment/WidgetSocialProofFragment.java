/*
 * Shows community activity counts on a card with a configurable background image, and opens a
 * details screen when tapped. onCreate observes SocialProofViewModel and onResume reloads it. The
 * observer writes four counts into the text views that onViewCreated looked up, and hides the card
 * when the data is null. setupView, called from onViewCreated, parses the widget config, loads the
 * background and installs the click listener. The listener passes both the latest data and the
 * config to the details screen.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.qualadex.android.AssetFactory;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.databinding.FragmentWidgetSocialProofBinding;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.SocialProofAsset;
import com.qualadex.android.model.WidgetSocialProofConfig;
import com.qualadex.android.viewmodel.SocialProofViewModel;

import java.text.NumberFormat;
import java.util.HashMap;

/**
 * Widget shows user stats
 */

public class WidgetSocialProofFragment extends WidgetBaseFragment<FragmentWidgetSocialProofBinding> {

    private SocialProofViewModel mSocialProofViewModel;
    /**
     * Kept so the click listener can pass the data as it stands at tap time; it may still be null
     * if tapped before any load.
     */
    private SocialProofAsset mSocialProofData;
    /**
     * Parsed in setupView. Its bgImageUrl is filled in there, so the details screen receives the
     * resolved image URL with it.
     */
    private WidgetSocialProofConfig mWidgetSocialProofConfig;

    // UI
    private ImageView mBgImageView;
    private TextView mMembersStudyingNow;
    private TextView mMembers;
    private TextView mAnswers;
    private TextView mToday;

    public WidgetSocialProofFragment() {
        super(FragmentWidgetSocialProofBinding::inflate);
    }

    public static WidgetSocialProofFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset,
                                                        @NonNull DashboardWidgetAsset dashboardWidgetAsset) {
        Debug.v("dashboardWidgetAsset: %s", dashboardWidgetAsset);
        WidgetSocialProofFragment fragment = new WidgetSocialProofFragment();
        fragment.setArguments(navigationItemAsset, dashboardWidgetAsset);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSocialProofViewModel = new ViewModelProvider(this).get(SocialProofViewModel.class);
        mSocialProofViewModel.getData().observe(this, data -> {
            // Store data.
            mSocialProofData = data;
            if (null != mSocialProofData) {
                // Users active in the last hour are shown as a full number with locale grouping
                // (1234 becomes "1,234" in a US locale). The other three counts go through
                // Utils.formatLongWithSuffix.
                mMembersStudyingNow.setText(NumberFormat.getNumberInstance().format(mSocialProofData.total_active_users_1h));
                mMembers.setText(Utils.formatLongWithSuffix(mSocialProofData.total_active_users));
                mAnswers.setText(Utils.formatLongWithSuffix(mSocialProofData.total_questions_answered));
                mToday.setText(Utils.formatLongWithSuffix(mSocialProofData.total_questions_answered_24h));
                // The card is shown only after all four fields are set. Null data hides it again.
                mainView.setVisibility(View.VISIBLE);
            } else {
                mainView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mSocialProofViewModel.loadData(activityContext);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Get views
        mBgImageView = view.findViewById(R.id.bg_image);
        mMembersStudyingNow = view.findViewById(R.id.members_studying);
        mMembers = view.findViewById(R.id.members);
        mAnswers = view.findViewById(R.id.answers);
        // The view fields are assigned before setupView, which loads into mBgImageView.
        mToday = view.findViewById(R.id.today);

        // Set up the view.
        setupView();

        // By default, hide the view until data loads.
        view.setVisibility(View.GONE);
    }

    /**
     * Calls the base setup first, then adds config-driven content. Without a parsed config there
     * is no background image and no click listener at all.
     */
    @Override
    public void setupView() {
        super.setupView();
        try {
            // On a parse failure only a message is logged and the field keeps its previous value,
            // which is null on the first call.
            mWidgetSocialProofConfig = AssetFactory.createAssetFromResponse(WidgetSocialProofConfig.class, dashboardWidgetAsset.getConfig());
        } catch (Exception e) {
            Debug.w("Error deserializing Social Proof widget config");
        }

        if (mWidgetSocialProofConfig != null) {

            AttachmentAsset attachmentAsset = AssetHelper.loadAttachment(activityContext, mWidgetSocialProofConfig.social_proof_attachment_id);
            if (attachmentAsset != null) {
                // The URL is stored on the config object as well as loaded, so it travels in the
                // parcel to the details screen.
                mWidgetSocialProofConfig.bgImageUrl = Utils.getImagePreviewUrl(activityContext, attachmentAsset, 1);
                Glide.with(activityContext).load(mWidgetSocialProofConfig.bgImageUrl).into(mBgImageView);
            }

            // Set up click listener.
            mainView.setOnClickListener(view -> {
                // A new navigation item is built on each tap, addressed to the internal
                // social-proof details destination.
                final NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                navigationItemAsset.setNavigationDestination("internal_social_proof_details");
                Bundle extraBundle = navigationItemAsset.getExtraBundle();
                extraBundle.putParcelable("key_social_proof_data", mSocialProofData);
                extraBundle.putParcelable("key_social_proof_config", mWidgetSocialProofConfig);

                // Casts the context to Activity, so this widget must be hosted directly in an
                // Activity.
                FragmentFactory.setFragment((Activity) activityContext, navigationItemAsset);

                // Track analytics event.
                HashMap<String, String> options = new HashMap<>();
                // Only the widget type is recorded for this event, unlike the resume widget, which
                // also sends id and title.
                options.put(activityContext.getString(R.string.property_widget_type),
                        dashboardWidgetAsset.getWidgetType());
                Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_viewed_widget),
                        options);
            });
        }
    }

}
