/*
 * Holds the recorded state of one flashcard and moves it between four forms: a Cursor row from
 * flashcard_states (optionally joined with bookmarks), ContentValues for writing back through the
 * provider, a Parcel, and Gson JSON built from the exposed fields. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, after the base class's part.
 * raw_answer_data holds a JSON string that the getRawAnswerDataAs methods parse on demand into one
 * of four entry types, each falling back to an empty instance. bookmarked is filled only by a
 * cursor that carries the bookmarked_id column.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.qualadex.android.Debug;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

@Api(path = "flashcard_states")
public class FlashcardState extends BaseState {

    /**
     * Columns are qualified with the table name so they stay unambiguous when a query joins
     * another table; answer_ids has no column here because it is never put into ContentValues.
     */
    public static final String[] PROJECTION = new String[] {
            "flashcard_states._id",
            "flashcard_states.flashcard_id",
            "flashcard_states.category_id",
            "flashcard_states.flashcard_status_id",
            "flashcard_states.raw_answer_data",
            "flashcard_states.time_in_seconds",
            "flashcard_states.mobile_created_at",
            "flashcard_states.last_reset_at",
            "flashcard_states.correct"
    };

    /**
     * Alias given to bookmarks._id in PROJECTION_BOOKMARKS; the cursor constructor looks up this
     * exact name to set bookmarked.
     */
    public static final String BOOKMARKED_ID = "bookmarked_id";

    /**
     * Same columns as PROJECTION plus the bookmark id, so a query using it must include the
     * bookmarks table; a row whose bookmark id is NULL reads as not bookmarked.
     */
    public static final String[] PROJECTION_BOOKMARKS = new String[] {
            "flashcard_states._id",
            "flashcard_states.flashcard_id",
            "flashcard_states.category_id",
            "flashcard_states.flashcard_status_id",
            "flashcard_states.raw_answer_data",
            "flashcard_states.time_in_seconds",
            "flashcard_states.mobile_created_at",
            "flashcard_states.last_reset_at",
            "flashcard_states.correct",
            "bookmarks._id AS bookmarked_id"
    };

    public static final Parcelable.Creator<FlashcardState> CREATOR = new Parcelable.Creator<FlashcardState>() {
        public FlashcardState createFromParcel(Parcel in) {
            return new FlashcardState(in);
        }

        public FlashcardState[] newArray(int size) {
            return new FlashcardState[size];
        }
    };

    @Expose
    private int flashcard_id;

    @Expose
    private int category_id;

    @Expose
    private int flashcard_status_id;

    @Expose
    private String raw_answer_data;

    /**
     * Starts as an empty array rather than null so the copy constructor, hashCode and equals work
     * on a fresh instance; it travels only in parcels and JSON, not in the database columns.
     */
    @Expose
    private int[] answer_ids = new int[0];

    @Expose
    private int time_in_seconds;

    /**
     * Boxed so it can hold null as a third value beside true and false; null survives the cursor,
     * ContentValues and Parcel paths.
     */
    @Expose
    private Boolean correct;

    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private long last_reset_at;

    private boolean bookmarked;

    public FlashcardState() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; super(in) must run first because the base
     * class wrote its fields before these.
     */
    public FlashcardState(Parcel in) {
        super(in);
        flashcard_id = in.readInt();
        category_id = in.readInt();
        flashcard_status_id = in.readInt();
        raw_answer_data = in.readString();
        time_in_seconds = in.readInt();
        // readValue with the Boolean class loader gives back null when null was written, keeping
        // the three-valued field intact.
        correct = (Boolean) in.readValue(Boolean.class.getClassLoader());
        last_reset_at = in.readLong();
        answer_ids = in.createIntArray();
    }

    /**
     * Copies the fields below plus the mobile creation time; other base class fields and
     * bookmarked keep their defaults, so a copy of a bookmarked state is not equal to its source,
     * since equals compares bookmarked.
     */
    public FlashcardState(@NonNull FlashcardState flashcardState) {
        this.flashcard_id = flashcardState.flashcard_id;
        this.category_id = flashcardState.category_id;
        this.flashcard_status_id = flashcardState.flashcard_status_id;
        this.raw_answer_data = flashcardState.raw_answer_data;
        this.time_in_seconds = flashcardState.time_in_seconds;
        // Copies the array so later changes to one state's answer ids do not show in the other;
        // the source array must not be null here.
        this.answer_ids = Arrays.copyOf(flashcardState.answer_ids, flashcardState.answer_ids.length);
        this.correct = flashcardState.correct;
        this.last_reset_at = flashcardState.last_reset_at;
        setMobileCreatedAt(flashcardState.getMobileCreatedAt());
    }

    /**
     * Every column is optional: a missing column (index -1) leaves the field at its default of 0,
     * null or false, so a narrower projection still builds an object.
     */
    public FlashcardState(Cursor cursor) {
        super(cursor);
        int columnIndex;
        columnIndex = cursor.getColumnIndex("flashcard_id");
        if (columnIndex != -1) {
            flashcard_id = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("category_id");
        if (columnIndex != -1) {
            category_id = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("flashcard_status_id");
        if (columnIndex != -1) {
            flashcard_status_id = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("raw_answer_data");
        if (columnIndex != -1) {
            raw_answer_data = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("time_in_seconds");
        if (columnIndex != -1) {
            time_in_seconds = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("correct");
        if (columnIndex != -1) {
            // SQL NULL maps to null; otherwise only 1 is true, so a stored 0 or 2 both give false.
            if (cursor.isNull(columnIndex)) {
                correct = null;
            } else {
                correct = cursor.getInt(columnIndex) == 1;
            }
        }
        columnIndex = cursor.getColumnIndex("last_reset_at");
        if (columnIndex != -1) {
            last_reset_at = cursor.getLong(columnIndex);
        }
        columnIndex = cursor.getColumnIndex(BOOKMARKED_ID);
        if (columnIndex != -1) {
            // The bookmark id itself is not kept; any non-null value, for example 7, sets
            // bookmarked to true, and NULL sets it to false.
            bookmarked = !cursor.isNull(columnIndex);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ContentValues getContentValues() {
        // Starts from the base class values and adds this class's columns; answer_ids and
        // bookmarked are not written.
        ContentValues contentValues = super.getContentValues();
        contentValues.put("flashcard_id", flashcard_id);
        contentValues.put("category_id", category_id);
        contentValues.put("flashcard_status_id", flashcard_status_id);
        contentValues.put("raw_answer_data", raw_answer_data);
        contentValues.put("time_in_seconds", time_in_seconds);
        contentValues.put("mobile_created_at", getMobileCreatedAt());
        // ContentValues.put with a null Boolean stores SQL NULL, which the cursor constructor
        // reads back as null.
        contentValues.put("correct", correct);
        contentValues.put("last_reset_at", last_reset_at);
        return contentValues;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.FlashcardStates.CONTENT_URI;
    }

    public int getFlashcardId() {
        return flashcard_id;
    }

    public void setFlashcardId(int flashcard_id) {
        this.flashcard_id = flashcard_id;
    }

    public int getCategoryId() {
        return category_id;
    }

    public void setCategoryId(int category_id) {
        this.category_id = category_id;
    }

    public int getFlashcardStatusId() {
        return flashcard_status_id;
    }

    public void setFlashcardStatusId(int flashcard_status_id) {
        this.flashcard_status_id = flashcard_status_id;
    }

    public String getRawAnswerData() {
        return raw_answer_data;
    }

    public void setRawAnswerData(String raw_answer_data) {
        this.raw_answer_data = raw_answer_data;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this state.
     */
    public int[] getAnswerIds() {
        return answer_ids;
    }

    public void setAnswerIds(int[] answer_ids) {
        this.answer_ids = answer_ids;
    }

    public int getTimeInSeconds() {
        return time_in_seconds;
    }

    public void setTimeInSeconds(int time_in_seconds) {
        this.time_in_seconds = time_in_seconds;
    }

    public Boolean getCorrect() {
        return correct;
    }

    public void setCorrect(Boolean correct) {
        this.correct = correct;
    }

    public long getLastResetAt() {
        return last_reset_at;
    }

    public void setLastResetAt(long last_reset_at) {
        this.last_reset_at = last_reset_at;
    }

    public boolean getBookmarked() {
        return bookmarked;
    }

    @NonNull
    public AnswerNumericEntry getRawAnswerDataAsNumericEntry() {
        // Gson returns null for a null raw_answer_data and throws on malformed JSON; both cases
        // end in a default entry, so the result is never null.
        AnswerNumericEntry answerNumericEntry = null;
        try {
            answerNumericEntry = new Gson().fromJson(raw_answer_data, AnswerNumericEntry.class);
        } catch (Exception e) {
            Debug.v("Invalid raw answer data: %s", e);
        }
        if (answerNumericEntry == null) {
            answerNumericEntry = new AnswerNumericEntry();
        }
        return answerNumericEntry;
    }

    @NonNull
    public HotspotEntry getRawAnswerDataAsHotspotEntry() {
        // Same parse-and-fall-back steps as getRawAnswerDataAsNumericEntry, here for hotspot
        // answers.
        HotspotEntry hotspotEntry = null;
        try {
            hotspotEntry = new Gson().fromJson(raw_answer_data, HotspotEntry.class);
        } catch (Exception e) {
            Debug.v("Invalid raw answer data: %s", e);
        }
        if (hotspotEntry == null) {
            hotspotEntry = new HotspotEntry();
        }
        return hotspotEntry;
    }

    @NonNull
    public OrderedResponseEntry getRawAnswerDataAsOrderedResponseEntry() {
        // Same parse-and-fall-back steps as the other parsers, here for ordered response answers.
        OrderedResponseEntry orderedResponseEntry = null;
        try {
            orderedResponseEntry = new Gson().fromJson(raw_answer_data, OrderedResponseEntry.class);
        } catch (Exception e) {
            Debug.v("Invalid raw answer data: %s", e);
        }
        if (orderedResponseEntry == null) {
            orderedResponseEntry = new OrderedResponseEntry();
        }
        return orderedResponseEntry;
    }

    @NonNull
    public MatrixGridEntry getRawAnswerDataAsMatrixGridEntry() {
        MatrixGridEntry matrixGridEntry = null;
        try {
            matrixGridEntry = new Gson().fromJson(raw_answer_data, MatrixGridEntry.class);
        } catch (Exception e) {
            Debug.v("Invalid raw answer data: %s", e);
        }
        if (matrixGridEntry == null) {
            // The fallback builds the entry from an empty list through the list-taking constructor
            // rather than a no-argument one.
            matrixGridEntry = new MatrixGridEntry(new ArrayList<>());
        }
        return matrixGridEntry;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares; base class fields take no part in either.
        int result = Objects.hash(flashcard_id, category_id, flashcard_status_id,
                raw_answer_data, time_in_seconds, correct, last_reset_at, bookmarked);
        // The array is hashed separately with Arrays.hashCode because Objects.hash would use its
        // identity hash, which would disagree with Arrays.equals in equals.
        result = 31 * result + Arrays.hashCode(answer_ids);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass is never equal to a FlashcardState.
        if (o == null || getClass() != o.getClass()) return false;
        FlashcardState that = (FlashcardState) o;
        return flashcard_id == that.flashcard_id &&
                category_id == that.category_id &&
                flashcard_status_id == that.flashcard_status_id &&
                time_in_seconds == that.time_in_seconds &&
                last_reset_at == that.last_reset_at &&
                bookmarked == that.bookmarked &&
                Objects.equals(raw_answer_data, that.raw_answer_data) &&
                Arrays.equals(answer_ids, that.answer_ids) &&
                Objects.equals(correct, that.correct);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base class fields first, then this class's fields in the order the Parcel
        // constructor reads them; bookmarked is not written.
        super.writeToParcel(dest, flags);
        dest.writeInt(flashcard_id);
        dest.writeInt(category_id);
        dest.writeInt(flashcard_status_id);
        dest.writeString(raw_answer_data);
        dest.writeInt(time_in_seconds);
        // writeValue carries a null Boolean, which a plain int or boolean write could not.
        dest.writeValue(correct);
        dest.writeLong(last_reset_at);
        dest.writeIntArray(answer_ids);
    }

}
