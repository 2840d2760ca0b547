/*
 * Hosts one terminology flashcard as two stacked child fragments, a front and a back, and flips
 * between them with card-flip animations. flip drives the work: it keeps the mFlipped state, runs
 * the show/hide transaction, locks pager swiping while the back is up, and records grading,
 * analytics and to-do progress. onFlashcardUpdated and onCategoryUpdated push new data into both
 * sides and add the analytics properties that checkTerminologyReady waits for. Tips are posted on
 * mHandler after a delay, shown at most once per side through a preference flag, and removed after
 * a second delay.
 */
package com.qualadex.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.RateLimitHelper;
import com.qualadex.android.TodoListHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.TipsDialog;
import com.qualadex.android.model.App;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.NavigationItemAsset;

public class TerminologyContainerFragment extends FlashcardContainerFragment
{
    /**
     * Multiplied by screen density in each side's onViewCreated to set the camera distance for the
     * flip.
     */
    public static final int CAMERA_DISTANCE = 4000;

    public static final double MIN_CARD_HEIGHT = 0.4D;

    /**
     * The simple class names serve both as child fragment tags and as preference keys for the
     * one-time tips.
     */
    private static final String TAG_FRONT_FRAGMENT = TerminologyFrontFragment.class.getSimpleName();

    private static final String TAG_BACK_FRAGMENT = TerminologyBackFragment.class.getSimpleName();

    /**
     * Set on each resume and cleared by the first flip to the back, so answering is recorded at
     * most once per resume.
     */
    private boolean bFirstView;

    public static TerminologyContainerFragment newInstance(int index, NavigationItemAsset navigationItemAsset,
            FlashcardAsset flashcardAsset, boolean hasNavPrevious, boolean hasNavNext)
    {
        Debug.v("index: %d, hasNavPrevious: %b, hasNavNext: %b, flashcardAsset: %s",
                index, hasNavPrevious, hasNavNext, flashcardAsset);

        TerminologyContainerFragment fragment = new TerminologyContainerFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_id", flashcardAsset);
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        args.putBoolean("key_nav_previous", hasNavPrevious);
        args.putBoolean("key_nav_next", hasNavNext);
        args.putInt("key_index", index);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The viewed event fires only while resumed and once both the asset id and the category id
     * properties exist. Those are added by onFlashcardUpdated and onCategoryUpdated, so whichever
     * of these or onResume comes last triggers it. It can fire again on a later resume or update.
     */
    private void checkTerminologyReady()
    {
        Debug.v();

        // Without a context the string lookups below cannot run.
        if (activityContext == null) {
            return;
        }

        boolean hasAssetId = mAnalyticsProperties.containsKey(activityContext.getString(R.string.property_asset_id));
        boolean hasCategoryId = mAnalyticsProperties.containsKey(activityContext.getString(R.string.property_category_id));

        if (isResumed() && hasAssetId && hasCategoryId) {
            TodoListHelper.updateTodoListItemStatesForTodoItemType(activityContext,
                    "view_asset",
                    "term",
                    mAsset.getId());

            Analytics.trackEvent(activityContext,
                    activityContext.getString(R.string.event_viewed_terminology),
                    mAnalyticsProperties);
        }
    }

    @Nullable
    private Fragment getChildFragmentByTag(String tag)
    {
        Debug.v();

        Fragment fragment = null;
        // getChildFragmentManager throws when the fragment is not attached, so lookups made before
        // or after attachment return null instead.
        if (isAdded()) {
            fragment = getChildFragmentManager().findFragmentByTag(tag);

            Debug.v("fragment: %s", fragment);
        }

        return fragment;
    }

    private void improveThisTerminology()
    {
        Debug.v();

        // The cast requires activityContext to be an Activity. Both subject and body carry the
        // asset id, so the email names the exact card.
        Utils.SupportEmailIntentBuilder intentBuilder = new Utils.SupportEmailIntentBuilder((Activity) activityContext)
                .setSubject(activityContext.getString(R.string.improve_this_terminology_subject,
                        App.getInstance(activityContext).getProductName(), mAsset.getId()))
                .setBody(activityContext.getString(R.string.improve_this_terminology_body, mAsset.getId()));
        intentBuilder.startIntent();

        Analytics.trackEvent(activityContext,
                activityContext.getString(R.string.event_improved_asset),
                mAnalyticsProperties);
    }

    private void showBack()
    {
        // Set before the transaction because showHideFragments reads mFlipped to pick which side
        // to show.
        mFlipped = true;

        // Without pager callbacks only the state changes and no transaction runs.
        if (mPagerNavigationCallbacks != null) {
            // Swiping stays off while the back is shown; showFront turns it back on.
            mPagerNavigationCallbacks.disableSwiping();

            // Animation order is enter, exit, pop enter, pop exit. showFront uses the mirrored
            // order so the card turns the other way, and the back stack entry lets a pop undo the
            // flip with the pop animations.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.animator.card_flip_left_in,
                            R.animator.card_flip_left_out,
                            R.animator.card_flip_right_in,
                            R.animator.card_flip_right_out)
                    .addToBackStack(null);

            showHideFragments(transaction);

            // Allowing state loss lets a flip commit even after state was saved, at the cost that
            // such a flip may not be kept in saved state.
            transaction.commitAllowingStateLoss();

            if (mHandler != null) {
                // The back side's tip is scheduled again on each flip to the back.
                mHandler.postDelayed(mRunnableShowTip, TIP_DELAY_SHOW_TIME);
            }
        }
    }

    private void showFront()
    {
        Debug.v();

        mFlipped = false;

        if (mPagerNavigationCallbacks != null) {
            mPagerNavigationCallbacks.enableSwiping();

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.animator.card_flip_right_in,
                            R.animator.card_flip_right_out,
                            R.animator.card_flip_left_in,
                            R.animator.card_flip_left_out)
                    .addToBackStack(null);

            showHideFragments(transaction);

            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Both sides sit in R.id.container at once and are toggled with show and hide instead of being
     * replaced, so each keeps its view and state. A side is created only when no child with its
     * tag exists, which happens on the first transaction; later calls reuse the existing children.
     */
    private void showHideFragments(@NonNull FragmentTransaction fragmentTransaction)
    {
        // Check if we already have a front side fragment.
        String tag = TAG_FRONT_FRAGMENT;
        Fragment fragmentFront = getChildFragmentByTag(tag);
        if (fragmentFront == null) {
            // Didn't have one, we need to add it.
            fragmentFront = TerminologyFrontFragment.newInstance((FlashcardAsset) mAsset, mCategoryAsset);
            fragmentTransaction.add(R.id.container, fragmentFront, tag);
        }

        // Check if we already have a back side fragment.
        tag = TAG_BACK_FRAGMENT;
        Fragment fragmentBack = getChildFragmentByTag(tag);
        if (fragmentBack == null) {
            // Didn't have one, we need to add it.
            fragmentBack = TerminologyBackFragment.newInstance((FlashcardAsset) mAsset, mCategoryAsset);
            fragmentTransaction.add(R.id.container, fragmentBack, tag);
        }

        Fragment show = mFlipped ? fragmentBack : fragmentFront;
        Fragment hide = !mFlipped ? fragmentBack : fragmentFront;

        fragmentTransaction.show(show)
                .hide(hide);
    }

    /**
     * status is either the unanswered value, meaning a tap on the card, or a tag colour chosen on
     * the back.
     */
    public void flip(int status)
    {
        Debug.v("flipped: %b, status: %d", mFlipped, status);

        // Cancels a pending tip so it does not appear on the side being left.
        mHandler.removeCallbacks(mRunnableShowTip);

        if (mFlipped) {
            // From the back, a tap always returns to the front, while a tag returns only if this
            // is not the last card. With mSize 10, mIndex 3 gives 10 != 4 and the card flips, but
            // mIndex 9 gives 10 == 10 and the back stays up.
            if ((FlashcardStatus.getInstance(activityContext).unanswered == status) ||
                    (mSize != (mIndex + 1))) {
                showFront();
            }

            if (FlashcardStatus.getInstance(activityContext).unanswered == status) {
                checkTerminologyReady();
            }
        } else {
            showBack();
            // Only the first flip since resume counts as answering, both for rate limiting and for
            // the pager callback.
            if (bFirstView) {
                bFirstView = false;
                RateLimitHelper.questionAnswered(activityContext, (FlashcardAsset) mAsset, navigationItemAsset.getNavigationDestination());
                mPagerNavigationCallbacks.flashcardFlip(mIndex, (FlashcardAsset) mAsset, mCategoryAsset);
            }
            Analytics.trackEvent(activityContext, getString(R.string.event_viewed_terminology_rationale), mAnalyticsProperties);
        }

        // Any tag colour is saved, reported and passed to the pager for this index, then
        // resetFlashcard is called for the asset.
        if (FlashcardStatus.getInstance(activityContext).unanswered != status) {
            // Update flashcard flagging status.
            updateFlashcardStatus(status);
            Analytics.trackEvent(activityContext, getString(R.string.event_tagged_terminology), mAnalyticsProperties);
            mPagerNavigationCallbacks.flashcardColor(mIndex, status);
            FlashcardContainerFragment.resetFlashcard(activityContext, (FlashcardAsset) mAsset, false);
        }
    }

    @Override
    public void hideTip()
    {
        Debug.v();

        // Targets the tip on whichever side is currently shown.
        hideTip(mFlipped ? TAG_BACK_FRAGMENT : TAG_FRONT_FRAGMENT);
    }

    @Override
    public void onCategoryUpdated()
    {
        // Nothing happens until a category is set.
        if (mCategoryAsset != null) {
            addAnalyticsProperty(R.string.property_category_id, String.valueOf(mCategoryAsset.getId()));
            addAnalyticsProperty(R.string.property_category_name, String.valueOf(mCategoryAsset.getName()));
            updateCategoryTitle();

            // Children exist only after the first transaction, so each is updated only if present;
            // sides created later get the category through their arguments.
            Fragment fragmentFront = getChildFragmentByTag(TAG_FRONT_FRAGMENT);
            if (fragmentFront != null) {
                ((SuperFlashcardFragment) fragmentFront).setCategory(mCategoryAsset);
            }
            Fragment fragmentBack = getChildFragmentByTag(TAG_BACK_FRAGMENT);
            if (fragmentBack != null) {
                ((SuperFlashcardFragment) fragmentBack).setCategory(mCategoryAsset);
            }

            checkTerminologyReady();
        }
    }

    @Override
    public void onClick(View view)
    {
        Debug.v();

        int id = view.getId();
        if (id == R.id.text_improve_terminology) {
            improveThisTerminology();
        } else {
            super.onClick(view);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mainView = inflater.inflate(R.layout.fragment_terminology_container, container, false);

        return mainView;
    }

    @Override
    public void onFlashcardUpdated()
    {
        Debug.v("Updating flashcard");

        // Nothing happens until an asset is set.
        if (mAsset != null) {
            addAnalyticsProperty(R.string.property_asset_id, String.valueOf(mAsset.getId()));
            addAnalyticsProperty(R.string.property_asset_type, String.valueOf(mAsset.getType()));
            FlashcardContainerFragment.resetFlashcard(activityContext, (FlashcardAsset) mAsset, false);

            // As with the category, only existing sides are updated here; sides created later get
            // the asset through their arguments.
            Fragment fragmentFront = getChildFragmentByTag(TAG_FRONT_FRAGMENT);
            if (fragmentFront != null) {
                ((SuperFlashcardFragment) fragmentFront).setQuestion((FlashcardAsset) mAsset);
            }
            Fragment fragmentBack = getChildFragmentByTag(TAG_BACK_FRAGMENT);
            if (fragmentBack != null) {
                ((SuperFlashcardFragment) fragmentBack).setQuestion((FlashcardAsset) mAsset);
            }

            checkTerminologyReady();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs before bFirstView is reset; the viewed event can fire here when both updates
        // arrived before the resume.
        checkTerminologyReady();

        bFirstView = true;

        if (mHandler != null) {
            mHandler.postDelayed(mRunnableShowTip, TIP_DELAY_SHOW_TIME);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        View improveTerminology = view.findViewById(R.id.text_improve_terminology);
        improveTerminology.setOnClickListener(this);

        // Mark as flipped so the flip below always starts on the front.
        mFlipped = true;
        // With mFlipped true and an unanswered status, flip takes the tap path: showFront adds
        // both sides and shows the front, and no tag is recorded. checkTerminologyReady does
        // nothing yet because the fragment is not resumed.
        flip(FlashcardStatus.getInstance(activityContext).unanswered);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void showTip()
    {
        Debug.v();

        // A delayed runnable can run when the fragment is not resumed; in that case nothing is
        // shown.
        if (isResumed()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityContext);

            String key;
            if (mFlipped) {
                key = TAG_BACK_FRAGMENT;
            } else {
                key = TAG_FRONT_FRAGMENT;
            }

            int drawableId = mFlipped ? R.drawable.ic_tips_tag : R.drawable.ic_tips_hand_click;
            int stringId = mFlipped ? R.string.tips_select_a_tag_to_continue : R.string.tips_tap_to_see_the_other_side;

            // Each side's flag defaults to true and is set to false just before its tip is shown,
            // so each side's tip appears at most once. commit writes synchronously, which the lint
            // suppression allows. If the side fragment is missing, the flag stays true for a later
            // attempt.
            if (prefs.getBoolean(key, true)) {
                Fragment fragment = getChildFragmentByTag(key);
                if (fragment != null) {
                    prefs.edit().putBoolean(key, false).commit();
                    showTip(fragment, drawableId, stringId);

                    // mRunnableHideTip removes the tip after TIP_DELAY_HIDE_TIME.
                    mHandler.postDelayed(mRunnableHideTip, TIP_DELAY_HIDE_TIME);
                }
            }
        }
    }

    private void hideTip(String tag)
    {
        Fragment fragment = getChildFragmentByTag(tag);
        if (fragment != null) {
            // The tip sits in R.id.card_view inside the side's own child manager. Only a
            // TipsDialog found there is removed, so other content in that slot stays in place.
            Fragment card = fragment.getChildFragmentManager().findFragmentById(R.id.card_view);
            if (card instanceof TipsDialog) {
                fragment.getChildFragmentManager().beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .remove(card)
                        .commitAllowingStateLoss();
            }
        }
    }

    private void showTip(@NonNull Fragment fragment, int drawableId, int stringId)
    {
        Debug.v();

        // Added with a back stack entry, so a pop of that side's child manager also removes the
        // tip.
        Fragment tipFragment = TipsDialog.newInstance(drawableId, stringId);
        fragment.getChildFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .add(R.id.card_view, tipFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }
}
