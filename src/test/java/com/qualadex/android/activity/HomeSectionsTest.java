/*
 * Signs in to home and walks its tabs and bottom navigation in one long test. It reads the tab
 * titles, opens My Progress and checks every widget's visible text, then taps several widgets and
 * returns after each. It uses next and tap from HomeWidgetsTest, so each tap must open exactly the
 * screen class named, once loaded. Every step runs on the same home activity, so each step must
 * leave home in front: Back after each opened screen, and the negative button to close the
 * possibility-of-passing dialog.
 */
package com.qualadex.android.activity;

import static com.qualadex.android.activity.HomeWidgetsTest.next;
import static com.qualadex.android.activity.HomeWidgetsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import com.qualadex.android.AppTestSupport;
import com.qualadex.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home's other dashboards (its tabs) with their progress, study habit, media and add-on widgets,
 * and the bottom navigation's sections.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSectionsTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void theTabsShowTheOtherDashboardsAndTheBottomNavigationOpensEachSection() {
        HomeWidgetActivity home = app.startAtHome("demo@users.example", "demo1234");
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // the free plan doesn't show the premium dashboard
        List<String> titles = new ArrayList<>();
        // Collects the titles in tab order; expecting exactly three is what shows that no premium
        // dashboard tab exists.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("Today", "My Progress", "Add-ons"), titles);
        // Index 1 is My Progress; settle lets its widgets bind before their text is read.
        tabs.getTabAt(1).select();
        app.settle();
        List<String> text = AppTestSupport.visibleText(home);
        // containsAll only checks presence, so the widgets may appear in any order and show other
        // text as well.
        assertTrue(text.toString(), text.containsAll(Arrays.asList(
                "Next up", "Answer Practice Questions",                                    // checklist
                "Possibility of passing", "60–79%",                                        // possibility of passing
                "Percent correct", "67%", "Longest streak",                                // performance overall
                "By Flashcard Set", "Respiratory",                                         // performance by category
                "Questions answered this week", "Days goal was met",                       // questions answered
                "Goal: 10 questions",                                                      // activity tracker
                "Members studying now", "12", "Total questions answered",                  // social proof
                "Media Library", "3 items", "Audio and Video",                             // media library
                "Test Prep", "Practice Questions", "Performance",                          // test prep
                "Recommended add-on", "Cardiology Add-on", "Case Studies",                 // catalog
                "Featured", "Watch and Listen", "Lessons", "Start Here")));                // deck (showcase, block)
        // the performance by category widget: no lock on its unlocked rows, a word on its button
        ViewGroup byCategory = home.findViewById(R.id.recycler_view_progress_category);
        // Three rows are expected, each with its lock icon hidden, as is the overlay lock over the
        // whole widget.
        assertEquals(3, byCategory.getChildCount());
        for (int i = 0; i < byCategory.getChildCount(); i++) {
            assertFalse(byCategory.getChildAt(i).findViewById(R.id.lock_icon).isShown());
        }
        assertFalse(home.findViewById(R.id.lock_overlay_icon).isShown());
        assertEquals(home.getString(R.string.view_all), ((TextView) home.findViewById(R.id.view_all_button)).getText().toString());
        // the activity tracker of a user without a rate limit shows neither the rate limit's picture nor its button
        View tracker = (View) AppTestSupport.findShownText(home.getWindow().getDecorView(), "Goal: 10 questions").getParent();
        assertFalse(tracker.findViewById(R.id.background).isShown() || tracker.findViewById(R.id.button).isShown());

        // the checklist's card, tapped by a finger, starts its next-up item: the practice questions
        AppTestSupport.fingerTapInWindow(AppTestSupport.findShownText(home.getWindow().getDecorView(), "Answer Practice Questions"));
        // next waits for the pushed screen and fails unless it is a ViewPagerActivity.
        assertTrue(AppTestSupport.visibleText(next(app, home, ViewPagerActivity.class)).contains("Which finding is an early sign of heart failure?"));
        app.pressBack();

        // the possibility of passing opens its message (the demo user's score is calculated, its terms not yet taken)
        tap(home, "Possibility of passing");
        app.settle();
        text = AppTestSupport.visibleText(home);
        assertTrue(text.toString(), text.containsAll(Arrays.asList(home.getString(R.string.pop_title),
                home.getString(R.string.pop_message_title), home.getString(R.string.pop_message_body),
                home.getString(R.string.not_now), home.getString(R.string.continue_button))));
        // The negative button dismisses the dialog so the following taps reach home.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_button_negative).performClick();
        app.settle();

        // an add-on opens its catalog page
        tap(home, "Case Studies");
        assertTrue(AppTestSupport.visibleText(next(app, home, ViewActivity.class)).contains("Walk through real cases."));
        app.pressBack();
        // the social proof widget opens its details
        tap(home, "Members studying now");
        assertTrue(AppTestSupport.visibleText(next(app, home, ViewActivity.class)).contains("Nurses studying now"));
        app.pressBack();
        // the test prep widget's Performance opens the progress screen (no longer in the bottom navigation)
        tap(home, "Performance");
        // The progress screen stays open while its arrows and figures are checked, then Back
        // returns.
        ViewActivity progress = next(app, home, ViewActivity.class);
        // its week arrows show their pictures
        for (int arrow : new int[] {R.id.btn_previous, R.id.btn_next}) {
            assertNotNull(((ImageView) progress.findViewById(arrow)).getDrawable());
        }
        assertTrue(AppTestSupport.visibleText(progress).contains(home.getString(R.string.overall_performance)));
        // its overall figures with their captions
        List<String> figures = AppTestSupport.visibleText(progress.findViewById(R.id.performance_stats));
        // Only presence is checked, not which caption stands next to which value.
        assertTrue(figures.toString(), figures.containsAll(Arrays.asList("Percent correct", "67%", "Time per question", "0:30",
                "Longest streak", "Correct", "of 6", "Questions answered", "of 14")));
        app.pressBack();

        // a row of the performance by category widget opens its category's progress in the tab
        tap(AppTestSupport.findShownText(byCategory, "Cardiology"));
        app.settle();
        text = AppTestSupport.visibleText(home);
        // Members studying now is a top-level widget, so its absence shows the tab has left the
        // top level.
        assertTrue(text.toString(), text.contains("Heart Failure") && !text.contains("Members studying now"));
        // without the overall metrics, which only the top level shows
        assertFalse(text.toString(), text.contains(home.getString(R.string.most_answered_in_one_day)));
        // Back returns to the widgets
        app.pressBack();
        // Back first leaves the category level inside the tab; home must still be the current
        // activity afterwards.
        app.settle();
        assertEquals(home, app.current());
        assertTrue(AppTestSupport.visibleText(home).contains("Members studying now"));

        // the bottom navigation: Study opens the study section's items
        BottomNavigationView navigation = home.findViewById(R.id.bottom_navigation);
        Menu menu = navigation.getMenu();
        // Item 1 is Study; its view is found by the menu item's id and clicked.
        assertEquals("Study", menu.getItem(1).getTitle().toString());
        // each of the five items shows its word, not the selected one only
        assertTrue(AppTestSupport.visibleText(navigation).containsAll(Arrays.asList("Home", "Study", "Library", "Bookmarks", "Profile")));
        home.findViewById(menu.getItem(1).getItemId()).performClick();
        View study = next(app, home, ViewActivity.class).getWindow().getDecorView();
        assertNotNull(AppTestSupport.findShownText(study, "Flashcards"));
        assertNotNull(AppTestSupport.findShownText(study, "Practice Quizzes"));
    }
}
