/*
 * Models one answer tied to a flashcard id. It holds fields marked for Gson plus screen-only
 * state: selected, hidden, expanded and the per-cell matrix selections. Like other assets, it
 * loads from a cursor, produces ContentValues and provider insert/delete operations, and
 * round-trips through a Parcel. The grid of correct cells is stored in the database as JSON text,
 * and loading it from a cursor creates a same-size all-false selection list beside it. The text
 * field can also be read as JSON for date-format or numeric-entry answers.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.primitives.Booleans;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Objects;

@Api(limit = 10000, path = "answers")
@AssetType(type = "Answer")
public class AnswerAsset extends BaseAsset {

    @Expose
    private int flashcard_id;

    @Expose
    private int v2_answer_id;

    @Expose
    private String text;

    @Expose
    private String raw_content;

    @Expose
    private boolean correct;

    @Expose
    private int sort_order;

    @Expose
    private String raw_rationale;

    @Expose
    private int correct_order;

    /**
     * The JSON key "navigation_item" maps to this field, while the database column is named
     * "navigation_item_id".
     */
    @Expose
    @SerializedName("navigation_item")
    private int navigation_item_id;

    /**
     * One Boolean per grid cell marking the correct cells; kept in the database as a JSON array
     * string.
     */
    @Expose
    private ArrayList<Boolean> matrix_grid_correct;

    @Expose
    private String drop_down_identifier;

    /**
     * Not exposed to Gson and not put in ContentValues, so per-cell picks live only in memory and
     * in Parcels.
     */
    private ArrayList<Boolean> matrix_grid_selected;

    /**
     * selected, hidden and expanded are neither exposed nor stored in the database, yet equals
     * compares them and Parcels carry them.
     */
    private boolean selected;

    private boolean hidden;

    private boolean expanded;

    public AnswerAsset() {

    }

    public AnswerAsset(Cursor cursor) {
        super(cursor);

        int index;

        index = cursor.getColumnIndex("flashcard_id");
        if (index != -1) {
            flashcard_id = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("v2_answer_id");
        if (index != -1) {
            v2_answer_id = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("text");
        if (index != -1) {
            text = cursor.getString(index);
        }

        index = cursor.getColumnIndex("raw_content");
        if (index != -1) {
            raw_content = cursor.getString(index);
        }

        index = cursor.getColumnIndex("correct");
        if (index != -1) {
            // Booleans are stored as integers, and only the value 1 reads as true.
            correct = cursor.getInt(index) == 1;
        }

        index = cursor.getColumnIndex("sort_order");
        if (index != -1) {
            sort_order = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("raw_rationale");
        if (index != -1) {
            raw_rationale = cursor.getString(index);
        }

        index = cursor.getColumnIndex("correct_order");
        if (index != -1) {
            correct_order = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("navigation_item_id");
        if (index != -1) {
            navigation_item_id = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("matrix_grid_correct");
        if (index != -1) {

            // A null column string makes Gson return null, which leaves both grid lists null.
            matrix_grid_correct = new Gson().fromJson(
                    cursor.getString(index),
                    new TypeToken<ArrayList<Boolean>>() {}.getType());

            if (matrix_grid_correct != null) {
                // Example: stored "[true,false,true]" yields a selection list [false,false,false],
                // one unselected entry per grid cell.
                matrix_grid_selected = new ArrayList<>(Booleans.asList(new boolean[matrix_grid_correct.size()]));
            }
        }

        index = cursor.getColumnIndex("drop_down_identifier");
        if (index != -1) {
            drop_down_identifier = cursor.getString(index);
        }
    }

    /**
     * Field order must match writeToParcel exactly, since a mismatch would shift every later
     * value.
     */
    public AnswerAsset(Parcel parcel) {
        // The answer fields are read back in the same order writeToParcel writes them.
        super(parcel);
        flashcard_id = parcel.readInt();
        v2_answer_id = parcel.readInt();
        text = parcel.readString();
        raw_content = parcel.readString();
        correct = parcel.readByte() != 0;
        sort_order = parcel.readInt();
        raw_rationale = parcel.readString();
        correct_order = parcel.readInt();
        navigation_item_id = parcel.readInt();
        matrix_grid_correct = parcel.readArrayList(Boolean.class.getClassLoader());
        drop_down_identifier = parcel.readString();
        matrix_grid_selected = parcel.readArrayList(Boolean.class.getClassLoader());
        selected = parcel.readByte() != 0;
        hidden = parcel.readByte() != 0;
        expanded = parcel.readByte() != 0;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // The delete is matched on the asset id alone.
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[] { String.valueOf(id) })
                .build());

        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // Insert values come from getContentValues, so only persisted fields reach the row.
        operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        return operations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        AnswerAsset that = (AnswerAsset) o;
        // UI state and selections are part of equality, so the same stored answer with a different
        // selection is unequal; v2_answer_id takes no part here or in hashCode.
        return flashcard_id == that.flashcard_id &&
                correct == that.correct &&
                sort_order == that.sort_order &&
                correct_order == that.correct_order &&
                navigation_item_id == that.navigation_item_id &&
                selected == that.selected &&
                hidden == that.hidden &&
                expanded == that.expanded &&
                Objects.equals(text, that.text) &&
                Objects.equals(raw_content, that.raw_content) &&
                Objects.equals(raw_rationale, that.raw_rationale) &&
                Objects.equals(matrix_grid_correct, that.matrix_grid_correct) &&
                Objects.equals(drop_down_identifier, that.drop_down_identifier) &&
                Objects.equals(matrix_grid_selected, that.matrix_grid_selected);
    }

    /**
     * Parses text as a JSON object and returns its "date_format" string, e.g. text
     * {"date_format":"MM/DD"} gives "MM/DD". Non-JSON text, a non-object value or a missing key
     * throws, and the catch turns that into null.
     */
    @Nullable
    public String getAnswerAsDateFormat() {
        try {
            return JsonParser.parseString(text).getAsJsonObject().get("date_format").getAsString();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Never returns null. A parse error, or null text that makes Gson return null, falls back to a
     * default AnswerNumericEntry.
     */
    @NonNull
    public AnswerNumericEntry getAnswerAsNumericEntry() {
        AnswerNumericEntry answerNumericEntry = null;
        try {
            answerNumericEntry = new Gson().fromJson(text, AnswerNumericEntry.class);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return answerNumericEntry != null ? answerNumericEntry : new AnswerNumericEntry();
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = super.getContentValues();
        contentValues.put("flashcard_id", flashcard_id);
        contentValues.put("v2_answer_id", v2_answer_id);
        contentValues.put("text", text);
        contentValues.put("raw_content", raw_content);
        contentValues.put("correct", correct);
        contentValues.put("sort_order", sort_order);
        contentValues.put("raw_rationale", raw_rationale);
        contentValues.put("correct_order", correct_order);
        contentValues.put("navigation_item_id", navigation_item_id);
        // Serialized to JSON; a null list becomes the text "null", which Gson reads back as null
        // in the cursor constructor.
        contentValues.put("matrix_grid_correct", new Gson().toJson(matrix_grid_correct));
        // Selection and display state are left out, so they are lost on a database round trip.
        contentValues.put("drop_down_identifier", drop_down_identifier);

        return contentValues;
    }

    public boolean getCorrect() {
        return correct;
    }

    public int getCorrectOrder() {
        return correct_order;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Answers.CONTENT_URI;
    }

    public String getDropDownIdentifier() {
        return drop_down_identifier;
    }

    public int getFlashcardId() {
        return flashcard_id;
    }

    public ArrayList<Boolean> getMatrixGridCorrect() {
        return matrix_grid_correct;
    }

    public ArrayList<Boolean> getMatrixGridSelected() {
        return matrix_grid_selected;
    }

    public int getNavigationItemId() {
        return navigation_item_id;
    }

    public String getRawContent() {
        return raw_content;
    }

    public String getRawRationale() {
        return raw_rationale;
    }

    public int getSortOrder() {
        return sort_order;
    }

    public String getText() {
        return text;
    }

    public int getV2AnswerId() {
        return v2_answer_id;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, keeping the two consistent.
        return Objects.hash(super.hashCode(), flashcard_id, text, raw_content, correct, sort_order, raw_rationale, correct_order, navigation_item_id, matrix_grid_correct, drop_down_identifier, matrix_grid_selected, selected, hidden, expanded);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public void setCorrectOrder(int correct_order) {
        this.correct_order = correct_order;
    }

    public void setDropDownIdentifier(String drop_down_identifier) {
        this.drop_down_identifier = drop_down_identifier;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setFlashcardId(int flashcard_id) {
        this.flashcard_id = flashcard_id;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setMatrixGridCorrect(ArrayList<Boolean> matrix_grid_correct) {
        this.matrix_grid_correct = matrix_grid_correct;
    }

    public void setMatrixGridSelected(ArrayList<Boolean> matrix_grid_selected) {
        this.matrix_grid_selected = matrix_grid_selected;
    }

    public void setNavigationItemId(int navigation_item_id) {
        this.navigation_item_id = navigation_item_id;
    }

    public void setRawContent(String raw_content) {
        this.raw_content = raw_content;
    }

    public void setRawRationale(String raw_rationale) {
        this.raw_rationale = raw_rationale;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSortOrder(int sort_order) {
        this.sort_order = sort_order;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setV2AnswerId(int v2_answer_id) {
        this.v2_answer_id = v2_answer_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first; the order below is the one the Parcel constructor reads back.
        super.writeToParcel(dest, flags);
        dest.writeInt(flashcard_id);
        dest.writeInt(v2_answer_id);
        dest.writeString(text);
        dest.writeString(raw_content);
        // Booleans travel as single bytes and are read back as true for any nonzero value.
        dest.writeByte((byte) (correct ? 1 : 0));
        dest.writeInt(sort_order);
        dest.writeString(raw_rationale);
        dest.writeInt(correct_order);
        dest.writeInt(navigation_item_id);
        dest.writeList(matrix_grid_correct);
        dest.writeString(drop_down_identifier);
        dest.writeList(matrix_grid_selected);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (expanded ? 1 : 0));
    }

    /**
     * Android uses CREATOR to rebuild the answer from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<AnswerAsset> CREATOR = new Parcelable.Creator<AnswerAsset>() {
        @Override
        public AnswerAsset createFromParcel(Parcel source) {
            return new AnswerAsset(source);
        }

        @Override
        public AnswerAsset[] newArray(int size) {
            return new AnswerAsset[size];
        }
    };

}
