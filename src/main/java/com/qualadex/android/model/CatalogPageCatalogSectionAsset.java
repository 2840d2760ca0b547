/*
 * Models a link row that joins a catalog section to a catalog page and gives it a sort position.
 * The row is carried between Gson, the content provider, a Cursor and a Parcel. Each path layers
 * the three extra ints on top of BaseAsset. getContentValues and the Cursor constructor map the
 * field order to the column sort_order. writeToParcel and the Parcel constructor append the ints
 * after the base data in the same order. The delete and insert builders each return a
 * one-operation list aimed at the link table's URI.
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

@Api(path = "catalog_pages_catalog_sections")
public class CatalogPageCatalogSectionAsset extends BaseAsset {

    @Expose
    private int catalog_section_id;
    @Expose
    private int catalog_page_id;
    /**
     * Kept in the sort_order column, not order, in both getContentValues and the Cursor
     * constructor, so the two names must change together.
     */
    @Expose
    private int order;

    public int getCatalogSectionId() {
        return catalog_section_id;
    }

    public void setCatalogSectionId(int catalog_section_id) {
        this.catalog_section_id = catalog_section_id;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Base fields are compared first through BaseAsset.equals. The getClass test above means
        // an instance of a subclass never equals this type.
        if (!super.equals(o)) return false;
        CatalogPageCatalogSectionAsset that = (CatalogPageCatalogSectionAsset) o;
        return catalog_section_id == that.catalog_section_id &&
                catalog_page_id == that.catalog_page_id &&
                order == that.order;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = super.getContentValues();
        contentValues.put("catalog_section_id", catalog_section_id);
        contentValues.put("catalog_page_id", catalog_page_id);
        contentValues.put("sort_order", order);
        return contentValues;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.CatalogPagesCatalogSections.CONTENT_URI;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Deletes by the id column alone; the section and page ids play no part in choosing which
        // row is removed.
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
        operations.add(ContentProviderOperation.newInsert(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        return operations;
    }

    @Override
    @NonNull
    public String toString() {
        return "CatalogPageCatalogSectionAsset{" +
                "id=" + id +
                ", catalog_section_id=" + catalog_section_id +
                ", catalog_page_id=" + catalog_page_id +
                ", order=" + order +
                '}';
    }

    @Override
    public int hashCode() {
        // Folds in super.hashCode() so that objects equal under equals, which also checks the
        // base, hash the same.
        return Objects.hash(super.hashCode(), catalog_section_id, catalog_page_id, order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data goes first and the three ints follow in a fixed order. The Parcel constructor
        // reads them back in that same order, so reordering either side shifts every value into
        // the wrong field.
        super.writeToParcel(dest, flags);
        dest.writeInt(catalog_section_id);
        dest.writeInt(catalog_page_id);
        dest.writeInt(order);
    }

    public static final Parcelable.Creator<CatalogPageCatalogSectionAsset> CREATOR = new Creator<CatalogPageCatalogSectionAsset>() {
        @Override
        public CatalogPageCatalogSectionAsset createFromParcel(Parcel source) {
            return new CatalogPageCatalogSectionAsset(source);
        }

        @Override
        public CatalogPageCatalogSectionAsset[] newArray(int size) {
            return new CatalogPageCatalogSectionAsset[size];
        }
    };

    public CatalogPageCatalogSectionAsset() {
    }

    public CatalogPageCatalogSectionAsset(Cursor cursor) {
        super(cursor);
        // getColumnIndex returns -1 for a column absent from the query's projection. A missing
        // column therefore leaves its field at the default 0 instead of throwing.
        int columnIndex;
        columnIndex = cursor.getColumnIndex("catalog_section_id");
        if (columnIndex != -1) catalog_section_id = cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex("catalog_page_id");
        if (columnIndex != -1) catalog_page_id = cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex("sort_order");
        if (columnIndex != -1) order = cursor.getInt(columnIndex);
    }

    public CatalogPageCatalogSectionAsset(Parcel in) {
        super(in);
        catalog_section_id = in.readInt();
        catalog_page_id = in.readInt();
        order = in.readInt();
    }
}
