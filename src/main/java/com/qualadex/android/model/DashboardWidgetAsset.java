/*
 * Models a dashboard widget so it can move between the server API (the @Expose fields), the local
 * content provider and Android parcels. The Cursor constructor fills the stored columns that
 * PROJECTION lists, and getContentValues supplies the insert. The delete removes both the widget
 * row and its rows in the AppDashboardsDashboardWidgets table. iconAttachmentUrl is in neither
 * PROJECTION nor getContentValues and moves only through its setter and the Parcel. The Parcel
 * constructor reads fields in the order writeToParcel writes them.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Objects;

@Api(path = "dashboard_widgets")
@AssetType(type = "Widget")
public class DashboardWidgetAsset extends BaseAsset {

    /**
     * Android's Parcelable factory: createFromParcel delegates to the Parcel constructor, which
     * reads the parent fields through super(in) before this class's own.
     */
    public static final Parcelable.Creator<DashboardWidgetAsset> CREATOR = new Parcelable.Creator<DashboardWidgetAsset>() {
        @Override
        public DashboardWidgetAsset createFromParcel(Parcel in) {
            return new DashboardWidgetAsset(in);
        }
        @Override
        public DashboardWidgetAsset[] newArray(int size) {
            return new DashboardWidgetAsset[size];
        }
    };

    /*
     * Local constants
     */

    public static final String[] PROJECTION = new String[] {
            "dashboard_widgets.id",
            "dashboard_widgets.name",
            "dashboard_widgets.navigation_group_id",
            "dashboard_widgets.widget_type",
            "dashboard_widgets.question_id",
            "dashboard_widgets.icon_attachment_id",
            "dashboard_widgets.config",
    };

    /*
     * Stored fields
     */

    @Expose
    private String name;
    @Expose
    private int navigation_group_id;
    @Expose
    private String widget_type;
    @Expose
    private int question_id;
    @Expose
    private int icon_attachment_id;
    /**
     * Kept as a plain string; this class stores, compares and parcels it but never parses it.
     */
    @Expose
    private String config;

    /*
     * Local/transient fields
     */

    private String iconAttachmentUrl;

    /*
     * Methods
     */

    public DashboardWidgetAsset() {}

    /**
     * Returns two deletes in order: the dashboard_widgets row with this id, then every
     * AppDashboardsDashboardWidgets row whose dashboard_widget_id equals it, so no link rows are
     * left pointing at the removed widget. For id 7 both selections use the argument "7".
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        contentProviderOperations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());
        contentProviderOperations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.AppDashboardsDashboardWidgets.CONTENT_URI))
                .withSelection("dashboard_widget_id=?", new String[]{String.valueOf(id)})
                .build());
        return contentProviderOperations;
    }

    /**
     * Inserts only the widget row; no AppDashboardsDashboardWidgets row is created here, and
     * iconAttachmentUrl is not written.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        contentProviderOperations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        return contentProviderOperations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Does not call BaseAsset.equals: it compares id directly plus the six stored fields and
     * ignores iconAttachmentUrl. hashCode hashes exactly those seven values, so it stays
     * consistent with equals.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DashboardWidgetAsset that = (DashboardWidgetAsset) o;
        return id == that.id && Objects.equals(name, that.name) && navigation_group_id == that.navigation_group_id && Objects.equals(widget_type, that.widget_type) && question_id == that.question_id && icon_attachment_id == that.icon_attachment_id && Objects.equals(config, that.config);
    }

    public String getConfig() {
        return config;
    }

    @Override
    public ContentValues getContentValues() {
        // Starts from BaseAsset's values, then adds the six stored fields; iconAttachmentUrl is
        // left out.
        ContentValues values = super.getContentValues();
        values.put("name", name);
        values.put("navigation_group_id", navigation_group_id);
        values.put("widget_type", widget_type);
        values.put("question_id", question_id);
        values.put("icon_attachment_id", icon_attachment_id);
        values.put("config", config);
        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.DashboardWidgets.CONTENT_URI;
    }

    public int getIconAttachmentId() {
        return icon_attachment_id;
    }

    /**
     * Set only by setIconAttachmentUrl or the Parcel constructor; the Cursor constructor never
     * fills it, so a freshly queried widget returns null here.
     */
    public String getIconAttachmentUrl() {
        return iconAttachmentUrl;
    }

    public String getName() {
        return name;
    }

    public int getNavigationGroupId() {
        return navigation_group_id;
    }

    public int getQuestionId() {
        return question_id;
    }

    public String getWidgetType() {
        return widget_type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, navigation_group_id, widget_type, question_id, icon_attachment_id, config);
    }

    public void setConfig(String params) {
        config = params;
    }

    public void setIconAttachmentId(int attachmentId) {
        icon_attachment_id = attachmentId;
    }

    public void setIconAttachmentUrl(String imageUrl) {
        iconAttachmentUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNavigationGroupId(int navigationGroupId) {
        navigation_group_id = navigationGroupId;
    }

    public void setQuestionId(int questionId) {
        question_id = questionId;
    }

    public void setWidgetType(String type) {
        widget_type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first to mirror super(in) in the Parcel constructor; iconAttachmentUrl
        // is written last and must stay last on both sides.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeInt(navigation_group_id);
        dest.writeString(widget_type);
        dest.writeInt(question_id);
        dest.writeInt(icon_attachment_id);
        dest.writeString(config);
        dest.writeString(iconAttachmentUrl);
    }

    // Cursor constructor
    public DashboardWidgetAsset(Cursor cursor) {
        // Each column is read only when present in the cursor; missing ones keep null or 0. No URL
        // column is read, so iconAttachmentUrl stays null.
        super(cursor);
        int columnIndex = cursor.getColumnIndex("name");
        if (columnIndex != -1) {
            name = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("navigation_group_id");
        if (columnIndex != -1) {
            navigation_group_id = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("widget_type");
        if (columnIndex != -1) {
            widget_type = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("question_id");
        if (columnIndex != -1) {
            question_id = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("icon_attachment_id");
        if (columnIndex != -1) {
            icon_attachment_id = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("config");
        if (columnIndex != -1) {
            config = cursor.getString(columnIndex);
        }
    }

    // Parcel constructor
    public DashboardWidgetAsset(Parcel in) {
        // Reads in writeToParcel's order with iconAttachmentUrl last, so a widget passed through a
        // Parcel keeps a URL that was set through the setter.
        super(in);
        name = in.readString();
        navigation_group_id = in.readInt();
        widget_type = in.readString();
        question_id = in.readInt();
        icon_attachment_id = in.readInt();
        config = in.readString();
        iconAttachmentUrl = in.readString();
    }
}
