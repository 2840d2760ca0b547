/*
 * Shows one topic in a RecyclerView as a flat list of rows: the topic itself at position 0, one
 * header row per subtopic, a content row directly after each expanded header, and a trailing
 * rating row unless the item is marked embedded. getItemCount, getItemViewType and getTopicAsset
 * each walk the subtopic list with the same counter to map positions to rows, so the three must
 * stay in agreement. expandOrCollapseView flips a subtopic's expanded flag and notifies the
 * inserted or removed row to keep that mapping in step. Content rows render links to their topic's
 * subtopics, loading them on a background thread when absent and posting the rendering back
 * through a Handler. Clicking a link opens a new topic screen through openTopic.
 */
package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.RatingHelper;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.ui.AssetAssociationFlexboxLayout;
import com.qualadex.android.ui.ContentSmartView;
import com.qualadex.android.ui.ContentWebView;
import com.qualadex.android.viewholder.ViewHolderBinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

/**
 * An {@link RecyclerView.Adapter} to display {@link TopicAsset} information.
 */
public class TopicAdapter extends BaseRecyclerViewAdapter {
    /**
     * Row kinds returned by getItemViewType; the rating type is also what any position past the
     * last subtopic row maps to.
     */
    private static final int TYPE_TOPIC_ROOT = 1;
    private static final int TYPE_TOPIC_HEADER = 2;
    private static final int TYPE_TOPIC_CONTENT = 3;
    private static final int TYPE_TOPIC_RATING = 4;

    private final UiUpdate mUiUpdate;

    private final Context mContext;

    private final LayoutInflater mLayoutInflater;

    /**
     * Read from the item's "key_embedded" extra, false when the key is absent; when true the
     * trailing rating row is not counted.
     */
    private final boolean mIsEmbedded;

    /**
     * Extras of the navigation item that opened this screen, read later for the link depth and the
     * destination type.
     */
    private final NavigationItemAsset mNavigationItemAsset;

    /**
     * Root of the displayed tree; null until updateData supplies it, and every holder reads its
     * subtopics or rating through it.
     */
    private TopicAsset mTopicAsset;

    public TopicAdapter(@NonNull Context context, @NonNull NavigationItemAsset item, @NonNull UiUpdate uiUpdate) {
        Debug.v();
        mContext = context;
        mUiUpdate = uiUpdate;
        mNavigationItemAsset = item;
        mLayoutInflater = LayoutInflater.from(context);
        mIsEmbedded = item.getExtraBundle().getBoolean("key_embedded");
    }

    /**
     * Called from a header row's click with that header's position. The flag is flipped before
     * notifying, so getItemCount and getItemViewType already count the content row at position + 1
     * as present when expanding or gone when collapsing; the header itself is rebound to refresh
     * its weight, divider and drawable. A null topic does nothing.
     */
    private void expandOrCollapseView(int position, @Nullable TopicAsset topicAsset) {
        if (topicAsset != null) {
            boolean isExpanded = topicAsset.isExpanded();
            Debug.v("position: %d, expanded: %b", position, isExpanded);
            // Toggle expansion.
            topicAsset.setExpanded(!isExpanded);
            // Update the item.
            notifyItemChanged(position);
            // Add/remove following child item.
            if (isExpanded) {
                notifyItemRemoved(position + 1);
            } else {
                notifyItemInserted(position + 1);
                // Notify the UI that a sub topic was expanded.
                mUiUpdate.onSubtopicExpand(topicAsset);
            }
        }
    }

    @ColorInt
    private int getHighlightColor() {
        // Shared background for highlighted link cards and highlighted header rows.
        return Color.parseColor("#FEF7D2");
    }

    @Nullable
    private TopicAsset getTopicAsset(int position) {
        // Header and content rows both return the same subtopic, so a content row binds the asset
        // of the header above it. Example with subtopics A expanded and B collapsed: 1 and 2 give
        // A, 3 gives B, and 4, the rating row, ends the loop and returns null. NO_POSITION (-1)
        // also returns null since the counter never matches it.
        if (position == 0) {
            return mTopicAsset;
        } else {
            // Counts rows after the root: one per subtopic header, plus one more for each expanded
            // subtopic's content row.
            int tracker = 0;
            // Check if sub topic at position is expanded else first level topic is at position.
            for (TopicAsset topicAsset : mTopicAsset.getSubTopics()) {
                tracker += 1;
                if (tracker == position) {
                    return topicAsset;
                } else if (topicAsset.isExpanded()) {
                    tracker += 1;

                    if (tracker == position) {
                        return topicAsset;
                    } else {
                        continue;
                    }
                }
            }
        }
        return null;
    }

    private Drawable getTopicHeaderExpandCollapseDrawable(@NonNull Context context, @NonNull TopicAsset topicAsset) {
        int collapseDrawableResourceId = R.drawable.topics_graphic_collapse;
        int expandDrawableResourceId = R.drawable.topics_graphic_expand;
        // Case studies use their own pair of graphics.
        if ("Case Study".equals(topicAsset.getTopicType())) {
            collapseDrawableResourceId = R.drawable.topics_case_study_graphic_collapse;
            expandDrawableResourceId = R.drawable.topics_case_study_graphic_expand;
        }
        boolean isExpanded = topicAsset.isExpanded();
        // A collapsed header shows the expand graphic and an expanded one shows the collapse
        // graphic.
        return ContextCompat.getDrawable(context, !isExpanded ? expandDrawableResourceId : collapseDrawableResourceId);
    }

    private Drawable getTopicLinkDrawable(@NonNull Context context, @NonNull TopicAsset topicAsset) {
        int drawableResourceId = R.drawable.topics_graphic_open;
        if ("Case Study".equals(topicAsset.getTopicType())) {
            drawableResourceId = R.drawable.topics_case_study_graphic_open;
        }
        return ContextCompat.getDrawable(context, drawableResourceId);
    }

    @IntegerRes
    private int getTopicLinkTextFontWeight(@NonNull TopicAsset topicAsset) {
        // Case study links get normal weight and others bold, matching isTopicLinkTextStyleBold,
        // whose result is passed to setTextFontWeight together with this value.
        int fontWeightResourceId = R.integer.font_weight_bold;
        if ("Case Study".equals(topicAsset.getTopicType())) {
            fontWeightResourceId = R.integer.font_weight_normal;
        }
        return mContext.getResources().getInteger(fontWeightResourceId);
    }

    private boolean isTopicLinkTextStyleBold(@NonNull TopicAsset topicAsset) {
        return !"Case Study".equals(topicAsset.getTopicType());
    }

    /**
     * Give a user a list of topic links on first level topic with subtopic.
     */
    private void renderLinks(@Nullable Context context,
                             @Nullable TopicContentLayout holder,
                             @Nullable TopicAsset parentTopic,
                             int numberOfLevels) {
        Debug.v();
        // A null argument or a parent without subtopics leaves the container as the caller left
        // it; from TopicContentLayout.bind that means emptied and hidden.
        if (context == null) {
            return;
        } else if (holder == null) {
            return;
        } else if (parentTopic == null) {
            return;
        } else if (CollectionUtils.isEmpty(parentTopic.getSubTopics())) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);

        // Clear out existing views.
        holder.linksContainer.removeAllViews();
        holder.linksContainer.setVisibility(View.VISIBLE);

        // Ids on the parent's subtopic path; any link whose subtopic id appears here gets the
        // highlight color.
        final ArrayList<Integer> subTopicPath = TopicAsset.getPathAsList(parentTopic.getSubTopicPath());

        for (final TopicAsset topicAsset : parentTopic.getSubTopics()) {
            // Inflated against the container for its layout params but attached only by addView at
            // the end of each iteration.
            View linkRootView = inflater.inflate(R.layout.view_topic_link, holder.linksContainer, false);

            ContentSmartView titleSmartView = linkRootView.findViewById(R.id.link_title);
            String title = topicAsset.getTitle();
            if (TextUtils.isEmpty(title)) {
                titleSmartView.setVisibility(View.GONE);
            } else {
                titleSmartView.setVisibility(View.VISIBLE);
                int fontWeight = getTopicLinkTextFontWeight(topicAsset);
                boolean isBold = isTopicLinkTextStyleBold(topicAsset);
                titleSmartView.setTextFontWeight(fontWeight, isBold);
                titleSmartView.setContent(topicAsset, title);
                // Accessibility text is the title with HTML markup stripped by legacy-mode
                // parsing.
                titleSmartView.setContentDescription(String.valueOf(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY)));
                titleSmartView.setClickable(false);
            }

            CardView linkRootCardView = linkRootView.findViewById(R.id.topic_link_card);
            int cardColor = ContextCompat.getColor(context, R.color.white);
            // Highlight topic on provided path.
            if (subTopicPath.contains(topicAsset.getId())) {
                cardColor = getHighlightColor();
            }
            linkRootCardView.setBackgroundColor(cardColor);

            // A subtopic with neither content nor subtopics gets a flat card, no graphic and no
            // click listener. LinksLoader preloads the subtopics of content-less subtopics so that
            // this check can see them.
            if (TextUtils.isEmpty(topicAsset.getContent()) && CollectionUtils.isEmpty(topicAsset.getSubTopics())) {
                // If the content and subtopics are empty, make the link unclickable.
                linkRootCardView.setElevation(0);
                linkRootView.findViewById(R.id.graphic).setVisibility(View.GONE);
            } else {
                // Passes the parent's category id and the current depth; openTopic adds one level
                // for topics that are not case studies.
                View.OnClickListener onClickListener = v -> openTopic(context, topicAsset, parentTopic.getCategoryId(), numberOfLevels);

                View view = titleSmartView.getRenderedView();
                if (view instanceof ContentWebView) {
                    // Add click listener to the view because webview captures clicks.
                    view.setOnClickListener(onClickListener);
                }

                ImageView link_graphic = linkRootView.findViewById(R.id.graphic);
                link_graphic.setImageDrawable(getTopicLinkDrawable(context, topicAsset));
                linkRootView.setOnClickListener(onClickListener);
            }

            holder.linksContainer.addView(linkRootView);
        }
    }

    /**
     * Stamps the category id onto the passed topic itself, then hands FragmentFactory a new item
     * with destination "topic" whose extras carry the topic as a parcel and, unless it is a case
     * study, numberOfLevels + 1. Case studies omit the level key, so the next screen reads it as 0
     * through Bundle.getInt. context must be an Activity or the cast throws ClassCastException.
     */
    public static void openTopic(@NonNull Context context,
                                  @NonNull TopicAsset topicAsset,
                                  int lastViewedCategoryId, int numberOfLevels) {
        Debug.v("topic: %s", topicAsset);
        topicAsset.setCategoryId(lastViewedCategoryId);

        boolean isCaseStudy = "Case Study".equals(topicAsset.getTopicType());

        // Change navigation destination.
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("topic");
        if (!isCaseStudy) {
            // Increment the number of levels.
            navigationItemAsset.getExtraBundle().putInt("extra_topic_levels", numberOfLevels + 1);
        }

        navigationItemAsset.getExtraBundle().putParcelable("key_extra_bundle_asset", topicAsset);

        // Change view.
        FragmentFactory.setFragment((Activity) context, navigationItemAsset);
    }

    @Override
    public int getItemCount() {
        if (mTopicAsset == null) {
            return 0;
        } else {
            // The root row always counts and the rating row only when not embedded; each subtopic
            // adds a header plus a content row when expanded. Example, not embedded with A
            // expanded and B collapsed: 2 + 2 + 1 = 5. A null topic gives an empty list.
            int totalItems = mIsEmbedded ? 1 : 2;
            for (TopicAsset topicAsset : mTopicAsset.getSubTopics()) {
                totalItems += topicAsset.isExpanded() ? 2 : 1;
            }
            return totalItems;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Same walk as getTopicAsset; any position past the last subtopic row is the rating row,
        // which exists only when getItemCount counted it.
        if (position == 0) {
            return TYPE_TOPIC_ROOT;
        } else {
            int tracker = 0;
            // Check if sub topic at position is expanded else first level topic is at position.
            for (TopicAsset topicAsset : mTopicAsset.getSubTopics()) {
                tracker += 1;
                if (tracker == position) {
                    // Show header since this is the exact position.
                    return TYPE_TOPIC_HEADER;
                } else if (topicAsset.isExpanded()) {
                    tracker += 1;

                    if (tracker == position) {
                        // Show content since this is the exact position.
                        return TYPE_TOPIC_CONTENT;
                    } else {
                        continue;
                    }
                }
            }
        }

        return TYPE_TOPIC_RATING;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each holder finds its own asset by re-reading its binding position, so the position
        // parameter is only logged.
        Debug.v("position: %d", position);
        ((ViewHolderBinder) holder).bind();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Debug.v("viewType: %d", viewType);

        RecyclerView.ViewHolder topicHolder;
        // Each view type from getItemViewType maps to one layout and one holder class.
        switch (viewType) {

            case TYPE_TOPIC_ROOT:
                View rootView = mLayoutInflater.inflate(R.layout.view_topic_root, parent, false);
                topicHolder = new TopicRootLayout(rootView);
                break;

            case TYPE_TOPIC_HEADER:
                View headerRootView = mLayoutInflater.inflate(R.layout.view_topic_header, parent, false);
                topicHolder = new TopicHeaderLayout(headerRootView);
                break;

            case TYPE_TOPIC_CONTENT:
                View contentView = mLayoutInflater.inflate(R.layout.view_topic_content, parent, false);
                topicHolder = new TopicContentLayout(contentView);
                break;

            case TYPE_TOPIC_RATING:
                View ratingView = mLayoutInflater.inflate(R.layout.view_rating, parent, false);
                topicHolder = new TopicRatingLayout(ratingView);
                break;

            // A type outside the four constants gets a plain empty View.
            default:
                View view = new View(mContext);
                topicHolder = new RecyclerView.ViewHolder(view) {};
                break;
        }

        // Kept through a WeakReference in the inherited list, so this tracking alone does not keep
        // a discarded holder alive.
        mWeakReferenceViewHolders.add(new WeakReference<>(topicHolder));

        return topicHolder;
    }

    /**
     * Replace the displayed topic and refresh all items.
     * @param topicAsset Data loaded of a topic.
     */
    public void updateData(@Nullable TopicAsset topicAsset) {
        Debug.v();
        // Null makes getItemCount return 0; a full refresh is used because the row layout may
        // change completely with a new topic.
        mTopicAsset = topicAsset;
        Debug.v(topicAsset == null ? "null" : topicAsset.getSubTopics().size());
        notifyDataSetChanged();
    }

    /**
     * Inner class for representing the item view.
     */
    public class TopicContentLayout extends RecyclerView.ViewHolder implements ViewHolderBinder {

        ContentSmartView contentSmartView;
        ViewGroup linksContainer;

        /* Associations */
        AssetAssociationFlexboxLayout associationsHolderView;

        /**
         * Constructor.
         * @param itemView {@link View} for view holder to derive layout elements.
         */
        public TopicContentLayout(View itemView) {
            super(itemView);

            contentSmartView = itemView.findViewById(R.id.content);
            linksContainer = itemView.findViewById(R.id.links_container);

            /* Associations */
            associationsHolderView = itemView.findViewById(R.id.associations_holder);
        }

        @Override
        public void bind() {
            Debug.v();

            TopicAsset topicAsset = getTopicAsset(getBindingAdapterPosition());

            // Null when the holder has no valid position, for which getTopicAsset finds no row.
            if (topicAsset == null) return;

            String topicContent = topicAsset.getContent();

            if (TextUtils.isEmpty(topicContent)) {
                contentSmartView.setVisibility(View.GONE);
            } else {
                contentSmartView.setVisibility(View.VISIBLE);
                contentSmartView.setContent(topicAsset, topicContent);
                contentSmartView.setContentDescription(String.valueOf(Html.fromHtml(topicContent, Html.FROM_HTML_MODE_LEGACY)));
            }

            // Clear previous links view and hide group until links are loaded.
            linksContainer.removeAllViews();
            linksContainer.setVisibility(View.GONE);
            // Depth forwarded to link clicks; Bundle.getInt yields 0 when the extras lack the key.
            int numberOfLevels = mNavigationItemAsset.getExtraBundle().getInt("extra_topic_levels");
            // Try using the current in memory data first, else create a Thread to load data.
            if (topicAsset.getSubTopics() != null) {
                // Drops an earlier bind's request, so its loader no longer matches this holder.
                itemView.setTag(null);
                renderLinks(mContext, this, topicAsset, numberOfLevels);
            } else {
                // The request object itself becomes the tag, so LinksLoader can later check by
                // identity whether this holder is still waiting for it.
                LinkRequest linkRequest = new LinkRequest(mContext, topicAsset, this, numberOfLevels);
                itemView.setTag(linkRequest);
                // The loader writes the subtopics onto the shared topicAsset, so a later bind of
                // the same topic takes the in-memory path instead of loading again.
                new LinksLoader(linkRequest).start();
            }

            /* Associations */
            associationsHolderView.setAssociations(topicAsset.getAssetAssociables(), "content", topicAsset.getId(), null);
        }
    }

    /**
     * Inner class for representing the item view.
     */
    public class TopicRootLayout extends RecyclerView.ViewHolder implements ViewHolderBinder {

        ContentSmartView titleSmartView;
        ContentSmartView contentSmartView;

        View imageNote;
        View imageBookmark;

        /* Associations */
        AssetAssociationFlexboxLayout associationsHolderView;

        View divider;

        /**
         * Constructor.
         * @param itemView {@link View} for view holder to derive layout elements.
         */
        public TopicRootLayout(View itemView) {
            super(itemView);

            titleSmartView = itemView.findViewById(R.id.title);
            contentSmartView = itemView.findViewById(R.id.content);

            imageNote = itemView.findViewById(R.id.image_note);
            imageBookmark = itemView.findViewById(R.id.image_bookmark);

            /* Associations */
            associationsHolderView = itemView.findViewById(R.id.associations_holder);

            divider = itemView.findViewById(R.id.divider);
        }

        @Override
        public void bind() {
            Debug.v();

            TopicAsset topicAsset = getTopicAsset(getBindingAdapterPosition());

            if (topicAsset == null) return;

            String topicTitle = topicAsset.getTitle();
            String topicType = topicAsset.getTopicType();

            // The title shows only when it is non-empty and the topic is top level (parent id 0),
            // a case study or an asset tray.
            if (TextUtils.isEmpty(topicTitle) ||
                    topicAsset.getParentId() != 0 && !"Case Study".equals(topicType) && !"Asset Tray".equals(topicType)) {
                titleSmartView.setVisibility(View.GONE);
            } else {
                titleSmartView.setVisibility(View.VISIBLE);
                titleSmartView.setContent(topicAsset, topicTitle);
                titleSmartView.setContentDescription(String.valueOf(Html.fromHtml(topicTitle, Html.FROM_HTML_MODE_LEGACY)));

                if ("Reference".equals(topicType)) {
                    // This background is set only for reference topics and not reset for other
                    // types.
                    titleSmartView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.primary_10_transparent));
                }

                NavigationItemAsset navigationItemAsset = mNavigationItemAsset;
                if (NavigationDestination.isLearningModule(navigationItemAsset.getNavigationDestination())) {
                    // Learning module screens drop the title's top padding while keeping the other
                    // three sides.
                    titleSmartView.setPadding(titleSmartView.getPaddingLeft(), 0, titleSmartView.getPaddingRight(), titleSmartView.getPaddingBottom());
                }
            }

            String topicContent = topicAsset.getContent();

            if (TextUtils.isEmpty(topicContent)) {
                contentSmartView.setVisibility(View.GONE);
            } else {
                contentSmartView.setVisibility(View.VISIBLE);
                contentSmartView.setContent(topicAsset, topicContent);
                contentSmartView.setContentDescription(String.valueOf(Html.fromHtml(topicContent, Html.FROM_HTML_MODE_LEGACY)));
            }

            // Both icons start hidden on every bind and are then handed to mUiUpdate with the
            // action each one performs.
            imageBookmark.setVisibility(View.GONE);
            imageNote.setVisibility(View.GONE);

            mUiUpdate.onViewReady("create_bookmark", imageBookmark);
            mUiUpdate.onViewReady("create_note", imageNote);

            /* Associations */
            associationsHolderView.setAssociations(topicAsset.getAssetAssociables(), "content", topicAsset.getId(), null);

            // Asset trays show no divider under the root row.
            divider.setVisibility("Asset Tray".equals(topicType) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Inner class for representing the item view.
     */
    public class TopicHeaderLayout extends RecyclerView.ViewHolder implements ViewHolderBinder {

        ContentSmartView titleSmartView;
        ImageView graphic;
        View divider;

        /**
         * Constructor.
         * @param itemView {@link View} for view holder to derive layout elements.
         */
        public TopicHeaderLayout(View itemView) {
            super(itemView);

            titleSmartView = itemView.findViewById(R.id.title);
            titleSmartView.setClickable(false);

            graphic = itemView.findViewById(R.id.graphic);
            divider = itemView.findViewById(R.id.divider);
        }

        @Override
        public void bind() {
            Debug.v();

            int position = getBindingAdapterPosition();
            TopicAsset asset = getTopicAsset(position);

            if (asset == null) return;

            String topicTitle = asset.getTitle();
            if (TextUtils.isEmpty(topicTitle)) {
                titleSmartView.setVisibility(View.GONE);
            } else {
                titleSmartView.setVisibility(View.VISIBLE);
                boolean isExpanded = asset.isExpanded();
                // Expanded headers are bold and collapsed ones normal; the divider is hidden while
                // expanded, when the content row follows directly below.
                int fontWeight = mContext.getResources().getInteger(isExpanded ? R.integer.font_weight_bold : R.integer.font_weight_normal);
                titleSmartView.setTextFontWeight(fontWeight, isExpanded);
                titleSmartView.setContent(asset, topicTitle);
                titleSmartView.setContentDescription(String.valueOf(Html.fromHtml(topicTitle, Html.FROM_HTML_MODE_LEGACY)));
            }
            divider.setVisibility(asset.isExpanded() ? View.GONE : View.VISIBLE);

            graphic.setImageDrawable(getTopicHeaderExpandCollapseDrawable(mContext, asset));

            // Reads the current adapter position at click time, so rows that shifted above this
            // header without a rebind still toggle the right rows.
            View.OnClickListener listener = v -> {
                int currentPosition = getBindingAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    expandOrCollapseView(currentPosition, asset);
                }
            };

            itemView.setOnClickListener(listener);

            View renderedView = titleSmartView.getRenderedView();
            if (renderedView instanceof ContentWebView) {
                // Add click listener to view because webview captures clicks.
                renderedView.setOnClickListener(listener);
            }

            // Highlighted when this subtopic has a non-empty subtopic path, otherwise transparent,
            // which also clears the color left on a recycled holder.
            itemView.setBackgroundColor(TopicAsset.getPathAsList(asset.getSubTopicPath()).size() != 0 ? getHighlightColor() : Color.TRANSPARENT);
        }
    }

    /**
     * Inner class for representing the item view.
     */
    public class TopicRatingLayout extends RecyclerView.ViewHolder implements ViewHolderBinder {

        ImageView upvote;
        ImageView downvote;

        /**
         * Constructor.
         * @param itemView {@link View} for view holder to derive layout elements.
         */
        public TopicRatingLayout(View itemView) {
            super(itemView);

            upvote = itemView.findViewById(R.id.upvote);
            downvote = itemView.findViewById(R.id.downvote);
        }

        @Override
        public void bind() {
            // The rating row always shows the root topic's stored rating, not one tied to its
            // position.
            RatingHelper.updateUpDownRatingUI(upvote, downvote, mTopicAsset.getRatingState().getRating());

            View.OnClickListener listener = v -> {
                // Both buttons share this listener: the clicked view's id tells up from down, and
                // its selected state plus that direction gives the new rating from RatingHelper,
                // which is shown at once and then saved against the root topic and its category.
                boolean upVote = upvote.getId() == v.getId();
                Integer newRating = RatingHelper.getNewUpDownRating(v.isSelected(), upVote);
                RatingHelper.updateUpDownRatingUI(upvote, downvote, newRating);
                RatingHelper.saveUpDownRating(mContext, mTopicAsset, newRating, upVote, mTopicAsset.getCategoryId(), mTopicAsset.getCategoryName());
            };

            upvote.setOnClickListener(listener);
            downvote.setOnClickListener(listener);
        }
    }

    /**
     * Class defines parameter needed to make a request to load links loaders.
     */
    public class LinkRequest {

        /**
         * Everything renderLinks needs once loading finishes; the holder reference also lets the
         * loader compare the holder's tag with this request.
         */
        Context context;
        int numberOfLevels;
        TopicAsset topicAsset;

        TopicContentLayout topicContentLayout;

        public LinkRequest(@NonNull Context context,
                           @NonNull TopicAsset topicAsset,
                           @NonNull TopicContentLayout topicContentLayout, int numberOfLevels) {
            this.context = context;
            this.topicAsset = topicAsset;
            this.topicContentLayout = topicContentLayout;
            this.numberOfLevels = numberOfLevels;
        }

        /**
         * Equality and hash rest on the topic id alone; LinksLoader's staleness check compares by
         * identity, so two requests for one topic still differ there.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o == null || getClass() != o.getClass()) {
                return false;
            } else {
                LinkRequest that = (LinkRequest) o;
                return Integer.valueOf(topicAsset.getId()).equals(that.topicAsset.getId());
            }
        }

        @Override
        public int hashCode() {
            return Objects.hash(topicAsset.getId());
        }
    }

    /**
     * Class to load topic links.
     */
    public class LinksLoader extends Thread {

        LinkRequest linkRequest;

        /**
         * Posts the rendering back to the thread that created the loader.
         */
        Handler handler;

        public LinksLoader(@NonNull LinkRequest linkRequest) {
            this.linkRequest = linkRequest;
            // The no-argument Handler uses the Looper of the constructing thread, which is the
            // main thread when called from bind.
            handler = new Handler();
        }

        @Override
        public void run() {
            Debug.v();

            // Load the sub topics of the topic.
            linkRequest.topicAsset.setSubTopics(AssetHelper.loadTopicAssetSubtopics(linkRequest.context, linkRequest.topicAsset.getId()));
            // Load the sub topics of the topic's sub topics if the sub topic has no content.
            for (TopicAsset subTopic : linkRequest.topicAsset.getSubTopics()) {
                // Grandchildren are fetched only for content-less subtopics, which renderLinks
                // would otherwise draw as inactive links.
                if (TextUtils.isEmpty(subTopic.getContent())) {
                    subTopic.setSubTopics(AssetHelper.loadTopicAssetSubtopics(linkRequest.context, subTopic.getId()));
                }
            }

            // The tag is replaced or cleared on every bind of this holder and checked on the main
            // thread when the post runs, so a load finishing after the holder was rebound to
            // another topic is dropped instead of rendering stale links.
            handler.post(() -> {
                if (linkRequest == linkRequest.topicContentLayout.itemView.getTag()) {
                    renderLinks(linkRequest.context, linkRequest.topicContentLayout, linkRequest.topicAsset, linkRequest.numberOfLevels);
                }
            });
        }
    }

    /**
     * Callbacks from the adapter to its screen: the root row's icons, handed over on each root
     * bind, and each subtopic reported right after it expands.
     */
    public interface UiUpdate {
        /**
         * Called when a view is ready.
         * @param action Name of the action the view performs.
         * @param view System ready {@link View} instance.
         */
        void onViewReady(@NonNull String action, @Nullable View view);

        /**
         * Scroll {@link TopicAsset} or sub {@link TopicAsset} into view after being expanded.
         * @param topicAsset An expanded {@link TopicAsset}.
         */
        void onSubtopicExpand(@NonNull TopicAsset topicAsset);
    }
}
