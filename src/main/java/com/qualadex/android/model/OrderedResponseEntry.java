/*
 * Captures the order of a list of answers as an array of their ids, for sending as JSON.
 */
package com.qualadex.android.model;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class OrderedResponseEntry {
    @Expose
    private int[] ordered_answer_ids;

    public OrderedResponseEntry() {
        ordered_answer_ids = new int[]{};
    }

    /**
     * Index i holds the id of the i-th answer; an empty list gives an empty array.
     */
    public OrderedResponseEntry(@NonNull ArrayList<AnswerAsset> answerAssets) {
        this();

        this.ordered_answer_ids = new int[answerAssets.size()];
        for (int i = 0; i < answerAssets.size(); i++) {
            ordered_answer_ids[i] = answerAssets.get(i).getId();
        }
    }

    public int[] getOrderedAnswerIds() {
        return ordered_answer_ids;
    }

    @Override
    public String toString() {
        // Serializes with a default Gson, e.g. ids 3 then 1 give {"ordered_answer_ids":[3,1]}.
        return new Gson().toJson(this);
    }
}
