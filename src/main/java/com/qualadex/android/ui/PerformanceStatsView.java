package com.qualadex.android.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.CategoryInfoHolder;
import com.qualadex.android.model.NavigationItemAsset;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple View for displaying total Performance values in an animated format.
 */
public class PerformanceStatsView extends FrameLayout {
    CategoryInfo mParentCategoryInfo;
    ProgressRing mProgressRing;
    TextView mPercentCorrect;
    TextView mLongestStreak;
    TextView mAnsweredTotal;
    TextView mAnsweredCorrectly;
    TextView mTime;
    TextView mUniqueQuestionsAnswered;
    TextView mQuestionsTotal;
    TextView mTitleView;
    View mUniqueQuestionsAnsweredLabel;
    View mTotalUniqueQuestionsHolder;
    NavigationItemAsset mNavigationItemAsset;
    CategoryInfoHolder mCategoryInfoHolder;
    boolean bDisplayOverallPerformance;
    private View mView;
    private Context mContext;

    public PerformanceStatsView(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    public PerformanceStatsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PerformanceStatsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Counts the correct and total answers up together from zero. Both are driven by the same
     * animator, so the correct value always reaches its share of the total at the same moment the
     * total gets there.
     */
    private Animator answeredCorrectAnimator(int totalCorrect, int total) {
        NumberFormat format = NumberFormat.getInstance();
        String formatXValue = mContext.getString(R.string.x_value);
        String formatOfXValue = mContext.getString(R.string.of_x);

        // 0 to total
        ValueAnimator anim = ValueAnimator.ofInt(0, total);
        anim.addUpdateListener(animation -> {
            // Correct is scaled by the animated fraction, not by the animated value, so it ends
            // exactly at totalCorrect even though the animator runs to total. With totalCorrect 30
            // and total 40, the fraction 0.5 shows 15 of 20.
            int corrAnim = (int) (totalCorrect * animation.getAnimatedFraction());
            int totalAnim = (int) animation.getAnimatedValue();
            mAnsweredCorrectly.setText(String.format(formatXValue, format.format(corrAnim)));
            mAnsweredTotal.setText(String.format(formatOfXValue, format.format(totalAnim)));
        });

        return anim;
    }

    /**
     * The animator counts seconds; each frame splits the value into minutes and seconds. For
     * example, 125 becomes 2 and 5.
     */
    private Animator avgTimeAnimation(int seconds) {
        String formatTimeFormat = mContext.getString(R.string.time_format);

        // 0 to seconds
        ValueAnimator anim = ValueAnimator.ofInt(0, seconds);
        anim.addUpdateListener(animation -> {
            int min = (int) animation.getAnimatedValue() / 60;
            int sec = (int) animation.getAnimatedValue() % 60;
            mTime.setText(String.format(formatTimeFormat, min, sec));
        });

        return anim;
    }

    private void initialize(@NonNull Context context) {
        Debug.v();
        mContext = context;

        // inflate view
        mView = LayoutInflater.from(context).inflate(R.layout.performance_stats_view, this, false);
        addView(mView);

        // assign views
        mTitleView = mView.findViewById(R.id.overall_performance);
        mProgressRing = mView.findViewById(R.id.progress_ring);
        mPercentCorrect = mView.findViewById(R.id.percent_correct);
        mAnsweredCorrectly = mView.findViewById(R.id.answered_correctly);
        mAnsweredTotal = mView.findViewById(R.id.answered_total);
        mTime = mView.findViewById(R.id.time);
        mLongestStreak = mView.findViewById(R.id.longest_streak);
        mUniqueQuestionsAnswered = mView.findViewById(R.id.unique_questions_answered);
        mQuestionsTotal = mView.findViewById(R.id.questions_total);
        mTotalUniqueQuestionsHolder = mView.findViewById(R.id.unique_questions_holder);
        // updatePerformanceSection hides it together with the unique-questions holder.
        mUniqueQuestionsAnsweredLabel = mView.findViewById(R.id.lbl_unique_questions_answered);
    }

    /**
     * The answered count climbs by the animated fraction while the unique-questions total climbs
     * by the animated value. As a result, both reach their final numbers on the last frame.
     */
    private Animator uniqueQuestionsAnsweredAnimator(int totalCorrect, int total) {
        NumberFormat format = NumberFormat.getInstance();
        String formatXValue = mContext.getString(R.string.x_value);
        String formatOfXValue = mContext.getString(R.string.of_x);

        // 0 to total
        ValueAnimator anim = ValueAnimator.ofInt(0, total);
        anim.addUpdateListener(animation -> {
            int corrAnim = (int) (totalCorrect * animation.getAnimatedFraction());
            int totalAnim = (int) animation.getAnimatedValue();
            mUniqueQuestionsAnswered.setText(String.format(formatXValue, format.format(corrAnim)));
            mQuestionsTotal.setText(String.format(formatOfXValue, format.format(totalAnim)));
        });

        return anim;
    }

    /**
     * Sets the data that will be used by this View;
     * typically sources of this data come from {@link #mCategoryInfoHolder}, but depending on the section this is being placed, this might differ
     *
     * @param navigationItemAsset   that holds the category id or course id
     * @param categoryInfoHolder    containing all the necessary information to be displayed
     * @param parentCategoryInfo    the {@link NavigationItemAsset} might have assets that needs more information from its parent {@link CategoryInfo}
     * @param displayOverallPerformance true if the unique questions sections should be shown
     * @param animate               true if changes to View should be animated
     */
    public void setData(@NonNull NavigationItemAsset navigationItemAsset, @Nullable CategoryInfoHolder categoryInfoHolder,
                        @Nullable CategoryInfo parentCategoryInfo, boolean displayOverallPerformance, boolean animate) {
        Debug.v();
        mNavigationItemAsset = navigationItemAsset;
        mCategoryInfoHolder = categoryInfoHolder;
        mParentCategoryInfo = parentCategoryInfo;
        bDisplayOverallPerformance = displayOverallPerformance;
        updatePerformanceSection(animate);
    }

    /**
     * @param isVisible true if TextView should be visible
     */
    public void setLongestStreakVisible(boolean isVisible) {
        Debug.v();
        mLongestStreak.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the title for this View
     *
     * @param title           for this View, null if no value to display
     * @param onClickListener handles when this View should handle {@link View.OnClickListener}
     */
    public void setTitle(@Nullable String title, @NonNull OnClickListener onClickListener) {
        Debug.v();
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
        mTitleView.setOnClickListener(onClickListener);
    }

    /**
     * Animates UI to move from zero value to their values
     */
    public void startPerformanceSectionAnimations(int totalCorrect, int totalAnswered, int totalUniqueQuestions, int averageTime, @Nullable Integer longestStreak) {
        Debug.v();

        // calculate percent correct before passing to animator
        int percentCorrect = 0;
        if (totalAnswered != 0) {
            // Zero answers leave the percent at 0, which avoids a division by zero. The percent is
            // rounded, so 2 correct out of 3 gives 67.
            percentCorrect = Math.round(100.0f / totalAnswered * totalCorrect);
        }

        // animation for each text view
        List<Animator> animations = new ArrayList<>();

        // percent correct
        animations.add(valueAnimator(mPercentCorrect, R.string.value_percent, percentCorrect));

        // unique questions answered
        if (mUniqueQuestionsAnswered != null) {
            // The arguments are answered and unique totals, which fill the unique-questions views
            // rather than the correct ones.
            animations.add(uniqueQuestionsAnsweredAnimator(totalAnswered, totalUniqueQuestions));
        }

        // answered correctly
        animations.add(answeredCorrectAnimator(totalCorrect, totalAnswered));

        // time
        animations.add(avgTimeAnimation(averageTime));

        // longest streak
        if (longestStreak != null) {
            animations.add(valueAnimator(mLongestStreak, R.string.x_value, longestStreak));
        }

        // update ring sweep
        mProgressRing.setProgress(percentCorrect);

        // run/play the animations
        AnimatorSet allAnims = new AnimatorSet();
        allAnims.playTogether(animations);
        allAnims.setInterpolator(new AccelerateDecelerateInterpolator());
        allAnims.setDuration(getResources().getInteger(R.integer.progress_animation_duration));
        allAnims.start();
    }

    /**
     * Updates UI to reflect how the user has performed in the Category
     *
     * @param animate for this method to be broadcasted in animated fashion
     */
    public void updatePerformanceSection(boolean animate) {
        Debug.v();

        // update UI based on the display type
        mTotalUniqueQuestionsHolder.setVisibility(bDisplayOverallPerformance ? View.VISIBLE : View.GONE);
        mUniqueQuestionsAnsweredLabel.setVisibility(bDisplayOverallPerformance ? View.VISIBLE : View.GONE);

        int totalCorrect = 0;
        int totalAnswered = 0;
        int totalUniqueQuestions = 0;
        int averageTime = 0;
        int percentCorrect = 0;
        int longestStreak = 0;

        // values stay zero without a holder
        if (mCategoryInfoHolder != null) {
            totalCorrect = mCategoryInfoHolder.allCorrectTotal;
            // Answered is counted as correct plus incorrect. Unanswered items are not included, so
            // that case is excluded from the average and the percent.
            totalAnswered = mCategoryInfoHolder.allCorrectTotal + mCategoryInfoHolder.allIncorrectTotal;

            averageTime = 0;
            if (totalAnswered != 0) {
                // allTime is divided as a long and then narrowed to int. For example, a total time
                // of 600 over 4 answers gives 150.
                averageTime = (int) (mCategoryInfoHolder.allTime / (long) totalAnswered);
            }

            // percent correct
            percentCorrect = 0;
            if (totalAnswered != 0) {
                percentCorrect = Math.round(100.0f / totalAnswered * totalCorrect);
            }
            // The unique total adds the unanswered count and each colour bucket together, so it
            // can be larger than the number answered.
            totalUniqueQuestions = mCategoryInfoHolder.allUnansweredTotal + mCategoryInfoHolder.allRedTotal
                    + mCategoryInfoHolder.allYellowTotal + mCategoryInfoHolder.allGreenTotal;

            // update longest streak
            boolean canUseNavItemDataForLongestStreak = mNavigationItemAsset.getResourceId() != 0;
            // parent category info takes precedence
            if (mParentCategoryInfo != null) {
                longestStreak = mParentCategoryInfo.longestStreak;
            } else if (canUseNavItemDataForLongestStreak) {
                longestStreak = mCategoryInfoHolder.allLongestStreak;
            } else {
                // When neither a parent nor a resource id is present, the streak comes from
                // AssetHelper with a null argument.
                longestStreak = AssetHelper.getLongestStreak(mContext, null);
            }
        }

        // longestStreak is never null at this point, so the animated path always includes the
        // streak animator.
        if (animate) {
            startPerformanceSectionAnimations(totalCorrect, totalAnswered, totalUniqueQuestions, averageTime, longestStreak);
        } else {
            // updates rings; don't animate
            mProgressRing.setProgress(percentCorrect, false);

            int correct = totalCorrect;
            int timeMin = averageTime / 60;
            int timeSec = averageTime % 60;

            // string formatter
            NumberFormat format = NumberFormat.getInstance();

            mPercentCorrect.setText(mContext.getString(R.string.value_percent, percentCorrect));
            mUniqueQuestionsAnswered.setText(mContext.getString(R.string.x_value, format.format(totalAnswered)));
            mQuestionsTotal.setText(mContext.getString(R.string.of_x, format.format(totalUniqueQuestions)));
            mAnsweredCorrectly.setText(mContext.getString(R.string.x_value, format.format(correct)));
            mAnsweredTotal.setText(mContext.getString(R.string.of_x, format.format(totalAnswered)));
            mTime.setText(mContext.getString(R.string.time_format, timeMin, timeSec));
            // Without animation, the streak is shown as a bare number, not through the x_value
            // format used by the animator.
            mLongestStreak.setText(String.valueOf(longestStreak));
        }
    }

    /**
     * Reusable integer value animator
     *
     * @param textView that will be updated
     * @param formatString  format used for the displayed value
     * @param finalValue    the last value to be assigned
     * @return the animation that will handle the int animation between [0..finalValue]
     */
    public Animator valueAnimator(@NonNull TextView textView, @StringRes int formatString, int finalValue) {
        String format = mContext.getString(formatString);

        // 0 to value
        ValueAnimator animation = ValueAnimator.ofInt(0, finalValue);
        animation.addUpdateListener(animation1 -> textView.setText(String.format(format, animation1.getAnimatedValue())));
        return animation;
    }
}
