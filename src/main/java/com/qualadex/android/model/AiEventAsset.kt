/*
 * Maps one AI event configuration between three forms: exposed fields for JSON serialization, a
 * row in a content provider table, and an Android Parcel. The cursor constructor reads whichever
 * columns the row carries and leaves the rest at their defaults. It also decodes the filters JSON
 * text into an EventFilter tree. getContentValues builds the row that the insert operation writes,
 * and the delete operation matches rows by id. writeToParcel and the Parcel constructor must
 * handle fields in the same order, after the base class's own part.
 */
package com.qualadex.android.model

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.qualadex.android.Debug
import com.qualadex.android.annotation.Api
import com.qualadex.android.provider.DatabaseContract
import com.qualadex.android.provider.DatabaseContractHelper
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

@Api(path = "ai_events")
class AiEventAsset : BaseAsset {

    @Expose
    var api_key: String? = null
    @Expose
    var model: String? = null
    @Expose
    var event_name: String? = null
    @Expose
    var event_type: String? = null
    /**
     * Stored in the table as one comma-joined string, so ["a","b"] becomes "a,b" and is split back
     * into a list when read from a cursor.
     */
    @Expose
    var vector_store_ids: List<String>? = null
    /**
     * Like the other Boolean flags, this is read back from a cursor as true only when the column
     * holds exactly 1.
     */
    @Expose
    var enabled: Boolean = false
    @Expose
    var reasoning_level: String? = null
    @Expose
    var show_notification: Boolean = false
    @Expose
    var show_in_app_message: Boolean = false
    @Expose
    var user_prompt: String? = null
    @Expose
    var assistant_prompt: String? = null
    @Expose
    var developer_prompt: String? = null
    @Expose
    var temperature: Double? = null
    @Expose
    var context: String? = null
    @Expose
    var hour_of_day: Int? = null
    @Expose
    var delay_hours: Int? = null
    @Expose
    var paid_user: Boolean = false
    @Expose
    var free_user: Boolean = false
    @Expose
    var repeat_count: Int? = null
    /**
     * Raw JSON text of a list of EventFilter objects; it is kept even when decoding into
     * parsedFilters fails.
     */
    @Expose
    var filters: String? = null
    /**
     * Gson skips transient fields. Only the cursor constructor sets this; it stays null when
     * filters is null or cannot be parsed.
     */
    @Transient
    var parsedFilters: List<EventFilter>? = null
    @Expose
    var visible: Boolean = false

    /**
     * Leaves every field at its declared default.
     */
    constructor() {}

    /**
     * Returns a list holding one delete that matches this asset's id, so callers can batch it with
     * other operations.
     */
    override fun createDeleteDatabaseOperations(): ArrayList<ContentProviderOperation> {
        val operations = ArrayList<ContentProviderOperation>()
        operations.add(
            ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(databaseUri))
            .withSelection("id=?", arrayOf<String>(id.toString())).build()
        )

        return operations
    }

    /**
     * The insert takes its values from getContentValues, so every column written there, null ones
     * included, is part of the inserted row.
     */
    override fun createInsertDatabaseOperations(): ArrayList<ContentProviderOperation> {
        val operations = ArrayList<ContentProviderOperation>()
        operations.add(
            ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(databaseUri))
            .withValues(contentValues).build()
        )

        return operations
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Starts from the base class's values, asserted non-null, and adds one column per field.
     */
    override fun getContentValues(): ContentValues {
        val contentValues: ContentValues? = super.getContentValues()

        contentValues!!.put("api_key", api_key)
        contentValues.put("model", model)
        contentValues.put("event_name", event_name)
        contentValues.put("event_type", event_type)
        // A null list stays a NULL column, while an empty list is stored as "" and reads back as
        // an empty list, not null.
        contentValues.put("vector_store_ids", if (vector_store_ids != null) vector_store_ids!!.joinToString(",") else null)
        contentValues.put("enabled", enabled)
        contentValues.put("reasoning_level", reasoning_level)
        contentValues.put("show_notification", show_notification)
        contentValues.put("show_in_app_message", show_in_app_message)
        contentValues.put("user_prompt", user_prompt)
        contentValues.put("assistant_prompt", assistant_prompt)
        contentValues.put("developer_prompt", developer_prompt)
        contentValues.put("temperature", temperature)
        contentValues.put("context", context)
        // Nullable ints are written as SQL NULL when unset, so a read can tell "unset" from 0.
        if (hour_of_day != null) {
            contentValues.put("hour_of_day", hour_of_day)
        } else {
            contentValues.putNull("hour_of_day")
        }
        if (delay_hours != null) {
            contentValues.put("delay_hours", delay_hours)
        } else {
            contentValues.putNull("delay_hours")
        }
        contentValues.put("paid_user", paid_user)
        contentValues.put("free_user", free_user)
        if (repeat_count != null) {
            contentValues.put("repeat_count", repeat_count)
        } else {
            contentValues.putNull("repeat_count")
        }
        contentValues.put("filters", filters)
        contentValues.put("visible", visible)

        return contentValues
    }

    override fun getDatabaseUri(): Uri {
        return DatabaseContract.AiEvents.CONTENT_URI
    }

    /**
     * The order here must match the Parcel constructor exactly, because a Parcel carries no field
     * names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(api_key)
        dest.writeString(model)
        dest.writeString(event_name)
        dest.writeString(event_type)
        dest.writeStringList(vector_store_ids)
        // Booleans travel as one byte: 1 for true and 0 for false.
        dest.writeByte((if (enabled) 1 else 0).toByte())
        dest.writeString(reasoning_level)
        dest.writeByte((if (show_notification) 1 else 0).toByte())
        dest.writeByte((if (show_in_app_message) 1 else 0).toByte())
        dest.writeString(user_prompt)
        dest.writeString(assistant_prompt)
        dest.writeString(developer_prompt)
        dest.writeString(if (temperature != null) temperature.toString() else null)
        dest.writeString(context)
        // writeValue records a type tag, so null survives the trip; the reader casts with as? Int.
        dest.writeValue(hour_of_day)
        dest.writeValue(delay_hours)
        dest.writeByte((if (paid_user) 1 else 0).toByte())
        dest.writeByte((if (free_user) 1 else 0).toByte())
        dest.writeValue(repeat_count)
        dest.writeString(filters)
        dest.writeByte((if (visible) 1 else 0).toByte())
    }

    /**
     * Each column is read only when the cursor's projection includes it. A partial projection
     * leaves the other fields at their defaults rather than failing.
     */
    constructor(cursor: Cursor) : super(cursor) {
        var index: Int

        index = cursor.getColumnIndex("api_key")
        if (index != -1) {
            api_key = cursor.getString(index)
        }

        index = cursor.getColumnIndex("model")
        if (index != -1) {
            model = cursor.getString(index)
        }

        index = cursor.getColumnIndex("event_name")
        if (index != -1) {
            event_name = cursor.getString(index)
        }

        index = cursor.getColumnIndex("event_type")
        if (index != -1) {
            event_type = cursor.getString(index)
        }

        index = cursor.getColumnIndex("vector_store_ids")
        if (index != -1) {
            val vectorStoresString: String? = cursor.getString(index)
            vector_store_ids = if (vectorStoresString != null) {
                // Each piece is trimmed, so "a, b" reads back as ["a","b"]. An empty string reads back as an empty list.
                if (vectorStoresString.isEmpty()) mutableListOf() else vectorStoresString.split(",").map { it.trim() }.toMutableList()
            } else null
        }

        index = cursor.getColumnIndex("enabled")
        if (index != -1) {
            // Any value other than 1, 0 or 2 for example, reads as false.
            enabled = cursor.getInt(index) == 1
        }

        index = cursor.getColumnIndex("reasoning_level")
        if (index != -1) {
            reasoning_level = cursor.getString(index)
        }

        index  = cursor.getColumnIndex("show_notification")
        if (index != -1) {
            show_notification = cursor.getInt(index) == 1
        }

        index  = cursor.getColumnIndex("show_in_app_message")
        if (index != -1) {
            show_in_app_message = cursor.getInt(index) == 1
        }

        index = cursor.getColumnIndex("user_prompt")
        if (index != -1) {
            user_prompt = cursor.getString(index)
        }

        index = cursor.getColumnIndex("assistant_prompt")
        if (index != -1) {
            assistant_prompt = cursor.getString(index)
        }

        index = cursor.getColumnIndex("developer_prompt")
        if (index != -1) {
            developer_prompt = cursor.getString(index)
        }

        index = cursor.getColumnIndex("temperature")
        if (index != -1) {
            // The isNull check keeps a missing temperature as null, because getDouble on a NULL
            // column would return 0.0.
            temperature = if (!cursor.isNull(index))  cursor.getDouble(index) else null
        }

        index = cursor.getColumnIndex("context")
        if (index != -1) {
            context = cursor.getString(index)
        }

        index = cursor.getColumnIndex("hour_of_day")
        if (index != -1) {
            hour_of_day = if (!cursor.isNull(index)) cursor.getInt(index) else null
        }

        index = cursor.getColumnIndex("delay_hours")
        if (index != -1) {
            delay_hours = if (!cursor.isNull(index)) cursor.getInt(index) else null
        }

        index = cursor.getColumnIndex("paid_user")
        if (index != -1) {
            paid_user = cursor.getInt(index) == 1
        }

        index = cursor.getColumnIndex("free_user")
        if (index != -1) {
            free_user = cursor.getInt(index) == 1
        }

        index = cursor.getColumnIndex("repeat_count")
        if (index != -1) {
            // When the column is NULL, nothing is assigned, so repeat_count keeps its default of
            // null.
            if (!cursor.isNull(index)) {
                repeat_count = cursor.getInt(index)
            }
        }

        index = cursor.getColumnIndex("filters")
        if (index != -1) {
            filters = cursor.getString(index)


            // Decodes the text into a list of EventFilter. For example,
            // [{"property":"x","operator":"eq","value":1}] yields one filter with no children. Any
            // decoding exception is logged and sets parsedFilters to null, while filters keeps the
            // raw text.
            parsedFilters = if (filters != null) {
                try {
                    json.decodeFromString<MutableList<EventFilter>>(filters!!)
                } catch (e: Exception) {
                    Debug.v("Failed to parse filters JSON: %s", e)
                    null
                }
            } else null
        }

        index = cursor.getColumnIndex("visible")
        if (index != -1) {
            visible = cursor.getInt(index) == 1
        }
    }

    /**
     * Reads fields in the order writeToParcel wrote them. parsedFilters is not set here, so it is
     * null after a parcel round trip.
     */
    constructor(parcel: Parcel) : super(parcel) {
        api_key = parcel.readString()
        model = parcel.readString()
        event_name = parcel.readString()
        event_type = parcel.readString()
        // Returns null when a null list was written, so null and empty lists stay distinct.
        vector_store_ids = parcel.createStringArrayList()
        enabled = parcel.readByte().toInt() != 0
        reasoning_level = parcel.readString()
        show_notification = parcel.readByte().toInt() != 0
        show_in_app_message = parcel.readByte().toInt() != 0
        user_prompt = parcel.readString()
        assistant_prompt = parcel.readString()
        developer_prompt = parcel.readString()
        // The temperature arrives as text; a null or unparseable string gives null.
        val string: String? = parcel.readString()
        temperature = string?.toDoubleOrNull()
        context = parcel.readString()
        hour_of_day = parcel.readValue(Int::class.java.getClassLoader()) as? Int
        delay_hours = parcel.readValue(Int::class.java.getClassLoader()) as? Int
        paid_user = parcel.readByte().toInt() != 0
        free_user = parcel.readByte().toInt() != 0
        repeat_count = parcel.readValue(Int::class.java.getClassLoader()) as? Int
        filters = parcel.readString()
        visible = parcel.readByte().toInt() != 0
    }

    /**
     * String values for event_type.
     */
    object Type {
        const val EVENT = "front_end_event"
        const val USER = "front_end_user_event"
        const val NOTIFICATION = "notification_event"
        const val SHORTCUT = "shortcut_event"
    }

    companion object {

        /**
         * One node of a filter tree; child filters nest under filters. Because operator has no
         * default, an object without it fails decoding, and the whole list then parses to null.
         */
        @Serializable
        data class EventFilter(
            val property: String? = null,
            val operator: String,
            val value: JsonElement? = null,
            val filters: List<EventFilter>? = null // nested child filters
        )

        /**
         * ignoreUnknownKeys lets filter JSON carry extra keys without failing. prettyPrint affects
         * only encoding, which this code does not do.
         */
        private val json = Json {
            ignoreUnknownKeys = true
            prettyPrint = true
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AiEventAsset> = object : Parcelable.Creator<AiEventAsset> {
            override fun createFromParcel(parcel: Parcel): AiEventAsset {
                return AiEventAsset(parcel)
            }

            override fun newArray(size: Int): kotlin.Array<AiEventAsset?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Column list for queries: id plus every column the cursor constructor reads. A column
         * missing here is left at its default when a row is loaded through this projection.
         */
        val projection: kotlin.Array<String> = arrayOf<String>(
            "id",
            "api_key",
            "model",
            "event_name",
            "event_type",
            "vector_store_ids",
            "enabled",
            "reasoning_level",
            "show_notification",
            "show_in_app_message",
            "user_prompt",
            "assistant_prompt",
            "developer_prompt",
            "temperature",
            "context",
            "hour_of_day",
            "delay_hours",
            "paid_user",
            "free_user",
            "repeat_count",
            "filters",
            "visible"
        )
    }
}
