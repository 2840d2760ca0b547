/*
 * Models one purchasable offering, carrying its server fields together with an optional Play
 * Billing ProductDetails and an optional PurchaseReceiptAsset, and moves it between three forms.
 * Gson-facing fields marked @Expose are written to the local content provider as a row through
 * getContentValues, with one extra row per feature string; they are read back from a Cursor whose
 * columns usually come from PROJECTION or PROJECTION_JOIN_RECEIPT. A reduced subset is passed
 * between components as a Parcel. createDeleteDatabaseOperations and
 * createInsertDatabaseOperations together rewrite the order row and its feature rows; both address
 * the provider through the sync-adapter form of each URI. equals, hashCode and compareTo work from
 * the stored field values, and compareTo orders assets by sort order, highest first.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.ProductDetails;
import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

@Api(path = "purchase_orders/all")
@AssetType(type = "PurchaseOrder")
public class PurchaseOrderAsset extends BaseAsset {

    /**
     * Column alias shared by PROJECTION and the Cursor constructor. The joined
     * purchase_order_types.name is selected under this name and read back under it, so a rename
     * must change both places at once.
     */
    public static final String PURCHASE_ORDER_TYPE_NAME = "purchase_order_type_name";

    /**
     * Columns for a purchase order row joined to its type. The last entry is aliased with
     * PURCHASE_ORDER_TYPE_NAME so that the type name does not clash with purchase_orders.name,
     * which the Cursor constructor reads as "name".
     */
    public static final String[] PROJECTION = {
            DatabaseContractHelper.formatQueryDistinctParameter("purchase_orders.id"),
            "purchase_orders.app_id",
            "purchase_orders.name",
            "purchase_orders.description",
            "purchase_orders.google_product_id",
            "purchase_orders.sort_order",
            "purchase_orders.tagline",
            "purchase_orders.background_color_red",
            "purchase_orders.background_color_green",
            "purchase_orders.background_color_blue",
            "purchase_orders.background_color_alpha",
            "purchase_orders.number_of_questions",
            "purchase_orders.number_of_quizzes",
            "purchase_orders.purchase_order_type_id",
            "purchase_orders.parent_id",
            "purchase_orders.is_free",
            "purchase_orders.tagline_html",
            "purchase_orders.description_html",
            "purchase_orders.upgrade_image_url",
            "purchase_orders.show_on_mobile",
            "purchase_orders.user_classification",
            "purchase_orders.days_until_expiration",
            "purchase_orders.extend_banner_show_days",
            "purchase_orders.extend_banner_action_text",
            "purchase_orders.extend_banner_text_template",
            "purchase_orders.expired_banner_show_days",
            "purchase_orders.expired_banner_action_text",
            "purchase_orders.expired_banner_text_template",
            "purchase_orders.one_time_sub",
            "purchase_order_types.name AS " + PURCHASE_ORDER_TYPE_NAME,
    };
    /**
     * ArrayUtils.addAll returns a new array holding every PROJECTION column first and then the
     * receipt columns. Base-projection positions therefore stay the same in both arrays. The
     * Cursor constructor below reads none of the receipt columns.
     */
    public static final String[] PROJECTION_JOIN_RECEIPT = ArrayUtils.addAll(PROJECTION, new String[]{
            "purchase_receipts._id",
            "purchase_receipts.purchase_order_id",
            "purchase_receipts.platform",
            "purchase_receipts.platform_receipt",
            "purchase_receipts.payment_method",
            "purchase_receipts.purchased_price",
            "purchase_receipts.purchased_currency",
            "purchase_receipts.purchased_at",
            "purchase_receipts.mobile_created_at",
            "purchase_receipts.user_id",
            "purchase_receipts.synced",
            "purchase_receipts.trial_mode",
            "purchase_receipts.starts_at",
            "purchase_receipts.expires_at",
            "purchase_receipts.subscription_data",
            "purchase_receipts.auto_renew",
            "purchase_receipts.unrealized",
    });
    /**
     * Each single-column projection below selects one id or value column from the link table named
     * in it. Each one passes its column through the same helper as the id column in PROJECTION.
     */
    public static final String[] PROJECTION_CATEGORY_ID_DISTINCT = {DatabaseContractHelper.formatQueryDistinctParameter("purchase_orders_categories.category_id")};
    public static final String[] PROJECTION_NAVIGATION_ITEM_ID_DISTINCT = {DatabaseContractHelper.formatQueryDistinctParameter("purchase_orders_navigation_items.navigation_item_id")};
    public static final String[] PROJECTION_ATTACHMENT_ID_DISTINCT = {DatabaseContractHelper.formatQueryDistinctParameter("purchase_orders_attachments.attachment_id")};
    /**
     * PROJECTION_TOPIC_ID_DISTINCT and PROJECTION_FLASHCARD_ID_DISTINCT hold the same column,
     * product_associations.asset_id. Which assets a query returns depends on its selection, not on
     * which of the two arrays is passed.
     */
    public static final String[] PROJECTION_TOPIC_ID_DISTINCT = {DatabaseContractHelper.formatQueryDistinctParameter("product_associations.asset_id")};
    public static final String[] PROJECTION_FEATURE_DISTINCT = {DatabaseContractHelper.formatQueryDistinctParameter("purchase_orders_features.feature")};
    public static final String[] PROJECTION_FLASHCARD_ID_DISTINCT = {DatabaseContractHelper.formatQueryDistinctParameter("product_associations.asset_id")};
    public static final String[] PROJECTION_LEARNING_MODULE_ID_DISTINCT = {DatabaseContractHelper.formatQueryDistinctParameter("purchase_orders_learning_modules.learning_module_id")};
    public static final String[] PROJECTION_APP_DASHBOARD_ID_DISTINCT = {DatabaseContractHelper.formatQueryDistinctParameter("purchase_orders_app_dashboards.app_dashboard_id")};

    /**
     * Parcelable factory that the platform looks up by this field name. Each instance is rebuilt
     * through the Parcel constructor, so it reads exactly what writeToParcel wrote.
     */
    public static final Parcelable.Creator<PurchaseOrderAsset> CREATOR = new Parcelable.Creator<PurchaseOrderAsset>() {
        @Override
        public PurchaseOrderAsset createFromParcel(Parcel in) {
            return new PurchaseOrderAsset(in);
        }

        @Override
        public PurchaseOrderAsset[] newArray(int size) {
            return new PurchaseOrderAsset[size];
        }
    };

    /**
     * Held only in memory. Neither this nor purchase_receipt goes into getContentValues,
     * writeToParcel, equals or hashCode, so a copy rebuilt from the database or from a Parcel
     * starts with both null.
     */
    private ProductDetails productDetails;
    private PurchaseReceiptAsset purchase_receipt;

    @Expose private int app_id;
    @Expose private String name;
    @Expose private String description;
    @Expose private String google_product_id;
    /**
     * Stored in the "sort_order" column rather than under its own name. It drives compareTo.
     */
    @Expose private int order;
    @Expose private String tagline;
    @Expose private int background_color_red;
    @Expose private int background_color_green;
    @Expose private int background_color_blue;
    @Expose private float background_color_alpha;
    @Expose private int number_of_questions;
    @Expose private int number_of_quizzes;
    @Expose private int purchase_order_type_id;
    @Expose private int parent_id;
    @Expose private boolean is_free;
    @Expose private String tagline_html;
    @Expose private String description_html;
    @Expose private String upgrade_image_url;
    @Expose private boolean show_on_mobile;
    @Expose private String user_classification;
    @Expose private int days_until_expiration;
    @Expose private int extend_banner_show_days;
    @Expose private String extend_banner_action_text;
    @Expose private String extend_banner_text_template;
    @Expose private int expired_banner_show_days;
    @Expose private String expired_banner_action_text;
    @Expose private String expired_banner_text_template;
    @Expose private boolean one_time_sub;

    /**
     * Id lists start as empty arrays, so a new instance can be iterated without a null check. Only
     * features is written to the database by this class, in createInsertDatabaseOperations; the
     * other lists are not in getContentValues and are not read by the Cursor constructor.
     */
    @Expose private int[] category_ids = {};
    @Expose private int[] navigation_item_ids = {};
    @Expose private int[] attachment_ids = {};
    @Expose private String[] features = {};
    @Expose private int[] learning_module_ids = {};
    @Expose private int[] app_dashboard_ids = {};

    /**
     * Starts as an empty list and is replaced wholesale by setNavigationItems. It is not persisted
     * or parceled here.
     */
    private ArrayList<NavigationItemAsset> navigationItems = new ArrayList<>();
    /**
     * Filled only by the Cursor constructor, through the aliased join column, or by its setter.
     * isCatalogPurchaseType depends on it.
     */
    private String purchase_order_type_name;

    /**
     * No-argument constructor that leaves every field at its default value and each array at its
     * empty initial value.
     */
    public PurchaseOrderAsset() {
        super();
    }

    @NonNull
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        // Deletes the order row by id and then its feature rows by purchase_order_id, in that
        // order. Rows in the other link tables named by the projections are not touched by these
        // operations.
        ArrayList<ContentProviderOperation> databaseOperations = new ArrayList<>();
        // Delete purchase order.
        databaseOperations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[] { String.valueOf(id) })
                .build());
        // Delete purchase order features.
        databaseOperations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.PurchaseOrdersFeatures.CONTENT_URI))
                .withSelection("purchase_order_id=?", new String[] { String.valueOf(id) })
                .build());
        return databaseOperations;
    }

    @NonNull
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        // The result always holds the order row insert first, followed by one insert per feature.
        // For example, features {"A", "B"} yields three operations, and an empty array yields one.
        // The loop below throws if features has been set to null.
        ArrayList<ContentProviderOperation> databaseOperations = new ArrayList<>();
        // Insert purchase order.
        databaseOperations.add(ContentProviderOperation
                .newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        // Build features directory URI.
        Uri featuresDirUri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.PurchaseOrders.buildFeaturesDirUri(String.valueOf(id)));
        // Insert features.
        for (String feature : features) {
            // Each feature becomes its own row keyed by this order's id and sent to the per-order
            // features directory URI. Duplicate strings therefore produce duplicate rows.
            ContentValues values = new ContentValues();
            values.put("purchase_order_id", id);
            values.put("feature", feature);
            databaseOperations.add(ContentProviderOperation
                    .newInsert(featuresDirUri)
                    .withValues(values)
                    .build());
        }
        return databaseOperations;
    }

    @Override
    public int describeContents() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        // Equality needs the same runtime class, equal base fields through super.equals, and equal
        // values in a chosen subset of fields.
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        if (!super.equals(object)) return false;
        PurchaseOrderAsset that = (PurchaseOrderAsset) object;
        // Compared fields are the sort order, type id, parent id, flags, expiry and banner
        // settings, and the name, description and URL strings. app_id, tagline, tagline_html, the
        // colour values, the question and quiz counts, the id arrays, the type name,
        // productDetails and the receipt are not compared. Two orders that differ only in those
        // still count as equal.
        return order == that.order &&
                purchase_order_type_id == that.purchase_order_type_id &&
                parent_id == that.parent_id &&
                is_free == that.is_free &&
                show_on_mobile == that.show_on_mobile &&
                days_until_expiration == that.days_until_expiration &&
                extend_banner_show_days == that.extend_banner_show_days &&
                expired_banner_show_days == that.expired_banner_show_days &&
                one_time_sub == that.one_time_sub &&
                Objects.equals(name, that.name) &&
                Objects.equals(description, that.description) &&
                Objects.equals(google_product_id, that.google_product_id) &&
                Objects.equals(description_html, that.description_html) &&
                Objects.equals(upgrade_image_url, that.upgrade_image_url) &&
                Objects.equals(user_classification, that.user_classification) &&
                Objects.equals(extend_banner_action_text, that.extend_banner_action_text) &&
                Objects.equals(extend_banner_text_template, that.extend_banner_text_template) &&
                Objects.equals(expired_banner_action_text, that.expired_banner_action_text) &&
                Objects.equals(expired_banner_text_template, that.expired_banner_text_template);
    }

    public int[] getAppDashboardIds() {
        return app_dashboard_ids;
    }

    public int getAppId() {
        return app_id;
    }

    public int[] getAttachmentIds() {
        return attachment_ids;
    }

    public float getBackgroundColorAlpha() {
        return background_color_alpha;
    }

    public int getBackgroundColorBlue() {
        return background_color_blue;
    }

    public int getBackgroundColorGreen() {
        return background_color_green;
    }

    public int getBackgroundColorRed() {
        return background_color_red;
    }

    public int[] getCategoryIds() {
        return category_ids;
    }

    @Override
    public ContentValues getContentValues() {
        // Starts from the base class values, so the base columns are present alongside the columns
        // added here. Adding a column means keeping it in step with PROJECTION and the Cursor
        // constructor.
        ContentValues values = super.getContentValues();
        values.put("app_id", app_id);
        values.put("name", name);
        values.put("description", description);
        values.put("google_product_id", google_product_id);
        // The order field is written under "sort_order", the same column the Cursor constructor
        // reads it from.
        values.put("sort_order", order);
        values.put("tagline", tagline);
        values.put("background_color_red", background_color_red);
        values.put("background_color_green", background_color_green);
        values.put("background_color_blue", background_color_blue);
        values.put("background_color_alpha", background_color_alpha);
        values.put("number_of_questions", number_of_questions);
        values.put("number_of_quizzes", number_of_quizzes);
        values.put("purchase_order_type_id", purchase_order_type_id);
        values.put("parent_id", parent_id);
        // The boolean overload of ContentValues.put is used here. The Cursor constructor treats
        // only a stored integer 1 as true.
        values.put("is_free", is_free);
        values.put("tagline_html", tagline_html);
        values.put("description_html", description_html);
        values.put("upgrade_image_url", upgrade_image_url);
        values.put("show_on_mobile", show_on_mobile);
        values.put("user_classification", user_classification);
        values.put("days_until_expiration", days_until_expiration);
        values.put("extend_banner_show_days", extend_banner_show_days);
        values.put("extend_banner_action_text", extend_banner_action_text);
        values.put("extend_banner_text_template", extend_banner_text_template);
        values.put("expired_banner_show_days", expired_banner_show_days);
        values.put("expired_banner_action_text", expired_banner_action_text);
        values.put("expired_banner_text_template", expired_banner_text_template);
        values.put("one_time_sub", one_time_sub);
        // Features, id arrays, the type name, productDetails and the receipt are left out.
        // Features go to their own table in createInsertDatabaseOperations.
        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        // Base table URI used by both database operation builders. Those builders wrap it in its
        // sync-adapter form rather than using it directly.
        return DatabaseContract.PurchaseOrders.CONTENT_URI;
    }

    public int getDaysUntilExpiration() {
        return days_until_expiration;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionHtml() {
        return description_html;
    }

    public String getExpiredBannerActionText() {
        return expired_banner_action_text;
    }

    public int getExpiredBannerShowDays() {
        return expired_banner_show_days;
    }

    public String getExpiredBannerTextTemplate() {
        return expired_banner_text_template;
    }

    public String getExtendBannerActionText() {
        return extend_banner_action_text;
    }

    public int getExtendBannerShowDays() {
        return extend_banner_show_days;
    }

    public String getExtendBannerTextTemplate() {
        return extend_banner_text_template;
    }

    /**
     * Returns the stored array itself, so changes made through it show up in later inserts and in
     * the loop of createInsertDatabaseOperations.
     */
    public String[] getFeatures() {
        return features;
    }

    public String getGoogleProductId() {
        return google_product_id;
    }

    public int[] getLearningModuleIds() {
        return learning_module_ids;
    }

    public String getName() {
        return name;
    }

    public int[] getNavigationItemIds() {
        return navigation_item_ids;
    }

    /**
     * Returns the live list, not a copy; callers that add to it change this asset.
     */
    public ArrayList<NavigationItemAsset> getNavigationItems() {
        return navigationItems;
    }

    public int getNumberOfQuestions() {
        return number_of_questions;
    }

    public int getNumberOfQuizzes() {
        return number_of_quizzes;
    }

    public int getOrder() {
        return order;
    }

    public int getParentId() {
        return parent_id;
    }

    /**
     * Null until setProductDetails has been called, and always null on instances rebuilt from a
     * Cursor or a Parcel.
     */
    @Nullable
    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public int getPurchaseOrderTypeId() {
        return purchase_order_type_id;
    }

    public String getPurchaseOrderTypeName() {
        return purchase_order_type_name;
    }

    public PurchaseReceiptAsset getPurchaseReceipt() {
        return purchase_receipt;
    }

    public String getTagline() {
        return tagline;
    }

    public String getTaglineHtml() {
        return tagline_html;
    }

    public String getUpgradeImageUrl() {
        return upgrade_image_url;
    }

    public String getUserClassification() {
        return user_classification;
    }

    @Override
    public int hashCode() {
        // Hashes the same field subset that equals compares, plus the base hash. Any field added
        // to equals must be added here too, so that equal objects keep equal hashes.
        return Objects.hash(super.hashCode(), name, description, google_product_id, order,
                purchase_order_type_id, parent_id, is_free, description_html, upgrade_image_url,
                show_on_mobile, user_classification, days_until_expiration, extend_banner_show_days,
                extend_banner_action_text, extend_banner_text_template, expired_banner_show_days,
                expired_banner_action_text, expired_banner_text_template, one_time_sub);
    }

    public boolean isCatalogPurchaseType() {
        // True only when the type name exactly matches one of the two literals, including case and
        // the space. A null type name gives false, because each literal's equals returns false for
        // null.
        return "Add On".equals(purchase_order_type_name) || "Extension".equals(purchase_order_type_name);
    }

    public boolean isFree() {
        return is_free;
    }

    public boolean isOneTimeSub() {
        return one_time_sub;
    }

    public boolean isShowOnMobile() {
        return show_on_mobile;
    }

    /**
     * Array and list setters store the given reference as is, with no copy; passing null to
     * setFeatures makes createInsertDatabaseOperations throw.
     */
    public void setAppDashboardIds(int[] app_dashboard_ids) {
        this.app_dashboard_ids = app_dashboard_ids;
    }

    public void setAppId(int app_id) {
        this.app_id = app_id;
    }

    public void setAttachmentIds(int[] attachment_ids) {
        this.attachment_ids = attachment_ids;
    }

    public void setBackgroundColorAlpha(float background_color_alpha) {
        this.background_color_alpha = background_color_alpha;
    }

    public void setBackgroundColorBlue(int background_color_blue) {
        this.background_color_blue = background_color_blue;
    }

    public void setBackgroundColorGreen(int background_color_green) {
        this.background_color_green = background_color_green;
    }

    public void setBackgroundColorRed(int background_color_red) {
        this.background_color_red = background_color_red;
    }

    public void setCategoryIds(int[] category_ids) {
        this.category_ids = category_ids;
    }

    public void setDaysUntilExpiration(int duration_days) {
        this.days_until_expiration = duration_days;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionHtml(String description_html) {
        this.description_html = description_html;
    }

    public void setExpiredBannerActionText(String expired_banner_action_text) {
        this.expired_banner_action_text = expired_banner_action_text;
    }

    public void setExpiredBannerShowDays(int expired_banner_show_days) {
        this.expired_banner_show_days = expired_banner_show_days;
    }

    public void setExpiredBannerTextTemplate(String expired_banner_text_template) {
        this.expired_banner_text_template = expired_banner_text_template;
    }

    public void setExtendBannerActionText(String extend_banner_action_text) {
        this.extend_banner_action_text = extend_banner_action_text;
    }

    public void setExtendBannerShowDays(int extend_banner_show_days) {
        this.extend_banner_show_days = extend_banner_show_days;
    }

    public void setExtendBannerTextTemplate(String extend_banner_text_template) {
        this.extend_banner_text_template = extend_banner_text_template;
    }

    public void setFeatures(String[] features) {
        this.features = features;
    }

    public void setGoogleProductId(String google_product_id) {
        this.google_product_id = google_product_id;
    }

    public void setIsFree(boolean is_free) {
        this.is_free = is_free;
    }

    public void setLearningModuleIds(int[] learning_module_ids) {
        this.learning_module_ids = learning_module_ids;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNavigationItemIds(int[] navigation_item_ids) {
        this.navigation_item_ids = navigation_item_ids;
    }

    public void setNavigationItems(ArrayList<NavigationItemAsset> navigationItems) {
        this.navigationItems = navigationItems;
    }

    public void setNumberOfQuestions(int number_of_questions) {
        this.number_of_questions = number_of_questions;
    }

    public void setNumberOfQuizzes(int number_of_quizzes) {
        this.number_of_quizzes = number_of_quizzes;
    }

    public void setOneTimeSub(boolean one_time_sub) {
        this.one_time_sub = one_time_sub;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setParentId(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public void setPurchaseOrderTypeId(int purchase_order_type_id) {
        this.purchase_order_type_id = purchase_order_type_id;
    }

    /**
     * The type name is not written by getContentValues or writeToParcel, so a value set here is
     * kept only on this instance.
     */
    public void setPurchaseOrderTypeName(String purchase_order_type_name) {
        this.purchase_order_type_name = purchase_order_type_name;
    }

    public void setPurchaseReceipt(PurchaseReceiptAsset purchase_receipt) {
        this.purchase_receipt = purchase_receipt;
    }

    public void setShowOnMobile(boolean show_on_mobile) {
        this.show_on_mobile = show_on_mobile;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public void setTaglineHtml(String tagline_html) {
        this.tagline_html = tagline_html;
    }

    public void setUpgradeImageUrl(String upgrade_image_url) {
        this.upgrade_image_url = upgrade_image_url;
    }

    public void setUserClassification(String user_classification) {
        this.user_classification = user_classification;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The subclass part of the Parcel holds only name, description_html, google_product_id and
        // one_time_sub, after the base data. Every other field comes back at its default. The
        // Parcel constructor must read these values in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(description_html);
        dest.writeString(google_product_id);
        // Parcel has no boolean writer used here, so the flag travels as 1 or 0 and is decoded
        // with == 1.
        dest.writeInt(one_time_sub ? 1 : 0);
    }

    @Override
    public int compareTo(@NonNull Asset instance) {
        if (instance instanceof PurchaseOrderAsset) {
            // Arguments are reversed, which sorts by descending order. For example, with this at
            // order 1 and the other at 3, Integer.compare(3, 1) returns 1, so this one sorts after
            // the other.
            return Integer.compare(((PurchaseOrderAsset) instance).getOrder(), getOrder());
        }
        // Comparison with any other asset type falls back to the base rule.
        return super.compareTo(instance);
    }

    /**
     * Asset constructor which should create an asset based on a row from the database.
     *
     * @param cursor The Cursor object where the cursor is already set to the row which should be
     *               used to construct the new asset.
     */
    public PurchaseOrderAsset(Cursor cursor) {
        // The base constructor reads the shared columns first, and each block below fills one
        // field only when its column is in the cursor.
        super(cursor);
        int index;
        // getColumnIndex returns -1 for a column missing from the projection. The field then keeps
        // its default, such as 0, null or false, instead of throwing.
        index = cursor.getColumnIndex("app_id");
        if (index != -1) {
            app_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("name");
        if (index != -1) {
            name = cursor.getString(index);
        }
        index = cursor.getColumnIndex("description");
        if (index != -1) {
            description = cursor.getString(index);
        }
        index = cursor.getColumnIndex("google_product_id");
        if (index != -1) {
            google_product_id = cursor.getString(index);
        }
        index = cursor.getColumnIndex("sort_order");
        if (index != -1) {
            order = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("tagline");
        if (index != -1) {
            tagline = cursor.getString(index);
        }
        index = cursor.getColumnIndex("background_color_red");
        if (index != -1) {
            background_color_red = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("background_color_green");
        if (index != -1) {
            background_color_green = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("background_color_blue");
        if (index != -1) {
            background_color_blue = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("background_color_alpha");
        if (index != -1) {
            background_color_alpha = cursor.getFloat(index);
        }
        index = cursor.getColumnIndex("number_of_questions");
        if (index != -1) {
            number_of_questions = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("number_of_quizzes");
        if (index != -1) {
            number_of_quizzes = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("purchase_order_type_id");
        if (index != -1) {
            purchase_order_type_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("parent_id");
        if (index != -1) {
            parent_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("is_free");
        if (index != -1) {
            // Stored as an integer: only 1 becomes true, and 0, any other number or a null read as
            // 0 give false.
            is_free = cursor.getInt(index) == 1;
        }
        index = cursor.getColumnIndex("tagline_html");
        if (index != -1) {
            tagline_html = cursor.getString(index);
        }
        index = cursor.getColumnIndex("description_html");
        if (index != -1) {
            description_html = cursor.getString(index);
        }
        index = cursor.getColumnIndex("upgrade_image_url");
        if (index != -1) {
            upgrade_image_url = cursor.getString(index);
        }
        index = cursor.getColumnIndex("show_on_mobile");
        if (index != -1) {
            show_on_mobile = cursor.getInt(index) == 1;
        }
        index = cursor.getColumnIndex("user_classification");
        if (index != -1) {
            user_classification = cursor.getString(index);
        }
        index = cursor.getColumnIndex("days_until_expiration");
        if (index != -1) {
            days_until_expiration = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("extend_banner_show_days");
        if (index != -1) {
            extend_banner_show_days = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("extend_banner_action_text");
        if (index != -1) {
            extend_banner_action_text = cursor.getString(index);
        }
        index = cursor.getColumnIndex("extend_banner_text_template");
        if (index != -1) {
            extend_banner_text_template = cursor.getString(index);
        }
        index = cursor.getColumnIndex("expired_banner_show_days");
        if (index != -1) {
            expired_banner_show_days = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("expired_banner_action_text");
        if (index != -1) {
            expired_banner_action_text = cursor.getString(index);
        }
        index = cursor.getColumnIndex("expired_banner_text_template");
        if (index != -1) {
            expired_banner_text_template = cursor.getString(index);
        }
        index = cursor.getColumnIndex("one_time_sub");
        if (index != -1) {
            one_time_sub = cursor.getInt(index) == 1;
        }
        // Read through the alias that PROJECTION gives the joined type name. Without that join the
        // name stays null and isCatalogPurchaseType returns false.
        index = cursor.getColumnIndex(PURCHASE_ORDER_TYPE_NAME);
        if (index != -1) {
            purchase_order_type_name = cursor.getString(index);
        }
    }

    public PurchaseOrderAsset(Parcel in) {
        // Reads the base fields first and then the four values in the order writeToParcel wrote
        // them. Reordering either side breaks the round trip.
        super(in);
        name = in.readString();
        description_html = in.readString();
        google_product_id = in.readString();
        // Decodes the 1 or 0 written by writeToParcel.
        one_time_sub = in.readInt() == 1;
    }
}
