/*
 * Base for flashcard screens: on creation it requests the flashcard and, depending on the
 * destination, its category and bookmark state. Each request goes through a view model whose
 * observer stores the result in mAsset, mCategoryAsset or mBookmarkState, then calls a subclass
 * hook or refreshes the options menu. The menu provider built in onCreate reads those fields to
 * draw the bookmark and share items, and routes taps to bookmarking, the support email and
 * sharing. mAsset must already hold a FlashcardAsset when onCreate runs, because the category and
 * bookmark requests read its ids straight away.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.ItemDeliveryHelper;
import com.qualadex.android.R;
import com.qualadex.android.ShareHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.BookmarkState;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardShareData;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.sync.SyncUserService;
import com.qualadex.android.viewmodel.BookmarkStateViewModel;
import com.qualadex.android.viewmodel.CategoryAssetViewModel;
import com.qualadex.android.viewmodel.FlashcardAssetViewModel;

import java.util.Locale;

public abstract class FlashcardContainerFragment extends BasePagerFragment {

    /**
     * Millisecond delays, 2 s and 5.5 s, made available for timing the show-tip and hide-tip
     * runnables.
     */
    public static final long TIP_DELAY_SHOW_TIME = 2000L;
    public static final long TIP_DELAY_HIDE_TIME = 5500L;

    /**
     * Key of the share data in the navigation item's extra bundle; when it is absent,
     * mFlashcardShareData is null and the Share menu item is hidden and disabled.
     */
    public static final String KEY_FLASHCARD_SHARE_DATA = "key_flaschard_share_data";

    protected FlashcardShareData mFlashcardShareData;

    FlashcardAssetViewModel mFlashcardAssetViewModel;
    CategoryAssetViewModel mCategoryAssetViewModel;
    BookmarkStateViewModel mBookmarkStateViewModel;

    protected CategoryAsset mCategoryAsset;
    protected Handler mHandler;
    /**
     * Method references are created once per instance, so posting or removing these same objects
     * on mHandler reaches whichever showTip or hideTip override the subclass provides.
     */
    protected Runnable mRunnableShowTip = this::showTip;
    protected Runnable mRunnableHideTip = this::hideTip;
    protected boolean mFlipped;
    protected FlashcardStatus mFlashcardStatus;
    protected BookmarkState mBookmarkState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Setup Handler -
        mHandler = new Handler();

        // Obtain instance -
        mFlashcardStatus = FlashcardStatus.getInstance(activityContext);

        Bundle bundle = navigationItemAsset.getExtraBundle();
        // getParcelable returns null when the key is missing, and that null is what the menu
        // checks to hide Share.
        mFlashcardShareData = bundle.getParcelable(KEY_FLASHCARD_SHARE_DATA);

        // Set up view models -
        mFlashcardAssetViewModel = FlashcardAssetViewModel.getFactory().create(FlashcardAssetViewModel.class, FlashcardAssetViewModel.creationExtras(new FlashcardAssetViewModel.RepositoryImpl()));
        // The observer only receives values while the fragment is at least started, so results
        // arrive after onCreate returns; each delivery replaces mAsset before the subclass hook
        // runs.
        mFlashcardAssetViewModel.getData().observe(this, flashcardAsset -> {
            mAsset = flashcardAsset;
            onFlashcardUpdated();
        });

        // Hands the view model the flashcard already held in mAsset together with the navigation
        // destination; the refreshed copy comes back through the observer above.
        loadFlashcard();

        // Quiz groupings skip the category, leaving mCategoryAsset null; updateCategoryTitle then
        // never sets the toolbar, and the support email's category path is built from null.
        if (!NavigationDestination.isQuizGrouping(navigationItemAsset.getNavigationDestination())) {
            mCategoryAssetViewModel = new ViewModelProvider(this).get(CategoryAssetViewModel.class);
            mCategoryAssetViewModel.setArguments(navigationItemAsset, ((FlashcardAsset) mAsset).getCategoryId());
            mCategoryAssetViewModel.getData().observe(this, category -> {
                mCategoryAsset = category;
                onCategoryUpdated();
            });

            mCategoryAssetViewModel.loadData(activityContext);
        }

        // Set up view models -
        if (!"internal_learning_module_asset".equals(navigationItemAsset.getNavigationDestination())) {
            mBookmarkStateViewModel = BookmarkStateViewModel.getFactory().create(BookmarkStateViewModel.class, BookmarkStateViewModel.creationExtras(new BookmarkStateViewModel.RepositoryImpl()));
            // Invalidating the options menu makes onCreateMenu run again, which redraws the
            // bookmark item from the new state.
            mBookmarkStateViewModel.getData().observe(this, bookmarkState -> {
                // Update -
                mBookmarkState = bookmarkState;

                ((Activity) activityContext).invalidateOptionsMenu();
            });

            // The initial load passes null in the last position, where setFlashcardFavorite passes
            // the user's new Boolean.
            mBookmarkStateViewModel.loadData(activityContext, mAsset.getId(), ((FlashcardAsset) mAsset).getCategoryId(), null);
        }

        // Listen for menu events -
        requireActivity().addMenuProvider(new MenuProvider() {
            // Only adjusts items that already exist in the host's menu and inflates nothing, so a
            // missing item is skipped. The provider is tied to this fragment at RESUMED, so it is
            // active only while the fragment is resumed.
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                MenuItem menuItem = menu.findItem(R.id.action_mark_importance);
                if (menuItem != null) {
                    updateFavoriteMenuItem(menuItem);
                }

                // Show "Share" menu item -
                MenuItem shareMenuItem = menu.findItem(R.id.action_share);
                if (shareMenuItem != null) {
                    // Visibility and enabled state both follow whether share data was supplied.
                    shareMenuItem.setVisible(mFlashcardShareData != null);
                    shareMenuItem.setEnabled(mFlashcardShareData != null);
                }
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                Debug.v(menuItem);

                // Extract values -
                int itemId = menuItem.getItemId();

                // Returning true marks the tap as handled; any other id returns false, so the
                // activity or other providers can handle it.
                if (itemId == R.id.action_mark_importance) {
                    toggleFavoriteMenuItem(menuItem);
                    return true;
                } else if (itemId == R.id.action_talk_to_an_expert) {
                    showTalkToAnExpert();

                    // The event carries the fragment's analytics properties as they stand at that
                    // moment.
                    Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_improved_asset), mAnalyticsProperties);

                    return true;
                } else if (itemId == R.id.action_share) {
                    // Tags the share with the question source before the properties are handed to
                    // ShareHelper.
                    addAnalyticsProperty(R.string.property_source, activityContext.getString(R.string.value_question));
                    ShareHelper.shareFlashcard((Activity) activityContext, mFlashcardShareData, mAsset.getId(), mAnalyticsProperties);

                    return true;
                }

                return false;
            }
        }, this, Lifecycle.State.RESUMED);

        // getBoolean yields false when the flag is absent, so the property reads "true" only when
        // the launch set the flag.
        addAnalyticsProperty(R.string.property_item_delivery, String.valueOf(navigationItemAsset.getExtraBundle().getBoolean("extra_start_widget_item_delivery")));
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();

        // Runs again on every resume because the category may have arrived while the fragment was
        // not resumed, and at that time updateCategoryTitle does nothing.
        updateCategoryTitle();
    }

    /**
     * The title names the action a tap would take, which is the opposite of the current state.
     * When bookmarked, the item shows the important icon and the "mark unimportant" title;
     * otherwise it shows the not-important icon and "mark important". toggleFavoriteMenuItem reads
     * this title to recover the state.
     */
    private void setFavoriteMenuItem(MenuItem menuItem, boolean bookmarked) {
        Debug.v("menuItem: %s, favorite: %b", menuItem, bookmarked);

        if (menuItem != null) {
            // Extract resource id -
            int resourceId = (bookmarked) ? R.drawable.ic_action_important : R.drawable.ic_action_not_important;

            // Change text -
            if (bookmarked) menuItem.setTitle(R.string.mark_unimportant);
            else menuItem.setTitle(R.string.mark_important);

            // Change menu item -
            Drawable drawable = ContextCompat.getDrawable(activityContext, resourceId);
            // If the drawable can't be resolved, the previous icon stays even though the title has
            // changed.
            if (drawable != null) {
                // Change icon -
                menuItem.setIcon(drawable);
            }
        }
    }

    /**
     * Bookmark or un-bookmark the current flashcard.
     *
     * @param bookmarked value indicating the new status of the flashcard as specified by the user
     */
    private void setFlashcardFavorite(boolean bookmarked) {
        Debug.v(bookmarked);

        // With no flashcard loaded, a tap only changes the menu item the caller has already
        // redrawn.
        if (mAsset != null) {
            // Mark flashcard as favorite/non-favorite -
            mBookmarkStateViewModel.loadData(activityContext, mAsset.getId(), ((FlashcardAsset) mAsset).getCategoryId(), bookmarked);

            // Only adding a bookmark is tracked, not removing one.
            if (bookmarked) {
                // Track -
                Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_bookmarked_practice_question), mAnalyticsProperties);
            }
        }
    }

    /**
     * Bookmarked means not deleted; until the first state arrives, the item keeps its inflated
     * title and icon.
     */
    private void updateFavoriteMenuItem(MenuItem menuItem) {
        Debug.v();

        if (mBookmarkState != null) {
            setFavoriteMenuItem(menuItem, !mBookmarkState.isDeleted());
        }
    }

    private void toggleFavoriteMenuItem(MenuItem menuItem) {
        Debug.v();

        if (menuItem != null) {
            // Reads the current state from the title. If it says "mark unimportant", the card is
            // bookmarked now, so the new value is false; any other title, including "mark
            // important", gives true.
            boolean bookmarked = !((String) menuItem.getTitle()).equals(getString(R.string.mark_unimportant));
            // The item is redrawn before the save is requested, so the change shows at once.
            setFavoriteMenuItem(menuItem, bookmarked);
            setFlashcardFavorite(bookmarked);
        }
    }

    private void showTalkToAnExpert() {
        Debug.v();

        // Stays null when no flashcard is loaded, and is still passed into the email intro string.
        String conversation = null;
        if (mAsset != null) {
            String question = getString(R.string.question);
            String flashcardId = getString(R.string.flashcard_id);
            String explanation = getString(R.string.explanation);

            // Produces the category path followed by three HTML paragraphs for the question, the
            // flashcard id and the rationale, each prefixed by its label. For example, a card with
            // id 42 gives a middle paragraph of "<p>label: 42</p>".
            conversation = String.format(Locale.getDefault(), "%s<p>%s: %s</p>"
                            + "<p>%s: %s</p><p>%s: %s</p>",
                    Utils.generateCategoryPathString(activityContext, mCategoryAsset), question,
                    ((FlashcardAsset) mAsset).getQuestion(), flashcardId, mAsset.getId(), explanation, ((FlashcardAsset) mAsset).getRationale());
        }

        // Compose a new email on support request -
        new Utils.SupportEmailIntentBuilder((Activity) activityContext)
                .setBody(getString(R.string.email_intro, conversation) + Utils.getAppAndDeviceInfo(activityContext))
                .startIntent();
    }

    public void showTip() {
        // Override to implement show tip logic.
    }

    public void hideTip() {
        // Override to implement hide tip logic.
    }

    public void updateCategoryTitle() {

        Debug.v("visible: %b, category: %s", isResumed(), mCategoryAsset == null ? "null" : mCategoryAsset.getName());
        // Sets the toolbar only when the fragment is resumed and the category is loaded; otherwise
        // the call is a no-op.
        if (isResumed() && mCategoryAsset != null) {
            setToolbarTitle(mCategoryAsset.getName());
        }
    }

    public void loadFlashcard() {
        // mAsset must be a FlashcardAsset or null, because the cast fails for any other asset
        // type.
        mFlashcardAssetViewModel.loadData(activityContext, (FlashcardAsset) mAsset, navigationItemAsset.getNavigationDestination(), true, true);
    }

    /**
     * Static, so callers without a fragment instance can reset a card; save is forwarded and the
     * other flag is fixed to false.
     */
    public static void resetFlashcard(@NonNull Context context, @NonNull FlashcardAsset flashcardAsset, boolean save) {
        Debug.v("save: %b", save);

        // Reset flashcard -
        AssetHelper.resetFlashcardState(context, flashcardAsset, false, save);
    }

    public void updateFlashcardStatus(int status) {
        Debug.v(status);

        // Extract variable(s) -
        FlashcardAsset flashcardAsset = (FlashcardAsset) mAsset;

        // A status of 0, or no loaded flashcard, is ignored: nothing is saved, tracked or
        // scheduled.
        if (flashcardAsset != null && status != 0) {
            AssetHelper.updateFlashcardState(activityContext, flashcardAsset, status, null, null, null, null);

            // Update GA properties -
            addAnalyticsProperty(R.string.property_asset_marked_as, mFlashcardStatus.getStatusString(status));

            // An upload of flashcard states is scheduled only when item delivery is enabled.
            if (ItemDeliveryHelper.isItemDeliveryEnabled(activityContext)) {
                SyncUserService.schedule(activityContext, SyncUserService.WorkType.UPLOAD_FLASHCARD_STATES);
            }
        }
    }

    /*
     * Abstract methods
     */
    public abstract void onCategoryUpdated();

    /**
     * Called on each flashcard emission, after mAsset has been replaced.
     */
    public abstract void onFlashcardUpdated();

}
