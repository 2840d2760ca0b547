/*
 * Exercises the assistant from the app's own screens and checks the result in its message
 * database. messages reads that database with plain SQL, one "scope user content" string per row,
 * in id order. The first two tests open the Respiratory question deck and use ask to open the
 * backdrop and send text. The third misses a question and goes back home, and the fourth turns the
 * assistant off in the profile settings. The database lasts as long as the process, so
 * forgetMessages empties it before every test, and counts such as two rows refer only to the
 * current test. Replies are stored asynchronously, so waitFor polls the table.
 */
package com.qualadex.android.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.PixelFormat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.qualadex.android.AppTestSupport;
import com.qualadex.android.R;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.ViewActivity;
import com.qualadex.android.activity.ViewPagerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The assistant's backdrop on a question (asked, and asked nothing), its proactive message after
 * a tracked event (a missed question, per the data set's ai_events), and its setting turning it
 * off.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantBackdropTest {

    private static final String QUESTION = "Which position eases breathing for a client with COPD?";

    @Rule
    public AppTestSupport app = new AppTestSupport();

    /** The app keeps one message database for its process, which outlives a test here. */
    @Before
    public void forgetMessages() {
        // Without this, rows stored by an earlier test would shift every count and index below.
        AppDatabase.Companion.getDatabase(app.app()).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM messages");
    }

    @Test
    public void askedAboutAQuestionTheAssistantAnswersAndKeepsBoth() {
        ViewPagerActivity pager = openRespiratoryQuestions();
        View backdrop = ask(pager, "Why sit upright?");

        // Two rows means the question and its answer; in id order the user's row comes first at
        // index 0 and the assistant's follows at index 1.
        app.waitFor("the answer", () -> messages().size() == 2);
        List<String> messages = messages();
        // The scope before the first space is checked separately below, so only "User" and the
        // text are compared here.
        assertEquals("User Why sit upright?", messages.get(0).substring(messages.get(0).indexOf(' ') + 1));
        String answer = messages.get(1).substring(messages.get(1).indexOf(' ') + 1);
        assertTrue(answer, answer.startsWith("Assistant <p>You asked: Why sit upright?</p><p>On the practice question: " + QUESTION));
        // both in the scope of the question on screen
        String scope = messages.get(0).substring(0, messages.get(0).indexOf(' '));
        assertFalse(scope, scope.equals("null"));
        assertTrue(messages.get(1), messages.get(1).startsWith(scope + " "));
        // and the answer shows in the backdrop
        app.settle();
        // The answer is searched for in the HTML last loaded into any web view under the list,
        // since answers are shown as web content.
        String shown = shownAnswers(backdrop.findViewById(R.id.recycler_view));
        assertTrue(shown, shown.contains("You asked: Why sit upright?"));

        // the header's icon and actions show their images; after a second question the input is
        // still inside the open sheet's visible area
        for (int id : new int[]{R.id.icon, R.id.action_vote_up, R.id.action_vote_down, R.id.action_clear, R.id.action_close}) {
            assertNotNull(((ImageView) backdrop.findViewById(id)).getDrawable());
        }
        ((EditText) backdrop.findViewById(R.id.chat_input_text)).setText("And at night?");
        // The second exchange brings the count to four; after it, the input's bottom edge on
        // screen must not pass the screen holder's bottom, so a sheet grown past the visible area
        // fails.
        backdrop.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        app.waitFor("the second answer", () -> messages().size() == 4);
        app.settle();
        assertTrue(AppTestSupport.onScreen(backdrop.findViewById(R.id.chat_input_layout)).bottom
                <= AppTestSupport.onScreen(pager.findViewById(R.id.coordinator_holder_layout)).bottom);
    }

    @Test
    public void anEmptyQuestionIsNotSent() {
        ViewPagerActivity pager = openRespiratoryQuestions();
        // Input made only of spaces must not count as a question.
        View backdrop = ask(pager, "   ");

        // the blank input stays in the field; nothing is stored or asked
        assertEquals("   ", ((EditText) backdrop.findViewById(R.id.chat_input_text)).getText().toString());
        // The field still holding the spaces shows the send was refused rather than cleared, and
        // the empty list after settling shows nothing was stored or answered.
        app.settle();
        assertEquals(new ArrayList<>(), messages());
    }

    @Test
    public void aMissedQuestionBringsTheAssistantsMessageHome() {
        // Picking the wrong answer and flipping counts as a missed question, the tracked event.
        app.answerAndFlip(openRespiratoryQuestions(), "Flat on the back");
        app.waitFor("the event's message", () -> messages().size() == 1);
        // The event's message belongs to no screen, so its scope column is null and the row starts
        // with "null".
        assertTrue(messages().get(0), messages().get(0).startsWith("null Assistant <p>About: The user just missed a practice question."));

        app.pressBack();
        HomeWidgetActivity home = app.waitForScreen(HomeWidgetActivity.class);
        // home's backdrop offers it
        List<String> text = AppTestSupport.visibleText(home);
        // The button text comes from resources, so a match shows home's backdrop is presenting the
        // stored message.
        assertTrue(text.toString(), text.contains(home.getString(R.string.assistant_in_app_message_show_me)));
        // titled in words, not by its event's name
        assertTrue(text.toString(), text.contains("Answer") && !text.contains("event_answered_question"));
        // over home's widgets on a background of its own
        assertEquals(PixelFormat.OPAQUE, home.findViewById(R.id.bottom_sheet).getBackground().getOpacity());
    }

    @Test
    public void turnedOffInTheSettingsTheAssistantLeavesAndSendsNothing() {
        HomeWidgetActivity home = app.startAtHome("demo@users.example", "demo1234");
        // With the assistant on, home's sheet starts collapsed; once it is turned off the rebuilt
        // home must have it hidden.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(home.findViewById(R.id.bottom_sheet)).getState());
        BottomNavigationView navigation = home.findViewById(R.id.bottom_navigation);
        Menu menu = navigation.getMenu();
        // The last bottom navigation entry opens the profile; each following screen is taken from
        // waitForNextScreen rather than built by the test.
        navigation.setSelectedItemId(menu.getItem(menu.size() - 1).getItemId());
        ViewActivity profile = (ViewActivity) app.waitForNextScreen(home, AppTestSupport.TIMEOUT_MS);
        profile.findViewById(R.id.profile_section_title_assistant).performClick();
        ViewActivity settings = (ViewActivity) app.waitForNextScreen(profile, AppTestSupport.TIMEOUT_MS);
        View toggle = settings.findViewById(R.id.switch_assistant);
        assertTrue(((android.widget.Checkable) toggle).isChecked());
        // The click must write the setting straight away, which isAssistantSettingsEnabled then
        // reads back.
        toggle.performClick();
        assertFalse(Assistant.Companion.isAssistantSettingsEnabled(settings));
        // Two back presses leave settings and profile; the old home is kept in before so that only
        // a newly built home satisfies the wait.
        app.pressBack();
        app.pressBack();

        // home is built again without it
        HomeWidgetActivity before = home;
        app.waitFor("home built again", () -> app.current() instanceof HomeWidgetActivity && app.current() != before);
        home = app.waitForScreen(HomeWidgetActivity.class);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(home.findViewById(R.id.bottom_sheet)).getState());
        // so is a question, and a missed one brings no message
        ViewPagerActivity pager = app.openQuestions(home, 12, "Respiratory");
        // With the setting off, the question screen adds no backdrop fragment at all, and the
        // missed answer that follows must store nothing.
        assertNull(pager.getSupportFragmentManager().findFragmentById(R.id.backdrop_container));
        app.answerAndFlip(pager, "Flat on the back");
        app.settle();
        assertEquals(new ArrayList<>(), messages());
    }

    /** The Respiratory questions, as a deck opens them. */
    private ViewPagerActivity openRespiratoryQuestions() {
        return app.openQuestions(app.startAtHome("demo@users.example", "demo1234"), 12, "Respiratory");
    }

    /** Opens the backdrop, types the question and taps send. */
    private View ask(FragmentActivity screen, String question) {
        // requireView fails if the fragment has no view yet; the header click opens the sheet
        // before typing, and the input layout's end icon acts as the send button.
        View backdrop = screen.getSupportFragmentManager().findFragmentById(R.id.backdrop_container).requireView();
        backdrop.findViewById(R.id.backdrop_header).performClick();
        app.settle();
        ((EditText) backdrop.findViewById(R.id.chat_input_text)).setText(question);
        backdrop.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        return backdrop;
    }

    /** The stored messages, oldest first, as "scope User|Assistant content". */
    private List<String> messages() {
        List<String> messages = new ArrayList<>();
        // Rows come back in id order, oldest first; try-with-resources closes the cursor even when
        // a read fails.
        try (Cursor cursor = AppDatabase.Companion.getDatabase(app.app()).getOpenHelper().getReadableDatabase()
                .query("SELECT scope, user, content FROM messages ORDER BY id")) {
            while (cursor.moveToNext()) {
                messages.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2));
            }
        }
        return messages;
    }

    private static String shownAnswers(View view) {
        StringBuilder shown = new StringBuilder();
        // Walks the view tree depth first, joining the last data each web view was given, so
        // answers spread over several web views all count.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            shown.append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown.append(shownAnswers(((ViewGroup) view).getChildAt(i)));
            }
        }
        return shown.toString();
    }
}
