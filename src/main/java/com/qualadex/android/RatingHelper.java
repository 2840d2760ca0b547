/*
 * Stores a user's rating of a Rateable locally and reports it to analytics, and maps up/down
 * rating values to and from the selected state of two views. saveFiveStarRating and
 * saveUpDownRating both pass to saveRating, each with its own rating type string and "rated"
 * analytics value. saveRating saves first, then builds the event name and properties from the
 * asset's concrete class. Up/down ratings use 1 for up, 0 for down and null for none;
 * getNewUpDownRating produces these values and updateUpDownRatingUI reads them back.
 */
package com.qualadex.android;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.DiscussionAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.Rateable;
import com.qualadex.android.model.TopicAsset;

import java.util.HashMap;

public class RatingHelper {

    /**
     * Clicking the view that is already selected clears the rating, so an upvote clicked twice
     * gives null. Clicking an unselected view gives 1 for up or 0 for down, which also switches
     * away from the other vote.
     */
    public static Integer getNewUpDownRating(boolean clickedSelectedView, boolean isUpvote) {
        if (clickedSelectedView) {
            // Turn off.
            return null;
        } else {
            // Turn on.
            return isUpvote ? 1 : 0;
        }
    }

    public static void saveFiveStarRating(@NonNull Context context, @NonNull Rateable rateable,
                                          @NonNull Integer newRating, int categoryId,
                                          String categoryName) {
        // The star count doubles as the "rated" analytics value, so a rating of 4 is reported as
        // "4".
        saveRating(context, rateable, "fivestar", newRating, categoryId, categoryName,
                String.valueOf(newRating));
    }

    private static void saveRating(@NonNull Context context, @NonNull Rateable rateable,
                                   String ratingType, @Nullable Integer newRating, int categoryId,
                                   String categoryName, String ratedProperty) {
        // A null newRating means the rating is removed; it is saved that way and selects the
        // "removed" event below.
        Debug.v("Save rating %s to rateable id %d", newRating, rateable.getId());

        // Save locally.
        AssetHelper.saveRatingState(context, rateable, ratingType, newRating);

        // Analytics.
        int eventId = newRating != null ? R.string.event_rated_asset : R.string.event_removed_asset_rating;
        // These stay null for a Rateable that matches none of the classes below, and are then
        // reported as null values.
        String sourceType = null;
        String sourceTitle = null;
        var properties = new HashMap<String, String>();

        if (rateable instanceof AttachmentAsset) {
            AttachmentAsset attachmentAsset = (AttachmentAsset) rateable;
            sourceType = MediaHelper.getMediaTypeText(context, attachmentAsset.getContentContentType());
            sourceTitle = attachmentAsset.getDisplayTitle();
        } else if (rateable instanceof DiscussionAsset) {
            DiscussionAsset discussionAsset = (DiscussionAsset) rateable;
            sourceType = "V3Flashcard";
            // A discussion is titled by the question of the flashcard it belongs to, found by its
            // resource id; a flashcard that cannot be loaded gives a null title.
            FlashcardAsset parentFlashcard = AssetHelper.loadFlashcard(context, null, discussionAsset.getResourceId(),
                    0, true, false);
            sourceTitle = parentFlashcard != null ? parentFlashcard.getQuestion() : null;

            // Discussions replace the generic asset event with discussion-specific ones and add
            // their own and their parent's ids.
            eventId = newRating != null ? R.string.event_rated_discussion_comment : R.string.event_removed_discussion_rating;
            properties.put(context.getString(R.string.property_discussion_id), String.valueOf(rateable.getId()));
            properties.put(context.getString(R.string.property_parent_discussion_id), String.valueOf(discussionAsset.getParentId()));
        } else if (rateable instanceof FlashcardAsset) {
            FlashcardAsset flashcardAsset = (FlashcardAsset) rateable;
            sourceType = "V3Flashcard";
            sourceTitle = flashcardAsset.getQuestion();
        } else if (rateable instanceof TopicAsset) {
            TopicAsset topicAsset = (TopicAsset) rateable;
            sourceType = "Topic";
            sourceTitle = topicAsset.getTitle();
        }

        // Add rating specific analytics properties.
        properties.put(context.getString(R.string.property_asset_id), String.valueOf(rateable.getId()));
        // A category id of 0 is reported as a null value, not as "0".
        properties.put(context.getString(R.string.property_category_id), categoryId != 0 ? String.valueOf(categoryId) : null);
        properties.put(context.getString(R.string.property_category_name), categoryName);
        properties.put(context.getString(R.string.property_rated), ratedProperty);
        properties.put(context.getString(R.string.property_asset_title), sourceTitle);
        properties.put(context.getString(R.string.property_asset_type), sourceType);

        // Invoke event tracking task.
        Analytics.trackEvent(context, context.getString(eventId), properties);
    }

    /**
     * The "rated" value comes only from isUpvote, so removing a downvote (newRating null, isUpvote
     * false) still reports the downvote label.
     */
    public static void saveUpDownRating(@NonNull Context context, @NonNull Rateable rateable,
                                        @Nullable Integer newRating, boolean isUpvote,
                                        int categoryTypeId, String categoryTypeName) {
        String ratedProperty = isUpvote ? context.getString(R.string.value_upvote) : context.getString(R.string.value_downvote);
        saveRating(context, rateable, "updown", newRating, categoryTypeId, categoryTypeName,
                ratedProperty);
    }

    /**
     * The null checks must come first, because comparing a null Integer with an int would throw on
     * unboxing; null leaves both views unselected.
     */
    public static void updateUpDownRatingUI(@NonNull View upVote, @NonNull View downVote, @Nullable Integer rating) {
        upVote.setSelected(rating != null && rating == 1);
        downVote.setSelected(rating != null && rating == 0);
    }
}
