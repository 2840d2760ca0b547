/*
 * Models one link between a dashboard widget and a deck, together with its position, as a row of
 * the dashboard_widgets_decks table. It moves between the server API (the @Expose fields), the
 * content provider and Android parcels. The content provider side uses the Cursor constructor,
 * getContentValues and the insert and delete operations; the parcel side uses writeToParcel and
 * the Parcel constructor. The Java field order maps to the sort_order column in both the Cursor
 * constructor and getContentValues.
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

@Api(path = "dashboard_widgets_decks")
public class DashboardWidgetsDeckAsset extends BaseAsset {

    /**
     * Android's Parcelable factory: createFromParcel delegates to the Parcel constructor, which
     * reads BaseAsset's fields through super(in) and then the three link fields.
     */
    public static final Parcelable.Creator<DashboardWidgetsDeckAsset> CREATOR = new Parcelable.Creator<DashboardWidgetsDeckAsset>() {
        @Override
        public DashboardWidgetsDeckAsset createFromParcel(Parcel in) {
            return new DashboardWidgetsDeckAsset(in);
        }
        @Override
        public DashboardWidgetsDeckAsset[] newArray(int size) {
            return new DashboardWidgetsDeckAsset[size];
        }
    };

    /*
     * Local constants
     */

    public static final String[] PROJECTION = new String[] {
            DatabaseContractHelper.formatQueryDistinctParameter("dashboard_widgets_decks.id"),
            "dashboard_widgets_decks.dashboard_widget_id",
            "dashboard_widgets_decks.deck_id",
            "dashboard_widgets_decks.sort_order",
    };

    /*
     * Stored fields
     */

    @Expose
    private int dashboard_widget_id;
    @Expose
    private int deck_id;
    /**
     * Named order in Java but stored in the sort_order column. getContentValues and the Cursor
     * constructor each make this mapping, so changing only one of them breaks the round trip
     * through the database.
     */
    @Expose
    private int order;

    /*
     * Methods
     */

    public DashboardWidgetsDeckAsset() {}

    /**
     * Returns one delete matching the inherited id, passed as a string argument to id=?; no other
     * table is touched.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        contentProviderOperations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());
        return contentProviderOperations;
    }

    /**
     * Returns one insert built from getContentValues, which includes BaseAsset's values and the
     * three link columns.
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
     * Requires the same concrete class, agreement from BaseAsset.equals and matching widget id,
     * deck id and order. hashCode combines super.hashCode with the same three fields, so equal
     * links hash alike.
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
        DashboardWidgetsDeckAsset that = (DashboardWidgetsDeckAsset) o;
        return dashboard_widget_id == that.dashboard_widget_id && deck_id == that.deck_id && order == that.order;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("dashboard_widget_id", dashboard_widget_id);
        values.put("deck_id", deck_id);
        // The position goes to sort_order, the column that PROJECTION selects and the Cursor
        // constructor reads back.
        values.put("sort_order", order);
        return values;
    }

    public int getDashboardWidgetId() {
        return dashboard_widget_id;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.DashboardWidgetsDecks.CONTENT_URI;
    }

    public int getDeckId() {
        return deck_id;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), dashboard_widget_id, deck_id, order);
    }

    public void setDashboardWidgetId(int dashboardWidgetId) {
        dashboard_widget_id = dashboardWidgetId;
    }

    public void setDeckId(int deckId) {
        deck_id = deckId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields first, then the widget id, deck id and order, matching the reads in the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(dashboard_widget_id);
        dest.writeInt(deck_id);
        dest.writeInt(order);
    }

    // Cursor constructor
    public DashboardWidgetsDeckAsset(Cursor cursor) {
        // BaseAsset reads its columns first. Each link column is read only when the cursor has it,
        // so a projection without sort_order leaves order at 0.
        super(cursor);
        int columnIndex = cursor.getColumnIndex("dashboard_widget_id");
        if (columnIndex != -1) {
            dashboard_widget_id = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("deck_id");
        if (columnIndex != -1) {
            deck_id = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("sort_order");
        if (columnIndex != -1) {
            order = cursor.getInt(columnIndex);
        }
    }

    // Parcel constructor
    public DashboardWidgetsDeckAsset(Parcel in) {
        // Reads the three ints in the order writeToParcel writes them; swapping any two would
        // silently exchange their values, since all are ints.
        super(in);
        dashboard_widget_id = in.readInt();
        deck_id = in.readInt();
        order = in.readInt();
    }
}
