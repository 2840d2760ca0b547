/*
 * Declares how a questionnaire page drives its host: forward with one answer, with several or with
 * none, back one step, and to the end with a completed flag.
 */
package com.qualadex.android;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * What a questionnaire page asks of the activity that runs the questionnaire.
 */
public interface QuestionnaireCallbacks {

    /**
     * Stores a single answer (a choice, a date) to the current question and moves on.
     */
    void onStartNextQuestion(@NonNull String response);

    /**
     * Stores the answers of a select-all-that-apply question and moves on.
     */
    void onStartNextQuestion(@NonNull ArrayList<String> responses);

    /**
     * Moves on without an answer (from the welcome page).
     */
    void onStartNextQuestion();

    /**
     * Goes back one question; explicit when asked from the summary page.
     */
    void onStartPreviousQuestion(boolean explicit);

    void onFinishQuestionnaire(boolean completed);
}
