/*
 * Fills a small header for a flashcard question and opens its details sheet. setData both updates
 * the labels and stores its arguments, because the info icon's tap handler passes those stored
 * values to FlashcardInfoBottomSheetDialogFragment; until setData has run, a tap does nothing. The
 * activity to show the sheet in is found by walking the view's context.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.qualadex.android.R;
import com.qualadex.android.databinding.QuestionInfoViewBinding;
import com.qualadex.android.dialog.FlashcardInfoBottomSheetDialogFragment;
import com.qualadex.android.model.FlashcardMetaDataAsset;
import com.qualadex.android.model.NavigationItemAsset;

/**
 * A question's place in its set ("3 of 10") and its difficulty, the share of all users who
 * answered it correctly. The info icon opens the same details in a bottom sheet.
 */
public class QuestionInfoView extends FrameLayout {

    private final QuestionInfoViewBinding mBinding;

    @Nullable
    private NavigationItemAsset mNavigationItemAsset;

    @Nullable
    private FlashcardMetaDataAsset mFlashcardMetaDataAsset;

    private int mIndex;

    private int mSize;

    public QuestionInfoView(@NonNull Context context) {
        this(context, null);
    }

    public QuestionInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mBinding = QuestionInfoViewBinding.inflate(LayoutInflater.from(context), this, true);
        mBinding.questionInfo.setImageResource(R.drawable.ic_info_dialog);
        mBinding.questionInfo.setOnClickListener(view -> showInfo());
    }

    /**
     * Shows or hides the info icon.
     *
     * @param visibility {@link View#VISIBLE}, {@link View#INVISIBLE} or {@link View#GONE}.
     */
    public void setInfoVisibility(int visibility) {
        mBinding.questionInfo.setVisibility(visibility);
    }

    /**
     * Shows the question's place and difficulty.
     *
     * @param navigationItemAsset    the screen the question is shown in.
     * @param flashcardMetaDataAsset the answer statistics, null while unknown.
     * @param index                  the question's index in its set, from 0.
     * @param size                   the number of questions in the set; 0 or less hides the place.
     */
    public void setData(@NonNull NavigationItemAsset navigationItemAsset,
                        @Nullable FlashcardMetaDataAsset flashcardMetaDataAsset,
                        int index,
                        int size) {
        mNavigationItemAsset = navigationItemAsset;
        mFlashcardMetaDataAsset = flashcardMetaDataAsset;
        mIndex = index;
        mSize = size;

        Context context = getContext();

        // Place in the set.
        boolean hasProgress = size > 0;
        // The index counts from 0 while the label counts from 1: index 2 with size 10 passes 3 and
        // 10 to the format string.
        mBinding.progressValue.setText(hasProgress ? context.getString(R.string.progress_x_x, index + 1, size) : null);
        // With no size the text is cleared as well as hidden, and its icon is hidden with it.
        mBinding.progressValue.setVisibility(hasProgress ? View.VISIBLE : View.GONE);
        mBinding.progressIcon.setVisibility(hasProgress ? View.VISIBLE : View.GONE);

        // Difficulty is only known once someone has answered the question.
        boolean hasDifficulty = flashcardMetaDataAsset != null && flashcardMetaDataAsset.num_answered > 0;
        if (hasDifficulty) {
            // Multiplying by 100 and rounding gives a whole percent: a p of 0.734 gives 73.
            int percentCorrect = Math.round(flashcardMetaDataAsset.p * 100);
            mBinding.difficultyValue.setText(context.getString(R.string.value_percent, String.valueOf(percentCorrect)));
        }
        // When the difficulty is hidden, the old value text is left as it was; it is only replaced
        // by a later call that has a difficulty.
        mBinding.difficulty.setVisibility(hasDifficulty ? View.VISIBLE : View.GONE);
    }

    private void showInfo() {
        FragmentActivity activity = findActivity(getContext());
        // Before setData there is no navigation item, and outside an activity there is nowhere to
        // show the sheet; either way the tap is ignored. A null statistics asset is passed on as
        // it is.
        if (activity != null && mNavigationItemAsset != null) {
            FlashcardInfoBottomSheetDialogFragment.newInstance(mNavigationItemAsset, mFlashcardMetaDataAsset, mIndex, mSize)
                    .show(activity);
        }
    }

    @Nullable
    private static FragmentActivity findActivity(@Nullable Context context) {
        // A view's context may be a wrapper, such as a theme wrapper, around the activity, so base
        // contexts are followed until a FragmentActivity turns up; if the chain reaches a context
        // that is not a wrapper first, the result is null.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
