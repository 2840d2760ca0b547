package com.qualadex.android.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.qualadex.android.AppTestSupport;
import com.qualadex.android.R;
import com.qualadex.android.TodoListHelper;
import com.qualadex.android.UserUtils;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.UserAccountActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The to-do list, exam countdown, question of the day and checklist widgets of home: the to-do
 * list moves on once its next item is done, and what they show comes back with the user after
 * signing out and in.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayWidgetsTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void theTodoListMovesOnAndTheWidgetsComeBackWithTheUser() {
        HomeWidgetActivity home = app.startAtHome("demo@users.example", "demo1234");
        List<String> text = AppTestSupport.visibleText(home);
        // today's question of the day, the exam date from the user's profile
        assertTrue(text.toString(), text.contains("Which finding is an early sign of heart failure?"));
        assertTrue(text.toString(), text.stream().anyMatch(line -> line.startsWith("Exam day on 06/01/2030: ")));
        assertEquals("Finish the fundamentals quiz", nextUp(home));

        // the quiz the to-do item names is viewed, as its screen reports it (the quiz screen
        // itself can't show its questions' answers yet, see the study job)
        TodoListHelper.updateTodoListItemStatesForTodoItemType(home, "view_asset", "quiz", 20);
        tabs(home).getTabAt(1).select();
        app.settle();
        tabs(home).getTabAt(0).select();
        app.settle();
        app.waitForScreen(HomeWidgetActivity.class);
        assertEquals("Watch the ECG lesson", nextUp(home));
        // the checklist's next step after the account the user made
        assertEquals("Answer Practice Questions", checklistNextUp(home));

        UserUtils.logout(home);
        app.waitForScreen(UserAccountActivity.class);
        app.shown().forEach(Activity::finish);
        app.waitFor("the app to close", () -> app.current() == null);
        home = app.startAtHome("demo@users.example", "demo1234");
        assertEquals("Watch the ECG lesson", nextUp(home));
        assertTrue(AppTestSupport.visibleText(home).stream().anyMatch(line -> line.startsWith("Exam day on 06/01/2030: ")));
        assertEquals("Answer Practice Questions", checklistNextUp(home));
    }

    private static TabLayout tabs(Activity home) {
        return ProgressTest.find(home.getWindow().getDecorView(), TabLayout.class);
    }

    private static String nextUp(Activity home) {
        View label = AppTestSupport.findShownText(home.getWindow().getDecorView(), "Next up");
        return ((TextView) ((View) label.getParent()).findViewById(R.id.next_up_title)).getText().toString();
    }

    private String checklistNextUp(Activity home) {
        TabLayout tabs = tabs(home);
        tabs.getTabAt(1).select();
        app.settle();
        String next = nextUp(home);
        tabs.getTabAt(0).select();
        app.settle();
        return next;
    }
}
