/*
 * Shows each taggable of the secondary tag asset as a card in a RecyclerView, one card per list
 * entry. updateData stores a primary and a secondary tag asset and refreshes the whole list.
 * getItemCount and each holder's bind read the secondary asset's taggable list by position, while
 * the primary asset is only handed on when a card is clicked. onAttachedToRecyclerView records the
 * list view so that bind can measure each card against the list's width and raise the list's
 * minimum height to the tallest card bound so far.
 */
package com.qualadex.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.UiHelper;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.DeckAsset;
import com.qualadex.android.model.TagAsset;
import com.qualadex.android.model.Taggable;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.viewholder.ViewHolderBinder;

import java.util.ArrayList;

public class TagAssetsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /*
     * Constants
     */
    public static final int ASSETS_DISPLAY_LIMIT = 12;

    /*
     * Data
     */

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Placeholder padding in whole pixels, read once in the constructor and passed to every
     * preview-image call in bind.
     */
    private final int mPlaceHolderImagePadding;
    /**
     * Null until updateData runs; it is only passed on to the click handler.
     */
    private TagAsset mPrimaryTagAsset;
    /**
     * Null until updateData runs, and getItemCount reports 0 while it is null, so no card is bound
     * before data arrives.
     */
    private TagAsset mSecondaryTagAsset;
    /**
     * Set in onAttachedToRecyclerView; bind reads its size and padding and may raise its minimum
     * height.
     */
    private RecyclerView mRecyclerView;

    /*
     * Initialization
     */

    public TagAssetsAdapter(@NonNull Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mPlaceHolderImagePadding = context.getResources().getDimensionPixelSize(R.dimen.global_padding_4xlarge);
    }

    /*
     * ViewHolder
     */

    public class AssetHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {
    /*
     * UI elements
     */

        private final View mBookmarkHolder;
        private final ImageView mBookmarkImage;
        private final View mContentSourceHolder;
        private final ImageView mContentSourceImage;
        private final TextView mContentSourceText;
        private final TextView mDescription;
        private final ImageView mIcon;
        private final ImageView mImageView;
        private final ProgressBar mProgressBar;
        private final TextView mMetaData;
        private final TextView mTitle;

    /*
     * Initialization
     */

        public AssetHolder(@NonNull View itemView) {
            super(itemView);

            mImageView = itemView.findViewById(R.id.image);
            mProgressBar = itemView.findViewById(R.id.progress_bar);
            mIcon = itemView.findViewById(R.id.icon);
            mMetaData = itemView.findViewById(R.id.meta_data);
            mTitle = itemView.findViewById(R.id.title);
            mDescription = itemView.findViewById(R.id.description);
            mBookmarkHolder = itemView.findViewById(R.id.image_bookmark_holder);
            mBookmarkImage = itemView.findViewById(R.id.image_bookmark);
            mContentSourceHolder = itemView.findViewById(R.id.content_source_holder);
            mContentSourceImage = itemView.findViewById(R.id.content_source_image);
            mContentSourceText = itemView.findViewById(R.id.content_source_text);

            // Every card in this adapter hides the status area, and bind never shows it, so this
            // is done once when the holder is created.
            itemView.findViewById(R.id.status_holder).setVisibility(View.GONE);
        }

    /*
     * ViewHolderBinder
     */

        @Override
        public void bind() {
            final ArrayList<Taggable> taggables = getSecondaryTagAsset().getTaggables();
            // The binding position indexes the secondary asset's current list, which must still
            // hold as many entries as getItemCount last reported.
            final Taggable taggable = taggables.get(getBindingAdapterPosition());

            // The type string chooses the cast and the render path; any other value binds none of
            // the card views and goes straight to the click listener and height step below.
            switch (taggable.getType()) {
                case "Attachment":
                    final AttachmentAsset attachmentAsset = (AttachmentAsset) taggable;
                    UiHelper.addAssetDescription(attachmentAsset, mTitle, mDescription);
                    UiHelper.displayAttachmentPreviewImage(getContext(), mImageView, attachmentAsset, getPlaceHolderImagePadding(), null);
                    UiHelper.renderAttachmentMetaDataCardUI(getContext(), attachmentAsset, mProgressBar, mMetaData, mIcon, true, true);
                    // Bookmark state is judged against the secondary asset's library tagging
                    // asset, not the primary one.
                    UiHelper.renderAttachmentBookmark(getContext(), mBookmarkHolder, mBookmarkImage, attachmentAsset, getSecondaryTagAsset().getLibraryTaggingAsset());
                    UiHelper.addContentSource(getContext(), attachmentAsset, mContentSourceHolder, mContentSourceImage, mContentSourceText);
                    break;
                case "Deck":
                    final DeckAsset deckAsset = (DeckAsset) taggable;
                    UiHelper.addAssetDescription(deckAsset, mTitle, mDescription);
                    UiHelper.displayDeckPreviewImage(getContext(), mImageView, deckAsset, getPlaceHolderImagePadding(), null);
                    UiHelper.renderDeckMetaData(getContext(), deckAsset, mMetaData, mIcon, null, true);
                    UiHelper.addContentSource(getContext(), deckAsset, mContentSourceHolder, mContentSourceImage, mContentSourceText);

                    // Decks show neither the bookmark nor the progress view.
                    mBookmarkHolder.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    break;
                case "Topic":
                    final TopicAsset topicAsset = (TopicAsset) taggable;
                    UiHelper.addAssetDescription(topicAsset, mTitle, mDescription);
                    UiHelper.displayTopicPreviewImage(getContext(), mImageView, topicAsset, getPlaceHolderImagePadding(), null);
                    UiHelper.renderTopicMetaData(getContext(), topicAsset, mMetaData, mIcon, true);
                    UiHelper.renderTopicBookmark(getContext(), mBookmarkHolder, mBookmarkImage, topicAsset, getSecondaryTagAsset().getLibraryTaggingAsset());
                    UiHelper.addContentSource(getContext(), topicAsset, mContentSourceHolder, mContentSourceImage, mContentSourceText);

                    // Topics do not show the progress view.
                    mProgressBar.setVisibility(View.GONE);
                    break;
            }

            // A click passes the tapped taggable, both tag assets, the full taggable list and a
            // string resource to the start call, so the opened screen gets the whole list and not
            // only this item.
            itemView.setOnClickListener(v -> UiHelper.startTaggableAsset(getContext(), taggable, getPrimaryTagAsset(), getSecondaryTagAsset(), getSecondaryTagAsset().getTaggables(), getContext().getString(R.string.value_home_library)));

            // Grow the RecyclerView's minimum height to fit this item. This is only done once the RecyclerView
            // has been measured (width != 0), otherwise the calculation would yield a height of zero.
            if (getRecyclerView().getMeasuredWidth() != 0) {
                // Width spec is the list's measured width minus its start and end padding, marked
                // EXACTLY; for example 1080 wide with 48 padding on each side gives 984.
                int desiredWidth = View.MeasureSpec.makeMeasureSpec(getRecyclerView().getMeasuredWidth() - getRecyclerView().getPaddingStart() - getRecyclerView().getPaddingEnd(), View.MeasureSpec.EXACTLY);
                // An UNSPECIFIED height of 0 lets the card report its natural height for that
                // width.
                int desiredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                itemView.measure(desiredWidth, desiredHeight);
                final int viewHeight = itemView.getMeasuredHeight();
                // The minimum height only grows: with a minimum of 600 and a card of 720 it
                // becomes 720, and a later card of 650 leaves it at 720.
                if (getRecyclerView().getMinimumHeight() < viewHeight) {
                    getRecyclerView().setMinimumHeight(viewHeight);
                }
            }
        }
    }

    /*
     * RecyclerView.Adapter
     */

    @NonNull
    @Override
    public AssetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new AssetHolder(mLayoutInflater.inflate(R.layout.dashboard_widget_card, parent, false));
    }

    /**
     * The cast holds because onCreateViewHolder only creates AssetHolder; the position argument is
     * unused, since bind reads getBindingAdapterPosition.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        ((AssetHolder) holder).bind();
    }

    @Override
    public int getItemCount() {
        // A null secondary asset or a null taggable list both count as zero items.
        final ArrayList<Taggable> taggables = (getSecondaryTagAsset() != null) ? getSecondaryTagAsset().getTaggables() : null;
        if (taggables != null) {
            return taggables.size();
        } else {
            return 0;
        }
    }

    /**
     * Both tag assets may change at once, so the whole data set is reported as changed rather than
     * individual items.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateData(@NonNull TagAsset primaryTagAsset, @NonNull TagAsset secondaryTagAsset) {
        mPrimaryTagAsset = primaryTagAsset;
        mSecondaryTagAsset = secondaryTagAsset;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Save the recyclerView for use in the ViewHolder's bind() calculations above.
        mRecyclerView = recyclerView;
    }

    /*
     * Accessors
     */

    @NonNull
    public Context getContext() {
        return mContext;
    }

    private int getPlaceHolderImagePadding() {
        return mPlaceHolderImagePadding;
    }

    private TagAsset getPrimaryTagAsset() {
        return mPrimaryTagAsset;
    }

    private RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    private TagAsset getSecondaryTagAsset() {
        return mSecondaryTagAsset;
    }
}
