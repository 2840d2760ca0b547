/*
 * Checks the home widgets for the to-do list, exam countdown, question of the day and checklist.
 * The to-do list advances as its items are done, and the checklist ticks its answer step at a
 * count. The first test records each widget's state, then signs out and in and expects the same
 * state back. The second test sets the completed-question count directly to reach the checklist
 * threshold. checklistNextUp reads the checklist from tab 1 and always returns to tab 0.
 */
package com.qualadex.android.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.material.tabs.TabLayout;
import com.qualadex.android.AppTestSupport;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.MediaService;
import com.qualadex.android.R;
import com.qualadex.android.TodoListHelper;
import com.qualadex.android.UserUtils;
import com.qualadex.android.activity.AssetDescriptionActivity;
import com.qualadex.android.activity.AssetDescriptionActivityTest;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.HomeWidgetsTest;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.activity.ViewPagerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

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
        // Switching to tab 1 and back makes home refresh, so the to-do widget moves to its next
        // item.
        tabs(home).getTabAt(1).select();
        app.settle();
        tabs(home).getTabAt(0).select();
        app.settle();
        app.waitForScreen(HomeWidgetActivity.class);
        assertEquals("Watch the ECG lesson", nextUp(home));
        // the checklist's next step after the account the user made
        assertEquals("Answer Practice Questions", checklistNextUp(home));

        // today's question of the day, answered from its card, shows answered on home
        long questionShown = questionOfTheDayShown(home);
        View card = StudyGoalStreakTest.shown(home.getWindow().getDecorView(), R.id.status_icon);
        assertFalse(card.isSelected());
        HomeWidgetsTest.tap(card);
        // Flashcard 100 is answered with its first answer.
        ProgressTest.answerQuestion(app.waitForScreen(ViewPagerActivity.class), 100, 0);
        app.pressBack();
        app.waitForScreen(HomeWidgetActivity.class);
        app.settle();
        // The question-of-the-day card's icon is now selected to show it was answered.
        assertTrue(StudyGoalStreakTest.shown(home.getWindow().getDecorView(), R.id.status_icon).isSelected());
        // one answer is below the count of the checklist's step
        assertEquals("Answer Practice Questions", checklistNextUp(home));

        // the lesson next up, watched, completes its to-do item
        ServiceController<MediaService> mediaService = AssetDescriptionActivityTest.bindMediaService(app);
        HomeWidgetsTest.tap(home, "Next up");
        app.waitForScreen(AssetDescriptionActivity.class);
        app.pressBack();
        app.waitForScreen(HomeWidgetActivity.class);
        app.settle();
        // Opening the lesson and going back is enough to complete its to-do item, so the list
        // moves to the next one.
        assertEquals("Browse the topics", nextUp(home));
        mediaService.destroy();

        UserUtils.logout(home);
        app.waitForScreen(UserAccountActivity.class);
        app.shown().forEach(Activity::finish);
        app.waitFor("the app to close", () -> app.current() == null);
        home = app.startAtHome("demo@users.example", "demo1234");
        // After signing in again, the to-do position, exam line and checklist step are all
        // restored.
        assertEquals("Browse the topics", nextUp(home));
        assertTrue(AppTestSupport.visibleText(home).stream().anyMatch(line -> line.startsWith("Exam day on 06/01/2030: ")));
        assertEquals("Answer Practice Questions", checklistNextUp(home));
        // the question of the day once, with the user's answer
        assertEquals(questionShown, questionOfTheDayShown(home));
        assertTrue(StudyGoalStreakTest.shown(home.getWindow().getDecorView(), R.id.status_icon).isSelected());
    }

    @Test
    public void theChecklistTicksTheAnswerStepAtItsCount() {
        HomeWidgetActivity home = app.startAtHome("demo@users.example", "demo1234");
        answerAQuestion(home);
        assertEquals("Answer Practice Questions", checklistNextUp(home));
        // nine answered before this one: the tenth reaches the step's count
        PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("completedQuestions", 9).commit();
        answerAQuestion(home);
        assertEquals("Create Custom Quiz", checklistNextUp(home));
        // a step without a count ticks once done: the possibility of passing reviewed on My Progress
        tabs(home).getTabAt(1).select();
        app.settle();
        HomeWidgetsTest.tap(home, "Possibility of passing");
        app.settle();
        // Confirming the dialog is what counts as having reviewed the possibility of passing.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_button_positive).performClick();
        app.settle();
        // The completed ids of the first "AddOn" checklist now contain 15.
        assertTrue(AssetHelper.loadChecklistsWithContext(home, "AddOn").get(0).getChecklistState().getCompletedChecklistItemIds().contains(15));
    }

    /**
     * Opens navigation item "11", submits question 112 unanswered, and returns home settled.
     */
    private void answerAQuestion(HomeWidgetActivity home) {
        FragmentFactory.setFragment(home, AssetHelper.loadNavigationItem(home.getContentResolver(), "11"));
        ProgressTest.answerQuestion(app.waitForScreen(ViewPagerActivity.class), 112, -1);
        app.pressBack();
        app.waitForScreen(HomeWidgetActivity.class);
        app.settle();
    }

    /**
     * Counts exact matches of the question text among the visible lines; a count of 1 means the
     * question is shown once.
     */
    private static long questionOfTheDayShown(Activity home) {
        return AppTestSupport.visibleText(home).stream().filter("Which finding is an early sign of heart failure?"::equals).count();
    }

    private static TabLayout tabs(Activity home) {
        return ProgressTest.find(home.getWindow().getDecorView(), TabLayout.class);
    }

    /**
     * Reads the first shown "Next up" label and its sibling title. Which widget it belongs to
     * depends on the selected tab.
     */
    private static String nextUp(Activity home) {
        View label = AppTestSupport.findShownText(home.getWindow().getDecorView(), "Next up");
        return ((TextView) ((View) label.getParent()).findViewById(R.id.next_up_title)).getText().toString();
    }

    /**
     * Tab 1 is selected because that is where the checklist's "Next up" is shown. Tab 0 is
     * restored before returning, so callers find home as it was.
     */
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
