/*
 * Holds one purchase receipt and moves it between three forms. The first is JSON through Gson,
 * limited to the @Expose fields, with start and expiry time passed through
 * EmptyOrZeroValueAsJsonNullSerializer. The second is a Cursor row from the purchase_receipts
 * table, and the third is ContentValues written under
 * DatabaseContract.PurchaseReceipts.CONTENT_URI. The Cursor constructor and getContentValues use
 * the same FIELD_ keys, so a row written by one reads back through the other. Identity for equals
 * and hashCode rests only on the order id and the platform receipt. Parcelling goes through
 * BaseState alone.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.Objects;

@Api(path = "purchase_receipts")
public class PurchaseReceiptAsset extends BaseState {

    /**
     * Column keys shared by the Cursor constructor and getContentValues. FIELD_PURCHASED_ORDER_ID
     * maps to "purchase_order_id" without a "d", which matches the field name and the PROJECTION
     * entry.
     */
    private static final String FIELD_AUTO_RENEW = "auto_renew";
    private static final String FIELD_EXPIRES_AT = "expires_at";
    private static final String FIELD_PAYMENT_METHOD = "payment_method";
    private static final String FIELD_PLATFORM = "platform";
    private static final String FIELD_PLATFORM_RECEIPT = "platform_receipt";
    private static final String FIELD_PURCHASED_AT = "purchased_at";
    private static final String FIELD_PURCHASED_CURRENCY = "purchased_currency";
    private static final String FIELD_PURCHASED_ORDER_ID = "purchase_order_id";
    private static final String FIELD_PURCHASED_PRICE = "purchased_price";
    private static final String FIELD_STARTS_AT = "starts_at";
    private static final String FIELD_SUBSCRIPTION_DATA = "subscription_data";
    private static final String FIELD_TRIAL_MODE = "trial_mode";
    private static final String FIELD_UNREALIZED = "unrealized";

    /**
     * Every column is qualified with the table name, while the Cursor constructor looks columns up
     * by their bare FIELD_ names. The first entry, _id, is passed through
     * formatQueryDistinctParameter instead of being listed as is.
     */
    public static final String[] PROJECTION = new String[]{
            DatabaseContractHelper.formatQueryDistinctParameter("purchase_receipts._id"),
            "purchase_receipts.purchase_order_id",
            "purchase_receipts.platform",
            "purchase_receipts.platform_receipt",
            "purchase_receipts.payment_method",
            "purchase_receipts.purchased_price",
            "purchase_receipts.purchased_currency",
            "purchase_receipts.purchased_at",
            "purchase_receipts.trial_mode",
            "purchase_receipts.starts_at",
            "purchase_receipts.expires_at",
            "purchase_receipts.subscription_data",
            "purchase_receipts.auto_renew",
            "purchase_receipts.unrealized"
    };

    @Expose
    private int purchase_order_id;
    @Expose
    private String platform;
    @Expose
    private String platform_receipt;
    @Expose
    private String payment_method;
    /**
     * Boxed so that a NULL price column can stay null. The Cursor constructor skips NULL values,
     * and getPurchasedPrice turns null into 0.0.
     */
    @Expose
    private Double purchased_price;
    @Expose
    private String purchased_currency;
    @Expose
    private long purchased_at;
    @Expose
    private boolean trial_mode;
    /**
     * Serialized through EmptyOrZeroValueAsJsonNullSerializer instead of Gson's default long
     * handling, as is expires_at below. In the Cursor and ContentValues paths both stay plain
     * longs.
     */
    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private long starts_at;
    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private long expires_at;
    @Expose
    private String subscription_data;
    @Expose
    private boolean auto_renew;
    @Expose
    private boolean unrealized;
    
    private boolean isFree;

    public static final Parcelable.Creator<PurchaseReceiptAsset> CREATOR = new Parcelable.Creator<PurchaseReceiptAsset>() {
        public PurchaseReceiptAsset createFromParcel(Parcel input) {
            return new PurchaseReceiptAsset(input);
        }

        public PurchaseReceiptAsset[] newArray(int size) {
            return new PurchaseReceiptAsset[size];
        }
    };

    public PurchaseReceiptAsset() {
    }

    /**
     * Reads only what BaseState wrote. writeToParcel adds nothing beyond BaseState either, so the
     * two sides stay in step.
     */
    public PurchaseReceiptAsset(Parcel input) {
        super(input);
    }

    /**
     * Looks up each column by name and copies it only when the cursor has that column, since
     * getColumnIndex returns -1 otherwise. With a narrower projection, the missing fields keep
     * their defaults: 0, null or false.
     */
    public PurchaseReceiptAsset(Cursor input) {
        super(input);

        int purchaseOrderIdIndex = input.getColumnIndex(FIELD_PURCHASED_ORDER_ID);
        if (purchaseOrderIdIndex != -1) {
            purchase_order_id = input.getInt(purchaseOrderIdIndex);
        }

        int platformIndex = input.getColumnIndex(FIELD_PLATFORM);
        if (platformIndex != -1) {
            platform = input.getString(platformIndex);
        }

        int platformReceiptIndex = input.getColumnIndex(FIELD_PLATFORM_RECEIPT);
        if (platformReceiptIndex != -1) {
            platform_receipt = input.getString(platformReceiptIndex);
        }

        int paymentMethodIndex = input.getColumnIndex(FIELD_PAYMENT_METHOD);
        if (paymentMethodIndex != -1) {
            payment_method = input.getString(paymentMethodIndex);
        }

        int purchasedPriceIndex = input.getColumnIndex(FIELD_PURCHASED_PRICE);
        // The extra isNull check keeps purchased_price null for a NULL column, rather than storing
        // whatever getDouble returns for NULL.
        if (purchasedPriceIndex != -1 && !input.isNull(purchasedPriceIndex)) {
            this.purchased_price = input.getDouble(purchasedPriceIndex);
        }

        int purchasedCurrencyIndex = input.getColumnIndex(FIELD_PURCHASED_CURRENCY);
        if (purchasedCurrencyIndex != -1) {
            purchased_currency = input.getString(purchasedCurrencyIndex);
        }

        int purchasedAtIndex = input.getColumnIndex(FIELD_PURCHASED_AT);
        if (purchasedAtIndex != -1) {
            purchased_at = input.getLong(purchasedAtIndex);
        }

        int trialModeIndex = input.getColumnIndex(FIELD_TRIAL_MODE);
        if (trialModeIndex != -1) {
            // Booleans are stored as integers, and only exactly 1 reads as true. A stored 2 or -1
            // becomes false, and so does 0. The same rule applies to auto_renew and unrealized.
            trial_mode = (input.getInt(trialModeIndex) == 1);
        }

        int startsAtIndex = input.getColumnIndex(FIELD_STARTS_AT);
        if (startsAtIndex != -1) {
            starts_at = input.getLong(startsAtIndex);
        }

        int expiresAtIndex = input.getColumnIndex(FIELD_EXPIRES_AT);
        if (expiresAtIndex != -1) {
            expires_at = input.getLong(expiresAtIndex);
        }

        int subscriptionDataIndex = input.getColumnIndex(FIELD_SUBSCRIPTION_DATA);
        if (subscriptionDataIndex != -1) {
            subscription_data = input.getString(subscriptionDataIndex);
        }

        int autoRenewIndex = input.getColumnIndex(FIELD_AUTO_RENEW);
        if (autoRenewIndex != -1) {
            auto_renew = (input.getInt(autoRenewIndex) == 1);
        }

        int unrealizedIndex = input.getColumnIndex(FIELD_UNREALIZED);
        if (unrealizedIndex != -1) {
            unrealized = (input.getInt(unrealizedIndex) == 1);
        }
    }

    @Override
    public int describeContents() {
        return hashCode();
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        super.writeToParcel(output, flags);
    }

    /**
     * Two receipts are equal when their order id and platform receipt match, even if price, dates
     * or flags differ. For example, order 42 with receipt "r1" equals any other order 42 with
     * "r1", whatever their expiry. The getClass check keeps subclass instances from ever being
     * equal to this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PurchaseReceiptAsset that = (PurchaseReceiptAsset) o;
        return purchase_order_id == that.purchase_order_id &&
                Objects.equals(platform_receipt, that.platform_receipt);
    }

    @Override
    public ContentValues getContentValues() {
        // Starts from BaseState's values and adds each persisted column, so isFree is never
        // included. Booleans are put as Boolean values, which the Cursor constructor reads back
        // with getInt(...) == 1. A null purchased_price is put as null.
        ContentValues contentValues = super.getContentValues();

        contentValues.put(FIELD_PURCHASED_ORDER_ID, purchase_order_id);
        contentValues.put(FIELD_PLATFORM, platform);
        contentValues.put(FIELD_PLATFORM_RECEIPT, platform_receipt);
        contentValues.put(FIELD_PAYMENT_METHOD, payment_method);
        contentValues.put(FIELD_PURCHASED_PRICE, purchased_price);
        contentValues.put(FIELD_PURCHASED_CURRENCY, purchased_currency);
        contentValues.put(FIELD_PURCHASED_AT, purchased_at);
        contentValues.put(FIELD_TRIAL_MODE, trial_mode);
        contentValues.put(FIELD_STARTS_AT, starts_at);
        contentValues.put(FIELD_EXPIRES_AT, expires_at);
        contentValues.put(FIELD_SUBSCRIPTION_DATA, subscription_data);
        contentValues.put(FIELD_AUTO_RENEW, auto_renew);
        contentValues.put(FIELD_UNREALIZED, unrealized);

        return contentValues;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.PurchaseReceipts.CONTENT_URI;
    }

    public long getExpiresAt() {
        return expires_at;
    }

    public boolean getFree() {
        return isFree;
    }

    public String getPaymentMethod() {
        return payment_method;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPlatformReceipt() {
        return platform_receipt;
    }

    public int getPurchaseOrderId() {
        return purchase_order_id;
    }

    public long getPurchasedAt() {
        return purchased_at;
    }

    public String getPurchasedCurrency() {
        return purchased_currency;
    }

    /**
     * Returns 0.0 both when no price was set and when the column was NULL. Through this getter
     * alone, those two cases look the same as a real price of zero.
     */
    public double getPurchasedPrice() {
        return purchased_price != null ? purchased_price : 0.0D;
    }

    public long getStartsAt() {
        return starts_at;
    }

    public String getSubscriptionData() {
        return subscription_data;
    }

    /**
     * Hashes the same two fields that equals compares, so equal receipts always produce equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(purchase_order_id, platform_receipt);
    }

    public boolean isAutoRenew() {
        return auto_renew;
    }

    public boolean isTrialMode() {
        return trial_mode;
    }

    public boolean isUnrealized() {
        return unrealized;
    }

    public void setAutoRenew(boolean autoRenew) {
        auto_renew = autoRenew;
    }

    public void setExpiresAt(long expiresAt) {
        expires_at = expiresAt;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public void setPaymentMethod(String paymentMethod) {
        payment_method = paymentMethod;
    }

    public void setPlatform(String s) {
        platform = s;
    }

    public void setPlatformReceipt(String s) {
        platform_receipt = s;
    }

    public void setPurchaseOrderId(int i) {
        purchase_order_id = i;
    }

    public void setPurchasedAt(long purchasedAt) {
        this.purchased_at = purchasedAt;
    }

    public void setPurchasedCurrency(String s) {
        purchased_currency = s;
    }

    /**
     * The double is autoboxed, so after any call to this setter the price is non-null.
     */
    public void setPurchasedPrice(double purchasedPrice) {
        this.purchased_price = purchasedPrice;
    }

    public void setStartsAt(long startsAt) {
        starts_at = startsAt;
    }

    public void setSubscriptionData(String s) {
        subscription_data = s;
    }

    public void setTrialMode(boolean trialMode) {
        trial_mode = trialMode;
    }

    public void setUnrealized(boolean unrealized) {
        this.unrealized = unrealized;
    }
}
