/*
 * Tests the assistant against a backend server started for each test, whose URL reaches
 * NetworkClient through a system property. Setup clears the messages table and seeds three AI
 * event rows through the content provider before initializing the Assistant. One test tracks
 * events and polls the messages table until the proactive messages appear. The other builds an
 * ordered-response flashcard and checks how its state is described. Teardown clears the property
 * and stops the server.
 */
package com.qualadex.android.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.qualadex.android.model.AiEventAsset;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssistantTest {

    private BackendServer backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        // The property is set before the Assistant is initialized, so requests made during these
        // tests go to this server.
        System.setProperty(NetworkClient.BACKEND_PROPERTY, backend.url());
        context = RuntimeEnvironment.getApplication();
        // the app's one message database outlives a test here
        AppDatabase.Companion.getDatabase(context).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM messages");
        // Event 1 has type USER and no prompt. Event 2's prompt holds a placeholder, filled from
        // the tracked properties, and has repeat count 1. Event 3 has a prompt and a null repeat
        // count.
        insert(event(1, AiEventAsset.Type.USER, "Ask the assistant", null, null));
        insert(event(2, AiEventAsset.Type.EVENT, "event_completed_quiz",
                "The user completed a quiz in category {{property_quiz_category_id}}.", 1));
        insert(event(3, AiEventAsset.Type.EVENT, "event_started_quiz", "The user started a quiz.", null));
        Assistant.Companion.initialize(context);
    }

    @After
    public void tearDown() {
        System.clearProperty(NetworkClient.BACKEND_PROPERTY);
        backend.stop();
    }

    @Test
    public void trackedEventStoresItsProactiveMessageUpToItsRepeatCount() throws Exception {
        Assistant.Companion.trackEvent(context, "event_completed_quiz",
                Collections.singletonMap("property_quiz_category_id", "42"));
        Assistant.Companion.trackEvent(context, "event_completed_quiz",
                Collections.singletonMap("property_quiz_category_id", "43"));
        // handled after the two above
        Assistant.Companion.trackEvent(context, "event_started_quiz", Collections.emptyMap());

        List<String> messages = new ArrayList<>();
        // Polls every 100 ms for up to 20 s, rebuilding the list from a fresh query on each pass,
        // and stops once at least two rows are read.
        long deadline = System.currentTimeMillis() + 20000;
        while (messages.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            messages.clear();
            try (Cursor cursor = AppDatabase.Companion.getDatabase(context).getOpenHelper().getReadableDatabase()
                    .query("SELECT ai_event_id, event_name, user, content FROM messages ORDER BY id")) {
                while (cursor.moveToNext()) {
                    // Each row reads as id, event name, user and content, e.g. "2
                    // event_completed_quiz Assistant: <p>About: ...".
                    messages.add(cursor.getInt(0) + " " + cursor.getString(1) + " " + cursor.getString(2) + ": " + cursor.getString(3));
                }
            }
        }

        // repeat_count 1: the second completed quiz gets no message
        assertEquals(messages.toString(), 2, messages.size());
        // Rows are ordered by id, so the first message must be the one from the first tracked
        // event, with "42" put in for the placeholder.
        assertTrue(messages.get(0), messages.get(0).startsWith("2 event_completed_quiz Assistant: <p>About: The user completed a quiz in category 42."));
        assertTrue(messages.get(1), messages.get(1).startsWith("3 event_started_quiz Assistant: "));
    }

    @Test
    public void anOrderedResponseIsDescribedInTheOrderTheUserPlacedIt() {
        // The flashcard is built from a one-row cursor that holds only question_type.
        MatrixCursor row = new MatrixCursor(new String[]{"question_type"});
        row.addRow(new Object[]{"Ordered Response"});
        row.moveToFirst();
        FlashcardAsset flashcard = new FlashcardAsset(row);
        ArrayList<AnswerAsset> answers = new ArrayList<>();
        // placed as Call for help, Check the pulse, Start compressions (correct: pulse, help, compressions)
        for (String step : new String[]{"Call for help:2", "Check the pulse:1", "Start compressions:3"}) {
            AnswerAsset answer = new AnswerAsset();
            answer.setRawContent(step.split(":")[0]);
            answer.setCorrectOrder(Integer.parseInt(step.split(":")[1]));
            answer.setSelected(true);
            answers.add(answer);
        }
        flashcard.setAnswers(answers);

        // The expected correct order sorts the answers by correct order: 1 pulse, 2 help, 3
        // compressions. The user's order keeps the list order.
        String described = FlashcardContextBuilder.INSTANCE.build(context, flashcard, new FlashcardState(), false).getFlashcardStateDescription();
        assertTrue(described, described.contains("User arranged the options in this order: Call for help, Check the pulse, Start compressions."));
        assertTrue(described, described.contains("The correct order for this question is: Check the pulse, Call for help, Start compressions."));
    }

    /**
     * Builds an enabled event for free users with a fixed key and model. The prompt and repeat
     * count may be null.
     */
    private static AiEventAsset event(int id, String type, String name, String assistantPrompt, Integer repeatCount) {
        AiEventAsset event = new AiEventAsset();
        event.setId(id);
        event.setApi_key("test-key");
        event.setModel("assistant");
        event.setEvent_type(type);
        event.setEvent_name(name);
        event.setEnabled(true);
        event.setFree_user(true);
        event.setAssistant_prompt(assistantPrompt);
        event.setRepeat_count(repeatCount);
        return event;
    }

    private void insert(AiEventAsset event) {
        // Inserts through the AiEvents content URI, using the values the asset gives for itself.
        context.getContentResolver().insert(DatabaseContract.AiEvents.CONTENT_URI, event.getContentValues());
    }
}
