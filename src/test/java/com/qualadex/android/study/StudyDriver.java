/*
 * Test helper that wraps the test's AppTestSupport and turns user steps into view lookups and
 * clicks on whatever screen app.current() returns. Page access goes through anyPage, which moves
 * the ViewPager2 and then finds the fragment by its key_index argument. side then picks the
 * visible child fragment, front or back, and most methods search only that side's views. After
 * each action the helper calls app.settle(), so the next lookup reads the updated screen. openHome
 * (or openStudyTab) must run first, since every other method works on the current screen.
 */
package com.qualadex.android.study;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.qualadex.android.AppTestSupport;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.R;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.StudyScreens;
import com.qualadex.android.activity.UpgradeActivity;
import com.qualadex.android.activity.ViewPagerActivity;
import com.qualadex.android.fragment.QuestionContainerFragment;
import com.qualadex.android.model.FlashcardAsset;

import java.util.List;

/**
 * Drives the study screens as a user does: home's Study tab, a category, the pager's question
 * pages, their answers, Submit and the verdict.
 */
class StudyDriver {

    /**
     * This is the same rule instance the owning test holds, so the test and the driver act on one
     * app.
     */
    final AppTestSupport app;

    StudyDriver(AppTestSupport app) {
        this.app = app;
    }

    /** Signs the demo user in, starts the app and leaves the upgrade offer for home's Study tab. */
    void openStudyTab() {
        openStudyTab("demo@users.example");
    }

    /** Signs the user in, starts the app and leaves the upgrade offer for home's Study tab. */
    void openStudyTab(String email) {
        // Chains sign-in and home with the tab tap below, so a test needs one call to reach Study.
        openStudyTab(openHome(email));
    }

    /** Taps home's Study tab. */
    void openStudyTab(HomeWidgetActivity home) {
        BottomNavigationView nav = home.findViewById(R.id.bottom_navigation);
        // Menu item 1 is the Study tab; it is selected by the item's id, as a tap on it would do.
        nav.setSelectedItemId(nav.getMenu().getItem(1).getItemId());
        app.settle();
    }

    /** A finger taps the rows with the given texts on the screens in front, then waits for the pager. */
    ViewPagerActivity openCategory(String... labels) {
        // Labels are tapped in order, each on the screen the previous one opened.
        for (String label : labels) {
            StudyScreens.tapRow(app, label);
        }
        return app.waitForScreen(ViewPagerActivity.class);
    }

    /** Shows the pager's page at the index, as a swipe does, and returns its question page. */
    QuestionContainerFragment page(int index) {
        // The cast throws ClassCastException if the page at index is a term or topic page; anyPage
        // serves those.
        return (QuestionContainerFragment) anyPage(index);
    }

    /** Shows the pager's page at the index and returns it (a question, a term, a topic). */
    Fragment anyPage(int index) {
        ViewPager2 pager = app.current().findViewById(R.id.view_pager);
        // Passing false skips the smooth scroll, so the page is in place after one settle.
        pager.setCurrentItem(index, false);
        app.settle();
        Fragment page = null;
        // ViewPager2 keeps neighbouring pages alive too, so the page is chosen by its key_index
        // argument and not by its place in the list; if several match, the last one wins.
        for (Fragment fragment : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && fragment.getArguments().containsKey("key_index")
                    && fragment.requireArguments().getInt("key_index") == index) {
                page = fragment;
            }
        }
        assertNotNull("page " + index, page);
        return page;
    }

    /** The question page the pager shows. */
    QuestionContainerFragment currentPage() {
        ViewPager2 pager = app.current().findViewById(R.id.view_pager);
        return page(pager.getCurrentItem());
    }

    /** The side the page shows: the front to answer, or the back with the verdict. */
    static View side(Fragment page) {
        // A page keeps its front and back as child fragments in R.id.container; the one that is
        // not hidden and has a view is the shown side, and the last such child wins.
        Fragment shown = null;
        for (Fragment child : page.getChildFragmentManager().getFragments()) {
            if (child.getId() == R.id.container && !child.isHidden() && child.getView() != null) {
                shown = child;
            }
        }
        assertNotNull("a side shows", shown);
        return shown.requireView();
    }

    /** Taps each answer with the given text (nearest clickable view holding it). */
    void tap(Fragment page, String... texts) {
        for (String text : texts) {
            click(side(page), text);
        }
    }

    /** Submit on the front; returns the text the page shows then (none once the pager is gone). */
    List<String> submit(QuestionContainerFragment page) {
        // lbl_flip is the Submit control; it is asserted enabled, so the answer must already be
        // complete.
        View submit = side(page).findViewById(R.id.lbl_flip);
        assertTrue("Submit is enabled", submit.isEnabled());
        submit.performClick();
        app.settle();
        // After the last answer the pager may finish and remove its fragments, so a page that is
        // no longer added yields an empty list instead of a lookup on it.
        return page.isAdded() ? text(side(page)) : new java.util.ArrayList<>();
    }

    /** The user's stored verdict of the flashcard in the category (null: not answered). */
    Boolean storedVerdict(int flashcardId, int categoryId) {
        // Reads the stored flashcard for this category; getCorrect gives its verdict, and a
        // flashcard that isn't found also yields null.
        FlashcardAsset flashcard = AssetHelper.loadFlashcard(app.current(), flashcardId, categoryId, true, false, false);
        return flashcard != null ? flashcard.getCorrect() : null;
    }

    /**
     * Finds the shown text, then climbs to the nearest clickable ancestor, as a finger on the text
     * would reach it; the assert prints the root's text when the label is missing.
     */
    void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no '" + text + "' in " + text(root), view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle();
    }

    /** The shown text view with the text, or null. */
    static View find(View view, String text) {
        return AppTestSupport.findShownText(view, text);
    }

    static List<String> text(View root) {
        return AppTestSupport.visibleText(root);
    }

    /** The views under root that react to a tap, in layout order. */
    static List<View> clickables(View root) {
        // Depth-first, parent before children, so the order follows the layout; a view counts only
        // if it has an on-click listener.
        List<View> views = new java.util.ArrayList<>();
        if (root.hasOnClickListeners()) {
            views.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(clickables(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    /** A finger taps the view at the point (in the view's pixels). */
    void tapAt(View view, float x, float y) {
        AppTestSupport.fingerTap(view, x, y);
        app.settle();
    }

    /** A finger taps the middle of the view through the window, which must hold it whole. */
    void tapOnScreen(View view) {
        AppTestSupport.fingerTapInWindow(view);
        app.settle();
    }

    /**
     * A finger taps the options menu of the first row on the screen in front; returns the menu
     * shown, whose shown entries each have their word.
     */
    PopupWindow openOptionsMenu() {
        // Taps the first options_menu view under the current screen, then takes Robolectric's
        // latest popup window as the menu.
        tapOnScreen(app.current().findViewById(R.id.options_menu));
        PopupWindow menu = org.robolectric.Shadows.shadowOf(app.app()).getLatestPopupWindow();
        assertTrue("the options menu", menu != null && menu.isShowing());
        // The entries are the children of the first child of items_holder; each one that is shown
        // must have non-empty text.
        ViewGroup entries = (ViewGroup) ((ViewGroup) menu.getContentView().findViewById(R.id.items_holder)).getChildAt(0);
        for (int i = 0; i < entries.getChildCount(); i++) {
            TextView entry = (TextView) entries.getChildAt(i);
            assertTrue("a blank entry", !entry.isShown() || entry.getText().length() > 0);
        }
        return menu;
    }

    /** What the question's script calls when the user taps in its text. */
    static com.qualadex.android.ui.ContentWebView.WebInterface bridge(Fragment page) {
        // Returns the object registered under the JavaScript name "Android" on the side's web
        // view, so a test can call it as the page's script would.
        android.webkit.WebView webView = webView(side(page));
        assertNotNull("the question's text view", webView);
        return (com.qualadex.android.ui.ContentWebView.WebInterface)
                org.robolectric.Shadows.shadowOf(webView).getJavascriptInterface("Android");
    }

    /**
     * Depth-first search for the first ContentWebView under the view, or null if there is none.
     */
    private static android.webkit.WebView webView(View view) {
        if (view instanceof com.qualadex.android.ui.ContentWebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text in the dialog in front (a cloze blank's choices, a prompt's buttons). */
    void chooseInDialog(String choice) {
        // The latest dialog Robolectric recorded is taken to be the one in front.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), choice);
    }

    /** Signs the demo user in (assistant off), starts the app and leaves the upgrade offer for home. */
    HomeWidgetActivity openHome() {
        return openHome("demo@users.example");
    }

    /** Signs the user in (assistant off), starts the app and leaves the upgrade offer for home. */
    HomeWidgetActivity openHome(String email) {
        app.signIn(email, "demo1234");
        // The user has the assistant off: its replies to wrong answers (one LLM call each, in
        // turn) would outlast the test.
        PreferenceManager.getDefaultSharedPreferences(app.app()).edit()
                .putBoolean("shared_prefs_assistant_settings", false).commit();
        // After launch the upgrade offer is in front; one Back dismisses it and leaves home.
        app.launch();
        app.waitForScreen(UpgradeActivity.class);
        app.pressBack();
        return app.waitForScreen(HomeWidgetActivity.class);
    }
}
