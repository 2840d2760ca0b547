/*
 * Maps one catalog page between a database row, a content-provider write, an Android Parcel and a
 * Gson-annotated object. getProjection builds the column list for a query, adding a section title,
 * attachment URLs and one user's latest receipt expiries through correlated subqueries. The Cursor
 * constructor then reads back whichever of those columns the query returned. Writes go the other
 * way: getContentValues feeds the insert operation, while the delete operation matches the row by
 * id alone. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, after the base class's own fields. The derived URLs, section title, expiry values and the
 * marquee and review lists are filled only from a cursor, from setters or by default, and
 * getContentValues never writes them.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

/**
 * The {@code CatalogPageAsset} contains the structure of a catalog page database row.
 * Implements the ability to create an object from a {@code Cursor} or json.
 */
@Api(path = "catalog_pages")
public class CatalogPageAsset extends BaseAsset
{

    /**
     * Returns the columns used for querying the database.
     */
    public static String[] getProjection(int user_id) {
        // Every physical column is prefixed with catalog_pages so the list stays unambiguous when
        // a caller joins other tables. section_title takes the title of the page's first linked
        // section, ordered by the section's sort_order and then by the link's sort_order. The icon
        // subqueries use NULLIF to turn an empty small_preserved_ratio_url into NULL so that
        // IFNULL falls back to small_content_url: a stored '' gives small_content_url, while a
        // non-empty value is kept. The hero image reads large_content_url with no fallback. A
        // missing attachment row makes its subquery yield NULL.
        String[] projection = new String[]{
                DatabaseContractHelper.formatQueryDistinctParameter("catalog_pages.id"),

                // Response
                "catalog_pages.icon_id",
                "catalog_pages.purchase_order_id",
                "catalog_pages.title",
                "catalog_pages.description",
                "catalog_pages.short_description",
                "catalog_pages.rating",
                "catalog_pages.purchase_enabled",
                "catalog_pages.questionnaire_id",

                "catalog_pages.hero_image_id",
                "catalog_pages.add_icon_id",
                "catalog_pages.add_title",
                "catalog_pages.add_description",
                "catalog_pages.add_affirmative_button_text",
                "catalog_pages.add_negative_button_text",
                "catalog_pages.remove_icon_id",
                "catalog_pages.remove_title",
                "catalog_pages.remove_description",
                "catalog_pages.remove_affirmative_button_text",
                "catalog_pages.remove_negative_button_text",
                "catalog_pages.visibility",
                "catalog_pages.enable_button_prefix",
                "catalog_pages.enable_button_text",
                "catalog_pages.disable_button_text",
                "catalog_pages.rate_limit_title",
                "catalog_pages.rate_limit_subtitle",
                "catalog_pages.rate_limit_affirmative_button_text",
                "catalog_pages.rate_limit_negative_button_text",

                // Additional
                "(SELECT title FROM catalog_sections LEFT OUTER JOIN catalog_pages_catalog_sections ON catalog_pages_catalog_sections.catalog_section_id=catalog_sections.id WHERE catalog_pages_catalog_sections.catalog_page_id=catalog_pages.id ORDER BY catalog_sections.sort_order, catalog_pages_catalog_sections.sort_order LIMIT 1) section_title",
                "(SELECT IFNULL(NULLIF(small_preserved_ratio_url,''), small_content_url) FROM attachments WHERE attachments.id = catalog_pages.icon_id) icon_url",
                "(SELECT large_content_url FROM attachments WHERE attachments.id = catalog_pages.hero_image_id) hero_image_url",
                "(SELECT IFNULL(NULLIF(small_preserved_ratio_url,''), small_content_url) FROM attachments WHERE attachments.id = catalog_pages.add_icon_id) add_icon_url",
                "(SELECT IFNULL(NULLIF(small_preserved_ratio_url,''), small_content_url) FROM attachments WHERE attachments.id = catalog_pages.remove_icon_id) remove_icon_url",
                "(SELECT IFNULL(purchase_receipts.expires_at, 0) FROM purchase_orders LEFT OUTER JOIN purchase_order_types ON purchase_orders.purchase_order_type_id=purchase_order_types.id LEFT OUTER JOIN purchase_receipts ON purchase_orders.id=purchase_receipts.purchase_order_id WHERE purchase_orders.show_on_mobile=1 AND purchase_orders.is_free=1 AND (purchase_order_types.name='Add On' OR purchase_order_types.name='Extension') AND purchase_orders.parent_id=catalog_pages.purchase_order_id AND purchase_receipts.user_id="
                        + user_id
                        + " AND purchase_receipts._id IS NOT NULL  ORDER BY CASE WHEN purchase_receipts.expires_at IS NULL THEN 9223372036854775807 END DESC, CASE WHEN purchase_receipts.expires_at IS 0 THEN 9223372036854775807 END DESC, purchase_receipts.expires_at DESC LIMIT 1) purchase_receipt_expires_at_free",
                "(SELECT IFNULL(purchase_receipts.expires_at, 0) FROM purchase_orders LEFT OUTER JOIN purchase_order_types ON purchase_orders.purchase_order_type_id=purchase_order_types.id LEFT OUTER JOIN purchase_receipts ON purchase_orders.id=purchase_receipts.purchase_order_id WHERE purchase_orders.show_on_mobile=1 AND purchase_orders.is_free=0 AND (purchase_order_types.name='Add On' OR purchase_order_types.name='Extension') AND purchase_orders.parent_id=catalog_pages.purchase_order_id AND purchase_receipts.user_id="
                        + user_id
                        + " AND purchase_receipts._id IS NOT NULL  ORDER BY CASE WHEN purchase_receipts.expires_at IS NULL THEN 9223372036854775807 END DESC, CASE WHEN purchase_receipts.expires_at IS 0 THEN 9223372036854775807 END DESC, purchase_receipts.expires_at DESC LIMIT 1) purchase_receipt_expires_at_paid"
        };

        // Each receipt subquery picks one receipt belonging to the given user, for a free
        // (is_free=1) or paid (is_free=0) Add On or Extension order whose parent_id is this page's
        // purchase_order_id. Given that NULL sorts lowest, the CASE keys put receipts with a NULL
        // expiry first, then those with 0, then the rest by latest expiry. With expiries 1000, 0
        // and 2000 the 0 row wins; with only 1000 and 2000 the result is 2000. IFNULL reports a
        // NULL expiry as 0, and no matching receipt yields NULL.
        return projection;
    }

    /**
     * Returns the columns used for querying the database, including the catalog section title.
     */
    public static String[] getProjectionCatalogSection(int user_id) {
        // Starts from the full per-user projection so both variants expose the same columns under
        // the same names.
        String[] projection = getProjection(user_id);
        // ArrayUtils.addAll returns a new array with the section column appended last.
        // catalog_sections.title is a plain column reference, so the caller's query must join
        // catalog_sections or the query fails. Its alias differs from section_title, so the two
        // values never share a name.
        return ArrayUtils.addAll(projection, new String[]{"catalog_sections.title AS catalog_sections_title"});
    }

    /**
     * These names repeat the aliases given in getProjection and are the keys the Cursor
     * constructor looks up. Renaming one side without the other leaves the field unset, because a
     * missing column is skipped without error.
     */
    private static final String SECTION_TITLE = "section_title";
    private static final String ICON_URL = "icon_url";
    private static final String HERO_IMAGE_URL = "hero_image_url";
    private static final String ADD_ICON_URL = "add_icon_url";
    private static final String REMOVE_ICON_URL = "remove_icon_url";
    /**
     * The expiry aliases come back NULL when the user has no matching receipt; the Cursor
     * constructor keeps that as a null Long rather than 0.
     */
    private static final String PURCHASE_RECEIPT_EXPIRES_AT_FREE = "purchase_receipt_expires_at_free";
    private static final String PURCHASE_RECEIPT_EXPIRES_AT_PAID = "purchase_receipt_expires_at_paid";

    /**
     * Initializes the {@code CatalogPageAsset} with the given id.
     */
    public CatalogPageAsset(int id)
    {
        // Only the id is set, which is all createDeleteDatabaseOperations reads; every other field
        // keeps its Java default and the lists start empty.
        this.id = id;
    }

    @Override
    public Uri getDatabaseUri()
    {
        // Both the insert and the delete operations below target this URI.
        return DatabaseContract.CatalogPages.CONTENT_URI;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations()
    {
        ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
        // Builds a single insert from getContentValues, with the URI first passed through
        // setUriAsCalledFromSyncAdapter.
        arrayList.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri())).withValues(getContentValues()).build());
        return arrayList;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations()
    {
        ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
        // The selection binds id as a string argument against the id column, so the delete needs
        // nothing but the id field. Rows in other tables are not part of this list.
        arrayList.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri())).withSelection("id=?", new String[]{String.valueOf(id)}).build());
        return arrayList;
    }

    @Override
    public ContentValues getContentValues()
    {
        // Starts from the base class's values and then adds the response fields. The derived
        // fields are left out because getProjection's subqueries compute them again at query time.
        ContentValues contentValues = super.getContentValues();
        contentValues.put("icon_id", icon_id);
        contentValues.put("purchase_order_id", purchase_order_id);
        contentValues.put("title", title);
        contentValues.put("description", description);
        contentValues.put("short_description", short_description);
        contentValues.put("rating", rating);
        // ContentValues stores this as a Boolean; the Cursor constructor reads the column back as
        // an int and treats only 1 as true.
        contentValues.put("purchase_enabled", purchase_enabled);
        contentValues.put("questionnaire_id", questionnaire_id);
        contentValues.put("hero_image_id", hero_image_id);
        contentValues.put("add_icon_id", add_icon_id);
        contentValues.put("add_title", add_title);
        contentValues.put("add_description", add_description);
        contentValues.put("add_affirmative_button_text", add_affirmative_button_text);
        contentValues.put("add_negative_button_text", add_negative_button_text);
        contentValues.put("remove_icon_id", remove_icon_id);
        contentValues.put("remove_title", remove_title);
        contentValues.put("remove_description", remove_description);
        contentValues.put("remove_affirmative_button_text", remove_affirmative_button_text);
        contentValues.put("remove_negative_button_text", remove_negative_button_text);
        contentValues.put("visibility", visibility);
        contentValues.put("enable_button_prefix", enable_button_prefix);
        contentValues.put("enable_button_text", enable_button_text);
        contentValues.put("disable_button_text", disable_button_text);
        contentValues.put("rate_limit_title", rate_limit_title);
        contentValues.put("rate_limit_subtitle", rate_limit_subtitle);
        contentValues.put("rate_limit_affirmative_button_text", rate_limit_affirmative_button_text);
        contentValues.put("rate_limit_negative_button_text", rate_limit_negative_button_text);
        return contentValues;
    }

    /**
     * Creates a {@code CatalogPageAsset} object from a {@code Parcel}.
     */
    public CatalogPageAsset(Parcel in) {
        // The base class reads its fields first, mirroring writeToParcel, which calls super before
        // writing these.
        super(in);
        // Reads must follow writeToParcel field for field, in the same order and with the same
        // type. Swapping two reads of the same type silently exchanges values, while a type
        // mismatch shifts every later field.
        icon_id = in.readInt();
        purchase_order_id = in.readInt();
        title = in.readString();
        description = in.readString();
        short_description = in.readString();
        rating = in.readFloat();
        // Booleans travel as ints: 1 means true and any other value means false.
        purchase_enabled = in.readInt() == 1;
        questionnaire_id = in.readInt();
        hero_image_id = in.readInt();
        add_icon_id = in.readInt();
        add_title = in.readString();
        add_description = in.readString();
        add_affirmative_button_text = in.readString();
        add_negative_button_text = in.readString();
        remove_icon_id = in.readInt();
        remove_title = in.readString();
        remove_description = in.readString();
        remove_affirmative_button_text = in.readString();
        remove_negative_button_text = in.readString();
        visibility = in.readInt() == 1;
        enable_button_prefix = in.readString();
        enable_button_text = in.readString();
        disable_button_text = in.readString();
        rate_limit_title = in.readString();
        rate_limit_subtitle = in.readString();
        rate_limit_affirmative_button_text = in.readString();
        rate_limit_negative_button_text = in.readString();
    }

    /**
     * Creates a {@code CatalogPageAsset} object from {@code Cursor}.
     * @param cursor from which all metadata values are extracted.
     */
    public CatalogPageAsset(Cursor cursor)
    {
        // The base class reads its own columns first. The cursor must already be positioned on a
        // row, or the get calls fail.
        super(cursor);

        // index is reused for every lookup. getColumnIndex returns -1 when the projection omitted
        // a column, and the field then keeps its default, so cursors from narrower queries still
        // build an object.
        int index;

        // Response
        index = cursor.getColumnIndex("icon_id");
        if (index != -1) {
            icon_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("purchase_order_id");
        if (index != -1) {
            purchase_order_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("title");
        if (index != -1) {
            title = cursor.getString(index);
        }
        index = cursor.getColumnIndex("description");
        if (index != -1) {
            description = cursor.getString(index);
        }
        index = cursor.getColumnIndex("short_description");
        if (index != -1) {
            short_description = cursor.getString(index);
        }
        index = cursor.getColumnIndex("rating");
        if (index != -1) {
            // The rating is taken as stored, with no range check.
            rating = cursor.getFloat(index);
        }
        index = cursor.getColumnIndex("purchase_enabled");
        if (index != -1) {
            // Only a stored 1 counts as true; for example, 0 and 2 both give false.
            purchase_enabled = cursor.getInt(index) == 1;
        }
        index = cursor.getColumnIndex("questionnaire_id");
        if (index != -1) {
            questionnaire_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("hero_image_id");
        if (index != -1) {
            hero_image_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("add_icon_id");
        if (index != -1) {
            add_icon_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("add_title");
        if (index != -1) {
            add_title = cursor.getString(index);
        }
        index = cursor.getColumnIndex("add_description");
        if (index != -1) {
            add_description = cursor.getString(index);
        }
        index = cursor.getColumnIndex("add_affirmative_button_text");
        if (index != -1) {
            add_affirmative_button_text = cursor.getString(index);
        }
        index = cursor.getColumnIndex("add_negative_button_text");
        if (index != -1) {
            add_negative_button_text = cursor.getString(index);
        }
        index = cursor.getColumnIndex("remove_icon_id");
        if (index != -1) {
            remove_icon_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("remove_title");
        if (index != -1) {
            remove_title = cursor.getString(index);
        }
        index = cursor.getColumnIndex("remove_description");
        if (index != -1) {
            remove_description = cursor.getString(index);
        }
        index = cursor.getColumnIndex("remove_affirmative_button_text");
        if (index != -1) {
            remove_affirmative_button_text = cursor.getString(index);
        }
        index = cursor.getColumnIndex("remove_negative_button_text");
        if (index != -1) {
            remove_negative_button_text = cursor.getString(index);
        }
        index = cursor.getColumnIndex("visibility");
        if (index != -1) {
            visibility = cursor.getInt(index) == 1;
        }
        index = cursor.getColumnIndex("enable_button_prefix");
        if (index != -1) {
            enable_button_prefix = cursor.getString(index);
        }
        index = cursor.getColumnIndex("enable_button_text");
        if (index != -1) {
            enable_button_text = cursor.getString(index);
        }
        index = cursor.getColumnIndex("disable_button_text");
        if (index != -1) {
            disable_button_text = cursor.getString(index);
        }
        index = cursor.getColumnIndex("rate_limit_title");
        if (index != -1) {
            rate_limit_title = cursor.getString(index);
        }
        index = cursor.getColumnIndex("rate_limit_subtitle");
        if (index != -1) {
            rate_limit_subtitle = cursor.getString(index);
        }
        index = cursor.getColumnIndex("rate_limit_affirmative_button_text");
        if (index != -1) {
            rate_limit_affirmative_button_text = cursor.getString(index);
        }
        index = cursor.getColumnIndex("rate_limit_negative_button_text");
        if (index != -1) {
            rate_limit_negative_button_text = cursor.getString(index);
        }

        // Additional
        index = cursor.getColumnIndex(SECTION_TITLE);
        // These columns exist only when the query used getProjection or
        // getProjectionCatalogSection; a subquery with no match yields NULL here.
        if (index != -1) {
            sectionTitle = cursor.getString(index);
        }
        index = cursor.getColumnIndex(ICON_URL);
        if (index != -1) {
            iconUrl = cursor.getString(index);
        }
        index = cursor.getColumnIndex(HERO_IMAGE_URL);
        if (index != -1) {
            heroImageUrl = cursor.getString(index);
        }
        index = cursor.getColumnIndex(ADD_ICON_URL);
        if (index != -1) {
            addIconUrl = cursor.getString(index);
        }
        index = cursor.getColumnIndex(REMOVE_ICON_URL);
        if (index != -1) {
            removeIconUrl = cursor.getString(index);
        }
        index = cursor.getColumnIndex(PURCHASE_RECEIPT_EXPIRES_AT_FREE);
        // The isNull check keeps the Long null when the subquery found no receipt. Callers can
        // then tell "no receipt" (null) apart from a receipt reported as 0.
        if (index != -1 && !cursor.isNull(index)) {
            purchaseReceiptExpiresAtFree = cursor.getLong(index);
        }
        index = cursor.getColumnIndex(PURCHASE_RECEIPT_EXPIRES_AT_PAID);
        // The same rule applies to the paid variant: a value such as 2000 is boxed, while no
        // receipt leaves the field null.
        if (index != -1 && !cursor.isNull(index)) {
            purchaseReceiptExpiresAtPaid = cursor.getLong(index);
        }
    }

    /**
     * Creates an empty {@code CatalogPageAsset}.
     */
    public CatalogPageAsset()
    {

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The base class is written first, and the Parcel constructor reads in exactly this order.
        // A field added here needs a matching read there at the same position. Only the base state
        // and the response fields go into the parcel; the derived URLs, section title, expiries
        // and lists are not included.
        super.writeToParcel(out, flags);
        out.writeInt(icon_id);
        out.writeInt(purchase_order_id);
        out.writeString(title);
        out.writeString(description);
        out.writeString(short_description);
        out.writeFloat(rating);
        // Booleans are written as 1 or 0 to match the reader's == 1 test.
        out.writeInt(purchase_enabled ? 1 : 0);
        out.writeInt(questionnaire_id);
        out.writeInt(hero_image_id);
        out.writeInt(add_icon_id);
        out.writeString(add_title);
        out.writeString(add_description);
        out.writeString(add_affirmative_button_text);
        out.writeString(add_negative_button_text);
        out.writeInt(remove_icon_id);
        out.writeString(remove_title);
        out.writeString(remove_description);
        out.writeString(remove_affirmative_button_text);
        out.writeString(remove_negative_button_text);
        out.writeInt(visibility ? 1 : 0);
        out.writeString(enable_button_prefix);
        out.writeString(enable_button_text);
        out.writeString(disable_button_text);
        out.writeString(rate_limit_title);
        out.writeString(rate_limit_subtitle);
        out.writeString(rate_limit_affirmative_button_text);
        out.writeString(rate_limit_negative_button_text);
    }

    /**
     * Parcelable needs this public static CREATOR. The framework calls createFromParcel to rebuild
     * instances and newArray to allocate typed arrays.
     */
    public static final Parcelable.Creator<CatalogPageAsset> CREATOR = new Parcelable.Creator<CatalogPageAsset>() {
        @Override
        public CatalogPageAsset createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which performs the base-class read first.
            return new CatalogPageAsset(in);
        }

        @Override
        public CatalogPageAsset[] newArray(int size) {
            // Only allocates the array; its slots start null.
            return new CatalogPageAsset[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a CatalogPageAsset, which keeps the relation symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        // Base-class state is compared first, so pages whose base fields differ are unequal
        // whatever the fields below hold.
        if (!super.equals(o)) return false;

        CatalogPageAsset that = (CatalogPageAsset) o;

        // Primitive fields are checked before strings and lists, because they are the cheapest
        // early exits.
        if (icon_id != that.icon_id) return false;
        if (purchase_order_id != that.purchase_order_id) return false;
        // Unlike ==, Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This
        // matches the Float hashing that Objects.hash applies to the boxed rating.
        if (Float.compare(that.rating, rating) != 0) return false;
        if (purchase_enabled != that.purchase_enabled) return false;
        if (questionnaire_id != that.questionnaire_id) return false;
        if (hero_image_id != that.hero_image_id) return false;
        if (add_icon_id != that.add_icon_id) return false;
        if (remove_icon_id != that.remove_icon_id) return false;
        if (visibility != that.visibility) return false;
        // Objects.equals counts two nulls as equal, so strings left unset by a sparse cursor still
        // match.
        if (!Objects.equals(title, that.title)) return false;
        if (!Objects.equals(description, that.description))
            return false;
        if (!Objects.equals(short_description, that.short_description))
            return false;
        if (!Objects.equals(add_title, that.add_title)) return false;
        if (!Objects.equals(add_description, that.add_description))
            return false;
        if (!Objects.equals(add_affirmative_button_text, that.add_affirmative_button_text))
            return false;
        if (!Objects.equals(add_negative_button_text, that.add_negative_button_text))
            return false;
        if (!Objects.equals(remove_title, that.remove_title))
            return false;
        if (!Objects.equals(remove_description, that.remove_description))
            return false;
        if (!Objects.equals(remove_affirmative_button_text, that.remove_affirmative_button_text))
            return false;
        if (!Objects.equals(remove_negative_button_text, that.remove_negative_button_text))
            return false;
        if (!Objects.equals(enable_button_prefix, that.enable_button_prefix))
            return false;
        if (!Objects.equals(enable_button_text, that.enable_button_text))
            return false;
        if (!Objects.equals(disable_button_text, that.disable_button_text))
            return false;
        if (!Objects.equals(rate_limit_title, that.rate_limit_title))
            return false;
        if (!Objects.equals(rate_limit_subtitle, that.rate_limit_subtitle))
            return false;
        if (!Objects.equals(rate_limit_affirmative_button_text, that.rate_limit_affirmative_button_text))
            return false;
        if (!Objects.equals(rate_limit_negative_button_text, that.rate_limit_negative_button_text))
            return false;
        if (!Objects.equals(iconUrl, that.iconUrl)) return false;
        if (!Objects.equals(heroImageUrl, that.heroImageUrl)) return false;
        if (!Objects.equals(addIconUrl, that.addIconUrl)) return false;
        if (!Objects.equals(removeIconUrl, that.removeIconUrl)) return false;
        // The boxed expiries compare by value, and null equals only null, so "no receipt" differs
        // from a receipt reported as 0.
        if (!Objects.equals(purchaseReceiptExpiresAtFree, that.purchaseReceiptExpiresAtFree)) {
            return false;
        }
        if (!Objects.equals(purchaseReceiptExpiresAtPaid, that.purchaseReceiptExpiresAtPaid)) {
            return false;
        }
        // ArrayList equality is element-wise and depends on order, so the same marquee entries in
        // a different order make two pages unequal.
        if (!Objects.equals(marqueeAssets, that.marqueeAssets)) {
            return false;
        }
        return Objects.equals(reviewAssets, that.reviewAssets);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes each value and combines it with the base hash. Any field added to
        // equals must also be added here, or equal pages could hash differently.
        return Objects.hash(super.hashCode(), icon_id, purchase_order_id, title, description,
                short_description, rating, purchase_enabled, questionnaire_id, hero_image_id,
                add_icon_id, add_title, add_description, add_affirmative_button_text,
                add_negative_button_text, remove_icon_id, remove_title, remove_description,
                remove_affirmative_button_text, remove_negative_button_text, visibility,
                enable_button_prefix, enable_button_text, disable_button_text, rate_limit_title,
                rate_limit_subtitle, rate_limit_affirmative_button_text,
                rate_limit_negative_button_text, iconUrl, heroImageUrl, addIconUrl, removeIconUrl,
                sectionTitle, purchaseReceiptExpiresAtFree, purchaseReceiptExpiresAtPaid,
                marqueeAssets, reviewAssets);
    }

    /**
     * Getters and Setters
     */

    // Response
    @Expose private int icon_id;
    public int getIconId() {
        return icon_id;
    }

    public void setIconId(int icon_id) {
        this.icon_id = icon_id;
    }

    @Expose private int purchase_order_id;
    /**
     * The receipt subqueries in getProjection match purchase orders whose parent_id equals this
     * value; 0 is the Java default when no source supplied it.
     */
    public int getPurchaseOrderId() {
        return purchase_order_id;
    }

    public void setPurchaseOrderId(int purchase_order_id) {
        this.purchase_order_id = purchase_order_id;
    }

    @Expose private String title;
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Expose private String description;
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Expose private String short_description;
    public String getShortDescription() {
        return short_description;
    }

    public void setShortDescription(String short_description) {
        this.short_description = short_description;
    }

    @Expose private float rating;
    /**
     * Stored, parcelled and compared as a float; this class enforces no range.
     */
    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    @Expose private boolean purchase_enabled;
    /**
     * Stored as a Boolean in ContentValues and as an int 1 or 0 in parcels.
     */
    public boolean getPurchaseEnabled() {
        return purchase_enabled;
    }

    public void setPurchaseEnabled(boolean purchase_enabled) {
        this.purchase_enabled = purchase_enabled;
    }

    @Expose private int questionnaire_id;
    public int getQuestionnaireId() {
        return questionnaire_id;
    }

    public void setQuestionnaireId(int questionnaire_id) {
        this.questionnaire_id = questionnaire_id;
    }

    @Expose private int hero_image_id;
    /**
     * getProjection resolves this id to heroImageUrl through the attachments table.
     */
    public int getHeroImageId() {
        return hero_image_id;
    }

    public void setHeroImageId(int hero_image_id) {
        this.hero_image_id = hero_image_id;
    }

    @Expose private int add_icon_id;
    /**
     * getProjection resolves this id to addIconUrl, with the same preserved-ratio fallback used
     * for the main icon.
     */
    public int getAddIconId() {
        return add_icon_id;
    }

    public void setAddIconId(int add_icon_id) {
        this.add_icon_id = add_icon_id;
    }

    @Expose private String add_title;
    public String getAddTitle() {
        return add_title;
    }

    public void setAddTitle(String add_title) {
        this.add_title = add_title;
    }

    @Expose private String add_description;
    public String getAddDescription() {
        return add_description;
    }

    public void setAddDescription(String add_description) {
        this.add_description = add_description;
    }

    @Expose private String add_affirmative_button_text;
    public String getAddAffirmativeButtonText() {
        return add_affirmative_button_text;
    }

    public void setAddAffirmativeButtonText(String add_affirmative_button_text) {
        this.add_affirmative_button_text = add_affirmative_button_text;
    }

    @Expose private String add_negative_button_text;
    public String getAddNegativeButtonText() {
        return add_negative_button_text;
    }

    public void setAddNegativeButtonText(String add_negative_button_text) {
        this.add_negative_button_text = add_negative_button_text;
    }

    @Expose private int remove_icon_id;
    /**
     * getProjection resolves this id to removeIconUrl, with the same empty-string fallback as the
     * other icons.
     */
    public int getRemoveIconId() {
        return remove_icon_id;
    }

    public void setRemoveIconId(int remove_icon_id) {
        this.remove_icon_id = remove_icon_id;
    }

    @Expose private String remove_title;
    public String getRemoveTitle() {
        return remove_title;
    }

    public void setRemoveTitle(String remove_title) {
        this.remove_title = remove_title;
    }

    @Expose private String remove_description;
    public String getRemoveDescription() {
        return remove_description;
    }

    public void setRemoveDescription(String remove_description) {
        this.remove_description = remove_description;
    }

    @Expose private String remove_affirmative_button_text;
    public String getRemoveAffirmativeButtonText() {
        return remove_affirmative_button_text;
    }

    public void setRemoveAffirmativeButtonText(String remove_affirmative_button_text) {
        this.remove_affirmative_button_text = remove_affirmative_button_text;
    }

    @Expose private String remove_negative_button_text;
    public String getRemoveNegativeButtonText() {
        return remove_negative_button_text;
    }

    public void setRemoveNegativeButtonText(String remove_negative_button_text) {
        this.remove_negative_button_text = remove_negative_button_text;
    }

    @Expose private boolean visibility;
    /**
     * When read from the database, this is true only if the stored int is 1.
     */
    public boolean getVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    @Expose private String enable_button_prefix;
    public String getEnableButtonPrefix() {
        return enable_button_prefix;
    }

    public void setEnableButtonPrefix(String enable_button_prefix) {
        this.enable_button_prefix = enable_button_prefix;
    }

    @Expose private String enable_button_text;
    public String getEnableButtonText() {
        return enable_button_text;
    }

    public void setEnableButtonText(String enable_button_text) {
        this.enable_button_text = enable_button_text;
    }

    @Expose private String disable_button_text;
    public String getDisableButtonText() {
        return disable_button_text;
    }

    public void setDisableButtonText(String disable_button_text) {
        this.disable_button_text = disable_button_text;
    }

    @Expose private String rate_limit_title;
    public String getRateLimitTitle() {
        return rate_limit_title;
    }

    public void setRateLimitTitle(String rate_limit_title) {
        this.rate_limit_title = rate_limit_title;
    }

    @Expose private String rate_limit_subtitle;
    public String getRateLimitSubtitle() {
        return rate_limit_subtitle;
    }

    public void setRateLimitSubtitle(String rate_limit_subtitle) {
        this.rate_limit_subtitle = rate_limit_subtitle;
    }

    @Expose private String rate_limit_affirmative_button_text;
    public String getRateLimitAffirmativeButtonText() {
        return rate_limit_affirmative_button_text;
    }

    public void setRateLimitAffirmativeButtonText(String rate_limit_affirmative_button_text) {
        this.rate_limit_affirmative_button_text = rate_limit_affirmative_button_text;
    }

    @Expose private String rate_limit_negative_button_text;
    public String getRateLimitNegativeButtonText() {
        return rate_limit_negative_button_text;
    }

    public void setRateLimitNegativeButtonText(String rate_limit_negative_button_text) {
        this.rate_limit_negative_button_text = rate_limit_negative_button_text;
    }

    // Non-API
    private String sectionTitle;
    /**
     * Filled from the section_title subquery or by this setter; getContentValues and writeToParcel
     * never write it.
     */
    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    private String iconUrl;
    /**
     * Holds the preserved-ratio URL when it is non-empty, and otherwise the small content URL, as
     * chosen by getProjection.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    private String heroImageUrl;
    /**
     * Holds the hero attachment's large_content_url, with no fallback to another size.
     */
    public String getHeroImageUrl() {
        return heroImageUrl;
    }

    public void setHeroImageUrl(String heroImageUrl) {
        this.heroImageUrl = heroImageUrl;
    }

    private String addIconUrl;
    public String getAddIconUrl() {
        return addIconUrl;
    }

    public void setAddIconUrl(String addIconUrl) {
        this.addIconUrl = addIconUrl;
    }

    private String removeIconUrl;
    public String getRemoveIconUrl() {
        return removeIconUrl;
    }

    public void setRemoveIconUrl(String removeIconUrl) {
        this.removeIconUrl = removeIconUrl;
    }

    private Long purchaseReceiptExpiresAtFree;
    /**
     * Boxed so that null can mean the query found no free receipt for the user. Otherwise 0 marks
     * a receipt whose expiry was NULL or 0, and any other value is the latest expiry.
     */
    public Long getPurchaseReceiptExpiresAtFree() { return purchaseReceiptExpiresAtFree; }

    public void setPurchaseReceiptExpiresAtFree(Long purchaseReceiptExpiresAtFree) { this.purchaseReceiptExpiresAtFree = purchaseReceiptExpiresAtFree; }

    private Long purchaseReceiptExpiresAtPaid;
    /**
     * Uses the same encoding as the free variant, for receipts of paid orders.
     */
    public Long getPurchaseReceiptExpiresAtPaid() { return purchaseReceiptExpiresAtPaid; }

    public void setPurchaseReceiptExpiresAtPaid(Long purchaseReceiptExpiresAtPaid) { this.purchaseReceiptExpiresAtPaid = purchaseReceiptExpiresAtPaid; }

    // Db Only
    private ArrayList<CatalogPageMarqueeAsset> marqueeAssets = new ArrayList<CatalogPageMarqueeAsset>();
    /**
     * Starts as an empty list and is returned directly, so callers change the page's own list.
     * After setMarqueeAssets(null) this getter returns null.
     */
    public ArrayList<CatalogPageMarqueeAsset> getMarqueeAssets() {
        return marqueeAssets;
    }

    public void setMarqueeAssets(ArrayList<CatalogPageMarqueeAsset> marqueeAssets) {
        this.marqueeAssets = marqueeAssets;
    }

    private ArrayList<CatalogPageReviewAsset> reviewAssets = new ArrayList<CatalogPageReviewAsset>();
    /**
     * Starts as an empty list and is returned directly, so changes made by callers show up in
     * equals and hashCode.
     */
    public ArrayList<CatalogPageReviewAsset> getReviewAssets() {
        return reviewAssets;
    }

    public void setReviewAssets(ArrayList<CatalogPageReviewAsset> reviewAssets) {
        this.reviewAssets = reviewAssets;
    }


    /**
     * Overrides the Object toString() method, which outputs attributes of the CatalogPage. Used for console logging.
     * @return String values of attributes of the CatalogPage
     */
    @Override
    public @NonNull String toString()
    {
        // Builds the text from every field, including both lists, so each element's toString runs
        // too. A null string prints as 'null' inside the quotes and looks the same as the literal
        // text null.
        return "CatalogPageAsset" +
                "{id=" + id +
                ", icon_id=" + icon_id +
                ", purchase_order_id=" + purchase_order_id +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", short_description='" + short_description + '\'' +
                ", rating=" + rating +
                ", purchase_enabled=" + purchase_enabled +
                ", questionnaire_id=" + questionnaire_id +
                ", hero_image_id=" + hero_image_id +
                ", add_icon_id=" + add_icon_id +
                ", add_title='" + add_title + '\'' +
                ", add_description='" + add_description + '\'' +
                ", add_affirmative_button_text='" + add_affirmative_button_text + '\'' +
                ", add_negative_button_text='" + add_negative_button_text + '\'' +
                ", remove_icon_id=" + remove_icon_id +
                ", remove_title='" + remove_title + '\'' +
                ", remove_description='" + remove_description + '\'' +
                ", remove_affirmative_button_text='" + remove_affirmative_button_text + '\'' +
                ", remove_negative_button_text='" + remove_negative_button_text + '\'' +
                ", visibility=" + visibility +
                ", enable_button_prefix='" + enable_button_prefix + '\'' +
                ", enable_button_text='" + enable_button_text + '\'' +
                ", disable_button_text='" + disable_button_text + '\'' +
                ", rate_limit_title='" + rate_limit_title + '\'' +
                ", rate_limit_subtitle='" + rate_limit_subtitle + '\'' +
                ", rate_limit_affirmative_button_text='" + rate_limit_affirmative_button_text + '\'' +
                ", rate_limit_negative_button_text='" + rate_limit_negative_button_text + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", heroImageUrl='" + heroImageUrl + '\'' +
                ", addIconUrl='" + addIconUrl + '\'' +
                ", removeIconUrl='" + removeIconUrl + '\'' +
                ", sectionTitle='" + sectionTitle + '\'' +
                ", purchaseReceiptExpiresAtFree=" + purchaseReceiptExpiresAtFree +
                ", purchaseReceiptExpiresAtPaid=" + purchaseReceiptExpiresAtPaid +
                ", marqueeAssets=" + marqueeAssets +
                ", reviewAssets=" + reviewAssets +
                '}';
    }
}
