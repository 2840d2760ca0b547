package com.qualadex.android.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualadex.android.AppTestSupport;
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
}
