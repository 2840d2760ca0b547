/*
 * Tests for the profile screens reached through home's bottom navigation, using openProfile. One
 * follows the name edit from the profile through the edit screen and its field, back to each
 * screen before it and on to the backend, checked by signing in again. The other follows the
 * notification settings (switch layout, the permission request, the reminder time through the time
 * picker, and the time read from a reopened screen and from StudyGoalHelper) and then the sync row
 * of the additional settings. Each step clicks, then waits for the next ViewActivity or settles
 * before it asserts.
 */
package com.qualadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.slider.Slider;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.ViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The profile from home's bottom navigation: the name edited (on the backend too) and shown; a
 * notification setting (the study reminder's time) kept; the progress synced from the additional
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void theNameIsChangedAndShown() {
        HomeWidgetActivity home = app.startAtHome("demo@users.example", "demo1234");
        openProfile(app, home);
        ViewActivity profile = app.waitForScreen(ViewActivity.class);
        assertEquals("Dana", ((TextView) profile.findViewById(R.id.name)).getText().toString());

        profile.findViewById(R.id.edit_profile).performClick();
        ViewActivity edit = app.waitForScreen(ViewActivity.class);
        // the photo's actions and each row are labelled, the exam date below the goal, not above the name
        List<String> shown = AppTestSupport.visibleText(edit);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Delete photo", "Update photo")));
        int first = shown.indexOf("First name");
        assertEquals(Arrays.asList("First name", "Dana", "Daily goal", "10 questions a day", "Exam date"), shown.subList(first, first + 5));
        assertNotNull(((ImageView) edit.findViewById(R.id.up_arrow)).getDrawable());
        // the study goal (the default 10) on its slider
        assertEquals("10 questions a day", ((TextView) edit.findViewById(R.id.value_daily_goal)).getText().toString());
        // A delta of 0 means the slider must hold exactly 10.
        assertEquals(10f, ((Slider) edit.findViewById(R.id.slider)).getValue(), 0f);
        edit.findViewById(R.id.title_name).performClick();
        ViewActivity nameEdit = app.waitForScreen(ViewActivity.class);
        EditText name = nameEdit.findViewById(R.id.text_input_edit_text);
        assertEquals("Dana", name.getText().toString());
        name.setText("Dana Lee");
        // The editor action DONE is what commits the typed name; Back then returns to the same
        // edit screen instance, as the next assertion checks.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        app.pressBack();
        app.waitForScreen(ViewActivity.class);
        assertEquals(edit, app.current());
        assertEquals("Dana Lee", ((TextView) edit.findViewById(R.id.value_name)).getText().toString());
        app.pressBack();
        app.waitForScreen(ViewActivity.class);
        assertEquals("Dana Lee", ((TextView) profile.findViewById(R.id.name)).getText().toString());

        // the backend has it: a new sign-in brings it back
        app.waitFor("the name on the backend", () -> "Dana Lee".equals(app.signIn("demo@users.example", "demo1234").getFirstName()));
    }

    @Test
    public void theStudyReminderTimeIsKeptAndProgressSyncs() {
        HomeWidgetActivity home = app.startAtHome("demo@users.example", "demo1234");
        openProfile(app, home);
        ViewActivity profile = app.waitForScreen(ViewActivity.class);
        profile.findViewById(R.id.profile_section_title_notifications).performClick();
        ViewActivity notifications = app.waitForScreen(ViewActivity.class);
        // Every screen here is a ViewActivity, so waitForScreen alone cannot tell that a new one
        // opened; the inequality checks that it did.
        assertNotEquals(profile, notifications);
        assertTrue(AppTestSupport.visibleText(notifications).containsAll(
                Arrays.asList("Reminder time", "Allow notifications", "General notifications", "Study goal reminders")));
        assertTrue(notifications.findViewById(R.id.switch_notification_study_reminder).isEnabled());
        // each switch stands beside its label
        int[][] rows = {{R.id.profile_section_notification_all, R.id.switch_notification_all},
                {R.id.profile_section_notification_qotd, R.id.switch_notification_qotd},
                {R.id.profile_section_notification_study_reminder, R.id.switch_notification_study_reminder}};
        // Each label and its switch must have vertical centres within 1 pixel of each other on
        // screen.
        for (int[] row : rows) {
            assertEquals(AppTestSupport.onScreen(notifications.findViewById(row[0])).centerY(),
                    AppTestSupport.onScreen(notifications.findViewById(row[1])).centerY(), 1);
        }
        // a finger's tap on a switch does what a tap on its label does: with notifications off,
        // the app asks for them
        shadowOf(notifications.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        AppTestSupport.fingerTapInWindow(notifications.findViewById(R.id.switch_notification_all));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(notifications).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked == null ? null : asked.intent.getAction());
        // Notifications are switched back on so that the taps that follow do not ask for
        // permission again.
        shadowOf(notifications.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);

        // a finger's tap on the reminder's time opens the time picker
        AppTestSupport.fingerTapInWindow(notifications.findViewById(R.id.value_time));
        app.settle();
        // The picker is found by its fragment tag, which the notifications screen must use when it
        // shows the picker.
        MaterialTimePicker picker = (MaterialTimePicker) ((FragmentActivity) notifications).getSupportFragmentManager()
                .findFragmentByTag("StudyGoalTimePicker");
        picker.setHour(7);
        picker.setMinute(45);
        // Only the OK button applies the hour and minute set above; the label then reads 7:45am.
        picker.requireView().findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick();
        app.settle();
        assertEquals("7:45am", ((TextView) notifications.findViewById(R.id.value_time)).getText().toString());

        // opened again, the screen shows the kept time
        app.pressBack();
        app.waitForScreen(ViewActivity.class);
        profile.findViewById(R.id.profile_section_title_notifications).performClick();
        ViewActivity again = app.waitForScreen(ViewActivity.class);
        // A new instance shows that the time comes from what was stored and not from the old
        // screen's views.
        assertNotEquals(notifications, again);
        assertEquals("7:45am", ((TextView) again.findViewById(R.id.value_time)).getText().toString());
        Calendar time = StudyGoalHelper.getNotificationTime(again);
        assertEquals(7, time.get(Calendar.HOUR_OF_DAY));

        // the additional settings' sync row uploads the progress
        app.pressBack();
        app.waitForScreen(ViewActivity.class);
        profile.findViewById(R.id.profile_section_title_additional_settings).performClick();
        ViewActivity settings = app.waitForScreen(ViewActivity.class);
        AppTestSupport.findShownText(settings.getWindow().getDecorView(), "Sync progress").performClick();
        // Tapping the sync row reports itself with this toast.
        assertEquals("Updating content…", ShadowToast.getTextOfLatestToast());
    }

    /** Selects Profile in home's bottom navigation. */
    static void openProfile(AppTestSupport app, HomeWidgetActivity home) {
        // Finds Profile by its title rather than by a menu id, selects it, and waits for the
        // screen after home. It throws AssertionError when no item is titled Profile. It is
        // static, so other tests can reach the profile the same way.
        BottomNavigationView navigation = home.findViewById(R.id.bottom_navigation);
        Menu menu = navigation.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if ("Profile".contentEquals(menu.getItem(i).getTitle())) {
                navigation.setSelectedItemId(menu.getItem(i).getItemId());
                app.waitForNextScreen(home, AppTestSupport.TIMEOUT_MS);
                return;
            }
        }
        throw new AssertionError("No Profile item");
    }
}
