/*
 * Records the state of one asset association, tied to it by asset_association_id, together with a
 * timestamp. The state is unviewed or viewed. The same three fields pass through Gson, through
 * content values for DatabaseContract.AssetAssociationStates.CONTENT_URI, through a Parcel and
 * through a Cursor row. Each path first calls into BaseState and then adds this class's fields.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

@Api(path = "asset_association_states")
@SuppressWarnings("unused")
public class AssetAssociationState extends BaseState {

    /**
     * The string values state is meant to hold; source retention means the annotation only guides
     * lint and leaves nothing at run time, and setState takes a plain String that nothing here
     * checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({States.UNVIEWED, States.VIEWED})
    public @interface States {
        String UNVIEWED = "unviewed";
        String VIEWED = "viewed";
    }

    @Expose
    private int asset_association_id;

    @Expose
    private String state;

    /**
     * Serialized through EmptyOrZeroValueAsJsonNullSerializer rather than Gson's default handling
     * of a long.
     */
    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private long timestamp;

    @NonNull
    public static final Parcelable.Creator<AssetAssociationState> CREATOR = new Parcelable.Creator<AssetAssociationState>() {

        @NonNull
        @Override
        public AssetAssociationState createFromParcel(Parcel in) {
            return new AssetAssociationState(in);
        }

        @NonNull
        @Override
        public AssetAssociationState[] newArray(int size) {
            return new AssetAssociationState[size];
        }
    };

    @Override
    public int describeContents() {
        // No special content such as file descriptors is written.
        return 0;
    }

    public int getAssetAssociationId() {
        return asset_association_id;
    }

    @NonNull
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();

        values.put("asset_association_id", asset_association_id);
        values.put("state", state);
        values.put("timestamp", timestamp);

        return values;
    }

    @NonNull
    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.AssetAssociationStates.CONTENT_URI;
    }

    public String getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        // Combines the BaseState hash with this class's three fields.
        return Objects.hash(super.hashCode(), asset_association_id, state, timestamp);
    }

    public void setAssetAssociationId(int assetAssociationId) {
        asset_association_id = assetAssociationId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these three back in the same order, after the base fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(asset_association_id);
        dest.writeString(state);
        dest.writeLong(timestamp);
    }

    /**
     * Must define an explicit default constructor,
     * as there is another overloaded constructor.
     */
    public AssetAssociationState() {}

    /**
     * A missing column leaves its field at the default; for example, a cursor without timestamp
     * gives 0.
     */
    public AssetAssociationState(Cursor cursor) {
        super(cursor);
        int index;
        index = cursor.getColumnIndex("asset_association_id");
        if (index != -1) {
            asset_association_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("state");
        if (index != -1) {
            state = cursor.getString(index);
        }
        index = cursor.getColumnIndex("timestamp");
        if (index != -1) {
            timestamp = cursor.getLong(index);
        }
    }

    public AssetAssociationState(Parcel in) {
        super(in);
        asset_association_id = in.readInt();
        state = in.readString();
        timestamp = in.readLong();
    }
}
