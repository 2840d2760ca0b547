/*
 * Models one user-profile configuration row: a profile column's classification, display name, sort
 * position and data type. It moves that row between a Cursor, ContentValues, content-provider
 * insert and delete operations, a Parcel and Gson. Rows are read through the PROJECTION columns
 * into the Cursor constructor and written back via getContentValues. Each operations method
 * returns a one-element list aimed at getDatabaseUri. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, after the base class's own state.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Objects;

@Api(path = "user_profile_configurations",
		deltas = false)
public class UserProfileConfigurationAsset extends BaseAsset {

	/**
	 * Source-retained set of the recognised data_type strings; UserProfileStateEntry compares
	 * against them ignoring case, so a stored "DATE" still counts as a date.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface DataType {

		String DATE = "date";
		String NUMBER = "number";
		String STATUS = "status";

	}

	/**
	 * Column list for queries on this table; the sort position lives in the sort_order column,
	 * which the Cursor constructor maps into the order field.
	 */
	public static final String[] PROJECTION = {
			"user_profile_configuration.id",
			"user_profile_configuration.classification_id",
			"user_profile_configuration.user_profile_column_name",
			"user_profile_configuration.display_name",
			"user_profile_configuration.sort_order",
			"user_profile_configuration.data_type"
	};

	@Expose private int classification_id;
	@Expose private String user_profile_column_name;
	@Expose private String display_name;
	/**
	 * Named sort_order in storage, but kept as order in the Gson field, the Parcel and the
	 * accessors.
	 */
	@Expose private int order;
	@Expose private String data_type;

	public static final Parcelable.Creator<UserProfileConfigurationAsset> CREATOR = new Parcelable.Creator<UserProfileConfigurationAsset>() {
		public UserProfileConfigurationAsset createFromParcel(Parcel in) {
			return new UserProfileConfigurationAsset(in);
		}

		public UserProfileConfigurationAsset[] newArray(int size) {
			return new UserProfileConfigurationAsset[size];
		}
	};
	// ----------------------------------------
	// region: Constructors

	public UserProfileConfigurationAsset() {
		// Default
	}

	/**
	 * Each column is looked up by name and copied only when present, so a cursor lacking some
	 * columns leaves those fields at 0 or null instead of failing; a query without data_type, for
	 * example, gives getDataType() == null.
	 */
	public UserProfileConfigurationAsset(Cursor cursor) {
		super(cursor);

		// From database
		int index = cursor.getColumnIndex("classification_id");
		if (index != -1) {
			classification_id = cursor.getInt(index);
		}
		index = cursor.getColumnIndex("user_profile_column_name");
		if (index != -1) {
			user_profile_column_name = cursor.getString(index);
		}
		index = cursor.getColumnIndex("display_name");
		if (index != -1) {
			display_name = cursor.getString(index);
		}
		index = cursor.getColumnIndex("sort_order");
		if (index != -1) {
			order = cursor.getInt(index);
		}
		index = cursor.getColumnIndex("data_type");
		if (index != -1) {
			data_type = cursor.getString(index);
		}
	}

	// endregion Constructors
	// ----------------------------------------
	// region: Database

	@Override
	public ContentValues getContentValues() {
		// Starts from the base class's values so the inherited columns are written alongside these
		// five.
		ContentValues values = super.getContentValues();

		values.put("classification_id", classification_id);
		values.put("user_profile_column_name", user_profile_column_name);
		values.put("display_name", display_name);
		values.put("sort_order", order);
		values.put("data_type", data_type);

		return values;
	}

	@Override
	public Uri getDatabaseUri() {
		return DatabaseContract.UserProfileConfigurations.CONTENT_URI;
	}

	@Override
	public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();

		// The insert targets the URI returned by setUriAsCalledFromSyncAdapter rather than the
		// plain content URI, and carries every column from getContentValues.
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
				.withValues(getContentValues());
		operations.add(builder.build());

		return operations;
	}

	@Override
	public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();

		// Deletes by the inherited id, passed as a selection argument string; an id of 42 becomes
		// "id=?" with the argument "42".
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
				.withSelection("id=?", new String[] {
						String.valueOf(id)
				});

		operations.add(builder.build());

		return operations;
	}

	// endregion Database
	// ----------------------------------------
	// region: Helpers

	public int getClassificationId() {
		return classification_id;
	}

	public String getUserProfileColumnName() {
		return user_profile_column_name;
	}

	public String getDisplayName() {
		return display_name;
	}

	public int getOrder() {
		return order;
	}

	public String getDataType() {
		return data_type;
	}

	public void setClassificationId(int classificationId) {
		classification_id = classificationId;
	}

	public void setUserProfileColumnName(String columnName) {
		user_profile_column_name = columnName;
	}

	public void setDisplayName(String displayName) {
		display_name = displayName;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setDataType(String dataType) {
		data_type = dataType;
	}

	// endregion Helpers
	// ----------------------------------------
	// region: Parcelable

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Base state goes first and the Parcel constructor calls super(in) before reading, so both
		// sides stay aligned; two ints and three strings follow in the fixed order the constructor
		// mirrors.
		super.writeToParcel(out, flags);

		out.writeInt(classification_id);
		out.writeString(user_profile_column_name);
		out.writeString(display_name);
		out.writeInt(order);
		out.writeString(data_type);
	}

	public UserProfileConfigurationAsset(Parcel in) {
		super(in);

		classification_id = in.readInt();
		user_profile_column_name = in.readString();
		display_name = in.readString();
		order = in.readInt();
		data_type = in.readString();
	}

	// endregion Parcelable
	// ----------------------------------------
	// region: Object

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Comparing getClass rather than using instanceof means an instance of a subclass is never
		// equal to this class, which keeps equals symmetric.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		if (!super.equals(o)) {
			return false;
		}
		UserProfileConfigurationAsset that = (UserProfileConfigurationAsset) o;
		// Every field written to storage takes part, and Objects.equals treats two null strings as
		// equal.
		return classification_id == that.classification_id &&
				order == that.order &&
				Objects.equals(user_profile_column_name, that.user_profile_column_name) &&
				Objects.equals(display_name, that.display_name) &&
				Objects.equals(data_type, that.data_type);
	}

	@Override
	public int hashCode() {
		// Hashes the same fields equals compares, plus the base hash, so equal objects always get
		// equal hashes.
		return Objects.hash(super.hashCode(), classification_id, user_profile_column_name, display_name, order, data_type);
	}

	// endregion Object
}
