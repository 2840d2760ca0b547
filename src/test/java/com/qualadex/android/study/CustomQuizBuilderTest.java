/*
 * Runs one end-to-end Robolectric test through the shared StudyDriver and AppTestSupport rule. It
 * builds a custom quiz in three builder steps under a 320x470dp window, then returns to the tall
 * window to find the quiz under Study and on home. It then answers the quiz's three pages and
 * checks the review. Three private helpers serve the answering loop and the builder: answer picks
 * an input for each question type, storedVerdict reads back what the app saved, and continueStep
 * advances the builder by a tap on screen. The test relies on the seeded categories, whose
 * question ids and counts it hard-codes.
 */
package com.qualadex.android.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;

import com.qualadex.android.AppTestSupport;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.StudyScreens;
import com.qualadex.android.activity.ViewPagerActivity;
import com.qualadex.android.fragment.QuestionContainerFragment;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.FlashcardAsset;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * From the Study tab's Build a Quiz a user builds a quiz (all questions, two subjects, a name),
 * saves it, finds it on Study and on home and takes it to its end, where the custom quiz's review
 * scores the answers given; on a small phone's window (320x470dp) a finger reaches each of the
 * builder's Continue and its last step's slider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CustomQuizBuilderTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * The driver wraps the same rule, so its taps and waits act on the app the rule starts for
     * each test.
     */
    private final StudyDriver study = new StudyDriver(app);

    @Test
    public void aQuizBuiltFromTwoSubjectsIsSavedShownOnHomeAndTaken() {
        // Every later step starts from the home screen this opens.
        HomeWidgetActivity home = study.openHome();

        // Study's Build a Quiz row takes a finger's tap
        study.openStudyTab(home);
        // Kept so the test can wait for the builder to replace it, and later wait for this same
        // instance to come back.
        Activity studyList = app.current();
        // the builder opens on a small phone's window
        RuntimeEnvironment.setQualifiers("w320dp-h470dp");
        StudyScreens.tapRow(app, "Build a Quiz");
        Activity builder = app.waitForNextScreen(studyList, AppTestSupport.TIMEOUT_MS);
        assertEquals(470, builder.getResources().getConfiguration().screenHeightDp);
        // Step one: the whole question pool (All is chosen).
        assertTrue(AppTestSupport.visibleText(builder).contains("Step 1 of 3"));
        // Continue with All still chosen keeps the whole question pool.
        continueStep(builder);
        // Step two: two subjects, 7 and 4 questions.
        study.click(builder.getWindow().getDecorView(), "Cardiology");
        study.click(builder.getWindow().getDecorView(), "Respiratory");
        continueStep(builder);
        // Step three: the name and the number of questions, then save.
        List<String> summary = AppTestSupport.visibleText(builder);
        // 7 Cardiology questions plus 4 Respiratory questions give 11, which is also the slider's
        // top end.
        assertTrue(summary.toString(), summary.contains("11 questions match your choices"));
        // a subject's row offers its options by a menu that shows its picture
        View row = (View) AppTestSupport.findShownText(builder.getWindow().getDecorView(), "Cardiology").getParent();
        assertNotNull(((ImageView) row.findViewById(R.id.options_menu)).getDrawable());
        ((EditText) builder.findViewById(R.id.test_name)).setText("Heart and lungs");
        // Three of them: the slider runs from 1 to 11.
        Slider slider = builder.findViewById(R.id.questions_slider);
        // Asks the scrolling parent to bring the whole slider into the short window at once
        // (immediate is true), so the tap below lands on it rather than off screen.
        slider.requestRectangleOnScreen(new Rect(0, 0, slider.getWidth(), slider.getHeight()), true);
        app.settle();
        assertTrue(AppTestSupport.shownWhole(slider));
        // A tap two tenths along the track picks 1 + 0.2 × (11 − 1) = 3 on the 1-to-11 slider; the
        // x offset starts past the side padding because the track itself begins there.
        study.tapAt(slider, slider.getTrackSidePadding() + slider.getTrackWidth() * 2 / 10f, slider.getHeight() / 2f);
        assertTrue(AppTestSupport.visibleText(builder).contains("Number of questions: 3"));
        continueStep(builder);

        // Saved on the backend, the builder closes; Study's My Custom Quizzes counts it and opens
        // the user's quizzes, and so does home's widget.
        app.waitFor("Study", () -> app.current() == studyList);
        // Restores the class's tall window for the rest of the test.
        RuntimeEnvironment.setQualifiers("w360dp-h2000dp");
        View quizzes = StudyScreens.tapRow(app, "My Custom Quizzes");
        // The row's count is 1 for the one quiz just saved.
        assertEquals("1", ((TextView) quizzes.findViewById(R.id.count)).getText().toString());
        assertTrue(AppTestSupport.visibleText(app.current()).contains("Heart and lungs"));
        // the custom quiz's menu offers its removal by name
        PopupWindow menu = study.openOptionsMenu();
        assertTrue(AppTestSupport.visibleText(menu.getContentView()).contains("Delete"));
        // Dismissed so the popup does not take the back presses that follow.
        menu.dismiss();
        // Two back presses leave the quizzes list and Study for home.
        app.pressBack();
        app.pressBack();
        home = app.waitForScreen(HomeWidgetActivity.class);
        study.click(home.getWindow().getDecorView(), home.getString(R.string.custom_quiz_widget_my_quizzes));
        Activity list = app.current();
        assertTrue(AppTestSupport.visibleText(list).contains("Heart and lungs"));

        // The quiz opens in the study pager on its first question; its three are drawn from the two
        // subjects (Cardiology with its Heart Failure, and Respiratory); the user answers each.
        study.click(list.getWindow().getDecorView(), "Heart and lungs");
        ViewPagerActivity quiz = app.waitForScreen(ViewPagerActivity.class);
        // Ids of the 11 matching questions, the first seven from Cardiology and the last four from
        // Respiratory; every drawn question must be among them.
        List<Integer> pool = Arrays.asList(100, 101, 102, 103, 104, 105, 112, 116, 117, 118, 119);
        List<FlashcardAsset> asked = new ArrayList<>();
        int right = 0;
        for (int index = 0; index < 3; index++) {
            QuestionContainerFragment page = study.page(index);
            // The page carries its question as a parcelable argument under key_id; that question's
            // id, category and type steer the answer and the checks below.
            FlashcardAsset question = page.requireArguments().getParcelable("key_id");
            assertTrue(String.valueOf(question.getId()), pool.contains(question.getId()));
            answer(page, question);
            study.submit(page);
            // Read back after submit, so a null here means the answer was never saved.
            Boolean verdict = storedVerdict(question);
            assertNotNull("answer to " + question.getId() + " stored", verdict);
            right += verdict ? 1 : 0;
            asked.add(question);
        }

        // The last answer ends the quiz: the custom quiz's review scores it and lists the questions.
        Activity review = app.waitForNextScreen(quiz, AppTestSupport.TIMEOUT_MS);
        List<String> text = AppTestSupport.visibleText(review);
        assertTrue(text.toString(), text.contains("Heart and lungs"));
        // The score is right answers over three, rounded: 2 right gives 66.7, shown as 67%, and 0
        // right gives 0%.
        assertTrue(text.toString(), text.contains(Math.round(100f * right / 3) + "%") && text.contains("of 3"));
        RecyclerView rows = review.findViewById(R.id.recycler_view);
        // The list labels itself with its row count, so all three asked questions must be listed.
        assertEquals("List length: 3", String.valueOf(rows.getContentDescription()));
        // a cloze question's row shows its blanks filled, not their placeholders
        assertFalse(text.toString(), String.join(" ", text).contains("{{"));

        // A question opened from the review shows the verdict of the answer given.
        FlashcardAsset first = asked.get(0);
        // Opens the first asked question; its stored verdict, read below, decides which label the
        // page must show.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.settle();
        app.waitForScreen(ViewPagerActivity.class);
        List<String> shown = StudyDriver.text(StudyDriver.side(study.currentPage()));
        boolean firstRight = storedVerdict(first);
        assertTrue(shown.toString(), shown.contains(firstRight ? "Correct" : "Incorrect"));
    }

    /** Gives an answer as the question's type takes it (the quiz deals them in random order). */
    private void answer(QuestionContainerFragment page, FlashcardAsset question) {
        // Answers are loaded by question id from the content provider and give the texts the user
        // taps.
        List<AnswerAsset> answers = AssetHelper.loadAnswers(app.app().getContentResolver(), String.valueOf(question.getId()));
        View side = StudyDriver.side(page);
        // Types are matched by their exact display strings; any other string falls to the default
        // tap.
        switch (question.getQuestionType()) {
            case "Ordered Response":
                // the order shown is an answer
                break;
            case "Matrix Grid":
                // The first clickable cell of the grid is enough to give an answer, since only a
                // stored verdict is required, right or wrong.
                StudyDriver.clickables(side.findViewById(R.id.matrix_grid_table)).get(0).performClick();
                break;
            case "Hotspot":
                View image = side.findViewById(R.id.hotspot_image);
                // Taps the centre of the image; the verdict may go either way.
                study.tapAt(image, image.getWidth() / 2f, image.getHeight() / 2f);
                break;
            case "Highlight":
                // The highlight is chosen through the page's bridge, passing the first index as a
                // string.
                StudyDriver.bridge(page).onClickHighlight("0");
                break;
            case "Cloze / Dropdown":
                // The answers are grouped by blank, and the first entry gives one blank's key and
                // its choices.
                Map.Entry<String, ArrayList<AnswerAsset>> blank = Utils.getAnswerMapForCloseDropdown(answers).entrySet().iterator().next();
                StudyDriver.bridge(page).onClickClozeDropdown(blank.getKey());
                app.settle();
                // Answer text may hold HTML, so it is turned into plain text and trimmed to match
                // the dialog's item.
                study.chooseInDialog(Html.fromHtml(blank.getValue().get(0).getText(), 0).toString().trim());
                break;
            default:
                // choices (one or several) and drag and drop: the first answer
                study.tap(page, Html.fromHtml(answers.get(0).getText(), 0).toString().trim());
        }
        // Lets the page finish reacting before Submit is pressed.
        app.settle();
    }

    /** The user's stored verdict of the question in the quiz (null: not answered). */
    private Boolean storedVerdict(FlashcardAsset question) {
        // Reloads the question by id and category from storage, so the verdict is the one the app
        // saved rather than the page's argument.
        FlashcardAsset stored = AssetHelper.loadFlashcard(app.app(), question.getId(), question.getCategoryId(), true, false, true);
        return stored != null ? stored.getCorrect() : null;
    }

    /** A finger taps Continue, which stays in the window at the builder's foot. */
    private void continueStep(Activity builder) {
        // Taps at the button's spot on screen, so the button must lie inside the 470dp window, not
        // only exist in the layout.
        study.tapOnScreen(builder.findViewById(R.id.continue_button));
    }
}
