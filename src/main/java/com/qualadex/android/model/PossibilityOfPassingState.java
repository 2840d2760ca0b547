/*
 * Holds one possibility-of-passing record and moves it between three forms: a ContentValues row
 * for the content provider at getDatabaseUri, a Cursor row read back by the Cursor constructor,
 * and a Parcel written by writeToParcel and read by the Parcel constructor through CREATOR. The
 * record has a percentage, a confidence value, question counts, adjustment counts and a list of
 * view segments. The segments are stored in the database as one JSON text column through Gson, but
 * are parcelled as a typed list. Each of the three conversions handles superclass state first, so
 * the subclass layout always follows the inherited one.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.ui.PossibilityOfPassingView;

import java.util.ArrayList;
import java.util.Objects;

@Api(path = "pop")
public class PossibilityOfPassingState extends BaseState {

    /**
     * Columns to select from the possibility_of_passing table, one for each persisted field
     * including the JSON segments column; a field added to getContentValues and the Cursor
     * constructor also needs an entry here before queries using this projection will load it.
     */
    public static final String[] PROJECTION = {
            "possibility_of_passing.calculated_at",
            "possibility_of_passing.confidence",
            "possibility_of_passing.next_adjustment",
            "possibility_of_passing.possibility_of_passing",
            "possibility_of_passing.questions_answered",
            "possibility_of_passing.questions_considered",
            "possibility_of_passing.total_adjustments",
            "possibility_of_passing.segments"
    };

    /**
     * createFromParcel delegates to the Parcel constructor, so the field order is set by
     * writeToParcel.
     */
    public static final Parcelable.Creator<PossibilityOfPassingState> CREATOR =
            new Parcelable.Creator<PossibilityOfPassingState>() {
                public PossibilityOfPassingState createFromParcel(Parcel in) {
                    return new PossibilityOfPassingState(in);
                }

                public PossibilityOfPassingState[] newArray(int size) {
                    return new PossibilityOfPassingState[size];
                }
            };

    @Expose
    private long calculated_at;

    @Expose
    private int confidence;

    @Expose
    private int next_adjustment;

    @Expose
    private int possibility_of_passing;

    @Expose
    private int questions_answered;

    @Expose
    private int questions_considered;

    @Expose
    private int total_adjustments;

    /**
     * Starts as an empty list so the Parcel constructor can fill it with readTypedList; the Cursor
     * constructor and setSegments replace the list and may leave it null.
     */
    @Expose
    private ArrayList<PossibilityOfPassingView.Segment> segments = new ArrayList<>();

    public PossibilityOfPassingState() {

    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the Parcel, so no content flags are set.
        return 0;
    }

    /**
     * Compares every field declared here, with segments compared element by element through the
     * list's equals; inherited state is not compared, so two records that differ only in
     * superclass fields are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PossibilityOfPassingState that = (PossibilityOfPassingState) o;
        return calculated_at == that.calculated_at &&
                confidence == that.confidence &&
                next_adjustment == that.next_adjustment &&
                possibility_of_passing == that.possibility_of_passing &&
                questions_answered == that.questions_answered &&
                questions_considered == that.questions_considered &&
                total_adjustments == that.total_adjustments &&
                Objects.equals(segments, that.segments);
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("calculated_at", calculated_at);
        values.put("confidence", confidence);
        values.put("next_adjustment", next_adjustment);
        values.put("possibility_of_passing", possibility_of_passing);
        values.put("questions_answered", questions_answered);
        values.put("questions_considered", questions_considered);
        values.put("total_adjustments", total_adjustments);
        // The segments become one JSON string column, for example an empty list is stored as "[]";
        // the Cursor constructor parses it back with a TypeToken for the element type.
        values.put("segments", new Gson().toJson(segments));
        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.PossibilityOfPassingState.CONTENT_URI;
    }

    public int getConfidence() {
        return confidence;
    }

    public long getCalculatedAt() {
        return calculated_at;
    }

    public int getNextAdjustment() {
        return next_adjustment;
    }

    public int getPossibilityOfPassing() {
        return possibility_of_passing;
    }

    public int getQuestionsAnswered() {
        return questions_answered;
    }

    public int getQuestionsConsidered() {
        return questions_considered;
    }

    /**
     * Returns the live list, not a copy, so caller changes alter this object and its equals and
     * hashCode.
     */
    public ArrayList<PossibilityOfPassingView.Segment> getSegments() {
        return segments;
    }

    public int getTotalAdjustments() {
        return total_adjustments;
    }

    /**
     * Hashes the same eight fields that equals compares, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(calculated_at, confidence, next_adjustment, possibility_of_passing, questions_answered, questions_considered, total_adjustments, segments);
    }

    public void setCalculatedAt(long calculated_at) {
        this.calculated_at = calculated_at;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    public void setNextAdjustment(int next_adjustment) {
        this.next_adjustment = next_adjustment;
    }

    public void setPossibilityOfPassing(int possibility_of_passing) {
        this.possibility_of_passing = possibility_of_passing;
    }

    public void setQuestionsAnswered(int questions_answered) {
        this.questions_answered = questions_answered;
    }

    public void setQuestionsConsidered(int questions_considered) {
        this.questions_considered = questions_considered;
    }

    public void setSegments(ArrayList<PossibilityOfPassingView.Segment> segments) {
        this.segments = segments;
    }

    public void setTotalAdjustments(int total_adjustments) {
        this.total_adjustments = total_adjustments;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(calculated_at);
        dest.writeInt(confidence);
        dest.writeInt(next_adjustment);
        dest.writeInt(possibility_of_passing);
        dest.writeInt(questions_answered);
        dest.writeInt(questions_considered);
        dest.writeInt(total_adjustments);
        dest.writeTypedList(segments);
    }

    /**
     * Each column is read only if the cursor has it, since getColumnIndex returns -1 for a missing
     * one; absent columns keep 0 or the empty segment list, so a partial projection yields a
     * partly filled object.
     */
    public PossibilityOfPassingState(Cursor c) {
        super(c);
        int index;
        index = c.getColumnIndex("calculated_at");
        if (index != -1) {
            calculated_at = c.getLong(index);
        }
        index = c.getColumnIndex("confidence");
        if (index != -1) {
            confidence = c.getInt(index);
        }
        index = c.getColumnIndex("next_adjustment");
        if (index != -1) {
            next_adjustment = c.getInt(index);
        }
        index = c.getColumnIndex("possibility_of_passing");
        if (index != -1) {
            possibility_of_passing = c.getInt(index);
        }
        index = c.getColumnIndex("questions_answered");
        if (index != -1) {
            questions_answered = c.getInt(index);
        }
        index = c.getColumnIndex("questions_considered");
        if (index != -1) {
            questions_considered = c.getInt(index);
        }
        index = c.getColumnIndex("total_adjustments");
        if (index != -1) {
            total_adjustments = c.getInt(index);
        }
        index = c.getColumnIndex("segments");
        if (index != -1) {
            // Gson returns null for null JSON text, in which case segments becomes null rather
            // than empty.
            segments = new Gson().fromJson(c.getString(index), new TypeToken<ArrayList<PossibilityOfPassingView.Segment>>(){}.getType());
        }
    }

    public PossibilityOfPassingState(Parcel in) {
        super(in);
        calculated_at = in.readLong();
        confidence = in.readInt();
        next_adjustment = in.readInt();
        possibility_of_passing = in.readInt();
        questions_answered = in.readInt();
        questions_considered = in.readInt();
        total_adjustments = in.readInt();
        // readTypedList fills the list created by the field initializer, which has already run
        // because instance initializers execute right after super(in).
        in.readTypedList(segments, PossibilityOfPassingView.Segment.CREATOR);
    }
}
