/*
 * Shows a "resume where you left off" card for one category, with progress, a lock marker and an
 * optional image. onCreate hands the navigation item to ResumeViewModel and observes it, onResume
 * reloads it, and renderData fills the views that onViewCreated looked up. The progress meter
 * depends on the category's navigation destination: quiz and scenario categories show answered of
 * total, and flashcard categories show red, yellow and green counts. Tapping opens the upgrade
 * screen when the category is locked, or starts the quiz or flashcards when it is not, and then
 * logs a widget-viewed event.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.qualadex.android.QuizUtils;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.appwidget.AppWidgetResumeHelper;
import com.qualadex.android.databinding.FragmentWidgetResumeBinding;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.WidgetResumeConfig;
import com.qualadex.android.ui.ProgressMeter;
import com.qualadex.android.viewmodel.ResumeViewModel;

import java.util.HashMap;

public class WidgetResumeFragment extends WidgetBaseFragment<FragmentWidgetResumeBinding> {

    private ResumeViewModel mResumeViewModel;
    private ImageView mGraphicView;
    private TextView mCategoryNameView;
    private ProgressMeter mProgressMeterView;
    private TextView mProgressTextView;
    private View mLockView;
    private View mCardView;

    public WidgetResumeFragment() {
        super(FragmentWidgetResumeBinding::inflate);
    }

    public static WidgetResumeFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset,
                                           @NonNull DashboardWidgetAsset dashboardWidgetAsset) {
        Debug.v("dashboardWidgetAsset: %s", dashboardWidgetAsset);
        WidgetResumeFragment fragment = new WidgetResumeFragment();
        fragment.setArguments(navigationItemAsset, dashboardWidgetAsset);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();

        mResumeViewModel = new ViewModelProvider(this).get(ResumeViewModel.class);
        // The navigation item is given to the view model before observing and before onResume
        // calls loadData, so each load knows which item to resume.
        mResumeViewModel.setNavigationItemAsset(navigationItemAsset);
        mResumeViewModel.getData().observe(this, this::renderData);
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumeViewModel.loadData(activityContext);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Hidden until the first renderData call decides whether there is anything to resume.
        view.setVisibility(View.GONE);

        // Get views
        mCardView = view.findViewById(R.id.card_view);
        mGraphicView = view.findViewById(R.id.graphic);
        mCategoryNameView = view.findViewById(R.id.category_name);
        mProgressMeterView = view.findViewById(R.id.progress_meter);
        mProgressTextView = view.findViewById(R.id.progress_text);
        mLockView = view.findViewById(R.id.lock_icon);

        setupView();
    }

    private void renderData(@NonNull AppWidgetResumeHelper.ResumeData resumeData) {
        Debug.v("resumeData: %s", resumeData);

        // With no category to resume, the card stays hidden and no click listener is installed.
        if (resumeData.categoryAsset != null) {
            mainView.setVisibility(View.VISIBLE);

            // Captured as a final local so the click lambda below uses the destination from this
            // emission.
            final String NAVIGATION_DESTINATION = resumeData.categoryAsset.getNavigationDestination();
            Debug.v("navigationDestination: %s", NAVIGATION_DESTINATION);

            mCategoryNameView.setText(resumeData.title);
            // Destinations other than these three leave the meter unchanged, though the text and
            // lock still update.
            if ("quiz_categories".equals(NAVIGATION_DESTINATION) || "scenario_categories".equals(NAVIGATION_DESTINATION)) {
                mProgressMeterView.setColors(activityContext, R.color.accent_one);
                mProgressMeterView.updateProgressBar(false,  resumeData.total, resumeData.totalAnswered);
            } else if ("flashcard_categories".equals(NAVIGATION_DESTINATION)) {
                mProgressMeterView.setColors(activityContext, R.color.accent_two, R.color.accent_three, R.color.accent_four);
                mProgressMeterView.updateProgressBar(false,  resumeData.total, resumeData.red, resumeData.yellow, resumeData.green);
            }
            // The text always shows totalAnswered of total, even for flashcards whose meter is
            // split by colour.
            mProgressTextView.setText(getString(R.string.progress_number_x_x, resumeData.totalAnswered, resumeData.total));

            mLockView.setVisibility(resumeData.locked ? View.VISIBLE:View.GONE);

            // Load Image from Config
            WidgetResumeConfig widgetResumeConfig = null;
            // A config that fails to parse is logged and only the image step is skipped; the rest
            // of the card still renders.
            try {
                widgetResumeConfig = AssetFactory.createAssetFromResponse(WidgetResumeConfig.class, dashboardWidgetAsset.getConfig());
            } catch (Exception e) {
                Debug.w(e);
            }
            if (widgetResumeConfig != null) {
                final AttachmentAsset attachmentAsset = AssetHelper.loadAttachment(activityContext, widgetResumeConfig.resume_card_attachment_id);
                if (attachmentAsset != null) {
                    final String graphicUrl = Utils.getImagePreviewUrl(activityContext, attachmentAsset, 1);
                    // An empty preview URL leaves the current image alone. While a URL is loading,
                    // Glide shows the rocket placeholder.
                    if (!TextUtils.isEmpty(graphicUrl)) {
                        Glide.with(activityContext).load(graphicUrl).placeholder(R.drawable.ic_rocket).into(mGraphicView);
                    }
                }
            }

            // Click listener
            mCardView.setOnClickListener(v -> {
                // Each renderData call replaces this listener, so a tap always acts on the most
                // recent resumeData.
                Debug.v();

                if (resumeData.locked) {
                    Bundle preferredPoBundle = new Bundle();
                    // Extra upgrade details are added only for plain practice-question
                    // destinations. Other locked categories pass an empty bundle.
                    if (NavigationDestination.isPlainPracticeQuestion(NAVIGATION_DESTINATION)) {
                        preferredPoBundle.putInt("key_extra_preferred_po_config_res", R.string.preferred_po_via_question_category);
                        preferredPoBundle.putInt("key_extra_preferred_po_config_category_item_count", resumeData.total);
                        preferredPoBundle.putString("key_extra_preferred_po_config_category_name", resumeData.categoryAsset.getName());
                    }
                    FragmentFactory.showUpgradeScreen(activityContext, resumeData.categoryAsset, null, null, preferredPoBundle);
                } else {
                    // A fresh navigation item is built for the target category. The dashboard-name
                    // extra is copied from this widget's own item, which is referenced through
                    // WidgetResumeFragment.this to avoid the local of the same name.
                    final NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                    navigationItemAsset.setName(resumeData.categoryAsset.getName());
                    navigationItemAsset.setNavigationDestination(NAVIGATION_DESTINATION);
                    Utils.copyDashboardNameBundleExtra(WidgetResumeFragment.this.navigationItemAsset, navigationItemAsset);
                    if ("quiz_categories".equals(NAVIGATION_DESTINATION) || "scenario_categories".equals(NAVIGATION_DESTINATION)) {
                        // Quiz and scenario categories are addressed by the category id, while
                        // flashcards use the category type id.
                        navigationItemAsset.setResourceId(resumeData.categoryAsset.getId());
                        QuizUtils.checkForQuizStart(activityContext, navigationItemAsset);
                    } else if ("flashcard_categories".equals(NAVIGATION_DESTINATION) ){
                        navigationItemAsset.setResourceId(resumeData.categoryAsset.getCategoryTypeId());
                        // Casts the context to Activity, so this path requires the widget to be
                        // hosted directly in an Activity.
                        AppWidgetResumeHelper.startFlashcardCategories((Activity) activityContext, navigationItemAsset, resumeData.categoryAsset, resumeData.flashcardAssets);
                    }
                }

                // Widget event.
                HashMap<String, String> options = new HashMap<>();
                // The event is logged after either branch, so taps on locked cards are tracked
                // too.
                options.put(activityContext.getString(R.string.property_widget_id),
                        String.valueOf(dashboardWidgetAsset.getId()));
                options.put(activityContext.getString(R.string.property_widget_type),
                        dashboardWidgetAsset.getWidgetType());
                options.put(activityContext.getString(R.string.property_widget_title),
                        dashboardWidgetAsset.getName());
                Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_viewed_widget), options);
            });
        } else {
            mainView.setVisibility(View.GONE);
        }
    }

}
