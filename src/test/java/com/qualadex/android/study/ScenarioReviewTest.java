package com.qualadex.android.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qualadex.android.AppTestSupport;
import com.qualadex.android.R;
import com.qualadex.android.activity.ViewPagerActivity;
import com.qualadex.android.fragment.QuestionContainerFragment;
import com.qualadex.android.ui.ContentWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A scenario's questions (bow-tie, highlight, cloze) are answered in turn; at its end the
 * scenario's review lists them with the verdicts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ScenarioReviewTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    private final StudyDriver study = new StudyDriver(app);

    @Test
    public void bowtieHighlightAndClozeQuestionsAreScoredAndReviewed() {
        study.openStudyTab();
        ViewPagerActivity scenario = study.openCategory("Chest Pain Scenario");

        // Bow-tie, wrong: one parameter to monitor is not one.
        QuestionContainerFragment page = study.page(0);
        study.tap(page, "Give aspirin", "Obtain a 12-lead ECG", "Condition", "Acute coronary syndrome",
                "Parameters", "Troponin", "Skin turgor");
        study.submit(page);
        assertEquals(Boolean.FALSE, study.storedVerdict(109, 30));

        // Highlight, right: the two findings that need follow-up, tapped in the question's text.
        page = study.page(1);
        ContentWebView.WebInterface highlight = StudyDriver.bridge(page);
        highlight.onClickHighlight("0");
        highlight.onClickHighlight("2");
        app.settle();
        study.submit(page);
        assertEquals(Boolean.TRUE, study.storedVerdict(110, 30));

        // Cloze, right: each blank's list offers its choices.
        page = study.page(2);
        ContentWebView.WebInterface cloze = StudyDriver.bridge(page);
        cloze.onClickClozeDropdown("1");
        app.settle();
        study.chooseInDialog("oxygen");
        cloze.onClickClozeDropdown("2");
        app.settle();
        study.chooseInDialog("an ECG");
        study.submit(page);
        assertEquals(Boolean.TRUE, study.storedVerdict(111, 30));

        Activity review = app.waitForNextScreen(scenario, AppTestSupport.TIMEOUT_MS);
        List<String> text = AppTestSupport.visibleText(review);
        // two of the three answered right, each question listed
        assertTrue(text.toString(), text.contains(review.getString(R.string.stats_format, 2, 3)));
        assertTrue(text.toString(), text.contains("Chest pain at rest: choose two actions, the condition and two parameters to monitor."));
        // the cloze's row shows its blanks filled with the answers given
        assertTrue(text.toString(), text.contains("The client with chest pain should first receive oxygen and then an ECG."));
    }
}
