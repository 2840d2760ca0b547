/*
 * Shows the details of one asset: an attachment (video, audio, image or other) or a deck, with its
 * title, description, difficulty, icon, previews, rating, content source and an age/view-count
 * line. The asset comes from an optional host activity that implements
 * AssetDescriptionHostNotifications, picked up in onAttach. Without a host, it comes from the
 * asset read in onCreate from the navigation item's extra bundle. updateViews is the main render
 * pass and ends by calling ratingUpdated, contentSourceUpdated and assetViewsUpdated, which the
 * host can also call on their own to refresh one part. All rendering uses the views found in
 * onViewCreated, so it must run after that.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qualadex.android.AssetDescriptionChildNotifications;
import com.qualadex.android.AssetDescriptionHostNotifications;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.MediaHelper;
import com.qualadex.android.R;
import com.qualadex.android.RatingHelper;
import com.qualadex.android.TodoListHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.adapter.DeckAssetListAdapter;
import com.qualadex.android.model.AssetDescription;
import com.qualadex.android.model.AssetViewAsset;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.CardAsset;
import com.qualadex.android.model.ContentSourceAsset;
import com.qualadex.android.model.DeckAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.Rateable;
import com.qualadex.android.ui.RecyclerViewListDivider;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the child side of the host/child notification pair: the host pushes index, rating,
 * content source and view-count changes, and this fragment reads the current asset back from the
 * host.
 */
public class AssetDescriptionFragment extends BaseFragment implements AssetDescriptionChildNotifications {

    // Notifications to host activity
    @Nullable
    private AssetDescriptionHostNotifications mAssetDescriptionHostNotifications;

    // Views
    private RecyclerView mListRecyclerView;
    private ImageView mIconView;
    private TextView mMetaData;
    private TextView mDisplayTitle;
    private TextView mDisplayDescription;
    private TextView mDifficulty;
    private TextView mDotSpacer;
    /**
     * Large image shown only for decks that have an icon URL.
     */
    private ImageView mHeroPreviewAttachment;
    private Button mButtonOpen;
    private Button mButtonRestart;
    /**
     * Tappable holder shown only for image attachments with a display URL; tapping opens the
     * attachment.
     */
    private View mPreviewAttachmentHolder;
    private ImageView mPreviewAttachment;

    // Deck views
    private DeckAssetListAdapter mDeckAssetListAdapter;

    // Rating
    private View mRatingHolder;
    /**
     * Upvote and downvote share one click listener and are told apart by view id when the rating
     * is saved.
     */
    private ImageView mUpvote;
    private ImageView mDownvote;

    // Content source holder
    private View mContentSourceHolder;
    private ImageView mContentSourceImage;
    private TextView mContentSourceName;

    // Asset view holder
    private View mAssetViewHolder;
    /**
     * Single text line that holds the time-ago string, the view count, or both combined.
     */
    private TextView mAssetViews;

    // Activity specific
    private AssetDescription mIsolatedAssetDescription;

    /**
     * Gets the current asset description from the host activity, or the isolated asset description when there is no host.
     */
    @Nullable
    private AssetDescription getCurrentAsset() {
        // With a host present, the isolated asset read in onCreate is ignored, even if it is
        // non-null.
        if (mAssetDescriptionHostNotifications != null) {
            return mAssetDescriptionHostNotifications.getCurrentAsset();
        } else {
            return mIsolatedAssetDescription;
        }
    }

    /**
     * Buckets the elapsed whole days into today, yesterday, days (2–13), weeks (14–364) or years.
     * Example: 20 days gives floor(20 / 7) = 2 weeks, 13 days stays "13 days", and 400 days gives
     * 1 year, so "a year ago". A createdAt later than now gives a negative day count, which falls
     * under "today".
     */
    private String getTimeAgoString(@NonNull Context context, long createdAtMillis, long currentTimeMillis) {
        Debug.v("createdAtMillis: %s, currentTimeMillis: %s", createdAtMillis, currentTimeMillis);
        // toDays truncates, so 47 hours counts as 1 day and reads "yesterday".
        long daysAgo = TimeUnit.MILLISECONDS.toDays(currentTimeMillis - createdAtMillis);
        Debug.v("daysAgo: %s", daysAgo);
        if (daysAgo < 1) {
            return context.getString(R.string.asset_description_time_ago_today);
        } else if (daysAgo == 1) {
            return context.getString(R.string.asset_description_time_ago_yesterday);
        } else if (daysAgo < 14) {
            return context.getString(R.string.asset_description_time_ago_x_days_ago, daysAgo);
        } else if (daysAgo < 365) {
            // At most 364 / 7 = 52 weeks, so the week bucket tops out at 52.
            long weeksAgo = (long) Math.floor((double) daysAgo / 7);
            return context.getString(R.string.asset_description_time_ago_x_weeks_ago, weeksAgo);
        } else {
            // 729 days gives 1 and takes the singular string; 730 days gives 2.
            long yearsAgo = (long) Math.floor((double) daysAgo / 365);
            if (yearsAgo == 1) {
                return context.getString(R.string.asset_description_time_ago_a_year_ago);
            } else {
                return context.getString(R.string.asset_description_time_ago_x_years_ago, yearsAgo);
            }
        }
    }

    /**
     * Stores the navigation item in the fragment arguments under key_navigation_item_asset, so it
     * survives fragment recreation.
     */
    public static AssetDescriptionFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v("navigationItemAsset: %s", navigationItemAsset);
        Bundle arguments = new Bundle();
        arguments.putParcelable("key_navigation_item_asset", navigationItemAsset);
        AssetDescriptionFragment fragment = new AssetDescriptionFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Setup buttons to "Start/Continue Series" and "Restart", the latter resetting each attachment before opening the series.
     */
    private void setupSeriesStateButtons(@NonNull final DeckAsset deckAsset) {
        // Only audio/video attachment cards are gathered; every other card is skipped and does not
        // count toward the indexes below.
        final ArrayList<AttachmentAsset> attachmentAssets = new ArrayList<>();
        // Index, within attachmentAssets rather than the deck's cards, of the first attachment not
        // yet complete; it stays null when every attachment is complete.
        Integer currentIndex = null;
        int incompleteCount = 0;
        int completeCount = 0;
        for (CardAsset cardAsset : deckAsset.getCards()) {
            if ("Attachment".equals(cardAsset.getAssetType())) {
                AttachmentAsset attachmentAsset = (AttachmentAsset) cardAsset.getAsset();
                if (MediaHelper.isAttachmentMediaTypeAudioVideo(attachmentAsset)) {
                    attachmentAssets.add(attachmentAsset);
                    // Track progress of attachments
                    Integer attachmentStateProgress = Utils.getAttachmentStateProgress(attachmentAsset);
                    // A null progress (never started) and anything under 100 both count as not
                    // complete, but only a non-null progress counts as started in incompleteCount.
                    if (attachmentStateProgress == null || attachmentStateProgress < 100) {
                        if (currentIndex == null) {
                            // Set only once, so it marks the earliest unfinished attachment.
                            // Example: progresses 100, 40, null give currentIndex 1,
                            // incompleteCount 1 and completeCount 1.
                            currentIndex = attachmentAssets.size() - 1;
                        }
                        if (attachmentStateProgress != null) {
                            incompleteCount++;
                        }
                    } else {
                        completeCount++;
                    }
                }
            }
        }
        // Buttons appear only for "Episodes" decks with at least one playable attachment; any
        // other deck hides both.
        if (attachmentAssets.size() > 0 && "Episodes".equals(deckAsset.getDeckType())) {
            // No attachment has any recorded progress, so only "Start" is shown.
            if (incompleteCount == 0 && completeCount == 0) {
                mButtonOpen.setText(R.string.start_series);
                mButtonOpen.setVisibility(View.VISIBLE);
                mButtonRestart.setVisibility(View.GONE);
            } else if (attachmentAssets.size() == completeCount) {
                mButtonOpen.setVisibility(View.GONE);
                mButtonRestart.setVisibility(View.VISIBLE);
            } else {
                // Mixed progress shows "Continue", which resumes at the first unfinished
                // attachment, alongside "Restart".
                mButtonOpen.setText(R.string.continue_series);
                mButtonOpen.setVisibility(View.VISIBLE);
                mButtonRestart.setVisibility(View.VISIBLE);
            }
            // Falls back to 0 when nothing is unfinished, so a series with all progress complete
            // opens at its first item.
            final int nextIndex = currentIndex != null ? currentIndex : 0;
            mButtonOpen.setOnClickListener(v -> {
                // Copies the attachments into the AssetDescription list type that the activity
                // starter takes, fresh on each tap.
                ArrayList<AssetDescription> assetDescriptions = new ArrayList<>(attachmentAssets);
                FragmentFactory.startAssetDescriptionActivity(activityContext, assetDescriptions, nextIndex);
            });
            // Resets every gathered attachment before relaunching, so the series replays from
            // index 0 with no stored progress.
            mButtonRestart.setOnClickListener(v -> {
                for (AttachmentAsset attachmentAsset : attachmentAssets) {
                    // Reset progress of attachments
                    AssetHelper.resetAttachment(activityContext, attachmentAsset);
                }
                ArrayList<AssetDescription> assetDescriptions = new ArrayList<>(attachmentAssets);
                FragmentFactory.startAssetDescriptionActivity(activityContext, assetDescriptions, 0);
            });
        } else {
            mButtonOpen.setVisibility(View.GONE);
            mButtonRestart.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text hides the view; otherwise the text is parsed as HTML in compact mode
     * before it is shown.
     */
    private void setupTextView(@NonNull TextView textView, @Nullable String textToUse) {
        Debug.v();
        if (!TextUtils.isEmpty(textToUse)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(Html.fromHtml(textToUse, Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Without a host this does nothing. Decks always hide the views line; other assets are
     * rendered from the host's current asset.
     */
    @Override
    public void assetViewsUpdated() {
        Debug.v();
        if (mAssetDescriptionHostNotifications != null) {
            AssetDescription currentAsset = mAssetDescriptionHostNotifications.getCurrentAsset();
            if ("Deck".equals(currentAsset.getType())) {
                Debug.v("Hiding both updated at and asset view count");
                mAssetViewHolder.setVisibility(View.GONE);
            } else {
                assetViewsUpdated(currentAsset, currentAsset.getAssetViewAsset());
            }
        }
    }

    /**
     * Refreshes the content source only when a host exists; in isolated mode the holder keeps its
     * layout default.
     */
    @Override
    public void contentSourceUpdated() {
        Debug.v();
        if (mAssetDescriptionHostNotifications != null) {
            contentSourceUpdated(mAssetDescriptionHostNotifications.getCurrentAsset().getContentSourceAsset());
        }
    }

    /**
     * The host has moved to another asset, so the whole screen is redrawn.
     */
    @Override
    public void indexUpdated() {
        Debug.v();
        updateViews();
    }

    @Override
    public void notifyFinish() {
    }

    /**
     * A host is optional: if the context does not implement the host interface, the field stays
     * null, the rating UI stays hidden and the isolated asset is used.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Debug.v();
        // Optional host notifications
        if (context instanceof AssetDescriptionHostNotifications) {
            mAssetDescriptionHostNotifications = (AssetDescriptionHostNotifications) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();
        // Read whether or not a host exists; it may be null, in which case updateViews draws
        // nothing without a host.
        mIsolatedAssetDescription = navigationItemAsset.getExtraBundle().getParcelable("key_extra_bundle_asset");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Debug.v();
        // Keeps the inflated root in mainView as well as returning it.
        return mainView = inflater.inflate(R.layout.fragment_asset_description, container, false);
    }

    /**
     * Only looks up views and wires the deck list here; the content itself is drawn later by
     * updateViews.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Gather views
        mIconView = view.findViewById(R.id.icon);
        mMetaData = view.findViewById(R.id.meta_data);
        mDisplayTitle = view.findViewById(R.id.display_title);
        mDisplayDescription = view.findViewById(R.id.display_description);
        mDifficulty = view.findViewById(R.id.difficulty);
        mDotSpacer = view.findViewById(R.id.dot_spacer);
        mHeroPreviewAttachment = view.findViewById(R.id.hero_preview_attachment);
        mButtonOpen = view.findViewById(R.id.button_open);
        mButtonRestart = view.findViewById(R.id.button_restart);
        mPreviewAttachmentHolder = view.findViewById(R.id.preview_attachment_holder);
        mPreviewAttachment = view.findViewById(R.id.preview_attachment);
        // Deck views
        mDeckAssetListAdapter = new DeckAssetListAdapter(activityContext);
        mListRecyclerView = view.findViewById(R.id.recycler_view);
        // Anonymous subclass with an initializer block, used to set the first-child top divider
        // inline.
        mListRecyclerView.addItemDecoration(new RecyclerViewListDivider(activityContext) {{
            setFirstChildHasTopDivider(true);
        }});
        mListRecyclerView.setAdapter(mDeckAssetListAdapter);
        // Rating
        mRatingHolder = view.findViewById(R.id.rating);
        // Votes are saved through the host, so the rating controls are shown only when a host
        // exists.
        mRatingHolder.setVisibility(mAssetDescriptionHostNotifications != null ? View.VISIBLE : View.GONE);
        mUpvote = view.findViewById(R.id.upvote);
        mDownvote = view.findViewById(R.id.downvote);
        // Content source
        mContentSourceHolder = view.findViewById(R.id.content_source_holder);
        mContentSourceImage = view.findViewById(R.id.content_source_image);
        mContentSourceName = view.findViewById(R.id.content_source_name);
        // Asset views
        mAssetViewHolder = view.findViewById(R.id.asset_view_holder);
        mAssetViews = view.findViewById(R.id.asset_views);
    }

    /**
     * Non-Rateable assets pass a null rating to RatingHelper, which draws the up/down state from
     * that value.
     */
    @Override
    public void ratingUpdated() {
        Debug.v();
        if (mAssetDescriptionHostNotifications != null) {
            AssetDescription assetDescription = mAssetDescriptionHostNotifications.getCurrentAsset();
            Integer rating = assetDescription instanceof Rateable ? ((Rateable) assetDescription).getRatingState().getRating() : null;
            RatingHelper.updateUpDownRatingUI(mUpvote, mDownvote, rating);
        }
    }

    /**
     * Redraws everything for the current asset. Each type branch sets visibility explicitly for
     * every view it shares with the other branch, because a view reused after a deck would
     * otherwise keep that deck's state.
     */
    public void updateViews() {
        Debug.v();
        // Obtain asset description
        AssetDescription assetDescription = getCurrentAsset();
        Debug.v("assetDescription: %s", assetDescription);
        // Returns without touching views when there is no context or no asset, so earlier content
        // stays on screen.
        if (activityContext == null || assetDescription == null) {
            return;
        }
        // Determine what difficulty review type to display
        String reviewType = null;
        // Determine which state to use
        switch (assetDescription.getType()) {
            // Attachments are split by content type. The video and audio branches differ only in
            // icon and content description, and only those two set a difficulty label.
            case "Attachment":
                AttachmentAsset attachmentAsset = (AttachmentAsset) assetDescription;
                // Video: shows icon and duration, and hides the hero image, series buttons and
                // preview.
                if (MediaHelper.isMediaTypeVideo(attachmentAsset.getContentContentType())) {
                    Debug.v("video");
                    // Update icon
                    mIconView.setVisibility(View.VISIBLE);
                    mIconView.setImageResource(R.drawable.ic_asset_description_video);
                    mIconView.setContentDescription("video");
                    // Update duration
                    setupTextView(mMetaData, Utils.getAttachmentDurationString(attachmentAsset.getDuration()));
                    // Hide hero preview
                    mHeroPreviewAttachment.setVisibility(View.GONE);
                    // Hide open button
                    mButtonOpen.setVisibility(View.GONE);
                    mButtonRestart.setVisibility(View.GONE);
                    // Hide preview attachment holder
                    mPreviewAttachmentHolder.setVisibility(View.GONE);
                    // Use lower bound review type
                    reviewType = attachmentAsset.getDifficultyLowerBoundLabel();
                } else if (MediaHelper.isMediaTypeAudio(attachmentAsset.getContentContentType())) {
                    Debug.v("audio");
                    // Update icon
                    mIconView.setVisibility(View.VISIBLE);
                    mIconView.setImageResource(R.drawable.ic_asset_description_audio);
                    mIconView.setContentDescription("audio");
                    // Update duration
                    setupTextView(mMetaData, Utils.getAttachmentDurationString(attachmentAsset.getDuration()));
                    // Hide hero preview
                    mHeroPreviewAttachment.setVisibility(View.GONE);
                    // Hide open button
                    mButtonOpen.setVisibility(View.GONE);
                    mButtonRestart.setVisibility(View.GONE);
                    // Hide preview attachment holder
                    mPreviewAttachmentHolder.setVisibility(View.GONE);
                    // Use lower bound review type
                    reviewType = attachmentAsset.getDifficultyLowerBoundLabel();
                } else if (MediaHelper.isMediaTypeImage(attachmentAsset.getContentContentType())) {
                    // Image: no difficulty label is set, so reviewType stays null and the
                    // difficulty text and dot spacer are hidden below.
                    Debug.v("image");
                    // Hide icon and meta data
                    mIconView.setVisibility(View.GONE);
                    setupTextView(mMetaData, null);
                    // Hide hero preview
                    mHeroPreviewAttachment.setVisibility(View.GONE);
                    // Hide open button
                    mButtonOpen.setVisibility(View.GONE);
                    mButtonRestart.setVisibility(View.GONE);
                    // Update preview attachment holder
                    if (!TextUtils.isEmpty(attachmentAsset.getDisplayAttachmentUrl())) {
                        mPreviewAttachmentHolder.setVisibility(View.VISIBLE);
                        mPreviewAttachmentHolder.setOnClickListener(v -> {
                            Debug.v("Opening image");
                            Utils.openAttachment(activityContext, attachmentAsset, true);
                        });
                        // Clears the previous image first so it does not show while Glide loads
                        // the new URL.
                        mPreviewAttachment.setImageResource(0);
                        Glide.with(activityContext)
                                .load(attachmentAsset.getDisplayAttachmentUrl())
                                .into(mPreviewAttachment);
                    } else {
                        mPreviewAttachmentHolder.setVisibility(View.GONE);
                    }
                } else {
                    // Update views
                    mIconView.setVisibility(View.GONE);
                    // Unknown content types also clear the icon image and its description, not
                    // just its visibility.
                    mIconView.setImageResource(0);
                    mIconView.setContentDescription(null);
                    // Hide hero preview
                    mHeroPreviewAttachment.setVisibility(View.GONE);
                    // Hide open button
                    mButtonOpen.setVisibility(View.GONE);
                    mButtonRestart.setVisibility(View.GONE);
                    // Hide preview attachment holder
                    mPreviewAttachmentHolder.setVisibility(View.GONE);
                }
                // Update display title
                setupTextView(mDisplayTitle, assetDescription.getDisplayTitle());
                // Hide nested deck list and restore rating UI
                mListRecyclerView.setVisibility(View.GONE);
                // Restores the rating holder that the deck branch hides, so switching from a deck
                // back to an attachment shows it again.
                mRatingHolder.setVisibility(mAssetDescriptionHostNotifications != null ? View.VISIBLE : View.GONE);
                // Update todo list item state (while shown: the host's update comes in its
                // onResume, before this fragment resumes)
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    TodoListHelper.updateTodoListItemStatesForTodoItemType(
                            activityContext,
                            "view_asset",
                            "attachment",
                            attachmentAsset.getId()
                    );
                }
                break;
            // Decks use the hero image, series buttons and nested card list instead of the title,
            // icon and preview used for attachments.
            case "Deck":
                Debug.v("deck");
                DeckAsset deckAsset = (DeckAsset) assetDescription;
                // Hide display title
                setupTextView(mDisplayTitle, null);
                // Hide icon and meta data
                mIconView.setVisibility(View.GONE);
                setupTextView(mMetaData, null);
                // Update hero preview
                if (!TextUtils.isEmpty(deckAsset.getIconUrl())) {
                    mHeroPreviewAttachment.setVisibility(View.VISIBLE);
                    // Cleared before loading so a previous deck's icon does not linger.
                    mHeroPreviewAttachment.setImageResource(0);
                    Glide.with(activityContext)
                            .load(deckAsset.getIconUrl())
                            .into(mHeroPreviewAttachment);
                } else {
                    mHeroPreviewAttachment.setVisibility(View.GONE);
                }
                // Series state buttons
                setupSeriesStateButtons(deckAsset);
                // Preview attachment holder
                mPreviewAttachmentHolder.setVisibility(View.GONE);
                // Nested list of deck assets
                mListRecyclerView.setVisibility(View.VISIBLE);
                // Hands the deck to the nested list adapter, which renders its contents.
                mDeckAssetListAdapter.setDeckAsset(deckAsset);
                // Hide rating UI
                mRatingHolder.setVisibility(View.GONE);
                // Update todo list item state (while shown: the host's update comes in its
                // onResume, before this fragment resumes)
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    TodoListHelper.updateTodoListItemStatesForTodoItemType(
                            activityContext,
                            "view_asset",
                            "deck",
                            deckAsset.getId()
                    );
                }
                break;
        }
        // Update review type
        setupTextView(mDifficulty, reviewType);
        // The dot spacer follows the difficulty text, so it is never shown without a label next to
        // it.
        mDotSpacer.setVisibility(TextUtils.isEmpty(reviewType) ? View.GONE : View.VISIBLE);
        // Update display description
        setupTextView(mDisplayDescription, assetDescription.getDisplayDescription());
        // Handle tap for up/down vote
        View.OnClickListener onClickListener = v -> {
            // Passes the tapped view's current selected state and whether it is the upvote; the
            // host decides the new rating and later calls ratingUpdated.
            Debug.v();
            if (mAssetDescriptionHostNotifications != null) {
                // Save rating
                mAssetDescriptionHostNotifications.saveRating(v.isSelected(), v.getId() == mUpvote.getId());
            }
        };
        // Listeners are set on every render, replacing any set for the previous asset.
        mUpvote.setOnClickListener(onClickListener);
        mDownvote.setOnClickListener(onClickListener);
        // Handle rating state for up/down vote views
        ratingUpdated();
        // Handle content source
        contentSourceUpdated();
        // Handle updated at and asset views
        assetViewsUpdated();
    }

    /**
     * A null source hides the holder. Otherwise, tapping it builds a navigation item of type
     * internal_content_source with the source's name and id and swaps it in; this casts
     * activityContext to Activity.
     */
    public void contentSourceUpdated(ContentSourceAsset contentSourceAsset) {
        if (contentSourceAsset != null) {
            mContentSourceHolder.setVisibility(View.VISIBLE);
            mContentSourceHolder.setOnClickListener(v -> {
                Debug.v();
                NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                navigationItemAsset.setName(contentSourceAsset.getName());
                navigationItemAsset.setNavigationDestination("internal_content_source");
                navigationItemAsset.setResourceId(contentSourceAsset.getId());
                FragmentFactory.setFragment((Activity) activityContext, navigationItemAsset);
            });
            mContentSourceName.setText(contentSourceAsset.getName());
            // Cleared first so that, when the source has no preview URL, no previous source's
            // image is left showing.
            mContentSourceImage.setImageResource(0);
            String previewAttachmentUrl = contentSourceAsset.getPreviewAttachmentUrl();
            if (!TextUtils.isEmpty(previewAttachmentUrl)) {
                Glide.with(activityContext)
                        .load(previewAttachmentUrl)
                        .into(mContentSourceImage);
            }
        } else {
            mContentSourceHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Three outcomes: views plus age when views are over 0, age only when there are no views but
     * createdAt is positive, or hidden. createdAt is in seconds and is multiplied by 1000 to get
     * milliseconds; for example, 1,700,000,000 s becomes 1,700,000,000,000 ms.
     */
    public void assetViewsUpdated(@NonNull AssetDescription assetDescription, AssetViewAsset assetViews) {
        if (assetViews != null && assetViews.total_views > 0) {
            Debug.v("Displaying updated at and asset views");
            mAssetViewHolder.setVisibility(View.VISIBLE);
            final String totalViewsString;
            // Exactly one view takes the singular string; larger counts go through
            // formatLongWithSuffix.
            if (assetViews.total_views == 1) {
                totalViewsString = activityContext.getString(R.string.asset_description_1_view);
            } else {
                totalViewsString = activityContext.getString(R.string.asset_description_x_views, Utils.formatLongWithSuffix(assetViews.total_views));
            }
            // A createdAt of 0 or less means no date, so only the view count is shown.
            if (assetDescription.getCreatedAt() > 0) {
                final String timeAgoString = getTimeAgoString(activityContext, assetDescription.getCreatedAt() * DateUtils.SECOND_IN_MILLIS, System.currentTimeMillis());
                mAssetViews.setText(activityContext.getString(R.string.asset_description_x_ago_x_views, timeAgoString, totalViewsString));
            } else {
                mAssetViews.setText(totalViewsString);
            }
        } else if (assetDescription.getCreatedAt() > 0) {
            Debug.v("Displaying updated at only");
            mAssetViewHolder.setVisibility(View.VISIBLE);
            final String timeAgoString = getTimeAgoString(activityContext, assetDescription.getCreatedAt() * DateUtils.SECOND_IN_MILLIS, System.currentTimeMillis());
            mAssetViews.setText(timeAgoString);
        } else {
            mAssetViewHolder.setVisibility(View.GONE);
        }
    }

}
