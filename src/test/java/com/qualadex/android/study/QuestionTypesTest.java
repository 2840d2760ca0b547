package com.qualadex.android.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.qualadex.android.AppTestSupport;
import com.qualadex.android.R;
import com.qualadex.android.fragment.QuestionContainerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

    private final StudyDriver study = new StudyDriver(app);

    @Test
    public void choiceQuestionsAreScoredAndStored() {
        study.openStudyTab();
        study.openCategory("Cardiology Flashcards");

        // Multiple choice, a wrong answer.
        QuestionContainerFragment page = study.page(0);
        study.tap(page, "Bradycardia");
        List<String> back = study.submit(page);
        assertTrue(back.toString(), back.contains("Incorrect"));
        assertTrue(back.toString(), back.contains("Explanation"));
        assertEquals(Boolean.FALSE, study.storedVerdict(100, 10));

        // Select all that apply, every right answer.
        page = study.page(1);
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
        study.tap(page, "Furosemide", "Bumetanide");
        List<String> back = study.submit(page);
        assertTrue(back.toString(), back.contains("Correct"));
        assertEquals(Boolean.TRUE, study.storedVerdict(104, 10));

        // Matrix grid: every finding marked expected, one of them wrongly.
        page = study.page(3);
        List<View> cells = StudyDriver.clickables(StudyDriver.side(page).findViewById(R.id.matrix_grid_table));
        assertEquals(6, cells.size());
        for (int i = 0; i < cells.size(); i += 2) {
            cells.get(i).performClick();
        }
        back = study.submit(page);
        assertTrue(back.toString(), back.contains("Incorrect"));
        assertEquals(Boolean.FALSE, study.storedVerdict(105, 10));

        // Hotspot: a tap inside the region (on a 96-pixel-wide image: 24..72 by 48..90).
        page = study.page(4);
        ImageView image = StudyDriver.side(page).findViewById(R.id.hotspot_image);
        float scale = image.getWidth() / 96f;
        study.tapAt(image, 48 * scale, 70 * scale);
        back = study.submit(page);
        assertTrue(back.toString(), back.contains("Correct"));
        assertEquals(Boolean.TRUE, study.storedVerdict(112, 10));
    }
}
