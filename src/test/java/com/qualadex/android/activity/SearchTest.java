/*
 * Runs search as a signed-in user with content and states synced from the backend, opening the
 * library screen directly with a navigation item in its extras and pressing its search button. A
 * misspelled word, the suggestion, an opened result, an empty query and a subtopic search all act
 * on the same SearchActivity. For each, waitFor polls until the asynchronous results are shown
 * before the text is checked. Robolectric records started activities as intents without running
 * them, so next picks out the intent for the wanted screen and builds that screen. Native graphics
 * give text real measurements, which shownWhole and textShownWhole rely on.
 */
package com.qualadex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.qualadex.android.AppTestSupport;
import com.qualadex.android.R;
import com.qualadex.android.fragment.LibraryTest;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.sync.SyncUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Search, opened where the app opens it (the library's search button): a word finds questions
 * and media in the local content and topics through the online search, which also suggests a
 * word when nothing matches; the result opened is kept as a recent search. Drawn with native
 * graphics, so that text takes the room it takes on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aWordFindsContentLocallyAndOnlineAndTheOpenedResultIsARecentSearch() {
        // Both syncs must report success before any screen opens, so the local questions and media
        // and the user's states are in place for the counts below.
        UserAsset user = app.signIn("demo@users.example", "demo1234");
        assertTrue(SyncUtils.syncContentNetworkRequest(app.app()));
        assertTrue(SyncUtils.downloadStatesNetworkRequest(app.app(), user));
        NavigationItemAsset item = new NavigationItemAsset();
        item.setNavigationDestination("library");
        Bundle extras = new Bundle();
        extras.putParcelable(BaseActivity.KEY_NAVIGATION_ITEM_ASSET, item);
        // Built directly with the extras shape the library expects, a Bundle under
        // KEY_INTENT_EXTRA holding the navigation item, so the test starts at the library without
        // passing through home.
        ViewActivity library = Robolectric.buildActivity(ViewActivity.class,
                new Intent(app.app(), ViewActivity.class).putExtra(BaseActivity.KEY_INTENT_EXTRA, extras)).setup().get();
        library.findViewById(R.id.button_fab).performClick();
        SearchActivity search = next(library, SearchActivity.class);
        // Nothing has been opened yet, so the recent searches holder starts hidden.
        assertFalse(search.findViewById(R.id.recent_searches_holder).isShown());
        SearchView query = search.findViewById(R.id.search);

        // nothing found: the message, and the online search's suggestion
        query.setQuery("hart", true);
        app.waitFor("the suggestion", () -> search.findViewById(R.id.suggestion).isShown());
        List<String> text = AppTestSupport.visibleText(search);
        assertTrue(text.toString(), text.containsAll(Arrays.asList(search.getString(R.string.no_results_found),
                search.getString(R.string.try_searching_for_something_else), "Did you mean \"heart\"?")));
        assertTrue(AppTestSupport.shownWhole(search.findViewById(R.id.search_image)));
        assertNotNull(((ImageView) search.findViewById(R.id.search_image)).getDrawable());

        // The suggestion must both fill the query and run it; "Topics (2)" appears only once the
        // online results return, so the wait is keyed to that tab title.
        search.findViewById(R.id.suggestion).performClick();
        assertEquals("heart", query.getQuery().toString());
        app.waitFor("the results", () -> AppTestSupport.visibleText(search).contains("Topics (2)"));
        text = AppTestSupport.visibleText(search);
        // questions and media from the local content, topics from the online search
        assertTrue(text.toString(), text.containsAll(Arrays.asList("Questions (3)", "Multimedia (2)", "Topics (2)",
                "Which finding is an early sign of heart failure?")));
        // their tabs show their titles whole, on one line
        for (String tab : Arrays.asList("Questions (3)", "Multimedia (2)")) {
            // With native text measurement, a tab title that was cut off or wrapped onto a second
            // line fails here.
            assertTrue(tab, AppTestSupport.textShownWhole(AppTestSupport.findShownText(search.getWindow().getDecorView(), tab)));
        }

        // The row is looked for only in the pager's current page, so a match on another tab is not
        // clicked; opening it records it as a recent search.
        LibraryTest.clickRow(AppTestSupport.findShownText(LibraryTest.currentPage(search.findViewById(R.id.view_pager)),
                "Which finding is an early sign of heart failure?"));
        next(search, ViewPagerActivity.class);

        // the empty query shows the recent searches
        query.setQuery("", false);
        // The query was set to empty without submitting, so clearing the text alone must bring
        // back the recent searches, now holding the question just opened.
        app.waitFor("the recent searches", () -> search.findViewById(R.id.recent_searches_holder).isShown());
        text = AppTestSupport.visibleText(search);
        assertTrue(text.toString(), text.containsAll(Arrays.asList(search.getString(R.string.recent_searches),
                "Which finding is an early sign of heart failure?")));

        // a subtopic found opens its root topic with the root's name, which its note dialog shows
        query.setQuery("potassium", true);
        // The match is a subtopic, yet the row shown and tapped is its root topic, Electrolytes.
        app.waitFor("the topic", () -> AppTestSupport.visibleText(search).contains("Electrolytes"));
        LibraryTest.clickRow(AppTestSupport.findShownText(search.getWindow().getDecorView(), "Electrolytes"));
        ViewActivity topic = next(search, ViewActivity.class);
        app.settle();
        topic.getWindow().getDecorView().findViewWithTag("create_note").performClick();
        app.settle();
        // The note dialog's title uses the opened topic's name, Fluid Balance, rather than the
        // text of the row that was tapped.
        assertEquals("Create a note for Fluid Balance", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    /**
     * The screen of the given kind that the activity starts next, created and resumed.
     */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        // The one-element array gives the lambda somewhere to store the match, and its non-null
        // entry also ends the loop.
        Intent[] started = {null};
        // Each getNextStartedActivity call removes the intent it returns, so intents for other
        // screens passed over here are gone for later calls.
        app.waitFor("a " + screen.getSimpleName(), () -> {
            for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null && started[0] == null;
                 intent = shadowOf(from).getNextStartedActivity()) {
                if (screen.getName().equals(intent.getComponent().getClassName())) {
                    started[0] = intent;
                }
            }
            return started[0] != null;
        });
        // setup takes the screen through create, start and resume, and building it from its own
        // intent means it sees the extras the starting screen set.
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }
}
