package com.qualadex.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TagAsset;
import com.qualadex.android.ui.StartSnapHelper;
import com.qualadex.android.viewholder.ViewHolderBinder;
import com.qualadex.android.viewmodel.LibraryAssetsViewModel;

import java.util.HashMap;

/**
 * Adapter to display all {@link TagAsset} items in their Primary Tag category.
 */
public class LibraryAssetsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type of view that displays a header with the Primary Tag name.
     */
    private static final int ITEM_TYPE_HEADER = 0;

    /**
     * Type of view that displays a specific Secondary Tag and Assets.
     */
    private static final int ITEM_TYPE_ASSET = 1;

    /**
     * Interface to the application environment, which is used to resolve context.
     */
    private final Context mContext;

    /**
     * View inflater instance for instantiating new views or inflating existing views.
     */
    private final LayoutInflater mLayoutInflater;

    /**
     * Library data shown by the adapter.
     */
    private LibraryAssetsViewModel.Data mLibraryAssetsData;

    /**
     * Creates an instance of {@link LibraryAssetsAdapter}.
     *
     * @param context Interface to the application environment, which is used to resolve context.
     */
    public LibraryAssetsAdapter(@NonNull Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in the data set held by the adapter.
     *         If the list hasn't been loaded yet, this method always returns 0.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        if (mLibraryAssetsData != null) {
            // Row 0 is always the Primary Tag header, so each secondary tag occupies position
            // index + 1; with three secondary tags the count is 4. With no data loaded the count
            // stays 0 and no header is shown.
            size = 1 + mLibraryAssetsData.secondaryTagAssets.size();
        }
        return size;
    }

    /**
     * Get the type of view that is used to represent the item at the specified position.
     *
     * @param position Position index to get view type from.
     * @return Unique type identifier.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType;
        // Only position 0 is a header; every later position maps to a secondary tag at position -
        // 1.
        if (position == 0) {
            itemType = ITEM_TYPE_HEADER;
        } else {
            itemType = ITEM_TYPE_ASSET;
        }
        return itemType;
    }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to
     * represent an item.
     *
     * @param parent Parent ViewGroup for the new View.
     * @param viewType Unique type identifier.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_HEADER) {
            final View view = mLayoutInflater.inflate(R.layout.library_header, parent, false);
            holder = new HeaderHolder(view);
        } else if (viewType == ITEM_TYPE_ASSET) {
            final View view = mLayoutInflater.inflate(R.layout.library_carousel_holder, parent, false);
            holder = new TagAssetsHolder(view);
        } else {
            // Fallback for an unknown view type; an empty holder is returned so creation never
            // fails, but it does not implement ViewHolderBinder.
            holder = new RecyclerView.ViewHolder(new View(mContext)) {};
        }
        return holder;
    }

    /**
     * Called by RecyclerView to update a ViewHolder's contents to represent a specific row.
     *
     * @param holder ViewHolder that will be updated to represent the contents of the item at
     *               the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder created for the two known types implements ViewHolderBinder, so the cast
        // holds for them; the fallback holder would throw here.
        final ViewHolderBinder binder = (ViewHolderBinder) holder;
        binder.bind();
    }

    /**
     * Updates the adapter's data set with new data.
     *
     * @param libraryData Library data set.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateData(@NonNull LibraryAssetsViewModel.Data libraryData) {
        // The whole list is replaced and redrawn at once, since row count and content can both
        // change with new data.
        mLibraryAssetsData = libraryData;
        notifyDataSetChanged();
    }

    /**
     * Holder for the first row of {@link LibraryAssetsAdapter} which contains the Primary Tag text.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {
        /**
         * TextView for the primary tag text.
         */
        private final TextView mLblPrimaryTag;

        /**
         * Creates an instance of {@link HeaderHolder}.
         *
         * @param itemView Instantiated View for this row.
         */
        public HeaderHolder(@NonNull View itemView) {
            super(itemView);

            mLblPrimaryTag = itemView.findViewById(R.id.lbl_primary_tag);
        }

        @Override
        public void bind() {
            // Binding reads the adapter's current data, so this only runs after updateData has
            // supplied a non-null value.
            final String primaryTagName = mLibraryAssetsData.primaryTagAsset.getName();
            mLblPrimaryTag.setText(primaryTagName);
        }
    }

    /**
     * Holder for each Secondary Tag row in {@link LibraryAssetsAdapter}.
     */
    public class TagAssetsHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {
        /**
         * A TextView used to hold the secondary tag's name.
         */
        private final TextView mSecondaryTagName;

        /**
         * A TextView that shows the total number of assets presented in the carousel.
         */
        private final TextView mItemCount;

        /**
         * A TextView that allows users to view all items in this tag.
         */
        private final TextView mViewAll;

        /**
         * A RecyclerView presenting the content of this tag.
         */
        private final RecyclerView mRecyclerView;

        /**
         * Adapter used to display the content within this tag.
         */
        private final TagAssetsAdapter mTagAssetsAdapter;

        /**
         * Creates an instance of {@link TagAssetsHolder}.
         *
         * @param itemView Instantiated View for this row.
         */
        public TagAssetsHolder(@NonNull View itemView) {
            super(itemView);

            mSecondaryTagName = itemView.findViewById(R.id.secondary_tag_name);
            mItemCount = itemView.findViewById(R.id.item_count);
            mViewAll = itemView.findViewById(R.id.view_all);
            mRecyclerView = itemView.findViewById(R.id.recycler_view);
            // Each secondary tag row owns its own carousel adapter, reused across binds as holders
            // are recycled.
            mTagAssetsAdapter = new TagAssetsAdapter(mContext);

            final int orientation = RecyclerView.HORIZONTAL;
            final boolean reverseLayout = false;
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,
                    orientation, reverseLayout);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setContentDescription("Library Carousel");
            mRecyclerView.setAdapter(mTagAssetsAdapter);

            // Snapping aligns the carousel so scrolling settles on an item's start.
            final SnapHelper snapHelper = new StartSnapHelper();
            snapHelper.attachToRecyclerView(mRecyclerView);

            // The tag pair is looked up at click time, not captured at bind time, so a recycled
            // holder reports the tag it currently shows.
            mViewAll.setOnClickListener(view -> {
                final TagAsset primaryTagAsset = mLibraryAssetsData.primaryTagAsset;
                final TagAsset secondaryTagAsset = getSecondaryTagAsset();
                onViewAllClicked(primaryTagAsset, secondaryTagAsset);
            });
        }

        @Override
        public void bind() {
            final Context context = mContext;
            final TagAsset primaryTagAsset = mLibraryAssetsData.primaryTagAsset;
            final TagAsset secondaryTagAsset = getSecondaryTagAsset();

            final int totalCount = secondaryTagAsset.getTotalAssetCount();
            final String countString = String.valueOf(totalCount);
            // Chooses the singular label only for exactly one; 0 and any other count use the
            // plural label, e.g. "1 item", "0 items", "5 items".
            final String countLabel = context.getString(totalCount == 1 ? R.string.item : R.string.items);
            final String itemCount = countString + " " + countLabel;

            mSecondaryTagName.setText(secondaryTagAsset.getName());
            mItemCount.setText(itemCount);

            // Feeding the carousel last means it is repopulated whenever the row is rebound to a
            // different secondary tag.
            mTagAssetsAdapter.updateData(primaryTagAsset, secondaryTagAsset);
        }

        private TagAsset getSecondaryTagAsset() {
            // Subtracts 1 for the header row: adapter position 3 reads secondary tag index 2. If
            // the holder has no binding position this yields -2 and the list lookup throws.
            final int position = getBindingAdapterPosition() - 1;
            return mLibraryAssetsData.secondaryTagAssets.get(position);
        }

        /**
         * Handles the user's clicking of the 'View All' button.
         *
         * @param primaryTagAsset The primary tag object that contains the secondary tag object
         *                        being acted on.
         * @param secondaryTagAsset The secondary tag object holding the assets to be loaded.
         */
        private void onViewAllClicked(@NonNull TagAsset primaryTagAsset,
                @NonNull TagAsset secondaryTagAsset) {
            // Analytics tracking.
            final HashMap<String, String> analyticsProperties = new HashMap<>();
            // Parent and child tag ids are sent as strings keyed by resource-defined property
            // names.
            final String propertyParentIdLabel = mContext.getString(R.string.property_parent_tag);
            final String primaryIdString = String.valueOf(primaryTagAsset.getId());
            analyticsProperties.put(propertyParentIdLabel, primaryIdString);

            final String propertyChildIdLabel = mContext.getString(R.string.property_child_tag);
            final String secondaryIdString = String.valueOf(secondaryTagAsset.getId());
            analyticsProperties.put(propertyChildIdLabel, secondaryIdString);
            final Context context = mContext;
            final String event = context.getString(R.string.event_viewed_all_from_library);
            Analytics.trackEvent(context, event, analyticsProperties);

            // View All.
            final NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
            // The destination string and both bundle keys must match what the receiving screen
            // reads back.
            final String destination = "internal_library_list";
            navigationItemAsset.setNavigationDestination(destination);
            final Bundle extraBundle = navigationItemAsset.getExtraBundle();
            extraBundle.putParcelable("args_primary_tag", primaryTagAsset);
            extraBundle.putParcelable("args_secondary_tag", secondaryTagAsset);
            // The context is cast to BaseActivity, so this adapter must be created with a
            // BaseActivity context.
            FragmentFactory.setFragment((BaseActivity) mContext, navigationItemAsset);
        }
    }
}
