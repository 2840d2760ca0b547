/*
 * Shows one learning module in one of two layouts, chosen by the completion flag in the arguments.
 * The completion page hides the featured image and additional information and renders the module's
 * completion HTML as the description. The regular page shows the description, additional
 * information and featured image, and shows the check icon only for completed modules. In both
 * layouts the title is rendered from HTML.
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
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.LearningModuleAsset;
import com.qualadex.android.ui.ContentSmartView;

public class LearningModuleFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String KEY_LEARNING_MODULE = "key_learning_module";
    private static final String KEY_COMPLETION_PAGE = "key_completion_page";

    // Data -
    private LearningModuleAsset mLearningModuleAsset;
    /**
     * False when the key is absent, since getBoolean defaults to false.
     */
    private boolean bIsCompletionPage;

    public static LearningModuleFragment newInstance(@NonNull LearningModuleAsset learningModuleAsset, boolean completionPage) {

        LearningModuleFragment fragment = new LearningModuleFragment();

        // Supply arguments -
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_LEARNING_MODULE, learningModuleAsset);
        arguments.putBoolean(KEY_COMPLETION_PAGE, completionPage);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mLearningModuleAsset = bundle.getParcelable(KEY_LEARNING_MODULE);
            bIsCompletionPage = bundle.getBoolean(KEY_COMPLETION_PAGE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mainView = layoutInflater.inflate(R.layout.fragment_learning_module, container, false);
        // Extract views -
        View completeView = mainView.findViewById(R.id.complete);
        ImageView featuredImage = mainView.findViewById(R.id.featured_image);
        TextView title = mainView.findViewById(R.id.title);
        // The divider and the check icon are hidden only on the regular page; the completion page
        // leaves them as the layout sets them.
        View divider = mainView.findViewById(R.id.divider);
        ContentSmartView description = mainView.findViewById(R.id.description);
        ContentSmartView additionalInformation = mainView.findViewById(R.id.additional_information);

        // Show or hide based on completion page -
        if (bIsCompletionPage) {
            // Hide featured image
            featuredImage.setVisibility(View.GONE);

            // Hide additional info -
            additionalInformation.setVisibility(View.GONE);

            // Set content -
            description.setContent(null, mLearningModuleAsset.getCompletionPageHtml());
        } else {
            // Hide completion check icon -
            if (!mLearningModuleAsset.isCompleted()) {
                // Completed modules keep the check icon from the layout; only incomplete ones hide
                // it.
                completeView.setVisibility(View.GONE);
            }
            // Hide divider -
            divider.setVisibility(View.GONE);

            // Load glide -
            AttachmentAsset attachment = mLearningModuleAsset.getFeaturedImage();
            // When there is no featured image, or its preview URL is empty, the image view stays
            // as inflated.
            if (attachment != null) {
                // Load image -
                String featuredURL = Utils.getImagePreviewUrl(activityContext, attachment, 1);
                if (!TextUtils.isEmpty(featuredURL)) {
                    // Load featured image -
                    Glide.with(activityContext).load(featuredURL).into(featuredImage);
                }
            }

            // Set content -
            description.setContent(null, mLearningModuleAsset.getDescription());
            // Both fields go through ContentSmartView with a null first argument, the same way as
            // the completion page.
            additionalInformation.setContent(null, mLearningModuleAsset.getAdditionalInformationHtml());
        }

        // FROM_HTML_MODE_LEGACY separates block elements with two newlines, as the older fromHtml
        // output did.
        title.setText(Html.fromHtml(mLearningModuleAsset.getTitle(), Html.FROM_HTML_MODE_LEGACY));

        return mainView;
    }

}
