package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.App;
import com.qualadex.android.model.DiscussionAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The adapter for displaying discussions in a question's Discussion tab.
 */
public class DiscussionAdapter extends FlashcardBackAdapter
{
    /**
     * The data for this adapter.
     */
    private ArrayList<DiscussionAsset> mAssets;

    /**
     * The context this adapter operates in.
     */
    private Context mContext;

    /**
     * The layout inflater.
     */
    private LayoutInflater mLayoutInflater;

    /**
     * The objects navigation item.
     */
    private NavigationItemAsset mNavigationItemAsset;

    // ========================================================================
    // Constructors
    // ========================================================================

    /**
     * Constructor for initial setup.
     *
     * @param context           the context this adapter operates in
     * @param navigationItemAsset the navigation item asset for this screen
     */
    public DiscussionAdapter(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset)
    {
        // The second argument is passed as null. Event properties read mFlashcardAsset, so they
        // are built in updateFlashcard.
        super(context, null);

        Debug.v();

        // Starts with an empty list so getItemCount and the header count work before updateData is
        // first called.
        mAssets = new ArrayList<>();

        // Set initial data.
        mContext = context;

        // Create the layout inflater.
        mLayoutInflater = LayoutInflater.from(mContext);

        // Set initial data.
        mNavigationItemAsset = navigationItemAsset;

    }

    /**
     * Shows the flashcard whose discussions these are, and pre-generates the event properties for
     * this screen from it.
     */
    @Override
    public void updateFlashcard(@NonNull FlashcardAsset flashcardAsset)
    {
        super.updateFlashcard(flashcardAsset);
        mAnalyticsProperties = getEventProperties();
    }

    // ========================================================================
    // Public methods
    // ========================================================================

    /**
     * Updates the array list of discussions.
     *
     * @param discussions the new list of discussions
     */
    public void updateData(@NonNull ArrayList<DiscussionAsset> discussions)
    {
        Debug.v();

        // The caller's list is kept by reference, not copied. Later changes to it, or to the
        // isExpanded flags of its items, change what getItemCount reports. Callers must notify the
        // adapter when they make such changes.
        mAssets = discussions;
        notifyDataSetChanged();
    }

    // ========================================================================
    // Private methods
    // ========================================================================

    /**
     * Binds data for the discussion item at the given position to the view holder.
     *
     * @param holder         the {@link DiscussionViewHolder} which should be updated to represent the contents item at the given position
     * @param position       the position of the item to bind
     * @param listItemOffset the offset due to non discussion items
     */
    private void bindDiscussionItem(@NonNull DiscussionViewHolder holder, final int position, int listItemOffset)
    {
        Debug.v("position: %d, offset: %d", position, listItemOffset);

        // Get discussion to bind.
        final DiscussionAsset asset = getDiscussionItem(position, listItemOffset);

        // A null asset means the position lies past the end of the flattened list. In that case
        // nothing is bound, and a recycled holder keeps whatever it showed before.
        if (asset != null)
        {
            float alpha;
            int backgroundColorResId;
            int nameTextColorResId;
            int dividerTextColorResId;

            // Determine colors based on whether the active user created the discussion.
            if (asset.getUserId() == UserHelper.getActiveUser(mContext))
            {
                // Items written by the active user are highlighted. Every branch sets every color
                // because holders are recycled between users' items.
                backgroundColorResId = R.color.primary_10_transparent;
                nameTextColorResId = dividerTextColorResId = R.color.primary;
                alpha = 1.0f;
            }
            else
            {
                // Resource id 0 clears the background. Without it, a recycled holder would keep
                // the highlight from a previous item by the active user.
                backgroundColorResId = 0;
                nameTextColorResId = R.color.text_tertiary;
                alpha = 0.6f;
                dividerTextColorResId = R.color.text_tertiary;
            }

            // These are set on every bind, not only when they differ, because a holder may last
            // have shown a different author.
            holder.itemView.setBackgroundResource(backgroundColorResId);
            holder.name.setTextColor(ContextCompat.getColor(mContext, nameTextColorResId));
            holder.name.setAlpha(alpha);
            holder.dividerLine.setBackgroundResource(dividerTextColorResId);

            String name = asset.getDisplayName();
            holder.name.setText(name);
            holder.name.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);

            // Creation time is shown relative to now, so it is only refreshed when the item is
            // rebound.
            String time = Utils.getTimeRelativeToNow(mContext, asset.getCreatedAt());
            holder.time.setText(mContext.getString(R.string.bullet_time, time));

            holder.message.setText(asset.getMessage());

            // The lambda captures this asset, so the menu always acts on the item bound at click
            // time.
            holder.moreOptions.setOnClickListener(view -> showMoreOptions(asset, view));

            // Set type specific values.
            if (asset.isTopLevel)
            {
                // Set main item values.
                holder.divider.setVisibility(View.GONE);
                // Top-level items hide the divider and reset the bold typeface and zero padding. A
                // recycled holder may have shown a nested reply with extra bottom padding.
                holder.dividerLine.setVisibility(View.GONE);
                holder.reply.setVisibility(View.VISIBLE);
                holder.reply.setOnClickListener(view -> openReplyScreen(asset, view));
                holder.message.setTypeface(null, Typeface.BOLD);
                holder.message.setPadding(0, 0, 0, 0);

                // Set replies values.
                int replyCount = asset.replies.size();

                // Only discussions with replies get a click handler and a reply count. The count
                // string is singular for exactly 1 and plural otherwise.
                if (replyCount > 0)
                {
                    holder.numReplies.setVisibility(View.VISIBLE);
                    String replies = mContext.getString(replyCount == 1 ? R.string.no_x_reply : R.string.no_x_replies, replyCount);
                    holder.numReplies.setText(replies);

                    // Toggle replies when the main item is clicked.
                    holder.itemView.setOnClickListener(view -> onRepliesClicked(asset, holder, view));
                }
                else
                {
                    holder.numReplies.setVisibility(View.GONE);
                    // The listener is cleared so a recycled holder does not toggle a discussion
                    // that has no replies.
                    holder.itemView.setOnClickListener(null);
                }
            }
            else
            {
                // Set nested item values.
                holder.divider.setVisibility(View.VISIBLE);
                // Nested replies get no reply button and no count. The reply listener is cleared
                // because the holder may have been a top-level item before.
                holder.dividerLine.setVisibility(View.VISIBLE);
                holder.numReplies.setVisibility(View.GONE);
                holder.reply.setVisibility(View.GONE);
                holder.reply.setOnClickListener(null);
                holder.itemView.setOnClickListener(null);
                holder.message.setTypeface(null, Typeface.NORMAL);

                // Add bottom padding to nested messages.
                int largePadding = mContext.getResources().getDimensionPixelSize(R.dimen.global_padding_large);
                holder.message.setPadding(0, 0, 0, largePadding);
            }
        }
    }

    /**
     * Binds data for the header item.
     *
     * @param holder the {@link HeaderHolder} which should be updated to represent the contents header item
     */
    private void bindHeaderItem(HeaderHolder holder)
    {
        // Set the header lists left tag with the list type name.
        holder.tagLeft.setVisibility(View.VISIBLE);
        // The header's left tag shows the navigation item's name.
        holder.tagLeft.setText(mNavigationItemAsset.getName());

        // Set item count in the right tag.
        int items = mAssets.size();
        holder.tagRight.setVisibility(View.VISIBLE);
        // The count covers top-level discussions only; replies are not included. For example, 3
        // discussions with 10 replies shows the string for 3.
        holder.tagRight.setText(mContext.getString(items == 1 ? R.string.no_x_comment : R.string.no_x_comments, items));
    }

    /**
     * Returns the {@link DiscussionAsset} at the provided position.
     *
     * @param position    the adapter position
     * @param discussionOffset the offset number of non discussion items
     * @return the {@link DiscussionAsset} or null if no object could be found at the position
     */
    private DiscussionAsset getDiscussionItem(int position, int discussionOffset)
    {
        // Positions are flattened: each parent, then its replies when expanded. Example: with an
        // offset of 5, position 7 becomes index 2. With parent A expanded and holding 2 replies,
        // index 0 is A, index 1 is A's first reply and index 2 is A's second reply.
        int adjustedPosition = position - discussionOffset;
        int itemCount = 0;

        // Step through all parent discussions in the list.
        for (DiscussionAsset asset : mAssets)
        {
            // Check if parent discussion is the item at this position.
            if (itemCount == adjustedPosition)
            {
                return asset;
            }

            // Increment the item count by 1 to account for the parent discussion.
            itemCount++;

            // Increment item count for this discussion's replies if its expanded.
            if (asset.isExpanded)
            {
                // Collapsed parents skip this block, so their replies take up no positions.
                // Example: with itemCount 1 and 3 replies, adjusted indexes 1 to 3 map to replies
                // 0 to 2.
                int replyCount = asset.replies.size();

                // Check if this reply is the item at this position instead.
                if (itemCount + replyCount > adjustedPosition)
                {
                    // Return the discussion at the position by offsetting the adjusted position by the number of items preceding it.
                    return asset.replies.get(adjustedPosition - itemCount);
                }

                // Increment item count by the total number of replies for this discussion.
                itemCount += replyCount;
            }
        }

        // Fall through. No discussion found for this position.
        return null;
    }

    /**
     * Returns the properties for the analytics events fired by this screen.
     *
     * @return the properties for the analytics events fired by this screen
     */
    private HashMap<String, String> getEventProperties()
    {
        // Built each time the flashcard is set, from its ids.
        HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put(mContext.getString(R.string.property_flashcard_id), String.valueOf(mFlashcardAsset.getId()));
        eventProperties.put(mContext.getString(R.string.property_category_id), String.valueOf(mFlashcardAsset.getCategoryId()));
        return eventProperties;
    }

    /**
     * Returns the number of non discussion items.
     *
     * @return the number of items
     */
    private int getNonDiscussionItemCount()
    {
        // Counts the rows before the discussions: the header, the question, and, when the question
        // is expanded, every answer plus one more row. Example: 4 answers expanded gives 1 + 5 + 1
        // = 7. Collapsed it gives 2.
        int questionItemViewCount = 1;
        int answersItemViewCount = mQuestionCollapsed ? 0 : getAnswersItemCount() + 1;
        return questionItemViewCount + answersItemViewCount + 1/*header*/;
    }

    /**
     * Shows the more options context menu.
     *
     * @param view           the view to attach the popup to
     * @param discussionItem the discussion item the options relate to
     */
    private void showMoreOptionsMenu(@NonNull View view, @NonNull final DiscussionAsset discussionItem)
    {
        PopupMenu popupMenu = new PopupMenu(mContext, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_discussions_more_options, popupMenu.getMenu());
        // Every menu item goes through reportComment, which handles only the report id and returns
        // false for any other.
        popupMenu.setOnMenuItemClickListener(item -> reportComment(discussionItem, item));
        popupMenu.show();
    }

    /**
     * Called when more options is clicked.
     *
     * @param discussionItem The discussion data asset.
     * @param view           The view that was clicked.
     */
    private void showMoreOptions(DiscussionAsset discussionItem, View view)
    {
        showMoreOptionsMenu(view, discussionItem);
    }

    /**
     * Toggles the replies the item at the provided discussionPosition for the specified discussion.
     *
     * @param discussion         The discussion data asset.
     * @param discussionPosition The position of the discussion in the recyclerview.
     */
    private void toggleDiscussion(DiscussionAsset discussion, int discussionPosition)
    {
        // The flag is flipped before notifying, because getItemCount must already reflect the new
        // state when RecyclerView runs its range change.
        Debug.v("position: %d, isTopLevel: %b, isExpanded: %b", discussionPosition, discussion.isTopLevel, discussion.isExpanded);

        // Update expanded value.
        discussion.isExpanded = !discussion.isExpanded;

        // Set the notification position and array of list items.
        int replyAdapterPosition = discussionPosition + 1;
        int replyCount = discussion.replies.size();

        // Post a notification to add or remove items from the list.
        if (discussion.isExpanded)
        {
            Debug.v("Inserting items");
            // The range size must equal replies.size() at this moment. If the reply list changed
            // while the item was expanded, the range no longer matches the count.
            notifyItemRangeInserted(replyAdapterPosition, replyCount);

            // Post analytics event.
            Analytics.trackEvent(mContext, mContext.getString(R.string.event_view_replies_button), mAnalyticsProperties);
        }
        else
        {
            Debug.v("Removing items");
            notifyItemRangeRemoved(replyAdapterPosition, replyCount);
        }

        // Refresh the discussion item.
        notifyItemChanged(discussionPosition);
    }

    /**
     * Opens the discussion reply screen with the provided discussion.
     *
     * @param discussion The discussion data asset.
     * @param view       The view that was clicked.
     */
    private void openReplyScreen(DiscussionAsset discussion, View view)
    {
        Debug.v();

        // Set the flashcard.
        discussion.flashcardAsset = mFlashcardAsset;

        // Create a navigation item for the discussion asset.
        NavigationItemAsset navigationItem = new NavigationItemAsset();
        navigationItem.setNavigationDestination("internal_discussion_reply");
        navigationItem.getExtraBundle().putParcelable(FragmentFactory.KEY_EXTRA_BUNDLE_ASSET, discussion);

        // Open the reply screen.
        FragmentFactory.setFragment((Activity) mContext, navigationItem);
    }

    /**
     * Called when a discussion is clicked to expand/collapse the replies.
     *
     * @param discussion reference to the discussion that was clicked
     * @param holder     The view holder that was clicked.
     * @param view       The view that was clicked.
     */
    private void onRepliesClicked(DiscussionAsset discussion, DiscussionViewHolder holder, View view)
    {
        Debug.v();

        // Expand
        toggleDiscussion(discussion, holder.getAdapterPosition());
    }

    /**
     * Reports and flags a comment as inappropriate or offensive.
     *
     * @param discussionItem The discussion data asset.
     * @param item           The menu item that was clicked.
     * @return True if the item's action has been consumed.
     */
    private boolean reportComment(@NonNull final DiscussionAsset discussionItem, @NonNull MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.report:
                // Get the body and subject variables for the email
                String reportMessage = AssetHelper.loadProductVar(mContext, mContext.getString(R.string.comment_reported_message), mContext.getString(R.string.report_comment));

                // The body is assembled as HTML paragraphs: the report text, the quoted comment, a
                // prompt for more detail, then app and device info.
                String body = String.format(Locale.getDefault(),
                        "<p>%s</p><p>\"%s\"</p><p>%s</p><br><br>%s",
                        reportMessage,
                        discussionItem.getMessage(),
                        mContext.getString(R.string.include_additional_info),
                        Utils.getAppAndDeviceInfo(mContext));

                Utils.SupportEmailIntentBuilder supportEmailIntentBuilder = new Utils.SupportEmailIntentBuilder((Activity) mContext);
                supportEmailIntentBuilder
                        .setSubject(mContext.getString(R.string.comment_reported, App.getInstance(mContext).getProductName(), discussionItem.getId()))
                        .setBody(body)
                        .startIntent();

                // Post analytics event.
                Analytics.trackEvent(mContext, mContext.getString(R.string.event_report_user_comment), mAnalyticsProperties);

                return true;
            default:
                return false;
        }
    }

    // ========================================================================
    // FlashcardAdapter methods
    // ========================================================================

    /**
     * Returns the item view type for the item at the provided position.
     *
     * @param position the position of the item whose data we want within the adapter's data set
     * @return 0 = header, 2 = flashcard, 3 = question, 4 = answer, 6 = discussion
     */
    @Override
    public int getItemViewType(int position)
    {
        // View types: 0 header, 2 flashcard or explanation, 3 question, 4 answer, 6 discussion.
        // Example: 3 answers expanded gives 0, 3, 4, 4, 4, 2, then 6 for position 6 onward.
        // Collapsed gives 0, 2, then 6.
        int answersItemViewCount = mQuestionCollapsed ? 0 : getAnswersItemCount();

        int viewType;
        if (position == 0)
        {
            // Header item
            viewType = TYPE_HEADER;
        }
        else if (position == 1)
        {
            // Question item
            viewType = mQuestionCollapsed ? TYPE_EXPLANATION : TYPE_QUESTION;
        }
        else if (mQuestionCollapsed)
        {
            // Discussion
            viewType = 6;
        }
        else if (position <= (answersItemViewCount + 1))
        {
            // An answer item
            viewType = TYPE_ANSWER;
        }
        else if (position == (answersItemViewCount + 2))
        {
            // answer explanation expanded
            viewType = TYPE_EXPLANATION;
        }
        else
        {
            // Discussion
            viewType = 6;
        }

        return viewType;
    }

    /**
     * Returns the number of items to add to the list.
     *
     * @return the number of items of this list
     */
    @Override
    public int getItemCount()
    {
        int items = 0;
        for (final DiscussionAsset asset : mAssets)
        {
            // Increment the item count by 1 to account for the parent discussion.
            items++;

            if (asset.isExpanded)
            {
                // Increment item count for this discussion's replies.
                items += asset.replies.size();
            }
        }

        // This must agree with getDiscussionItem's flattening and with getNonDiscussionItemCount,
        // or positions map to the wrong rows.
        return getNonDiscussionItemCount() + items;
    }

    /**
     * Binds data for the item at the given position to the view holder.
     *
     * @param holder   the {@link DiscussionViewHolder} which should be updated to
     *                 represent the contents item at the given position
     * @param position the position of the item to bind
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // Only header and discussion rows are bound here. Question, answer and explanation rows
        // are left to the parent adapter.
        int viewType = getItemViewType(position);

        switch (viewType)
        {
            case TYPE_HEADER:
                // The cast holds because onCreateViewHolder builds a HeaderHolder for type 0.
                bindHeaderItem((HeaderHolder) holder);
                break;
            case 6:
                bindDiscussionItem((DiscussionViewHolder) holder, position, getNonDiscussionItemCount());
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    /**
     * Creates and returns the view holder controlling an item of the given type.
     *
     * @param parent   the view to which the new view will be added
     * @param viewType the view type of the new view
     * @return a {@link DiscussionViewHolder} which represents the new DiscussionItemView for the given type
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // The parent adapter creates the holder first. Types 0 and 6 then replace it with this
        // adapter's own layouts.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);

        switch (viewType)
        {
            case 6:
                // Create the discussion view holder.
                holder = new DiscussionViewHolder(mLayoutInflater.inflate(R.layout.discussion_item, parent, false));
                break;
            // No break here: the header falls through so it gets the same small elevation as the
            // question and answer rows.
            case TYPE_HEADER:
                // Create the header view holder.
                holder = new HeaderHolder(mLayoutInflater.inflate(R.layout.flashcard_header, parent, false));
                // fall through
            case TYPE_EXPLANATION:
            case TYPE_QUESTION:
            case TYPE_ANSWER:
                // Discussion rows, type 6, break out earlier and get no elevation.
                holder.itemView.setElevation(mContext.getResources().getDimension(R.dimen.elevation_small));
                break;
        }

        return holder;
    }

    @Override
    boolean hasExplanationView()
    {
        // This adapter shows no explanation, footer or question-status rows of its own.
        return false;
    }

    @Override
    boolean hasFooterView()
    {
        return false;
    }

    @Override
    boolean hasQuestionStatusView()
    {
        return false;
    }

    /**
     * Returns the number of collapsible items, this includes the number of answers.
     *
     * @return the number of collapsible items
     */
    @Override
    int getCollapsibleItemCount()
    {
        // Collapsing the question also hides its answers, so they are added to the parent's
        // collapsible count.
        return super.getCollapsibleItemCount() + getAnswersItemCount();
    }

    /**
     * Returns the index offset of for the answers item.
     *
     * @return the offset index of the answers item for this adapter
     */
    @Override
    public int getAnswersItemOffset()
    {
        // Answers start after the header, plus one more row when the question is expanded.
        // Example: 2 when expanded, 1 when collapsed.
        int offset = 1;
        return offset + (mQuestionCollapsed ? 0 : 1/*question*/);
    }

    // ========================================================================
    // DiscussionViewHolder class
    // ========================================================================

    /**
     * The view holder for a discussion item.
     */
    private class DiscussionViewHolder extends RecyclerView.ViewHolder
    {
        // ====================================================================
        // Members
        // ====================================================================

        /**
         * The name text view.
         */
        TextView name;


        /**
         * The time text view.
         */
        TextView time;

        /**
         * The more options icon view.
         */
        ImageView moreOptions;

        /**
         * The message text view.
         */
        TextView message;

        /**
         * The reply text view.
         */
        TextView reply;

        /**
         * The replies text view.
         */
        TextView numReplies;

        /**
         * The divider view.
         */
        View divider;

        /**
         * The divider line view.
         */
        View dividerLine;

        // ====================================================================
        // Constructors
        // ====================================================================

        /**
         * Constructor for initial setup.
         *
         * @param view the view for this view holder
         */
        DiscussionViewHolder(View view)
        {
            // The view ids must exist in the discussion item layout, or these fields stay null and
            // binding fails.
            super(view);

            // Find views.
            name = view.findViewById(R.id.name);
            time = view.findViewById(R.id.time);
            moreOptions = view.findViewById(R.id.more_options);
            message = view.findViewById(R.id.message);
            reply = view.findViewById(R.id.reply);
            numReplies = view.findViewById(R.id.number_replies);
            dividerLine = view.findViewById(R.id.sub_level_divider_line);
            divider = view.findViewById(R.id.sub_level_divider);
        }
    }
}
