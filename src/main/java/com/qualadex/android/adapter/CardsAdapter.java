/*
 * A RecyclerView adapter that lays out the cards of one deck inside a dashboard widget and reacts
 * to taps on them. The constructor picks the card width and the image ratio and size from the
 * widget type, and may set the deck's fallback icon URL from the widget config. onCreateViewHolder
 * passes these values to each CardHolder, which applies them to its layout params and loads the
 * icon once. onBindViewHolder hides the optional rows, fills the card through UiHelper and raises
 * the list's minimum height to fit the tallest bound card. A tap opens the card, or starts a media
 * playlist for attachments, and then records an analytics event.
 */
package com.qualadex.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.qualadex.android.AssetFactory;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.MediaHelper;
import com.qualadex.android.R;
import com.qualadex.android.UiHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.AssetDescription;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CardAsset;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.DeckAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.WidgetCarouselDeckConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.CardHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Pixel padding passed to UiHelper.displayCardPreviewImage for every card preview image.
     */
    private final int mPlaceHolderImagePadding;

    @NonNull
    private final NavigationItemAsset mNavigationItemAsset;

    @NonNull
    private final DashboardWidgetAsset mDashboardWidgetAsset;

    /**
     * Not final because updateData replaces it. The constructor may also write this deck's default
     * icon URL.
     */
    private DeckAsset mDeckAsset;

    /**
     * A ConstraintLayout dimensionRatio string taken from a resource. It is applied to the card
     * image view in CardHolder.
     */
    private String mImageAspectRatio;

    /**
     * A value of 0 in ConstraintLayout lets the ratio derive that side. In "showcase" the width
     * matches the parent and the height comes from 16:9. In "carousel_deck" the height is fixed
     * and the width comes from the ratio, so a 1:1 ratio gives a square as wide as it is tall.
     */
    private int mImageHeight;
    private int mImageWidth;

    /**
     * Applied to the width of each item's root view, not to the image.
     */
    private int mCardWidth;

    /**
     * Captured in onAttachedToRecyclerView and read in onBindViewHolder to measure items.
     * RecyclerView attaches the adapter before it binds any item.
     */
    private RecyclerView mRecyclerView;

    public CardsAdapter(@NonNull Context context,
                        @NonNull NavigationItemAsset navigationItemAsset,
                        @NonNull DeckAsset deckAsset,
                        @NonNull DashboardWidgetAsset dashboardWidgetAsset) {
        Debug.v();

        mContext = context;
        mNavigationItemAsset = navigationItemAsset;
        mDeckAsset = deckAsset;
        mDashboardWidgetAsset = dashboardWidgetAsset;
        mLayoutInflater = LayoutInflater.from(context);
        mPlaceHolderImagePadding = context.getResources().getDimensionPixelSize(
                R.dimen.global_padding_medium_small
        );

        // A widget type that matches no case leaves the card and image sizes at 0 and the ratio at
        // null.
        Debug.v("widgetType: %s", dashboardWidgetAsset.getWidgetType());
        // Determine the aspect ratio, height and width that will be used
        // when dealing with images.
        switch (dashboardWidgetAsset.getWidgetType()) {
            case "showcase":
                mCardWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                mImageAspectRatio = context.getString(R.string.aspect_ratio_16_9);
                mImageWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                mImageHeight = 0;

                break;
            case "carousel_deck":
                mCardWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                mImageAspectRatio = context.getString(R.string.aspect_ratio_1_1);
                mImageWidth = 0;
                mImageHeight = context.getResources().getDimensionPixelSize(
                        R.dimen.widget_deck_card_height
                );

                WidgetCarouselDeckConfig widgetCarouselDeckConfig = null;
                // The widget's raw config is parsed into WidgetCarouselDeckConfig. Any exception
                // is only logged and leaves the config null, so the carousel keeps its 1:1 default
                // and the deck keeps its icon URL.
                try {
                    widgetCarouselDeckConfig = AssetFactory.createAssetFromResponse(
                            WidgetCarouselDeckConfig.class,
                            dashboardWidgetAsset.getConfig()
                    );
                } catch (Exception e) {
                    Debug.v(e);
                }
                Debug.v("widgetCarouselDeckConfig: %s", widgetCarouselDeckConfig);
                // Only apply the config if it could be parsed.
                if (widgetCarouselDeckConfig != null) {
                    // Only "landscape" and "square" change the ratio. Any other non-empty value
                    // keeps the 1:1 ratio set above.
                    if (!TextUtils.isEmpty(widgetCarouselDeckConfig.image_type)) {
                        switch (widgetCarouselDeckConfig.image_type) {
                            case "landscape":
                                mImageAspectRatio = mContext.getString(R.string.aspect_ratio_16_9);
                                break;
                            case "square":
                                mImageAspectRatio = mContext.getString(R.string.aspect_ratio_1_1);
                                break;
                            default:
                                break;
                        }
                    }
                    // An id of 0 or less means no fallback icon is configured. The URL is written
                    // into the deck before any holder exists, so onCreateViewHolder hands it to
                    // every CardHolder.
                    if (widgetCarouselDeckConfig.fallback_icon_attachment_id > 0) {
                        AttachmentAsset attachmentAsset = AssetHelper.loadAttachment(
                                mContext,
                                widgetCarouselDeckConfig.fallback_icon_attachment_id
                        );
                        if (attachmentAsset != null) {
                            mDeckAsset.setImageIconDefaultUrl(
                                    Utils.getImagePreviewUrl(context, attachmentAsset, 0)
                            );
                        }
                    }
                }

                break;
            case "block":
                mCardWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                mImageAspectRatio = context.getString(R.string.aspect_ratio_16_9);
                mImageWidth = context.getResources().getDimensionPixelSize(R.dimen.widget_card_width);
                mImageHeight = context.getResources().getDimensionPixelSize(R.dimen.widget_deck_card_height);

                break;
        }
        Debug.v("imageAspectRatio: %s", mImageAspectRatio);
    }

    /**
     * There is no bounds check. RecyclerView only passes positions below getItemCount, which reads
     * the same list.
     */
    private CardAsset getCardAssetAtPosition(int position) {
        return mDeckAsset.getCards().get(position);
    }

    /**
     * Fills the content source row, the preview image, and the title and description for one card.
     */
    private void renderCard(@NonNull CardHolder cardHolder, @NonNull CardAsset cardAsset) {
        Debug.v();

        // Display or hide the content source image.
        switch (cardAsset.getAssetType()) {
            case "Attachment":
            case "Deck":
            case "Topic":
                UiHelper.addContentSource(
                        mContext,
                        (AssetDescription) cardAsset.getAsset(),
                        CardHolder.getContentSourceHolder(cardHolder),
                        CardHolder.getContentSourceImage(cardHolder),
                        CardHolder.getContentSourceText(cardHolder)
                );
                break;
            default:
                CardHolder.getContentSourceHolder(cardHolder).setVisibility(View.GONE);
                break;
        }

        // The deck's default icon URL is passed as the fallback for the preview image.
        UiHelper.displayCardPreviewImage(
                mContext,
                CardHolder.getImageView(cardHolder),
                cardAsset,
                mPlaceHolderImagePadding,
                mDeckAsset.getImageIconDefaultUrl());

        UiHelper.addTitleAndDescription(
                cardAsset.getTitle(),
                cardAsset.getDescription(),
                CardHolder.getTitle(cardHolder),
                CardHolder.getDescription(cardHolder)
        );
    }

    /**
     * Hands the card and all of the holder's metadata, status and bookmark views to
     * UiHelper.renderMetaData, which decides what they show.
     */
    private void renderMetaData(@NonNull CardHolder cardHolder,
                                @NonNull CardAsset cardAsset) {
        Debug.v();

        UiHelper.renderMetaData(
                mContext,
                cardAsset,
                cardHolder.itemView,
                CardHolder.getTitle(cardHolder),
                CardHolder.getProgressBar(cardHolder),
                CardHolder.getMetaData(cardHolder),
                null,
                CardHolder.getIcon(cardHolder),
                CardHolder.getBookmarkHolder(cardHolder),
                CardHolder.getBookmarkImage(cardHolder),
                CardHolder.getStatusHolder(cardHolder),
                CardHolder.getStatusIcon(cardHolder),
                CardHolder.getStatusText(cardHolder),
                true,
                true
        );
    }

    /**
     * Handles a tap: it opens the card first, then tracks the view event, and it does so in both
     * branches.
     */
    private void selectedCard(@NonNull CardAsset cardAsset) {
        Debug.v();

        BaseAsset asset = cardAsset.getAsset();

        if (asset instanceof AttachmentAsset) {
            // Add av properties.
            AttachmentAsset attachmentAsset = (AttachmentAsset) asset;
            // The resource id and type are added to the map returned by getSourceProperties before
            // media playback starts with the attachment.
            HashMap<String, String> properties = attachmentAsset.getSourceProperties();

            properties.put(
                    mContext.getString(R.string.property_av_resource_id),
                    String.valueOf(cardAsset.getId())
            );
            properties.put(
                    mContext.getString(R.string.property_av_resource_type),
                    mContext.getString(R.string.value_card)
            );
            // When playing an attachment all the attachments of the deck
            // are added to the playlist.
            ArrayList<AttachmentAsset> attachments = new ArrayList<>();
            // The playlist holds every attachment card of the deck in deck order, including the
            // tapped one. For example, a deck of video, topic and audio cards gives a playlist of
            // two.
            List<CardAsset> cards = mDeckAsset.getCards();
            for (CardAsset card : cards) {
                if (card.getAsset() instanceof AttachmentAsset) {
                    attachments.add((AttachmentAsset) card.getAsset());
                }
            }
            Debug.v("Playlist Size: %d", attachments.size());
            MediaHelper.startMediaAttachments(mContext, attachmentAsset, attachments);
        } else {
            // Any card whose asset is not an attachment is opened through Utils.openCardAsset.
            Utils.openCardAsset(mContext, cardAsset);
        }

        // A fresh map that describes the dashboard, widget, deck and card. Ids are converted with
        // String.valueOf, and titles and types are put as they are.
        HashMap<String, String> properties = new HashMap<>();
        properties.put(
                mContext.getString(R.string.property_dashboard_id),
                String.valueOf(mNavigationItemAsset.getResourceId())
        );
        properties.put(
                mContext.getString(R.string.property_dashboard_title),
                mNavigationItemAsset.getName()
        );
        properties.put(
                mContext.getString(R.string.property_widget_id),
                String.valueOf(mDashboardWidgetAsset.getId())
        );
        properties.put(
                mContext.getString(R.string.property_widget_type),
                mDashboardWidgetAsset.getWidgetType()
        );
        properties.put(
                mContext.getString(R.string.property_widget_title),
                mDashboardWidgetAsset.getName()
        );
        properties.put(
                mContext.getString(R.string.property_deck_id),
                String.valueOf(mDeckAsset.getId())
        );
        properties.put(
                mContext.getString(R.string.property_deck_title),
                mDeckAsset.getTitle()
        );
        properties.put(
                mContext.getString(R.string.property_deck_type),
                mDeckAsset.getDeckType()
        );
        properties.put(
                mContext.getString(R.string.property_card_id),
                String.valueOf(cardAsset.getId())
        );
        properties.put(
                mContext.getString(R.string.property_card_title),
                cardAsset.getTitle()
        );
        properties.put(
                mContext.getString(R.string.property_card_asset_id),
                String.valueOf(cardAsset.getAssetId())
        );
        properties.put(
                mContext.getString(R.string.property_card_asset_type),
                cardAsset.getAssetType()
        );
        Analytics.trackEvent(
                mContext,
                mContext.getString(R.string.event_viewed_card),
                properties
        );
    }

    @Override
    public int getItemCount() {
        // The count is read live from the current deck, so it follows updateData.
        return mDeckAsset.getCards().size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        mRecyclerView = recyclerView;
    }

    /**
     * Swaps in a new deck and rebinds everything. Holders created from then on take their default
     * icon URL from the new deck.
     */
    public void updateData(@NonNull DeckAsset deckAsset) {
        Debug.v();

        mDeckAsset = deckAsset;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        Debug.v();

        // Render the assigned card asset.
        CardAsset cardAsset = getCardAssetAtPosition(position);
        Debug.v("cardAsset: %s", cardAsset);

        // The tag holds the card id. The click lambda captures this card asset, so a tap always
        // refers to the card bound here.
        holder.itemView.setTag(cardAsset.getId());
        holder.itemView.setOnClickListener(view -> {
            Debug.v();
            selectedCard(cardAsset);
        });
        // The progress bar and the status and bookmark rows are hidden before rendering, since the
        // same views are then handed to renderMetaData.
        CardHolder.getProgressBar(holder).setVisibility(View.GONE);
        CardHolder.getStatusHolder(holder).setVisibility(View.GONE);
        CardHolder.getBookmarkHolder(holder).setVisibility(View.GONE);

        renderCard(holder, cardAsset);
        renderMetaData(holder, cardAsset);

        // Check to see if the recycler view has been rendered to the screen
        if (mRecyclerView.getMeasuredWidth() != 0) {
            // Raise the minimum height of the recycler view to fit
            // the tallest card.
            int reducedWidth = mRecyclerView.getMeasuredWidth() -
                    mRecyclerView.getPaddingStart() -
                    mRecyclerView.getPaddingEnd() ;
            // The item is measured at exactly the list's inner width with unlimited height, so it
            // reports its natural height. For example, a 1080 px list with 32 px of padding on
            // each side measures at 1016 px.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(reducedWidth, View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            holder.itemView.measure(widthMeasureSpec, heightMeasureSpec);
            int itemHolderHeight = holder.itemView.getMeasuredHeight();

            // The minimum height only ever grows, so the list keeps the tallest card height seen
            // so far, even after updateData.
            if (mRecyclerView.getMinimumHeight() < itemHolderHeight) {
                mRecyclerView.setMinimumHeight(itemHolderHeight);
            }
        }
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Debug.v();

        // The item is inflated with the parent's layout params but not attached, so CardHolder can
        // change its width.
        View view = mLayoutInflater.inflate(R.layout.dashboard_widget_card, parent, false);
        CardHolder cardHolder = new CardHolder(
                view,
                mCardWidth,
                mImageAspectRatio,
                mImageWidth,
                mImageHeight,
                mDeckAsset.getImageIconDefaultUrl()
        );
        // Marked not recyclable, so this holder is never reused from the pool for another
        // position. The sizes and default icon it applied when built stay with its view.
        cardHolder.setIsRecyclable(false);

        return cardHolder;
    }

    /**
     * Looks up every view of a dashboard card once. At construction it applies the size values and
     * loads the deck's default icon.
     */
    public static class CardHolder extends RecyclerView.ViewHolder {
        private final MaterialCardView cardView;
        // Default image icon of the parent deck.
        private final ImageView imageIconDefault;
        private final TextView title;
        private final TextView description;
        private final ImageView imageView;
        private final ProgressBar progressBar;
        private final ImageView icon;
        private final TextView metaData;
        private final View statusHolder;
        private final ImageView statusIcon;
        private final TextView statusText;
        private final View bookmarkHolder;
        private final ImageView bookmarkImage;
        private final View contentSourceHolder;
        private final ImageView contentSourceImage;
        private final TextView contentSourceText;

        public CardHolder(@NonNull View itemView,
                          int cardWidth,
                          String imageAspectRatio,
                          int imageWidth,
                          int imageHeight,
                          @Nullable String imageIconDefaultUrl) {
            super(itemView);
            Debug.v();

            cardView = itemView.findViewById(R.id.card_image);
            imageIconDefault = itemView.findViewById(R.id.image_icon_default);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            imageView = itemView.findViewById(R.id.image);
            progressBar = itemView.findViewById(R.id.progress_bar);
            icon = itemView.findViewById(R.id.icon);
            metaData = itemView.findViewById(R.id.meta_data);
            statusHolder = itemView.findViewById(R.id.status_holder);
            statusIcon = itemView.findViewById(R.id.status_icon);
            statusText = itemView.findViewById(R.id.status_text);
            bookmarkHolder = itemView.findViewById(R.id.image_bookmark_holder);
            bookmarkImage = itemView.findViewById(R.id.image_bookmark);
            contentSourceHolder = itemView.findViewById(R.id.content_source_holder);
            contentSourceImage = itemView.findViewById(R.id.content_source_image);
            contentSourceText = itemView.findViewById(R.id.content_source_text);

            // Apply the layout params
            itemView.getLayoutParams().width = cardWidth;
            // The cast requires the card_image view to sit inside a ConstraintLayout. The ratio,
            // width and height set here follow the 0-means-derived rule described for the adapter
            // fields.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
            layoutParams.dimensionRatio = imageAspectRatio;
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;

            // Set the default image icon for the card.
            Glide.with(imageIconDefault).clear(imageIconDefault);
            // Any earlier Glide request on the icon view is cleared first. A null or empty URL
            // then leaves the icon empty.
            if (!TextUtils.isEmpty(imageIconDefaultUrl)) {
                Glide.with(imageIconDefault)
                        .load(imageIconDefaultUrl)
                        .into(imageIconDefault);
            }
        }

        /**
         * Static accessors that take the holder as an argument. The adapter and the UiHelper calls
         * reach each view through them.
         */
        public static View getBookmarkHolder(CardHolder cardHolder) {
            return cardHolder.bookmarkHolder;
        }

        public static ImageView getBookmarkImage(CardHolder cardHolder) {
            return cardHolder.bookmarkImage;
        }

        public static View getContentSourceHolder(CardHolder cardHolder) {
            return cardHolder.contentSourceHolder;
        }

        public static ImageView getContentSourceImage(CardHolder cardHolder) {
            return cardHolder.contentSourceImage;
        }

        public static TextView getContentSourceText(CardHolder cardHolder) {
            return cardHolder.contentSourceText;
        }

        public static TextView getDescription(CardHolder cardHolder) {
            return cardHolder.description;
        }

        public static ImageView getIcon(CardHolder cardHolder) {
            return cardHolder.icon;
        }

        public static ImageView getImageView(CardHolder cardHolder) {
            return cardHolder.imageView;
        }

        public static TextView getMetaData(CardHolder cardHolder) {
            return cardHolder.metaData;
        }

        public static ProgressBar getProgressBar(CardHolder cardHolder) {
            return cardHolder.progressBar;
        }

        public static View getStatusHolder(CardHolder cardHolder) {
            return cardHolder.statusHolder;
        }

        public static ImageView getStatusIcon(CardHolder cardHolder) {
            return cardHolder.statusIcon;
        }

        public static TextView getStatusText(CardHolder cardHolder) {
            return cardHolder.statusText;
        }

        public static TextView getTitle(CardHolder cardHolder) {
            return cardHolder.title;
        }
    }
}
