/*
 * Carries a highlight between three forms: database rows (the cursor constructor, and
 * getContentValues against the highlight states URI), parcels, and the highlighter script's JSON
 * (fromHighlighterJson reads it, toHighlighterJson writes it). setHighlightable ties a state to
 * its asset before saving, and the setters or parsed script output fill the passage fields.
 * Equality and hashing look only at the five exposed fields, so a state parsed from the script can
 * be matched against stored ones whatever their row id or deletion flag.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A passage the user highlighted in an asset's content: the highlighted text, which occurrence of
 * it, and the section (data-highlightable-id) it is in. The highlighter script in the content web
 * views reports and restores highlights as JSON objects with the fields section_id,
 * highlight_text, occurrence and, when reporting, js_error_code (0 for none).
 */
@Api(path = "highlights")
public class HighlightState extends BaseState {

    public static final Parcelable.Creator<HighlightState> CREATOR = new Parcelable.Creator<HighlightState>() {
        public HighlightState createFromParcel(Parcel in) {
            return new HighlightState(in);
        }

        public HighlightState[] newArray(int size) {
            return new HighlightState[size];
        }
    };

    @Expose
    private int highlightable_id;

    @Expose
    private String highlightable_type;

    @Expose
    private String section_id;

    @Expose
    private String highlight_text;

    @Expose
    private int occurrence;

    /**
     * Only set when parsed from the highlighter script; never stored.
     */
    private int js_error_code;

    public HighlightState() {
    }

    /**
     * Reads the fields after the superclass part, in exactly the order writeToParcel writes them.
     * js_error_code is not parcelled, so an unparcelled copy always holds 0.
     */
    public HighlightState(Parcel in) {
        super(in);
        highlightable_id = in.readInt();
        highlightable_type = in.readString();
        section_id = in.readString();
        highlight_text = in.readString();
        occurrence = in.readInt();
    }

    /**
     * Every column is optional: a projection that leaves one out keeps that field at its default,
     * 0 or null. deleted is stored as an integer, and only the value 1 counts as deleted.
     */
    public HighlightState(Cursor cursor) {
        super(cursor);
        int index;
        index = cursor.getColumnIndex("highlightable_id");
        if (index != -1) {
            highlightable_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("highlightable_type");
        if (index != -1) {
            highlightable_type = cursor.getString(index);
        }
        index = cursor.getColumnIndex("section_id");
        if (index != -1) {
            section_id = cursor.getString(index);
        }
        index = cursor.getColumnIndex("highlight_text");
        if (index != -1) {
            highlight_text = cursor.getString(index);
        }
        index = cursor.getColumnIndex("occurrence");
        if (index != -1) {
            occurrence = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("deleted");
        if (index != -1) {
            setDeleted(cursor.getInt(index) == 1);
        }
    }

    /**
     * Parses what the highlighter script returned through evaluateJavascript: a JSON object, or a
     * JSON string holding one. Null when there is no object to read.
     */
    @Nullable
    public static HighlightState fromHighlighterJson(@Nullable String json) {
        try {
            // An object may arrive wrapped in a JSON string, so such a string is parsed a second
            // time. This unwraps one level only: a string that wraps another string ends as a
            // primitive, and the method returns null.
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                element = JsonParser.parseString(element.getAsString());
            }
            if (!element.isJsonObject()) {
                return null;
            }
            // Plain Gson ignores @Expose, so js_error_code is read here too, along with any other
            // field whose name matches a key. Missing keys leave their fields at 0 or null.
            return new Gson().fromJson(element, HighlightState.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The JSON array the highlighter script restores a section's highlights from.
     */
    @NonNull
    public static String toHighlighterJson(@NonNull ArrayList<HighlightState> highlightStates) {
        // Only the section, text and occurrence are copied, so ids, types and error codes never
        // reach the script. An empty list gives [], and each entry becomes an object with the keys
        // section_id, highlight_text and occurrence.
        final ArrayList<Highlight> highlights = new ArrayList<>();
        for (HighlightState state : highlightStates) {
            highlights.add(new Highlight(state.section_id, state.highlight_text, state.occurrence));
        }
        return new Gson().toJson(highlights);
    }

    @Override
    public ContentValues getContentValues() {
        // Adds the highlight's columns to those the superclass supplies. deleted goes in as a
        // boolean, which SQLite stores as 1 or 0; the cursor constructor reads it back by
        // comparing with 1.
        final ContentValues values = super.getContentValues();
        values.put("highlightable_id", highlightable_id);
        values.put("highlightable_type", highlightable_type);
        values.put("section_id", section_id);
        values.put("highlight_text", highlight_text);
        values.put("occurrence", occurrence);
        values.put("deleted", isDeleted());
        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.HighlightStates.CONTENT_URI;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, and the order here must match the Parcel constructor, or
        // every later value is read into the wrong field.
        super.writeToParcel(dest, flags);
        dest.writeInt(highlightable_id);
        dest.writeString(highlightable_type);
        dest.writeString(section_id);
        dest.writeString(highlight_text);
        dest.writeInt(occurrence);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HighlightState that = (HighlightState) o;
        // js_error_code and all superclass state are left out of the comparison. hashCode uses the
        // same five fields, so equal states hash alike in sets and maps.
        return highlightable_id == that.highlightable_id &&
                occurrence == that.occurrence &&
                Objects.equals(highlightable_type, that.highlightable_type) &&
                Objects.equals(section_id, that.section_id) &&
                Objects.equals(highlight_text, that.highlight_text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(highlightable_id, highlightable_type, section_id, highlight_text, occurrence);
    }

    public String getHighlightText() {
        return highlight_text;
    }

    public void setHighlightText(String highlightText) {
        this.highlight_text = highlightText;
    }

    public int getJsErrorCode() {
        return js_error_code;
    }

    public int getOccurrence() {
        return occurrence;
    }

    public void setOccurrence(int occurrence) {
        this.occurrence = occurrence;
    }

    public String getSectionId() {
        return section_id;
    }

    public void setSectionId(String sectionId) {
        this.section_id = sectionId;
    }

    /**
     * Copies the target's id and type together. These two fields have no setters of their own, so
     * this is how a new state is tied to its asset.
     */
    public void setHighlightable(@NonNull Syncable syncable) {
        this.highlightable_id = syncable.getId();
        this.highlightable_type = syncable.getType();
    }

    /**
     * One entry of the data-highlights array.
     */
    private static class Highlight {
        @Expose
        final String section_id;
        @Expose
        final String highlight_text;
        @Expose
        final int occurrence;

        Highlight(String sectionId, String highlightText, int occurrence) {
            this.section_id = sectionId;
            this.highlight_text = highlightText;
            this.occurrence = occurrence;
        }
    }
}
