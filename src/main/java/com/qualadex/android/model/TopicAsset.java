/*
 * Models a topic that is read from local SQLite cursors, passed between Android components as a
 * Parcel, and written back through ContentProvider operation lists. The static methods build
 * column lists (projections) for different queries. Each list embeds correlated subqueries keyed
 * on the active user and the current time. The cursor constructor then reads back whichever of
 * those columns are present, so the projection a query uses decides which fields get filled. Sync
 * writes pair getContentValues with a full replace of the topic's tag links, writeToParcel and the
 * Parcel constructor must keep one field order, and equals and hashCode must cover the same
 * fields.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.qualadex.android.UserHelper;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

@Api(path = "topics")
@AssetType(type = "Topic")
public class TopicAsset extends BaseAsset implements AssetAssociable, Taggable, Rateable, AssetDescription {

    /**
     * These are column aliases that the projections write and the cursor constructor reads back.
     * The constructor always reads them without the topics_ prefix, even when fullyQualifiedNames
     * is true, so renaming one side breaks the other.
     */
    public static final String ROOT_ID = "root_id";
    public static final String ROOT_TITLE = "root_title";
    public static final String CATEGORY_ID = "category_id";
    public static final String STATUS = "status";

    /**
     * Projection for topics reached through asset associations. The association columns are
     * aliased with an asset_association_ prefix so the cursor constructor fills the association
     * getters. display_attachment_url is a scalar subquery that gives NULL when no attachment row
     * matches. Every name here is unprefixed, so read these rows with fullyQualifiedNames false.
     */
    public static final String[] PROJECTION_ASSET_ASSOCIATION = {
            DatabaseContractHelper.formatQueryDistinctParameter("topics.id"),
            "topics.title",
            "topics.content",
            "topics.topic_type",
            "topics.display_title",
            "asset_associations.button_text AS asset_association_button_text",
            "asset_associations.sort_order AS asset_association_order",
            "asset_associations.asset_a_context AS asset_association_asset_a_context",
            "asset_associations.display_type AS asset_association_display_type",
            "(SELECT small_preserved_ratio_url FROM attachments AS a WHERE topics.display_attachment_id=a.id) display_attachment_url",
    };

    /**
     * Builds the card projection. Every topic column is aliased with a topics_ prefix, so a
     * TopicAsset built with fullyQualifiedNames true can read them even next to other tables'
     * columns. The bookmark column keeps the unprefixed topic_bookmark_deleted alias, which the
     * constructor looks up as is.
     */
    public static String[] getCardsProjection(@NonNull final Context context) {
        String topicsId = "topics.id AS topics_id";
        String topicsTopicType = "topics.topic_type AS topics_topic_type";
        String topicsDisplayTitle = "topics.display_title AS topics_display_title";
        String topicsDisplayDescription = "topics.display_description AS topics_display_description";
        String topicsContent = "topics.content AS topics_content";
        String topicsContentSourceId = "topics.content_source_id AS topics_content_source_id";
        String topicsDisplayAttachmentUrl = "(SELECT small_preserved_ratio_url FROM attachments AS a WHERE topics.display_attachment_id=a.id) topics_display_attachment_url";
        String topicsDifficultyLowerBoundLabel = "(SELECT label FROM difficulty_levels WHERE topics.difficulty_lower_bound=difficulty_levels.difficulty_level) topics_difficulty_lower_bound_label";
        // The user id is spliced into the SQL text, so the projection belongs to whoever is active
        // when it is built and has to be rebuilt after the active user changes.
        final String activeUserId = String.valueOf(UserHelper.getActiveUser(context));

        // Content source is visible when public or when the active user is a previewer
        String contentSourceVisible = "(content_sources.visibility IS 1 OR (SELECT previewer FROM user WHERE user.id=" + activeUserId + ") IS 1)";

        // Both content-source subqueries repeat the same visibility test. A source that is neither
        // public nor open to a previewer therefore yields a NULL name and a NULL preview URL,
        // while topics_content_source_id is still returned.
        String topicsContentSourceName = "(SELECT name FROM content_sources WHERE topics.content_source_id=content_sources.id AND " +
                contentSourceVisible + ") topics_content_source_name";

        String topicsContentSourcePreviewUrl = "(SELECT small_preserved_ratio_url FROM content_sources" +
                " LEFT OUTER JOIN attachments AS a ON content_sources.preview_attachment_id=a.id" +
                " WHERE topics.content_source_id=content_sources.id AND " +
                contentSourceVisible + ") topics_content_source_preview_url";

        // Yields NULL when the active user has no bookmark row for this topic, and otherwise that
        // row's deleted flag. The cursor constructor counts only a non-NULL 0 as bookmarked.
        String topicBookmarkDeleted = "(SELECT bookmarks.deleted FROM bookmarks" +
                " WHERE topics.id=bookmarks.bookmarkable_id" +
                " AND bookmarks.bookmarkable_type='Topic'" +
                " AND bookmarks.user_id=" + activeUserId + ") " + BOOKMARK_DELETED;

        return new String[]{
            topicsId,
            topicsTopicType,
            topicsDisplayTitle,
            topicsDisplayDescription,
            topicsContent,
            topicsContentSourceId,
            topicsDisplayAttachmentUrl,
            topicsDifficultyLowerBoundLabel,
            topicsContentSourceName,
            topicsContentSourcePreviewUrl,
            topicBookmarkDeleted
        };
    }

    /**
     * Splits a dotted path into its integer segments in order: 12.34.56 gives [12, 34, 56]. A null
     * path gives an empty list. A segment that is not an integer is skipped after its stack trace
     * is printed, so 12.x.56 gives [12, 56], and an empty string, which splits into one empty
     * piece, also gives an empty list.
     */
    public static ArrayList<Integer> getPathAsList(String path) {
        ArrayList<Integer> result = new ArrayList<>();

        if (null != path) {
            // The dot is escaped because split takes a regular expression, and a bare dot would
            // match every character.
            String[] pieces = path.split("\\.");
            for (String piece : pieces) {
                try {
                    int nextIndex = Integer.parseInt(piece);

                    result.add(nextIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Base projection for one topic: the stored topic columns, with topics.id passed through
     * formatQueryDistinctParameter, plus two 0/1 purchase flags aliased purchase_order_free and
     * purchase_order_premium_purchased.
     */
    public static String[] getProjection(@NonNull final Context context) {
        final String activeUserId = String.valueOf(UserHelper.getActiveUser(context));
        // The clock is read once here and frozen into both purchase subqueries. A receipt that
        // starts or expires after the projection is built is judged by this moment until the
        // projection is rebuilt.
        final String currentTimeInMs = String.valueOf(System.currentTimeMillis());

        return new String[]{
                DatabaseContractHelper.formatQueryDistinctParameter("topics.id"),
                "topics.parent_id",
                "topics.title",
                "topics.content",
                "topics.sort_order",
                "topics.path",
                "topics.topic_type",
                "topics.created_at",
                "topics.updated_at",
                "topics.content_source_id",
                "topics.display_attachment_id",
                "topics.display_title",
                "topics.display_description",
                "topics.difficulty_lower_bound",
                "topics.difficulty_upper_bound",
                getPurchasableInfoQuery(currentTimeInMs, activeUserId, true),
                getPurchasableInfoQuery(currentTimeInMs, activeUserId, false)
        };
    }

    /**
     * Projection for category lists. The topic id comes back as plain id, and the joined
     * categories.id and topic_states.status come back under CATEGORY_ID and STATUS. The query that
     * uses this projection has to join categories and topic_states for those column references to
     * resolve.
     */
    public static String[] getProjectionCategoryList(@NonNull final Context context) {
        final String activeUserId = String.valueOf(UserHelper.getActiveUser(context));
        final String currentTimeInMs = String.valueOf(System.currentTimeMillis());

        String id = DatabaseContractHelper.formatQueryDistinctParameter("topics.id AS id");
        String categoryId = "categories.id AS " + CATEGORY_ID;
        String topicStatus = "topic_states.status AS " + STATUS;
        String topicBookmarkDeleted = "(SELECT bookmarks.deleted FROM bookmarks" +
                " WHERE topics.id=bookmarks.bookmarkable_id" +
                " AND bookmarks.bookmarkable_type='Topic'" +
                " AND bookmarks.user_id=" + activeUserId + ")" + BOOKMARK_DELETED;

        return new String[]{
                id,
                "topics.title",
                "topics.topic_type",
                categoryId,
                topicStatus,
                topicBookmarkDeleted,
                getPurchasableInfoQuery(currentTimeInMs, activeUserId, true),
                getPurchasableInfoQuery(currentTimeInMs, activeUserId, false)
        };
    }

    /**
     * Projection for search results. The query that uses it must also join topics_root,
     * product_associations, categories and topic_states. ROOT_ID is the first path segment for a
     * child topic and the topic's own id for a top-level one.
     */
    public static String[] getProjectionFts(@NonNull final Context context) {
        final String activeUserId = String.valueOf(UserHelper.getActiveUser(context));
        final String currentTimeInMs = String.valueOf(System.currentTimeMillis());

        // In SQLite, SUBSTR start 0 sits one place before the first character, so a length equal
        // to INSTR's result keeps only the text before the first dot. For path 12.34.56, INSTR
        // gives 3 and SUBSTR returns 12. A child path with no dot gives an empty string.
        String rootId = "CASE WHEN topics.parent_id != 0 THEN SUBSTR(topics.path, 0, INSTR(topics.path, '.')) ELSE topics.id END" +
                " AS " + ROOT_ID;
        String topicBookmarkDeleted = "(SELECT bookmarks.deleted FROM bookmarks" +
                " WHERE topics.id=bookmarks.bookmarkable_id" +
                " AND bookmarks.bookmarkable_type='Topic'" +
                " AND bookmarks.user_id=" + activeUserId + ")" + BOOKMARK_DELETED;
        // formatQueryDistinctParameter is applied to the id column only, matching how
        // getProjection and PROJECTION_ASSET_ASSOCIATION open their lists.
        String topicsId = DatabaseContractHelper.formatQueryDistinctParameter("topics.id");
        return new String[]{
                topicsId,
                "topics.parent_id",
                "topics.title",
                "topics.topic_type",
                "topics.path",
                rootId,
                topicBookmarkDeleted,
                "topics_root.title AS " + TopicAsset.ROOT_TITLE,
                "product_associations.category_id",
                "product_associations.sort_order",
                "product_associations.visibility",
                "categories.category_type_id",
                "topic_states.status",
                getPurchasableInfoQuery(currentTimeInMs, activeUserId, true),
                getPurchasableInfoQuery(currentTimeInMs, activeUserId, false)
        };
    }

    /**
     * Extends getProjection with the topic state columns and then the bookmark column. The
     * resulting order is the base columns, status, mobile_created_at, then the bookmark flag. The
     * query must join topic_states, and the constructor reads the state time under the plain name
     * mobile_created_at.
     */
    public static String[] getProjectionWithState(@NonNull final Context context) {
        String[] projection = ArrayUtils.addAll(getProjection(context), "topic_states.status", "topic_states.mobile_created_at");

        final String activeUserId = String.valueOf(UserHelper.getActiveUser(context));
        String bookmarkDeleted = "(SELECT bookmarks.deleted FROM bookmarks" +
                " WHERE topics.id=bookmarks.bookmarkable_id" +
                " AND bookmarks.bookmarkable_type='Topic'" +
                " AND bookmarks.user_id=" + activeUserId + ")" + BOOKMARK_DELETED;
        // ArrayUtils.add and addAll return new arrays, so the array getProjection built is left
        // unchanged.
        return ArrayUtils.add(projection, bookmarkDeleted);
    }

    /**
     * Builds one aliased scalar column. It is 1 when the active user has a receipt, current at
     * currentTimeInMs, for an order of the requested kind (is_free 1 or 0) whose categories
     * include this topic or its root topic, and 0 otherwise. Example with now = 5000: a receipt
     * with starts_at 4000 and expires_at 0 counts, since 0 means no expiry; one with expires_at
     * 5000 does not, because the bound is strict.
     */
    private static String getPurchasableInfoQuery(@NonNull final String currentTimeInMs, @NonNull final String activeUserId, final boolean isAssetFree) {
        String columnName = isAssetFree ? "purchase_order_free" : "purchase_order_premium_purchased";
        String isFree = isAssetFree ? "1" : "0";

        // The root match compares asset_id with the path text before the first dot, the same
        // expression as ROOT_ID. A purchase that covers a root topic's category therefore also
        // sets the flag on topics whose path starts with that root.
        return "(SELECT EXISTS (SELECT 1 FROM purchase_receipts" +
                " LEFT OUTER JOIN purchase_orders" +
                " ON purchase_receipts.purchase_order_id" +
                "=purchase_orders.id" +
                " LEFT OUTER JOIN purchase_orders_categories" +
                " ON purchase_receipts.purchase_order_id" +
                "=purchase_orders_categories.purchase_order_id" +
                " LEFT OUTER JOIN product_associations" +
                " ON purchase_orders_categories.category_id" +
                "=product_associations.category_id" +
                " AND product_associations.asset_type='Topic'" +
                " WHERE (product_associations.asset_id=topics.id" +
                " OR product_associations.asset_id=SUBSTR(topics.path, 0, INSTR(topics.path, '.')))" +
                " AND (purchase_receipts.starts_at<=" + currentTimeInMs +
                " AND (purchase_receipts.expires_at=0" +
                " OR purchase_receipts.expires_at>" + currentTimeInMs + "))" +
                " AND (purchase_receipts.user_id=" + activeUserId + ")" +
                " AND (purchase_orders.is_free=" + isFree + ")))" +
                " " + columnName;
    }


    /**
     * These association and nested objects are attached after loading. None of them is read from a
     * cursor, written to the parcel, copied by the copy constructor or stored by getContentValues.
     */
    private AssetAssociable assetAssociablePrimary;
    private AssetViewAsset assetViewAsset;
    private ContentSourceAsset contentSourceAsset;
    /**
     * Starts as an empty list, but setAssetAssociables stores whatever it is given, null included.
     */
    private ArrayList<AssetAssociable> assetAssociables = new ArrayList<>();
    /**
     * UI expansion state. The copy constructor copies it and equals and hashCode both count it, so
     * toggling it changes equality; it is not parceled.
     */
    private boolean expanded = false;
    private String categoryName;
    /**
     * Null until setSubTopics is called. Because equals compares it, comparing two topics also
     * compares their child lists element by element.
     */
    private ArrayList<TopicAsset> subTopics;
    /**
     * Set only through its setter. It is carried through the parcel but is not read from any
     * cursor column.
     */
    private String subTopicPath;
    /**
     * Filled from the CATEGORY_ID alias; stays 0 when the projection lacks that alias.
     */
    private int categoryId;
    private String status;
    @Expose
    private int parent_id;
    @Expose
    private String title;
    @Expose
    private String content;
    /**
     * Stored in the sort_order column by both the cursor constructor and getContentValues.
     */
    @Expose
    private int order;
    @Expose
    private String path;
    @Expose
    private String topic_type;
    @Expose
    private int featured_attachment_id;
    @Expose
    private long created_at;
    @Expose
    private long updated_at;
    /**
     * Comes from the ROOT_ID alias built in getProjectionFts; stays 0 under other projections.
     */
    private int rootId;
    private String rootTitle;
    @Expose
    private int content_source_id;
    @Expose
    private int display_attachment_id;
    /**
     * These values are resolved by subqueries in the projections. They are only ever read from a
     * cursor and are never written back by getContentValues.
     */
    private String displayAttachmentUrl;
    private String difficultyLowerBoundLabel;
    private String contentSourceName;
    private String contentSourcePreviewUrl;
    @Expose
    private String display_title;
    @Expose
    private String display_description;
    @Expose
    private int difficulty_lower_bound;
    @Expose
    private int difficulty_upper_bound;
    /**
     * A null value means no tag links are inserted on sync. It is not parceled, not copied, and
     * not part of equals or hashCode.
     */
    @Expose
    private int[] tag_ids = null;
    /**
     * Association display values, filled only by PROJECTION_ASSET_ASSOCIATION's aliases; they are
     * not written to the topics row.
     */
    private String asset_association_button_text;
    private int asset_association_order;
    private String asset_association_asset_a_context;
    private String asset_association_display_type;
    private long topicStateMobileCreatedAt;
    /**
     * Alias shared by every bookmark subquery and by the constructor. As a compile-time constant,
     * it can be used by the static methods declared above it.
     */
    private static final String BOOKMARK_DELETED = "topic_bookmark_deleted";
    /**
     * True only when a bookmark row exists for the active user and its deleted flag is 0, unless
     * setBookmarked overrides it.
     */
    private boolean bookmarked;

    @NonNull
    private RatingState ratingState = new RatingState();

    public TopicAsset() {
        super();
    }

    /**
     * Copies id, parent, title, content, order, path, type, featured attachment, expansion,
     * category and status. Timestamps, display and difficulty fields, tags, associations, root and
     * bookmark state stay at their defaults in the copy.
     */
    public TopicAsset(@NonNull TopicAsset topicAsset) {
        super();

        this.id = topicAsset.id;
        this.parent_id = topicAsset.parent_id;
        this.title = topicAsset.title;
        this.content = topicAsset.content;
        this.order = topicAsset.order;
        this.path = topicAsset.path;
        this.topic_type = topicAsset.topic_type;
        this.featured_attachment_id = topicAsset.featured_attachment_id;
        this.expanded = topicAsset.expanded;
        this.categoryId = topicAsset.categoryId;
        this.status = topicAsset.status;
    }

    public TopicAsset(Cursor cursor) {
        this(cursor, false);
    }

    /**
     * The cursor must already sit on a row. Each field is set only when its column exists, so
     * fields outside the projection keep 0, null or false. With fullyQualifiedNames true, the
     * topic columns are looked up with a topics_ prefix to match getCardsProjection. The category,
     * status, root, association, state and bookmark columns are always looked up by their plain
     * names.
     */
    public TopicAsset(Cursor cursor, boolean fullyQualifiedNames) {
        super(cursor);

        String tableName = (fullyQualifiedNames) ? "topics_" : "";

        // Assigned after super(cursor) has run, so when the id column is present its value
        // replaces anything the superclass set, including under the prefixed name topics_id.
        int columnId = cursor.getColumnIndex(tableName + "id");
        if (columnId != -1) {
            this.id = cursor.getInt(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "parent_id");
        if (columnId != -1) {
            this.parent_id = cursor.getInt(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "title");
        if (columnId != -1) {
            this.title = cursor.getString(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "content");
        if (columnId != -1) {
            this.content = cursor.getString(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "sort_order");
        if (columnId != -1) {
            this.order = cursor.getInt(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "path");
        if (columnId != -1) {
            this.path = cursor.getString(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "topic_type");
        if (columnId != -1) {
            this.topic_type = cursor.getString(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "featured_attachment_id");
        if (columnId != -1) {
            this.featured_attachment_id = cursor.getInt(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "created_at");
        if (columnId != -1) {
            this.created_at = cursor.getLong(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "updated_at");
        if (columnId != -1) {
            this.updated_at = cursor.getLong(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "content_source_id");
        if (columnId != -1) {
            this.content_source_id = cursor.getInt(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "display_attachment_id");
        if (columnId != -1) {
            this.display_attachment_id = cursor.getInt(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "display_title");
        if (columnId != -1) {
            this.display_title = cursor.getString(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "display_description");
        if (columnId != -1) {
            this.display_description = cursor.getString(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "difficulty_lower_bound");
        if (columnId != -1) {
            this.difficulty_lower_bound = cursor.getInt(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "difficulty_upper_bound");
        if (columnId != -1) {
            this.difficulty_upper_bound = cursor.getInt(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "display_attachment_url");
        if (columnId != -1) {
            this.displayAttachmentUrl = cursor.getString(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "difficulty_lower_bound_label");
        if (columnId != -1) {
            this.difficultyLowerBoundLabel = cursor.getString(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "content_source_name");
        if (columnId != -1) {
            this.contentSourceName = cursor.getString(columnId);
        }
        columnId = cursor.getColumnIndex(tableName + "content_source_preview_url");
        if (columnId != -1) {
            this.contentSourcePreviewUrl = cursor.getString(columnId);
        }
        // Unprefixed on purpose: getProjectionCategoryList writes this alias without a table
        // prefix.
        columnId = cursor.getColumnIndex(CATEGORY_ID);
        if (columnId != -1) {
            this.categoryId = cursor.getInt(columnId);
        }
        columnId = cursor.getColumnIndex(STATUS);
        if (columnId != -1) {
            this.status = cursor.getString(columnId);
        }
        columnId = cursor.getColumnIndex(ROOT_ID);
        if (columnId != -1) {
            this.rootId = cursor.getInt(columnId);
        }
        columnId = cursor.getColumnIndex(ROOT_TITLE);
        if (columnId != -1) {
            this.rootTitle = cursor.getString(columnId);
        }
        columnId = cursor.getColumnIndex("asset_association_button_text");
        if (columnId != -1) {
            this.asset_association_button_text = cursor.getString(columnId);
        }
        columnId = cursor.getColumnIndex("asset_association_order");
        if (columnId != -1) {
            this.asset_association_order = cursor.getInt(columnId);
        }
        columnId = cursor.getColumnIndex("asset_association_asset_a_context");
        if (columnId != -1) {
            this.asset_association_asset_a_context = cursor.getString(columnId);
        }
        columnId = cursor.getColumnIndex("asset_association_display_type");
        if (columnId != -1) {
            this.asset_association_display_type = cursor.getString(columnId);
        }
        // Read from mobile_created_at, the topic_states column that getProjectionWithState adds.
        columnId = cursor.getColumnIndex("mobile_created_at");
        if (columnId != -1) {
            this.topicStateMobileCreatedAt = cursor.getLong(columnId);
        }
        columnId = cursor.getColumnIndex(BOOKMARK_DELETED);
        if (columnId != -1) {
            // Example: NULL (no bookmark row) gives false, 0 gives true, and 1 (a deleted
            // bookmark) gives false. The isNull check comes first because getInt on a NULL column
            // returns 0, which would otherwise read as bookmarked.
            this.bookmarked = !cursor.isNull(columnId) && cursor.getInt(columnId) == 0;
        }
    }

    /**
     * Reads the superclass part first, then the fields in exactly the order writeToParcel writes
     * them. Adding, removing or reordering a field on only one side shifts every later read. Tags,
     * bookmark, rating and association values are not in the parcel and come back at their
     * defaults.
     */
    public TopicAsset(Parcel in) {
        super(in);

        this.parent_id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.order = in.readInt();
        this.path = in.readString();
        this.topic_type = in.readString();
        this.featured_attachment_id = in.readInt();
        this.created_at = in.readLong();
        this.updated_at = in.readLong();
        this.categoryId = in.readInt();
        this.status = in.readString();
        this.rootId = in.readInt();
        this.rootTitle = in.readString();
        this.subTopicPath = in.readString();
        this.content_source_id = in.readInt();
        this.display_attachment_id = in.readInt();
        this.displayAttachmentUrl = in.readString();
        this.difficultyLowerBoundLabel = in.readString();
        this.contentSourceName = in.readString();
        this.contentSourcePreviewUrl = in.readString();
        this.display_title = in.readString();
        this.display_description = in.readString();
        this.difficulty_lower_bound = in.readInt();
        this.difficulty_upper_bound = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances and arrays
     * from a parcel.
     */
    public static final Parcelable.Creator<TopicAsset> CREATOR = new Parcelable.Creator<TopicAsset>() {

        @Override
        public TopicAsset createFromParcel(Parcel source) {
            return new TopicAsset(source);
        }

        @Override
        public TopicAsset[] newArray(int size) {
            return new TopicAsset[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the superclass part first, then each field in the order the Parcel constructor reads
     * them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(parent_id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(order);
        dest.writeString(path);
        dest.writeString(topic_type);
        dest.writeInt(featured_attachment_id);
        dest.writeLong(created_at);
        dest.writeLong(updated_at);
        dest.writeInt(categoryId);
        dest.writeString(status);
        dest.writeInt(rootId);
        dest.writeString(rootTitle);
        dest.writeString(subTopicPath);
        dest.writeInt(content_source_id);
        dest.writeInt(display_attachment_id);
        dest.writeString(displayAttachmentUrl);
        dest.writeString(difficultyLowerBoundLabel);
        dest.writeString(contentSourceName);
        dest.writeString(contentSourcePreviewUrl);
        dest.writeString(display_title);
        dest.writeString(display_description);
        dest.writeInt(difficulty_lower_bound);
        dest.writeInt(difficulty_upper_bound);
    }

    /**
     * Builds two deletes: the topic row matched by id, and every tag link whose asset_id is this
     * id and whose asset_type equals getType(). Both URIs pass through
     * setUriAsCalledFromSyncAdapter.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        ContentProviderOperation operation = ContentProviderOperation
                .newDelete(
                        DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri())
                ).withSelection(
                        "id=?", new String[]{
                                String.valueOf(id)
                        })
                .build();
        operations.add(operation);

        // The id is bound as a selection argument, while getType() is placed directly into the
        // selection text.
        operation = ContentProviderOperation
                .newDelete(
                        DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.TagsAssets.CONTENT_URI)
                ).withSelection(
                        "asset_id=? AND asset_type='" + getType() + "'", new String[]{
                                String.valueOf(id)
                        }
                ).build();
        operations.add(operation);

        return operations;
    }

    /**
     * Produces an insert for the topic row followed by a full replace of its tag links: every
     * existing link for this asset is deleted, then one row is inserted per tag id. Applied in
     * list order, a topic with tag_ids [3, 7] ends with exactly two links whatever it had before,
     * and one with null tag_ids ends with none.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // The row values come from getContentValues, so a column added there is inserted here as
        // well.
        ContentProviderOperation operation = ContentProviderOperation
                .newInsert(
                        DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri())
                )
                .withValues(
                        getContentValues()
                )
                .build();
        operations.add(operation);

        // The delete is queued before the link inserts; in the opposite order it would remove the
        // links just inserted.
        operation = ContentProviderOperation
                .newDelete(
                        DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.TagsAssets.CONTENT_URI)
                ).withSelection(
                        "asset_id=? AND asset_type='" + getType() + "'", new String[]{
                                String.valueOf(id)
                        }
                ).build();
        operations.add(operation);

        if (tag_ids != null) {
            for (int tagId : tag_ids) {
                // Besides the ids, each link stores the topic's display title and update time, so
                // the tag table keeps its own copy of these two values.
                ContentValues values = new ContentValues();
                values.put("tag_id", tagId);
                values.put("asset_id", id);
                values.put("asset_type", getType());
                values.put("asset_title", display_title);
                values.put("asset_last_updated_at", updated_at);

                operation = ContentProviderOperation
                        .newInsert(
                                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.TagsAssets.CONTENT_URI)
                        )
                        .withValues(
                                values
                        )
                        .build();
                operations.add(operation);
            }
        }

        return operations;
    }

    /**
     * Compares the superclass part and then the listed fields. These include UI and attached state
     * such as expanded, bookmarked, subTopics, ratingState and the association objects, so two
     * instances of the same topic row can be unequal. tag_ids is not compared. hashCode uses the
     * same field set and must change together with this method.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        TopicAsset that = (TopicAsset) o;
        return parent_id == that.parent_id &&
                order == that.order &&
                featured_attachment_id == that.featured_attachment_id &&
                created_at == that.created_at &&
                updated_at == that.updated_at &&
                content_source_id == that.content_source_id &&
                display_attachment_id == that.display_attachment_id &&
                difficulty_lower_bound == that.difficulty_lower_bound &&
                difficulty_upper_bound == that.difficulty_upper_bound &&
                expanded == that.expanded &&
                categoryId == that.categoryId &&
                rootId == that.rootId &&
                asset_association_order == that.asset_association_order &&
                topicStateMobileCreatedAt == that.topicStateMobileCreatedAt &&
                bookmarked == that.bookmarked &&
                Objects.equals(title, that.title) &&
                Objects.equals(content, that.content) &&
                Objects.equals(path, that.path) &&
                Objects.equals(topic_type, that.topic_type) &&
                Objects.equals(display_title, that.display_title) &&
                Objects.equals(display_description, that.display_description) &&
                Objects.equals(subTopics, that.subTopics) &&
                Objects.equals(categoryName, that.categoryName) &&
                Objects.equals(status, that.status) &&
                Objects.equals(rootTitle, that.rootTitle) &&
                Objects.equals(subTopicPath, that.subTopicPath) &&
                Objects.equals(asset_association_button_text, that.asset_association_button_text) &&
                Objects.equals(asset_association_asset_a_context, that.asset_association_asset_a_context) &&
                Objects.equals(asset_association_display_type, that.asset_association_display_type) &&
                Objects.equals(assetAssociables, that.assetAssociables) &&
                Objects.equals(assetAssociablePrimary, that.assetAssociablePrimary) &&
                Objects.equals(ratingState, that.ratingState) &&
                Objects.equals(displayAttachmentUrl, that.displayAttachmentUrl) &&
                Objects.equals(difficultyLowerBoundLabel, that.difficultyLowerBoundLabel) &&
                Objects.equals(contentSourceName, that.contentSourceName) &&
                Objects.equals(contentSourcePreviewUrl, that.contentSourcePreviewUrl) &&
                Objects.equals(assetViewAsset, that.assetViewAsset) &&
                Objects.equals(contentSourceAsset, that.contentSourceAsset);
    }

    public AssetAssociable getAssetAssociablePrimary() {
        return assetAssociablePrimary;
    }

    public ArrayList<AssetAssociable> getAssetAssociables() {
        return assetAssociables;
    }

    @Override
    public String getAssetAssociationAssetAContext() {
        return asset_association_asset_a_context;
    }

    @Override
    public String getAssetAssociationButtonText() {
        return asset_association_button_text;
    }

    @Override
    public String getAssetAssociationDisplayType() {
        return asset_association_display_type;
    }

    @Override
    public int getAssetAssociationOrder() {
        return asset_association_order;
    }

    /**
     * The association id is the asset's own id from the superclass getter.
     */
    @Override
    public int getAssetId() {
        return getId();
    }

    @Override
    public AssetViewAsset getAssetViewAsset() {
        return assetViewAsset;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getContent() {
        return content;
    }

    @Override
    public ContentSourceAsset getContentSourceAsset() {
        return contentSourceAsset;
    }

    @Override
    public int getContentSourceId() {
        return content_source_id;
    }

    @Override
    public String getContentSourceName() {
        return contentSourceName;
    }

    @Override
    public String getContentSourcePreviewUrl() {
        return contentSourcePreviewUrl;
    }

    /**
     * Adds the topic columns to the superclass values. Cursor-only values such as labels, URLs,
     * status and bookmark state are not stored. The names here must match those the cursor
     * constructor reads, or a write-then-read round trip loses the value.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();

        values.put("parent_id", parent_id);
        values.put("title", title);
        values.put("content", content);
        values.put("sort_order", order);
        values.put("path", path);
        values.put("topic_type", topic_type);
        values.put("featured_attachment_id", featured_attachment_id);
        values.put("created_at", created_at);
        values.put("updated_at", updated_at);
        values.put("content_source_id", content_source_id);
        values.put("display_attachment_id", display_attachment_id);
        values.put("display_title", display_title);
        values.put("display_description", display_description);
        values.put("difficulty_lower_bound", difficulty_lower_bound);
        values.put("difficulty_upper_bound", difficulty_upper_bound);

        return values;
    }

    @Override
    public long getCreatedAt() {
        return created_at;
    }

    /**
     * Both the insert and the delete operations target this URI for the topic row itself.
     */
    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Topics.CONTENT_URI;
    }

    @Override
    public int getDifficultyLowerBound() {
        return difficulty_lower_bound;
    }

    @Override
    public String getDifficultyLowerBoundLabel() {
        return difficultyLowerBoundLabel;
    }

    @Override
    public int getDifficultyUpperBound() {
        return difficulty_upper_bound;
    }

    @Override
    public int getDisplayAttachmentId() {
        return display_attachment_id;
    }

    @Override
    public String getDisplayAttachmentUrl() {
        return displayAttachmentUrl;
    }

    @Override
    public String getDisplayDescription() {
        return display_description;
    }

    @Override
    public String getDisplayTitle() {
        return display_title;
    }

    public int getFeaturedAttachmentId() {
        return featured_attachment_id;
    }

    public int getOrder() {
        return order;
    }

    public int getParentId() {
        return parent_id;
    }

    public String getPath() {
        return path;
    }

    /**
     * Fixed type string, the same literal the SQL uses as bookmarkable_type and product asset_type
     * for topics.
     */
    @Override
    public String getRateableType() {
        return "Topic";
    }

    @Override
    @NonNull
    public RatingState getRatingState() {
        return ratingState;
    }

    public int getRootId() {
        return rootId;
    }

    public String getRootTitle() {
        return rootTitle;
    }

    public String getStatus() {
        return status;
    }

    public String getSubTopicPath() {
        return subTopicPath;
    }

    public ArrayList<TopicAsset> getSubTopics() {
        return subTopics;
    }

    @Override
    public int[] getTagIds() {
        return tag_ids;
    }

    public String getTitle() {
        return title;
    }

    public long getTopicStateMobileCreatedAt() {
        return topicStateMobileCreatedAt;
    }

    public String getTopicType() {
        return topic_type;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    /**
     * Hashes the same fields equals compares, so equal instances hash alike. Changing any of them
     * while the instance is a HashSet element or HashMap key leaves it stored under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                super.hashCode(),
                parent_id,
                title,
                content,
                order,
                path,
                topic_type,
                featured_attachment_id,
                created_at,
                updated_at,
                content_source_id,
                display_attachment_id,
                display_title,
                display_description,
                difficulty_lower_bound,
                difficulty_upper_bound,
                subTopics,
                expanded,
                categoryId,
                categoryName,
                status,
                rootId,
                rootTitle,
                subTopicPath,
                asset_association_button_text,
                asset_association_order,
                asset_association_asset_a_context,
                asset_association_display_type,
                assetAssociables,
                assetAssociablePrimary,
                topicStateMobileCreatedAt,
                ratingState,
                bookmarked,
                displayAttachmentUrl,
                difficultyLowerBoundLabel,
                contentSourceName,
                contentSourcePreviewUrl,
                contentSourceAsset,
                assetViewAsset
        );
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    /**
     * Every topic reports itself as highlightable, whatever its type or state.
     */
    @Override
    public boolean isHighlightable() {
        return true;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setAssetAssociablePrimary(AssetAssociable assetAssociablePrimary) {
        this.assetAssociablePrimary = assetAssociablePrimary;
    }

    /**
     * Stores the list as given, so later changes to the caller's list show up here and in equals.
     */
    public void setAssetAssociables(ArrayList<AssetAssociable> assetAssociables) {
        this.assetAssociables = assetAssociables;
    }

    @Override
    public void setAssetAssociationButtonText(String button_text) {
        this.asset_association_button_text = button_text;
    }

    @Override
    public void setAssetAssociationOrder(int order) {
        this.asset_association_order = order;
    }

    @Override
    public void setAssetViewAsset(AssetViewAsset assetViewAsset) {
        this.assetViewAsset = assetViewAsset;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void setContentSourceAsset(ContentSourceAsset contentSourceAsset) {
        this.contentSourceAsset = contentSourceAsset;
    }

    @Override
    public void setContentSourceId(int contentSourceId) {
        this.content_source_id = contentSourceId;
    }

    @Override
    public void setContentSourceName(String contentSourceName) {
        this.contentSourceName = contentSourceName;
    }

    @Override
    public void setContentSourcePreviewUrl(String contentSourcePreviewUrl) {
        this.contentSourcePreviewUrl = contentSourcePreviewUrl;
    }

    @Override
    public void setCreatedAt(long created_at) {
        this.created_at = created_at;
    }

    @Override
    public void setDifficultyLowerBound(int difficulty_lower_bound) {
        this.difficulty_lower_bound = difficulty_lower_bound;
    }

    @Override
    public void setDifficultyLowerBoundLabel(String difficultyLowerBoundLabel) {
        this.difficultyLowerBoundLabel = difficultyLowerBoundLabel;
    }

    @Override
    public void setDifficultyUpperBound(int difficulty_upper_bound) {
        this.difficulty_upper_bound = difficulty_upper_bound;
    }

    @Override
    public void setDisplayAttachmentId(int attachment_id) {
        this.display_attachment_id = attachment_id;
    }

    @Override
    public void setDisplayAttachmentUrl(String displayAttachmentUrl) {
        this.displayAttachmentUrl = displayAttachmentUrl;
    }

    @Override
    public void setDisplayDescription(String display_description) {
        this.display_description = display_description;
    }

    @Override
    public void setDisplayTitle(String display_title) {
        this.display_title = display_title;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setFeaturedAttachmentId(int featured_attachment_id) {
        this.featured_attachment_id = featured_attachment_id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setParentId(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setRatingState(@NonNull RatingState ratingState) {
        this.ratingState = ratingState;
    }

    public void setRootId(int rootId) {
        this.rootId = rootId;
    }

    public void setRootTitle(String rootTitle) {
        this.rootTitle = rootTitle;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubTopicPath(String subTopicPath) {
        this.subTopicPath = subTopicPath;
    }

    /**
     * Keeps the caller's list rather than a copy, so later edits to that list change this topic's
     * equality and hash.
     */
    public void setSubTopics(ArrayList<TopicAsset> subTopics) {
        this.subTopics = subTopics;
    }

    /**
     * Stores the array reference, so later changes to it alter the links
     * createInsertDatabaseOperations builds.
     */
    @Override
    public void setTagIds(int[] tag_ids) {
        this.tag_ids = tag_ids;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicStateMobileCreatedAt(long topicStateMobileCreatedAt) {
        this.topicStateMobileCreatedAt = topicStateMobileCreatedAt;
    }

    public void setTopicType(String topic_type) {
        this.topic_type = topic_type;
    }

    public void setUpdatedAt(long updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * True only for a top-level topic (parent_id 0) whose type is Standard in any letter case. A
     * null topic_type gives false, because equalsIgnoreCase(null) returns false.
     */
    public boolean supportsViewPager() {
        return "Standard".equalsIgnoreCase(topic_type) && parent_id == 0;
    }
}
