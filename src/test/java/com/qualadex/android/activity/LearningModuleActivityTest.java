/*
 * Walks a learning module using only taps on shown text: the intro, a section's topics, the
 * section's end, its question grouping, the module's end, and then the list it returns to. Each
 * step taps a labelled button, lets the app settle and checks the visible text through
 * assertShows. The taps must therefore follow the module's content exactly, and a step out of
 * order fails at the next check. Each question is answered by tapping a choice, submitting it and
 * clicking the flip label to move on.
 */
package com.qualadex.android.activity;

import static com.qualadex.android.activity.StudyScreens.tap;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qualadex.android.AppTestSupport;
import com.qualadex.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A learning module from the Study tab, walked from its intro through its sections' topics and
 * questions to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningModuleActivityTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aModuleIsWalkedFromItsIntroToItsEnd() {
        StudyScreens.openStudyItem(app, "Learning Modules");
        tap(app, "Heart Basics");
        LearningModuleActivity module = app.waitForScreen(LearningModuleActivity.class);
        // Button labels come from the app's string resources, so the test follows whatever wording
        // those resources give rather than fixed English words.
        assertShows(module, "The heart in three short steps", module.getString(R.string.start));

        tap(app, module.getString(R.string.start));
        assertShows(module, "Anatomy", "Chambers and valves");
        tap(app, module.getString(R.string.next));
        assertShows(module, "The heart has four chambers.");
        tap(app, module.getString(R.string.next));
        assertShows(module, "Sodium and potassium keep fluid balance; potassium affects the heart rhythm.");
        tap(app, module.getString(R.string.next));
        assertShows(module, "Anatomy", "Section done");
        tap(app, module.getString(R.string.next));
        assertShows(module, "Check yourself");
        tap(app, module.getString(R.string.next));

        // the section's grouping: its two questions, each answered and its rationale read
        assertShows(module, "Which finding is an early sign of heart failure?");
        // The choice is found by its shown text and clicked through its nearest clickable parent;
        // submit then grades it, and the rationale appears on the back.
        tap(app, "Dyspnea on exertion");
        tap(app, module.getString(R.string.submit));
        // the rationale, down the back's list
        assertNotNull(AppTestSupport.findShownText(module.getWindow().getDecorView(), "The failing left ventricle backs fluid into the lungs."));
        // The flip is found by id rather than by shown text, so it is clicked directly and the app
        // is settled by hand before the next question is checked.
        module.findViewById(R.id.lbl_flip).performClick();
        app.settle();
        assertShows(module, "Select all signs of fluid overload.");
        tap(app, "Crackles");
        tap(app, module.getString(R.string.submit));
        module.findViewById(R.id.lbl_flip).performClick();
        app.settle();
        assertShows(module, "Check yourself", "Section done");
        tap(app, module.getString(R.string.next));

        // the module's end, then back to the list
        assertShows(module, "Well done!", module.getString(R.string.finish));
        tap(app, module.getString(R.string.finish));
        // Finishing closes the module; waitForNextScreen gives the activity that follows it, here
        // the list, within the shared timeout.
        Activity list = app.waitForNextScreen(module, AppTestSupport.TIMEOUT_MS);
        // the list counts every item of the module viewed
        assertShows(list, "Heart Basics", list.getString(R.string.completed));
    }

    /**
     * Each text must equal a shown string, not be part of one, because List.contains compares with
     * equals; a failure message carries everything that was shown.
     */
    private static void assertShows(Activity activity, String... texts) {
        List<String> shown = AppTestSupport.visibleText(activity);
        for (String text : texts) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }
}
