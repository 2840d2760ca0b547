/*
 * Models a classification row with a name, a display name and a preferred purchase order id,
 * moving it between database cursor, Parcel, ContentValues and content provider operations. The
 * insert takes its values from getContentValues, which extends the BaseAsset values, and the
 * delete selects the row by the inherited id. The Parcel constructor reads fields back in the
 * order writeToParcel wrote them, after the base part.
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

import java.util.ArrayList;
import java.util.Objects;

@Api(
  path = "classifications",
  deltas = false
)
public class ClassificationAsset extends BaseAsset {

  @Expose
  private String name;
  @Expose
  private String display_name;
  @Expose
  private int preferred_purchase_order_id;

  // Required default constructor for Api
  public ClassificationAsset() {
  }

  /**
   * Returns a list with one delete for the row whose id matches this asset, sent to the
   * classifications URI after DatabaseContractHelper.setUriAsCalledFromSyncAdapter; nothing runs
   * until the caller applies it.
   */
  @Override
  public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {

    ArrayList<ContentProviderOperation> operations = new ArrayList<>();

    // Delete classification.
    ContentProviderOperation operation = ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
      .withSelection("id=?", new String[]{String.valueOf(id)})
      .build();
    operations.add(operation);

    return operations;
  }

  /**
   * Returns one insert built from getContentValues, so any column added there is inserted with no
   * change here.
   */
  @Override
  public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {

    ArrayList<ContentProviderOperation> operations = new ArrayList<>();

    // Save classification.
    ContentProviderOperation operation = ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
      .withValues(getContentValues())
      .build();
    operations.add(operation);

    return operations;
  }

  @Override
  public int describeContents() {
    // No special objects such as file descriptors are in the contents.
    return 0;
  }

  /**
   * Equality needs the same class and equal BaseAsset state, then an equal name, display name and
   * preferred purchase order id; Objects.equals makes two null names count as equal.
   */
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
    ClassificationAsset that = (ClassificationAsset) o;
    return Objects.equals(name, that.name) && Objects.equals(display_name, that.display_name) && preferred_purchase_order_id == that.preferred_purchase_order_id;
  }

  @Override
  public ContentValues getContentValues() {

    ContentValues values = super.getContentValues();
    values.put("name", name);
    values.put("display_name", display_name);
    values.put("preferred_purchase_order_id", preferred_purchase_order_id);

    return values;
  }

  @Override
  public Uri getDatabaseUri() {
    return DatabaseContract.Classifications.CONTENT_URI;
  }

  public String getDisplayName() {
    return display_name;
  }

  public void setDisplayName(String display_name) {
    this.display_name = display_name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getPreferredPurchaseOrderId() {
    return preferred_purchase_order_id;
  }

  public void setPreferredPurchaseOrderId(int preferredPurchaseOrderId) {
    this.preferred_purchase_order_id = preferredPurchaseOrderId;
  }

  /**
   * Mixes the super hash with the same three fields equals compares, so equal classifications get
   * equal hashes.
   */
  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), name, display_name, preferred_purchase_order_id);
  }

  /**
   * The order is base part, name, display name, then preferred purchase order id; the Parcel
   * constructor must read in this same order or values shift into the wrong fields.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    dest.writeString(this.name);
    dest.writeString(this.display_name);
    dest.writeInt(this.preferred_purchase_order_id);
  }

  // Cursor Constructor
  public ClassificationAsset(Cursor cursor) {
    super(cursor);

    // Each column is read only if the cursor has it, so a missing column leaves name or display
    // name null and the order id 0.
    int columnIndex = cursor.getColumnIndex("name");
    if (columnIndex != -1) {
      this.name = cursor.getString(columnIndex);
    }

    columnIndex = cursor.getColumnIndex("display_name");
    if (columnIndex != -1) {
      this.display_name = cursor.getString(columnIndex);
    }

    columnIndex = cursor.getColumnIndex("preferred_purchase_order_id");
    if (columnIndex != -1) {
      this.preferred_purchase_order_id = cursor.getInt(columnIndex);
    }
  }

  // Parcel Constructor
  public ClassificationAsset(Parcel in) {
    super(in);

    this.name = in.readString();
    this.display_name = in.readString();
    this.preferred_purchase_order_id = in.readInt();
  }

  public static final Parcelable.Creator<ClassificationAsset> CREATOR = new Parcelable.Creator<ClassificationAsset>() {
    @Override
    public ClassificationAsset createFromParcel(Parcel in) {
      return new ClassificationAsset(in);
    }

    @Override
    public ClassificationAsset[] newArray(int size) {
      return new ClassificationAsset[size];
    }
  };
}
