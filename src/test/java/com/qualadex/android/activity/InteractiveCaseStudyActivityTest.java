/*
 * Drives an interactive case study end to end under Robolectric: the Study tab's item opens the
 * activity, and the first topic's web content is found by its text. A link request is handed
 * straight to that web view's client. The completed marker's visibility, the visible text and the
 * stored case-study state are checked before and after that link. A final back press must finish
 * the screen with no prompt. The state is read back through the helper each time, so the checks
 * cover what was saved as well as what is shown.
 */
package com.qualadex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.AppTestSupport;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.InteractiveCaseStudyHelper;
import com.qualadex.android.R;
import com.qualadex.android.activity.InteractiveCaseStudyActivity.CaseStudyState;
import com.qualadex.android.ui.ContentWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * An interactive case study from the Study tab: its first topic starts it, the link to its last
 * topic completes it.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractiveCaseStudyActivityTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aCaseStudyIsStartedAndCompleted() {
        StudyScreens.openStudyItem(app, "Case Study");
        InteractiveCaseStudyActivity study = app.waitForScreen(InteractiveCaseStudyActivity.class);
        View completed = study.findViewById(R.id.ics_complete);

        ContentWebView content = StudyScreens.content(study.getWindow().getDecorView(), "reports chest pain");
        assertNotNull("the first topic's content", content);
        assertEquals(View.GONE, completed.getVisibility());
        // STARTED comes from the saved case-study info, so it shows that opening the first topic
        // was recorded, not just displayed.
        assertEquals(CaseStudyState.STARTED, state(study));
        // the topic's close and its votes show their images, the votes beside the question in words
        for (int id : new int[]{R.id.header_close, R.id.upvote, R.id.downvote}) {
            ImageView control = study.findViewById(id);
            assertTrue(AppTestSupport.shownWhole(control) && control.getDrawable() != null);
        }
        assertEquals(study.getString(R.string.was_this_helpful), ((TextView) study.findViewById(R.id.was_this_helpful)).getText().toString());

        // the link in the first topic's content leads to the last one
        shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, StudyScreens.request("topic://203"));
        // The request above reaches the client the way a tapped link would; settling lets the
        // switch to the last topic finish before the text, marker and state are checked.
        app.settle();
        assertTrue(AppTestSupport.visibleText(study).contains("His troponin is raised. What do you do next?"));
        assertEquals(View.VISIBLE, completed.getVisibility());
        assertTrue(AppTestSupport.visibleText(study).contains("Completed"));
        assertEquals(CaseStudyState.COMPLETED, state(study));

        // completed, it closes without asking
        app.pressBack();
        // A back press that asked first would leave the activity running, so isFinishing being
        // true is what shows no question was put.
        assertTrue(study.isFinishing());
    }

    /**
     * Loads the grouping from the assets and the case-study info for it on every call, so each
     * check sees the state as saved at that moment rather than a value held from before.
     */
    private static int state(InteractiveCaseStudyActivity study) {
        return InteractiveCaseStudyHelper.loadCaseStudyInfo(study, AssetHelper.loadGrouping(study, 2)).caseStudyState;
    }
}
