/*
 * Models one checklist item as a row. It can be built from a database cursor, written to and read
 * from a Parcel, turned into ContentValues, and packed into content provider insert or delete
 * operations. getProjection builds the column list for a query that joins checklist_items with
 * navigation_items. The cursor constructor reads the aliased navigation columns into the held
 * NavigationItemAsset, and reads plain item columns only when the cursor has them. Both operation
 * builders target getDatabaseUri, and the insert takes its values from getContentValues, which
 * adds this class's columns onto those from BaseAsset.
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
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Objects;

public class ChecklistItemAsset extends BaseAsset {

  @Expose
  private int checklist_id;
  @Expose
  private String display_name;
  @Expose
  private String action;
  @Expose
  private int value;
  @Expose
  private int navigation_item_id;
  @Expose
  private int sort_order;
  @Expose
  private long created_at;
  @Expose
  private long updated_at;

  // Cursor
  private NavigationItemAsset navigationItemAsset = new NavigationItemAsset();

  // Required empty constructor
  public ChecklistItemAsset() {
  }

  /**
   * Defines which columns to read from the cursor passed to the cursor constructor.
   *
   * @param context used to look up the active user
   * @return A populated {@link String} array of projection values.
   */
  public static String[] getProjection(@NonNull Context context) {

    // Both values are captured once per call and embedded as strings into the purchasable-info
    // subqueries, so a projection array reused later still carries the time at which it was built.
    String userId = String.valueOf(UserHelper.getActiveUser(context));
    String currentTime = String.valueOf(System.currentTimeMillis());

    // Navigation columns get AS aliases such as navigation_items_id so they don't clash with
    // checklist_items.id, and the cursor constructor looks them up by exactly these alias names,
    // so renaming one here needs the same change there. Columns like checklist_id, value and
    // sort_order are not selected, so an item built from this projection keeps their defaults of
    // zero.
    String[] projection = new String[]{
      "checklist_items.id",
      "checklist_items.display_name",
      "checklist_items.action",
      "navigation_items.id AS navigation_items_id",
      "navigation_items.resource_id AS navigation_items_resource_id",
      "navigation_items.navigation_destination AS navigation_items_navigation_destination",
      NavigationItemAsset.getPurchasableInfoQuery(
        currentTime,
        userId,
        true
      ),
      NavigationItemAsset.getPurchasableInfoQuery(
        currentTime,
        userId,
        false
      )
    };

    return projection;
  }

  /**
   * Builds a single delete that matches the row whose id equals this asset's id, on the table URI
   * passed through DatabaseContractHelper.setUriAsCalledFromSyncAdapter. The list is only returned
   * here; nothing is applied until the caller runs it as a batch.
   */
  @Override
  public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {

    ArrayList<ContentProviderOperation> operations = new ArrayList<>();

    // Delete checklist item.
    ContentProviderOperation operation = ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
      .withSelection("id=?", new String[]{String.valueOf(id)})
      .build();
    operations.add(operation);

    return operations;
  }

  /**
   * Builds one insert carrying every column from getContentValues, so a column added there is
   * inserted without any change here; like the delete, it only describes the change.
   */
  @Override
  public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {

    ArrayList<ContentProviderOperation> operations = new ArrayList<>();

    // Save checklist item.
    ContentProviderOperation operation = ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
      .withValues(getContentValues())
      .build();
    operations.add(operation);

    return operations;
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no contents flag is set.
    return 0;
  }

  /**
   * Requires the exact same class and equal BaseAsset state, then compares every item column plus
   * the held NavigationItemAsset, so two items with the same row data but differently filled
   * navigation objects are not equal.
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
    ChecklistItemAsset that = (ChecklistItemAsset) o;
    return checklist_id == that.checklist_id &&
      value == that.value &&
      navigation_item_id == that.navigation_item_id &&
      sort_order == that.sort_order &&
      created_at == that.created_at &&
      updated_at == that.updated_at &&
      Objects.equals(display_name, that.display_name) &&
      Objects.equals(action, that.action) &&
      Objects.equals(navigationItemAsset, that.navigationItemAsset);
  }

  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public int getChecklistId() {
    return checklist_id;
  }

  public void setChecklistId(int checklist_id) {
    this.checklist_id = checklist_id;
  }

  /**
   * Starts from the BaseAsset values and adds the eight item columns; the keys must match the
   * checklist_items column names, since createInsertDatabaseOperations writes these values as they
   * are.
   */
  @Override
  public ContentValues getContentValues() {

    ContentValues values = super.getContentValues();
    values.put("checklist_id", checklist_id);
    values.put("display_name", display_name);
    values.put("action", action);
    values.put("value", value);
    values.put("navigation_item_id", navigation_item_id);
    values.put("sort_order", sort_order);
    values.put("created_at", created_at);
    values.put("updated_at", updated_at);

    return values;
  }

  public long getCreatedAt() {
    return created_at;
  }

  public void setCreatedAt(long created_at) {
    this.created_at = created_at;
  }

  @Override
  public Uri getDatabaseUri() {
    return DatabaseContract.ChecklistItems.CONTENT_URI;
  }

  public String getDisplayName() {
    return display_name;
  }

  public void setDisplayName(String display_name) {
    this.display_name = display_name;
  }

  /**
   * Returns the held object itself, which only the cursor constructor fills from the joined
   * navigation columns; it is left out of getContentValues and writeToParcel.
   */
  public NavigationItemAsset getNavigationItemAsset() {
    return navigationItemAsset;
  }

  public void setNavigationItemAsset(NavigationItemAsset navigationItemAsset) {
    this.navigationItemAsset = navigationItemAsset;
  }

  public int getNavigationItemId() {
    return navigation_item_id;
  }

  public void setNavigationItemId(int navigation_item_id) {
    this.navigation_item_id = navigation_item_id;
  }

  public int getSortOrder() {
    return sort_order;
  }

  public void setSortOrder(int sort_order) {
    this.sort_order = sort_order;
  }

  public long getUpdatedAt() {
    return updated_at;
  }

  public void setUpdatedAt(long updated_at) {
    this.updated_at = updated_at;
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }

  /**
   * Hashes the super hash together with the same fields equals compares, so equal items always get
   * equal hashes.
   */
  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), checklist_id, display_name, action, value, navigation_item_id, sort_order, created_at, updated_at, navigationItemAsset);
  }

  /**
   * Writes the base part first, then the item fields in a fixed order that the Parcel constructor
   * reads back one for one; a new field must go in at the same spot in both.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    dest.writeInt(this.checklist_id);
    dest.writeString(this.display_name);
    dest.writeString(this.action);
    dest.writeInt(this.value);
    dest.writeInt(this.navigation_item_id);
    dest.writeInt(this.sort_order);
    dest.writeLong(this.created_at);
    dest.writeLong(this.updated_at);
  }

  // Cursor Constructor
  public ChecklistItemAsset(Cursor cursor) {
    super(cursor);

    // getColumnIndex gives -1 for a column absent from the cursor, and the field then keeps its
    // default; for example, a cursor from getProjection has no checklist_id column, so
    // checklist_id stays 0.
    int columnIndex = cursor.getColumnIndex("checklist_id");
    if (columnIndex != -1) {
      checklist_id = cursor.getInt(columnIndex);
    }
    columnIndex = cursor.getColumnIndex("display_name");
    if (columnIndex != -1) {
      display_name = cursor.getString(columnIndex);
    }
    columnIndex = cursor.getColumnIndex("action");
    if (columnIndex != -1) {
      action = cursor.getString(columnIndex);
    }
    columnIndex = cursor.getColumnIndex("value");
    if (columnIndex != -1) {
      value = cursor.getInt(columnIndex);
    }
    columnIndex = cursor.getColumnIndex("navigation_item_id");
    if (columnIndex != -1) {
      navigation_item_id = cursor.getInt(columnIndex);
    }
    columnIndex = cursor.getColumnIndex("sort_order");
    if (columnIndex != -1) {
      sort_order = cursor.getInt(columnIndex);
    }
    columnIndex = cursor.getColumnIndex("created_at");
    if (columnIndex != -1) {
      created_at = cursor.getLong(columnIndex);
    }
    columnIndex = cursor.getColumnIndex("updated_at");
    if (columnIndex != -1) {
      updated_at = cursor.getLong(columnIndex);
    }

    columnIndex = cursor.getColumnIndex("navigation_items_id");
    if (columnIndex != -1) {
      navigationItemAsset.setId(cursor.getInt(columnIndex));
    }

    columnIndex = cursor.getColumnIndex("navigation_items_resource_id");
    if (columnIndex != -1) {
      navigationItemAsset.setResourceId(cursor.getInt(columnIndex));
    }

    columnIndex = cursor.getColumnIndex("navigation_items_navigation_destination");
    if (columnIndex != -1) {
      navigationItemAsset.setNavigationDestination(cursor.getString(columnIndex));
    }

    // Stored integers are turned into booleans by comparing with 1, so 1 gives true, while 0 or
    // any other value such as 2 gives false.
    columnIndex = cursor.getColumnIndex("purchase_order_free");
    if (columnIndex != -1) {
      navigationItemAsset.setPurchaseOrderFree(cursor.getInt(columnIndex) == 1);
    }

    columnIndex = cursor.getColumnIndex("purchase_order_premium_purchased");
    if (columnIndex != -1) {
      navigationItemAsset.setPurchaseOrderPremiumPurchased(cursor.getInt(columnIndex) == 1);
    }
  }

  // Parcel Constructor
  public ChecklistItemAsset(Parcel in) {
    super(in);

    this.checklist_id = in.readInt();
    this.display_name = in.readString();
    this.action = in.readString();
    this.value = in.readInt();
    this.navigation_item_id = in.readInt();
    this.sort_order = in.readInt();
    this.created_at = in.readLong();
    this.updated_at = in.readLong();
  }

  /**
   * Lets Android rebuild items from a Parcel through the Parcel constructor; newArray only
   * allocates an array of nulls of the given size.
   */
  public static final Parcelable.Creator<ChecklistItemAsset> CREATOR = new Parcelable.Creator<ChecklistItemAsset>() {
    @Override
    public ChecklistItemAsset createFromParcel(Parcel in) {
      return new ChecklistItemAsset(in);
    }

    @Override
    public ChecklistItemAsset[] newArray(int size) {
      return new ChecklistItemAsset[size];
    }
  };
}
