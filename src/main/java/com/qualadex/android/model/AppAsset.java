/*
 * Maps the app settings row between JSON, the local apps table and Parcels. Gson fills the @Expose
 * fields. getContentValues and the insert operation write only those fields. theme_content_css and
 * default_custom_quiz_image_attachment_url exist only when the Cursor constructor reads a row
 * queried with PROJECTION's subqueries, or when a Parcel carries them. The Parcel constructor and
 * writeToParcel must keep the same field order after BaseAsset's own part. Every database
 * operation goes through a URI marked as coming from the sync adapter.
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

/**
 * The app's own settings: product name and support email, the purchase model ("Subscription" or
 * "Tiered Pricing"), the trial length, the rate limiting cycle, its theme and the image of custom
 * quizzes.
 */
@Api(path = "apps")
public class AppAsset extends BaseAsset {

    /**
     * The stored columns plus the theme's CSS and the custom quiz image URL, looked up by id.
     */
    public static final String[] PROJECTION = new String[] {
            "apps.id",
            "apps.product_name",
            "apps.product_email",
            "apps.purchase_order_type_name",
            "apps.default_trial_duration",
            "apps.rate_limiting_cycle_day",
            "apps.rate_limiting_cycle_credits",
            "apps.theme_id",
            "apps.default_custom_quiz_image_attachment_id",
            "(SELECT content_css FROM themes WHERE themes.id=apps.theme_id) theme_content_css",
            "(SELECT small_preserved_ratio_url FROM attachments WHERE attachments.id=apps.default_custom_quiz_image_attachment_id) default_custom_quiz_image_attachment_url"
    };

    /**
     * Needed for Parcelable; it defers to the Parcel constructor, so the read order lives in one
     * place.
     */
    public static final Parcelable.Creator<AppAsset> CREATOR = new Parcelable.Creator<AppAsset>() {
        public AppAsset createFromParcel(Parcel in) {
            return new AppAsset(in);
        }

        public AppAsset[] newArray(int size) {
            return new AppAsset[size];
        }
    };

    @Expose
    private String product_name;

    @Expose
    private String product_email;

    @Expose
    private String purchase_order_type_name;

    /**
     * In days.
     */
    @Expose
    private int default_trial_duration;

    @Expose
    private int rate_limiting_cycle_day;

    @Expose
    private int rate_limiting_cycle_credits;

    /**
     * The PROJECTION subqueries join on this id and on the attachment id below to fill the CSS and
     * the image URL.
     */
    @Expose
    private int theme_id;

    @Expose
    private int default_custom_quiz_image_attachment_id;

    private String theme_content_css;

    private String default_custom_quiz_image_attachment_url;

    public AppAsset() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after BaseAsset's part.
     * Changing one side alone shifts every later value.
     */
    public AppAsset(Parcel in) {
        super(in);
        product_name = in.readString();
        product_email = in.readString();
        purchase_order_type_name = in.readString();
        default_trial_duration = in.readInt();
        rate_limiting_cycle_day = in.readInt();
        rate_limiting_cycle_credits = in.readInt();
        theme_id = in.readInt();
        default_custom_quiz_image_attachment_id = in.readInt();
        theme_content_css = in.readString();
        default_custom_quiz_image_attachment_url = in.readString();
    }

    /**
     * Every column is optional: getColumnIndex returns -1 when the query lacks it, and the field
     * keeps its default (null or 0). For example, a query without the subquery columns leaves
     * theme_content_css null.
     */
    public AppAsset(Cursor cursor) {
        super(cursor);
        int index;
        index = cursor.getColumnIndex("product_name");
        if (index != -1) {
            product_name = cursor.getString(index);
        }
        index = cursor.getColumnIndex("product_email");
        if (index != -1) {
            product_email = cursor.getString(index);
        }
        index = cursor.getColumnIndex("purchase_order_type_name");
        if (index != -1) {
            purchase_order_type_name = cursor.getString(index);
        }
        index = cursor.getColumnIndex("default_trial_duration");
        if (index != -1) {
            default_trial_duration = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("rate_limiting_cycle_day");
        if (index != -1) {
            rate_limiting_cycle_day = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("rate_limiting_cycle_credits");
        if (index != -1) {
            rate_limiting_cycle_credits = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("theme_id");
        if (index != -1) {
            theme_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("default_custom_quiz_image_attachment_id");
        if (index != -1) {
            default_custom_quiz_image_attachment_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("theme_content_css");
        if (index != -1) {
            theme_content_css = cursor.getString(index);
        }
        index = cursor.getColumnIndex("default_custom_quiz_image_attachment_url");
        if (index != -1) {
            default_custom_quiz_image_attachment_url = cursor.getString(index);
        }
    }

    /**
     * A single delete of the row with this id.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[] {String.valueOf(id)})
                .build());
        return operations;
    }

    /**
     * A single insert from getContentValues, so the derived CSS and URL are never stored.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        return operations;
    }

    @Override
    public ContentValues getContentValues() {
        // Extends BaseAsset's values. Int fields are always put, so an id missing from the JSON is
        // stored as 0.
        final ContentValues values = super.getContentValues();
        values.put("product_name", product_name);
        values.put("product_email", product_email);
        values.put("purchase_order_type_name", purchase_order_type_name);
        values.put("default_trial_duration", default_trial_duration);
        values.put("rate_limiting_cycle_day", rate_limiting_cycle_day);
        values.put("rate_limiting_cycle_credits", rate_limiting_cycle_credits);
        values.put("theme_id", theme_id);
        values.put("default_custom_quiz_image_attachment_id", default_custom_quiz_image_attachment_id);
        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Apps.CONTENT_URI;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super comes first, so BaseAsset's values come before these, matching the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(product_name);
        dest.writeString(product_email);
        dest.writeString(purchase_order_type_name);
        dest.writeInt(default_trial_duration);
        dest.writeInt(rate_limiting_cycle_day);
        dest.writeInt(rate_limiting_cycle_credits);
        dest.writeInt(theme_id);
        dest.writeInt(default_custom_quiz_image_attachment_id);
        dest.writeString(theme_content_css);
        dest.writeString(default_custom_quiz_image_attachment_url);
    }

    public int getDefaultTrialDuration() {
        return default_trial_duration;
    }

    /**
     * Null unless the asset was read through PROJECTION or from a Parcel that carried it.
     */
    public String getDefaultCustomQuizImageAttachmentUrl() {
        return default_custom_quiz_image_attachment_url;
    }

    public String getProductEmail() {
        return product_email;
    }

    public String getProductName() {
        return product_name;
    }

    public String getPurchaseOrderTypeName() {
        return purchase_order_type_name;
    }

    public int getRateLimitingCycleCredits() {
        return rate_limiting_cycle_credits;
    }

    public int getRateLimitingCycleDay() {
        return rate_limiting_cycle_day;
    }

    /**
     * Null unless the asset was read through PROJECTION or from a Parcel that carried it.
     */
    public String getThemeContentCss() {
        return theme_content_css;
    }
}
