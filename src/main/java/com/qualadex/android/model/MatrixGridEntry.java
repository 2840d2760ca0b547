/*
 * Collects matrix-grid answers into a JSON payload. Each AnswerAsset becomes a Selection holding
 * its id and its list of selected flags, kept in the order the answers arrive, and toString
 * serialises the whole object.
 */
package com.qualadex.android.model;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.ArrayList;

public class MatrixGridEntry {

    public final ArrayList<Selection> matrix_grid_selections = new ArrayList<>();

    public MatrixGridEntry(@NonNull final ArrayList<AnswerAsset> answers) {

        for (final AnswerAsset answer : answers) {
            matrix_grid_selections.add(new Selection(answer.getId(), answer.getMatrixGridSelected()));
        }
    }

    @Override
    @NonNull
    public String toString() {
        // A plain Gson instance serialises every non-transient field, so the output is a
        // matrix_grid_selections array of answer_id and selections pairs.
        return new Gson().toJson(this);
    }

    public static class Selection {

        public int answer_id;

        public ArrayList<Boolean> selections;

        public Selection(final int answerId, final ArrayList<Boolean> selections) {
            this.answer_id = answerId;
            this.selections = selections;
        }
    }
}
