/*
 * Models one attachment and moves it between the server's JSON (the fields marked @Expose), local
 * database rows and Android parcels. The static projection builders produce column lists whose
 * subqueries are tied to the active user and, for purchases, to the current time. The cursor
 * constructors then fill only the fields whose columns that projection actually returned. Going
 * the other way, getContentValues supplies the row that createInsertDatabaseOperations writes,
 * together with the attachment's tag links, and createDeleteDatabaseOperations removes the row and
 * its link rows. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order for an instance to survive being passed between components.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Attachment asset that also acts as an association target, a tagged item, a rated item and a
 * described asset; the string "Attachment" is used as its type both in the bookmark subqueries and
 * in getRateableType.
 */
@Api(path = "attachments")
@AssetType(type = "Attachment")
public class AttachmentAsset extends BaseAsset implements AssetAssociable, Taggable, Rateable, AssetDescription {

    /**
     * Column alias holding the deleted flag of the user's bookmark for the attachment.
     */
    private static final String BOOKMARK_DELETED = "attachment_bookmark_deleted";

    /**
     * The attachment's category id.
     */
    private static final String CATEGORY_ID = "category_id";

    /**
     * The attachment's category name.
     */
    private static final String CATEGORY_NAME = "category_name";

    /**
     * Projection used for querying asset association info.
     */
    @NonNull
    public static final String[] PROJECTION_ASSET_ASSOCIATION = {
            "attachments.id",
            "attachments.name",
            "attachments.content_content_type",
            "attachments.content_meta",
            "attachments.url",
            "attachments.small_content_url",
            "attachments.large_content_url",
            "attachments.small_preserved_ratio_url",
            "attachments.large_custom_preview_url",
            "attachments.display_title",
            "asset_associations.button_text AS asset_association_button_text",
            "asset_associations.sort_order AS asset_association_order",
            "asset_associations.asset_a_context AS asset_association_asset_a_context",
            "(SELECT small_preserved_ratio_url FROM attachments AS a WHERE attachments.display_attachment_id=a.id) display_attachment_url"
    };

    @Expose
    private String name;
    @Expose
    private String content_file_name;
    @Expose
    private String content_content_type;
    @Expose
    private long content_file_size;
    @Expose
    private String content_updated_at;
    /**
     * Free-form JSON metadata about the content; it is stored as JSON text and parsed back when
     * read from a cursor, and duration is derived from it at that point.
     */
    @Expose
    private JsonElement content_meta;
    /**
     * Set in the cursor constructor by Utils.getAttachmentDurationMillis and otherwise only
     * through the setter or a parcel; it has no database column of its own, and it stays 0 when
     * content_meta is NULL.
     */
    private long duration; // derived from content meta
    @Expose
    private long created_at;
    @Expose
    private long updated_at;
    @Expose
    private String url;
    @Expose
    private String small_content_url;
    @Expose
    private String large_content_url;
    @Expose
    private String small_preserved_ratio_url;
    @Expose
    private String large_custom_preview_url;
    /**
     * Tag ids from the server; null and an empty array both lead to no tag link rows being
     * inserted, but the existing links are cleared in either case.
     */
    @Expose
    private int[] tag_ids = null;
    @Expose
    private int content_source_id;
    /**
     * Id of another attachment whose small_preserved_ratio_url or large_content_url serves as this
     * attachment's display image, looked up by subquery into displayAttachmentUrl.
     */
    @Expose
    private int display_attachment_id;
    @Expose
    private String display_title;
    @Expose
    private String display_description;
    @Expose
    private int difficulty_lower_bound;
    @Expose
    private int difficulty_upper_bound;
    /**
     * Read-only values filled from projection subqueries: the display image URL, the label of the
     * lower difficulty level, and the source name and preview URL; none of them are written back
     * by getContentValues.
     */
    private String displayAttachmentUrl;
    private String difficultyLowerBoundLabel;
    private String contentSourceName;
    private String contentSourcePreviewUrl;
    /**
     * Association columns, filled only when the cursor comes from PROJECTION_ASSET_ASSOCIATION;
     * they are always read without the table prefix.
     */
    private String asset_association_button_text;
    private int asset_association_order;
    private String asset_association_asset_a_context;
    /**
     * Filled only by getProjectionWithStateAndCategory through the category_id and category_name
     * aliases; otherwise they stay 0 and null.
     */
    private int categoryId;
    private String categoryName;
    /**
     * True only when the active user's bookmark row exists and its deleted flag is 0; it is
     * neither stored by getContentValues nor written to a parcel.
     */
    private boolean bookmarked;
    // Optional source properties.
    private HashMap<String, String> sourceProperties = new HashMap<>();
    // Optional attachment state.
    private AttachmentState attachmentState = new AttachmentState();
    // Cached state used by client for tracking rating state (no API value associated with this value).
    @NonNull
    private RatingState ratingState = new RatingState();
    // Cached association data.
    private AssetViewAsset assetViewAsset;
    private ContentSourceAsset contentSourceAsset;

    /**
     * Leaves every field at its default, while the field initializers still create the empty
     * source property map, the attachment state and the rating state.
     */
    public AttachmentAsset() {}

    /**
     * Get projection used for displaying attachment cards.
     *
     * @param context A {@link Context} used for retrieving the active user
     */
    @NonNull
    public static String[] getCardsProjection(@NonNull Context context) {
        // Used for retrieving a user entry for evaluating previewer
        final String userId = String.valueOf(UserHelper.getActiveUser(context));

        // Scalar subquery that reads the active user's previewer flag; the user id is concatenated
        // straight into the SQL, so the resulting projection is only valid for that user.
        final String previewer = "(SELECT previewer FROM user WHERE user.id=" + userId + ')';

        // Generic selector used for returning valuing representing whether or not a user can view an attachment
        final String userCanView = "(content_sources.visibility IS 1 OR " + previewer + " IS 1)";

        // Every attachment column is aliased with the attachments_ prefix, so rows from this
        // projection must be read with AttachmentAsset(cursor, true). The source name and preview
        // URL subqueries return NULL, leaving those fields null, unless the source has visibility
        // 1 or the user is a previewer; SQLite's IS 1 is also false when the previewer flag is
        // NULL.
        return new String[]{
                // From attachments
                "attachments.id AS attachments_id",
                "attachments.display_title AS attachments_display_title",
                "attachments.display_description AS attachments_display_description",
                "attachments.content_content_type AS attachments_content_content_type",
                "attachments.content_meta AS attachments_content_meta",
                "attachments.url AS attachments_url",
                "attachments.content_source_id AS attachments_content_source_id",
                // From attachment_states
                "attachment_states.current_timestamp AS attachment_states_current_timestamp",
                // From attachment/display attachment
                "(SELECT small_preserved_ratio_url FROM attachments AS a WHERE attachments.display_attachment_id=a.id) attachments_display_attachment_url",
                // From attachment levels/labels
                "(SELECT label FROM difficulty_levels WHERE attachments.difficulty_lower_bound=difficulty_levels.difficulty_level) attachments_difficulty_lower_bound_label",
                // From sources (name)
                "(SELECT name FROM content_sources WHERE attachments.content_source_id=content_sources.id AND " +
                        userCanView + ") attachments_content_source_name",
                // From source/source's preview
                "(SELECT small_preserved_ratio_url FROM content_sources LEFT OUTER JOIN attachments AS a ON content_sources.preview_attachment_id=a.id WHERE attachments.content_source_id=content_sources.id AND " +
                        userCanView + ") attachments_content_source_preview_url",
                // Attachment bookmarks
                "(SELECT bookmarks.deleted FROM bookmarks WHERE attachments.id=bookmarks.bookmarkable_id AND bookmarks.bookmarkable_type='Attachment' AND bookmarks.user_id=" +
                        userId + ") " + BOOKMARK_DELETED
        };
    }

    /**
     * This projection is used for selecting a subgroup of database data to save database space
     * and expedite database query. This data is used by the app to display information.
     *
     * @param context {@link Context}
     * @return attachment projection
     */
    @NonNull
    public static String[] getProjection(@NonNull Context context) {
        // The user id and the timestamp are both embedded as text in the SQL. A projection built
        // at one moment therefore checks purchase validity against that moment, and it should be
        // rebuilt for each query.
        final String userId = String.valueOf(UserHelper.getActiveUser(context));
        final String currentTime = String.valueOf(System.currentTimeMillis());

        // Columns come back without a prefix, so rows from this projection are read with
        // appendTableNameFieldNames false. Source name and preview URL are not selected here, so
        // those fields remain null.
        return new String[]{
                DatabaseContractHelper.formatQueryDistinctParameter("attachments.id"),
                "attachments.name",
                "attachments.content_file_name",
                "attachments.content_content_type",
                "attachments.content_file_size",
                "attachments.content_updated_at",
                "attachments.content_meta",
                "attachments.created_at",
                "attachments.updated_at",
                "attachments.url",
                "attachments.small_content_url",
                "attachments.large_content_url",
                "attachments.small_preserved_ratio_url",
                "attachments.large_custom_preview_url",
                "attachments.content_source_id",
                "attachments.display_attachment_id",
                "attachments.display_title",
                "attachments.display_description",
                "attachments.difficulty_lower_bound",
                "attachments.difficulty_upper_bound",
                "(SELECT large_content_url FROM attachments AS a WHERE a.id = attachments.display_attachment_id) display_attachment_url",
                "(SELECT label FROM difficulty_levels WHERE difficulty_levels.difficulty_level = attachments.difficulty_lower_bound) difficulty_lower_bound_label",
                getPurchasableInfoQuery(currentTime, userId, true),
                getPurchasableInfoQuery(currentTime, userId, false)
        };
    }

    /**
     * Get the attachment projection together with the attachment state and bookmark information.
     *
     * @param context {@link Context}
     */
    @NonNull
    public static String[] getProjectionWithState(@NonNull Context context) {
        final String userId = String.valueOf(UserHelper.getActiveUser(context));
        // Appends the columns to a new array. The query this projection is used with must join
        // attachment_states, because SQLite rejects columns from an unjoined table.
        return ArrayUtils.addAll(getProjection(context), "attachment_states.attachment_id",
                "attachment_states.elapsed_seconds",
                "attachment_states.current_timestamp",
                "attachment_states.total_time",
                "(SELECT bookmarks.deleted FROM bookmarks WHERE attachments.id=bookmarks.bookmarkable_id AND bookmarks.bookmarkable_type='Attachment' AND bookmarks.user_id=" +
                        userId + ") " + BOOKMARK_DELETED
        );
    }

    /**
     * Get the attachment projection with state as well as the category information.
     *
     * @param context {@link Context}
     */
    @NonNull
    public static String[] getProjectionWithStateAndCategory(@NonNull Context context) {
        // The query must also join categories. The aliases match CATEGORY_ID and CATEGORY_NAME,
        // which the cursor constructor reads without the table prefix.
        return ArrayUtils.addAll(getProjectionWithState(context), "categories.id AS " + CATEGORY_ID,
                "categories.name AS " + CATEGORY_NAME
        );
    }

    /**
     * Used for evaluating whether or not a particular attachment belongs to a purchase
     *
     * @param currentTimeInMillis Used for evaluating expires_at and confirm current timestamp
     * @param userId              Used for confirming purchase_receipt belongs to the user asset
     * @param isFree              Used for evaluation either free or premium purchased assets
     * @return Sub-select string
     */
    @NonNull
    private static String getPurchasableInfoQuery(@NonNull String currentTimeInMillis, @NonNull String userId, boolean isFree) {
        // Produces a 0/1 column named purchase_order_free or purchase_order_premium_purchased. A
        // receipt counts when it links to this attachment through purchase_orders_attachments,
        // belongs to the user, has the matching is_free flag, and is active. For example, with now
        // = 5000 a receipt with starts_at 1000 is active if expires_at is 0 (no expiry) or 6000,
        // and inactive if expires_at is 4000 or starts_at is 6000.
        return "(SELECT EXISTS (SELECT 1 FROM purchase_receipts" +
                " LEFT OUTER JOIN purchase_orders ON purchase_receipts.purchase_order_id=purchase_orders.id" +
                " LEFT OUTER JOIN purchase_orders_attachments ON purchase_receipts.purchase_order_id=purchase_orders_attachments.purchase_order_id" +
                " WHERE (purchase_orders_attachments.attachment_id=attachments.id)" +
                " AND (purchase_receipts.starts_at<=" + currentTimeInMillis + " AND (purchase_receipts.expires_at=0 OR purchase_receipts.expires_at>" + currentTimeInMillis + ')' + ')' +
                " AND (purchase_receipts.user_id=" + userId + ')' +
                " AND (purchase_orders.is_free=" + (isFree ? "1" : "0") +
                ')' + ')' + ')' + ' ' + (isFree ? "purchase_order_free" : "purchase_order_premium_purchased");
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        // Builds three deletes for the caller to apply together: the attachment row by id, its
        // flashcard link rows, and its tag link rows, which are matched on both asset id and this
        // class's asset type so that tags of other asset types with the same id survive.
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        // Build attachment delete operation
        contentProviderOperations.add(ContentProviderOperation.newDelete(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());
        // Build flashcards attachment delete operation
        contentProviderOperations.add(ContentProviderOperation.newDelete(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.FlashcardsAttachments.CONTENT_URI))
                .withSelection("attachment_id=?", new String[]{String.valueOf(id)})
                .build());
        // Build tag relationship delete operation
        contentProviderOperations.add(ContentProviderOperation.newDelete(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.TagsAssets.CONTENT_URI))
                .withSelection("asset_id=? AND asset_type='" + getType() + '\'', new String[]{String.valueOf(id)})
                .build());

        // Return operations
        return contentProviderOperations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        // The insert comes first, then every existing tag link for this asset is deleted, then one
        // link is inserted per current tag id. Without the delete, re-syncing an attachment would
        // keep stale tags and duplicate the ones that remain. Because the operations are
        // list-ordered, the delete must stay before the inserts.
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        // Build attachment insert operation
        contentProviderOperations.add(ContentProviderOperation.newInsert(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        // Build tag relationship delete operation (dont remove this line).
        contentProviderOperations.add(ContentProviderOperation.newDelete(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.TagsAssets.CONTENT_URI))
                .withSelection("asset_id=? AND asset_type='" + getType() + '\'', new String[]{String.valueOf(id)})
                .build());

        // If tags exist, build tag relationship insert operations
        if (tag_ids != null) {
            for (int tagId : tag_ids) {
                // Each link row stores a copy of the display title and updated_at, so these copies
                // only change when the attachment is re-inserted; duplicate ids in tag_ids produce
                // duplicate link inserts.
                final ContentValues contentValues = new ContentValues();
                contentValues.put("tag_id", tagId);
                contentValues.put("asset_id", id);
                contentValues.put("asset_type", getType());
                contentValues.put("asset_title", getDisplayTitle());
                contentValues.put("asset_last_updated_at", updated_at);

                contentProviderOperations.add(ContentProviderOperation.newInsert(
                        DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.TagsAssets.CONTENT_URI))
                        .withValues(contentValues)
                        .build());
            }
        }

        // Return operations
        return contentProviderOperations;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        AttachmentAsset that = (AttachmentAsset) o;
        // Compares nearly every field, including cached and client-only ones such as ratingState,
        // bookmarked and the association data. tag_ids is compared by content through
        // Arrays.equals, and sourceProperties through Utils.hashMapEquals.
        return content_file_size == that.content_file_size &&
                created_at == that.created_at &&
                updated_at == that.updated_at &&
                content_source_id == that.content_source_id &&
                display_attachment_id == that.display_attachment_id &&
                difficulty_lower_bound == that.difficulty_lower_bound &&
                difficulty_upper_bound == that.difficulty_upper_bound &&
                asset_association_order == that.asset_association_order &&
                categoryId == that.categoryId &&
                duration == that.duration &&
                bookmarked == that.bookmarked &&
                Objects.equals(name, that.name) &&
                Objects.equals(content_file_name, that.content_file_name) &&
                Objects.equals(content_content_type, that.content_content_type) &&
                Objects.equals(content_updated_at, that.content_updated_at) &&
                Objects.equals(content_meta, that.content_meta) &&
                Objects.equals(url, that.url) &&
                Objects.equals(small_content_url, that.small_content_url) &&
                Objects.equals(large_content_url, that.large_content_url) &&
                Objects.equals(small_preserved_ratio_url, that.small_preserved_ratio_url) &&
                Objects.equals(large_custom_preview_url, that.large_custom_preview_url) &&
                Arrays.equals(tag_ids, that.tag_ids) &&
                Objects.equals(display_title, that.display_title) &&
                Objects.equals(display_description, that.display_description) &&
                Objects.equals(displayAttachmentUrl, that.displayAttachmentUrl) &&
                Objects.equals(difficultyLowerBoundLabel, that.difficultyLowerBoundLabel) &&
                Objects.equals(contentSourceName, that.contentSourceName) &&
                Objects.equals(contentSourcePreviewUrl, that.contentSourcePreviewUrl) &&
                Objects.equals(asset_association_button_text, that.asset_association_button_text) &&
                Objects.equals(asset_association_asset_a_context, that.asset_association_asset_a_context) &&
                Objects.equals(categoryName, that.categoryName) &&
                Utils.hashMapEquals(sourceProperties, that.sourceProperties) &&
                Objects.equals(attachmentState, that.attachmentState) &&
                Objects.equals(ratingState, that.ratingState) &&
                Objects.equals(assetViewAsset, that.assetViewAsset) &&
                Objects.equals(contentSourceAsset, that.contentSourceAsset);
    }

    @Override
    public String getAssetAssociationAssetAContext() {
        return this.asset_association_asset_a_context;
    }

    @Override
    public String getAssetAssociationButtonText() {
        return this.asset_association_button_text;
    }

    @Override
    public int getAssetAssociationOrder() {
        return this.asset_association_order;
    }

    @Override
    public String getAssetAssociationDisplayType() {
        // Always null for attachments; callers must handle a missing display type.
        return null;
    }

    @Override
    public int getAssetId() {
        // The association id is simply the base asset id.
        return getId();
    }

    @Override
    public AssetViewAsset getAssetViewAsset() {
        return assetViewAsset;
    }

    /**
     * @return {@link AttachmentState} or null.
     */
    public AttachmentState getAttachmentState() {
        // Starts as an empty state and is replaced by the cursor constructor from the same row,
        // but a parcel can restore it as null.
        return attachmentState;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    @Nullable
    public String getContentContentType() {
        return content_content_type;
    }

    public String getContentFileName() {
        return content_file_name;
    }

    public long getContentFileSize() {
        return content_file_size;
    }

    public JsonElement getContentMeta() {
        return content_meta;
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

    public String getContentUpdatedAt() {
        return content_updated_at;
    }

    @Override
    public ContentValues getContentValues() {
        // Adds the attachment columns on top of whatever the base class puts in. Values that come
        // from subqueries (display URL, difficulty label, source name and preview) and client
        // state such as duration and bookmarked are left out because they have no columns of their
        // own in this table.
        ContentValues values = super.getContentValues();

        values.put("name", name);
        values.put("content_file_name", content_file_name);
        values.put("content_content_type", content_content_type);
        values.put("content_file_size", content_file_size);
        values.put("content_updated_at", content_updated_at);
        // Serialized with Gson so that the cursor constructor can restore it with
        // JsonParser.parseString and derive duration again.
        values.put("content_meta", new Gson().toJson(content_meta));
        values.put("created_at", created_at);
        values.put("updated_at", updated_at);
        values.put("url", url);
        values.put("small_content_url", small_content_url);
        values.put("large_content_url", large_content_url);
        values.put("small_preserved_ratio_url", small_preserved_ratio_url);
        values.put("large_custom_preview_url", large_custom_preview_url);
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

    @Override
    public Uri getDatabaseUri() {
        // The table URI used by both the insert and the delete operations.
        return DatabaseContract.Attachments.CONTENT_URI;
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

    public long getDuration() {
        return duration;
    }

    public String getImageUrl(@ImageSize int imageSize) {
        // Picks the preferred URL for the size and falls back when it is null or empty, since
        // TextUtils.isEmpty treats both the same. For example, with SMALL, a
        // small_preserved_ratio_url of "" and a small_content_url set, the small_content_url is
        // returned. Values other than SMALL and LARGE return null.
        switch (imageSize) {
            case ImageSize.SMALL: {
                if (!TextUtils.isEmpty(this.small_preserved_ratio_url)) {
                    return this.small_preserved_ratio_url;
                } else {
                    return this.small_content_url;
                }
            }
            case ImageSize.LARGE: {
                if (!TextUtils.isEmpty(this.large_custom_preview_url)) {
                    return this.large_custom_preview_url;
                } else {
                    return this.large_content_url;
                }
            }
            default: {
                return null;
            }
        }
    }

    public String getLargeContentUrl() {
        return this.large_content_url;
    }

    public String getLargeCustomPreviewUrl() {
        return this.large_custom_preview_url;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getRateableType() {
        // Matches the bookmarkable_type literal used in the bookmark subqueries.
        return "Attachment";
    }

    @Override
    @NonNull
    public RatingState getRatingState() {
        // Never null by contract; the setter is annotated @NonNull to keep that true.
        return ratingState;
    }

    public String getSmallContentUrl() {
        return this.small_content_url;
    }

    public String getSmallPreservedRatioUrl() {
        return this.small_preserved_ratio_url;
    }

    public HashMap<String, String> getSourceProperties() {
        // Returns the live map, so changes made by callers are visible in equals, hashCode and the
        // parcel.
        return sourceProperties;
    }

    @Override
    public int[] getTagIds() {
        return tag_ids;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public int hashCode() {
        // The Objects.hash result is combined with Arrays.hashCode(tag_ids) so that the array
        // hashes by content, matching Arrays.equals in equals; passing the array to Objects.hash
        // would use its identity hash.
        return (Objects.hash(super.hashCode(), name, content_file_name, content_content_type, content_file_size, content_updated_at, content_meta, created_at, updated_at, url, small_content_url, large_content_url, small_preserved_ratio_url, large_custom_preview_url, content_source_id, display_attachment_id, display_title, display_description, difficulty_lower_bound, difficulty_upper_bound, asset_association_button_text, asset_association_order, asset_association_asset_a_context, categoryId, categoryName, displayAttachmentUrl, difficultyLowerBoundLabel, contentSourceName, contentSourcePreviewUrl, duration, sourceProperties, attachmentState, ratingState, contentSourceAsset, assetViewAsset, bookmarked) * 31) + Arrays.hashCode(tag_ids);
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    @Override
    public void setAssetAssociationButtonText(String assetAssociationButtonText) {
        this.asset_association_button_text = assetAssociationButtonText;
    }

    @Override
    public void setAssetAssociationOrder(int assetAssociationOrder) {
        this.asset_association_order = assetAssociationOrder;
    }

    @Override
    public void setAssetViewAsset(AssetViewAsset assetViewAsset) {
        this.assetViewAsset = assetViewAsset;
    }

    public void setAttachmentState(AttachmentState attachmentState) {
        this.attachmentState = attachmentState;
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

    public void setContentContentType(String content_content_type) {
        this.content_content_type = content_content_type;
    }

    public void setContentFileName(String content_file_name) {
        this.content_file_name = content_file_name;
    }

    public void setContentFileSize(long content_file_size) {
        this.content_file_size = content_file_size;
    }

    public void setContentMeta(JsonElement content_meta) {
        this.content_meta = content_meta;
    }

    @Override
    public void setContentSourceAsset(ContentSourceAsset contentSourceAsset) {
        this.contentSourceAsset = contentSourceAsset;
    }

    @Override
    public void setContentSourceId(int content_source_id) {
        this.content_source_id = content_source_id;
    }

    @Override
    public void setContentSourceName(String contentSourceName) {
        this.contentSourceName = contentSourceName;
    }

    @Override
    public void setContentSourcePreviewUrl(String contentSourcePreviewUrl) {
        this.contentSourcePreviewUrl = contentSourcePreviewUrl;
    }

    public void setContentUpdatedAt(String content_updated_at) {
        this.content_updated_at = content_updated_at;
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
    public void setDisplayAttachmentId(int display_attachment_id) {
        this.display_attachment_id = display_attachment_id;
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

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLargeContentUrl(String large_content_url) {
        this.large_content_url = large_content_url;
    }

    public void setLargeCustomPreviewUrl(String large_custom_preview_url) {
        this.large_custom_preview_url = large_custom_preview_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setRatingState(@NonNull RatingState ratingState) {
        this.ratingState = ratingState;
    }

    public void setSmallContentUrl(String small_content_url) {
        this.small_content_url = small_content_url;
    }

    public void setSmallPreservedRatioUrl(String small_preserved_ratio_url) {
        this.small_preserved_ratio_url = small_preserved_ratio_url;
    }

    @Override
    public void setTagIds(int[] tag_ids) {
        // Stores the caller's array reference, which the tag link inserts later iterate.
        this.tag_ids = tag_ids;
    }

    public void setUpdatedAt(long updated_at) {
        this.updated_at = updated_at;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is a protocol shared with the Parcel constructor, so any added, removed or
        // reordered line here needs the same change there. Fields not written come back as
        // defaults after unparceling: for example, tag_ids is null, bookmarked is false,
        // content_meta is null and ratingState is a fresh instance.
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeString(this.content_content_type);
        dest.writeString(this.small_content_url);
        dest.writeString(this.large_content_url);
        dest.writeString(this.small_preserved_ratio_url);
        dest.writeString(this.large_custom_preview_url);
        dest.writeInt(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeLong(this.duration);
        // Written as a Serializable HashMap, which the Parcel constructor casts back.
        dest.writeSerializable(this.sourceProperties);
        // The attachment state is nested with the same flags; its class loader is supplied on
        // read.
        dest.writeParcelable(this.attachmentState, flags);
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
        dest.writeLong(created_at);
        dest.writeLong(updated_at);
    }

    /**
     * Cursor constructor expects cursor position to be set by caller.
     * Use {@link #AttachmentAsset(Cursor, boolean)} instead if table
     * names are needed.
     *
     * @param cursor {@link Cursor}
     */
    public AttachmentAsset(final Cursor cursor) {
        // Reads unprefixed column names, which matches getProjection and
        // PROJECTION_ASSET_ASSOCIATION.
        this(cursor, false);
    }

    /**
     * @param cursor                    {@link Cursor}
     * @param appendTableNameFieldNames true to prefix column names with the table name and an underscore. Used internally with SQL joins
     */
    public AttachmentAsset(final Cursor cursor, final boolean appendTableNameFieldNames) {
        // Each field is assigned only when the cursor has its column, since getColumnIndex returns
        // -1 for absent names, so the projection decides which fields are populated and the rest
        // keep their defaults. After all columns are read, attachmentState is rebuilt from the
        // same row with the same prefix flag.
        super(cursor);

        // The prefix applies only to attachment columns; the association, category and bookmark
        // columns are always read by their plain alias.
        final String tableName = appendTableNameFieldNames ? "attachments_" : "";

        int columnIndex;

        // Read here, after the base constructor, so that card projections with the attachments_id
        // alias still fill the id.
        if ((columnIndex = cursor.getColumnIndex(tableName + "id")) != -1) {
            this.id = cursor.getInt(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "name")) != -1) {
            this.name = cursor.getString(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "content_file_name")) != -1) {
            this.content_file_name = cursor.getString(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "content_content_type")) != -1) {
            this.content_content_type = cursor.getString(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "content_file_size")) != -1) {
            this.content_file_size = cursor.getLong(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "content_updated_at")) != -1) {
            this.content_updated_at = cursor.getString(columnIndex);
        }

        // Skipped when the column is SQL NULL, so content_meta stays null and duration stays 0
        // instead of being parsed from a null string.
        if ((columnIndex = cursor.getColumnIndex(tableName + "content_meta")) != -1 && !cursor.isNull(columnIndex)) {
            this.content_meta = JsonParser.parseString(cursor.getString(columnIndex));
            this.duration = Utils.getAttachmentDurationMillis(this.content_meta);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "created_at")) != -1) {
            this.created_at = cursor.getLong(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "updated_at")) != -1) {
            this.updated_at = cursor.getLong(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "url")) != -1) {
            this.url = cursor.getString(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "small_content_url")) != -1) {
            this.small_content_url = cursor.getString(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "large_content_url")) != -1) {
            this.large_content_url = cursor.getString(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "small_preserved_ratio_url")) != -1) {
            this.small_preserved_ratio_url = cursor.getString(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "large_custom_preview_url")) != -1) {
            this.large_custom_preview_url = cursor.getString(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "content_source_id")) != -1) {
            this.content_source_id = cursor.getInt(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "display_attachment_id")) != -1) {
            this.display_attachment_id = cursor.getInt(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "display_title")) != -1) {
            this.display_title = cursor.getString(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "display_description")) != -1) {
            this.display_description = cursor.getString(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "difficulty_lower_bound")) != -1) {
            this.difficulty_lower_bound = cursor.getInt(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "difficulty_upper_bound")) != -1) {
            this.difficulty_upper_bound = cursor.getInt(columnIndex);
        }

        // The alias is display_attachment_url in the plain projections and
        // attachments_display_attachment_url in the card projection, so it resolves in both
        // through the prefix.
        if ((columnIndex = cursor.getColumnIndex(tableName + "display_attachment_url")) != -1) {
            this.displayAttachmentUrl = cursor.getString(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "difficulty_lower_bound_label")) != -1) {
            this.difficultyLowerBoundLabel = cursor.getString(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "content_source_name")) != -1) {
            this.contentSourceName = cursor.getString(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(tableName + "content_source_preview_url")) != -1) {
            this.contentSourcePreviewUrl = cursor.getString(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex("asset_association_button_text")) != -1) {
            this.asset_association_button_text = cursor.getString(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex("asset_association_order")) != -1) {
            this.asset_association_order = cursor.getInt(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex("asset_association_asset_a_context")) != -1) {
            this.asset_association_asset_a_context = cursor.getString(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(CATEGORY_ID)) != -1) {
            this.categoryId = cursor.getInt(columnIndex);
        }

        if ((columnIndex = cursor.getColumnIndex(CATEGORY_NAME)) != -1) {
            this.categoryName = cursor.getString(columnIndex);
        }

        // The alias comes from a scalar subquery. No bookmark row gives NULL and false, a row with
        // deleted 1 gives false, and a row with deleted 0 gives true.
        if ((columnIndex = cursor.getColumnIndex(BOOKMARK_DELETED)) != -1) {
            // true if not deleted
            this.bookmarked = !cursor.isNull(columnIndex) && cursor.getInt(columnIndex) == 0;
        }

        // Store joined columns within child model
        this.attachmentState = new AttachmentState(cursor, appendTableNameFieldNames);
    }

    public AttachmentAsset(Parcel source) {
        // Reads in exactly the order of writeToParcel after the base class has consumed its own
        // part; any mismatch shifts every later value.
        super(source);
        this.url = source.readString();
        this.name = source.readString();
        this.content_content_type = source.readString();
        this.small_content_url = source.readString();
        this.large_content_url = source.readString();
        this.small_preserved_ratio_url = source.readString();
        this.large_custom_preview_url = source.readString();
        this.categoryId = source.readInt();
        this.categoryName = source.readString();
        this.duration = source.readLong();
        // Unchecked cast that relies on writeToParcel having written a HashMap<String, String> at
        // this position.
        this.sourceProperties = (HashMap<String, String>) source.readSerializable();
        // The class loader is passed so the nested AttachmentState can be instantiated.
        this.attachmentState = source.readParcelable(AttachmentState.class.getClassLoader());
        this.content_source_id = source.readInt();
        this.display_attachment_id = source.readInt();
        this.displayAttachmentUrl = source.readString();
        this.difficultyLowerBoundLabel = source.readString();
        this.contentSourceName = source.readString();
        this.contentSourcePreviewUrl = source.readString();
        this.display_title = source.readString();
        this.display_description = source.readString();
        this.difficulty_lower_bound = source.readInt();
        this.difficulty_upper_bound = source.readInt();
        this.created_at = source.readLong();
        this.updated_at = source.readLong();
    }

    /**
     * Required by Parcelable; it routes all unparceling through the Parcel constructor.
     */
    public static final Parcelable.Creator<AttachmentAsset> CREATOR = new Parcelable.Creator<AttachmentAsset>() {
        @Override
        public AttachmentAsset createFromParcel(Parcel source) {
            return new AttachmentAsset(source);
        }

        @Override
        public AttachmentAsset[] newArray(int size) {
            return new AttachmentAsset[size];
        }
    };

    /**
     * Source-only annotation that marks int parameters such as getImageUrl's argument as one of
     * these constants; other values reach the null default branch.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageSize {
        int SMALL = 0;
        int LARGE = 1;
    }
}
