/*
 * Checks where the launcher leads by recording every activity AppTestSupport has shown and
 * comparing their classes in start order. Without a signed-in user, the splash stays below the
 * account screen. With one, the app goes on to home, with an upgrade offer on top. The third test
 * launches the splash with a saved-state Bundle, as if its process had ended while loading. The
 * screens helper turns app.shown() into the class list used for these ordered comparisons.
 */
package com.qualadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.SplashActivity;
import com.qualadex.android.activity.UpgradeActivity;
import com.qualadex.android.activity.UserAccountActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: from the launcher, the splash opens the account screens when nobody is signed in,
 * else loads the session (the first content sync among it) and opens home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void withoutAUserTheLauncherOpensTheWelcomeScreen() {
        // launch returns the first activity, which must be the splash before anything it starts.
        assertTrue(app.launch() instanceof SplashActivity);

        UserAccountActivity account = app.waitForScreen(UserAccountActivity.class);
        List<String> text = AppTestSupport.visibleText(account);
        // All visible text is used as the failure message, so a missing label shows what was there
        // instead.
        assertTrue(text.toString(), text.containsAll(Arrays.asList(account.getString(R.string.sign_up), account.getString(R.string.log_in))));
        // the splash waits behind for the account screens' result
        assertEquals(Arrays.asList(SplashActivity.class, UserAccountActivity.class), screens());
    }

    @Test
    public void withASignedInUserTheLauncherOpensHomeWithItsFirstDashboard() {
        app.signIn("demo@users.example", "demo1234");
        app.launch();

        // A free user is offered the upgrade over home at the start; its close leaves it.
        UpgradeActivity offer = app.waitForScreen(UpgradeActivity.class);
        // The order shows that home was started before the offer, with the splash still first.
        assertEquals(Arrays.asList(SplashActivity.class, HomeWidgetActivity.class, UpgradeActivity.class), screens());
        // The close control is tapped through the window rather than with performClick. settle
        // then lets the offer finish before home is looked up.
        AppTestSupport.fingerTapInWindow(offer.findViewById(R.id.btn_close));
        app.settle();

        HomeWidgetActivity home = app.waitForScreen(HomeWidgetActivity.class);
        List<String> text = AppTestSupport.visibleText(home);
        // the first dashboard's widgets, from the content the splash synced
        assertTrue(text.toString(), text.containsAll(Arrays.asList("Resume", "Decks", "Go Premium", "Unlock every question")));
        // the bottom navigation holds the items of its navigation group that the free purchase order gives
        Menu menu = ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).getMenu();
        List<String> items = new ArrayList<>();
        // Titles are read in menu order, so the assertion checks both which items appear and their
        // order.
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i).getTitle().toString());
        }
        assertEquals(Arrays.asList("Home", "Study", "Library", "Bookmarks", "Profile"), items);
    }

    @Test
    public void aSplashRestoredAfterItsProcessEndedWhileLoadingLoadsAgainAndOpensHome() {
        app.signIn("demo@users.example", "demo1234");
        // the state a splash saves while it loads (its first step)
        Bundle loading = new Bundle();
        // Step 0 restores the splash at its loading step. It must still end at home with the offer
        // above it.
        loading.putInt("state_step", 0);
        app.launch(loading);

        app.waitForScreen(UpgradeActivity.class);
        assertEquals(Arrays.asList(SplashActivity.class, HomeWidgetActivity.class, UpgradeActivity.class), screens());
    }

    /**
     * Class list of every shown activity in start order, including those now behind, for comparing
     * with Arrays.asList.
     */
    private List<Class<?>> screens() {
        List<Class<?>> screens = new ArrayList<>();
        for (Activity activity : app.shown()) {
            screens.add(activity.getClass());
        }
        return screens;
    }
}
