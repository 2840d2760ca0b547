/*
 * Models a marquee item on a catalog page: a title, a description, a sort position and the
 * attachment ids for an icon and an image. Besides the usual Gson, content-provider and Parcel
 * paths, PROJECTION lets a query join in two attachment URLs. The Cursor constructor then picks
 * these up by their aliases into iconUrl and imageUrl. Those two URL fields come only from such a
 * query. getContentValues, equals, hashCode and the Parcel path all leave them out.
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

@Api(path = "catalog_page_marquees")
public class CatalogPageMarqueeAsset extends BaseAsset {

    /**
     * Must match the column aliases at the end of the two subqueries in PROJECTION. Otherwise the
     * Cursor constructor gets -1 and leaves the URL null.
     */
    private static final String ICON_URL = "icon_url";
    private static final String IMAGE_URL = "image_url";

    /**
     * Selects the marquee columns qualified by table name, with the id wrapped by
     * formatQueryDistinctParameter. It adds two correlated subqueries against attachments. The
     * icon URL uses small_preserved_ratio_url unless that is null or empty. For an empty value,
     * NULLIF turns '' into NULL and IFNULL falls back to small_content_url, so a row holding ''
     * and 'b' yields 'b'. The image URL is large_content_url. Either URL is NULL when no
     * attachment has the matching id.
     */
    public static final String[] PROJECTION = {
            DatabaseContractHelper.formatQueryDistinctParameter("catalog_page_marquees.id"),
            "catalog_page_marquees.icon_id",
            "catalog_page_marquees.description",
            "catalog_page_marquees.image_id",
            "catalog_page_marquees.catalog_page_id",
            "catalog_page_marquees.sort_order",
            "catalog_page_marquees.title",
            "(SELECT IFNULL(NULLIF(small_preserved_ratio_url,''), small_content_url) FROM attachments WHERE attachments.id = catalog_page_marquees.icon_id) icon_url",
            "(SELECT large_content_url FROM attachments WHERE attachments.id = catalog_page_marquees.image_id) image_url",
    };

    @Expose
    private int icon_id;
    @Expose
    private String description;
    @Expose
    private int image_id;
    @Expose
    private int catalog_page_id;
    @Expose
    private int order;
    @Expose
    private String title;
    /**
     * Not exposed to Gson and not written to ContentValues or the parcel; it is set only by the
     * Cursor constructor or by setIconUrl.
     */
    private String iconUrl;
    private String imageUrl;

    public int getIconId() {
        return icon_id;
    }

    public void setIconId(int icon_id) {
        this.icon_id = icon_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getImageId() {
        return image_id;
    }

    public void setImageId(int image_id) {
        this.image_id = image_id;
    }

    public int getCatalogPageId() {
        return catalog_page_id;
    }

    public void setCatalogPageId(int catalog_page_id) {
        this.catalog_page_id = catalog_page_id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Compares the base fields, the four ints and the two strings. iconUrl and imageUrl are
        // ignored, so a cursor-loaded marquee equals one without URLs when the stored columns
        // match.
        if (!super.equals(o)) return false;
        CatalogPageMarqueeAsset that = (CatalogPageMarqueeAsset) o;
        return icon_id == that.icon_id &&
                image_id == that.image_id &&
                catalog_page_id == that.catalog_page_id &&
                order == that.order &&
                Objects.equals(description, that.description) &&
                Objects.equals(title, that.title);
    }

    @Override
    public ContentValues getContentValues() {
        // Writes only the six stored fields. The URL fields are left out because they are read
        // back through PROJECTION's subqueries.
        ContentValues contentValues = super.getContentValues();
        contentValues.put("icon_id", icon_id);
        contentValues.put("description", description);
        contentValues.put("image_id", image_id);
        contentValues.put("catalog_page_id", catalog_page_id);
        contentValues.put("sort_order", order);
        contentValues.put("title", title);
        return contentValues;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.CatalogPageMarquees.CONTENT_URI;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{
                        String.valueOf(id)
                })
                .build());
        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Insert values come from getContentValues, so this operation never stores iconUrl or
        // imageUrl.
        operations.add(ContentProviderOperation.newInsert(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        return operations;
    }

    @Override
    @NonNull
    public String toString() {
        return "CatalogPageMarqueeAsset{" +
                "id=" + id +
                ", icon_id=" + icon_id +
                ", description='" + description + '\'' +
                ", image_id=" + image_id +
                ", catalog_page_id=" + catalog_page_id +
                ", order=" + order +
                ", title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, which keeps the hashes of equal objects equal.
        return Objects.hash(super.hashCode(), icon_id, description, image_id, catalog_page_id, order, title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field. The URL fields are not
        // written, so they come back null after a parcel round trip.
        super.writeToParcel(dest, flags);
        dest.writeInt(icon_id);
        dest.writeString(description);
        dest.writeInt(image_id);
        dest.writeInt(catalog_page_id);
        dest.writeInt(order);
        dest.writeString(title);
    }

    public static final Parcelable.Creator<CatalogPageMarqueeAsset> CREATOR = new Creator<CatalogPageMarqueeAsset>() {
        @Override
        public CatalogPageMarqueeAsset createFromParcel(Parcel source) {
            return new CatalogPageMarqueeAsset(source);
        }

        @Override
        public CatalogPageMarqueeAsset[] newArray(int size) {
            return new CatalogPageMarqueeAsset[size];
        }
    };

    public CatalogPageMarqueeAsset() {
    }

    public CatalogPageMarqueeAsset(Cursor cursor) {
        super(cursor);
        // Each column is optional. An index of -1, meaning the projection lacks that column,
        // leaves the field at 0 or null. A plain table query therefore still builds a marquee,
        // just without URLs.
        int columnIndex;
        columnIndex = cursor.getColumnIndex("icon_id");
        if (columnIndex != -1) icon_id = cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex("description");
        if (columnIndex != -1) description = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("image_id");
        if (columnIndex != -1) image_id = cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex("catalog_page_id");
        if (columnIndex != -1) catalog_page_id = cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex("sort_order");
        if (columnIndex != -1) order = cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex("title");
        if (columnIndex != -1) title = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex(ICON_URL);
        if (columnIndex != -1) iconUrl = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex(IMAGE_URL);
        if (columnIndex != -1) imageUrl = cursor.getString(columnIndex);
    }

    public CatalogPageMarqueeAsset(Parcel in) {
        super(in);
        icon_id = in.readInt();
        description = in.readString();
        image_id = in.readInt();
        catalog_page_id = in.readInt();
        order = in.readInt();
        title = in.readString();
    }
}
