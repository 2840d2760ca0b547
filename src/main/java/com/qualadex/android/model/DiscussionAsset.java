/*
 * Models a discussion comment that Gson maps to and from JSON through its @Expose fields and that
 * Android passes between components as a Parcelable. The exposed server fields travel in both
 * forms. The local view state (highlight, expand and top-level flags, rating state, replies and
 * the flashcard) is kept out of both. Rating state is reached through the Rateable accessors,
 * toString doubles as the JSON body, and equals and hashCode weigh the server fields together with
 * most of the local state.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;

import java.util.ArrayList;
import java.util.Objects;

@Api(
        path = "discussions",
        params = "all=true"
)
public class DiscussionAsset extends Asset implements Rateable {
    @Expose
    private int id;
    @Expose
    private int user_id;
    @Expose
    private boolean hlt_user;
    @Expose
    private int resource_id;
    @Expose
    private String resource_type;
    @Expose
    private String message;
    @Expose
    private String path;
    /**
     * Boxed so it can hold null; the parcel code keeps that null by writing it as a Serializable
     * instead of an int.
     */
    @Expose
    private Integer parent_id;
    @Expose
    private int vote_count;
    @Expose
    private int sort_order;
    @Expose
    private String user_first_name;
    @Expose
    private String user_last_name;
    @Expose
    private boolean following;
    @Expose
    private long created_at;
    @Expose
    private long updated_at;
    @Expose
    private String avatar_thumb_url;

    private boolean isHighlighted;
    public boolean isExpanded;
    public boolean isTopLevel;

    /**
     * Kept non-null: it is initialized here, and equals calls ratingState.equals without a null
     * check, so setRatingState must never be given null.
     */
    @NonNull
    private RatingState ratingState = new RatingState();

    /**
     * Child comments held only locally; equals compares these lists element by element, so two
     * comments with equal fields but different reply trees are unequal.
     */
    public ArrayList<DiscussionAsset> replies = new ArrayList<>();

    /**
     * The flashcard the discussion is about, handed on to the reply screen; local only, like the
     * state above.
     */
    public FlashcardAsset flashcardAsset;

    /**
     * Android looks this object up by the name CREATOR and rebuilds each instance through the
     * private Parcel constructor.
     */
    public static final Parcelable.Creator<DiscussionAsset> CREATOR = new Parcelable.Creator<DiscussionAsset>() {
        @Override
        public DiscussionAsset createFromParcel(Parcel in) {
            return new DiscussionAsset(in);
        }

        @Override
        public DiscussionAsset[] newArray(int size) {
            return new DiscussionAsset[size];
        }
    };

    public DiscussionAsset() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding, removing or
     * reordering a field in one method must be mirrored in the other, or every later value is read
     * from the wrong slot. Field initializers still run, so a restored comment has an empty
     * replies list, a fresh RatingState, false view flags and a null flashcardAsset.
     */
    private DiscussionAsset(Parcel in) {
        id = in.readInt();
        user_id = in.readInt();
        // Booleans travel as ints, with 1 for true and 0 for false, matching the writer.
        hlt_user = in.readInt() == 1;
        resource_id = in.readInt();
        resource_type = in.readString();
        message = in.readString();
        path = in.readString();
        // Read as a Serializable rather than an int so that a null parent id survives the round
        // trip.
        parent_id = (Integer) in.readSerializable();
        vote_count = in.readInt();
        sort_order = in.readInt();
        user_first_name = in.readString();
        user_last_name = in.readString();
        following = in.readInt() == 1;
        created_at = in.readLong();
        updated_at = in.readLong();
        avatar_thumb_url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(user_id);
        dest.writeInt(hlt_user ? 1 : 0);
        dest.writeInt(resource_id);
        dest.writeString(resource_type);
        dest.writeString(message);
        dest.writeString(path);
        dest.writeSerializable(parent_id);
        dest.writeInt(vote_count);
        dest.writeInt(sort_order);
        dest.writeString(user_first_name);
        dest.writeString(user_last_name);
        dest.writeInt(following ? 1 : 0);
        dest.writeLong(created_at);
        dest.writeLong(updated_at);
        dest.writeString(avatar_thumb_url);
    }

    @Override
    public int getId() {
        return id;
    }

    public boolean isHLTUser() {
        return hlt_user;
    }

    public int getUserId() {
        return user_id;
    }

    public String getUserFirstName() {
        return user_first_name;
    }

    public String getUserLastName() {
        return user_last_name;
    }

    /**
     * Builds the first name plus the first letter of the last name, with a space only when both
     * are present. For example, "Ada" and "Lovelace" give "Ada L", a missing first name gives "L",
     * and two empty names give an empty string.
     */
    public String getDisplayName() {
        StringBuilder sb = new StringBuilder();

        boolean hasFirstName = !TextUtils.isEmpty(getUserFirstName());
        boolean hasLastName = !TextUtils.isEmpty(getUserLastName());

        if (hasFirstName) {
            sb.append(getUserFirstName());
        }

        if (hasFirstName && hasLastName) {
            sb.append(" ");
        }

        if (hasLastName) {
            // Reached only when the last name is non-empty, so charAt(0) cannot go out of range.
            sb.append(getUserLastName().charAt(0));
        }

        return sb.toString();
    }

    public String getMessage() {
        return message;
    }

    public long getCreatedAt() {
        return created_at;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    public int getVoteCount() {
        return vote_count;
    }

    public boolean isFollowing() {
        return following;
    }

    public String getPath() {
        return path;
    }

    public Integer getParentId() {
        return parent_id;
    }

    public int getResourceId() {
        return resource_id;
    }

    public String getResourceType() {
        return resource_type;
    }

    public int getSortOrder() {
        return sort_order;
    }

    public String getAvatarThumbUrl() {
        return avatar_thumb_url;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    @NonNull
    @Override
    public RatingState getRatingState() {
        return ratingState;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setHLTUser(boolean hltUser) {
        this.hlt_user = hltUser;
    }

    public void setUserId(int userId) {
        this.user_id = userId;
    }

    public void setUserFirstName(String firstName) {
        this.user_first_name = firstName;
    }

    public void setUserLastName(String lastName) {
        this.user_last_name = lastName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCreatedAt(long createdAt) {
        this.created_at = createdAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updated_at = updatedAt;
    }

    public void setVoteCount(int voteCount) {
        this.vote_count = voteCount;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setParentId(Integer parentId) {
        this.parent_id = parentId;
    }

    public void setResourceId(int resourceId) {
        this.resource_id = resourceId;
    }

    public void setResourceType(String resourceType) {
        this.resource_type = resourceType;
    }

    public void setSortOrder(int sortOrder) {
        this.sort_order = sortOrder;
    }

    public void setAvatarThumbUrl(String avatarThumbUrl) {
        this.avatar_thumb_url = avatarThumbUrl;
    }

    public void setHighlighted(boolean highlighted) {
        isHighlighted = highlighted;
    }

    @Override
    public void setRatingState(@NonNull RatingState ratingState) {
        this.ratingState = ratingState;
    }

    /**
     * Fixed type name that the Rateable interface reports for every discussion.
     */
    @Override
    public String getRateableType() {
        return "Discussion";
    }

    /**
     * The JSON of the exposed fields: the request body that posts or edits a comment.
     */
    @NonNull
    @Override
    public String toString() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a DiscussionAsset.
     * Compares every exposed field plus the highlight, expand and top-level flags, the rating
     * state and the replies, but not flashcardAsset. Toggling a view flag therefore changes
     * equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DiscussionAsset that = (DiscussionAsset) o;
        return id == that.id &&
                user_id == that.user_id &&
                hlt_user == that.hlt_user &&
                resource_id == that.resource_id &&
                vote_count == that.vote_count &&
                sort_order == that.sort_order &&
                created_at == that.created_at &&
                updated_at == that.updated_at &&
                isTopLevel == that.isTopLevel &&
                isExpanded == that.isExpanded &&
                following == that.following &&
                isHighlighted == that.isHighlighted &&
                Objects.equals(resource_type, that.resource_type) &&
                Objects.equals(message, that.message) &&
                Objects.equals(path, that.path) &&
                Objects.equals(parent_id, that.parent_id) &&
                Objects.equals(user_first_name, that.user_first_name) &&
                Objects.equals(user_last_name, that.user_last_name) &&
                ratingState.equals(that.ratingState) &&
                Objects.equals(replies, that.replies) &&
                Objects.equals(avatar_thumb_url, that.avatar_thumb_url);
    }

    /**
     * Hashes the same fields that equals compares, so equal objects get equal hashes. Because this
     * includes mutable view flags and replies, changing them after the object is placed in a
     * hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, user_id, hlt_user, resource_id, resource_type, message, path, parent_id, vote_count, sort_order, user_first_name, user_last_name, created_at, updated_at, ratingState, replies, isTopLevel, isExpanded, following, isHighlighted, avatar_thumb_url);
    }
}
