/*
 * Models a catalog section with a catalog id, sort position and title, plus an in-memory list of
 * catalog page assets, and converts it between a content provider row, a Parcel and a Cursor. The
 * three stored fields go through getContentValues into the insert operation and come back under
 * the same column names in the Cursor constructor. The page list is not part of the stored row,
 * the parcel, equals or hashCode; it appears only in toString and through its getter and setter.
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

@Api (path = "catalog_sections")
public class CatalogSectionAsset extends BaseAsset {

	public static final Parcelable.Creator<CatalogSectionAsset> CREATOR = new Parcelable.Creator<CatalogSectionAsset>() {

		@Override
		public CatalogSectionAsset createFromParcel(Parcel in) {
			return new CatalogSectionAsset(in);
		}

		@Override
		public CatalogSectionAsset[] newArray(int size) {
			return new CatalogSectionAsset[size];
		}
	};

	@Expose
	private int catalog_id;

	@Expose
	private int order;

	@Expose
	private String title;

	// Never written to ContentValues or a Parcel, so an asset rebuilt from a Cursor or Parcel
	// starts with an empty list. It lacks @Expose, so Gson also leaves it out when set to handle
	// only exposed fields.
	private ArrayList<CatalogPageAsset> catalogPageAssets = new ArrayList<>();

	public CatalogSectionAsset() {
		super();
	}

	@Override
	public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();

		// Removes only the row whose id matches the inherited id, as a string selection argument.
		operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
				.withSelection("id=?", new String[]{
						String.valueOf(id)
				}).build());

		return operations;
	}

	@Override
	public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();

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
		if (!super.equals(o)) {
			return false;
		}

		CatalogSectionAsset asset = (CatalogSectionAsset) o;
		// The page list is not compared, so two sections that differ only in their pages are
		// equal; Objects.equals lets both titles be null.
		return (catalog_id == asset.catalog_id)
			&& (order == asset.order)
			&& Objects.equals(title, asset.title);
	}

	public int getCatalogId() {
		return catalog_id;
	}

	// Returns the live list, so changes made by the caller change this asset.
	public ArrayList<CatalogPageAsset> getCatalogPageAssets() {
		return catalogPageAssets;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = super.getContentValues();
		values.put("catalog_id", catalog_id);
		// The order field is stored under the sort_order column, matching the Cursor constructor.
		values.put("sort_order", order);
		values.put("title", title);
		return values;
	}

	@Override
	public Uri getDatabaseUri() {
		return DatabaseContract.CatalogSections.CONTENT_URI;
	}

	public int getOrder() {
		return order;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), catalog_id, order, title);
	}

	public void setCatalogId(int catalogId) {
		this.catalog_id = catalogId;
	}

	// Keeps the given reference itself rather than a copy.
	public void setCatalogPageAssets(ArrayList<CatalogPageAsset> catalogPageAssets) {
		this.catalogPageAssets = catalogPageAssets;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@NonNull
	@Override
	public String toString() {
		return "CatalogSectionAsset{"
			+ "id=" + id
			+ ", catalog_id=" + catalog_id
			+ ", order=" + order
			+ ", title='" + title + '\''
			+ ", catalogPageAssets=" + catalogPageAssets
			+ '}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(catalog_id);
		dest.writeInt(order);
		dest.writeString(title);
	}

	// Columns absent from the cursor are skipped, leaving catalog_id and order at 0 and title at
	// null.
	public CatalogSectionAsset(Cursor cursor) {
		super(cursor);

		int index = cursor.getColumnIndex("catalog_id");
		if (index != -1) catalog_id = cursor.getInt(index);

		index = cursor.getColumnIndex("sort_order");
		if (index != -1) order = cursor.getInt(index);

		index = cursor.getColumnIndex("title");
		if (index != -1) title = cursor.getString(index);
	}

	public CatalogSectionAsset(Parcel in) {
		// Reads in the same order writeToParcel writes: superclass data, then catalog_id, order
		// and title; the page list is not read, so it stays empty.
		super(in);
		this.catalog_id = in.readInt();
		this.order = in.readInt();
		this.title = in.readString();
	}
}
