/*
 * Base for flashcard pages hosted inside a QuestionContainerFragment: previous and next clicks are
 * handed to that parent, and flashcard, category and stats updates are forwarded to the
 * FlashcardAdapter. Newly inserted adapter items of certain view types are smooth-scrolled into
 * view, offset so they clear the sticky bottom buttons. setupAssetTray adds a tray child fragment
 * below the list, pads the list above it and reports tray open, close and resize to analytics.
 * Nothing here assigns mFlashcardAdapter, mLinearLayoutManager or mRecyclerView, yet onResume,
 * onPause and scrollToPosition dereference the first two unguarded, so they must be set before
 * those run.
 */
package com.qualadex.android.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.RateLimitHelper;
import com.qualadex.android.adapter.FlashcardAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.FlashcardMetaDataAsset;
import com.qualadex.android.ui.AssetTrayResizableHolderLayout;

import java.util.HashMap;

public abstract class BaseFlashcardFragment extends SuperFlashcardFragment {

    public static final String KEY_FLASHCARD_META_DATA = "key_flashcard_meta_data";

    protected FlashcardAdapter mFlashcardAdapter;
    protected LinearLayoutManager mLinearLayoutManager;
    protected RecyclerView mRecyclerView;

    /**
     * The index of this object.
     */
    protected int mIndex;

    /**
     * The size of the collection this object is in.
     */
    protected int mSize;

    /**
     * The observer for detecting changes to the adapter.
     */
    private RecyclerView.AdapterDataObserver mAdapterObserver;

    @Override
    public void onCategoryUpdated() {
        // A category that has not arrived yet is skipped rather than pushed to the adapter.
        if (mCategoryAsset != null) {
            mFlashcardAdapter.updateCategory(mCategoryAsset);
        }
    }

    @Override
    public void onClick(View v) {
        Debug.v();

        // Both branches cast the parent to QuestionContainerFragment; a different parent throws
        // ClassCastException and a null parent throws NullPointerException.
        Fragment parentFragment = getParentFragment();
        int id = v.getId();
        if (id == R.id.btn_previous) {
            Debug.v("Click Previous");

            ((QuestionContainerFragment) parentFragment).previousModel();
        }
        else if (id == R.id.btn_next) {
            Debug.v("Click Next");

            ((QuestionContainerFragment) parentFragment).nextModel();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Debug.v();

        // Only a resizable tray holder gets its height reset; any other view at that id is left as
        // it is.
        View view = mainView.findViewById(R.id.asset_tray_holder);
        if (view instanceof AssetTrayResizableHolderLayout) {
            ((AssetTrayResizableHolderLayout) view).resetHeight();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Retrieve arguments
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys read as 0, so an unset index and size both stay 0.
            mIndex = args.getInt("key_index");
            mSize = args.getInt("key_size");
        }

        // Built once here, but registered only in onResume and removed in onPause, so automatic
        // scrolling happens only while the fragment is resumed.
        mAdapterObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Only inserted items of view types 3 and 6 are scrolled into view.
                int itemViewType = mFlashcardAdapter.getItemViewType(positionStart);
                // Only the type of the first inserted position is checked: inserting three items
                // at position 5, where item 5 has type 3, scrolls to 5.
                if (itemViewType == 3 ||
                        itemViewType == 6) {
                    scrollToPosition(positionStart);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Debug.v();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mRecyclerView != null) {
            // Setting a null adapter makes the RecyclerView unregister from the adapter, so the
            // adapter, which outlives the view, no longer references the destroyed view.
            mRecyclerView.setAdapter(null);
        }
    }

    @Override
    public void onFlashcardUpdated() {
        if (mFlashcardAsset != null) {
            mFlashcardAdapter.updateFlashcard(mFlashcardAsset);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mAdapterObserver != null) {
            // Registration and removal are paired with onResume, because registering the same
            // observer twice makes the adapter throw IllegalStateException.
            mFlashcardAdapter.unregisterAdapterDataObserver(mAdapterObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdapterObserver != null) {
            mFlashcardAdapter.registerAdapterDataObserver(mAdapterObserver);
        }
    }

    /**
     * Scrolls smoothly through mLinearLayoutManager; only the final offset is changed, by the
     * override below.
     */
    public void scrollToPosition(int position) {
        // Create a custom smoothScroller so the scrolled-to item is not hidden behind the sticky bottom buttons.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(activityContext) {

            @Override
            public int calculateDyToMakeVisible(View view, int snapPreference) {
                int pixelDelta = 0;

                // The scroller moves the content by -dy, so a negative dy means the target lies
                // below and the content must move up.
                int dy = super.calculateDyToMakeVisible(view, snapPreference);

                // Adjusting the pixelDelta to account for the sticky buttons at the bottom of the screen.
                View buttonsView = mainView.findViewById(R.id.navigation_buttons);
                // The know buttons take precedence over the navigation buttons when both are in
                // the layout.
                View knowButtons = mainView.findViewById(R.id.know_buttons);
                if (knowButtons != null) {
                    buttonsView = knowButtons;
                }

                // With neither button bar present, dy is returned unchanged.
                if (buttonsView != null) {
                    // Check if the element is being scrolled up or down in the view.
                    if (dy < 0) {
                        // Example: dy -200 with 120-pixel-high buttons returns -320, scrolling the
                        // target a further 120 pixels clear of the buttons.
                        pixelDelta = -buttonsView.getHeight();
                    }
                    else {
                        // Example: target bottom at 900 and buttons top at 850 give an overlap of
                        // 50, so dy 0 becomes -50; no overlap leaves dy as it is.
                        float viewBottomPosition = view.getY() + view.getHeight();
                        float buttonsViewTopPosition = buttonsView.getY();
                        float overlapAmount = viewBottomPosition - buttonsViewTopPosition;
                        if (overlapAmount > 0) {
                            pixelDelta = (int) -overlapAmount;
                        }
                    }
                }

                return dy + pixelDelta;
            }
        };

        smoothScroller.setTargetPosition(position);
        // The scroll is started through the layout manager, which drives it toward the target
        // position.
        mLinearLayoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * A groupingId of zero or less means there is no tray; the tray fragment is added only once,
     * and repeated calls only re-apply the view setup to the existing fragment.
     */
    public void setupAssetTray(int groupingId) {
        Debug.v("groupingId: %d", groupingId);

        // For a positive groupingId with a resizable holder, the tray is shown and wired up; every
        // other case does nothing.
        if (groupingId > 0) {
            View assetTrayHolder = mainView.findViewById(R.id.asset_tray_holder);
            if (assetTrayHolder instanceof AssetTrayResizableHolderLayout) {

                FragmentManager fragmentManager = getChildFragmentManager();
                int assetTrayFragmentContainerResourceId = R.id.asset_tray_fragment_container;

                Fragment existingFragment = fragmentManager.findFragmentById(assetTrayFragmentContainerResourceId);
                // If the container already holds some other fragment type, the tray is not set up
                // at all.
                if (existingFragment == null || existingFragment instanceof AssetTrayFragment) {
                    final AssetTrayFragment assetTrayFragment;
                    if (existingFragment == null) {
                        // Create the new fragment and add to the asset tray holder.
                        assetTrayFragment = AssetTrayFragment.newInstance(groupingId);
                        // commitAllowingStateLoss lets the add go through even after the state has
                        // been saved, at the cost that the add can be lost if that state is
                        // restored.
                        getChildFragmentManager().beginTransaction()
                                .add(assetTrayFragmentContainerResourceId, assetTrayFragment)
                                .commitAllowingStateLoss();
                    }
                    else {
                        assetTrayFragment = (AssetTrayFragment) existingFragment;
                    }

                    // Ensure that the asset tray is visible before adjusting the RecyclerView's bottom padding.
                    assetTrayHolder.setVisibility(View.VISIBLE);

                    Resources resources = getResources();
                    // Bottom padding is the minimum tray height minus the navigation bar height;
                    // for example, 200 px minus 56 px pads the list by 144 px.
                    int heightToUse = resources.getDimensionPixelSize(R.dimen.asset_tray_height_min) -
                            resources.getDimensionPixelSize(R.dimen.navigation_bar_height);

                    mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),
                            mRecyclerView.getPaddingTop(),
                            mRecyclerView.getPaddingRight(),
                            heightToUse);

                    // Create a shared properties object for all asset tray events.
                    final HashMap<String, String> properties = new HashMap<>();
                    // This map is created once per setup call and captured by every callback
                    // below, which overwrite the size entry before each event, so each event sends
                    // the latest size.
                    properties.put(activityContext.getString(R.string.property_asset_id), String.valueOf(groupingId));

                    // Add parent asset properties if they're present.
                    if (mFlashcardAsset != null) {
                        // The parent values are copied at setup time; a flashcard changed later is
                        // not reflected in these properties.
                        properties.put(activityContext.getString(R.string.property_parent_asset_id), String.valueOf(mFlashcardAsset.getId()));
                        properties.put(activityContext.getString(R.string.property_parent_asset_type), String.valueOf(mFlashcardAsset.getType()));
                        properties.put(activityContext.getString(R.string.property_parent_category_id), String.valueOf(mFlashcardAsset.getCategoryId()));
                    }

                    ((AssetTrayResizableHolderLayout) assetTrayHolder).setOnResizeNotification(new AssetTrayResizableHolderLayout.ResizeNotification() {
                        @Override public void onResize(int percentage) {
                            Debug.v("AssetTray onResize: %d", percentage);

                            // Resize events send the holder's reported percentage as the tray
                            // size.
                            properties.put(activityContext.getString(R.string.property_asset_tray_size), String.valueOf(percentage));
                            Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_resized_asset_tray), properties);
                        }

                        @Override
                        public void onClose() {
                            Debug.v("AssetTray onClose");

                            // Keeps the tray fragment's opened flag in step with the holder before
                            // the event is logged.
                            assetTrayFragment.setOpened(false);

                            properties.put(activityContext.getString(R.string.property_asset_tray_size), String.valueOf(0));
                            Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_closed_asset_tray), properties);
                        }

                        @Override
                        public void onOpen() {
                            Debug.v("AssetTray onOpen");

                            assetTrayFragment.setOpened(true);

                            // Open and close both report a tray size of 0, overwriting any earlier
                            // resize value.
                            properties.put(activityContext.getString(R.string.property_asset_tray_size), String.valueOf(0));
                            Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_viewed_asset_tray), properties);
                        }
                    });

                    // A tab the user selects in the tray fragment is passed on to the holder as
                    // tabSelected(false).
                    assetTrayFragment.setUserTabSelectedNotification(() -> {
                        Debug.v("AssetTray onTabSelected");
                        ((AssetTrayResizableHolderLayout) assetTrayHolder).tabSelected(false);
                    });

                    // If rate limiting is enabled, pop open the asset tray slightly.
                    if (existingFragment == null && RateLimitHelper.isRateLimitEnabled(activityContext) &&
                            RateLimitHelper.isRateLimitedDestination(navigationItemAsset.getNavigationDestination())) {
                        // Runs only when the tray was first created in this call; post defers the
                        // pop-open to the holder's message queue, after the visibility and padding
                        // changes above.
                        assetTrayHolder.post(() -> {
                            int extraOpenPercentSize = getResources().getDimensionPixelSize(R.dimen.rate_limit_extra_asset_tray);
                            ((AssetTrayResizableHolderLayout) assetTrayHolder).popOpenAssetTray(extraOpenPercentSize);
                        });
                    }
                }
            }
        }
    }

    public void updateFlashcardStats(@NonNull FlashcardMetaDataAsset metaDataAsset) {
        Debug.v();

        // Stats are forwarded only while the view exists; before the view is created or after it
        // is destroyed, they are dropped.
        if (mRecyclerView != null) {
            mFlashcardAdapter.updateFlashcardStats(mRecyclerView, metaDataAsset);
        }
    }
}
