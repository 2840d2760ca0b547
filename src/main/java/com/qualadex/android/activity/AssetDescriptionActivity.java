/*
 * Shows a list of asset descriptions one at a time. The list comes from the navigation item's
 * extra bundle, with a content fragment below and, for audio/video attachments, a player fragment
 * in a header that fills the screen in landscape. setCurrentIndex drives each change of item: it
 * reloads the selected deck or attachment, carries over the content source and asset view data
 * already loaded, notifies the child fragments and asks both view models to refresh. Their
 * observers then write results onto the current asset and notify the content fragment again.
 * onCreate must run first, since it fills the list, the header view and the view models that
 * setCurrentIndex and onResume depend on.
 */
package com.qualadex.android.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.qualadex.android.AssetDescriptionChildNotifications;
import com.qualadex.android.AssetDescriptionHostNotifications;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.MediaHelper;
import com.qualadex.android.R;
import com.qualadex.android.RatingHelper;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.fragment.AssetDescriptionFragment;
import com.qualadex.android.fragment.PlayerFragment;
import com.qualadex.android.model.AssetAssociable;
import com.qualadex.android.model.AssetDescription;
import com.qualadex.android.model.AssetViewAsset;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.ContentSourceAsset;
import com.qualadex.android.model.DeckAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.Rateable;
import com.qualadex.android.ui.CustomCoordinatorLayout;
import com.qualadex.android.viewmodel.AssetViewViewModel;
import com.qualadex.android.viewmodel.ContentSourceViewModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description: Activity used to hold generic asset descriptions.
 * <p>
 * Note: Audio/video attachments are shown in a header player that goes fullscreen in landscape.
 */
public class AssetDescriptionActivity extends BaseActivity implements
        AssetDescriptionHostNotifications, CustomCoordinatorLayout.ViewActions {

    /* Extras */
    public static final String KEY_INDEX = "key_index";
    /**
     * Both keys are read from the navigation item's extra bundle rather than the intent, and
     * KEY_INDEX is written back there on every successful index change.
     */
    public static final String KEY_ASSET_DESCRIPTIONS = "key_asset_descriptions";

    /* Layout */
    private View mHeaderContainer;

    /* Data */
    private int mIndex = 0;
    /**
     * getCurrentAsset indexes this list with mIndex and no bounds check, so the list must be
     * non-empty and mIndex in range; only setCurrentIndex checks the range, while onCreate takes
     * the bundle value as given.
     */
    private ArrayList<AssetDescription> mAssetDescriptions = new ArrayList<>();

    /* ViewModel */
    private ContentSourceViewModel mContentSourceViewModel;
    private AssetViewViewModel mAssetViewViewModel;

    /**
     * Creates the content fragment only when the content container is empty, otherwise re-shows
     * the one hidden in landscape, so returning to portrait keeps the same fragment instance;
     * commitAllowingStateLoss lets this run during configuration changes without throwing after
     * state is saved.
     */
    private void addFragmentAssetDescription() {
        Debug.v();
        Fragment fragment = mFragmentManager.findFragmentById(R.id.container_content);

        if(fragment == null) {
            fragment = AssetDescriptionFragment.newInstance(mNavigationItemAsset);
            mFragmentManager.beginTransaction().replace(R.id.container_content, fragment, fragment.getClass().getSimpleName()).addToBackStack(getClass().getSimpleName()).commitAllowingStateLoss();
        } else {
            mFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Content source and asset view updates reach only the content container, never the header
     * player.
     */
    private void notifyAssetViewUpdate() {
        Debug.v();
        Fragment fragment = mFragmentManager.findFragmentById(R.id.container_content);
        if (fragment instanceof AssetDescriptionChildNotifications) {
            ((AssetDescriptionChildNotifications) fragment).assetViewsUpdated();
        }
    }

    private void notifyContentSourceUpdate() {
        Debug.v();
        Fragment fragment = mFragmentManager.findFragmentById(R.id.container_content);
        if (fragment instanceof AssetDescriptionChildNotifications) {
            ((AssetDescriptionChildNotifications) fragment).contentSourceUpdated();
        }
    }

    /**
     * The header fragment is told before the content fragment, and both callers finish the
     * activity right after this returns.
     */
    private void notifyFinish() {
        Debug.v();
        Fragment fragment = mFragmentManager.findFragmentById(R.id.container_header);
        if (fragment instanceof AssetDescriptionChildNotifications) {
            ((AssetDescriptionChildNotifications) fragment).notifyFinish();
        }

        fragment = mFragmentManager.findFragmentById(R.id.container_content);
        if (fragment instanceof AssetDescriptionChildNotifications) {
            ((AssetDescriptionChildNotifications) fragment).notifyFinish();
        }
    }

    private void notifyIndexUpdate() {
        Debug.v();
        Fragment fragment = mFragmentManager.findFragmentById(R.id.container_content);
        if (fragment instanceof AssetDescriptionChildNotifications) {
            ((AssetDescriptionChildNotifications) fragment).indexUpdated();
        }
    }

    /**
     * Unlike index, content source and asset view updates, rating changes go to both the content
     * and the header fragment, since either may show the rating.
     */
    private void notifyRatingUpdate() {
        Debug.v();
        Fragment fragment = mFragmentManager.findFragmentById(R.id.container_content);
        if (fragment instanceof AssetDescriptionChildNotifications) {
            ((AssetDescriptionChildNotifications) fragment).ratingUpdated();
        }

        fragment = mFragmentManager.findFragmentById(R.id.container_header);
        if (fragment instanceof AssetDescriptionChildNotifications) {
            ((AssetDescriptionChildNotifications) fragment).ratingUpdated();
        }
    }

    /**
     * Hides rather than removes, so addFragmentAssetDescription can show the same instance again.
     */
    private void removeFragmentAssetDescription() {
        Debug.v();
        Fragment fragment = mFragmentManager.findFragmentById(R.id.container_content);
        if(fragment != null) {
            mFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Runs only from onCreate on a fresh start, so the header is chosen from the starting item;
     * later index changes do not swap the header here. Non audio/video items get GONE so the
     * content takes the freed space.
     */
    private void setupHeaderFragment() {
        Debug.v();

        AssetDescription assetDescription = getCurrentAsset();

        if (assetDescription instanceof AttachmentAsset
                && MediaHelper.isAttachmentMediaTypeAudioVideo((AttachmentAsset) assetDescription)) {
            mHeaderContainer.setVisibility(View.VISIBLE);

            Fragment f = PlayerFragment.newInstance(mNavigationItemAsset);
            mFragmentManager.beginTransaction().replace(R.id.container_header, f, f.getClass().getSimpleName()).addToBackStack(getClass().getSimpleName()).commitAllowingStateLoss();

        } else {
            mHeaderContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same test setupHeaderFragment uses; it gates both the rotation layout changes and the
     * back-button behavior.
     */
    private boolean supportsLandscapeFullscreen() {
        Debug.v();

        AssetDescription assetDescription = getCurrentAsset();

        return assetDescription instanceof AttachmentAsset
                && MediaHelper.isAttachmentMediaTypeAudioVideo((AttachmentAsset) assetDescription);
    }

    /**
     * The toolbar shows only when there is more than one asset and the current one is an image
     * attachment, or an audio/video attachment in portrait; every other case hides it. Example: 3
     * assets at mIndex 2 gives 3 > 3 false, so the primary button shows the done icon; at mIndex 1
     * it shows next.
     */
    private void updateNavigationMenu() {
        Debug.v();

        if (mCoordinatorLayout instanceof CustomCoordinatorLayout) {
            boolean shouldHideToolbar = true;

            AssetDescription assetDescription = getCurrentAsset();
            if (mAssetDescriptions.size() > 1 && assetDescription instanceof AttachmentAsset) {
                AttachmentAsset attachmentAsset = (AttachmentAsset) assetDescription;
                if ((MediaHelper.isAttachmentMediaTypeAudioVideo(attachmentAsset) && !isLandscape())
                        || MediaHelper.isAttachmentMediaTypeImage(attachmentAsset)) {
                    shouldHideToolbar = false;
                    boolean hasNextImage = mAssetDescriptions.size() > mIndex + 1;
                    ((CustomCoordinatorLayout) mCoordinatorLayout).setToolbarVisibility(View.VISIBLE);
                    ((CustomCoordinatorLayout) mCoordinatorLayout).updateButtonPrimary(hasNextImage ? R.drawable.ic_menu_next : R.drawable.ic_menu_done, true);
                }
            }

            if (shouldHideToolbar) {
                ((CustomCoordinatorLayout) mCoordinatorLayout).setToolbarVisibility(View.GONE);
            }
        }
    }

    /**
     * Landscape hides the content and stretches the header over the whole root; portrait re-shows
     * the content and sizes the header by aspect ratio from the top. Any other orientation value
     * changes nothing.
     */
    private void updateOrientationUi(int orientation) {
        Debug.v("orientation: %d", orientation);

        View attachmentContainer;
        View constraintLayout;
        ConstraintLayout.LayoutParams layoutParams;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                removeFragmentAssetDescription();
                attachmentContainer = findViewById(R.id.container_header);
                constraintLayout = findViewById(R.id.asset_description_activity);
                layoutParams = (ConstraintLayout.LayoutParams) attachmentContainer.getLayoutParams();

                // The ratio must be cleared so the top and bottom constraints alone set the header
                // height.
                layoutParams.dimensionRatio = null;
                layoutParams.topToTop = constraintLayout.getId();
                layoutParams.bottomToBottom = constraintLayout.getId();

                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // OR sets only the fullscreen bit and keeps the other window flags.
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);

                hideToolbar(true);
                break;
            }

            case Configuration.ORIENTATION_PORTRAIT: {
                addFragmentAssetDescription();
                attachmentContainer = findViewById(R.id.container_header);
                constraintLayout = findViewById(R.id.asset_description_activity);
                layoutParams = (ConstraintLayout.LayoutParams) attachmentContainer.getLayoutParams();

                layoutParams.dimensionRatio = getString(R.string.aspect_ratio_16_9);
                layoutParams.topToTop = constraintLayout.getId();
                // Without a bottom constraint, the 16:9 ratio from the string resource decides the
                // height.
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;

                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // AND with the complement clears only the fullscreen bit.
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);

                hideToolbar(false);
                break;
            }
        }
    }

    @NonNull
    @Override
    public ArrayList<AssetDescription> getAllAssets() {
        // Returns the live list, so callers see the entries setCurrentIndex replaces.
        return mAssetDescriptions;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_asset_description;
    }

    @NonNull
    @Override
    public AssetDescription getCurrentAsset() {
        // ArrayList.get throws if the list is empty or mIndex is out of range.
        return mAssetDescriptions.get(mIndex);
    }

    @Override
    public int getCurrentIndex() {
        return mIndex;
    }

    @Override
    public void onButtonAssetTrayClick() {
        Debug.v();
    }

    @Override
    public void onButtonPrimaryClick() {
        // Tracks an analytics event for attachments, then advances or finishes. Example with 2
        // assets: at mIndex 0, 2 > 1 so it moves on; at mIndex 1, 2 > 2 is false so fragments are
        // notified and the activity finishes.
        Debug.v();

        AssetDescription assetDescription = getCurrentAsset();

        if (assetDescription instanceof AttachmentAsset) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put(getString(R.string.property_attachment_id), String.valueOf(((AttachmentAsset) assetDescription).getId()));
            properties.put(getString(R.string.property_attachment_type), ((AttachmentAsset) assetDescription).getContentContentType());
            properties.put(getString(R.string.property_attachment_title), assetDescription.getDisplayTitle());
            Analytics.trackEvent(mContext, getString(R.string.event_tapped_next_topic), properties);
        }

        if (mAssetDescriptions.size() > mIndex + 1) {
            // Next...
            Fragment fragment = mFragmentManager.findFragmentById(R.id.container_header);
            // With a player in the header, advancing is handed to the player with the next index
            // and mIndex is not changed here.
            if (fragment instanceof PlayerFragment) {
                ((PlayerFragment) fragment).startNextAttachment(mIndex + 1);
            } else {
                // The pre-increment updates the field before the call; the earlier size check
                // guarantees the new value passes setCurrentIndex's range test.
                setCurrentIndex(++mIndex);
            }
        } else {
            // Done...
            notifyFinish();
            finish();
        }
    }

    @Override
    public void onButtonSecondaryClick(@NonNull AssetAssociable assetAssociable) {
        Debug.v();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Debug.v();

        // Only audio/video attachments rearrange the layout on rotation, but the toolbar is always
        // recomputed because its visibility depends on orientation.
        if (supportsLandscapeFullscreen()) {
            updateOrientationUi(newConfig.orientation);
        }

        updateNavigationMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // The index defaults to 0 when the bundle lacks it.
        mIndex = mNavigationItemAsset.getExtraBundle().getInt(KEY_INDEX, 0);
        mAssetDescriptions = (ArrayList) mNavigationItemAsset.getExtraBundle().getParcelableArrayList(KEY_ASSET_DESCRIPTIONS);
        Debug.v("mIndex: %d, mAssetDescriptions: %s", mIndex, mAssetDescriptions);

        mHeaderContainer = findViewById(R.id.container_header);

        if (mCoordinatorLayout instanceof CustomCoordinatorLayout) {
            ((CustomCoordinatorLayout)mCoordinatorLayout).setupMenu(CustomCoordinatorLayout.MENU_TYPE_NAVIGATION_ACTIONS, null, this);
        }

        // Header and orientation layout are set up only on a fresh start; on recreation the
        // fragment manager restores the fragments it held.
        if (savedInstanceState == null) {
            setupHeaderFragment();
            updateOrientationUi(getResources().getConfiguration().orientation);
        }

        // Obtained from its factory directly, while the asset view model below comes through
        // ViewModelProvider scoped to this activity.
        mContentSourceViewModel = ContentSourceViewModel.getFactory().create(ContentSourceViewModel.class, ContentSourceViewModel.creationExtras(new ContentSourceViewModel.RepositoryImpl()));
        // Each result is stored on whichever asset is current when it arrives.
        mContentSourceViewModel.getData().observe(this, asset -> {
            getCurrentAsset().setContentSourceAsset(asset);
            notifyContentSourceUpdate();
        });

        mAssetViewViewModel = new ViewModelProvider(this).get(AssetViewViewModel.class);
        mAssetViewViewModel.getData().observe(this, asset -> {
            getCurrentAsset().setAssetViewAsset(asset);
            notifyAssetViewUpdate();
        });

        // Back leaves landscape fullscreen first, otherwise finishes...
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // In landscape fullscreen, back only rotates to portrait and keeps the activity
                // open; a second back then finishes.
                if (supportsLandscapeFullscreen() && isLandscape()) {
                    // When in landscape, rotate back to portrait...
                    requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    notifyFinish();
                    finish();
                }
            }
        });
    }

    @Override
    public void onFinished() {
        Debug.v();

        // Only rotates back to portrait; it does not finish the activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onMenuItemSelected(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the current item on every resume, so the first data load happens here rather
        // than in onCreate, and later resumes reload and notify again.
        setCurrentIndex(mIndex);
    }

    @Override
    public void requestOrientation(int orientation) {
        Debug.v("orientation: %d", orientation);

        // setRequestedOrientation keeps the screen in the requested orientation until another
        // request changes it.
        setRequestedOrientation(orientation);
    }

    @Override
    public void saveRating(boolean isVoteViewSelected, boolean isUpvoteView) {
        AssetDescription assetDescription = getCurrentAsset();

        if (assetDescription instanceof Rateable) {
            // Non-Rateable assets are ignored; for others the new up/down value is computed from
            // the selection flags, saved, and then both fragments are notified.
            Integer newRating = RatingHelper.getNewUpDownRating(isVoteViewSelected, isUpvoteView);
            RatingHelper.saveUpDownRating(mContext, (Rateable) assetDescription, newRating, isUpvoteView, 0, null);
            notifyRatingUpdate();
        }
    }

    @Override
    public void sendMenuAnalytics(int titleResId) {
        Debug.v();
    }

    @Override
    public void setCurrentIndex(int index) {
        Debug.v("index: %s", index);

        // An out-of-range index is silently ignored, including the toolbar update.
        if (index >= 0 && index < getAllAssets().size()) {
            mIndex = index;
            mNavigationItemAsset.getExtraBundle().putInt(KEY_INDEX, mIndex);

            AssetDescription assetDescription = getCurrentAsset();
            // These are captured before the reload replaces the object, so they can be copied onto
            // the fresh one.
            ContentSourceAsset contentSourceAsset = assetDescription.getContentSourceAsset();
            AssetViewAsset assetViewAsset = assetDescription.getAssetViewAsset();

            switch (assetDescription.getType()) {
                // For decks, the icon URL of the old object (null if it is not a DeckAsset) is
                // remembered and reapplied to the reloaded deck, which also gets its title shown
                // and its cards loaded. Types other than Deck and Attachment keep the existing
                // object.
                case "Deck": {
                    String customImage;
                    if (assetDescription instanceof DeckAsset) {
                        customImage = ((DeckAsset) assetDescription).getImageIconDefaultUrl();
                    } else {
                        customImage = null;
                    }
                    // A null result leaves the list entry as it was and skips notifications and
                    // refreshes.
                    assetDescription = AssetHelper.loadDeckAsset(mContext, assetDescription.getId(), false);
                    Debug.v("deckAsset: %s", assetDescription);

                    if (assetDescription != null) {
                        // Keep the previous image icon url...
                        setToolbarTitle(((DeckAsset) assetDescription).getTitle());
                        ((DeckAsset) assetDescription).setImageIconDefaultUrl(customImage);

                        // Assign cards...
                        ((DeckAsset) assetDescription).setCards(AssetHelper.loadCardAssets(mContext, assetDescription.getId()));
                    }
                    break;
                }

                case "Attachment": {
                    assetDescription = AssetHelper.loadAttachment(mContext, assetDescription.getId());
                    Debug.v("attachmentAsset: %s", assetDescription);

                    break;
                }
            }

            // Notify...
            if (assetDescription != null) {
                // Replaces the entry so getCurrentAsset returns the reloaded object from here on.
                mAssetDescriptions.set(mIndex, assetDescription);

                // Set current rating state...
                if (assetDescription instanceof Rateable) {
                    ((Rateable) assetDescription).setRatingState(AssetHelper.loadRatingStateForAssetId(mContext.getContentResolver(), ((Rateable) assetDescription), "updown"));
                }

                // Preserve previously-loaded data...
                getCurrentAsset().setContentSourceAsset(contentSourceAsset);
                getCurrentAsset().setAssetViewAsset(assetViewAsset);

                // Index and rating notifications go out before the refreshes; the observers notify
                // again when new data arrives.
                notifyIndexUpdate();
                notifyRatingUpdate();

                // Refresh data...
                mContentSourceViewModel.loadData(mContext, getCurrentAsset().getContentSourceId());
                mAssetViewViewModel.setAssetIdAndType(getCurrentAsset().getId(), getCurrentAsset().getType());
                mAssetViewViewModel.loadData(mContext);
            }

            updateNavigationMenu();
        }
    }
}
