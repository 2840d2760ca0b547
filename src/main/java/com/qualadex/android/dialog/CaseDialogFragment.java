/*
 * Shows one case, its text and, when it has images, the first image, in a dialog whose
 * close-button bar slides in from the bottom and out again, with a gradient that fades in as the
 * content scrolls. newInstance stores the case asset and a flashcard id as arguments, and
 * onCreateView reloads the case through AssetHelper by that asset's id before displaying it. For
 * each flashcard id, onDestroyView saves the orientation, content height and scroll offset in
 * default shared preferences, and onCreateView restores them only when the orientation still
 * matches. Pressing close plays the slide-out animation and dismisses the dialog only when it
 * ends.
 */
package com.qualadex.android.dialog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.CaseAsset;
import com.qualadex.android.model.ImageAsset;
import com.qualadex.android.ui.ContentSmartView;

import java.util.ArrayList;

public class CaseDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument key for the flashcard id; the id is also the suffix of every preference key below,
     * so each flashcard keeps separate saved state.
     */
    private static final String KEY_FLASHCARD_ID = "KEY_FLASHCARD_ID";

    private LinearLayout mContentLayout;
    private ScrollView mScrollView;
    private Button mCloseButton;
    private View mCaseGradient, closeButtonContainer;
    private String mFlashcardId;
    private ContentSmartView mContentView;
    private ImageView mMainImage;
    private String mContent;
    private ArrayList<ImageAsset> mImages;

    /**
     * Scroll distance in pixels over which the gradient goes from transparent to opaque, read from
     * a dimension resource in onCreateView.
     */
    private int maxGradientHeight;

    /**
     * Preference key prefixes, each joined with '_' and mFlashcardId; a null id still yields a key
     * ending in "_null".
     */
    private final String KEY_CASE_ORIENTATION = "KEY_CASE_ORIENTATION";
    private final String KEY_CASE_SCROLL_POSITION = "KEY_CASE_SCROLL_POSITION";
    private final String KEY_CASE_CONTENT_HEIGHT = "KEY_CASE_CONTENT_HEIGHT";

    /**
     * Called through mScrollView.post so it runs after the pending layout pass rather than against
     * an unmeasured view.
     */
    private void restoreScrollPosition(int scrollPosition) {
        mScrollView.setScrollY(scrollPosition);
    }

    /**
     * Alpha ramps linearly with scroll: with maxGradientHeight 100, scrollY 40 gives 0.4, and any
     * scrollY of 100 or more gives 1.
     */
    private void updateGradientAlpha() {
        int scrollY = mScrollView.getScrollY();
        if (scrollY == 0) {
            mCaseGradient.setAlpha(0);
        } else if (scrollY < maxGradientHeight) {
            mCaseGradient.setAlpha((float) scrollY / maxGradientHeight);
        } else {
            mCaseGradient.setAlpha(1);
        }
    }

    public CaseDialogFragment() {

    }

    /**
     * Only the asset's id is used later, to reload the full case, so the parcelled asset need not
     * carry its content.
     */
    public static CaseDialogFragment newInstance(CaseAsset asset, String flashcardId) {
        Debug.v(asset);
        CaseDialogFragment fragment = new CaseDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_assets", asset);
        args.putString(KEY_FLASHCARD_ID, flashcardId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the case's content, and its first image above it when it has images.
     */
    private void displayContent() {
        mContentView.setContent(null, mContent);
        if (mImages != null && !mImages.isEmpty()) {
            Glide.with(this).load(mImages.get(0).getUrl()).into(mMainImage);
        }
    }

    /**
     * Used when the case has no images, so neither the main image nor the thumbnail strip takes
     * space.
     */
    private void setSimpleCaseLayout() {
        mDialogLayout.findViewById(R.id.main_image).setVisibility(View.GONE);
        mDialogLayout.findViewById(R.id.thumbnails_parent_parent).setVisibility(View.GONE);
    }

    /**
     * On start, the bottom margin reserved for the close button is reduced by the content hidden
     * below the visible area: with a 48 px button, 8 px margins (64 in total) and 20 px hidden,
     * the margin becomes 44; with 100 px hidden it is clamped to 0.
     */
    protected void animationClose()
    {
        Debug.v();
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom);
        animation.setAnimationListener(new Animation.AnimationListener () {
            @Override
            public void onAnimationStart(Animation animation) {
                FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) mCloseButton.getLayoutParams();
                FrameLayout.LayoutParams scrollViewParams = (FrameLayout.LayoutParams) mScrollView.getLayoutParams();

                mScrollView.setVerticalScrollBarEnabled(false);

                int contentDifference = mContentLayout.getBottom()
                        - (mScrollView.getHeight() + mScrollView.getScrollY());

                scrollViewParams.bottomMargin = Math.max(mCloseButton.getHeight() + buttonParams.bottomMargin +
                        buttonParams.topMargin - contentDifference, 0);

                mScrollView.setLayoutParams(scrollViewParams);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {

                Debug.v();

                // Dismissing here, not in onClick, keeps the dialog on screen until the slide-out
                // finishes.
                dismiss();
            }
        });
        closeButtonContainer.startAnimation(animation);
    }

    /**
     * The layout params are captured when the listener is built and the same objects are mutated
     * later. On start, if the content is scrolled exactly to its bottom (difference 0), the button
     * margin is reserved at once and a scroll to the bottom is posted so the last lines stay
     * visible; on end, the margin is always reserved and the scroll bar is re-enabled.
     */
    protected void animationCreate()
    {
        Debug.v();
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
        animation.setAnimationListener(new Animation.AnimationListener () {

            FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) mCloseButton.getLayoutParams();
            FrameLayout.LayoutParams scrollViewParams = (FrameLayout.LayoutParams) mScrollView.getLayoutParams();

            @Override
            public void onAnimationStart(Animation animation) {

                mScrollView.setVerticalScrollBarEnabled(false);

                int scrollDifference = mContentLayout.getBottom()
                        - (mScrollView.getHeight() + mScrollView.getScrollY());

                if (scrollDifference == 0) {

                    scrollViewParams.bottomMargin = mCloseButton.getHeight() + buttonParams.bottomMargin +
                            buttonParams.topMargin;

                    mScrollView.setLayoutParams(scrollViewParams);

                    mScrollView.post(() -> scrollToBottom());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {

                mScrollView.setVerticalScrollBarEnabled(true);

                scrollViewParams.bottomMargin = mCloseButton.getHeight() + buttonParams.bottomMargin +
                        buttonParams.topMargin;

                mScrollView.setLayoutParams(scrollViewParams);
            }

            private void scrollToBottom() {

                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        closeButtonContainer.startAnimation(animation);
    }

    @Override
    public void onClick(View view) {
        Debug.v();
        int id = view.getId();
        // Only the close button is handled; clicks from any other view are ignored.
        if (id == R.id.btn_close) {
            animationClose();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Debug.v("CaseDialogFragment setup");

        mDialogLayout = inflater.inflate(R.layout.fragment_case_overlay, container, false);

        // getDimension returns pixels as a float, truncated here to an int.
        maxGradientHeight = (int) getResources().getDimension(R.dimen.dialog_gradient_height);

        mScrollView = mDialogLayout.findViewById(R.id.content_scroller);
        mContentLayout = mDialogLayout.findViewById(R.id.content_layout);
        mCaseGradient = mDialogLayout.findViewById(R.id.case_gradient);
        closeButtonContainer = mDialogLayout.findViewById(R.id.close_button_container);

        mCloseButton = mDialogLayout.findViewById(R.id.btn_close);
        mCloseButton.setOnClickListener(this);

        mContentView = mDialogLayout.findViewById(R.id.content);
        mMainImage = mDialogLayout.findViewById(R.id.main_image);

        setupScrollViewListener();

        // Started before the content is set; its start callback measures the layout when the
        // animation actually begins.
        animationCreate();

        Bundle args = getArguments();
        if (args != null) {
            mFlashcardId = args.getString(KEY_FLASHCARD_ID);
            CaseAsset assets = args.getParcelable("key_assets");
            // A null result leaves mContent and mImages null, and the fallbacks below handle that.
            CaseAsset caseAsset = AssetHelper.loadCase(mContext.getContentResolver(), String.valueOf(assets.getId()));
            if (caseAsset != null) {
                mContent = caseAsset.getRawContent();
                mImages = caseAsset.getImages();
            }

            // If orientation has not changed, restore scroll position and case content height
            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // The default of -1 matches no orientation value, so nothing is restored the first
            // time a flashcard's case is shown.
            if (getResources().getConfiguration().orientation ==
                    defaultPrefs.getInt(KEY_CASE_ORIENTATION + '_' + mFlashcardId, -1)) {
                int minHeight = defaultPrefs.getInt(KEY_CASE_CONTENT_HEIGHT + '_' + mFlashcardId, 0);
                // Keeps the content at least as tall as when last saved, so the restored offset
                // fits within the scroll range.
                mContentLayout.setMinimumHeight(minHeight);
                int scrollPosition = defaultPrefs.getInt(KEY_CASE_SCROLL_POSITION + '_' +
                        mFlashcardId, 0);
                // Zero is skipped because the scroll view already starts at the top.
                if (scrollPosition > 0) {
                    mScrollView.post(() -> restoreScrollPosition(scrollPosition));
                }
            }
        }

        // Covers both a failed load (null) and an empty case body.
        if (TextUtils.isEmpty(mContent)) {
            mContent = getString(R.string.case_unable_to_load);
        }

        if (mImages == null || mImages.isEmpty()) {
            setSimpleCaseLayout();
        }

        displayContent();

        return mDialogLayout;
    }

    @Override
    public void onDestroyView() {
        // apply writes asynchronously, and the values are read back by the next onCreateView for
        // the same flashcard id.
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        defaultPrefs.edit()
                .putInt(KEY_CASE_ORIENTATION + '_' + mFlashcardId,
                        getResources().getConfiguration().orientation)
                .putInt(KEY_CASE_CONTENT_HEIGHT + '_' + mFlashcardId, mContentLayout.getHeight())
                .putInt(KEY_CASE_SCROLL_POSITION + '_' + mFlashcardId, mScrollView.getScrollY())
                .apply();
        super.onDestroyView();
    }

    protected void setupScrollViewListener() {

        Debug.v();
        // The view tree observer reports scrolls anywhere in the tree; the gradient is recomputed
        // from mScrollView's offset each time.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> updateGradientAlpha());
    }
}
