/*
 * Shows four overall performance stats built from category metrics: questions answered, percent
 * correct, average time per question and longest streak. onCreate creates a CategoriesViewModel
 * and observes its data, and each onResume asks it to reload for the navigation item the base
 * class builds from the widget config. Each delivery clears and rebuilds the stat rows inside the
 * item holder. That holder is looked up in onViewCreated, so it must be set before data is
 * delivered. Tapping the widget area opens the progress screen through the base listener.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.databinding.FragmentWidgetPerformanceOverallBinding;
import com.qualadex.android.model.CategoryInfoHolder;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.WidgetPerformanceOverallItemView;
import com.qualadex.android.viewmodel.CategoriesViewModel;

import java.text.NumberFormat;

/**
 * The progress sizes widget for the progress page.
 */
public class WidgetPerformanceOverall extends WidgetPerformanceBase<FragmentWidgetPerformanceOverallBinding> {
    /**
     * The viewmodel that holds the category info holder data.
     */
    private CategoriesViewModel mCategoryViewModel;
    /**
     * The view group that will hold the data items.
     */
    private ViewGroup mItemHolderView;

    /**
     * Default constructor.
     */
    public WidgetPerformanceOverall() {
        super(FragmentWidgetPerformanceOverallBinding::inflate);
    }

    /**
     * Creates and returns an instance of the fragment.
     * @param navigationItemAsset  The navigation item asset.
     * @param dashboardWidgetAsset The dashboard widget asset.
     * @return An instance of the fragment.
     */
    public static WidgetPerformanceOverall newInstance(@NonNull NavigationItemAsset navigationItemAsset,
                                                                @NonNull DashboardWidgetAsset dashboardWidgetAsset) {
        Debug.v("dashboardWidgetAsset: %s", dashboardWidgetAsset);

        WidgetPerformanceOverall fragment = new WidgetPerformanceOverall();
        // Both assets are handed over before the fragment is attached, since the base onCreate
        // reads the widget asset's config.
        fragment.setArguments(navigationItemAsset, dashboardWidgetAsset);
        return fragment;
    }

    /**
     * Updates the stat items with the category metrics.
     */
    private void updateStats(@Nullable CategoryInfoHolder data) {
        Debug.v("data: %s", data);

        // Null data leaves any rows already shown untouched.
        if (data != null) {
            // Calculate values
            int totalCorrect = data.allCorrectTotal;
            int totalIncorrect = data.allIncorrectTotal;
            // Both totals are summed, and every derived stat below divides by this sum.
            int totalAnswered = totalCorrect + totalIncorrect;
            // Guarding zero avoids division by zero. The float math rounds to the nearest whole
            // percent: 30 correct and 10 incorrect give 40 answered and 2.5 × 30 = 75, while 2 of
            // 3 gives 66.67, shown as 67.
            int percentCorrect = totalAnswered == 0 ? 0 : Math.round((100F / totalAnswered) * totalCorrect);
            // The time total is averaged and then truncated by the int cast. The result is later
            // split by 60 into two parts, so 125 is shown as 2 and 5.
            int avgTimePerQuestion = totalAnswered == 0 ? 0 : (int) (data.allTime / totalAnswered);
            // A streak of exactly 1 picks the singular string below, and every other value uses
            // the plural.
            int longestStreak = AssetHelper.getLongestStreak(activityContext, null);

            // Clear views then create new items
            mItemHolderView.removeAllViews();
            // Questions answered
            mItemHolderView.addView(new WidgetPerformanceOverallItemView(activityContext)
                    .setData("questions_answered", R.string.performance_widget_questions_answered, R.drawable.ic_questions_answered,
                            R.color.mastery_blue_500, activityContext.getString(R.string.x_value, NumberFormat.getInstance().format(totalAnswered))));
            // Percent correct
            mItemHolderView.addView(new WidgetPerformanceOverallItemView(activityContext)
                    .setData("percent_correct", R.string.performance_widget_percent_correct, R.drawable.ic_percent_correct,
                            R.color.mastery_green, activityContext.getString(R.string.value_percent, percentCorrect)));
            // Time per question
            mItemHolderView.addView(new WidgetPerformanceOverallItemView(activityContext)
                    .setData("time_per_question", R.string.performance_widget_time_per_question, R.drawable.ic_time_per_question,
                            R.color.mastery_navy, activityContext.getString(R.string.performance_widget_time_format, avgTimePerQuestion / 60, avgTimePerQuestion % 60)));
            // Longest streak
            mItemHolderView.addView(new WidgetPerformanceOverallItemView(activityContext)
                    .setData("longest_streak", R.string.performance_widget_longest_streak, R.drawable.ic_longest_streak,
                            R.color.mastery_orange, activityContext.getString(longestStreak == 1 ? R.string.performance_x_question : R.string.performance_x_questions, longestStreak)));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate parses the widget config first, so that createNavigationItem in
        // onResume can target a grouping or category type.
        super.onCreate(savedInstanceState);

        // Create view model
        mCategoryViewModel = CategoriesViewModel.getFactory().create(CategoriesViewModel.class,
                CategoriesViewModel.creationExtras(new CategoriesViewModel.RepositoryImpl()));

        // Observe data changes
        mCategoryViewModel.getData().observe(this, this::updateStats);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        // The reload runs on every resume, so the stats refresh each time the widget returns to
        // the foreground.
        super.onResume();

        // Request the category data
        mCategoryViewModel.loadData(activityContext, createNavigationItem(), "flashcard_categories", "flashcards", "flashcard_quickstart");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base call sets up the root view and attaches the header click listener before the
        // item holder is looked up.
        super.onViewCreated(view, savedInstanceState);

        // Initializations
        mItemHolderView = mainView.findViewById(R.id.item_holder);

        // Attach the click listener
        mainView.findViewById(R.id.widget_click).setOnClickListener(createClickListenerProgress());
    }
}
