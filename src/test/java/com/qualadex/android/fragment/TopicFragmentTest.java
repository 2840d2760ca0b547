/*
 * Opens a topic through StudyScreens' taps, reads the HTML its ContentWebView was loaded with
 * through Robolectric's WebView shadow, and drives a highlight by starting the content's action
 * mode and answering its JavaScript callback by hand. It then goes back, deletes every stored
 * MathML image, reopens the topic and checks that the new page carries the highlight and falls
 * back to MathML with the MathJax packed in the assets. The steps depend on their order: the
 * second load needs both the saved highlight and the emptied image table.
 */
package com.qualadex.android.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.qualadex.android.AppTestSupport;
import com.qualadex.android.R;
import com.qualadex.android.activity.SearchActivity;
import com.qualadex.android.activity.StudyScreens;
import com.qualadex.android.activity.ViewActivity;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.ui.ContentWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A reference topic from the Study tab's topics: its content shows, its formula as the image the
 * content sync stored, and a highlight made in it is kept for the next time it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicFragmentTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aTopicShowsItsContentAndKeepsAHighlight() throws Exception {
        StudyScreens.openStudyItem(app, "Topics");
        StudyScreens.tap(app, "Fluid and Electrolytes");
        StudyScreens.tap(app, "Fluid Balance");
        ViewActivity topic = app.waitForScreen(ViewActivity.class);
        ContentWebView content = StudyScreens.content(topic.getWindow().getDecorView(), "Intake should match output");
        assertNotNull("the topic's content", content);
        // its formula shows as the image the content sync fetched from the math server
        String shown = shadowOf(content).getLastLoadDataWithBaseURL().data;
        // An svg carrying the formula's text, with neither MathML nor MathJax, means the stored
        // image stood in for the formula.
        assertTrue(shown, shown.contains("<svg") && shown.contains(">C=nV</text>") && !shown.contains("<math") && !shown.contains("MathJax"));

        // the user selects text and picks Highlight; the page's highlighter script answers with
        // the selection
        ActionMode mode = content.startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        }, ActionMode.TYPE_PRIMARY);
        assertNotNull(mode);
        Menu menu = mode.getMenu();
        MenuItem highlight = null;
        for (int i = 0; i < menu.size(); i++) {
            // Matched by title against the app's highlight string, since the test doesn't know the
            // item's id.
            if (topic.getString(R.string.highlight).contentEquals(menu.getItem(i).getTitle())) {
                highlight = menu.getItem(i);
            }
        }
        assertNotNull("a Highlight action", highlight);
        menu.performIdentifierAction(highlight.getItemId(), 0);
        // Robolectric runs no JavaScript, so the test checks the script that was sent and then
        // invokes its callback itself.
        assertTrue(shadowOf(content).getLastEvaluatedJavascript(), shadowOf(content).getLastEvaluatedJavascript().contains("createHighlight"));
        // The JSON stands in for the highlighter's reply: section content, the selected text and
        // its first occurrence.
        shadowOf(content).getLastEvaluatedJavascriptCallback().onReceiveValue(
                "{\"section_id\":\"content\",\"highlight_text\":\"Intake should match output\",\"occurrence\":0,\"js_error_code\":0}");
        app.settle();

        // opened again, the page hands the highlight to the highlighter to restore; with the
        // formula's image gone, the page renders its MathML with the MathJax the app packs
        app.pressBack();
        app.waitForScreen(SearchActivity.class);
        // A null selection deletes every row of MathmlImages, so the reopened page has no stored
        // formula image.
        topic.getContentResolver().delete(DatabaseContract.MathmlImages.CONTENT_URI, null, null);
        StudyScreens.tap(app, "Fluid Balance");
        ViewActivity again = app.waitForScreen(ViewActivity.class);
        ContentWebView restored = StudyScreens.content(again.getWindow().getDecorView(), "Intake should match output");
        assertNotNull(restored);
        String page = shadowOf(restored).getLastLoadDataWithBaseURL().data;
        // The saved highlight comes back HTML-escaped inside the page, so the check matches the
        // &quot; form.
        assertTrue(page, page.contains("data-highlightable-id=\"content\"") && page.contains("Intake should match output&quot;,&quot;occurrence&quot;:0"));
        assertTrue(page, page.contains("<math") && page.contains("src='MathJax/MathJax.js'"));
        // Confirms that the script the page references is among the app's assets and holds MathJax
        // code.
        try (InputStream mathjax = again.getAssets().open("MathJax/MathJax.js")) {
            assertTrue(new String(mathjax.readAllBytes(), StandardCharsets.UTF_8).contains("MathJax.Hub"));
        }
    }
}
