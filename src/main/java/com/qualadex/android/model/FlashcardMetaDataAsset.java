/*
 * Holds answer statistics for a flashcard as Gson reads them from JSON: two answer counts, a float
 * p, and a list of per-answer stats under the JSON key records. Both the outer object and each
 * AnswerStat are Parcelable. The outer object writes its list with writeTypedList, so each entry
 * is flattened through AnswerStat's own writeToParcel and rebuilt through AnswerStat.CREATOR.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.qualadex.android.annotation.Api;

import java.util.ArrayList;
import java.util.Objects;

@Api(
        path = "flashcard_meta_data"
)
public class FlashcardMetaDataAsset extends Asset {
    @Expose
    public int num_answered;
    @Expose
    public int num_answered_correctly;
    /**
     * The JSON key is records, while the Java field is answer_stats. The list starts empty, so a
     * response without that key keeps an empty list.
     */
    @Expose
    @SerializedName(value = "records")
    public ArrayList<AnswerStat> answer_stats = new ArrayList<>();
    @Expose
    public float p;

    public static final Parcelable.Creator<FlashcardMetaDataAsset> CREATOR = new Parcelable.Creator<FlashcardMetaDataAsset>() {
        @Override
        public FlashcardMetaDataAsset createFromParcel(Parcel in) {
            return new FlashcardMetaDataAsset(in);
        }

        @Override
        public FlashcardMetaDataAsset[] newArray(int size) {
            return new FlashcardMetaDataAsset[size];
        }
    };

    public FlashcardMetaDataAsset() {
        // No-arg constructor
    }

    @Override
    public int describeContents() {
        // Returns 0: no file descriptors are written here.
        return 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(num_answered, num_answered_correctly, answer_stats, p);
    }

    @NonNull
    @Override
    public String toString() {
        return "FlashcardMetaDataAsset{" +
                "num_answered=" + num_answered +
                ", num_answered_correctly=" + num_answered_correctly +
                ", answer_stats=" + answer_stats +
                ", p=" + p +
                '}';
    }

    /**
     * The field order here must match the Parcel constructor: two ints, then the typed list, then
     * the float.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(num_answered);
        dest.writeInt(num_answered_correctly);
        dest.writeTypedList(answer_stats);
        dest.writeFloat(p);
    }

    public FlashcardMetaDataAsset(Parcel in) {
        num_answered = in.readInt();
        num_answered_correctly = in.readInt();
        // Pairs with writeTypedList and uses AnswerStat.CREATOR to rebuild each element; the list
        // read here replaces the initial empty one.
        answer_stats = in.createTypedArrayList(AnswerStat.CREATOR);
        p = in.readFloat();
    }

    /**
     * One entry of the records list: an answer id with its percentage. Both are parceled as ints,
     * percentage first, and the Parcel constructor reads them back in that same order.
     */
    public static class AnswerStat implements Parcelable {
        @Expose
        public int percentage;
        @Expose
        public int answer_id;

        public static final Parcelable.Creator<AnswerStat> CREATOR = new Parcelable.Creator<AnswerStat>() {
            @Override
            public AnswerStat createFromParcel(Parcel in) {
                return new AnswerStat(in);
            }

            @Override
            public AnswerStat[] newArray(int size) {
                return new AnswerStat[size];
            }
        };

        public AnswerStat() {
            // No-arg constructor
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public int hashCode() {
            return Objects.hash(percentage, answer_id);
        }

        @NonNull
        @Override
        public String toString() {
            return "AnswerStat{" +
                    "percentage=" + percentage +
                    ", answer_id=" + answer_id +
                    '}';
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeInt(percentage);
            dest.writeInt(answer_id);
        }

        public AnswerStat(Parcel in) {
            percentage = in.readInt();
            answer_id = in.readInt();
        }
    }
}
