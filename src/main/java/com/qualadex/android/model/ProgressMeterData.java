/*
 * Tracks a status code for each question in a flashcard run, and keeps running counts of how many
 * questions are green, yellow or red next to fixed completed totals given at construction. The
 * public Context constructor fills every slot with one default state and seeds the matching count.
 * setStatus then moves a single question between states, taking it out of its old bucket and
 * adding it to the new one. The object travels between Android components as a Parcel, so
 * writeToParcel and the Parcel constructor must handle fields in the same order. Status codes are
 * compared with the green, red and yellow values of the FlashcardStatus instance.
 */
package com.qualadex.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class ProgressMeterData implements Parcelable {
    public static final Parcelable.Creator<ProgressMeterData> CREATOR = new Parcelable.Creator<ProgressMeterData>() {
        @Override
        public ProgressMeterData createFromParcel(Parcel parcel) {
            return new ProgressMeterData(parcel);
        }

        @Override
        public ProgressMeterData[] newArray(int size) {
            return new ProgressMeterData[size];
        }
    };

    private final int   mCompletedGreen;
    private final int   mCompletedYellow;
    private final int   mCompletedRed;
    /**
     * One status code per question; the array length is the question count that getUnanswered
     * subtracts from.
     */
    private final int[] mQuestions;
    private final boolean mCompletedAll;

    /**
     * Running counts kept in step with mQuestions by setStatus; they start at zero, so only the
     * public constructor's default state seeds one of them.
     */
    private int mGreen  = 0;
    private int mYellow = 0;
    private int mRed    = 0;
    private int mIndex;

    /**
     * If defaultState matches none of green, red or yellow, every count stays zero and all
     * questions count as unanswered; for example size 10 with the red code gives mRed 10 and
     * getUnanswered 0.
     */
    public ProgressMeterData(Context context, int size, int completedGreen, int completedYellow, int completedRed, boolean completedAll, int defaultState) {
        this(size, completedGreen, completedYellow, completedRed, completedAll, defaultState);

        FlashcardStatus flashcardStatus = FlashcardStatus.getInstance(context);

        if (defaultState == flashcardStatus.green) {
            mGreen = size;
        } else if (defaultState == flashcardStatus.red) {
            mRed = size;
        } else if (defaultState == flashcardStatus.yellow) {
            mYellow = size;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCompletedGreen() {
        return mCompletedGreen;
    }

    public int getCompletedRed() {
        return mCompletedRed;
    }

    public int getCompletedYellow() {
        return mCompletedYellow;
    }

    public int getGreen() {
        return mGreen;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getRed() {
        return mRed;
    }

    /**
     * Codes matching no colour fall in no bucket and are counted here; for example 10 questions
     * with 3 green, 2 red and 0 yellow gives 5.
     */
    public int getUnanswered() {
        return mQuestions.length - (mRed + mYellow + mGreen);
    }

    public int getYellow() {
        return mYellow;
    }

    public boolean isCompletedAll() {
        return mCompletedAll;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    /**
     * position must lie inside the array or an ArrayIndexOutOfBoundsException is thrown; setting
     * the status a question already has leaves every count unchanged.
     */
    public void setStatus(Context context, int position, int status) {
        FlashcardStatus flashcardStatus = FlashcardStatus.getInstance(context);

        // Update count.
        if (mQuestions[position] != status) {
            // The old code leaves its bucket before the new one is counted; for example moving a
            // question from yellow to green takes mYellow from 1 to 0 and mGreen from 2 to 3,
            // while a status matching no colour only leaves its old bucket.
            if (mQuestions[position] == flashcardStatus.green) {
                mGreen--;
            } else if (mQuestions[position] == flashcardStatus.red) {
                mRed--;
            } else if (mQuestions[position] == flashcardStatus.yellow) {
                mYellow--;
            }

            if (status == flashcardStatus.green) {
                mGreen++;
            } else if (status == flashcardStatus.red) {
                mRed++;
            } else if (status == flashcardStatus.yellow) {
                mYellow++;
            }
        }

        // Update status.
        mQuestions[position] = status;
    }

    @Override
    public String toString() {
        // Gson reads the fields by reflection to build the JSON text.
        return new Gson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The Parcel constructor reads in this exact order; mCompletedAll goes out as 1 or 0
        // because it is read back by comparing with 1.
        parcel.writeIntArray(mQuestions);

        parcel.writeInt(mGreen);
        parcel.writeInt(mYellow);
        parcel.writeInt(mRed);
        parcel.writeInt(mIndex);

        parcel.writeInt(mCompletedGreen);
        parcel.writeInt(mCompletedYellow);
        parcel.writeInt(mCompletedRed);
        parcel.writeInt(mCompletedAll ? 1 : 0);
    }

    /**
     * Fills every slot with defaultState but leaves the counts at zero; the public constructor
     * sets the one that matches.
     */
    private ProgressMeterData(int size, int completedGreen, int completedYellow, int completedRed, boolean completedAll, int defaultState) {
        mQuestions        = new int[size];
        mCompletedGreen   = completedGreen;
        mCompletedYellow  = completedYellow;
        mCompletedRed     = completedRed;
        mCompletedAll     = completedAll;

        for (int i = 0; i < size; ++i) {
            mQuestions[i] = defaultState;
        }
    }

    /**
     * Reads fields in the same order writeToParcel wrote them.
     */
    public ProgressMeterData(Parcel parcel) {
        mQuestions = parcel.createIntArray();

        mGreen  = parcel.readInt();
        mYellow = parcel.readInt();
        mRed    = parcel.readInt();
        mIndex  = parcel.readInt();

        mCompletedGreen  = parcel.readInt();
        mCompletedYellow = parcel.readInt();
        mCompletedRed    = parcel.readInt();
        mCompletedAll    = parcel.readInt() == 1;
    }
}
