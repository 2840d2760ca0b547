/*
 * Base for syncable assets: holds an id, a deleted flag and two purchase flags. It declares the
 * URI and the insert and delete operations that each subclass supplies for its table. Subclasses
 * extend getContentValues, writeToParcel and the Cursor and Parcel constructors by calling super
 * first, so the id and flags come before their own data.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.AssetType;

import java.util.ArrayList;
import java.util.Objects;

public abstract class BaseAsset extends Asset implements Syncable {

    /**
     * Column name the cursor constructor reads and getContentValues writes for the id.
     */
    public static final String ID = "id";

    public static final String PURCHASE_ORDER_FREE = "purchase_order_free";

    public static final String PURCHASE_ORDER_PREMIUM_PURCHASED = "purchase_order_premium_purchased";

    @Expose
    protected int id;

    @Expose
    protected boolean deleted;

    /**
     * These two flags are not exposed to Gson; they come only from the cursor or setters and
     * travel through the parcel.
     */
    protected boolean purchase_order_free;

    protected boolean purchase_order_premium_purchased;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof, so any two BaseAsset subclasses with the same id and flags compare
        // equal here; AssetAssociation checks the exact class before calling this.
        if (o instanceof BaseAsset) {
            BaseAsset that = (BaseAsset)o;
            return this.id == that.id &&
                    this.purchase_order_free == that.purchase_order_free &&
                    this.purchase_order_premium_purchased == that.purchase_order_premium_purchased;
        }
        return false;
    }

    public abstract ArrayList<ContentProviderOperation> createDeleteDatabaseOperations();

    public abstract ArrayList<ContentProviderOperation> createInsertDatabaseOperations();

    /**
     * Only the id is put here; subclasses add their own columns.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put(ID, this.id);

        return values;
    }

    @Override
    public int getId() {
        return this.id;
    }

    public abstract Uri getDatabaseUri();

    @Override
    public boolean isHighlightable() {
        return false;
    }

    @Nullable
    @Override
    public String getType() {
        // Reads the AssetType annotation on the runtime class and returns null when it carries
        // none.
        AssetType assetType = this.getClass().getAnnotation(AssetType.class);
        if (assetType != null) {
            return assetType.type();
        }
        return null;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.id, this.purchase_order_free, this.purchase_order_premium_purchased);
    }

    @Override
    public boolean isDeleted() {
        return this.deleted;
    }

    /**
     * Returns the stored flag; the context argument is not used.
     */
    public boolean isPurchaseOrderFree(@NonNull Context context) {
        return this.purchase_order_free;
    }

    public boolean isPurchaseOrderPremiumPurchased() {
        return this.purchase_order_premium_purchased;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPurchaseOrderFree(boolean purchaseOrderFree) {
        this.purchase_order_free = purchaseOrderFree;
    }

    public void setPurchaseOrderPremiumPurchased(boolean purchaseOrderPremiumPurchased) {
        this.purchase_order_premium_purchased = purchaseOrderPremiumPurchased;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // Each boolean goes as a single byte, 1 for true and 0 for false; the Parcel constructor
        // reads them back in this order.
        dest.writeByte((byte) (this.purchase_order_free ? 1 : 0));
        dest.writeByte((byte) (this.purchase_order_premium_purchased ? 1 : 0));
    }

    /**
     * Must define an explicit default constructor,
     * as there is another overloaded constructor.
     */
    public BaseAsset() {}

    public BaseAsset(Cursor cursor) {
        int index;
        index = cursor.getColumnIndex(ID);
        if (index != -1) {
            this.id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex(PURCHASE_ORDER_FREE);
        if (index != -1) {
            // Only a stored value of exactly 1 counts as true; any other value gives false.
            this.purchase_order_free = cursor.getInt(index) == 1;
        }
        index = cursor.getColumnIndex(PURCHASE_ORDER_PREMIUM_PURCHASED);
        if (index != -1) {
            this.purchase_order_premium_purchased = cursor.getInt(index) == 1;
        }
    }

    public BaseAsset(Parcel in) {
        this.id = in.readInt();
        // Any nonzero byte reads as true.
        this.purchase_order_free = in.readByte() != 0;
        this.purchase_order_premium_purchased = in.readByte() != 0;
    }
}
