/*
 * Models one recommended catalog page entry, linking a classification id to a catalog page and a
 * catalog with a sort position, and moves it between a content provider row, a Parcel and a
 * Cursor. getContentValues feeds createInsertDatabaseOperations, and the Cursor constructor reads
 * the same column names back, so the two must stay in step. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, with the superclass part first in both directions.
 * Both database operations target getDatabaseUri after it passes through the sync adapter helper.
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

@Api (path = "recommended_catalog_pages")
public class CatalogRecommendedPageAsset extends BaseAsset {

	// Android rebuilds instances through the Parcel constructor, so that constructor's read order
	// decides what this creator returns.
	public static final Parcelable.Creator<CatalogRecommendedPageAsset> CREATOR = new Parcelable.Creator<CatalogRecommendedPageAsset>() {

		@Override
		public CatalogRecommendedPageAsset createFromParcel(Parcel in) {
			return new CatalogRecommendedPageAsset(in);
		}

		@Override
		public CatalogRecommendedPageAsset[] newArray(int size) {
			return new CatalogRecommendedPageAsset[size];
		}
	};

	@Expose
	private int classification_id;

	@Expose
	private int catalog_page_id;

	@Expose
	private int catalog_id;

	// Kept in the column named sort_order rather than order, both in getContentValues and in the
	// Cursor constructor.
	@Expose
	private int order;

	public CatalogRecommendedPageAsset() {
		super();
	}

	@Override
	public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();

		// Deletes by the id inherited from the superclass, passed as a string argument, so id 42
		// gives the selection id=? with argument "42".
		operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
				.withSelection("id=?", new String[]{
						String.valueOf(id)
				}).build());

		return operations;
	}

	@Override
	public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();

		// The row values come from getContentValues, so superclass columns go into the same single
		// insert.
		operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
				.withValues(getContentValues())
				.build());

		return operations;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		// Superclass fields must also match, so two assets with the same four ints but different
		// base state are unequal.
		if (!super.equals(o)) {
			return false;
		}

		CatalogRecommendedPageAsset asset = (CatalogRecommendedPageAsset) o;
		return classification_id == asset.classification_id
			&& catalog_page_id == asset.catalog_page_id
			&& catalog_id == asset.catalog_id
			&& order == asset.order;
	}

	public int getCatalogId() {
		return catalog_id;
	}

	public int getCatalogPageId() {
		return catalog_page_id;
	}

	public int getClassificationId() {
		return classification_id;
	}

	@Override
	public ContentValues getContentValues() {
		// Starting from the superclass values puts the base columns in the same row as the four
		// below.
		ContentValues values = super.getContentValues();
		values.put("classification_id", classification_id);
		values.put("catalog_page_id", catalog_page_id);
		values.put("catalog_id", catalog_id);
		values.put("sort_order", order);
		return values;
	}

	@Override
	public Uri getDatabaseUri() {
		return DatabaseContract.CatalogRecommendedPages.CONTENT_URI;
	}

	public int getOrder() {
		return order;
	}

	@Override
	public int hashCode() {
		// Hashes the same fields that equals compares, plus the superclass hash, so equal objects
		// get equal hashes.
		return Objects.hash(super.hashCode(), classification_id, catalog_page_id, catalog_id, order);
	}

	public void setCatalogId(int catalogId) {
		this.catalog_id = catalogId;
	}

	public void setCatalogPageId(int catalogPageId) {
		this.catalog_page_id = catalogPageId;
	}

	public void setClassificationId(int classificationId) {
		this.classification_id = classificationId;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@NonNull
	@Override
	public String toString() {
		return "CatalogRecommendedPageAsset{"
			+ "id=" + id
			+ ", classification_id=" + classification_id
			+ ", catalog_page_id=" + catalog_page_id
			+ ", catalog_id=" + catalog_id
			+ ", order=" + order
			+ '}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(classification_id);
		dest.writeInt(catalog_page_id);
		dest.writeInt(catalog_id);
		dest.writeInt(order);
	}

	// A column missing from the cursor makes getColumnIndex return -1; that field is skipped and
	// keeps its default of 0, so a projection holding only catalog_id leaves the other three ints
	// at 0.
	public CatalogRecommendedPageAsset(Cursor cursor) {
		super(cursor);

		int index = cursor.getColumnIndex("classification_id");
		if (index != -1) classification_id = cursor.getInt(index);

		index = cursor.getColumnIndex("catalog_page_id");
		if (index != -1) catalog_page_id = cursor.getInt(index);

		index = cursor.getColumnIndex("catalog_id");
		if (index != -1) catalog_id = cursor.getInt(index);

		index = cursor.getColumnIndex("sort_order");
		if (index != -1) order = cursor.getInt(index);
	}

	public CatalogRecommendedPageAsset(Parcel in) {
		// Reads must follow the order writeToParcel uses: superclass data, then classification_id,
		// catalog_page_id, catalog_id and order. Since all four are ints, swapping two reads would
		// silently swap their values rather than fail.
		super(in);
		this.classification_id = in.readInt();
		this.catalog_page_id = in.readInt();
		this.catalog_id = in.readInt();
		this.order = in.readInt();
	}
}
