/*
 * Robolectric test that answers a scenario's three questions in page order and checks each stored
 * verdict, then the scenario's review. On the bow-tie page it also exercises the scenario box, the
 * attachment dialog, the exhibit tabs' remembered position and the asset tray's drag handle, and
 * on the highlight page it opens the case dialog. Highlight and cloze answers go through the web
 * view's JavaScript bridge, because their choices live in the page's script. Each step settles
 * before the next lookup, and dialogs are closed so that later clicks reach the page.
 */
package com.qualadex.android.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.qualadex.android.AppTestSupport;
import com.qualadex.android.R;
import com.qualadex.android.activity.ExhibitTabActivity;
import com.qualadex.android.activity.ViewPagerActivity;
import com.qualadex.android.fragment.QuestionContainerFragment;
import com.qualadex.android.ui.ContentWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A scenario's questions (bow-tie, highlight, cloze) are answered in turn; at its end the
 * scenario's review lists them with the verdicts. The bow-tie question comes with its scenario
 * box, an attachment, exhibits and an asset tray; the highlight question with its case. Drawn
 * with native graphics, so that text takes the room it takes on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScenarioReviewTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * This field is initialised after the rule field, so it wraps the same AppTestSupport
     * instance.
     */
    private final StudyDriver study = new StudyDriver(app);

    @Test
    public void bowtieHighlightAndClozeQuestionsAreScoredAndReviewed() {
        study.openStudyTab();
        ViewPagerActivity scenario = study.openCategory("Chest Pain Scenario");

        // The bow-tie question's scenario box opens, its attachment shows its image.
        QuestionContainerFragment page = study.page(0);
        // The box is opened by its show label; its text then appears on the same side.
        study.click(StudyDriver.side(page), scenario.getString(R.string.scenario_box_show));
        assertTrue(StudyDriver.text(StudyDriver.side(page)).contains("His troponin is raised. What do you do next?"));
        // Tapping the attachment shows a dialog, which is dismissed so later lookups reach the
        // page and not the dialog.
        study.click(StudyDriver.side(page), "Heart Diagram");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        app.settle();

        // Its exhibits open in tabs; closed and opened again, they show the tab last viewed.
        study.click(StudyDriver.side(page), scenario.getString(R.string.flashcard_exhibits));
        ExhibitTabActivity exhibits = app.waitForScreen(ExhibitTabActivity.class);
        // Viewing Nurses' Notes and then closing sets the tab that the next opening is expected to
        // show.
        study.click(exhibits.getWindow().getDecorView(), "Nurses' Notes");
        study.click(exhibits.getWindow().getDecorView(), exhibits.getString(R.string.close));
        app.waitForScreen(ViewPagerActivity.class);
        study.click(StudyDriver.side(page), scenario.getString(R.string.flashcard_exhibits));
        exhibits = app.waitForScreen(ExhibitTabActivity.class);
        assertTrue(AppTestSupport.visibleText(exhibits).contains("Vital Signs"));
        // Index 1 is the tab last viewed.
        assertEquals(1, ((ViewPager2) exhibits.findViewById(R.id.view_pager)).getCurrentItem());
        Fragment shownExhibit = null;
        // ViewPager2 resumes only the page it shows, so the last resumed fragment found is the
        // shown exhibit.
        for (Fragment exhibit : exhibits.getSupportFragmentManager().getFragments()) {
            shownExhibit = exhibit.isResumed() ? exhibit : shownExhibit;
        }
        // The content description of the shown exhibit's web view names which exhibit it is.
        assertEquals("exhibit_205", shownExhibit.requireView().findViewById(R.id.content_web_view).getContentDescription());
        study.click(exhibits.getWindow().getDecorView(), exhibits.getString(R.string.close));
        app.waitForScreen(ViewPagerActivity.class);

        // Its asset tray shows its tabs, below Submit and the hint, and is dragged open by its handle.
        View tray = StudyDriver.side(page).findViewById(R.id.asset_tray_holder);
        assertTrue(AppTestSupport.visibleText(tray).contains("Vital Signs"));
        View navigation = StudyDriver.side(page).findViewById(R.id.navigation_buttons);
        // The message prints both edges if the tray starts above the bottom of the navigation
        // buttons.
        assertTrue(navigation.getBottom() + " over " + tray.getTop(), navigation.getBottom() <= tray.getTop());
        int closedHeight = tray.getHeight();
        View handle = tray.findViewById(R.id.drag_handle);
        // The drag is a down at y 1500, a move to y 900 and an up there, all at x 10 in the
        // handle's coordinates; dragging upward by 600 px should make the tray taller.
        long now = android.os.SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 1500, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 900, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 900, 0));
        app.settle();
        assertTrue(tray.getHeight() + " after " + closedHeight, tray.getHeight() > closedHeight);

        // Bow-tie, wrong: one parameter to monitor is not one. Its columns' tabs show their titles.
        for (String column : new String[] {"Actions", "Condition", "Parameters"}) {
            assertTrue(column, AppTestSupport.textShownWhole(AppTestSupport.findShownText(StudyDriver.side(page), column)));
        }
        // Taps go in order: two actions, then the Condition tab and its choice, then the
        // Parameters tab and two parameters.
        study.tap(page, "Give aspirin", "Obtain a 12-lead ECG", "Condition", "Acute coronary syndrome",
                "Parameters", "Troponin", "Skin turgor");
        study.submit(page);
        // Flashcard 109 in category 30 is stored as wrong.
        assertEquals(Boolean.FALSE, study.storedVerdict(109, 30));

        // The highlight question's case opens over it and closes.
        page = study.page(1);
        // The case opens as a dialog over the scenario; its text is read from the scenario's
        // visible text, then the dialog's Close is chosen.
        study.click(StudyDriver.side(page), scenario.getString(R.string.flashcard_case));
        List<String> shown = AppTestSupport.visibleText(scenario);
        assertTrue(shown.toString(), shown.contains("Mr. Lee, 68, arrives with crushing chest pain that started an hour ago. BP 150/90, HR 110, SpO2 93% on room air."));
        study.chooseInDialog(scenario.getString(R.string.close));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // Highlight, right: the two findings that need follow-up, tapped in the question's text.
        ContentWebView.WebInterface highlight = StudyDriver.bridge(page);
        highlight.onClickHighlight("0");
        highlight.onClickHighlight("2");
        app.settle();
        study.submit(page);
        assertEquals(Boolean.TRUE, study.storedVerdict(110, 30));

        // Cloze, right: each blank's list offers its choices.
        page = study.page(2);
        ContentWebView.WebInterface cloze = StudyDriver.bridge(page);
        // Each dropdown call opens a choice dialog for blank "1" or "2", which chooseInDialog
        // answers.
        cloze.onClickClozeDropdown("1");
        app.settle();
        study.chooseInDialog("oxygen");
        cloze.onClickClozeDropdown("2");
        app.settle();
        study.chooseInDialog("an ECG");
        study.submit(page);
        assertEquals(Boolean.TRUE, study.storedVerdict(111, 30));

        // The third Submit ends the scenario, so the next screen is its review.
        Activity review = app.waitForNextScreen(scenario, AppTestSupport.TIMEOUT_MS);
        List<String> text = AppTestSupport.visibleText(review);
        // two of the three answered right, each question listed
        assertTrue(text.toString(), text.contains(review.getString(R.string.stats_format, 2, 3)));
        assertTrue(text.toString(), text.contains("Chest pain at rest: choose two actions, the condition and two parameters to monitor."));
        // the cloze's row shows its blanks filled with the answers given
        assertTrue(text.toString(), text.contains("The client with chest pain should first receive oxygen and then an ECG."));
    }
}
