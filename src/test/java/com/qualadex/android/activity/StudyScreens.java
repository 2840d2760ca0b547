/*
 * Helpers shared by the study tests for getting from the app's start to a Study tab item and for
 * tapping what a screen shows by its text. Text lookups go through AppTestSupport against the
 * current activity's window. clickable climbs from the view showing the text to its nearest
 * clickable ancestor. tap clicks that view directly, while tapRow scrolls it into view and reaches
 * it with a simulated finger. content and request let a test find a topic's web view by the page
 * last loaded into it and hand that view's client a link request.
 */
package com.qualadex.android.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.qualadex.android.AppTestSupport;
import com.qualadex.android.R;
import com.qualadex.android.ui.ContentWebView;

import java.util.Collections;
import java.util.Map;

/**
 * The way to the Study tab's items from the app's start, and taps on what a screen shows.
 */
public final class StudyScreens {

    private StudyScreens() {
    }

    /** The demo user starts the app, leaves the upgrade offer and taps the Study tab's item. */
    public static Activity openStudyItem(AppTestSupport app, String item) {
        HomeWidgetActivity home = app.startAtHome("demo@users.example", "demo1234");
        BottomNavigationView nav = home.findViewById(R.id.bottom_navigation);
        // The tab is chosen by its position in the bottom navigation menu, so reordering the menu
        // changes which tab this opens.
        nav.setSelectedItemId(nav.getMenu().getItem(1).getItemId());
        app.settle();
        // tapRow rather than tap, so a disabled row fails the test instead of being clicked
        // anyway.
        tapRow(app, item);
        // Whatever activity is current after the tap is returned; callers wait for the screen type
        // they expect themselves.
        return app.current();
    }

    /** Taps the shown text (the clickable view holding it), then lets the app settle. */
    public static void tap(AppTestSupport app, String text) {
        clickable(app, text).performClick();
        app.settle();
    }

    /**
     * A finger taps the row that shows the text, scrolled whole into the window, which is enabled
     * (a disabled row takes no finger's tap); then the app settles.
     */
    public static View tapRow(AppTestSupport app, String text) {
        View row = clickable(app, text);
        // performClick fires even on a disabled view, so the enabled state is asserted to keep the
        // tap to what a real finger could do.
        assertTrue("'" + text + "' enabled", row.isEnabled());
        // The whole row is asked to be brought on screen at once so the finger tap lands inside
        // the window; settling first lets that scroll take effect.
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        app.settle();
        AppTestSupport.fingerTapInWindow(row);
        app.settle();
        return row;
    }

    static View clickable(AppTestSupport app, String text) {
        View view = AppTestSupport.findShownText(app.current().getWindow().getDecorView(), text);
        assertNotNull("'" + text + "' in " + AppTestSupport.visibleText(app.current()), view);
        // If no clickable ancestor exists, the climb stops at the topmost view, whose parent is
        // not a View, and that view is returned.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The web view whose loaded page holds the text. */
    public static ContentWebView content(View view, String text) {
        // Only data given through loadDataWithBaseURL, as recorded by Robolectric's shadow, is
        // matched; the search is depth-first and the first match wins, and null means none was
        // found.
        if (view instanceof ContentWebView) {
            ContentWebView webView = (ContentWebView) view;
            if (shadowOf(webView).getLastLoadDataWithBaseURL() != null
                    && shadowOf(webView).getLastLoadDataWithBaseURL().data.contains(text)) {
                return webView;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ContentWebView found = content(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on a link of the page. */
    public static WebResourceRequest request(String url) {
        // Describes a main-frame GET made with a user gesture, with no redirect and no headers,
        // the shape of a tapped link; only the URL varies.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
