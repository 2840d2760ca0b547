/*
 * Shows the answered side of one question inside a QuestionContainerFragment parent and turns the
 * user's taps into calls on that parent. Its arguments come from
 * FlashcardFrontFragment.createArguments, so both sides read the same keys. onCreate takes the
 * answer statistics from those arguments. onViewCreated puts a FlashcardBackAdapter in the list,
 * feeds it the question and category, and asks the parent whether to show the tag buttons or the
 * Next label. Comment posting goes through DiscussionHelper and touches the view binding only
 * while it still exists.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.qualadex.android.Debug;
import com.qualadex.android.DiscussionHelper;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.adapter.FlashcardBackAdapter;
import com.qualadex.android.databinding.FragmentFlashcardBackBinding;
import com.qualadex.android.databinding.LayoutFlashcardNavigationBinding;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.DiscussionAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardMetaDataAsset;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.qualadex.android.ui.FlashcardRecyclerViewListDivider;

/**
 * The answered side of a question, a child of {@link QuestionContainerFragment}: the
 * {@link FlashcardBackAdapter} shows the verdict, the rationale and the statistics; a practice
 * question is then tagged red, yellow or green, any other goes on with Next. A comment on the
 * question can be posted to its discussion.
 */
public class FlashcardBackFragment extends BaseFlashcardFragment {

    /**
     * View binding; set in onCreateView and nulled in onDestroyView, so callbacks that can run
     * after the view is gone must check it for null.
     */
    private FragmentFlashcardBackBinding mBinding;

    /**
     * Answer statistics taken from the arguments; may be null, and is passed to the adapter when
     * the view is built.
     */
    private FlashcardMetaDataAsset mFlashcardMetaDataAsset;

    /**
     * Uses the same argument bundle as the front side, so the parent can swap sides and each side
     * reads identical keys; the category and statistics may be null.
     */
    public static FlashcardBackFragment newInstance(NavigationItemAsset navigationItemAsset, FlashcardAsset flashcardAsset,
            @Nullable CategoryAsset categoryAsset, @Nullable FlashcardMetaDataAsset flashcardMetaDataAsset, int index, int size) {
        Debug.v(flashcardAsset);

        FlashcardBackFragment fragment = new FlashcardBackFragment();
        fragment.setArguments(FlashcardFrontFragment.createArguments(navigationItemAsset, flashcardAsset, categoryAsset,
                flashcardMetaDataAsset, index, size));
        return fragment;
    }

    @NonNull
    private QuestionContainerFragment getContainer() {
        // requireParentFragment throws when there is no parent, and the cast requires that parent
        // to be a QuestionContainerFragment; tagging, moving on and the streak text all go through
        // it.
        return (QuestionContainerFragment) requireParentFragment();
    }

    /**
     * Posts the typed comment as a new discussion of the question.
     */
    private void submitComment() {
        Editable text = mBinding.comment.getText();
        // A null Editable counts as empty text, and text of only whitespace trims to empty, so the
        // check below drops both.
        String message = text != null ? text.toString().trim() : "";
        Debug.v("comment: %s", message);

        // Nothing is sent for an empty comment or when no question is held, and the button stays
        // enabled.
        if (TextUtils.isEmpty(message) || mFlashcardAsset == null) {
            return;
        }

        // Until the backend answers.
        mBinding.submitComment.setEnabled(false);

        // The discussion is addressed by resource type and the question's id; the typed message is
        // passed separately to pushCommentToApi.
        DiscussionAsset discussionAsset = new DiscussionAsset();
        discussionAsset.setResourceType("flashcard");
        discussionAsset.setResourceId(mFlashcardAsset.getId());

        DiscussionHelper.pushCommentToApi(activityContext, discussionAsset, message, false, new NetworkClient.Callback() {
            @Override
            public void success(@NonNull Response response) {
                Toast.makeText(activityContext, R.string.comment_submitted, Toast.LENGTH_SHORT).show();
                // The view may have been destroyed while the request ran; the toast still shows,
                // but the field and button are touched only while the binding exists.
                if (mBinding != null) {
                    Utils.hideKeyboard(activityContext, mBinding.comment);
                    mBinding.comment.clearFocus();
                    // Clearing the text leaves the field empty, so another tap on submit is
                    // stopped by the empty check.
                    mBinding.comment.setText(null);
                    mBinding.submitComment.setEnabled(true);
                }
            }

            @Override
            public void failed(@NonNull Response response) {
                Toast.makeText(activityContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                if (mBinding != null) {
                    mBinding.submitComment.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Debug.v();

        // The tag values come from the FlashcardStatus instance, so the parent receives whatever
        // ids its red, yellow and green fields hold.
        FlashcardStatus flashcardStatus = FlashcardStatus.getInstance(activityContext);
        int id = v.getId();
        if (id == R.id.btn_red) {
            getContainer().tagFlashcard(flashcardStatus.red);
        } else if (id == R.id.btn_yellow) {
            getContainer().tagFlashcard(flashcardStatus.yellow);
        } else if (id == R.id.btn_green) {
            getContainer().tagFlashcard(flashcardStatus.green);
        } else if (id == R.id.lbl_flip) {
            // On this side lbl_flip reads Next and is shown only when tags are not used, so
            // reviewed is how an untagged question moves on.
            getContainer().reviewed();
        } else if (id == R.id.submit_comment) {
            submitComment();
        } else {
            // Ids not handled here, such as the previous and next arrows registered in
            // onViewCreated, go to the base class.
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Same key the front side reads; it is null when the parent had no statistics yet as
            // it built this side.
            mFlashcardMetaDataAsset = args.getParcelable(KEY_FLASHCARD_META_DATA);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentFlashcardBackBinding.inflate(inflater, container, false);
        mainView = mBinding.getRoot();

        return mainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the binding here is what the null checks in the comment callbacks rely on.
        mBinding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        QuestionContainerFragment container = getContainer();
        // The category id falls back from the category asset to the question's own category id,
        // then to 0; for example, with no category asset and a question in category 12, the
        // adapter gets 12.
        int categoryId = mCategoryAsset != null ? mCategoryAsset.getId()
                : (mFlashcardAsset != null ? mFlashcardAsset.getCategoryId() : 0);

        mFlashcardAdapter = new FlashcardBackAdapter(activityContext, navigationItemAsset, mFlashcardMetaDataAsset,
                container.mAnalyticsProperties, categoryId, mSize);

        mRecyclerView = mBinding.recyclerView;
        mLinearLayoutManager = new LinearLayoutManager(activityContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new FlashcardRecyclerViewListDivider(activityContext));
        mRecyclerView.setAdapter(mFlashcardAdapter);

        // Without a question the list gets no question and no asset tray is set up.
        if (mFlashcardAsset != null) {
            mFlashcardAdapter.updateFlashcard(mFlashcardAsset);
            setupAssetTray(mFlashcardAsset.getAssetTrayQuestionGroupingId());
        }
        if (mCategoryAsset != null) {
            mFlashcardAdapter.updateCategory(mCategoryAsset);
        }

        // Practice questions are tagged to go on; the others go on with Next.
        boolean tags = container.usesTags();
        mBinding.knowButtons.getRoot().setVisibility(tags ? View.VISIBLE : View.GONE);
        if (tags) {
            renderTagButtons();
        }

        LayoutFlashcardNavigationBinding navigation = mBinding.navigationView;
        navigation.lblFlip.setText(R.string.next);
        // Next and the tag buttons exclude each other, so exactly one way forward is shown.
        navigation.lblFlip.setVisibility(tags ? View.GONE : View.VISIBLE);
        navigation.lblFlip.setOnClickListener(this);
        boolean arrows = container.hasNavigationArrows();
        // Previous shows only after the first question and Next only before the last. With mSize
        // 3, index 0 hides previous and shows next, and index 2 hides next.
        navigation.btnPrevious.setVisibility(arrows && mIndex > 0 ? View.VISIBLE : View.GONE);
        navigation.btnPrevious.setOnClickListener(this);
        navigation.btnNext.setVisibility(arrows && mIndex + 1 < mSize ? View.VISIBLE : View.GONE);
        navigation.btnNext.setOnClickListener(this);
        navigation.dailyStreak.setText(container.getDailyStreakText());

        // The comment box is shown only when discussions are enabled.
        mBinding.commentHolder.setVisibility(DiscussionHelper.isDiscussionEnabled(activityContext) ? View.VISIBLE : View.GONE);
        mBinding.submitComment.setOnClickListener(this);
    }
}
