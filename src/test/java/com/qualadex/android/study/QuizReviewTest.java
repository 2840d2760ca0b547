/*
 * Robolectric tests that drive quizzes the way a user would, through the shared StudyDriver and
 * the AppTestSupport rule it wraps. Each page is answered by its kind and submitted, and the test
 * checks the stored verdicts, the review screen's score and list, and the screens that lead back
 * into the quiz. Every step waits for the screen it needs before reading its text. The second test
 * starts from a grouping that the seeded history has already partly answered.
 */
package com.qualadex.android.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.AppTestSupport;
import com.qualadex.android.R;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.StudyScreens;
import com.qualadex.android.activity.ViewPagerActivity;
import com.qualadex.android.fragment.QuestionContainerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * A quiz of entry questions (numeric, fraction, blank text completion) goes on as each is
 * answered; at its end the review shows the score and lists the questions, and a question opened
 * from it shows the answer the user gave and its verdict. A quiz grouping ends in its own review,
 * which home's card of it then offers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class QuizReviewTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * This field is initialised after the app field, so it captures the rule's instance; if it
     * were declared above app, it would receive null.
     */
    private final StudyDriver study = new StudyDriver(app);

    @Test
    public void entryQuestionsAreScoredAndTheReviewShowsTheAnswersGiven() {
        // Opens the Fundamentals Quiz row and keeps that list screen, then taps the Not started
        // category to reach the pager.
        study.openStudyTab();
        StudyScreens.tapRow(app, "Fundamentals Quiz");
        // The screen is kept by identity: the Back loop near the end compares app.current()
        // against it to know when the list is in front again.
        Activity list = app.current();
        ViewPagerActivity quiz = study.openCategory("Not started");

        // The quiz deals its questions in its own order: each page is answered by its type.
        for (int index = 0; index < 3; index++) {
            // Each page's kind is told by the views its shown side holds: user_answer with
            // answer_value is numeric entry, user_answer without it is fraction entry, and no
            // user_answer is the blank completion.
            QuestionContainerFragment page = study.page(index);
            View entry = StudyDriver.side(page).findViewById(R.id.user_answer);
            if (entry != null && entry.findViewById(R.id.answer_value) != null) {
                // Numeric entry, right: 500 mL over 4 hours.
                type(page, R.id.answer_value, "125");
            } else if (entry != null) {
                // Fraction entry, wrong: 1/3 of the tablet.
                type(page, R.id.answer_numerator, "1");
                type(page, R.id.answer_denominator, "3");
            } else {
                // Blank text completion, right: 60 to 100.
                study.tap(page, "60", "100");
            }
            // submit asserts that the button is enabled, so each branch above must have filled its
            // fields first.
            study.submit(page);
        }
        // Verdicts are read from storage for flashcards 106 to 108 in category 20; only 107 is
        // expected false, which matches the single wrong fraction entry (25 of 50 mg is 1/2, not
        // 1/3).
        assertEquals(Boolean.TRUE, study.storedVerdict(106, 20));
        assertEquals(Boolean.FALSE, study.storedVerdict(107, 20));
        assertEquals(Boolean.TRUE, study.storedVerdict(108, 20));

        // The last answer ends the quiz: its review lists the questions.
        Activity review = app.waitForNextScreen(quiz, AppTestSupport.TIMEOUT_MS);
        // The asserts below pass the whole list as their message, so a failure prints what was on
        // screen; the score expects 2 right of 3, which is 66.7% rounded to 67%.
        List<String> text = AppTestSupport.visibleText(review);
        assertTrue(text.toString(), text.contains(review.getString(R.string.quiz_results)));
        assertTrue(text.toString(), text.contains("A tablet holds 50 mg. Give 25 mg: what fraction of the tablet?"));
        // its score: two of the three answered right
        assertTrue(text.toString(), text.contains("67%") && text.contains("of 3"));

        // The wrongly answered question opens with the answer given.
        study.click(review.getWindow().getDecorView(), "A tablet holds 50 mg. Give 25 mg: what fraction of the tablet?");
        // The page reopened from the review shows its back side, which carries the verdict and the
        // fields as they were filled.
        app.waitForScreen(ViewPagerActivity.class);
        View back = StudyDriver.side(study.currentPage());
        List<String> shown = StudyDriver.text(back);
        assertTrue(shown.toString(), shown.contains("Incorrect"));
        // The field is looked up under user_answer, as type() does, so the value read is the 3 the
        // user typed and not the hidden expected one.
        assertEquals("3", ((EditText) back.findViewById(R.id.user_answer).findViewById(R.id.answer_denominator)).getText().toString());

        // On the list, the finished quiz's menu offers Restart and Review; Restart starts it again.
        while (app.current() != list) {
            app.pressBack();
        }
        app.settle();
        // openOptionsMenu already checks that each shown entry has a word; here both words must be
        // present before Restart is tapped through the window.
        View menu = study.openOptionsMenu().getContentView();
        List<String> entries = AppTestSupport.visibleText(menu);
        assertTrue(entries.toString(), entries.containsAll(Arrays.asList("Restart", "Review")));
        study.tapOnScreen(menu.findViewById(R.id.restart));
        // again != quiz proves that a new pager activity opened rather than the finished one
        // coming back.
        ViewPagerActivity again = app.waitForScreen(ViewPagerActivity.class);
        // its first question waits for an answer again
        List<String> first = StudyDriver.text(StudyDriver.side(study.page(0)));
        assertTrue(first.toString(), again != quiz && !first.contains("Correct") && !first.contains("Incorrect"));
    }

    @Test
    public void aQuizGroupingEndsInItsReviewWhichHomeOffersOnceItIsDone() {
        // The grouping of the two quizzes, three of its five questions answered in the seeded
        // history: its row goes on at the first question left, the drug quiz's.
        study.openStudyTab();
        // Rows are found by their shown text anywhere in the window; click settles, so the next
        // row exists before it is looked up.
        study.click(app.current().getWindow().getDecorView(), "Quiz Groupings");
        study.click(app.current().getWindow().getDecorView(), "Cardiology Quiz Set");
        ViewPagerActivity quiz = app.waitForScreen(ViewPagerActivity.class);
        // Pages 3 and 4 are the two questions the seeded history left unanswered: a single choice
        // and a numeric entry.
        QuestionContainerFragment page = study.page(3);
        study.tap(page, "Metoprolol");
        study.submit(page);
        page = study.page(4);
        type(page, R.id.answer_value, "2");
        study.submit(page);

        // The grouping's review scores all five (the fundamentals quiz's numeric one was wrong).
        Activity review = app.waitForNextScreen(quiz, AppTestSupport.TIMEOUT_MS);
        List<String> text = AppTestSupport.visibleText(review);
        assertTrue(text.toString(), text.contains("Cardiology Quiz Set"));
        // The seeded three answers include one wrong, and both answers here are expected right, so
        // 4 of 5 gives 80%.
        assertTrue(text.toString(), text.contains("80%") && text.contains("of 5"));
        assertTrue(text.toString(), text.contains("Which drug is a beta blocker?"));

        // Back on the list, the grouping's row shows its score at once.
        app.pressBack();
        app.settle();
        text = AppTestSupport.visibleText(app.current());
        // The row's score is matched by prefix, since more words may follow the percentage on that
        // line.
        assertTrue(text.toString(), text.stream().anyMatch(line -> line.startsWith("Score 80%")));

        // Done, the grouping's card in home's "Start Here" deck (its fourth) offers the review.
        for (int screen = 0; screen < 2; screen++) {
            // The two Backs leave the list and then the Study screen, so home is in front.
            app.pressBack();  // the list, the Study screen
        }
        HomeWidgetActivity home = app.waitForScreen(HomeWidgetActivity.class);
        // The deck is found by climbing from a known card title up through its parents to the
        // first RecyclerView that holds it.
        View card = StudyDriver.find(home.getWindow().getDecorView(), "Practice by System");
        while (!(card instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        ((RecyclerView) card).scrollToPosition(3);
        app.settle();
        study.click(home.getWindow().getDecorView(), "Cardiology Quiz Set");
        // Tapping a done grouping's card shows a dialog; choosing its Review entry opens the
        // grouping's review.
        study.chooseInDialog(home.getString(R.string.review));
        text = AppTestSupport.visibleText(app.waitForNextScreen(home, AppTestSupport.TIMEOUT_MS));
        assertTrue(text.toString(), text.contains("Cardiology Quiz Set") && text.contains("80%"));
    }

    /**
     * Fills one field of the shown side's user_answer fields, then settles so the next step sees
     * the entry.
     */
    private void type(QuestionContainerFragment page, int field, String value) {
        // the user's fields (the right value's, hidden until the verdict, come first)
        ((EditText) StudyDriver.side(page).findViewById(R.id.user_answer).findViewById(field)).setText(value);
        app.settle();
    }
}
