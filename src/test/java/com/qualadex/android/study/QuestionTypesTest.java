/*
 * Runs four Robolectric tests that answer seeded questions through the study pager and check each
 * verdict on the page's back and in storage. Each test opens the Study tab and a category through
 * the shared StudyDriver and picks pages by index. It answers by taps, by a hand-driven drag or by
 * a tap at scaled image coordinates, then submits. Stored state is read back by flashcard id and
 * category id: verdicts come through the driver, and the Know and Don't know statuses come through
 * storedStatus, compared with FlashcardStatus's green and red. The private helpers find the rating
 * bar, apply a list filter, drag answer rows, climb to a row and flip term cards.
 */
package com.qualadex.android.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.AppTestSupport;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.R;
import com.qualadex.android.fragment.QuestionContainerFragment;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * From home's Study tab a user opens a category and answers its questions through the pager's
 * question pages: each answer is scored as the app's rules say, the back shows the verdict and
 * the rationale, and the verdict is stored as the user's state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class QuestionTypesTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Built over the rule, so every test's taps and checks go to the app the rule starts.
     */
    private final StudyDriver study = new StudyDriver(app);

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void choiceQuestionsAreScoredAndStored() {
        study.openStudyTab();
        // on a phone, with the assistant's backdrop peeking at the foot of the screen
        PreferenceManager.getDefaultSharedPreferences(app.app()).edit()
                .putBoolean("shared_prefs_assistant_settings", true).commit();
        study.openCategory("Cardiology Flashcards");

        // Multiple choice, a wrong answer. The tip on crossing answers out closes on a tap; Submit
        // lies in the window, above the backdrop, and takes a finger's tap.
        QuestionContainerFragment page = study.page(0);
        // the arrow to the next question shows its picture
        assertNotNull(((ImageView) StudyDriver.side(page).findViewById(R.id.btn_next)).getDrawable());
        // how all users fared with it (the seeded user answered it wrongly), from the backend
        TextView difficulty = StudyDriver.side(page).findViewById(R.id.difficulty_value);
        assertTrue(difficulty.isShown());
        // The seeded user's wrong answer leaves 0% of all users right.
        assertEquals("0%", difficulty.getText().toString());
        View tip = app.current().findViewById(R.id.tooltip_strikethrough);
        assertTrue(AppTestSupport.visibleText(tip).contains(page.getString(R.string.tooltip_strikethrough_title)));
        study.tapOnScreen(tip);
        assertFalse(tip.isShown());
        study.tap(page, "Bradycardia");
        View backdrop = app.current().findViewById(R.id.bottom_sheet);
        // Compares rectangles on screen: the page's bottom must not reach below the backdrop's
        // top.
        assertTrue("the page ends above the backdrop",
                AppTestSupport.onScreen(StudyDriver.side(page)).bottom <= AppTestSupport.onScreen(backdrop).top);
        // The back is reached by a finger's tap at the flip label's spot on screen.
        study.tapOnScreen(StudyDriver.side(page).findViewById(R.id.lbl_flip));
        List<String> back = StudyDriver.text(StudyDriver.side(page));
        assertTrue(back.toString(), back.contains("Incorrect"));
        // further down the list
        assertNotNull(back.toString(), StudyDriver.find(StudyDriver.side(page), "Explanation"));
        // Question 100 in category 10 is the multiple choice just answered.
        assertEquals(Boolean.FALSE, study.storedVerdict(100, 10));
        // rated on its back, it shows the rating when opened again
        RatingBar stars = stars(page);
        // The listener is called directly with fromUser true, as a user's touch on the stars would
        // call it.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4, true);
        // the tags' tip shows; Know takes a finger's tap and is stored
        List<String> shown = AppTestSupport.visibleText(app.current().findViewById(R.id.tooltip_tag));
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.tour_category_onboarding_3_title)));
        study.tapOnScreen(StudyDriver.side(page).findViewById(R.id.btn_green));
        // The status id stored for card 100 must equal the app's green value, the Know state.
        assertEquals(FlashcardStatus.getInstance(app.app()).green, storedStatus(100, 10));
        // Leaving and reopening the category rebuilds the page, so the rating shown below must
        // come from storage.
        app.pressBack();
        study.openCategory("Cardiology Flashcards");
        page = study.page(0);
        study.tap(page, "Bradycardia");
        study.submit(page);
        // An exact float match with the 4 stars set above.
        assertEquals(4f, stars(page).getRating(), 0f);

        // Select all that apply, every right answer.
        page = study.page(1);
        // Three answers are tapped in turn, and all of them must be right for the verdict Correct.
        study.tap(page, "Crackles", "Edema", "Weight gain");
        back = study.submit(page);
        assertTrue(back.toString(), back.contains("Correct"));
        assertEquals(Boolean.TRUE, study.storedVerdict(101, 10));
    }

    @Test
    public void dragAndDropGridAndHotspotQuestionsAreScoredAndStored() {
        study.openStudyTab();
        study.openCategory("Cardiology Flashcards");

        // Drag and drop: both loop diuretics moved to their column.
        QuestionContainerFragment page = study.page(2);
        // Tapping each loop diuretic moves it to its column.
        study.tap(page, "Furosemide", "Bumetanide");
        List<String> back = study.submit(page);
        assertTrue(back.toString(), back.contains("Correct"));
        assertEquals(Boolean.TRUE, study.storedVerdict(104, 10));

        // Matrix grid: every finding marked expected, one of them wrongly.
        page = study.page(3);
        // The grid must offer six clickable cells.
        List<View> cells = StudyDriver.clickables(StudyDriver.side(page).findViewById(R.id.matrix_grid_table));
        assertEquals(6, cells.size());
        // Stepping by two clicks cells 0, 2 and 4, one cell of each pair, so every finding is
        // marked the same way; one of them is wrong, so the whole answer is Incorrect.
        for (int i = 0; i < cells.size(); i += 2) {
            cells.get(i).performClick();
        }
        back = study.submit(page);
        assertTrue(back.toString(), back.contains("Incorrect"));
        assertEquals(Boolean.FALSE, study.storedVerdict(105, 10));

        // Hotspot: a tap inside the region (on a 96-pixel-wide image: 24..72 by 48..90).
        page = study.page(4);
        ImageView image = StudyDriver.side(page).findViewById(R.id.hotspot_image);
        // The region is given for a 96-pixel-wide image, so the tap is scaled to the view's real
        // width: on a 192-pixel view, scale 2 puts (48, 70) at (96, 140), inside the scaled region
        // 48..144 by 96..180.
        float scale = image.getWidth() / 96f;
        study.tapAt(image, 48 * scale, 70 * scale);
        back = study.submit(page);
        assertTrue(back.toString(), back.contains("Correct"));
        assertEquals(Boolean.TRUE, study.storedVerdict(112, 10));
    }

    @Test
    public void flipcardsAreFlippedAndTagged() {
        study.openStudyTab();
        study.openCategory("Medical Terms");
        // Holds the app's status ids, read once for both checks.
        FlashcardStatus status = FlashcardStatus.getInstance(app.app());

        // The term turns over to its definition; the user doesn't know it yet.
        Fragment card = study.anyPage(0);
        flip(card, "Tachycardia");
        List<String> back = StudyDriver.text(StudyDriver.side(card));
        assertTrue(back.toString(), back.contains("A heart rate above 100 beats per minute."));
        study.click(StudyDriver.side(card), "Don't know");
        // Don't know stores the red status for card 114 in category 40.
        assertEquals(status.red, storedStatus(114, 40));

        // The next term is known.
        card = study.anyPage(1);
        flip(card, "Edema");
        study.click(StudyDriver.side(card), "Know");
        assertEquals(status.green, storedStatus(115, 40));
    }

    @Test
    public void orderedResponseAndSingleCorrectSelectAllAreScoredAndStored() {
        study.openStudyTab();
        // Flashcards, then Cardiology's subcategory Heart Failure. The demo user has answered both
        // of its questions (one known, one not), so the list's first filter (unanswered) holds
        // none of them: the user picks the filter of the cards they don't know.
        study.click(app.current().getWindow().getDecorView(), "Flashcards");
        study.click(app.current().getWindow().getDecorView(), "Cardiology");
        // The filters' info icon must have its picture loaded.
        assertNotNull(((ImageView) app.current().findViewById(R.id.filters_info)).getDrawable());
        // Red is the filter of the cards the user doesn't know, which holds the card answered
        // wrongly.
        filter(R.id.tag_red);
        study.openCategory("Heart Failure");

        // Ordered response, right: the first step dragged below the last.
        QuestionContainerFragment page = study.page(0);
        assertTrue(StudyDriver.text(StudyDriver.side(page)).contains("Put the CPR steps in order."));
        // Dragging the first step onto the last step's row puts it at the bottom.
        drag(page, "Start compressions", "Call for help");
        List<String> back = study.submit(page);
        assertTrue(back.toString(), back.contains("Correct"));
        assertTrue(back.toString(), back.contains("Explanation"));
        // The ordered response is question 103 in Heart Failure, category 11.
        assertEquals(Boolean.TRUE, study.storedVerdict(103, 11));

        // Single-correct select-all, from the known cards, wrong: the one right drug missed.
        app.pressBack();
        // After going back, the list switches to the known cards' filter.
        filter(R.id.tag_green);
        study.openCategory("Heart Failure");
        page = study.page(0);
        // The question is found on page 0, or on page 1 when another card comes first under this
        // filter.
        if (!StudyDriver.text(StudyDriver.side(page)).contains("Select all first-line drugs for acute heart failure.")) {
            page = study.page(1);
        }
        // Ibuprofen alone misses the one right drug.
        study.tap(page, "Ibuprofen");
        back = study.submit(page);
        assertTrue(back.toString(), back.contains("Incorrect"));
        assertTrue(back.toString(), back.contains("Explanation"));
        assertEquals(Boolean.FALSE, study.storedVerdict(102, 11));
    }

    /** Taps the filter tag of the category list in front. */
    private static RatingBar stars(Fragment page) {
        // Finds the rating bar next to the shown rate-this-question label by going through the
        // label's parent.
        View label = AppTestSupport.findShownText(StudyDriver.side(page), page.getString(R.string.flashcard_rate_this_question));
        return ((View) label.getParent()).findViewById(R.id.rating);
    }

    private void filter(int tag) {
        // Tag ids are looked up in the screen in front, so the category list must be showing.
        app.current().findViewById(tag).performClick();
        app.settle();
    }

    /** Drags the answer row holding one text, by a finger, onto the row holding the other. */
    private void drag(QuestionContainerFragment page, String from, String to) {
        // Both rows are reached by climbing up from the views that show the two texts.
        View row = row(StudyDriver.find(StudyDriver.side(page), from));
        View target = row(StudyDriver.find(StudyDriver.side(page), to));
        RecyclerView list = (RecyclerView) row.getParent();
        ItemTouchHelper helper = null;
        // ItemTouchHelper attaches itself as an item decoration, so it is found among the
        // decorations; the last match wins.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        // The coordinates are in the list's frame, since the events go to the list.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // the dragged row's bottom a little past the target's
        float toY = y + target.getBottom() - row.getBottom() + 4;
        long now = android.os.SystemClock.uptimeMillis();
        // The down event comes first so startDrag meets a touch in progress; all events share one
        // down time and come 16 ms apart.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // what a long press on the row starts
        helper.startDrag(list.getChildViewHolder(row));
        // Two moves to the same point carry the row past the target, and the up event then drops
        // it.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 16, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 32, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 48, MotionEvent.ACTION_UP, x, toY, 0));
        app.settle();
    }

    private static View row(View view) {
        // Climbs until the parent is the RecyclerView and returns that direct child, the row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the card that shows the term, to turn it over. */
    private void flip(Fragment card, String term) {
        View front = StudyDriver.side(card);
        assertTrue(StudyDriver.text(front).contains(term));
        // Clicking the container turns the card over, after the check above that the front holds
        // the term.
        front.findViewById(R.id.question_container).performClick();
        app.settle();
    }

    private int storedStatus(int flashcardId, int categoryId) {
        // Loaded through the current activity, so the id returned is the status the app stored
        // after Know or Don't know.
        FlashcardAsset flashcard = AssetHelper.loadFlashcard(app.current(), flashcardId, categoryId, true, false, false);
        return flashcard.getFlashcardState().getFlashcardStatusId();
    }
}
