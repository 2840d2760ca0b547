/*
 * Quiz results screen for either a single quiz or a quiz grouping, chosen by the navigation
 * destination. For a single quiz, onCreate loads category data through a view model. Each delivery
 * stores the category holder, sets the title from the first category with its root ancestor as a
 * subtitle, and refreshes the performance stats. For a grouping, the title is the navigation
 * item's name, longest-streak stats are hidden, and updateFlashcards works out the correct count
 * and average time from the flashcards. Flashcards that arrived before the view existed are shown
 * from onViewCreated.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.CategoryInfoHolder;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.PerformanceStatsView;
import com.qualadex.android.viewmodel.CategoriesViewModel;

/**
 * Class which handles the reviewing of quizzes.
 */
public class QuizReviewFragment extends ReviewFragment {

    /**
     * Created only for the internal_quiz_review destination and stays null otherwise.
     */
    private CategoriesViewModel mCategoriesViewModel;
    private PerformanceStatsView mPerformanceStatsView;
    private TextView mQuizTitle, mQuizCategory;
    /**
     * First entry of the holder's category list, set by updateQuizTitle; null until category data
     * arrives.
     */
    private CategoryInfo mParentCategoryInfo;

    /**
     * Follows parent ids recursively and stops at a category whose parent id is 0 or whose parent
     * cannot be loaded, then returns that category. For example, the chain 12 to 5 to a parent id
     * of 0 returns category 5. Each step loads one category through AssetHelper.
     */
    private CategoryAsset getRootCategory(@NonNull CategoryAsset category) {
        int categoryId = category.getParentCategoryId();
        if (categoryId != 0) {
            CategoryAsset parentCategory = AssetHelper.loadCategory(activityContext, categoryId, false, false);
            if (parentCategory != null) {
                return getRootCategory(parentCategory);
            }
        }
        return category;
    }

    /**
     * Create a new instance of QuizReviewFragment.
     */
    public static QuizReviewFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v("navigationItemAsset: %s", navigationItemAsset);

        QuizReviewFragment fragment = new QuizReviewFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Observer for the view model: it stores the holder, refreshes the title and passes everything
     * to the stats view. updateFlashcards also calls it with the holder already stored.
     */
    private void updateCategoriesData(CategoryInfoHolder categoryInfoHolder) {
        mCategoryInfoHolder = categoryInfoHolder;
        updateQuizTitle();
        mPerformanceStatsView.setData(
            navigationItemAsset,
            mCategoryInfoHolder,
            mParentCategoryInfo,
            false,
            true
        );
    }

    private void updateQuizTitle() {
        Debug.v();
        // Without at least one category there is nothing to show, so the title and
        // mParentCategoryInfo keep their current values.
        if (mCategoryInfoHolder == null || mCategoryInfoHolder.categoryInfoList.size() == 0) {
            return;
        }

        mParentCategoryInfo = mCategoryInfoHolder.categoryInfoList.get(0);

        // Update the title.
        if (mParentCategoryInfo != null) {

            CategoryAsset rootCategoryAsset = getRootCategory(mParentCategoryInfo);
            // A null root name counts as not being the root, so the subtitle branch runs.
            boolean isRootCategory = rootCategoryAsset.getName() != null && rootCategoryAsset.getName().equals(mParentCategoryInfo.getName());
            mQuizTitle.setText(mParentCategoryInfo.getName());
            if (isRootCategory) {
                // At the root, the category label would repeat the title, so it is hidden instead.
                mQuizCategory.setVisibility(View.GONE);
            } else {
                mQuizCategory.setText(rootCategoryAsset.getName());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the single-quiz destination loads category data; grouping reviews rely on
        // flashcards alone.
        if (navigationItemAsset.getNavigationDestination().equals("internal_quiz_review")) {
            // A new navigation item built from this one carries the item's resource id as the
            // category id extra, and loadData receives it.
            NavigationItemAsset categoryNavigationItemAsset = new NavigationItemAsset(activityContext, navigationItemAsset);
            categoryNavigationItemAsset.getExtraBundle().putInt(
                "extra_categories_category_id",
                categoryNavigationItemAsset.getResourceId()
            );
            // Built directly from the factory with a new repository, so each creation of this
            // fragment makes its own view model.
            mCategoriesViewModel = CategoriesViewModel.getFactory().create(
                    CategoriesViewModel.class,
                    CategoriesViewModel.creationExtras(new CategoriesViewModel.RepositoryImpl()));
            // With the fragment as lifecycle owner, updates are delivered only while it is at
            // least started, which is after its views exist.
            mCategoriesViewModel.getData().observe(this, this::updateCategoriesData);
            mCategoriesViewModel.loadData(activityContext, categoryNavigationItemAsset);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_review_quiz, container, false);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.quiz_results));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mQuizCategory = view.findViewById(R.id.lbl_quiz_category);
        mQuizTitle = view.findViewById(R.id.lbl_quiz_title);

        mPerformanceStatsView = view.findViewById(R.id.performance_stats);
        // Called with whatever holder exists now, which may still be null before category data
        // arrives.
        mPerformanceStatsView.setData(
            navigationItemAsset,
            mCategoryInfoHolder,
            mParentCategoryInfo,
            false,
            true
        );

        // Check if it is a quiz grouping review.
        if ("internal_quiz_grouping_review".equals(navigationItemAsset.getNavigationDestination())) {

            // Quiz grouping.
            // Update the title.
            mQuizTitle.setText(navigationItemAsset.getName());

            // Hide the longest streak stats for quiz grouping.
            mPerformanceStatsView.setLongestStreakVisible(false);
            // The heading label in this layout is hidden together with the stats section.
            view.findViewById(R.id.lbl_longest_streak).setVisibility(View.GONE);

        }

        // Show data that arrived before this view existed.
        if (mFlashcards != null) {
            updateFlashcards();
        }
    }

    /**
     * ReviewFragment Method implementation BEGIN
     */

    @Override
    public void updateFlashcards() {
        Debug.v();

        // Support either normal quiz review or quiz grouping review.
        // Update the flashcard accuracy stats view.
        updateCategoriesData(mCategoryInfoHolder);

        if ("internal_quiz_grouping_review".equals(navigationItemAsset.getNavigationDestination())) {

            // For example, 4 cards with 3 correct taking 10, 20, 30 and 40 seconds give
            // averageSeconds 25; integer division drops the remainder, so 101 seconds over 4 cards
            // also gives 25.
            int totalAttempts = mFlashcards.size();
            int totalCorrect = 0;
            int totalSeconds = 0;
            int averageSeconds;
            for (FlashcardAsset flashcard : mFlashcards) {
                // A null correctness value counts the same as incorrect.
                if (Boolean.TRUE.equals(flashcard.getCorrect())) {
                    totalCorrect++;
                }
                totalSeconds += flashcard.getTimeInSeconds();
            }
            // An empty flashcard list gives an average of 0 rather than dividing by zero.
            if (totalAttempts == 0) {
                averageSeconds = 0;
            } else {
                averageSeconds = totalSeconds / totalAttempts;
            }
            // Only grouping reviews start the animations here; single-quiz stats come from setData
            // with the category info.
            mPerformanceStatsView.startPerformanceSectionAnimations(totalCorrect, totalAttempts, 0, averageSeconds, null);
        }
    }

    @Override
    public void updateScenario() {
        Debug.v();
    }

    @Override
    public void updateStats() {
        Debug.v();
    }

    /**
     * ReviewFragment Method implementation END
     */
}
