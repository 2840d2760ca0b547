/*
 * Shows the comment thread for one flashcard and lets the user post a new top-level comment to it.
 * onCreate resolves the flashcard from the navigation item, builds the adapter and an insertion
 * observer, and subscribes to the view model's data. onActivityCreated starts the first load, and
 * later loads come from pull-to-refresh or a successful post, all through startLoading. Each
 * result reaches onLoadFinished, which stops the spinner, toggles the empty view and hands the
 * list to the adapter. Focus on the comment box runs toggleCommentArea, which animates the input
 * and send button between a collapsed one-line bar and an expanded three-line editor.
 */
package com.qualadex.android.fragment;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.adapter.DiscussionAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.model.DiscussionAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.qualadex.android.network.StatusCode;
import com.qualadex.android.ui.ClearFocusEditText;
import com.qualadex.android.ui.RecyclerViewListDivider;
import com.qualadex.android.viewmodel.DiscussionViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class DiscussionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    // Member Variables
    private FlashcardAsset mFlashcardAsset;
    /**
     * Null when onCreate could not resolve a flashcard; in that case no adapter is attached to the
     * list.
     */
    private DiscussionAdapter mAdapter;
    /**
     * Created only in the same branch as mAdapter, so a non-null observer implies a non-null
     * adapter; it is registered in onResume and unregistered in onPause.
     */
    private RecyclerView.AdapterDataObserver mAdapterObserver;
    private DiscussionViewModel mViewModel;

    // Views
    private RecyclerView mRecyclerView;
    /**
     * Shown only when the last load returned zero discussions.
     */
    private View mDiscussionEmptyView;
    private View mInputHolder;
    private ClearFocusEditText mInputText;
    private Button mButtonSend;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    //////////////////
    // Event Methods
    //////////////////
    private void handleCommentFocusChange(View view, boolean hasFocus) {
        // Gaining focus expands the comment area and losing it collapses it; the view argument is
        // not used.
        toggleCommentArea(hasFocus);
    }

    /**
     * Per-frame update listener for the input height animation: it copies the current animated
     * value into the layout params and requests a layout so the new height is applied on that
     * frame.
     */
    private void animateInputHeight(ViewGroup.LayoutParams layoutParams, boolean show, int newHeight,
                                    ValueAnimator animation) {
        layoutParams.height = (Integer) animation.getAnimatedValue();
        // The last frame of a collapse has the animated value equal to the target, so this runs
        // once at the end: it restores the tinted background removed on expand and switches to
        // WRAP_CONTENT so the bar can grow with its text again instead of staying pinned at the
        // measured pixel height.
        if (!show && layoutParams.height == newHeight) {
            // Restore the highlight and let the input wrap its content
            mInputHolder.setBackgroundColor(ContextCompat.getColor(activityContext,
                    R.color.accent_one_10_transparent));
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mInputText.requestLayout();
    }

    /**
     * Per-frame update listener for the send button height, which runs alongside
     * animateInputHeight with the same duration.
     */
    private void animateSendButtonHeight(ViewGroup.LayoutParams layoutParams, boolean show,
                                         int newHeight, ValueAnimator animation) {
        layoutParams.height = (Integer) animation.getAnimatedValue();
        mButtonSend.requestLayout();
        // On collapse the target height is 0, so when the animation reaches 0 the button is set to
        // GONE; a GONE view takes no space and receives no clicks.
        if (!show && layoutParams.height == newHeight) {
            mButtonSend.setVisibility(View.GONE);
        }
    }

    /**
     * The navigation item is stored in the arguments under the same key the reply and drug list
     * fragments use, so the fragment can be rebuilt from its arguments.
     */
    public static DiscussionFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        DiscussionFragment fragment = new DiscussionFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static so DiscussionReplyFragment can show the same dialog on an offline failure. The
     * context is cast to FragmentActivity, so callers must pass an activity context or the cast
     * throws.
     */
    public static void showOfflineDialog(@NonNull Context context) {
        Debug.v();
        /* Create a Dialog letting the user know the Discussion Board is offline and cannot be used. */
        CustomDialogFragment dialogFragment =
                new CustomDialogFragment.Builder(context)
                        .setIcon(R.drawable.ic_alert)
                        .setTitle(R.string.discussion_offline_dialog_title)
                        .setSubTitle(R.string.discussion_offline_dialog_text)
                        .setPositiveButton(R.string.got_it, null)
                        .create();

        dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(),
                CustomDialogFragment.class.getSimpleName());
    }

    //////////////////////
    // Lifecycle Methods
    //////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        /* Infer the desired flashcard from the requested resource reference */
        Parcelable parcelable = navigationItemAsset.getExtraBundle().getParcelable(FragmentFactory.KEY_EXTRA_BUNDLE_ASSET);
        // Precedence: a FlashcardAsset parcel in the extra bundle wins, then a positive resource
        // id; with neither, for example no parcel and resource id 0, mFlashcardAsset stays null
        // and no adapter or observer is created.
        if (parcelable instanceof FlashcardAsset) {
            FlashcardAsset flashcardAsset = (FlashcardAsset) parcelable;
            // The parcel only supplies the id and category id; the flashcard itself is reloaded
            // through AssetHelper.
            mFlashcardAsset = AssetHelper.loadFlashcard(activityContext, flashcardAsset.getId(), flashcardAsset.getCategoryId(), true, false, false);
        } else if (navigationItemAsset.getResourceId() > 0) {
            // A discussion opened from the discussions list names its flashcard by resource id.
            mFlashcardAsset = AssetHelper.loadFlashcard(activityContext, navigationItemAsset.getResourceId(), 0, true, false, false);
        }

        if (mFlashcardAsset != null) {
            /* Create a discussion board adapter to populate the recycler view with comments */
            mAdapter = new DiscussionAdapter(activityContext, navigationItemAsset);
            mAdapter.updateFlashcard(mFlashcardAsset);

            /* Create an observer to handle the event when additional comments are inserted
             * in the underlying model */
            mAdapterObserver = new RecyclerView.AdapterDataObserver() {
                // Scrolls to the first inserted row; inserting 2 comments at position 5 scrolls to
                // position 5.
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    /* When a comment is inserted scroll the recycler view to it */
                    if (mRecyclerView != null) {
                        mRecyclerView.smoothScrollToPosition(positionStart);
                    }
                }
            };
        }

        // The flashcard's discussions, loaded by the discussion view model.
        mViewModel = new ViewModelProvider(getViewModelStore(), DiscussionViewModel.getFactory(),
                DiscussionViewModel.creationExtras(new DiscussionViewModel.RepositoryImpl())).get(DiscussionViewModel.class);
        // The observer is bound to the fragment's lifecycle, not its view's, so a result can
        // arrive while no view exists; onLoadFinished checks mainView for that case.
        mViewModel.getData().observe(this, this::onLoadFinished);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Debug.v();

        mainView = inflater.inflate(R.layout.fragment_discussion, container, false);

        // Setup swipe refresh layout.
        mSwipeRefreshLayout = mainView.findViewById(R.id.swipe_refresh);
        // A pull gesture calls onRefresh, which reloads through startLoading.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        /* Grab references to the input bar and its attached send button */
        mInputHolder = mainView.findViewById(R.id.text_input_holder);
        mButtonSend = mainView.findViewById(R.id.button_send);
        // Clicks go to this fragment's onClick, which dispatches on the view id.
        mButtonSend.setOnClickListener(this);
        mInputText = mainView.findViewById(R.id.input_comment);
        mInputText.setOnFocusChangeListener((view, hasFocus) -> {
            handleCommentFocusChange(view, hasFocus);
        });
        mInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button is enabled only while the box has text; whitespace counts as
                // text, because TextUtils.isEmpty checks only for null or zero length.
                mButtonSend.setEnabled(!TextUtils.isEmpty(editable.toString()));
            }
        });

        /* Configure the recycler view that will display discussions and their assigned comments */
        mRecyclerView = mainView.findViewById(R.id.recycler_view);
        // Vertical and not reversed, so rows appear top to bottom in the adapter's order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext,
                RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        /* A custom item decorator that handles drawing the dividing lines that divide related comments */
        mRecyclerView.addItemDecoration(new RecyclerViewListDivider(activityContext) {
            @Override
            protected boolean isIgnoreViewId(int viewId) {
                // Returns true only for rows with the id ordered_response_answer_row and false for
                // every other row passed to the divider.
                return (viewId == R.id.ordered_response_answer_row) ? true : false;
            }
        });

        /* Assing the discussion adapter to provide comment view holders */
        mRecyclerView.setAdapter(mAdapter);

        // Looked up after the other views; onLoadFinished toggles its visibility on each result.
        mDiscussionEmptyView = mainView.findViewById(R.id.discussion_empty_holder);
        return mainView;
    }

    /**
     * Receives each value posted by the view model. Null data or a missing view returns early,
     * leaving the spinner as it was.
     */
    private void onLoadFinished(@Nullable DiscussionViewModel.DiscussionData data) {
        Debug.v();
        if (data == null || mainView == null) {
            return;
        }
        stopLoading();

        ArrayList<DiscussionAsset> discussions = data.getDiscussionAssets();
        // Zero discussions shows the empty view and any positive count hides it, so 0 gives
        // VISIBLE and 3 gives GONE.
        mDiscussionEmptyView.setVisibility(discussions.size() > 0 ? View.GONE: View.VISIBLE);
        // The list is passed even when empty, so rows from an earlier load are replaced.
        mAdapter.updateData(discussions);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here rather than in onCreate because startLoading drives
        // mSwipeRefreshLayout, which exists only after onCreateView has run.
        startLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();

        // Set on every resume, so the title is restored when the fragment comes back to the
        // foreground.
        setToolbarTitle(activityContext.getString(R.string.discussions));

        /*
         * The following statement ensures that the discussion board observes changes to the
         * underlying dataset e.g. the addition of comments and responses.
         */
        if (mAdapterObserver != null) {
            // Insertions reach the observer only while the fragment is resumed; RecyclerView's
            // observable throws if the same observer is registered twice, so this must stay paired
            // with the unregister in onPause.
            mAdapter.registerAdapterDataObserver(mAdapterObserver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Debug.v();

        /*
         * The following statement ensures that the discussion board stops observing changes to
         * the underlying dataset e.g. the addition of comments and responses.
         */
        if (mAdapterObserver != null) {
            mAdapter.unregisterAdapterDataObserver(mAdapterObserver);
        }
    }

    ///////////////////////
    // Model Mutator Methods
    ///////////////////////
    private void startLoading() {
        // Does nothing without a flashcard, so the spinner is never shown in that case. It is
        // called from onActivityCreated, onRefresh and a successful post, and its result comes
        // back through the LiveData to onLoadFinished.
        Debug.v();

        if (mFlashcardAsset != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            mViewModel.loadData(activityContext, mFlashcardAsset);
        }
    }

    private void stopLoading() {
        Debug.v();

        // Guarded the same way as startLoading, so the spinner is only turned off for a fragment
        // that could have turned it on.
        if (mFlashcardAsset != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void submitComment() {
        // The send button is enabled only with non-empty text, so the message here has at least
        // one character.
        String message = mInputText.getText().toString();
        Debug.v("Submitted text: %s", message);

        // Disable the button until a response is received from the server
        mButtonSend.setEnabled(false);

        /* Confirm that there is an active user to post the comment */
        UserAsset userAsset = AssetHelper.loadUser(activityContext, UserHelper.getActiveUser(activityContext));
        // A post needs both a loaded active user and a flashcard. The analytics event below is
        // recorded as soon as the request is started, before any response arrives.
        if (userAsset != null && mFlashcardAsset != null) {
            /* Create the message model based upon the given message and flashcard details */
            DiscussionAsset discussionAsset = new DiscussionAsset();
            // No parent id is set, which makes this a top-level comment; DiscussionReplyFragment
            // sets parentId to post a reply instead.
            discussionAsset.setResourceType("flashcard");
            discussionAsset.setResourceId(mFlashcardAsset.getId());
            discussionAsset.setMessage(message);

            /* Submit the new message to the webservice to be persisted in the application model */
            new NetworkClient.Builder(activityContext)
                    .url("https://discussions.example/api/v3/" + DiscussionAsset.class.
                            getAnnotation(Api.class).path())
                    .method(NetworkClient.Method.POST)
                    .requestBody(discussionAsset.toString())
                    .userAsset(userAsset)
                    .callback(new NetworkClient.Callback() {
                        @Override
                        public void success(Response response) {
                            // On success the keyboard is hidden and focus is cleared, which
                            // collapses the comment area through the focus listener. Clearing the
                            // text disables the button through the text watcher, and the reload
                            // brings in the new comment.
                            Toast.makeText(activityContext, R.string.comment_submitted, Toast.LENGTH_SHORT).show();
                            Utils.hideKeyboard(activityContext, mInputText);
                            mInputText.clearFocus();
                            mInputText.setText(null);
                            startLoading();
                        }

                        @Override
                        public void failed(Response response) {
                            Debug.v();

                            // Re-enable the button to allow the user to try again
                            mButtonSend.setEnabled(true);

                            // An OFFLINE status shows the shared offline dialog, and any other
                            // failure shows a generic toast.
                            if(StatusCode.OFFLINE == response.getStatus()) {
                                showOfflineDialog(activityContext);
                            } else {
                                Toast.makeText(activityContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .buildAndExecute();

            // The event carries the flashcard id and category id under keys taken from string
            // resources.
            HashMap<String, String> eventAnalyticsProperties = new HashMap<>();
            eventAnalyticsProperties.put(activityContext.getString(R.string.property_flashcard_id),
                    String.valueOf(mFlashcardAsset.getId()));
            eventAnalyticsProperties.put(activityContext.getString(R.string.property_category_id),
                    String.valueOf(mFlashcardAsset.getCategoryId()));
            Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_added_comment),
                    eventAnalyticsProperties);
        }
    }

    /**
     * Collapses or expands the comment area. Text size and line count change first, then the input
     * is measured at its current exact width with an unspecified height, and the input and button
     * heights are animated from their on-screen values to the new ones. The home-as-up arrow is
     * hidden while expanded, and activityContext must be a BaseActivity for the cast.
     */
    private void toggleCommentArea(boolean show) {
        ((BaseActivity) activityContext).showHomeAsUp(!show);

        // Expanding removes the tint immediately, but collapsing restores it only on the last
        // animation frame in animateInputHeight.
        if (show) {
            /* Remove the highlight */
            mInputHolder.setBackgroundColor(ContextCompat.getColor(activityContext,
                    R.color.white));
            /* Configure the input text to show a larger font and more lines */
            mInputText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_16));
            mInputText.setLines(3);
            // The button becomes visible before its height grows from its current value to
            // button_small_height.
            mButtonSend.setVisibility(View.VISIBLE);
        } else {
            /*
             * Configure the input text to show a smaller font and a single line as the
             * default state
             */
            mInputText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_12));
            mInputText.setLines(1);
        }

        /* Measure the input text to determine our desired height */
        int specWidth = View.MeasureSpec.makeMeasureSpec(mInputText.getWidth(),
                View.MeasureSpec.EXACTLY);
        // An UNSPECIFIED height lets the text view report its natural height for the new line
        // count and font size, for example 3 lines at the larger size when expanding.
        int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mInputText.measure(specWidth, specHeight);

        /* Animate the input text to match the measured height */
        ViewGroup.LayoutParams layoutParams = mInputText.getLayoutParams();
        // The current laid-out height is the animation's start and the freshly measured height is
        // its end.
        int oldHeight = mInputText.getHeight();
        int newHeight = mInputText.getMeasuredHeight();

        /* Animate the button height alongside the input text */
        ViewGroup.LayoutParams buttonLayoutParams = mButtonSend.getLayoutParams();
        int oldButtonHeight = mButtonSend.getHeight();
        // Collapsing targets 0, which animateSendButtonHeight uses to detect the last frame and
        // hide the button.
        int newButtonHeight = show ? getResources().getDimensionPixelSize(R.dimen.button_small_height) : 0;

        /* Create the height animation for the input text */
        ValueAnimator animation = ValueAnimator.ofInt(oldHeight, newHeight);
        // The lambda captures this call's show flag and target height, so the final-frame check
        // compares against this run's target.
        animation.addUpdateListener((animator) -> {
            animateInputHeight(layoutParams, show, newHeight, animator);
        });

        /*
         * Create the height animation for the button -- mirrors the animation of the text height
         * animation
         */
        ValueAnimator buttonAnimation = ValueAnimator.ofInt(oldButtonHeight, newButtonHeight);
        buttonAnimation.addUpdateListener((animator) -> {
            animateSendButtonHeight(buttonLayoutParams, show, newButtonHeight, animator);
        });

        /* Play the two animations in tandem */
        AnimatorSet animationSet = new AnimatorSet();
        // Both animations share one duration from resources and start together, so the button and
        // input reach their new heights on the same frame.
        animationSet.playTogether(animation, buttonAnimation);
        animationSet.setDuration(getResources().getInteger(R.integer.animation_duration));
        animationSet.start();
    }

    /////////////////////
    // Display View Methods
    /////////////////////
    @Override
    public void onRefresh() {
        Debug.v();

        // Refresh the data.
        startLoading();
    }

    public void updateView(int flag) {
        Debug.v();
    }

    ////////////////////
    // User Input Methods
    ////////////////////
    @Override
    public void onClick(View view) {
        Debug.v();

        switch (view.getId()) {
            case R.id.button_send:
                // Only the send button is handled, and clicks from any other view are ignored.
                submitComment();
                break;
        }
    }
}
