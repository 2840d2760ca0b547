/*
 * Models a review attached to a catalog page: a date, title, text, by-line, the page id and a sort
 * position. The fields travel through Gson, ContentValues, a Cursor and a Parcel, each placed
 * after BaseAsset's own data. The order field is stored in the column sort_order. The date stays a
 * plain string throughout and is never parsed here, so its format is whatever the source supplies.
 * Two builders produce one-operation lists that either delete this review by id or insert its
 * current content values.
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

@Api(path = "catalog_page_reviews")
public class CatalogPageReviewAsset extends BaseAsset {

    /**
     * Kept as text on every path, so equals and hashCode treat two spellings of the same date as
     * different values.
     */
    @Expose
    private String review_date;
    @Expose
    private String title;
    @Expose
    private String review_text;
    @Expose
    private String by_line;
    @Expose
    private int catalog_page_id;
    /**
     * Maps to the sort_order column, and renaming either side breaks the round trip through the
     * database.
     */
    @Expose
    private int order;

    public String getReviewDate() {
        return review_date;
    }

    public void setReviewDate(String review_date) {
        this.review_date = review_date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReviewText() {
        return review_text;
    }

    public void setReviewText(String review_text) {
        this.review_text = review_text;
    }

    public String getByLine() {
        return by_line;
    }

    public void setByLine(String by_line) {
        this.by_line = by_line;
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
        // Compares the base fields first. The exact class match above means an instance of a
        // subclass never compares equal.
        if (!super.equals(o)) return false;
        CatalogPageReviewAsset that = (CatalogPageReviewAsset) o;
        return catalog_page_id == that.catalog_page_id &&
                order == that.order &&
                Objects.equals(review_date, that.review_date) &&
                Objects.equals(title, that.title) &&
                Objects.equals(review_text, that.review_text) &&
                Objects.equals(by_line, that.by_line);
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = super.getContentValues();
        contentValues.put("review_date", review_date);
        contentValues.put("title", title);
        contentValues.put("review_text", review_text);
        contentValues.put("by_line", by_line);
        contentValues.put("catalog_page_id", catalog_page_id);
        // The key sort_order is the one the Cursor constructor reads back into order.
        contentValues.put("sort_order", order);
        return contentValues;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.CatalogPageReviews.CONTENT_URI;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Deletes only the row whose id equals this review's id, bound as a selection argument.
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
        // Inserts the full set from getContentValues, including the base columns added by
        // BaseAsset.
        operations.add(ContentProviderOperation.newInsert(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        return operations;
    }

    @Override
    @NonNull
    public String toString() {
        return "CatalogPageReviewAsset{" +
                "id=" + id +
                ", review_date=" + review_date +
                ", title='" + title + '\'' +
                ", review_text='" + review_text + '\'' +
                ", by_line='" + by_line + '\'' +
                ", catalog_page_id=" + catalog_page_id +
                ", order=" + order +
                '}';
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields plus the base hash that equals relies on.
        return Objects.hash(super.hashCode(), review_date, title, review_text, by_line, catalog_page_id, order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes four strings and then two ints after the base data. The Parcel constructor reads
        // them in this exact order, and any mismatch would shift strings and ints into the wrong
        // fields.
        super.writeToParcel(dest, flags);
        dest.writeString(review_date);
        dest.writeString(title);
        dest.writeString(review_text);
        dest.writeString(by_line);
        dest.writeInt(catalog_page_id);
        dest.writeInt(order);
    }

    public static final Parcelable.Creator<CatalogPageReviewAsset> CREATOR = new Creator<CatalogPageReviewAsset>() {
        @Override
        public CatalogPageReviewAsset createFromParcel(Parcel source) {
            return new CatalogPageReviewAsset(source);
        }

        @Override
        public CatalogPageReviewAsset[] newArray(int size) {
            return new CatalogPageReviewAsset[size];
        }
    };

    /**
     * Leaves every field at null or 0 until setters or deserialization fill it.
     */
    public CatalogPageReviewAsset() {
    }

    public CatalogPageReviewAsset(Cursor cursor) {
        super(cursor);
        int columnIndex;
        // A column the projection lacks gives index -1 and is skipped, leaving strings null and
        // ints 0. A NULL stored value comes back from getString as null.
        columnIndex = cursor.getColumnIndex("review_date");
        if (columnIndex != -1) review_date = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("title");
        if (columnIndex != -1) title = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("review_text");
        if (columnIndex != -1) review_text = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("by_line");
        if (columnIndex != -1) by_line = cursor.getString(columnIndex);
        columnIndex = cursor.getColumnIndex("catalog_page_id");
        if (columnIndex != -1) catalog_page_id = cursor.getInt(columnIndex);
        columnIndex = cursor.getColumnIndex("sort_order");
        if (columnIndex != -1) order = cursor.getInt(columnIndex);
    }

    /**
     * Reads in the same order writeToParcel wrote, once BaseAsset has consumed its part.
     */
    public CatalogPageReviewAsset(Parcel in) {
        super(in);
        review_date = in.readString();
        title = in.readString();
        review_text = in.readString();
        by_line = in.readString();
        catalog_page_id = in.readInt();
        order = in.readInt();
    }
}
