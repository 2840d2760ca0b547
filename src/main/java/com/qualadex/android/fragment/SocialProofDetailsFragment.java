/*
 * Shows a detail screen of community activity figures, built from two parcelables carried in the
 * navigation item's extra bundle: a config that holds the texts, background image and share text,
 * and a data object that holds the counts. onCreate copies both objects out of the bundle into
 * fields. onCreateView, which the fragment lifecycle runs after it, reads those fields to fill the
 * layout. Four rows share one helper that sets a label and a locale-formatted count. The share
 * button passes the same config to ShareHelper.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.bumptech.glide.Glide;
import com.qualadex.android.R;
import com.qualadex.android.ShareHelper;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.SocialProofAsset;
import com.qualadex.android.model.WidgetSocialProofConfig;

import java.text.NumberFormat;

public class SocialProofDetailsFragment extends BaseFragment {
    private WidgetSocialProofConfig mSocialProofConfig;
    private SocialProofAsset mSocialProofData;

    public static final String KEY_SOCIAL_PROOF_DATA = "key_social_proof_data";
    public static final String KEY_SOCIAL_PROOF_CONFIG = "key_social_proof_config";

    /**
     * Only the navigation item is put into the arguments; the social proof data and config must
     * already sit in its extra bundle, because onCreate reads them from there.
     */
    public static SocialProofDetailsFragment newInstance(@NonNull NavigationItemAsset asset) {
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", asset);
        SocialProofDetailsFragment fragment = new SocialProofDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Formats the count with the default locale's grouping, so 1234567 shows as "1,234,567" under
     * a US locale.
     */
    private void setupDetailHolder(@NonNull View holderView, @StringRes int labelStringRes, long value, boolean hasUpperDivider) {
        ((TextView) holderView.findViewById(R.id.label)).setText(labelStringRes);
        ((TextView) holderView.findViewById(R.id.value)).setText(NumberFormat.getNumberInstance().format(value));
        if (hasUpperDivider) mainView.findViewById(R.id.upper_divider).setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extraBundle = navigationItemAsset.getExtraBundle();
        // If either key is absent, the field is null, and the first dereference in onCreateView or
        // onResume throws a NullPointerException.
        mSocialProofData = extraBundle.getParcelable(KEY_SOCIAL_PROOF_DATA);
        mSocialProofConfig = extraBundle.getParcelable(KEY_SOCIAL_PROOF_CONFIG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = layoutInflater.inflate(R.layout.fragment_social_proof_details, container, false);
        ImageView bgView = mainView.findViewById(R.id.bg_image);
        // Glide binds the image load to activityContext and fills bgView once the background image
        // arrives.
        Glide.with(activityContext).load(mSocialProofConfig.bgImageUrl).into(bgView);
        ((TextView) mainView.findViewById(R.id.title)).setText(mSocialProofConfig.social_proof_title);
        ((TextView) mainView.findViewById(R.id.description)).setText(mSocialProofConfig.social_proof_description);
        // Only the first row asks for the upper divider.
        setupDetailHolder(mainView.findViewById(R.id.members_studying), R.string.social_proof_members_studying_now, mSocialProofData.total_active_users_1h, true);
        setupDetailHolder(mainView.findViewById(R.id.total_members), R.string.social_proof_total_members, mSocialProofData.total_active_users, false);
        setupDetailHolder(mainView.findViewById(R.id.total_answers), R.string.social_proof_total_questions_answered, mSocialProofData.total_questions_answered, false);
        setupDetailHolder(mainView.findViewById(R.id.answers_today), R.string.social_proof_questions_answered_today, mSocialProofData.total_questions_answered_24h, false);
        ((TextView) mainView.findViewById(R.id.share_button_text)).setText(mSocialProofConfig.social_proof_share_text);
        // The cast means activityContext must be an Activity, or a click throws
        // ClassCastException.
        mainView.findViewById(R.id.share_button).setOnClickListener(view -> ShareHelper.showSocialProofShareMessage((Activity) activityContext, mSocialProofConfig));
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title is set again on each resume.
        setToolbarTitle(mSocialProofConfig.social_proof_header);
    }
}
