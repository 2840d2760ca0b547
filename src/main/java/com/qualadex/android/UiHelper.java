/*
 * Binds asset models to Android views and starts the screens they open. renderMetaData switches on
 * a card's asset type and hands off to per-type renderers that set icons, meta text, progress
 * bars, bookmarks and a lock icon on the title. Preview images load through Glide: they show
 * padded and centered while loading, then switch to cropped once the image arrives.
 * Multiple-choice answer rationales expand and collapse with a height animation measured from the
 * views themselves. StatesLoader works out a learning module's completion state on a worker thread
 * and posts the render back, using the item view's tag to skip views rebound in the meantime;
 * beyond that, all state lives in the passed views and models, not in this class.
 */
package com.qualadex.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.AssetDescription;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CardAsset;
import com.qualadex.android.model.CardState;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.DeckAsset;
import com.qualadex.android.model.GroupingAsset;
import com.qualadex.android.model.LearningModuleAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.QuizGroupingAsset;
import com.qualadex.android.model.Syncable;
import com.qualadex.android.model.TagAsset;
import com.qualadex.android.model.Taggable;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.ui.ContentSmartView;
import com.qualadex.android.viewholder.MultipleChoiceAnswerHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Only static helpers with no fields, so every call works purely on the views and models passed
 * in; nested StatesLoader is the one type here that holds state.
 */
@SuppressWarnings("SameParameterValue")
public class UiHelper {

    /**
     * Passes the asset's display title and HTML description to addTitleAndDescription, so the same
     * null and empty rules apply.
     */
    public static void addAssetDescription(@NonNull AssetDescription assetDescription, @Nullable TextView title, @Nullable TextView description) {
        addTitleAndDescription(assetDescription.getDisplayTitle(), assetDescription.getDisplayDescription(), title, description);
    }

    /**
     * Meant for recycled rows: it first hides the holder and clears the image, so a row rebound to
     * an asset with no content source shows nothing from the row's previous asset.
     */
    public static void addContentSource(@NonNull Context context, @NonNull final AssetDescription assetDescription,
                                        @NonNull View contentSourceHolder, @NonNull ImageView contentSourceImage,
                                        @NonNull TextView contentSourceText) {
        contentSourceHolder.setVisibility(View.GONE);

        // Clearing the Glide request cancels any load still pending on this ImageView, so an
        // earlier preview cannot land after the new one has been set.
        Glide.with(context).clear(contentSourceImage);
        contentSourceImage.setImageDrawable(null);

        // Only a non-empty source name shows the holder and loads the preview; a null or empty
        // name leaves it hidden with no click listener set here.
        if (!TextUtils.isEmpty(assetDescription.getContentSourceName())) {
            Glide.with(context).load(assetDescription.getContentSourcePreviewUrl()).into(contentSourceImage);

            contentSourceText.setText(assetDescription.getContentSourceName());

            contentSourceHolder.setVisibility(View.VISIBLE);
            contentSourceHolder.setOnClickListener(v -> {
                NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                navigationItemAsset.setName(assetDescription.getContentSourceName());
                navigationItemAsset.setNavigationDestination("internal_content_source");
                navigationItemAsset.setResourceId(assetDescription.getContentSourceId());

                // The cast runs when the row is clicked, not when it is bound, so a non-Activity
                // context only fails at that click.
                FragmentFactory.setFragment((Activity) context, navigationItemAsset);
            });
        }
    }

    /**
     * The title is set even when assetTitle is null, which empties the TextView; either view may
     * be null to skip that part.
     */
    public static void addTitleAndDescription(@Nullable String assetTitle, @Nullable String assetDescription, @Nullable TextView title, @Nullable TextView description) {
        // Apply title.
        if (title != null) {
            title.setText(assetTitle);
        }

        // Apply description.
        if (description != null) {
            // Hiding first means a null or empty description leaves the view gone rather than
            // showing stale text from a previous bind.
            description.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(assetDescription)) {
                // FROM_HTML_MODE_LEGACY parses the description as HTML into styled text, so tags
                // are rendered rather than shown literally.
                description.setText(Html.fromHtml(assetDescription, Html.FROM_HTML_MODE_LEGACY));
                description.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Appends the difficulty label to whatever the meta text already holds. For example, text "3
     * items" and label L become "3 items • L", while empty text becomes just "L" with no leading
     * bullet. An empty or null label leaves the text unchanged.
     */
    private static void appendAssetDifficultyLevel(@NonNull AssetDescription assetDescription, @NonNull TextView mMetaText) {
        String difficultyLevel = assetDescription.getDifficultyLowerBoundLabel();
        if (!TextUtils.isEmpty(difficultyLevel)) {
            String separator = !TextUtils.isEmpty(mMetaText.getText()) ? " \u2022 " : ""; // bullet character
            mMetaText.append(separator + difficultyLevel);
        }
    }

    public static void displayAttachmentPreviewImage(@NonNull Context context, @NonNull ImageView assetImage,
                                                     @NonNull AttachmentAsset attachmentAsset, int paddingSize, @Nullable String imageAssetIconDefaultUrl) {
        // Picks an icon from the content type in the order audio, video, image; any other type
        // gives 0, which is passed on as the fallback drawable id.
        int imageIcon = MediaHelper.isMediaTypeAudio(attachmentAsset.getContentContentType()) ? R.drawable.ic_asset_description_audio :
                MediaHelper.isMediaTypeVideo(attachmentAsset.getContentContentType()) ? R.drawable.ic_asset_description_video :
                        MediaHelper.isMediaTypeImage(attachmentAsset.getContentContentType()) ? R.drawable.ic_asset_description_image : 0;
        displayPreviewImage(context, assetImage, attachmentAsset.getDisplayAttachmentUrl(), imageIcon, paddingSize, imageAssetIconDefaultUrl);
    }

    /**
     * Chooses the fallback icon from the card's asset type string; types not listed, such as
     * Category, keep icon 0. getAssetType must not return null, since a switch on a null String
     * throws NullPointerException.
     */
    public static void displayCardPreviewImage(@NonNull Context context, @NonNull ImageView assetImage,
                                               @NonNull CardAsset cardAsset, int paddingSize, @Nullable String imageAssetIconDefaultUrl) {
        int imageIcon = 0;
        switch (cardAsset.getAssetType()) {
            case "Topic":
                imageIcon = R.drawable.ic_asset_description_topic;
                break;
            case "Deck":
                imageIcon = R.drawable.ic_asset_description_series;
                break;
            case "Grouping":
                imageIcon = R.drawable.ic_asset_description_ics;
                break;
            case "LearningModule":
                imageIcon = R.drawable.ic_asset_description_lm;
                break;
            case "Attachment":
                // Unlike displayAttachmentPreviewImage, anything that is neither audio nor video
                // gets the image icon here, so there is no 0 case for attachments on cards.
                AttachmentAsset attachmentAsset = (AttachmentAsset) cardAsset.getAsset();
                imageIcon = MediaHelper.isMediaTypeAudio(attachmentAsset.getContentContentType()) ? R.drawable.ic_asset_description_audio :
                        MediaHelper.isMediaTypeVideo(attachmentAsset.getContentContentType()) ? R.drawable.ic_asset_description_video : R.drawable.ic_asset_description_image;
                break;
        }

        displayPreviewImage(context, assetImage, cardAsset.getFeaturedImageUrl(), imageIcon, paddingSize, imageAssetIconDefaultUrl);
    }

    public static void displayDeckPreviewImage(@NonNull Context context, @NonNull ImageView assetImage,
                                               @NonNull DeckAsset deckAsset, int paddingSize, @Nullable String imageAssetIconDefaultUrl) {
        displayPreviewImage(context, assetImage, deckAsset.getDisplayAttachmentUrl(), R.drawable.ic_asset_description_series, paddingSize, imageAssetIconDefaultUrl);
    }

    /**
     * Shared loader for all preview images. The view starts with vertical padding and
     * CENTER_INSIDE so a small placeholder icon sits inside the frame. Once a real image is ready,
     * the listener removes the padding and switches to CENTER_CROP to fill it. The placeholder is
     * the fallback drawable only when imageAssetIconDefaultUrl is empty; otherwise 0 is passed.
     */
    private static void displayPreviewImage(@NonNull Context context, @NonNull ImageView assetImage, @NonNull String imageUrlToLoad, @DrawableRes int fallbackDrawableId, int paddingSize, @Nullable String imageAssetIconDefaultUrl) {
        imageUrlToLoad = Utils.getImagePathWithUrlAsDefault(context, imageUrlToLoad);

        // Reset padding and scale type before glide image load.
        assetImage.setPadding(0, paddingSize, 0, paddingSize);
        // Both padding and scale type are reset on every call because a recycled view may still
        // hold the crop settings from an earlier successful load.
        assetImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        Glide.with(context).clear(assetImage);
        // override(Target.SIZE_ORIGINAL) asks Glide to decode at the source's own dimensions
        // instead of the view's size.
        Glide.with(context).load(imageUrlToLoad)
                .apply(new RequestOptions().override(Target.SIZE_ORIGINAL))
                .placeholder(TextUtils.isEmpty(imageAssetIconDefaultUrl) ? fallbackDrawableId : 0)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its normal failure handling;
                        // padding and CENTER_INSIDE stay as set before the load.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        // Reset padding and scale type again after the glide load is complete.
                        assetImage.setPadding(0, 0, 0, 0);
                        assetImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Returning false still lets Glide set the drawable into the view; the
                        // listener only adjusts layout around it.
                        return false;
                    }
                })
                .into(assetImage);
    }

    public static void displayTopicPreviewImage(@NonNull Context context, @NonNull ImageView assetImage,
                                                @NonNull TopicAsset topicAsset, int paddingSize, @Nullable String imageAssetIconDefaultUrl) {
        displayPreviewImage(context, assetImage, topicAsset.getDisplayAttachmentUrl(), R.drawable.ic_asset_description_topic, paddingSize, imageAssetIconDefaultUrl);
    }

    /**
     * Public entry point for renderState, also used by StatesLoader after it has computed a state
     * in the background.
     */
    public static void renderCardState(View statusHolder, ImageView statusIcon, TextView statusText, CardState cardState) {
        renderState(statusHolder, statusIcon, statusText, cardState);
    }

    /**
     * Public wrapper so callers outside this class can collapse or expand the rationale lines, as
     * the animation end listener does.
     */
    public static void applyAnswerRationaleState(ContentSmartView answerRationaleView, boolean expanded) {
        setAnswerRationaleState(answerRationaleView, expanded);
    }

    /**
     * Builds "count label" with a singular label only for exactly 1. For example, ("Articles", 1)
     * gives "1 " plus deck_type_article, and ("Articles", 0) uses deck_type_articles. Standard and
     * unknown types share the item/items labels. deckType must not be null, since a switch on a
     * null String throws.
     */
    public static String getDeckItemCountText(@NonNull Context context, String deckType, int deckItemCount) {
        int itemLabelId = R.string.deck_type_item;
        String deckItemCountText;
        switch (deckType) {
            case "Standard":
                if (deckItemCount != 1) {
                    itemLabelId = R.string.deck_type_items;
                }

                deckItemCountText = deckItemCount + " " + context.getString(itemLabelId);
                break;

            case "Articles":
                itemLabelId = R.string.deck_type_article;
                if (deckItemCount != 1) {
                    itemLabelId = R.string.deck_type_articles;
                }

                deckItemCountText = deckItemCount + " " + context.getString(itemLabelId);
                break;

            case "Episodes":
                itemLabelId = R.string.deck_type_episode;
                if (deckItemCount != 1) {
                    itemLabelId = R.string.deck_type_episodes;
                }

                deckItemCountText = deckItemCount + " " + context.getString(itemLabelId);
                break;

            default:
                if (deckItemCount != 1) {
                    itemLabelId = R.string.deck_type_items;
                }

                deckItemCountText = deckItemCount + " " + context.getString(itemLabelId);
                break;
        }

        return deckItemCountText;
    }

    @Nullable
    public static String getTopicTimeToRead(@NonNull Context context, @NonNull TopicAsset topicAsset) {
        String topicTimeToRead = null;

        if (topicAsset.getContent() != null) {

            // Time to read: 1 minute per 200 words
            String plainText = Html.fromHtml(topicAsset.getContent(), Html.FROM_HTML_MODE_LEGACY).toString();
            // StringTokenizer with default delimiters splits on whitespace only, so punctuation
            // attached to a word does not add to the count.
            int wordCount = new StringTokenizer(plainText).countTokens();
            // Float division then ceil rounds any part-minute up. For example, 450 words gives
            // 2.25, which becomes 3; 200 words gives exactly 1; empty content gives 0.
            int minutesToRead = (int) Math.ceil((float) wordCount / 200f);
            topicTimeToRead = context.getString(R.string.approx_x_min_read, minutesToRead);
        }

        return topicTimeToRead;
    }

    /**
     * Public wrapper over setAnswerStatVisibility, used by the collapse animation's end listener.
     */
    public static void applyAnswerStatVisibility(TextView answerStat, boolean answerRationaleExpanded, boolean hasAnswerRationale) {
        setAnswerStatVisibility(answerStat, answerRationaleExpanded, hasAnswerRationale);
    }

    /**
     * Formats minutes as the approx prefix followed by hours and leftover minutes, each with a
     * singular or plural unit. For example, 125 gives hours 2 and remainder 5, so "approx" + "2" +
     * hrs + " " + "5" + mins; 60 gives only "1" + hr; 0 appends approx_none.
     */
    public static String minutesToApproximateTimeString(@NonNull Context context, int minutes) {
        StringBuilder sb = new StringBuilder();

        sb.append(context.getString(R.string.approx));
        int hours = minutes / 60;
        int remainingMinutes = minutes % 60;
        if (hours > 0) {
            sb.append(hours);
            sb.append(context.getString(hours > 1 ? R.string.approx_hrs : R.string.approx_hr));
        }
        if (remainingMinutes > 0) {
            // The space is added only when an hours part precedes the minutes, so 5 minutes alone
            // has no leading space.
            if (hours > 0) {
                sb.append(" ");
            }
            sb.append(remainingMinutes);
            sb.append(context.getString(remainingMinutes > 1 ? R.string.approx_mins : R.string.approx_min));
        }

        // For a negative input such as -5, hours is 0 and the remainder is -5, so neither branch
        // nor this case adds anything and only the prefix is returned.
        if (hours == 0 && remainingMinutes == 0) {
            sb.append(context.getString(R.string.approx_none));
        }

        return sb.toString();
    }

    /**
     * Shows the bookmark frame with its selected state mirroring the attachment's flag, and
     * registers a click that toggles it through toggleBookmark.
     */
    public static void renderAttachmentBookmark(@NonNull Context context, @NonNull View mBookmarkImageFrame, @NonNull View mBookmarkImage, @NonNull AttachmentAsset attachmentAsset, @NonNull BaseAsset parentAsset) {
        mBookmarkImageFrame.setVisibility(View.VISIBLE);
        mBookmarkImageFrame.setSelected(attachmentAsset.isBookmarked());

        mBookmarkImageFrame.setOnClickListener(v -> {
            toggleBookmark(context, v, attachmentAsset, parentAsset);
        });
    }

    /**
     * Sets the progress bar, type icon, content description and meta text for one attachment.
     * includeInProgressText wraps the duration in the x_remaining string only while a progress
     * value below 100 exists. Difficulty, if asked for, is appended last and lands after whatever
     * text the type branch left.
     */
    public static void renderAttachmentMetaDataCardUI(@NonNull Context context, @NonNull AttachmentAsset attachmentAsset,
                                                      @NonNull ProgressBar mProgressBar,
                                                      @NonNull TextView mMetaText, @NonNull ImageView mImageItem,
                                                      boolean includeInProgressText, boolean includeDifficultyLevelText) {
        Debug.v();

        // Render progress bar.
        boolean inProgress = renderProgressBar(attachmentAsset, mProgressBar);

        Debug.v("contentType: %s", attachmentAsset.getContentContentType());
        if (MediaHelper.isMediaTypeAudio(attachmentAsset.getContentContentType())) {
            Debug.v("audio");
            mImageItem.setImageResource(R.drawable.ic_asset_description_audio);
            mImageItem.setContentDescription("audio");
            String statusText = Utils.getAttachmentDurationProgressString(attachmentAsset);
            // For example, with includeInProgressText true and progress 40, the duration string is
            // formatted into x_remaining; at progress 100 or with no progress, the plain duration
            // string is shown.
            mMetaText.setText(includeInProgressText && inProgress ? context.getString(R.string.x_remaining, statusText) : statusText);
            mMetaText.setVisibility(View.VISIBLE);
        } else if (MediaHelper.isMediaTypeVideo(attachmentAsset.getContentContentType())) {
            Debug.v("video");
            mImageItem.setImageResource(R.drawable.ic_asset_description_video);
            mImageItem.setContentDescription("video");
            String statusText = Utils.getAttachmentDurationProgressString(attachmentAsset);
            mMetaText.setText(includeInProgressText && inProgress ? context.getString(R.string.x_remaining, statusText) : statusText);
            mMetaText.setVisibility(View.VISIBLE);
        } else if (MediaHelper.isMediaTypeImage(attachmentAsset.getContentContentType())) {
            Debug.v("image");
            mImageItem.setImageResource(R.drawable.ic_asset_description_image);
            mImageItem.setContentDescription("image");
            // Image attachments have no duration, so the text is cleared. Visibility is not
            // changed here, so a view hidden earlier stays hidden.
            mMetaText.setText(null);
        } else {
            Debug.v("other generic type");
            mMetaText.setText(null);
            // Resource id 0 clears the icon for content types that are neither audio, video nor
            // image.
            mImageItem.setImageResource(0);
            mImageItem.setContentDescription(null);
        }

        if (includeDifficultyLevelText) {
            appendAssetDifficultyLevel(attachmentAsset, mMetaText);
        }
    }

    /**
     * Shows the card description only when showAllTextLines is true and otherwise hides the meta
     * text entirely; context is not read.
     */
    private static void renderCategoryMetaData(Context context, CardAsset cardAsset, TextView mMetaText, boolean showAllTextLines) {
        if (showAllTextLines) {
            mMetaText.setText(cardAsset.getDescription());
            mMetaText.setVisibility(View.VISIBLE);
        } else {
            mMetaText.setVisibility(View.GONE);
        }
    }

    /**
     * The arrow icon replaces the series icon in the compact form. The text always starts with the
     * item count, and in the full form the difficulty and then the completion time follow.
     */
    public static void renderDeckMetaData(@NonNull Context context, @NonNull DeckAsset deckAsset,
                                          @NonNull TextView mMetaText, @NonNull ImageView mImageItem, @Nullable Integer completionTime, boolean showAllTextLines) {

        // Initialize icon.
        mImageItem.setImageResource(showAllTextLines ? R.drawable.ic_asset_description_series : R.drawable.icon_arrow_more);

        mMetaText.setText(getDeckItemCountText(context, deckAsset.getDeckType(), deckAsset.getDeckCardCount()));
        mMetaText.setVisibility(View.VISIBLE);

        if (showAllTextLines) {
            // Add in difficulty level.
            appendAssetDifficultyLevel(deckAsset, mMetaText);

            // Add in completion time if available.
            if ("Duration".equals(deckAsset.getDeckType()) && completionTime != null) {
                mMetaText.append(" - " + minutesToApproximateTimeString(context, completionTime));
            }
        }
    }

    /**
     * Assumes the card's asset implements CardState; any other asset type throws
     * ClassCastException at the cast.
     */
    public static void renderICSLMMetaData(@NonNull Context context, @NonNull CardAsset cardAsset,
                                           @NonNull TextView mMetaText, @NonNull ImageView mImageItem,
                                           boolean showAllTextLines) {
        CardState cardState = (CardState) cardAsset.getAsset();
        Debug.v("cardState: %s", cardState);
        // With a completion time of 0 or less, the meta text and its visibility are left as they
        // were.
        if (cardState.getCompletionTime() > 0) {
            mMetaText.setText(minutesToApproximateTimeString(context, cardState.getCompletionTime()));
            mMetaText.setVisibility(View.VISIBLE);
        }
        mImageItem.setImageResource(showAllTextLines ? cardState.getIcon() : R.drawable.icon_arrow_more);
        mImageItem.setContentDescription(cardState.getCardLabel());
    }

    /**
     * Dispatches on the card's asset type to fill one list row. Each case writes only the views it
     * uses. The lock icon is put on the title after the switch when the Progress grouping feature,
     * or a Category, has not been purchased. getAssetType must not be null, since a switch on a
     * null String throws.
     */
    public static void renderMetaData(@NonNull Context context, @NonNull CardAsset cardAsset, @NonNull View itemView,
                                      @NonNull TextView mTextItemTitle, @NonNull ProgressBar mProgressBar,
                                      @NonNull TextView mMetaText, @Nullable TextView mIconText, @NonNull ImageView mImageItem,
                                      @NonNull View mBookmarkImageFrame, @NonNull ImageView mBookmarkImage, @Nullable View statusHolder, @Nullable ImageView statusIcon,
                                      @Nullable TextView statusText, boolean multiLine, boolean showDifficultyLevelText) {

        boolean showLockOverlay = false;
        switch (cardAsset.getAssetType()) {
            case "LearningModule":
            case "Grouping":
                // A Progress grouping hides both meta text and icon; any other LearningModule or
                // Grouping asset is treated as a CardState with completion time and status.
                if (cardAsset.getAsset() instanceof GroupingAsset && "Progress".equalsIgnoreCase(((GroupingAsset) cardAsset.getAsset()).getGroupingType())) {
                    Debug.v("Progress grouping");
                    mMetaText.setVisibility(View.GONE);
                    mImageItem.setVisibility(View.GONE);
                    // Locks when the purchased-features set lacks the "Progress" entry; this reads
                    // purchase data for every such row bound.
                    if (!PurchaseOrderHelper.getInstance(context).getPurchaseData().purchasedFeatures.contains("Progress")) {
                        showLockOverlay = true;
                    }
                } else {
                    Debug.v("ics and lm");
                    renderICSLMMetaData(context, cardAsset, mMetaText, mImageItem, true);
                    // Status is rendered only when all three status views are supplied; rows
                    // without a status area skip it.
                    if (statusHolder != null && statusIcon != null && statusText != null) {
                        CardState cardState = (CardState) cardAsset.getAsset();
                        Debug.v("cardState: %s", cardState);
                        // State 0 means no state has been worked out yet, so a worker thread
                        // computes it and posts the render. Any other state is drawn at once.
                        if (cardState.getState() == 0) {
                            new StatesLoader(context, itemView, statusHolder, statusIcon, statusText, cardState).start();
                        } else {
                            renderCardState(statusHolder, statusIcon, statusText, cardState);
                        }
                    }
                }
                break;
            case "Deck":
                Debug.v("topics and decks - groups");
                renderDeckMetaData(context, (DeckAsset) cardAsset.getAsset(), mMetaText, mImageItem, cardAsset.getCompletionTime(), true);
                break;
            case "Topic":
                Debug.v("topic item - topic asset");
                TopicAsset topicAsset = (TopicAsset) cardAsset.getAsset();
                Debug.v("topicAsset: %s", topicAsset);
                renderTopicMetaData(context, topicAsset, mMetaText, mImageItem, true);
                renderTopicBookmark(context, mBookmarkImageFrame, mBookmarkImage, topicAsset, cardAsset);
                break;
            case "Attachment":
                Debug.v("attachment - audio video item");
                AttachmentAsset attachmentAsset = (AttachmentAsset) cardAsset.getAsset();
                // The optional icon text view, when present, receives the duration text instead of
                // the meta text; multiLine decides whether "remaining" wording is used.
                renderAttachmentMetaDataCardUI(context, attachmentAsset, mProgressBar, mIconText == null ? mMetaText : mIconText, mImageItem, multiLine, showDifficultyLevelText);
                renderAttachmentBookmark(context, mBookmarkImageFrame, mBookmarkImage, attachmentAsset, cardAsset);
                break;
            case "Category":
                // Passing the negation means the category description shows only when difficulty
                // text is not requested.
                renderCategoryMetaData(context, cardAsset, mMetaText, !showDifficultyLevelText);
                mImageItem.setVisibility(View.GONE);
                CategoryAsset categoryAsset = (CategoryAsset) cardAsset.getAsset();
                // A category locks only when it is neither free nor purchased as premium; either
                // condition alone unlocks it.
                if (!categoryAsset.isPurchaseOrderFree(context) && !categoryAsset.isPurchaseOrderPremiumPurchased()) {
                    showLockOverlay = true;
                }
                break;
            case "CategoryType":
                renderCategoryMetaData(context, cardAsset, mMetaText, !showDifficultyLevelText);
                mImageItem.setVisibility(View.GONE);
                break;
        }

        // Show lock overlay if necessary.
        if (showLockOverlay) {
            // Puts the lock drawable on the title's left (start) position; the other three
            // positions are cleared with 0.
            mTextItemTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_card, 0, 0, 0);
        }
    }

    /**
     * Returns whether the attachment is part-way through. A null progress hides the bar at 0 and
     * returns false. For example, 40 shows the bar and returns true, while 100 shows a full bar
     * and returns false.
     */
    private static boolean renderProgressBar(@NonNull AttachmentAsset attachmentAsset, @NonNull ProgressBar mProgressBar) {
        Integer progress = Utils.getAttachmentStateProgress(attachmentAsset);
        boolean inProgress = progress != null && progress < 100;
        mProgressBar.setProgress(progress == null ? 0 : progress);
        mProgressBar.setVisibility(progress == null ? View.GONE : View.VISIBLE);

        return inProgress;
    }

    /**
     * Maps state 2 to the continue label and state 4 to the completed label, with the check icon
     * shown only for 4. Any other state leaves all three views untouched, so a holder hidden by
     * the caller stays hidden.
     */
    private static <T extends BaseAsset> void renderState(@NonNull final View statusHolder, @NonNull ImageView statusIcon, @NonNull TextView statusText, @NonNull CardState cardState) {
        Debug.v("cardState: %s", cardState);

        int labelId = 0;
        switch (cardState.getState()) {
            case 2:
                labelId = R.string.continue_button;
                break;
            case 4:
                labelId = R.string.completed_button;
                break;
        }

        if (labelId != 0 && 1 != cardState.getState()) {
            statusHolder.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(4 == cardState.getState() ? View.VISIBLE : View.GONE);
            statusText.setText(labelId);
        }
    }

    /**
     * Same as renderAttachmentBookmark but for topics: the frame's selected state mirrors the
     * flag, and a click toggles it through toggleBookmark.
     */
    public static void renderTopicBookmark(@NonNull Context context, @NonNull View mBookmarkImageFrame, @NonNull View mBookmarkImage, @NonNull TopicAsset topicAsset, @NonNull BaseAsset parentAsset) {
        mBookmarkImageFrame.setVisibility(View.VISIBLE);
        mBookmarkImageFrame.setSelected(topicAsset.isBookmarked());

        mBookmarkImageFrame.setOnClickListener(v -> {
            toggleBookmark(context, v, topicAsset, parentAsset);
        });
    }

    /**
     * The meta text is made visible even when getTopicTimeToRead returns null for a topic without
     * content, in which case it starts empty.
     */
    public static void renderTopicMetaData(@NonNull Context context, @NonNull TopicAsset topicAsset,
                                           @NonNull TextView mMetaText, @NonNull ImageView mImageItem, boolean showAllTextLines) {
        mImageItem.setImageResource(showAllTextLines ? R.drawable.ic_asset_description_topic : R.drawable.icon_arrow_more);

        String topicTimeToRead = getTopicTimeToRead(context, topicAsset);
        mMetaText.setText(topicTimeToRead);
        mMetaText.setVisibility(View.VISIBLE);

        if (showAllTextLines) {
            // In the full form the difficulty label is appended after the reading time, with a
            // bullet only when a reading time was written.
            appendAssetDifficultyLevel(topicAsset, mMetaText);
        }
    }

    /**
     * Visibility of the expand icon is checked only once, at bind time; a holder bound while the
     * icon is hidden gets no listeners from this call.
     */
    public static void setAnswerExpandClickListener(@NonNull final Context context, @NonNull final MultipleChoiceAnswerHolder answerHolder, @NonNull final AnswerAsset answerAsset) {
        // Only react to clicks when the expand icon is visible.
        if (answerHolder.answerRationaleExpand.getVisibility() == View.VISIBLE) {
            // A single listener instance goes on the holder, the answer and the rationale, so
            // tapping any of them toggles the same state.
            View.OnClickListener onClickListener = view -> {
                // Toggle expanded state.
                answerAsset.setExpanded(!answerAsset.isExpanded());

                // Show/hide details accordingly.
                setExpandedContentVisibility(context, answerHolder, answerAsset, true);

                // Track if the answer choice was expanded.
                if (answerAsset.isExpanded()) {
                    HashMap<String, String> details = new HashMap<>();
                    details.put(context.getString(R.string.property_asset_id), String.valueOf(answerAsset.getId()));
                    details.put(context.getString(R.string.property_answer_choice), answerAsset.getText());

                    Analytics.trackEvent(context, context.getString(R.string.event_expanded_answer_choice_rationale), details);
                }
            };

            answerHolder.answerHolder.setOnClickListener(onClickListener);
            answerHolder.answerView.setOnClickListener(onClickListener);
            answerHolder.answerRationaleView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Integer.MAX_VALUE removes the line limit for the expanded view; collapsed shows a single
     * line.
     */
    private static void setAnswerRationaleState(@NonNull ContentSmartView answerRationaleView, boolean expanded) {
        // Show full content.
        if (expanded) {
            answerRationaleView.setMaxLines(Integer.MAX_VALUE);
        }
        // Hide content too tall to be displayed and show "..." to signify more content.
        else {
            answerRationaleView.setMaxLines(1);
        }
    }

    /**
     * Makes the rationale visible when it has text and reports true. Empty text leaves the current
     * visibility in place and returns false, and the caller then hides the expand icon.
     */
    private static boolean setAnswerRationaleVisibility(@NonNull ContentSmartView answerRationaleView) {
        boolean hasVisibleAnswerRationale = false;
        if (!TextUtils.isEmpty(answerRationaleView.getText())) {
            answerRationaleView.setVisibility(View.VISIBLE);
            hasVisibleAnswerRationale = true;
        }

        return hasVisibleAnswerRationale;
    }

    /**
     * A stat with no text is never touched. Otherwise it shows when the rationale is expanded or
     * absent, and hides only for a collapsed rationale that exists.
     */
    private static void setAnswerStatVisibility(TextView answerStat, boolean answerRationaleExpanded, boolean hasAnswerRationale) {
        // Hide the answer stat, unless we are showing the answer rationale.
        if (answerStat != null && !TextUtils.isEmpty(answerStat.getText())) {
            answerStat.setVisibility(answerRationaleExpanded || !hasAnswerRationale ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows or hides an answer's rationale and stat to match answerAsset.isExpanded(). With
     * animate false it applies the end state at once, as when a row is bound. With animate true it
     * grows or shrinks the holder by the measured difference while the expand arrow rotates. The
     * holder's height is fixed for the run and restored to WRAP_CONTENT at the end.
     */
    public static void setExpandedContentVisibility(@NonNull Context context, @NonNull final MultipleChoiceAnswerHolder answerHolder,
                                                    @NonNull AnswerAsset answerAsset, boolean animate) {
        boolean expanded = answerAsset.isExpanded();

        // Animate if required.
        if (animate) {
            // Capture starting height.
            final int startHeight = answerHolder.answerHolder.getHeight();
            // Pinning the current height stops the holder from jumping to its new wrapped size
            // when lines change below; the animator then drives this value.
            answerHolder.answerHolder.getLayoutParams().height = startHeight;

            int answerRationaleWidth = answerHolder.answerRationaleView.getWidth();
            // EXACTLY at the rationale's current width with UNSPECIFIED height makes measure
            // report the full natural height of the text at that width.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(answerRationaleWidth, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            // Capture ending height.
            int endHeight;
            if (expanded) {
                // When expanding, the rationale is still one line, so its current height is the
                // collapsed height. The line limit is then lifted and the stat shown so the
                // measurements below include them.
                endHeight = answerHolder.answerRationaleView.getHeight();
                setAnswerRationaleState(answerHolder.answerRationaleView, true);
                setAnswerStatVisibility(answerHolder.answerStat, true, true);
            } else {
                // When collapsing, the rationale is measured at one line to get the collapsed
                // height, then set back to unlimited lines. This keeps the full text visible while
                // the holder shrinks, and the one-line state is applied when the animation ends.
                setAnswerRationaleState(answerHolder.answerRationaleView, false);
                answerHolder.answerRationaleView.measure(widthSpec, heightSpec);
                endHeight = answerHolder.answerRationaleView.getMeasuredHeight();
                setAnswerRationaleState(answerHolder.answerRationaleView, true);
            }

            // Find difference in height to determine how much should be changed by the animation.
            int difference = 0;
            if (answerHolder.answerRationaleView.getVisibility() == View.VISIBLE) {
                answerHolder.answerRationaleView.measure(widthSpec, heightSpec);
                // Full height minus collapsed height is how much the rationale changes. For
                // example, 160 full and 40 collapsed adds 120.
                difference += answerHolder.answerRationaleView.getMeasuredHeight() - endHeight;
            }
            if (answerHolder.answerStat != null && answerHolder.answerStat.getVisibility() == View.VISIBLE) {
                answerHolder.answerStat.measure(widthSpec, heightSpec);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) answerHolder.answerStat.getLayoutParams();
                // The cast needs the stat to sit in a ConstraintLayout. Its height plus both
                // margins is added; for example, 30 high with 8 and 8 margins adds 46, so the
                // total becomes 166.
                difference += answerHolder.answerStat.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
            }

            // Adjust for direction.
            if (!expanded) {
                // Collapsing uses the same magnitude negated. With the numbers above, a holder at
                // 366 animates down to 200, while expanding from 200 goes up to 366.
                difference = -difference;
            }

            // Animate change in height.
            ValueAnimator heightAnimation = ValueAnimator.ofInt(startHeight, startHeight + difference);
            heightAnimation.addUpdateListener(animation -> {
                // Each frame writes the animated height into the pinned layout params and requests
                // a layout so the change shows.
                answerHolder.answerHolder.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                answerHolder.answerHolder.requestLayout();
            });
            heightAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Go back to normal state following animation.
                    if (!expanded) {
                        applyAnswerRationaleState(answerHolder.answerRationaleView, false);
                        applyAnswerStatVisibility(answerHolder.answerStat, false, true);
                    }
                    answerHolder.answerRationaleExpand.setContentDescription(context.getString(expanded ? R.string.answer_rationale_expanded : R.string.answer_rationale_collapsed));
                    // WRAP_CONTENT is restored so later content or size changes resize the holder
                    // normally instead of keeping the last animated pixel height.
                    answerHolder.answerHolder.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    answerHolder.answerHolder.requestLayout();
                }
            });

            // Rotates the arrow to 180 degrees for expanded and back to 0 for collapsed, from
            // whatever rotation it currently has.
            ObjectAnimator buttonAnimation = ObjectAnimator.ofFloat(answerHolder.answerRationaleExpand, "rotation", expanded ? 180f : 0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(heightAnimation, buttonAnimation);
            // Both animators share one duration from an integer resource so height and arrow
            // finish together.
            animatorSet.setDuration(context.getResources().getInteger(R.integer.animation_duration));
            animatorSet.start();
        }
        // Apply changes immediately.
        else {
            // Visibility is decided first because its result, whether any rationale text exists,
            // decides both the stat and the expand icon.
            boolean hasAnswerRationale = setAnswerRationaleVisibility(answerHolder.answerRationaleView);
            setAnswerRationaleState(answerHolder.answerRationaleView, expanded);
            setAnswerStatVisibility(answerHolder.answerStat, expanded, hasAnswerRationale);
            answerHolder.answerRationaleExpand.setRotation(expanded ? 180f : 0f);
            answerHolder.answerRationaleExpand.setContentDescription(context.getString(expanded ? R.string.answer_rationale_expanded : R.string.answer_rationale_collapsed));
            // An answer without rationale text loses the expand icon. setAnswerExpandClickListener
            // checks this visibility, so it must run after this method for it to take effect.
            answerHolder.answerRationaleExpand.setVisibility(!hasAnswerRationale ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sorting CategoryInfo array list based on their purchase order status.
     * <p>
     * Free status will be ranked highest and unpurchased premium category will be ranked lowest.
     */
    public static void sortCategoryInfos(@NonNull Context context, @NonNull ArrayList<CategoryInfo> categoryInfos, boolean subcategoriesOnly) {
        // The result is a stable partition in place: free or purchased entries keep their order at
        // the front, and the rest follow, also in order. For example, [A free, B locked, C
        // purchased] becomes [A, C, B].
        Debug.v();

        ArrayList<CategoryInfo> categoryInfosUnpurchased = new ArrayList<>();
        ArrayList<CategoryInfo> categoryInfosNew = new ArrayList<>();

        for (CategoryInfo categoryInfo : categoryInfos) {
            Debug.v("categoryInfo: %s", categoryInfo);

            if (categoryInfo.isPurchaseOrderFree(context) || categoryInfo.isPurchaseOrderPremiumPurchased()) {
                categoryInfosNew.add(categoryInfo);
            } else {
                categoryInfosUnpurchased.add(categoryInfo);
            }

            // Subcategory lists are sorted with false, so recursion goes one level deep only. Each
            // entry's subcategoryInfos must be non-null when this is true, since the recursive
            // loop iterates it.
            if (subcategoriesOnly) {
                sortCategoryInfos(context, categoryInfo.subcategoryInfos, false);
            }
        }

        // Empty and fill category infos array list with un-purchased entries appearing last.
        categoryInfos.clear();
        categoryInfos.addAll(categoryInfosNew);
        categoryInfos.addAll(categoryInfosUnpurchased);
    }

    /**
     * Records parent tag, child tag and source, then opens the asset according to its type string,
     * adding id, title and type to the same details map. The viewed event is sent after the
     * switch, so an unmatched type still logs just the three tag entries and opens nothing.
     */
    public static void startTaggableAsset(@NonNull Context context, @NonNull Taggable taggable, @NonNull TagAsset parentTag, @NonNull TagAsset childTag, ArrayList<Taggable> taggableArrayList, @NonNull String source) {
        Debug.v();

        HashMap<String, String> details = new HashMap<>();
        details.put(context.getString(R.string.property_parent_tag), parentTag.getName());
        details.put(context.getString(R.string.property_child_tag), childTag.getName());
        details.put(context.getString(R.string.property_asset_location), source);

        switch (taggable.getType()) {
            case "Topic":
                // Track viewed library asset.
                TopicAsset topicAsset = (TopicAsset) taggable;
                details.put(context.getString(R.string.property_asset_id), String.valueOf(topicAsset.getId()));
                details.put(context.getString(R.string.property_asset_title), topicAsset.getTitle());
                details.put(context.getString(R.string.property_asset_type), topicAsset.getType());

                // Create/navigate to fragment for topic.
                NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                navigationItemAsset.setNavigationDestination("topic");
                navigationItemAsset.setResourceId(topicAsset.getId());

                // The cast needs the context to be an Activity; any other context throws
                // ClassCastException here, before the event is tracked.
                FragmentFactory.setFragment((Activity) context, navigationItemAsset);
                break;

            case "Deck":
                // Track viewed library asset.
                DeckAsset deckAsset = (DeckAsset) taggable;
                details.put(context.getString(R.string.property_asset_id), String.valueOf(deckAsset.getId()));
                details.put(context.getString(R.string.property_asset_title), deckAsset.getTitle());
                details.put(context.getString(R.string.property_asset_type), deckAsset.getType());

                // Double-brace initialisation makes an anonymous ArrayList subclass holding just
                // this deck, and index 0 selects it.
                ArrayList<AssetDescription> assetDescriptions = new ArrayList<AssetDescription>() {{
                    add(deckAsset);
                }};

                FragmentFactory.startAssetDescriptionActivity(context, assetDescriptions, 0);
                break;

            case "Attachment":
                // Track viewed library asset.
                AttachmentAsset attachmentAsset = (AttachmentAsset) taggable;
                details.put(context.getString(R.string.property_asset_id), String.valueOf(attachmentAsset.getId()));
                details.put(context.getString(R.string.property_asset_title), attachmentAsset.getName());
                details.put(context.getString(R.string.property_asset_type), MediaHelper.getMediaTypeText(context, attachmentAsset.getContentContentType()));

                // Build out selected media item(s) for playback experience.
                ArrayList<AttachmentAsset> attachmentAssetsAudioVideo = new ArrayList<>();
                // The playlist gathers every attachment in the caller's list, in list order, and
                // drops topics and decks. The list is read only in this case and must then be
                // non-null.
                for (Taggable taggableLocal : taggableArrayList) {
                    if (taggableLocal instanceof AttachmentAsset) {
                        attachmentAssetsAudioVideo.add((AttachmentAsset) taggableLocal);
                    }
                }

                // Attempt to start audio/video player.
                MediaHelper.startMediaAttachments(context, attachmentAsset, attachmentAssetsAudioVideo);
                break;
        }

        // Track viewed topic/media library asset.
        Analytics.trackEvent(context, context.getString(R.string.event_viewed_library_asset), details);
    }

    /**
     * Flips the bookmark flag on attachments and topics only; for any other Syncable, bookmarked
     * stays null and nothing changes. The view's selected state is set to the new value, while the
     * helper call receives the value from before the toggle.
     */
    private static void toggleBookmark(@NonNull Context context, @NonNull View v, @NonNull Syncable syncable, @Nullable BaseAsset parentAsset) {
        Debug.v();

        Boolean bookmarked = null;
        if (syncable instanceof AttachmentAsset) {
            AttachmentAsset attachmentAsset = (AttachmentAsset) syncable;
            bookmarked = attachmentAsset.isBookmarked();
            attachmentAsset.setBookmarked(!bookmarked);
        } else if (syncable instanceof TopicAsset) {
            TopicAsset topicAsset = (TopicAsset) syncable;
            bookmarked = topicAsset.isBookmarked();
            topicAsset.setBookmarked(!bookmarked);
        }
        Debug.v("bookmarked: %s", bookmarked);

        if (bookmarked != null) {
            v.setSelected(!bookmarked);
            AssetHelper.updateBookmarkState(context, syncable, null, parentAsset, null, bookmarked);
        }
    }

    /**
     * Worker thread that works out a card's progress state off the calling thread and then renders
     * it through a Handler. One instance is made per bind in renderMetaData and started at once.
     */
    public static class StatesLoader extends Thread {

        Context context;
        View itemView;
        View statusHolder;
        ImageView statusIcon;
        TextView statusText;
        CardState cardState;
        /**
         * new Handler() with no Looper argument needs a Looper on the constructing thread and
         * throws without one, so the loader must be created on such a thread.
         */
        Handler handler = new Handler();

        public StatesLoader(@NonNull Context context, @NonNull View itemView, @NonNull View statusHolder, @NonNull ImageView statusIcon, @NonNull TextView statusText, @NonNull CardState cardState) {
            this.context = context;
            this.itemView = itemView;
            this.statusHolder = statusHolder;
            this.statusIcon = statusIcon;
            this.statusText = statusText;
            this.cardState = cardState;

            // Tagging the row with this card state is what the posted render compares against; a
            // later bind that re-tags the row makes this loader's result be dropped.
            itemView.setTag(cardState);
        }

        @Override
        public void run() {
            Debug.v();

            // For groupings this method sets no state itself; it only calls the helpers. A
            // grouping with a null type makes no call.
            if (cardState instanceof GroupingAsset) {
                GroupingAsset groupingAsset = (GroupingAsset) cardState;
                if (groupingAsset.getGroupingType() != null) {
                    if ("Quiz".equals(groupingAsset.getGroupingType())) {
                        // The "Quiz" type is cast to QuizGroupingAsset, so a quiz grouping must be
                        // that subclass.
                        AssetHelper.loadQuizGroupingFlashcardsWithGroupingState(context, (QuizGroupingAsset) cardState);
                    } else {
                        InteractiveCaseStudyHelper.loadCaseStudyInfo(context, groupingAsset);
                    }
                }
            } else if (cardState instanceof LearningModuleAsset) {
                LearningModuleAsset learningModuleAsset = (LearningModuleAsset) cardState;
                LearningModuleAsset savedLearningModuleAsset = AssetHelper.loadLearningModuleAssetForCards(context, learningModuleAsset.getId());
                Debug.v("learningModule: %s", savedLearningModuleAsset);

                // A module with no saved record or no viewed items becomes 1, which renderState
                // leaves blank. All items viewed gives 4 (completed), and anything in between
                // gives 2 (continue). For example, 3 of 10 viewed gives 2. A saved module with 0
                // viewed and 0 total lands in the first branch.
                if (savedLearningModuleAsset == null || savedLearningModuleAsset.getViewedItems() == 0) {
                    learningModuleAsset.setState(1);
                } else if (savedLearningModuleAsset.getViewedItems() == savedLearningModuleAsset.getTotalItems()) {
                    learningModuleAsset.setState(4);
                } else {
                    learningModuleAsset.setState(2);
                }
            }

            // The handler was created on the constructing thread, so the render runs there
            // rather than on this worker thread. Only render if this item view still shows the
            // same card state when the post runs; a rebound view will have been re-tagged, and
            // rendering would paint a stale state onto it.
            handler.post(() -> {
                if (cardState == itemView.getTag()) {
                    UiHelper.renderCardState(statusHolder, statusIcon, statusText, cardState);
                }
            });
        }
    }
}
