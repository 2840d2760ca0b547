/*
 * Walks the bookmarks tour in the running app. It opens a topic from home and checks the first tip
 * and its styling, then bookmarks the topic to reach the second tip. It goes back to home for the
 * last tip over the bottom navigation's bookmarks item and closes it. Finally it opens the topic
 * again to check that no tip reappears. openTopic reaches the topic through FragmentFactory with a
 * navigation item built in code, and text collects the visible strings each check searches.
 */
package com.qualadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.ViewActivity;
import com.qualadex.android.model.NavigationItemAsset;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The bookmarks tour (the data set's tour configuration): its first tip on a topic, the next one
 * once the topic is bookmarked, the last on home's bookmarks item; a tip shows once.
 */
@RunWith(RobolectricTestRunner.class)
public class TourTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void theBookmarksTourShowsItsTipsOnATopicOnce() {
        HomeWidgetActivity home = app.startAtHome("demo@users.example", "demo1234");
        Activity topic = openTopic(home);
        assertTrue(text(topic).toString(), text(topic).contains(topic.getString(R.string.tour_topic_bookmarks_0_text)));
        // the topic's menu items show their words; the tip has a background of its own and its close control an image
        View bookmark = topic.getWindow().getDecorView().findViewWithTag("create_bookmark");
        // The menu item must show exactly one visible text, its word Bookmark.
        assertEquals(Arrays.asList("Bookmark"), AppTestSupport.visibleText(bookmark));
        assertNotNull(topic.findViewById(R.id.tooltip_bubble).getBackground());
        assertNotNull(((ImageView) topic.findViewById(R.id.close_image)).getDrawable());

        // Clicking the bookmark item advances the tour. settle lets the next tip appear before the
        // text is read.
        bookmark.performClick();
        app.settle();
        assertTrue(text(topic).toString(), text(topic).contains(topic.getString(R.string.tour_topic_bookmarks_1_text)));

        // back on home, the last tip points at the bottom navigation's bookmarks item
        app.pressBack();
        app.waitForScreen(HomeWidgetActivity.class);
        String lastTip = home.getString(R.string.tour_topic_bookmarks_2_text);
        assertTrue(text(home).toString(), text(home).contains(lastTip));
        View bookmarks = home.findViewById(R.id.bottom_navigation).findViewWithTag("bookmarks");
        // and names it by the word the item shows
        assertTrue(lastTip, lastTip.contains(AppTestSupport.visibleText(bookmarks).get(0)));
        // The pulse must be centred on the bookmarks item horizontally. The item's left edge plus
        // half its width must equal the pulse's left edge plus half its width, within one pixel.
        View pulse = home.findViewById(R.id.pulse);
        int[] item = new int[2];
        int[] at = new int[2];
        bookmarks.getLocationOnScreen(item);
        pulse.getLocationOnScreen(at);
        assertEquals(item[0] + bookmarks.getWidth() / 2f, at[0] + pulse.getWidth() / 2f, 1f);
        // The last tip is closed before the revisit, so the checks below see the tour after all
        // three tips were shown.
        home.findViewById(R.id.close).performClick();

        // seen once, the tips stay away
        topic = openTopic(home);
        assertFalse(text(topic).toString(), text(topic).contains(topic.getString(R.string.tour_topic_bookmarks_0_text)));
        app.pressBack();
        app.waitForScreen(HomeWidgetActivity.class);
        assertFalse(text(home).toString(), text(home).contains(lastTip));
    }

    private Activity openTopic(Activity from) {
        // Builds a navigation item of type topic with id 204 and a name, opens it with
        // FragmentFactory.setFragment from the given activity, and returns the ViewActivity that
        // comes up.
        NavigationItemAsset item = new NavigationItemAsset(204, "topic");
        item.setName("Heart Basics");
        FragmentFactory.setFragment(from, item);
        return app.waitForScreen(ViewActivity.class);
    }

    private static List<String> text(Activity activity) {
        return AppTestSupport.visibleText(activity);
    }
}
