/*
 * Ties a date to a flashcard id and a category id and carries that link through JSON, Parcel,
 * Cursor and ContentValues. Database writes are built as single ContentProviderOperations aimed at
 * the sync-adapter form of the table URI, keyed by the id inherited from BaseAsset.
 * PROJECTION_FLASHCARD lists columns from the flashcards, flashcard_states and
 * question_of_the_days tables for a joined query.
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

@Api(path = "qotds")
public class QuestionOfTheDayAsset extends BaseAsset {
    public static final int DAY_START_OFFSET_HOURS = 3;

    public static final String[] PROJECTION_FLASHCARD = new String[]{
            DatabaseContractHelper.formatQueryDistinctParameter("flashcards.id"),
            "flashcards.question",
            "flashcard_states.correct",
            "flashcard_states.mobile_created_at",
            "question_of_the_days.date",
            "question_of_the_days.category_id"
    };

    /**
     * Kept as text. This class stores and compares it as given and never parses it.
     */
    @Expose
    private String date;
    @Expose
    private int v3_flashcard_id;
    @Expose
    private int category_id;

    public static final Parcelable.Creator<QuestionOfTheDayAsset> CREATOR = new Parcelable.Creator<QuestionOfTheDayAsset>() {
        public QuestionOfTheDayAsset createFromParcel(Parcel input) {
            return new QuestionOfTheDayAsset(input);
        }

        public QuestionOfTheDayAsset[] newArray(int size) {
            return new QuestionOfTheDayAsset[size];
        }
    };

    public QuestionOfTheDayAsset() {}

    /**
     * Reads date, flashcard id and category id after the base fields, in the order writeToParcel
     * writes them. Reordering either side would shift every later value.
     */
    public QuestionOfTheDayAsset(Parcel input) {
        super(input);

        date = input.readString();
        v3_flashcard_id = input.readInt();
        category_id = input.readInt();
    }

    /**
     * Looks up table-qualified column names, while getContentValues writes bare names. Each value
     * is copied only when the cursor has a column with exactly that name. Otherwise the defaults
     * remain: null, 0 and 0.
     */
    public QuestionOfTheDayAsset(Cursor input) {
        super(input);

        int dateIndex = input.getColumnIndex("question_of_the_days.date");
        if (dateIndex != -1) {
            date = input.getString(dateIndex);
        }

        int v3FlashcardIdIndex = input.getColumnIndex("question_of_the_days.v3_flashcard_id");
        if (v3FlashcardIdIndex != -1) {
            v3_flashcard_id = input.getInt(v3FlashcardIdIndex);
        }

        int categoryIdIndex = input.getColumnIndex("question_of_the_days.category_id");
        if (categoryIdIndex != -1) {
            category_id = input.getInt(categoryIdIndex);
        }
    }

    /**
     * Builds one delete that matches the row whose id column equals this asset's id, converted to
     * a string for the selection argument.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(this.id)})
                .build());
        return operations;
    }

    /**
     * Builds one insert carrying everything from getContentValues, base columns included.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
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
    public void writeToParcel(Parcel output, int flags) {
        super.writeToParcel(output, flags);

        output.writeString(date);
        output.writeInt(v3_flashcard_id);
        output.writeInt(category_id);
    }

    /**
     * The base class must agree before the three local fields are compared. hashCode mixes the
     * same parts, including super.hashCode, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        QuestionOfTheDayAsset that = (QuestionOfTheDayAsset) o;
        return Objects.equals(date, that.date) &&
                v3_flashcard_id == that.v3_flashcard_id &&
                category_id == that.category_id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), date, v3_flashcard_id, category_id);
    }

    @Override
    public ContentValues getContentValues() {
        // Adds three bare-named columns on top of BaseAsset's values.
        ContentValues contentValues = super.getContentValues();
        contentValues.put("date", date);
        contentValues.put("v3_flashcard_id", v3_flashcard_id);
        contentValues.put("category_id", category_id);
        return contentValues;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.QuestionOfTheDays.CONTENT_URI;
    }

    public String getDate() {
        return date;
    }

    public int getV3FlashcardId() {
        return v3_flashcard_id;
    }

    public int getCategoryId() {
        return category_id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setV3FlashcardId(int v3_flashcard_id) {
        this.v3_flashcard_id = v3_flashcard_id;
    }

    public void setCategoryId(int category_id) {
        this.category_id = category_id;
    }
}
