/*
 * Shows the unanswered side of one question inside a QuestionContainerFragment and hands the
 * answer to that parent on Submit. createArguments builds the bundle that both sides share.
 * onViewCreated puts a FlashcardFrontAdapter in the list, attaches an ItemTouchHelper so answer
 * rows can be dragged or swiped, and binds the navigation bar. The adapter reports answer changes
 * through SubmitButtonStateCallback, and updateSubmitButtonState enables Submit from hasAnswer,
 * which reads the question's answers and state. submit applies the same rule again before calling
 * the parent's submitAnswer.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.SubmitButtonStateCallback;
import com.qualadex.android.Utils;
import com.qualadex.android.adapter.FlashcardFrontAdapter;
import com.qualadex.android.databinding.FragmentFlashcardFrontBinding;
import com.qualadex.android.databinding.LayoutFlashcardNavigationBinding;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.AnswerNumericEntry;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardMetaDataAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.FlashcardRecyclerViewListDivider;
import com.qualadex.android.viewholder.MultipleChoiceAnswerHolder;

import java.util.ArrayList;

/**
 * The unanswered side of a question, a child of {@link QuestionContainerFragment}: the
 * {@link FlashcardFrontAdapter} renders the question and takes the answer (choices, grids, drag and
 * drop, hotspot, entries), answer rows are dragged into order or swiped to cross them out, and
 * Submit hands the answer to the container.
 */
public class FlashcardFrontFragment extends BaseFlashcardFragment implements SubmitButtonStateCallback {

    /**
     * View binding between onCreateView and onDestroyView; updateSubmitButtonState checks it for
     * null, so a call with no view does nothing.
     */
    private FragmentFlashcardFrontBinding mBinding;

    private FlashcardMetaDataAsset mFlashcardMetaDataAsset;

    /**
     * Same shape as FlashcardBackFragment.newInstance; the parent passes identical arguments to
     * either side.
     */
    public static FlashcardFrontFragment newInstance(NavigationItemAsset navigationItemAsset, FlashcardAsset flashcardAsset,
            @Nullable CategoryAsset categoryAsset, @Nullable FlashcardMetaDataAsset flashcardMetaDataAsset, int index, int size) {
        Debug.v(flashcardAsset);

        FlashcardFrontFragment fragment = new FlashcardFrontFragment();
        fragment.setArguments(createArguments(navigationItemAsset, flashcardAsset, categoryAsset, flashcardMetaDataAsset, index, size));
        return fragment;
    }

    /**
     * The arguments of both sides of a question.
     */
    @NonNull
    static Bundle createArguments(NavigationItemAsset navigationItemAsset, FlashcardAsset flashcardAsset,
            @Nullable CategoryAsset categoryAsset, @Nullable FlashcardMetaDataAsset flashcardMetaDataAsset, int index, int size) {
        // A null category or null statistics is stored as a null parcelable, so readers of these
        // keys must accept null for both.
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        args.putParcelable(KEY_FLASHCARD, flashcardAsset);
        args.putParcelable(KEY_CATEGORY, categoryAsset);
        args.putParcelable(KEY_FLASHCARD_META_DATA, flashcardMetaDataAsset);
        args.putInt("key_index", index);
        args.putInt("key_size", size);
        return args;
    }

    @NonNull
    private QuestionContainerFragment getContainer() {
        return (QuestionContainerFragment) requireParentFragment();
    }

    /**
     * Whether the user has given an answer to submit: a complete numeric or fraction entry, a
     * hotspot or an order kept as raw answer data, or a chosen answer or grid cell.
     */
    private boolean hasAnswer() {
        // With no question loaded there is no answer, which keeps Submit disabled.
        if (mFlashcardAsset == null) {
            return false;
        }

        FlashcardState flashcardState = mFlashcardAsset.getFlashcardState();
        String rawAnswerData = flashcardState != null ? flashcardState.getRawAnswerData() : null;
        String questionType = mFlashcardAsset.getQuestionType();
        // Numeric entry needs raw answer data and a non-empty number in it; an entry whose number
        // string is empty keeps Submit disabled even though raw data exists.
        if ("Numeric Entry".equals(questionType)) {
            return rawAnswerData != null && !TextUtils.isEmpty(flashcardState.getRawAnswerDataAsNumericEntry().getNumeric());
        } else if ("Fractional Numeric Entry".equals(questionType)) {
            // A fraction counts only with both parts filled: numerator 3 with an empty denominator
            // is not an answer.
            AnswerNumericEntry entry = rawAnswerData != null ? flashcardState.getRawAnswerDataAsNumericEntry() : null;
            return entry != null && !TextUtils.isEmpty(entry.getNumerator()) && !TextUtils.isEmpty(entry.getDenominator());
        } else if (!TextUtils.isEmpty(rawAnswerData)) {
            return true;
        }
        // Otherwise one selected answer, or one true cell in an answer's matrix grid row, is
        // enough; a null grid list counts as no selection.
        for (AnswerAsset answerAsset : mFlashcardAsset.getAnswers()) {
            ArrayList<Boolean> matrixGridSelected = answerAsset.getMatrixGridSelected();
            if (answerAsset.isSelected() || (matrixGridSelected != null && matrixGridSelected.contains(Boolean.TRUE))) {
                return true;
            }
        }
        return false;
    }

    private void submit() {
        Debug.v();

        // Submit does nothing without an answer, even if the button was enabled. The keyboard is
        // hidden before the parent takes the answer.
        if (mFlashcardAsset != null && hasAnswer()) {
            Utils.hideKeyboard(activityContext, mainView);
            getContainer().submitAnswer(mFlashcardAsset);
        }
    }

    @Override
    public void updateSubmitButtonState() {
        if (mBinding != null) {
            mBinding.navigationButtons.lblFlip.setEnabled(hasAnswer());
        }
    }

    @Override
    public void onFlashcardUpdated() {
        // Submit is re-evaluated after the base class has handled the update.
        super.onFlashcardUpdated();

        updateSubmitButtonState();
    }

    @Override
    public void onClick(View v) {
        // On this side lbl_flip is the Submit button; the arrows and other views go to the base
        // class.
        if (v.getId() == R.id.lbl_flip) {
            submit();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Same key the back side reads; null when the parent had no statistics yet.
            mFlashcardMetaDataAsset = args.getParcelable(KEY_FLASHCARD_META_DATA);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentFlashcardFrontBinding.inflate(inflater, container, false);
        mainView = mBinding.getRoot();

        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mBinding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        QuestionContainerFragment container = getContainer();
        int categoryId = mCategoryAsset != null ? mCategoryAsset.getId()
                : (mFlashcardAsset != null ? mFlashcardAsset.getCategoryId() : 0);

        // The adapter is kept both in mFlashcardAdapter and in a typed local, because the touch
        // callback needs the front adapter's own methods.
        FlashcardFrontAdapter flashcardFrontAdapter = new FlashcardFrontAdapter(activityContext, navigationItemAsset,
                mFlashcardMetaDataAsset, container.mAnalyticsProperties, categoryId, mSize, this);
        mFlashcardAdapter = flashcardFrontAdapter;

        mRecyclerView = mBinding.recyclerView;
        mLinearLayoutManager = new LinearLayoutManager(activityContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new FlashcardRecyclerViewListDivider(activityContext));
        mRecyclerView.setAdapter(flashcardFrontAdapter);
        // Attached after the adapter is set; AnswerTouchCallback decides for each row whether it
        // may be dragged, swiped or neither.
        new ItemTouchHelper(new AnswerTouchCallback(flashcardFrontAdapter)).attachToRecyclerView(mRecyclerView);

        if (mFlashcardAsset != null) {
            flashcardFrontAdapter.updateFlashcard(mFlashcardAsset);
            setupAssetTray(mFlashcardAsset.getAssetTrayQuestionGroupingId());
        }
        if (mCategoryAsset != null) {
            flashcardFrontAdapter.updateCategory(mCategoryAsset);
        }

        LayoutFlashcardNavigationBinding navigation = mBinding.navigationButtons;
        navigation.lblFlip.setText(R.string.submit);
        navigation.lblFlip.setOnClickListener(this);
        boolean arrows = container.hasNavigationArrows();
        // Same arrow rule as on the back: previous after the first question, next before the last.
        navigation.btnPrevious.setVisibility(arrows && mIndex > 0 ? View.VISIBLE : View.GONE);
        navigation.btnPrevious.setOnClickListener(this);
        navigation.btnNext.setVisibility(arrows && mIndex + 1 < mSize ? View.VISIBLE : View.GONE);
        navigation.btnNext.setOnClickListener(this);
        navigation.dailyStreak.setText(container.getDailyStreakText());

        // Sets Submit's first state, which is enabled at once only if the question's state or
        // answers already hold an answer.
        updateSubmitButtonState();
    }

    /**
     * Ordered-response answers are dragged into order; answers of choice questions are swiped to
     * cross them out (and back).
     */
    private class AnswerTouchCallback extends ItemTouchHelper.Callback {

        /**
         * The front adapter that holds the answer order and the crossed-out rows; every move and
         * swipe is applied through it.
         */
        @NonNull
        private final FlashcardFrontAdapter mAdapter;

        AnswerTouchCallback(@NonNull FlashcardFrontAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Only answer rows can move. Other rows get no flags, and so does every row while no
            // question is loaded.
            if (!(viewHolder instanceof MultipleChoiceAnswerHolder) || mFlashcardAsset == null) {
                return 0;
            }

            String questionType = mFlashcardAsset.getQuestionType();
            // Ordered response rows drag up and down but cannot be swiped; choice rows swipe
            // either way but cannot be dragged; every other type gets neither.
            if ("Ordered Response".equals(questionType)) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            } else if ("Multiple Choice".equals(questionType) || "SATA".equals(questionType)
                    || "Single Correct SATA".equals(questionType)) {
                return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
            }
            return 0;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            // A drag never lands on a row that is not an answer, so the reordering stays among the
            // answer rows.
            if (!(target instanceof MultipleChoiceAnswerHolder)) {
                return false;
            }
            // ItemTouchHelper calls this at each row passed, with adapter positions; for example,
            // dragging row 3 over row 2 calls onItemMove(3, 2).
            mAdapter.onItemMove(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // The row comes back, crossed out or restored.
            mAdapter.toggleHideAnswer(viewHolder.getBindingAdapterPosition());
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);

            // The adapter hears of a row picked up for a drag or swipe; the idle state, which
            // comes with a null holder, is skipped.
            if (viewHolder instanceof MultipleChoiceAnswerHolder && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                mAdapter.onItemSelected(viewHolder);
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            if (viewHolder instanceof MultipleChoiceAnswerHolder) {
                // Pairs with onItemSelected: the adapter is told when the row is let go, after the
                // base class has reset the row's view.
                mAdapter.onClearView(viewHolder);
            }
        }
    }
}
