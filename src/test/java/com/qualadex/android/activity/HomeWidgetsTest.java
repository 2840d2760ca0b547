/*
 * Signs in to home on its Today tab, checks that every widget shows its expected text, then taps
 * one item per widget and checks which screen opens. It presses Back after each, so the next tap
 * lands on home again. The static next and tap helpers are also used by HomeSectionsTest: next
 * waits for whatever screen home opens and fails unless it is the expected class, and tap clicks
 * the nearest clickable view at or above the given text.
 */
package com.qualadex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.qualadex.android.AppTestSupport;
import com.qualadex.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Home's first dashboard ("Today"): each of its widgets shows its data from the stand-in's data
 * set, and a tap on an item opens what the widget opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetsTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void todaysWidgetsShowTheirDataAndTheirItemsOpenTheirTargets() {
        HomeWidgetActivity home = app.startAtHome("demo@users.example", "demo1234");
        List<String> text = AppTestSupport.visibleText(home);
        assertTrue(text.toString(), text.containsAll(Arrays.asList(
                "Today's practice", "Questions picked for you", "Start studying",           // start
                "Resume", "Cardiology", "4/5",                                             // resume
                "Which finding is an early sign of heart failure?",                        // question of the day
                "Custom Quiz", "Create a quiz",                                            // custom quiz
                "Finish the fundamentals quiz",                                            // to-do list
                "Daily goal", "0/10",                                                      // streak and goal
                "Decks", "Start Here", "Practice by System", "3 Flashcard Sets",           // deck
                "Watch and Listen", "Heart Sounds",
                "Read Up", "Respiratory", "Fluid Balance", "Everything",                   // carousel
                "Study Tools", "Flashcards", "Terms", "Topics", "Media",                   // tiles
                "Go Premium", "Unlock every question", "Upgrade")));                       // upgrade
        // Only the countdown's prefix is matched; the rest of the line is not checked.
        assertTrue(text.toString(), text.stream().anyMatch(line -> line.startsWith("Exam day on 06/01/2030: ")));  // countdown
        // the carousel's rows are headed by their navigation items, a deck card counts its items
        assertFalse(text.toString(), text.contains("Carousel") || text.stream().anyMatch(line -> line.contains("null")));

        // a carousel card opens its category's questions
        tap(home, "Respiratory");
        // The category's questions come shuffled, so any of these four openings may be shown
        // first.
        List<String> respiratory = Arrays.asList("Which position eases breathing", "Select all early signs of hypoxia",
                "The client reports chest tightness", "Pursed-lip breathing");
        ViewPagerActivity pager = next(home, ViewPagerActivity.class);
        List<String> shown = AppTestSupport.visibleText(pager);
        assertTrue(shown.toString(), shown.stream().anyMatch(line -> respiratory.stream().anyMatch(line::startsWith)));
        // on its first question with choices (the category's questions come shuffled) the tip on
        // crossing answers out shows its words in the window, and closes on a tap
        View tip = pager.findViewById(R.id.tooltip_strikethrough);
        // Pages 1 to 3 are tried in turn, stopping once the tip shows; if none of the first four
        // pages shows it, the assertion below fails.
        for (int index = 1; index < 4 && !tip.isShown(); index++) {
            ((ViewPager2) pager.findViewById(R.id.view_pager)).setCurrentItem(index, false);
            app.settle();
        }
        assertTrue(AppTestSupport.visibleText(tip).contains(pager.getString(R.string.tooltip_strikethrough_title)));
        // A touch rather than performClick, so the tip's own touch handling must close it.
        AppTestSupport.fingerTapInWindow(tip);
        app.settle();
        assertFalse(tip.isShown());
        app.pressBack();
        // the "Everything" row's flashcard item starts its category's questions
        tap(home, "Cardiology Flashcards");
        assertTrue(AppTestSupport.visibleText(next(home, ViewPagerActivity.class)).contains("Submit"));
        app.pressBack();
        // the "Read Up" row's header lists the topics its row shows
        tap(home, "Read Up");
        assertTrue(AppTestSupport.visibleText(next(home, SearchActivity.class)).containsAll(Arrays.asList("Fluid Balance", "Electrolytes")));
        app.pressBack();
        // the countdown opens the signed-in user's profile, where the exam date is edited
        tap(home, text.stream().filter(line -> line.startsWith("Exam day on ")).findFirst().get());
        assertTrue(AppTestSupport.visibleText(next(home, UserAccountActivity.class)).contains("Exam date"));
        app.pressBack();
        // the start widget starts its questions
        tap(home, "Start studying");
        assertTrue(AppTestSupport.visibleText(next(home, ViewPagerActivity.class)).contains("Submit"));
        app.pressBack();
        // a deck card opens its item: the category list of its category type
        tap(home, "Practice by System");
        assertTrue(AppTestSupport.visibleText(next(home, ViewActivity.class)).contains("Practice by System"));
        app.pressBack();
        // the custom quiz widget opens the quiz builder (the free plan holds the feature)
        tap(home, "Create a quiz");
        assertTrue(AppTestSupport.visibleText(next(home, ViewActivity.class)).contains("Question pool"));
        app.pressBack();
        // the upgrade widget opens the upgrade screen
        tap(home, "Go Premium");
        // Only the class of the opened screen is checked.
        next(home, UpgradeActivity.class);
    }

    private <T extends Activity> T next(HomeWidgetActivity home, Class<T> screen) {
        // Passes this test's rule to the static helper.
        return next(app, home, screen);
    }

    /** The screen that a tap on home opened, after it has loaded. */
    public static <T extends Activity> T next(AppTestSupport app, HomeWidgetActivity home, Class<T> screen) {
        // A timeout gives null, which fails the assertion below before the class is compared.
        Activity next = app.waitForNextScreen(home, AppTestSupport.TIMEOUT_MS);
        assertNotNull(next);
        assertEquals(screen, next.getClass());
        return screen.cast(next);
    }

    /** Clicks the shown text view with the given text, or its clickable holder. */
    public static void tap(Activity activity, String text) {
        View view = AppTestSupport.findShownText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        tap(view);
    }

    /** Clicks the view, or its clickable holder. */
    public static void tap(View view) {
        // Climbs parents until a clickable view or the root; performClick returns false when no
        // click listener is set, which fails the assertion.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view + " is not clickable", view.performClick());
    }
}
