package com.qualadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.UpgradeActivity;
import com.qualadex.android.activity.ViewActivity;
import com.qualadex.android.activity.ViewPagerActivity;
import com.qualadex.android.appwidget.AppWidgetResumeProvider;
import com.qualadex.android.model.NavigationItemAsset;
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

/**
 * What runs while the app is away: the home-screen Resume widget (rendered by its job, its click
 * back into the app through the splash) and the user sync scheduled when the app goes to the
 * background.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private static final int WIDGET_JOB = 3000;
    private static final int SYNC_ALL_JOB = 1001;

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void afterStudyingTheResumeWidgetShowsTheLastCategoryAndItsClickOpensIt() throws Exception {
        startAtHome();
        // the user places the widget: it shows the category studied last (the seeded history's)
        AppWidgetManager manager = AppWidgetManager.getInstance(app.app());
        int widgetId = shadowOf(manager).createWidget(AppWidgetResumeProvider.class, R.layout.appwidget_resume);
        runJob(WIDGET_JOB);
        assertEquals("[Resume, Cardiology, 4/5]", text(shadowOf(manager).getViewFor(widgetId)).toString());

        answerRespiratoryQuestion();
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
        assertEquals("SplashActivity", app.shown().get(app.shown().size() - 3).getClass().getSimpleName());
    }

    @Test
    public void goingToTheBackgroundSchedulesTheSyncWhichSendsTheStates() throws Exception {
        UserAsset user = startAtHome();
        answerRespiratoryQuestion();
        assertTrue(flashcardStatesOnTheBackend(user).toString().indexOf("\"flashcard_id\":116") < 0);

        app.pressHome();
        runJob(SYNC_ALL_JOB);

        String states = flashcardStatesOnTheBackend(user).toString();
        assertTrue(states, states.contains("\"flashcard_id\":116"));
    }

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
        NavigationItemAsset item = new NavigationItemAsset();
        item.setNavigationDestination("flashcards");
        item.setResourceId(12);
        item.setName("Respiratory");
        FragmentFactory.setFragment(app.current(), item);
        ViewPagerActivity pager = app.waitForScreen(ViewPagerActivity.class);

        View answer = find(pager.getWindow().getDecorView(), "Sitting upright, leaning forward");
        assertNotNull(AppTestSupport.visibleText(pager).toString(), answer);
        while (!answer.isClickable()) {
            answer = (View) answer.getParent();
        }
        answer.performClick();
        View page = answer;
        while (page.findViewById(R.id.lbl_flip) == null) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.lbl_flip).performClick();
        app.waitFor("the answer saved", () -> AssetHelper.loadCategoryResume(app.app()).getId() == 12);
        app.settle();
    }

    /** Runs a scheduled job as the scheduler would: its service takes it and finishes it. */
    private void runJob(int jobId) throws Exception {
        JobScheduler scheduler = app.app().getSystemService(JobScheduler.class);
        JobInfo job = scheduler.getPendingJob(jobId);
        assertNotNull("job " + jobId + " is scheduled", job);
        scheduler.cancel(jobId);
        JobService service = (JobService) Robolectric.buildService(
                Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
        Constructor<?> constructor = null;
        for (Constructor<?> candidate : JobParameters.class.getDeclaredConstructors()) {
            if (candidate.getParameterCount() > 3) {
                constructor = candidate;
            }
        }
        constructor.setAccessible(true);
        Object[] arguments = new Object[constructor.getParameterCount()];
        Class<?>[] types = constructor.getParameterTypes();
        boolean idSet = false;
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
        if (service.onStartJob(parameters)) {
            app.waitFor("job " + jobId + " finished", () -> shadowOf(service).getIsJobFinished());
        }
        app.settle();
    }

    private JsonArray flashcardStatesOnTheBackend(UserAsset user) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(app.backend().url() + "/api/v3/flashcard_states?limit=100").openConnection();
        connection.setRequestProperty("X-User-Email", user.getEmail());
        connection.setRequestProperty("X-User-Token", user.getAuthenticationToken());
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            JsonElement body = JsonParser.parseReader(reader);
            return body.getAsJsonObject().getAsJsonArray("flashcard_states");
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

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
