/*
 * Binds the rows of a flashcard's answered side on top of FlashcardAdapter. The three has...View
 * overrides switch on a header row, a status row and an explanation row. onCreateViewHolder makes
 * the holders for those rows, and onBindViewHolder sends each holder to its bind method by class,
 * leaving every other row to the base class. isAnsweredCorrectly gives the user's result, which
 * sets the header tag and the status colour. The all-user stats come from mFlashcardMetaDataAsset,
 * and the rationale, takeaway, exam tip and rating come from mFlashcardAsset, so nothing is bound
 * until that asset is set.
 */
package com.qualadex.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.RatingHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.databinding.FlashcardQuestionStatsBinding;
import com.qualadex.android.databinding.FlashcardRationaleBinding;
import com.qualadex.android.model.FlashcardMetaDataAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.NavigationItemAsset;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.HashMap;

/**
 * The answered side of a flashcard: a header with the card's category and whether the answer was
 * right, the question with the right and wrong answers marked, how all users answered it, and the
 * explanation (rationale, key takeaway, exam tip) with a rating of the question.
 */
public class FlashcardBackAdapter extends FlashcardAdapter {

    public FlashcardBackAdapter(@NonNull Context context,
                                @Nullable NavigationItemAsset navigationItemAsset,
                                @Nullable FlashcardMetaDataAsset flashcardMetaDataAsset,
                                @NonNull HashMap<String, String> analyticsProperties,
                                int categoryId,
                                int categoryItemCount) {
        super(context, navigationItemAsset, flashcardMetaDataAsset, analyticsProperties, categoryId, categoryItemCount);
    }

    /**
     * Without meta data the all-user stats stay hidden. The analytics map starts empty, and the
     * category id and item count are both 0.
     */
    public FlashcardBackAdapter(@NonNull Context context, @Nullable NavigationItemAsset navigationItemAsset) {
        this(context, navigationItemAsset, null, new HashMap<>(), 0, 0);
    }

    /**
     * These three overrides answer true to the base class's checks for whether this side has a
     * header row, a status row and an explanation row.
     */
    @Override
    boolean hasHeaderView() {
        return true;
    }

    @Override
    boolean hasQuestionStatusView() {
        return true;
    }

    @Override
    boolean hasExplanationView() {
        return true;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only header, status and explanation types get their holders here; every other type, such
        // as the question, comes from the base class.
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderHolder(mLayoutInflater.inflate(R.layout.flashcard_header, parent, false));
            case TYPE_QUESTION_STATUS:
                return new QuestionStatusHolder(FlashcardQuestionStatsBinding.inflate(mLayoutInflater, parent, false));
            case TYPE_EXPLANATION:
                RecyclerView.ViewHolder holder = new ExplanationHolder(FlashcardRationaleBinding.inflate(mLayoutInflater, parent, false));
                // Explanation holders also go into the base class's list through WeakReference, so
                // the list never keeps a recycled holder alive.
                mWeakReferenceViewHolders.add(new WeakReference<>(holder));
                return holder;
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound until the card asset is set, so a holder bound earlier keeps its old
        // content.
        if (mFlashcardAsset == null) {
            return;
        }
        // Rows are dispatched by holder class, not by position, so the row order stays with the
        // base class.
        if (holder instanceof HeaderHolder) {
            bindHeader((HeaderHolder) holder);
        } else if (holder instanceof QuestionStatusHolder) {
            bindQuestionStatus((QuestionStatusHolder) holder);
        } else if (holder instanceof ExplanationHolder) {
            bindExplanation((ExplanationHolder) holder);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void renderQuestion(@NonNull QuestionHolder holder) {
        // The base class renders first, and then the question text is replaced.
        super.renderQuestion(holder);

        String text;
        // A null type becomes an empty string, because a switch on a null String throws
        // NullPointerException; it then falls through to the plain question. Highlight and cloze
        // text is rebuilt by Utils with its last argument false.
        switch (mFlashcardAsset.getQuestionType() != null ? mFlashcardAsset.getQuestionType() : "") {
            case "Highlight":
                text = Utils.createHighlightQuestion(mFlashcardAsset, false);
                break;
            case "Cloze / Dropdown":
                text = Utils.createClozeDropdownAnswers(mContext, mFlashcardAsset, false);
                break;
            default:
                text = mFlashcardAsset.getQuestion();
                break;
        }
        holder.question.setContent(mFlashcardAsset, text);
    }

    /**
     * Whether the user's answer was right; null while unanswered.
     */
    @Nullable
    private Boolean isAnsweredCorrectly() {
        FlashcardState state = mFlashcardAsset.getFlashcardState();
        // The state's answer wins. When the state or its correct value is missing, the asset's own
        // correct value is used, which may itself be null.
        return state != null && state.getCorrect() != null ? state.getCorrect() : mFlashcardAsset.getCorrect();
    }

    private void bindHeader(@NonNull HeaderHolder holder) {
        String categoryName = mCategoryAsset != null ? mCategoryAsset.getName() : null;
        holder.tagLeft.setText(categoryName);
        // The tag is hidden when there is no category asset or its name is null or empty.
        holder.tagLeft.setVisibility(TextUtils.isEmpty(categoryName) ? View.GONE : View.VISIBLE);

        Boolean correct = isAnsweredCorrectly();
        // An unanswered card gets no result tag.
        if (correct == null) {
            holder.tagRight.setVisibility(View.GONE);
        } else {
            holder.tagRight.setVisibility(View.VISIBLE);
            holder.tagRight.setText(correct ? R.string.correct : R.string.incorrect);
            holder.tagRight.setTextColor(ContextCompat.getColor(mContext, correct ? R.color.mastery_green : R.color.accent_two));
        }
    }

    private void bindQuestionStatus(@NonNull QuestionStatusHolder holder) {
        FlashcardQuestionStatsBinding binding = holder.binding;

        Boolean correct = isAnsweredCorrectly();
        // Resource 0 removes the background, so an unanswered card shows no colour; otherwise
        // green marks right and accent_two marks wrong.
        binding.questionStatus.setBackgroundResource(correct == null ? 0 : correct ? R.color.mastery_green : R.color.accent_two);

        // How all users answered the question.
        FlashcardMetaDataAsset meta = mFlashcardMetaDataAsset;
        // Stats show only when at least one user has answered; a missing meta asset or a count of
        // 0 hides the whole block.
        boolean hasStats = meta != null && meta.num_answered > 0;
        binding.statsHolder.setVisibility(hasStats ? View.VISIBLE : View.GONE);
        if (hasStats) {
            binding.timesAnswered.setImageResource(R.drawable.ic_questions_answered);
            // The count is grouped for the default locale, for example 12345 shown as 12,345 in
            // English.
            binding.timesAnsweredValue.setText(NumberFormat.getInstance().format(meta.num_answered));
            binding.correctAnswer.setImageResource(R.drawable.ic_percent_correct);
            // p is a fraction of 1. For example, p 0.736 gives Math.round(73.6) = 74, which is
            // formatted into value_percent.
            binding.correctAnswerValue.setText(mContext.getString(R.string.value_percent, String.valueOf(Math.round(meta.p * 100))));
        }
    }

    private void bindExplanation(@NonNull ExplanationHolder holder) {
        FlashcardRationaleBinding binding = holder.binding;

        String rationale = mFlashcardAsset.getRationale();
        // Each section is hidden when its text is empty but still gets its content set. Its views
        // therefore never keep text from a card bound before.
        binding.explanationContainer.setVisibility(TextUtils.isEmpty(rationale) ? View.GONE : View.VISIBLE);
        binding.explanationTitle.setText(R.string.explanation);
        binding.explanationContent.setContent(mFlashcardAsset, rationale);

        // A matrix grid explains each row with its own rationale.
        if ("Matrix Grid".equals(mFlashcardAsset.getQuestionType())) {
            binding.explanationMatrixGridAnswers.setVisibility(View.VISIBLE);
            binding.explanationMatrixGridAnswers.setLayoutManager(new LinearLayoutManager(mContext));
            binding.explanationMatrixGridAnswers.setNestedScrollingEnabled(false);
            binding.explanationMatrixGridAnswers.setAdapter(new MatrixGridAnswerAdapter(mContext, mFlashcardAsset.getAnswers()));
        } else {
            binding.explanationMatrixGridAnswers.setVisibility(View.GONE);
        }

        String keyTakeaway = mFlashcardAsset.getKeyTakeaway();
        binding.keyTakeawayContainer.setVisibility(TextUtils.isEmpty(keyTakeaway) ? View.GONE : View.VISIBLE);
        binding.keyTakeawayTitle.setText(R.string.flashcard_key_takeaway);
        binding.keyTakeawayContent.setContent(mFlashcardAsset, keyTakeaway);

        String examTip = mFlashcardAsset.getExamTip();
        binding.examTipContainer.setVisibility(TextUtils.isEmpty(examTip) ? View.GONE : View.VISIBLE);
        binding.examTipTitle.setText(R.string.flashcard_exam_tip);
        binding.examTipContent.setContent(mFlashcardAsset, examTip);

        // Five-star rating of the question.
        binding.ratingContainer.setVisibility(View.VISIBLE);
        binding.rateThisQuestion.setText(R.string.flashcard_rate_this_question);
        // The old listener is removed before setRating, so setting the stored value cannot reach a
        // listener from a card bound before. The new listener saves only changes made by the user.
        binding.rating.setOnRatingBarChangeListener(null);
        Integer rating = mFlashcardAsset.getRatingState() != null ? mFlashcardAsset.getRatingState().getRating() : null;
        // A card with no rating state, or no stored rating, shows zero stars.
        binding.rating.setRating(rating != null ? rating : 0);
        binding.rating.setOnRatingBarChangeListener((ratingBar, value, fromUser) -> {
            if (fromUser) {
                // The float rating is rounded before saving, so 3.5 stars is saved as 4.
                RatingHelper.saveFiveStarRating(mContext, mFlashcardAsset, Math.round(value),
                        mFlashcardAsset.getCategoryId(), mCategoryAsset != null ? mCategoryAsset.getName() : null);
            }
        });

        // The improve and additional-content sections are always hidden on this side.
        binding.improve.setVisibility(View.GONE);
        binding.additionalContent.setVisibility(View.GONE);
    }

    /**
     * The row above the question: the card's category on the left, the result on the right.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {

        public final TextView tagLeft;
        public final TextView tagRight;

        public HeaderHolder(@NonNull View view) {
            super(view);
            tagLeft = view.findViewById(R.id.tag_left);
            tagRight = view.findViewById(R.id.tag_right);
        }
    }

    /**
     * Whether the answer was right and how all users answered the question.
     */
    static class QuestionStatusHolder extends RecyclerView.ViewHolder {

        final FlashcardQuestionStatsBinding binding;

        QuestionStatusHolder(@NonNull FlashcardQuestionStatsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * The explanation of the question.
     */
    static class ExplanationHolder extends RecyclerView.ViewHolder {

        final FlashcardRationaleBinding binding;

        ExplanationHolder(@NonNull FlashcardRationaleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
