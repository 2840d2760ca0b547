/*
 * Checks the daily study goal, today's count towards it, the streak, and the daily reminder, all
 * on home. The test opens the goal choices from both widgets and sets the goal to 25. It then
 * answers one question from today's card, fires the scheduled reminder by hand, and signs out and
 * in. shown() finds only visible views, so a view that exists but is hidden is never read.
 */
package com.qualadex.android.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.qualadex.android.AppTestSupport;
import com.qualadex.android.R;
import com.qualadex.android.UserUtils;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.activity.ViewPagerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The study goal chosen on the activity widget, today's progress towards it and the daily streak
 * on the streak and goal widget, the daily reminder; the goal survives signing out and in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class StudyGoalStreakTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aGoalChosenCountsTodaysAnswersAndStaysWithTheUser() {
        HomeWidgetActivity home = app.startAtHome("demo@users.example", "demo1234");
        // The initial figures are an unset goal of 10 and no answers.
        assertEquals("0/10", text(home, R.id.daily_goal_text));
        assertEquals("0 days", text(home, R.id.streak_text));
        // whole: its card's height is its own, not the goal card's less the margins
        assertEquals(shown(home.getWindow().getDecorView(), R.id.daily_goal_text).getHeight(),
                shown(home.getWindow().getDecorView(), R.id.streak_text).getHeight());
        // the streak widget's daily goal card offers the goal choices
        shown(home.getWindow().getDecorView(), R.id.card_daily_goal).performClick();
        app.settle();
        Dialog choices = ShadowDialog.getLatestDialog();
        assertEquals(2, ((ViewGroup) choices.findViewById(R.id.study_goal_options_holder)).getChildCount());
        // This dialog is only counted and then closed; the goal is changed through the My Progress
        // dialog below.
        choices.dismiss();
        app.settle();

        // My Progress: the activity widget's Edit opens the goal options
        tabs(home).getTabAt(1).select();
        app.settle();
        assertEquals("Goal: 10 questions", text(home, R.id.detail_title));
        AppTestSupport.findShownText(home.getWindow().getDecorView(), "Edit").performClick();
        app.settle();
        Dialog goals = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.visibleText(goals.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Your daily goal", "How many questions do you want to answer each day?", "Set a custom goal")));
        assertNotNull(((ImageView) goals.findViewById(R.id.btn_close)).getDrawable());
        ViewGroup options = goals.findViewById(R.id.study_goal_options_holder);
        // The second option sets the goal to 25, as the following asserts show.
        options.getChildAt(1).performClick();
        goals.findViewById(R.id.save).performClick();
        app.settle();
        // Home now reads 0/25: the goal changes the denominator and today's count stays at 0.
        assertEquals("0/25", text(home, R.id.daily_goal_text));
        tabs(home).getTabAt(1).select();
        app.settle();
        assertEquals("Goal: 25 questions", text(home, R.id.detail_title));

        // today's card takes a tap: it starts the day's questions
        View today = shown(home.getWindow().getDecorView(), R.id.progress_card);
        // The card must be enabled for the tap to start the questions.
        assertTrue(today.isEnabled());
        today.performClick();
        // One unanswered submission counts towards both the day's total and the streak.
        ProgressTest.answerQuestion(app.waitForScreen(ViewPagerActivity.class), 112, -1);
        app.pressBack();
        app.waitForScreen(HomeWidgetActivity.class);
        // The goal and streak widgets are on tab 0.
        tabs(home).getTabAt(0).select();
        app.settle();
        assertEquals("1/25", text(home, R.id.daily_goal_text));
        assertEquals("1 day", text(home, R.id.streak_text));

        // the daily reminder is placed; when it goes off it tells today's progress
        AlarmManager alarms = (AlarmManager) app.app().getSystemService(Context.ALARM_SERVICE);
        // A reminder must already be scheduled by this point.
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(reminder);
        // The alarm's saved intent is broadcast directly, which stands in for the alarm going off.
        app.app().sendBroadcast(shadowOf(reminder.operation).getSavedIntent());
        app.settle();
        Notification notification = shadowOf((NotificationManager) app.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The reminder text uses today's count of 1 and the goal of 25.
        assertEquals("You have answered 1 of your 25 questions today.", shadowOf(notification).getContentText().toString());

        UserUtils.logout(home);
        app.waitForScreen(UserAccountActivity.class);
        app.shown().forEach(Activity::finish);
        app.waitFor("the app to close", () -> app.current() == null);
        // the goal comes back with the user; the answer counts by day stay on the device they were made on
        home = app.startAtHome("demo@users.example", "demo1234");
        // After signing in again the goal is 25 but today's count is back to 0, so the count was
        // not restored with the goal.
        assertEquals("0/25", text(home, R.id.daily_goal_text));
    }

    private static TabLayout tabs(Activity activity) {
        return ProgressTest.find(activity.getWindow().getDecorView(), TabLayout.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) shown(activity.getWindow().getDecorView(), id)).getText().toString();
    }

    /** The shown view of the id in the tree, or null. */
    static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
