/*
 * Drives a questionnaire whose questions the backend picks, with one blocking request per step.
 * setupQuestionnaireWithUserData fills a fresh Question with the user and the orders they own.
 * getNextQuestion records the answer to the current question in current_state, posts the whole
 * Question and loads the returned flashcard. getPreviousQuestion pops the last answer and shows
 * that question again, and finalizeQuestionnaire builds an HTML summary and decides success. Each
 * step copies current_state and the current question id into the questionnaire's user state.
 */
package com.qualadex.android;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualadex.android.activity.BaseQuestionnaireActivity;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.model.questionnaire.Question;
import com.qualadex.android.model.questionnaire.Questionnaire;
import com.qualadex.android.model.questionnaire.QuestionnaireUserState;
import com.qualadex.android.model.questionnaire.State;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;

/**
 * Runs a questionnaire with the backend, which decides the questions:
 * <ul>
 * <li>GET questionnaires?type=Onboarding answers {"questionnaires": [...]}, the questionnaires the
 * user still has to answer;</li>
 * <li>POST questionnaires/{id}/next_question takes {"question": {...}} (the user, the answers so
 * far in current_state, the owned purchase orders, and in next_question the question just
 * answered, 0 at the start) and answers {"question": {...}} whose next_question is the flashcard
 * to ask next, 0 when the questionnaire is over; its purchase_orders are then the purchase orders
 * the answers qualify the user for.</li>
 * </ul>
 * The questions are flashcards of the app's data, shown with their answers.
 */
public final class QuestionnaireHelper {

    private static final String QUESTIONNAIRES_URL = "https://api.example/api/v3/questionnaires";

    private static final Gson sGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private QuestionnaireHelper() {
    }

    /**
     * The answer to a question, keyed by the question's id: {"123": "answer"}.
     */
    @NonNull
    public static JsonElement createResponseJsonElement(@NonNull String questionId, @Nullable JsonElement response) {
        // A null response is stored as JSON null: id "42" with no answer gives {"42": null}.
        final JsonObject object = new JsonObject();
        object.add(questionId, response != null ? response : JsonNull.INSTANCE);
        return object;
    }

    /**
     * The answers in a response: none, one, or those of a list.
     */
    @NonNull
    public static ArrayList<String> getResponses(@Nullable JsonElement response) {
        // Flattens nested answers depth first: ["a", ["b", "c"]] gives [a, b, c], and {"42": ["a",
        // "b"]} gives [a, b].
        final ArrayList<String> responses = new ArrayList<>();
        if (response == null || response.isJsonNull()) {
            return responses;
        }
        if (response.isJsonArray()) {
            for (JsonElement element : response.getAsJsonArray()) {
                responses.addAll(getResponses(element));
            }
        } else if (response.isJsonObject()) {
            for (String key : response.getAsJsonObject().keySet()) {
                responses.addAll(getResponses(response.getAsJsonObject().get(key)));
            }
        } else {
            // Numbers and booleans come back as their text, such as "3" or "true".
            responses.add(response.getAsString());
        }
        return responses;
    }

    /**
     * Nothing was asked yet: the questionnaire is at its welcome page.
     */
    public static boolean isWelcomeScreen(@Nullable Questionnaire questionnaire) {
        if (questionnaire == null || questionnaire.getQuestion() == null) {
            return true;
        }
        final Question question = questionnaire.getQuestion();
        // All three must hold: no flashcard shown, no question id pending and no answer recorded.
        // getPreviousQuestion restores exactly this state once the answers run out.
        return question.getFlashcardAsset() == null && question.getNextQuestion() == 0 && question.getCurrentState().isEmpty();
    }

    /**
     * A question is there to be answered.
     */
    public static boolean isQuestionAvailable(@Nullable Questionnaire questionnaire) {
        // Having a flashcard is what counts; after the last question getNextQuestion sets it to
        // null, so this turns false.
        return questionnaire != null && questionnaire.getQuestion() != null && questionnaire.getQuestion().getFlashcardAsset() != null;
    }

    /**
     * The id of the question answered before the current one, 0 when there is none.
     */
    public static int getPreviousQuestionId(@Nullable Questionnaire questionnaire) {
        if (questionnaire == null || questionnaire.getQuestion() == null || questionnaire.getQuestion().getCurrentState().isEmpty()) {
            return 0;
        }
        final ArrayList<State> states = questionnaire.getQuestion().getCurrentState();
        // Answers are appended in order, so the last state is the most recently answered question.
        return states.get(states.size() - 1).getQuestionId();
    }

    /**
     * Starts the questionnaire for the user: their name for the pages, and the first request.
     */
    public static void setupQuestionnaireWithUserData(@NonNull Context context, @NonNull Questionnaire questionnaire,
                                                      @Nullable UserAsset userAsset, @Nullable CatalogPageAsset catalogPageAsset) {
        // A new Question replaces any earlier one, and answers kept on it are dropped; the user
        // state below is kept if it already exists.
        final Question question = new Question();
        if (userAsset != null) {
            questionnaire.setUserFirstName(userAsset.getFirstName());
            question.setUserId(String.valueOf(userAsset.getId()));
            question.setHltUserId(userAsset.getId());
            question.setClassification(userAsset.getClassification());
        }
        // Sent with every request, so the backend knows which orders the user already holds.
        question.setPurchaseOrders(loadOwnedPurchaseOrderIds(context));
        questionnaire.setQuestion(question);
        // Only made when missing, so a user state that came with the questionnaire survives.
        if (questionnaire.getQuestionnaireUserState() == null) {
            final QuestionnaireUserState userState = new QuestionnaireUserState();
            userState.setState(new ArrayList<>());
            if (userAsset != null) {
                userState.setUserId(String.valueOf(userAsset.getId()));
                userState.setHltUserId(userAsset.getId());
            }
            questionnaire.setQuestionnaireUserState(userState);
        }
    }

    /**
     * Records the answer to the current question and asks the backend for the next one. When the
     * request fails the current question stays.
     */
    @WorkerThread
    public static void getNextQuestion(@NonNull Context context, @NonNull Questionnaire questionnaire) {
        Question question = questionnaire.getQuestion();
        if (question == null) {
            question = new Question();
            questionnaire.setQuestion(question);
        }
        // nextQuestion holds the id of the question on screen; 0 means the welcome page, whose
        // step records no answer.
        final int answeredId = question.getNextQuestion();
        if (answeredId > 0) {
            // The answer is appended before the request because the posted Question carries
            // current_state with it.
            question.getCurrentState().add(new State(answeredId, System.currentTimeMillis(),
                    responseText(question.getResponse(), answeredId)));
        }

        // Blocks on the network; the whole Question, including its pending response, is posted.
        final Question next = requestNextQuestion(context, questionnaire.getId(), question);
        if (next == null) {
            if (answeredId > 0) {
                // Not recorded: the question is asked again.
                question.getCurrentState().remove(question.getCurrentState().size() - 1);
            }
            // Returns with the question, its response and its flashcard as they were.
            return;
        }
        // The returned id becomes the question on screen, and the old response is cleared for the
        // new answer.
        question.setNextQuestion(next.getNextQuestion());
        question.setResponse(null);
        // An empty classification from the backend leaves the current one, and a null order list
        // leaves the owned orders as they were.
        if (!TextUtils.isEmpty(next.getClassification())) {
            question.setClassification(next.getClassification());
        }
        if (next.getPurchaseOrders() != null) {
            question.setPurchaseOrders(next.getPurchaseOrders());
        }
        // An id of 0 ends the questionnaire: with no flashcard, isQuestionAvailable turns false.
        question.setFlashcardAsset(next.getNextQuestion() > 0 ? loadQuestionFlashcard(context, next.getNextQuestion()) : null);
        // Done last, so the user state mirrors the final answers and question id.
        updateUserState(questionnaire);
    }

    /**
     * Goes back to the last answered question, forgetting its answer; before the first question
     * the questionnaire is back at its welcome page.
     */
    @WorkerThread
    public static void getPreviousQuestion(@NonNull Context context, @NonNull Questionnaire questionnaire) {
        final Question question = questionnaire.getQuestion();
        if (question == null) {
            return;
        }
        final ArrayList<State> states = question.getCurrentState();
        // With no answers left, the question goes back to the welcome state that isWelcomeScreen
        // checks.
        if (states.isEmpty()) {
            question.setNextQuestion(0);
            question.setFlashcardAsset(null);
        } else {
            // The popped answer is dropped, and its question becomes the one on screen again, to
            // be answered anew.
            final State previous = states.remove(states.size() - 1);
            question.setNextQuestion(previous.getQuestionId());
            question.setFlashcardAsset(loadQuestionFlashcard(context, previous.getQuestionId()));
        }
        question.setResponse(null);
        // Cleared so an earlier result does not carry over once the user steps back.
        question.setSuccessful(false);
        updateUserState(questionnaire);
    }

    /**
     * Ends the questionnaire: its summary (each question with the user's answer), and whether it
     * succeeded: a catalog questionnaire succeeds when the answers qualify the user for the
     * catalog page's purchase order, any other when it was answered to the end.
     */
    @WorkerThread
    public static void finalizeQuestionnaire(@NonNull Context context, @NonNull Questionnaire questionnaire,
                                             @Nullable String questionnaireType, @Nullable CatalogPageAsset catalogPageAsset) {
        final Question question = questionnaire.getQuestion();
        if (question == null) {
            return;
        }
        final StringBuilder summary = new StringBuilder();
        // Questions whose flashcard is missing or has no text are left out.
        for (State state : question.getCurrentState()) {
            final FlashcardAsset flashcardAsset = loadQuestionFlashcard(context, state.getQuestionId());
            if (flashcardAsset != null && !TextUtils.isEmpty(flashcardAsset.getQuestion())) {
                // The question's HTML is reduced to plain text, and both it and the answer are
                // escaped, so each paragraph holds only the tags added here.
                summary.append("<p><b>").append(TextUtils.htmlEncode(Html.fromHtml(flashcardAsset.getQuestion(), Html.FROM_HTML_MODE_COMPACT).toString().trim()))
                        .append("</b><br/>").append(TextUtils.htmlEncode(state.getResponse() != null ? state.getResponse() : ""))
                        .append("</p>");
            }
        }
        questionnaire.setSummary(summary.toString());

        if (BaseQuestionnaireActivity.Type.CATALOG.equals(questionnaireType)) {
            // Success needs the backend's last order list to contain the catalog page's order;
            // with no catalog page it is always false.
            question.setSuccessful(catalogPageAsset != null && question.getPurchaseOrders() != null
                    && question.getPurchaseOrders().contains(catalogPageAsset.getPurchaseOrderId()));
        } else {
            // Any recorded answer counts as success here.
            question.setSuccessful(!question.getCurrentState().isEmpty());
        }
    }

    /**
     * The navigation item of the onboarding questionnaire the user still has to answer, or null.
     */
    @WorkerThread
    @Nullable
    public static NavigationItemAsset getQuestionnaireNavigationItem(@NonNull Context context, @Nullable UserAsset userAsset) {
        if (userAsset == null) {
            return null;
        }
        // Synchronous request, sent as the given user.
        final Response response = new NetworkClient.Builder(context)
                .url(QUESTIONNAIRES_URL + "?type=" + BaseQuestionnaireActivity.Type.ONBOARDING)
                .method(NetworkClient.Method.GET)
                .userAsset(userAsset)
                .buildAndRunSynchronously();
        if (!response.getSuccessful() || TextUtils.isEmpty(response.getContent())) {
            return null;
        }
        Questionnaire questionnaire = null;
        try {
            final JsonElement json = JsonParser.parseString(response.getContent());
            JsonArray questionnaires = null;
            // Both a bare array and an object holding "questionnaires" are accepted; any other
            // shape gives no list.
            if (json.isJsonArray()) {
                questionnaires = json.getAsJsonArray();
            } else if (json.isJsonObject() && json.getAsJsonObject().has("questionnaires")) {
                questionnaires = json.getAsJsonObject().getAsJsonArray("questionnaires");
            }
            if (questionnaires != null && questionnaires.size() > 0) {
                // Only the first questionnaire is offered.
                questionnaire = sGson.fromJson(questionnaires.get(0), Questionnaire.class);
            }
        } catch (RuntimeException e) {
            // Malformed JSON, or a shape Gson cannot map, is logged and treated as no
            // questionnaire.
            Debug.v("Unreadable questionnaires: %s", e);
        }
        // An id of 0 means the JSON carried none.
        if (questionnaire == null || questionnaire.getId() == 0) {
            return null;
        }
        // Prepared here so the activity that opens gets a questionnaire ready for its first
        // request.
        setupQuestionnaireWithUserData(context, questionnaire, userAsset, null);

        // The type "questionnaire" and the questionnaire in the extras bundle tell the navigation
        // what to open.
        final NavigationItemAsset navigationItemAsset = new NavigationItemAsset(questionnaire.getId(), "questionnaire");
        navigationItemAsset.setName(questionnaire.getName());
        navigationItemAsset.getExtraBundle().putString(BaseQuestionnaireActivity.KEY_TYPE, BaseQuestionnaireActivity.Type.ONBOARDING);
        navigationItemAsset.getExtraBundle().putParcelable(BaseQuestionnaireActivity.ARGS_EXTRA_BUNDLE_QUESTIONNAIRE, questionnaire);
        return navigationItemAsset;
    }

    @Nullable
    private static Question requestNextQuestion(@NonNull Context context, int questionnaireId, @NonNull Question question) {
        final JsonObject body = new JsonObject();
        // The body wraps the Question as {"question": {...}}.
        body.add("question", sGson.toJsonTree(question));
        final Response response = new NetworkClient.Builder(context)
                .url(QUESTIONNAIRES_URL + "/" + questionnaireId + "/next_question")
                .method(NetworkClient.Method.POST)
                .requestBody(body.toString())
                .userAsset(AssetHelper.loadUser(context, UserHelper.getActiveUser(context)))
                .buildAndRunSynchronously();
        // A failure or an empty body returns null, which getNextQuestion treats as keeping the
        // current question.
        if (!response.getSuccessful() || TextUtils.isEmpty(response.getContent())) {
            Debug.v("Next question failed: %s", response);
            return null;
        }
        try {
            JsonElement json = JsonParser.parseString(response.getContent());
            // The reply may come wrapped in "question" or bare; either is read as a Question.
            if (json.isJsonObject() && json.getAsJsonObject().has("question")) {
                json = json.getAsJsonObject().get("question");
            }
            return sGson.fromJson(json, Question.class);
        } catch (RuntimeException e) {
            Debug.v("Unreadable next question: %s", e);
            return null;
        }
    }

    /**
     * The text of the answer to the question: the answer, or the answers as a JSON list.
     */
    @Nullable
    private static String responseText(@Nullable JsonElement response, int questionId) {
        JsonElement answer = response;
        // A response keyed by the question's id is unwrapped: for id 42, {"42": "Yes"} gives "Yes"
        // and {"42": ["a", "b"]} gives the text ["a","b"]. A response keyed by another id is kept
        // whole as JSON text.
        if (answer != null && answer.isJsonObject() && answer.getAsJsonObject().has(String.valueOf(questionId))) {
            answer = answer.getAsJsonObject().get(String.valueOf(questionId));
        }
        if (answer == null || answer.isJsonNull()) {
            return null;
        }
        return answer.isJsonPrimitive() ? answer.getAsString() : answer.toString();
    }

    private static void updateUserState(@NonNull Questionnaire questionnaire) {
        QuestionnaireUserState userState = questionnaire.getQuestionnaireUserState();
        if (userState == null) {
            userState = new QuestionnaireUserState();
            questionnaire.setQuestionnaireUserState(userState);
        }
        // Copied, so later changes to current_state, such as the removal after a failed request,
        // do not reach the user state until the next update.
        userState.setState(new ArrayList<>(questionnaire.getQuestion().getCurrentState()));
        // The question now on screen, which is 0 once the questionnaire has ended or is back at
        // its welcome page.
        userState.setLastDeliveredQuestionId(questionnaire.getQuestion().getNextQuestion());
    }

    /**
     * The question's flashcard with its answers in order.
     */
    @Nullable
    private static FlashcardAsset loadQuestionFlashcard(@NonNull Context context, int flashcardId) {
        FlashcardAsset flashcardAsset = null;
        try (Cursor cursor = context.getContentResolver().query(DatabaseContract.Flashcards.CONTENT_URI, null,
                "flashcards.id=?", new String[] {String.valueOf(flashcardId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                flashcardAsset = new FlashcardAsset(cursor);
            }
        }
        // A missing flashcard returns null without querying its answers.
        if (flashcardAsset == null) {
            return null;
        }
        final ArrayList<AnswerAsset> answers = new ArrayList<>();
        // Answers come in sort_order.
        try (Cursor cursor = context.getContentResolver().query(DatabaseContract.Answers.CONTENT_URI, null,
                "answers.flashcard_id=?", new String[] {String.valueOf(flashcardId)}, "answers.sort_order")) {
            while (cursor != null && cursor.moveToNext()) {
                answers.add(new AnswerAsset(cursor));
            }
        }
        flashcardAsset.setAnswers(answers);
        return flashcardAsset;
    }

    @NonNull
    private static ArrayList<Integer> loadOwnedPurchaseOrderIds(@NonNull Context context) {
        final ArrayList<Integer> ids = new ArrayList<>();
        final String now = String.valueOf(System.currentTimeMillis());
        // Only undeleted receipts that have started and not expired count; an expires_at of 0
        // never expires.
        try (Cursor cursor = context.getContentResolver().query(DatabaseContract.PurchaseReceipts.CONTENT_URI,
                new String[] {"purchase_receipts.purchase_order_id"},
                "purchase_receipts.deleted=0 AND purchase_receipts.starts_at<=? AND (purchase_receipts.expires_at=0 OR purchase_receipts.expires_at>?)",
                new String[] {now, now}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // An order id seen in several receipts is added once, in the order first seen.
                if (!ids.contains(cursor.getInt(0))) {
                    ids.add(cursor.getInt(0));
                }
            }
        }
        return ids;
    }
}
