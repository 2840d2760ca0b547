/*
 * Builds the sign-in landing screen from product variables: an optional background and logo, a
 * title and subtitle, social proof text that can be hidden, and buttons that lead to sign-up,
 * log-in and two web pages. Each image is found through an attachment id variable whose default of
 * 0 means no image, so the layout's own image stays in place. A view of the welcome screen is
 * tracked in onCreate, before any view exists.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.NavigationItemAsset;

public class WelcomeFragment extends BaseUserAccountFragment {

    /**
     * Stores only the navigation item, under the same argument key that UpgradeOptionFragment
     * uses.
     */
    public static WelcomeFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        WelcomeFragment fragment = new WelcomeFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Because this runs in onCreate, the event fires again each time the fragment is
        // recreated, such as after a configuration change.
        Analytics.trackEvent(activityContext, getString(R.string.event_viewed_welcome_screen));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        mainView = layoutInflater.inflate(R.layout.fragment_welcome, viewGroup, false);

        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Retrieve background image.
        int bgAttachmentId = AssetHelper.loadProductVar(activityContext, getString(R.string.welcome_screen_background_attachment_id), 0);

        // The 0 default passed above means a missing variable skips the lookup.
        if (bgAttachmentId != 0) {
            AttachmentAsset bgAttachmentAsset = AssetHelper.loadAttachment(activityContext, bgAttachmentId);

            // If the attachment cannot be loaded or has no large content URL, the background from
            // the layout is left unchanged.
            if (bgAttachmentAsset != null && !TextUtils.isEmpty(bgAttachmentAsset.getLargeContentUrl())) {
                ImageView bgImage = view.findViewById(R.id.bg_image);
                Glide.with(activityContext).load(bgAttachmentAsset.getLargeContentUrl()).into(bgImage);
            }
        }

        // Retrieve logo image.
        int logoAttachmentId = AssetHelper.loadProductVar(activityContext, getString(R.string.welcome_screen_logo_attachment_id), 0);

        if (logoAttachmentId != 0) {
            AttachmentAsset logoAttachmentAsset = AssetHelper.loadAttachment(activityContext, logoAttachmentId);

            if (logoAttachmentAsset != null && !TextUtils.isEmpty(logoAttachmentAsset.getLargeContentUrl())) {
                ImageView logoImage = view.findViewById(R.id.logo);
                Glide.with(activityContext).load(logoAttachmentAsset.getLargeContentUrl()).into(logoImage);
            }
        }

        // Set title.
        setupTitleView(R.string.welcome_screen_main_header_text, 0);

        // Set subtitle.
        setupSubtitleView(R.string.welcome_screen_main_subheader_text);

        // Set social proof.
        boolean hideSocialProof = AssetHelper.loadProductVar(activityContext, getString(R.string.welcome_screen_hide_social_proof), false);

        // The default of false keeps the social group visible unless the variable is set to true.
        if (hideSocialProof) {
            view.findViewById(R.id.social_group).setVisibility(View.GONE);
        } else {
            String socialProofText = AssetHelper.loadProductVar(activityContext, getString(R.string.welcome_screen_social_proof_text), null);

            // With the null default, a missing or empty variable leaves the layout's text in
            // social_text. FROM_HTML_MODE_COMPACT requires API level 24 or higher.
            if (!TextUtils.isEmpty(socialProofText)) {
                TextView socialTextView = view.findViewById(R.id.social_text);
                socialTextView.setText(Html.fromHtml(socialProofText, Html.FROM_HTML_MODE_COMPACT));
            }
        }

        View signupButton = view.findViewById(R.id.sign_up);

        // The sign-up and log-in buttons pass the same slide transitions to onNavigate; they
        // differ only in the integer argument and the analytics event name.
        signupButton.setOnClickListener(v -> {
            onNavigate(
                    101,
                    R.transition.slide_left,
                    R.transition.slide_right,
                    getString(R.string.event_tapped_sign_up_from_welcome)
            );
        });

        View loginButton = view.findViewById(R.id.log_in);

        loginButton.setOnClickListener(v -> {
            onNavigate(
                    100,
                    R.transition.slide_left,
                    R.transition.slide_right,
                    getString(R.string.event_tapped_i_have_account_from_welcome)
            );
        });

        // Both legal links open in Custom Tabs and pass the user-account value as the third
        // argument.
        view.findViewById(R.id.privacy_policy).setOnClickListener(v -> {
            Utils.openUrlInCustomTabs(activityContext, "https://studyapp.example/privacy", activityContext.getString(R.string.value_user_account));
        });

        view.findViewById(R.id.terms_of_use).setOnClickListener(v -> {
            Utils.openUrlInCustomTabs(activityContext, "https://studyapp.example/eula", activityContext.getString(R.string.value_user_account));
        });
    }

}
