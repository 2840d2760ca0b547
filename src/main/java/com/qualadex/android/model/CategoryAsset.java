/*
 * Models a quiz category row and moves it between the local content provider and Android parcels.
 * The Cursor constructor fills whichever stored, joined or computed columns the query's projection
 * included. The static projection builders emit SQL column expressions that test, for the active
 * user at the moment of the call, whether a free or a premium purchase currently covers each
 * category. The nine fields marked @Expose are exactly the ones getContentValues writes back, and
 * the insert and delete operations are built from them.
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

@Api(path = "categories",
        limit = 200,
        params = "all=true")
@AssetType(type = "Category")
public class CategoryAsset extends BaseAsset {

    /**
     * Column alias given to the attachment-URL subquery; the Cursor constructor looks the column
     * up by this same name, so the two must stay identical.
     */
    public static final String IMAGE_ATTACHMENT_URL = "image_attachment_url";

    /**
     * Rebuilds instances through the Parcel constructor, which reads only the superclass part of
     * the parcel.
     */
    public static final Parcelable.Creator<CategoryAsset> CREATOR = new Parcelable.Creator<CategoryAsset>() {

        public CategoryAsset createFromParcel(Parcel in) {
            return new CategoryAsset(in);
        }

        public CategoryAsset[] newArray(int size) {
            return new CategoryAsset[size];
        }
    };

    /**
     * Correlated subquery that fetches small_preserved_ratio_url from the attachments row whose id
     * equals the category's image_attachment_id; the categories table must be in scope where it
     * runs, and it yields NULL when no attachment row matches.
     */
    private static final String IMAGE_ATTACHMENT_URL_QUERY =
            "(SELECT small_preserved_ratio_url " +
                    "FROM attachments " +
                    "AS a WHERE categories.image_attachment_id=a.id) " + IMAGE_ATTACHMENT_URL;

    /**
     * Has no purchase columns, so it needs no user or time and can be a shared constant.
     */
    public static final String[] PROJECTION_CUSTOM_QUIZZES = new String[] {
            "categories.id",
            "categories.name",
            IMAGE_ATTACHMENT_URL_QUERY
    };

    /**
     * Aliases id and name with a categories_ prefix, so whoever reads these rows must look the
     * columns up by the alias names.
     */
    public static final String[] PROJECTION_CARDS = new String[] {
            "categories.id AS categories_id",
            "categories.name AS categories_name"
    };

    /**
     * These three category-state values come only from cursor columns of the same names;
     * getContentValues never writes them.
     */
    public int category_state_status_id;

    public int category_state_number;

    public int category_state_longest_streak;

    @Expose
    private int category_type_id;

    @Expose
    private String name;

    @Expose
    private int number;

    @Expose
    private int parent_category_id;

    @Expose
    private boolean randomize_answers;

    @Expose
    private String large_image_url;

    @Expose
    private String small_image_url;

    @Expose
    private int image_attachment_id;

    /**
     * Filled from the IMAGE_ATTACHMENT_URL subquery column and not stored by getContentValues.
     */
    private String imageAttachmentUrl;

    /**
     * Related objects attached through setters; the copy constructor shares these references
     * rather than cloning them, and equals ignores them.
     */
    private CategoryTypeAsset categoryType = null;

    private CategoryState categoryState = null;

    /**
     * Read from a navigation_destination column, such as the one getProjectionResume selects from
     * navigation_items; getContentValues does not write it.
     */
    private String navigation_destination;

    @Expose
    private boolean published;

    public CategoryAsset() {
    }

    /**
     * Reads only what the superclass constructor reads, to match writeToParcel, which writes only
     * the superclass part; any field added to one side must be added to the other in the same
     * order.
     */
    public CategoryAsset(Parcel in) {
        super(in);
    }

    /**
     * Copies each field directly, including the inherited id, deleted and purchase flags, without
     * going through a superclass copy; categoryType and categoryState end up shared, so a change
     * made to those objects through one copy shows in the other.
     */
    public CategoryAsset(CategoryAsset categoryAsset) {
        this.id = categoryAsset.id;
        this.name = categoryAsset.name;
        this.number = categoryAsset.number;
        this.parent_category_id = categoryAsset.parent_category_id;
        this.category_type_id = categoryAsset.category_type_id;
        this.randomize_answers = categoryAsset.randomize_answers;
        this.published = categoryAsset.published;
        this.large_image_url = categoryAsset.large_image_url;
        this.small_image_url = categoryAsset.small_image_url;
        this.image_attachment_id = categoryAsset.image_attachment_id;
        this.imageAttachmentUrl = categoryAsset.imageAttachmentUrl;
        this.deleted = categoryAsset.deleted;
        this.category_state_status_id = categoryAsset.category_state_status_id;
        this.category_state_number = categoryAsset.category_state_number;
        this.category_state_longest_streak = categoryAsset.category_state_longest_streak;
        this.categoryType = categoryAsset.categoryType;
        this.categoryState = categoryAsset.categoryState;
        this.navigation_destination = categoryAsset.navigation_destination;
        this.purchase_order_free = categoryAsset.purchase_order_free;
        this.purchase_order_premium_purchased = categoryAsset.purchase_order_premium_purchased;
    }

    /**
     * Each column is optional: getColumnIndex returns -1 when the projection lacks it, and the
     * field then keeps its default of 0, false or null. This lets one constructor serve every
     * projection above; for example, PROJECTION_CUSTOM_QUIZZES sets only name and
     * imageAttachmentUrl here.
     */
    public CategoryAsset(Cursor cursor) {
        super(cursor);
        int columnIndex;
        columnIndex = cursor.getColumnIndex("name");
        if (columnIndex != -1) {
            name = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("number");
        if (columnIndex != -1) {
            number = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("parent_category_id");
        if (columnIndex != -1) {
            parent_category_id = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("category_type_id");
        if (columnIndex != -1) {
            category_type_id = cursor.getInt(columnIndex);
        }
        // The flag is stored as an integer, and only 1 reads as true; any other value, 2 included,
        // gives false.
        columnIndex = cursor.getColumnIndex("randomize_answers");
        if (columnIndex != -1) {
            randomize_answers = cursor.getInt(columnIndex) == 1;
        }
        columnIndex = cursor.getColumnIndex("large_image_url");
        if (columnIndex != -1) {
            large_image_url = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("small_image_url");
        if (columnIndex != -1) {
            small_image_url = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("image_attachment_id");
        if (columnIndex != -1) {
            image_attachment_id = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("published");
        if (columnIndex != -1) {
            published = cursor.getInt(columnIndex) == 1;
        }
        columnIndex = cursor.getColumnIndex(IMAGE_ATTACHMENT_URL);
        if (columnIndex != -1) {
            imageAttachmentUrl = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("category_state_status_id");
        if (columnIndex != -1) {
            category_state_status_id = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("category_state_number");
        if (columnIndex != -1) {
            category_state_number = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("category_state_longest_streak");
        if (columnIndex != -1) {
            category_state_longest_streak = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("navigation_destination");
        if (columnIndex != -1) {
            navigation_destination = cursor.getString(columnIndex);
        }
    }

    /**
     * Time and user id are captured once, so both purchase subqueries test the same instant for
     * the same user; a later call gives a projection with a newer time.
     */
    public static String[] getProjection(@NonNull Context context) {
        final String userId = String.valueOf(UserHelper.getActiveUser(context));
        final String time = String.valueOf(System.currentTimeMillis());

        // Create projection.
        final String[] projection = new String[] {
                "categories.id",
                "categories.name",
                "categories.parent_category_id",
                "categories.category_type_id",
                "categories.randomize_answers",
                "categories.number",
                getPurchasableInfoQuery(time, userId, true, true),
                getPurchasableInfoQuery(time, userId, false, true),
                IMAGE_ATTACHMENT_URL_QUERY
        };

        return projection;
    }

    /**
     * Builds an EXISTS subquery that yields 1 when the user holds a receipt linked to this
     * category through purchase_orders_categories, the receipt's window covers time, and the
     * order's is_free matches isFree; otherwise it yields 0. An expires_at of 0 counts as never
     * expiring. Time and userId are pasted into the SQL text. For example, time 5000, userId 42
     * and isFree false give starts_at<=5000 AND (expires_at=0 OR expires_at>5000), user_id=42 and
     * is_free=0.
     */
    public static String getPurchasableInfoQuery(@NonNull String time, @NonNull String userId, boolean isFree, boolean includeAlias) {

        String query = "(SELECT EXISTS " +
                "(SELECT 1 FROM purchase_receipts " +
                "LEFT OUTER JOIN purchase_orders " +
                "ON purchase_receipts.purchase_order_id=purchase_orders.id " +
                "LEFT OUTER JOIN purchase_orders_categories " +
                "ON purchase_receipts.purchase_order_id=purchase_orders_categories.purchase_order_id " +
                "WHERE (purchase_orders_categories.category_id=categories.id) " +
                "AND (purchase_receipts.starts_at<=" + time + " " +
                "AND (purchase_receipts.expires_at=0 OR purchase_receipts.expires_at>" + time + ")) " +
                "AND (purchase_receipts.user_id=" + userId + ") " +
                "AND (purchase_orders.is_free=" + (isFree ? 1 : 0) + ")" +
                ")" +
                ")";

        // With includeAlias set, the expression becomes a named column: purchase_order_free for
        // free orders or purchase_order_premium_purchased for premium ones; without it, the bare
        // expression is returned.
        if (includeAlias) {

            // Handle alias.
            if (isFree) {
                query = query + " purchase_order_free";
            } else {
                query = query + " purchase_order_premium_purchased";
            }
        }

        return query;
    }

    /**
     * Minimal projection holding the id and both purchase flags, with one shared time and user id
     * as in getProjection.
     */
    public static String[] getProjectionCategory(@NonNull Context context) {
        final String userId = String.valueOf(UserHelper.getActiveUser(context));
        final String time = String.valueOf(System.currentTimeMillis());

        // Create projection.
        final String[] projection = new String[] {
                "categories.id",
                getPurchasableInfoQuery(time, userId, true, true),
                getPurchasableInfoQuery(time, userId, false, true)
        };

        return projection;
    }

    /**
     * Selects navigation_items.navigation_destination, so the query that uses this projection must
     * join navigation_items.
     */
    public static String[] getProjectionResume(@NonNull Context context) {
        final String userId = String.valueOf(UserHelper.getActiveUser(context));
        final String time = String.valueOf(System.currentTimeMillis());

        // Create projection.
        final String[] projection = new String[] {
                "categories.id",
                "categories.name",
                "categories.parent_category_id",
                "categories.category_type_id",
                "navigation_items.navigation_destination",
                getPurchasableInfoQuery(time, userId, true, true),
                getPurchasableInfoQuery(time, userId, false, true)
        };

        return projection;
    }

    /**
     * Selects categories_child.id as child_id, so the query must provide a categories_child
     * source; CategoryInfo's Cursor constructor turns a nonzero child_id into hasSubCategories.
     */
    public static String[] getProjectionSubcategories(@NonNull Context context) {
        final String userId = String.valueOf(UserHelper.getActiveUser(context));
        final String time = String.valueOf(System.currentTimeMillis());

        // Create projection.
        final String[] projection = new String[] {
                "categories.id",
                "categories.name",
                "categories.parent_category_id",
                "categories.category_type_id",
                "categories.number",
                "categories_child.id AS child_id",
                getPurchasableInfoQuery(time, userId, true, true),
                getPurchasableInfoQuery(time, userId, false, true),
                IMAGE_ATTACHMENT_URL_QUERY
        };

        return projection;
    }

    /**
     * Requires the same runtime class and superclass equality, then compares every scalar field
     * and string declared here; categoryType and categoryState are left out, so categories that
     * differ only in those objects compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        CategoryAsset that = (CategoryAsset) o;
        return number == that.number &&
                parent_category_id == that.parent_category_id &&
                category_type_id == that.category_type_id &&
                randomize_answers == that.randomize_answers &&
                image_attachment_id == that.image_attachment_id &&
                published == that.published &&
                category_state_status_id == that.category_state_status_id &&
                category_state_number == that.category_state_number &&
                category_state_longest_streak == that.category_state_longest_streak &&
                Objects.equals(name, that.name) &&
                Objects.equals(large_image_url, that.large_image_url) &&
                Objects.equals(small_image_url, that.small_image_url) &&
                Objects.equals(imageAttachmentUrl, that.imageAttachmentUrl) &&
                Objects.equals(navigation_destination, that.navigation_destination);
    }

    /**
     * Returns no content flags, as the asset holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns three deletes meant to run as one batch: the category row by id, then the flashcard
     * states and the category states whose category_id matches. Each URI is marked as called from
     * the sync adapter.
     */
    @Override
    @NonNull
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri())
        )
                .withSelection("id=?", new String[] {String.valueOf(id)});
        operations.add(builder.build());
        builder = ContentProviderOperation.newDelete(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.FlashcardStates.CONTENT_URI)
        )
                .withSelection("category_id=?", new String[] {String.valueOf(id)});
        operations.add(builder.build());
        builder = ContentProviderOperation.newDelete(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.CategoryStates.CONTENT_URI)
        )
                .withSelection("category_id=?", new String[] {String.valueOf(id)});
        operations.add(builder.build());
        return operations;
    }

    /**
     * A single insert of the getContentValues columns into the categories URI, marked as called
     * from the sync adapter.
     */
    @Override
    @NonNull
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri())
        )
                .withValues(getContentValues());
        operations.add(builder.build());
        return operations;
    }

    public CategoryState getCategoryState() {
        return categoryState;
    }

    public CategoryTypeAsset getCategoryType() {
        return categoryType;
    }

    public int getCategoryTypeId() {
        return category_type_id;
    }

    /**
     * Adds the nine stored category columns to the superclass values; the booleans go in as
     * Boolean values, which SQLite keeps as 1 or 0, the form the cursor check above reads back.
     * Derived fields such as imageAttachmentUrl, navigation_destination and the category_state
     * values are not included.
     */
    @Override
    public ContentValues getContentValues() {
        final ContentValues values = super.getContentValues();
        values.put("name", name);
        values.put("number", number);
        values.put("parent_category_id", parent_category_id);
        values.put("category_type_id", category_type_id);
        values.put("randomize_answers", randomize_answers);
        values.put("large_image_url", large_image_url);
        values.put("small_image_url", small_image_url);
        values.put("image_attachment_id", image_attachment_id);
        values.put("published", published);
        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Categories.CONTENT_URI;
    }

    public int getImageAttachmentId() {
        return image_attachment_id;
    }

    public String getImageAttachmentUrl() {
        return imageAttachmentUrl;
    }

    public String getLargeImageUrl(){
        return large_image_url;
    }

    public String getName() {
        return name;
    }

    public String getNavigationDestination() {
        return navigation_destination;
    }

    public int getNumber() {
        return number;
    }

    public int getParentCategoryId() {
        return parent_category_id;
    }

    public boolean getRandomizeAnswers() {
        return randomize_answers;
    }

    public String getSmallImageUrl() {
        return small_image_url;
    }

    public boolean isPublished() {
        return published;
    }

    public void setCategoryState(CategoryState categoryState) {
        this.categoryState = categoryState;
    }

    public void setCategoryType(CategoryTypeAsset categoryType) {
        this.categoryType = categoryType;
    }

    public void setCategoryTypeId(int category_type_id) {
        this.category_type_id = category_type_id;
    }

    public void setImageAttachmentId(int image_attachment_id) {
        this.image_attachment_id = image_attachment_id;
    }

    public void setImageAttachmentUrl(String imageAttachmentUrl) {
        this.imageAttachmentUrl = imageAttachmentUrl;
    }

    public void setLargeImageUrl(String large_image_url) {
        this.large_image_url = large_image_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNavigationDestination(String navigation_destination) {
        this.navigation_destination = navigation_destination;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setParentCategoryId(int parent_category_id) {
        this.parent_category_id = parent_category_id;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public void setRandomizeAnswers(boolean randomize_answers) {
        this.randomize_answers = randomize_answers;
    }

    public void setSmallImageUrl(String small_image_url) {
        this.small_image_url = small_image_url;
    }

    /**
     * Writes only the superclass part; the Parcel constructor reads the same, and CategoryInfo
     * appends its own fields after this.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
