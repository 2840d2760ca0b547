/*
 * Drives the running app through AppTestSupport, starting both tests at home with the same
 * signed-in user. The first test shows ShareFreeTrialDialog, submits an invitee email, and then
 * calls the backend's invites endpoint directly to confirm one invite was stored. The second reads
 * the dynamic shortcuts home published and starts the first one's intent the way a launcher would.
 * It then checks which screens came up, in order.
 */
package com.qualadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.SearchActivity;
import com.qualadex.android.activity.SplashActivity;
import com.qualadex.android.dialog.ShareFreeTrialDialog;
import com.qualadex.android.model.UserAsset;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Refer and share: the free-trial invitation that home offers sends an invite; app shortcuts: the
 * ones the synced "shortcuts" navigation group makes open their screen through the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAndShortcutsTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void anInviteIsSent() throws Exception {
        HomeWidgetActivity home = app.startAtHome("demo@users.example", "demo1234");
        // Home offers it to paying users in the share-free-trial A/B test (the stand-in enrolls
        // nobody), so it is shown here as home shows it.
        ShareFreeTrialDialog.display(home.getSupportFragmentManager());
        // The dialog is fetched only after settle, because a dialog fragment's show is committed
        // later rather than at once.
        app.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email)).setText("friend@users.example");
        // After the click, waitFor blocks until the dialog is no longer showing, and only then is
        // the toast text compared.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitFor("the invitation sent", () -> !dialog.isShowing());
        assertEquals(home.getString(R.string.share_free_trial_invitation_send), ShadowToast.getTextOfLatestToast());

        // The active user's email and authentication token go into the X-User-Email and
        // X-User-Token headers to authorize the direct request.
        UserAsset user = AssetHelper.loadUser(home, UserHelper.getActiveUser(home));
        HttpURLConnection connection = (HttpURLConnection) new URL(app.backend().url() + "/api/v3/invites").openConnection();
        connection.setRequestProperty("X-User-Email", user.getEmail());
        connection.setRequestProperty("X-User-Token", user.getAuthenticationToken());
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // The response is an object with an invites array. Exactly one entry is expected, so
            // an invite stored twice would fail the count.
            JsonArray invites = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("invites");
            assertEquals(1, invites.size());
            assertEquals("friend@users.example", invites.get(0).getAsJsonObject().get("invitee_email").getAsString());
        }
    }

    @Test
    public void aShortcutOpensItsScreen() {
        HomeWidgetActivity home = app.startAtHome("demo@users.example", "demo1234");
        List<ShortcutInfo> shortcuts = home.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        // Exactly one dynamic shortcut is expected, and its short label must read Search.
        assertEquals(1, shortcuts.size());
        assertEquals("Search", shortcuts.get(0).getShortLabel().toString());

        // the launcher starts the shortcut's intent in a new task
        Intent intent = new Intent(shortcuts.get(0).getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The number of screens already shown is recorded first, so only the activities opened by
        // the shortcut are compared.
        int before = app.shown().size();
        home.startActivity(intent);
        app.waitForScreen(SearchActivity.class);
        List<Class<?>> screens = new java.util.ArrayList<>();
        app.shown().subList(before, app.shown().size()).forEach(a -> screens.add(a.getClass()));
        // The first new screen must be SplashActivity, and HomeWidgetActivity must be among the
        // new screens. The class list is used as the failure message.
        assertEquals(SplashActivity.class, screens.get(0));
        assertTrue(screens.toString(), screens.contains(HomeWidgetActivity.class));
    }
}
