/*
 * Exercises the static helpers of Utils under Robolectric. Each flashcard is built in memory from
 * a one-row MatrixCursor and given its answers and a fresh FlashcardState. The tests then check
 * grading for each question type, the HTML made for cloze and highlight questions, restoring a
 * selection from the state's raw answer data, deeplink round trips, and ISO-8601 date and period
 * parsing. Tests change the same answer and state objects between assertions, so the order of
 * steps within a test matters: each later assertion relies on the setSelected or setRawAnswerData
 * call just before it.
 */
package com.qualadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.NavigationItemAsset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The question rules of Utils (grading, cloze and highlight HTML, restoring a saved selection),
 * its deeplinks and its ISO dates.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * The Robolectric application, passed to every Utils call that takes a Context; JUnit makes a
     * new test instance per test, so each test reads it afresh.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a FlashcardAsset from a database-style row: the cursor is moved onto its only row
     * before the constructor is given it, and is closed once the asset exists. Arrays.asList gives
     * a fixed-size list, so the answers are copied into an ArrayList before being set.
     */
    private static FlashcardAsset flashcard(String questionType, String question, AnswerAsset... answers) {
        final MatrixCursor cursor = new MatrixCursor(new String[] {"id", "question", "question_type"});
        cursor.addRow(new Object[] {1, question, questionType});
        cursor.moveToFirst();
        final FlashcardAsset flashcardAsset = new FlashcardAsset(cursor);
        cursor.close();
        flashcardAsset.setAnswers(new ArrayList<>(Arrays.asList(answers)));
        flashcardAsset.setFlashcardState(new FlashcardState());
        return flashcardAsset;
    }

    /**
     * The sort order is set equal to the id, so a helper that reports sort orders reports the id
     * given here: answer(2, ...) later yields onClickHighlight('2').
     */
    private static AnswerAsset answer(int id, String text, boolean correct, boolean selected) {
        final AnswerAsset answer = new AnswerAsset();
        answer.setId(id);
        answer.setText(text);
        answer.setCorrect(correct);
        answer.setSelected(selected);
        answer.setSortOrder(id);
        return answer;
    }

    @Test
    public void gradesEachQuestionTypeWithoutPartialCredit() {
        // Select all that apply: one correct answer missing is wrong; exactly the correct ones is right.
        final FlashcardAsset sata = flashcard("SATA", "q", answer(1, "a", true, true), answer(2, "b", true, false), answer(3, "c", false, false));
        // Answer 2 is correct but unselected, so the card fails; selecting it next makes the
        // selection equal the two correct answers exactly, while wrong answer 3 stays unselected.
        assertFalse(Utils.isAnsweredCorrectly(context, sata));
        sata.getAnswers().get(1).setSelected(true);
        assertTrue(Utils.isAnsweredCorrectly(context, sata));

        // Ordered response: the saved order must follow correct_order.
        final AnswerAsset first = answer(10, "first", true, false);
        first.setCorrectOrder(1);
        final AnswerAsset second = answer(11, "second", true, false);
        second.setCorrectOrder(2);
        final FlashcardAsset ordered = flashcard("Ordered Response", "q", first, second);
        // The raw answer data holds answer ids in the order the user left them; [11,10] puts the
        // answer with correct order 2 first, so it is graded wrong.
        ordered.getFlashcardState().setRawAnswerData("{\"ordered_answer_ids\":[11,10]}");
        assertFalse(Utils.isAnsweredCorrectly(context, ordered));
        ordered.getFlashcardState().setRawAnswerData("{\"ordered_answer_ids\":[10,11]}");
        assertTrue(Utils.isAnsweredCorrectly(context, ordered));

        // Matrix grid: a row is right only when every cell matches.
        final AnswerAsset row = answer(20, "row", true, false);
        // Cell 1 is selected but not correct, so the row fails until the set(1, false) below makes
        // both lists equal.
        row.setMatrixGridCorrect(new ArrayList<>(Arrays.asList(true, false)));
        row.setMatrixGridSelected(new ArrayList<>(Arrays.asList(true, true)));
        assertFalse(Utils.isSingleMatrixGridAnswerCorrect(row));
        // A new flashcard is built each time, but it holds the same row object, so the change to
        // its selection is seen by the second grading.
        assertFalse(Utils.isAnsweredCorrectly(context, flashcard("Matrix Grid", "q", row)));
        row.getMatrixGridSelected().set(1, false);
        assertTrue(Utils.isAnsweredCorrectly(context, flashcard("Matrix Grid", "q", row)));

        // Numeric entry compares numbers, whether the answer text is JSON or a bare number.
        final FlashcardAsset numeric = flashcard("Numeric Entry", "q", answer(30, "125", true, false));
        // 125.0 equals 125 only as a number, not as text, which is what makes this pass; the
        // expected value is then replaced with JSON holding 120, and the same submission fails.
        numeric.getFlashcardState().setRawAnswerData("{\"numeric\":\"125.0\"}");
        assertTrue(Utils.isAnsweredCorrectly(context, numeric));
        numeric.getAnswers().get(0).setText("{\"numeric\":\"120\"}");
        assertFalse(Utils.isAnsweredCorrectly(context, numeric));

        // Cloze: every blank needs a choice, and each choice must be correct.
        final AnswerAsset oxygen = answer(40, "oxygen", true, true);
        oxygen.setDropDownIdentifier("1");
        final AnswerAsset food = answer(41, "food", false, false);
        food.setDropDownIdentifier("1");
        final AnswerAsset ecg = answer(42, "an ECG", true, false);
        ecg.setDropDownIdentifier("2");
        final FlashcardAsset cloze = flashcard("Cloze / Dropdown", "q", oxygen, food, ecg);
        // Blank 1 has oxygen chosen but blank 2 has nothing chosen, so the card is wrong even
        // though no wrong answer was picked.
        assertFalse(Utils.isAnsweredCorrectly(context, cloze));
        ecg.setSelected(true);
        assertTrue(Utils.isAnsweredCorrectly(context, cloze));

        // Hotspot: the tap must fall inside the correct answer's region.
        final FlashcardAsset hotspot = flashcard("Hotspot", "q",
                answer(50, "{\"width\":400,\"x1\":100,\"y1\":100,\"x2\":200,\"y2\":200}", true, false));
        // A tap at (150,150) lies within x 100 to 200 and y 100 to 200; moving x to 250 puts it
        // right of the region.
        hotspot.getFlashcardState().setRawAnswerData("{\"x\":150,\"y\":150}");
        assertTrue(Utils.isAnsweredCorrectly(context, hotspot));
        hotspot.getFlashcardState().setRawAnswerData("{\"x\":250,\"y\":150}");
        assertFalse(Utils.isAnsweredCorrectly(context, hotspot));
    }

    @Test
    public void buildsClozeAndHighlightQuestionsAndRestoresTheSavedSelection() {
        // Both answers share dropdown identifier 1, so the map built below groups them under key
        // "1" in the order given.
        final AnswerAsset oxygen = answer(40, "oxygen", true, false);
        oxygen.setDropDownIdentifier("1");
        final AnswerAsset food = answer(41, "food", false, false);
        food.setDropDownIdentifier("1");
        final FlashcardAsset cloze = flashcard("Cloze / Dropdown", "<p>First give {{1}}.</p>", oxygen, food);

        assertEquals(Arrays.asList(oxygen, food), Utils.getAnswerMapForCloseDropdown(cloze.getAnswers()).get("1"));

        // The saved selection comes back from the state's raw answer data.
        cloze.getFlashcardState().setRawAnswerData("{\"answer_ids\":[41]}");
        Utils.restoreAnswerSelectionFromState(cloze);
        assertTrue(food.isSelected());
        assertFalse(oxygen.isSelected());

        // The front's blank opens the choices of blank "1" and shows the chosen answer.
        final String front = Utils.createClozeDropdownAnswers(context, cloze, true);
        assertTrue(front, front.contains("Android.onClickClozeDropdown('1')") && front.contains(">food</span>"));
        assertFalse(front.contains("{{1}}"));
        // The back marks the wrong choice and shows the correct one.
        final String back = Utils.createClozeDropdownAnswers(context, cloze, false);
        // On the back the chosen wrong answer is wrapped in del inside cloze-incorrect-v2,
        // followed by the correct answer in cloze-correct-v2.
        assertTrue(back, back.contains("cloze-incorrect-v2\"><del>food") && back.contains("cloze-correct-v2\">oxygen"));
        // Read as a review's row reads it, the wrong choice is struck through and set apart from the right one.
        final Spanned row = Html.fromHtml(back, Html.FROM_HTML_MODE_COMPACT);
        assertEquals("First give food oxygen.", row.toString().trim());
        assertEquals(1, row.getSpans(0, row.length(), StrikethroughSpan.class).length);

        // Highlight: each answer's text in the question becomes a segment reporting its sort order.
        final AnswerAsset abnormal = answer(2, "BP 190/110", true, true);
        final AnswerAsset normal = answer(3, "HR 80", false, false);
        final FlashcardAsset highlight = flashcard("Highlight", "<p>Findings: BP 190/110, HR 80.</p>", abnormal, normal);
        // The front marks selected answer 2 with the highlight-selected class and makes both
        // answers tappable under their sort orders.
        final String highlightFront = Utils.createHighlightQuestion(highlight, true);
        assertTrue(highlightFront, highlightFront.contains("Android.onClickHighlight('2')") && highlightFront.contains("Android.onClickHighlight('3')"));
        assertTrue(highlightFront, highlightFront.contains("class=\"highlight-selected\""));
        // On the back the selected correct answer and the unselected wrong one each get a class
        // naming their own case.
        final String highlightBack = Utils.createHighlightQuestion(highlight, false);
        assertTrue(highlightBack, highlightBack.contains("highlight-selected-correct\">BP 190/110</span>"));
        assertTrue(highlightBack, highlightBack.contains("highlight-non-selected\">HR 80</span>"));
    }

    @Test
    public void deeplinksNameADestinationAndResource() {
        // The item starts with resource id 12 and destination category; its name and the extra
        // bundle's string must also survive the trip through the URI.
        final NavigationItemAsset category = new NavigationItemAsset(12, "category");
        category.setName("Heart Failure");
        category.getExtraBundle().putString("key_extra_navigation_destination", "flashcards");
        final Uri uri = Utils.createDeeplinkUri(category);

        // Parsing back must restore every field, so createDeeplinkUri and
        // getNavigationItemAssetFromUri must keep agreeing on where each field is written.
        final NavigationItemAsset parsed = Utils.getNavigationItemAssetFromUri(context, uri);
        assertEquals("category", parsed.getNavigationDestination());
        assertEquals(12, parsed.getResourceId());
        assertEquals("Heart Failure", parsed.getName());
        assertEquals("flashcards", parsed.getExtraBundle().getString("key_extra_navigation_destination"));

        assertEquals(203, Utils.getNavigationItemAssetFromUri(context, Uri.parse("topic://203")).getResourceId());
        assertFalse(Utils.isDeeplinkUri(Uri.parse("https://company.example/eula")));
        assertFalse(Utils.isDeeplinkUri(Uri.parse("mailto:support@qualadex.example")));
        assertNull(Utils.getNavigationItemAssetFromUri(context, Uri.parse("https://app.example/privacy")));
    }

    @Test
    public void readsAndWritesIsoDatesAndPeriods() {
        // With the flags used here, a date-only string comes back as a UTC calendar at midnight,
        // which is written back with milliseconds and a trailing Z.
        final Calendar day = Utils.parseISO8601StringAsCalendar("2024-03-05", true);
        assertEquals(TimeZone.getTimeZone("UTC"), day.getTimeZone());
        assertEquals(5, day.get(Calendar.DAY_OF_MONTH));
        assertEquals("2024-03-05T00:00:00.000Z", Utils.formatCalendarAsISO8601(day, true, true));

        // 14:30 at an offset five hours behind UTC reads as hour 19, so the calendar is moved to
        // UTC rather than keeping the offset; text that isn't ISO-8601 gives null rather than
        // throwing.
        final Calendar time = Utils.parseISO8601StringAsCalendar("2024-03-05T14:30:00-05:00", true);
        assertEquals(19, time.get(Calendar.HOUR_OF_DAY));
        assertNull(Utils.parseISO8601StringAsCalendar("March 5", true));

        // A week counts 7 days and, since P1M3D gives 33, a month counts 30; an empty period
        // yields zero days rather than failing.
        assertEquals(7, TimePeriod.parse("P1W").getDays());
        assertEquals(33, TimePeriod.parse("P1M3D").getDays());
        assertEquals(0, TimePeriod.parse("").getDays());
    }
}
