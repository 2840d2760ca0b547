/*
 * Tests for the three background paths, each scheduled by something the user does and then run
 * directly through runJob. runJob takes the pending JobInfo from the JobScheduler, builds that
 * job's service and hands it JobParameters made by reflection, the way the scheduler would.
 * startAtHome and answerRespiratoryQuestion build the state first: signed in at home with one
 * answer saved. flashcardStatesOnTheBackend reads the backend over HTTP. text flattens the
 * widget's rendered views into their shown strings. A job must already be pending when runJob is
 * called, because runJob asserts it and then cancels it.
 */
package com.qualadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.UpgradeActivity;
import com.qualadex.android.activity.ViewActivity;
import com.qualadex.android.activity.ViewPagerActivity;
import com.qualadex.android.appwidget.AppWidgetResumeProvider;
import com.qualadex.android.model.UserAsset;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What runs while the app is away: the home-screen Resume widget (rendered by its job, its click
 * back into the app through the splash), the user sync scheduled when the app goes to the
 * background, and the assistant's scheduled message with its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * Ids under which the app schedules these jobs; runJob fails its assertion if nothing is
     * pending under the id it is given.
     */
    private static final int WIDGET_JOB = 3000;
    private static final int SYNC_ALL_JOB = 1001;
    private static final int ASSISTANT_JOB = 4000;

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void afterStudyingTheResumeWidgetShowsTheLastCategoryAndItsClickOpensIt() throws Exception {
        startAtHome();
        // the user places the widget: it shows the category studied last (the seeded history's)
        AppWidgetManager manager = AppWidgetManager.getInstance(app.app());
        int widgetId = shadowOf(manager).createWidget(AppWidgetResumeProvider.class, R.layout.appwidget_resume);
        // runJob asserts that the widget job is pending, so starting the app or placing the widget
        // must already have scheduled it.
        runJob(WIDGET_JOB);
        // text walks the views depth first and keeps non-empty strings, so the list reads title,
        // then category, then progress count.
        assertEquals("[Resume, Cardiology, 4/5]", text(shadowOf(manager).getViewFor(widgetId)).toString());

        answerRespiratoryQuestion();
        // runJob cancelled the earlier widget job, so the job found next must be a fresh one
        // scheduled by going to the background.
        app.pressHome();

        // going to the background asked for the widget's update
        runJob(WIDGET_JOB);
        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals("[Resume, Respiratory, 1/4]", text(widget).toString());

        // its click starts the app anew, through the splash, on the category's list
        widget.findViewById(R.id.appwidget_resume).performClick();
        ViewActivity list = app.waitForScreen(ViewActivity.class);
        assertEquals("flashcard_categories", list.getNavigationItemAsset().getNavigationDestination());
        assertTrue(AppTestSupport.visibleText(list).toString(), AppTestSupport.visibleText(list).contains("Respiratory"));
        // shown() keeps screens in the order they opened, and the list is last, so the splash
        // being third from the end leaves exactly one screen between them.
        assertEquals("SplashActivity", app.shown().get(app.shown().size() - 3).getClass().getSimpleName());
    }

    @Test
    public void goingToTheBackgroundSchedulesTheSyncWhichSendsTheStates() throws Exception {
        UserAsset user = startAtHome();
        answerRespiratoryQuestion();
        // The check runs before the app goes to the background, so it shows that answering alone
        // does not send card 116 and the sync job is what sends it.
        assertTrue(flashcardStatesOnTheBackend(user).toString().indexOf("\"flashcard_id\":116") < 0);

        app.pressHome();
        runJob(SYNC_ALL_JOB);

        String states = flashcardStatesOnTheBackend(user).toString();
        assertTrue(states, states.contains("\"flashcard_id\":116"));
    }

    @Test
    public void theAssistantsScheduledMessageIsNotifiedAndItsTapOpensItAtHome() throws Exception {
        startAtHome();
        // leaving home schedules the job of the assistant's scheduled messages ("Time to study",
        // due a day after the user was last on home, at 18:00)
        app.pressHome();
        long now = System.currentTimeMillis();
        // commit() writes synchronously, so the job started next reads these values: base 48 hours
        // back and done 25 hours back, both more than a day ago.
        PreferenceManager.getDefaultSharedPreferences(app.app()).edit()
                .putLong("shared_prefs_assistant_worker_base", now - TimeUnit.HOURS.toMillis(48))
                .putLong("shared_prefs_assistant_worker_done", now - TimeUnit.HOURS.toMillis(25))
                .commit();
        runJob(ASSISTANT_JOB);

        List<Notification> notifications = shadowOf(app.app().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Time to study", shadowOf(notifications.get(0)).getContentTitle().toString());
        // its tap goes through the splash to home, whose backdrop opens on the message
        HomeWidgetActivity before = (HomeWidgetActivity) app.current();
        notifications.get(0).contentIntent.send();
        app.waitFor("home again", () -> app.current() instanceof HomeWidgetActivity && app.current() != before);
        HomeWidgetActivity home = app.waitForScreen(HomeWidgetActivity.class);
        // Second from the end means the splash opened directly before the new home.
        assertEquals("SplashActivity", app.shown().get(app.shown().size() - 2).getClass().getSimpleName());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(home.findViewById(R.id.bottom_sheet)).getState());
    }

    /**
     * Signs in, launches, and dismisses the upgrade screen that comes before home with Back. It
     * returns the user so that backend calls can send the user's email and token.
     */
    private UserAsset startAtHome() {
        UserAsset user = app.signIn("demo@users.example", "demo1234");
        app.launch();
        app.waitForScreen(UpgradeActivity.class);
        app.pressBack();
        app.waitForScreen(HomeWidgetActivity.class);
        return user;
    }

    /** Opens the Respiratory questions (as a deck does) and answers the first one right. */
    private void answerRespiratoryQuestion() {
        ViewPagerActivity pager = app.openQuestions(app.current(), 12, "Respiratory");
        app.answerAndFlip(pager, "Sitting upright, leaning forward");
        // The wait holds until the saved resume points at category 12, the id passed to
        // openQuestions, so a later job reads the new answer and not the seeded one.
        app.waitFor("the answer saved", () -> AssetHelper.loadCategoryResume(app.app()).getId() == 12);
        app.settle();
    }

    /** Runs a scheduled job as the scheduler would: its service takes it and finishes it. */
    private void runJob(int jobId) throws Exception {
        JobScheduler scheduler = app.app().getSystemService(JobScheduler.class);
        // The job is read and then cancelled, so it runs only this once, and any later pending job
        // under the same id is a new schedule.
        JobInfo job = scheduler.getPendingJob(jobId);
        assertNotNull("job " + jobId + " is scheduled", job);
        scheduler.cancel(jobId);
        // The service class comes from the job's own component name, so each id runs whichever
        // service the app scheduled for it.
        JobService service = (JobService) Robolectric.buildService(
                Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
        Constructor<?> constructor = null;
        // Keeps the last constructor with more than three parameters in reflection order; if none
        // has more, constructor stays null and setAccessible throws.
        for (Constructor<?> candidate : JobParameters.class.getDeclaredConstructors()) {
            if (candidate.getParameterCount() > 3) {
                constructor = candidate;
            }
        }
        constructor.setAccessible(true);
        Object[] arguments = new Object[constructor.getParameterCount()];
        Class<?>[] types = constructor.getParameterTypes();
        boolean idSet = false;
        // Arguments are filled by type: the first int is the job id and any later int is 0,
        // booleans are false, the PersistableBundle is the job's extras, a Bundle is empty, and
        // any other type stays null.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                arguments[i] = idSet ? 0 : jobId;
                idSet = true;
            } else if (types[i] == boolean.class) {
                arguments[i] = false;
            } else if (types[i] == PersistableBundle.class) {
                arguments[i] = job.getExtras();
            } else if (types[i] == Bundle.class) {
                arguments[i] = new Bundle();
            }
        }
        JobParameters parameters = (JobParameters) constructor.newInstance(arguments);
        // True from onStartJob means the work goes on after return, so the test waits until the
        // service reports jobFinished; false means it has already finished.
        if (service.onStartJob(parameters)) {
            app.waitFor("job " + jobId + " finished", () -> shadowOf(service).getIsJobFinished());
        }
        app.settle();
    }

    private JsonArray flashcardStatesOnTheBackend(UserAsset user) throws Exception {
        // The user's email and token headers authorize the call; with limit=100, card 116 only has
        // to be among the first hundred states.
        HttpURLConnection connection = (HttpURLConnection) new URL(app.backend().url() + "/api/v3/flashcard_states?limit=100").openConnection();
        connection.setRequestProperty("X-User-Email", user.getEmail());
        connection.setRequestProperty("X-User-Token", user.getAuthenticationToken());
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            JsonElement body = JsonParser.parseReader(reader);
            return body.getAsJsonObject().getAsJsonArray("flashcard_states");
        }
    }

    /**
     * Returns an empty list for a view that is not VISIBLE, so nothing in a hidden subtree is
     * read. Empty TextViews are skipped, and children are added in layout order.
     */
    private static List<String> text(View view) {
        List<String> text = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return text;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.addAll(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text;
    }
}
