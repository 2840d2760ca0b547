/*
 * Starts the app at home through AppTestSupport, opens the Library from the bottom navigation and
 * walks it: the primary-tag tabs, the Media tab's carousel, View all's kind tabs, the sort dialog,
 * and a row that opens its asset. Each new screen is reached with waitForNextScreen, and
 * app.settle runs after clicks so later reads see bound, laid-out views. currentPage and clickRow
 * are public and fragment package-private, so they can be called from outside this class.
 */
package com.qualadex.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.qualadex.android.AppTestSupport;
import com.qualadex.android.R;
import com.qualadex.android.activity.AssetDescriptionActivity;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.ViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The library, from home's bottom navigation: a tab per primary tag, each listing its secondary
 * tags' content; "View all" lists a tag pair's content by kind, sorted through the filter dialog;
 * a row opens its asset. Drawn with native graphics, so that text takes the room it takes on a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void theLibraryListsTaggedContentAndSortsATagsList() {
        ViewActivity library = openLibrary(app);
        assertTrue(fragment(library) instanceof LibraryFragment);
        TabLayout tabs = library.findViewById(R.id.tab_layout);
        assertEquals(Arrays.asList("Fundamentals", "Media"), Arrays.asList(tabs.getTabAt(0).getText(), tabs.getTabAt(1).getText()));
        List<String> fundamentals = AppTestSupport.visibleText(library);
        assertTrue(fundamentals.toString(), fundamentals.containsAll(Arrays.asList("Cardiology", "1 item", "Fluid Balance")));
        // the search button's icon shows on its colour, and the button lies below the page's content
        ImageView search = library.findViewById(R.id.button_fab);
        // Reads the pixel at (12, 12) of the search icon's bitmap; it must differ from the primary
        // colour, or the icon would not stand out on its button.
        assertNotEquals(ContextCompat.getColor(library, R.color.primary), ((BitmapDrawable) search.getDrawable()).getBitmap().getPixel(12, 12));
        // Both rects are in screen coordinates, so the content's bottom can be compared directly
        // with the button's top.
        Rect content = AppTestSupport.onScreen(currentPage(library.findViewById(R.id.view_pager)).findViewById(R.id.recycler_view));
        Rect button = AppTestSupport.onScreen(search);
        assertTrue(content.bottom + " over " + button.top, content.bottom <= button.top);

        tabs.getTabAt(1).select();
        // Selecting a tab pages the ViewPager2; settling lets the new page bind before currentPage
        // reads it.
        app.settle();
        View media = currentPage(library.findViewById(R.id.view_pager));
        assertNotNull(AppTestSupport.findShownText(media, "2 items"));
        // its carousel's cards are a card wide (their titles don't wrap letter by letter)
        View card = (View) AppTestSupport.findShownText(media, "Heart Diagram").getParent();
        // A card narrower than widget_card_width fails with its width as the message.
        assertTrue(String.valueOf(card.getWidth()), card.getWidth() >= library.getResources().getDimensionPixelSize(R.dimen.widget_card_width));
        AppTestSupport.findShownText(media, library.getString(R.string.view_all)).performClick();

        // View all: the tag pair's content, a tab per kind
        ViewActivity list = (ViewActivity) app.waitForNextScreen(library, AppTestSupport.TIMEOUT_MS);
        assertTrue(fragment(list) instanceof LibraryListFragment);
        List<String> text = AppTestSupport.visibleText(list);
        assertTrue(text.toString(), text.containsAll(Arrays.asList("Media: Cardiology", "All (2)", "Video (1)", "Images (1)", "Audio (0)")));
        for (String tab : Arrays.asList("All (2)", "Video (1)")) {
            // Each of these tab labels must be shown whole, not clipped by its tab.
            assertTrue(tab, AppTestSupport.textShownWhole(AppTestSupport.findShownText(list.getWindow().getDecorView(), tab)));
        }
        View all = currentPage(list.findViewById(R.id.view_pager));
        RecyclerView rows = all.findViewById(R.id.recycler_view);
        // Before sorting, row 1 is ECG Lesson; after Z - A it is Heart Diagram, which shows the
        // sort took effect.
        assertEquals("ECG Lesson", title(rows, 1));

        // sorted Z - A through the filter dialog
        all.findViewById(R.id.btn_sort).performClick();
        app.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(((ImageView) dialog.findViewById(R.id.btn_close)).getDrawable());
        // The dialog's options live in its own window, so the search starts at the dialog's decor
        // view, not the activity's.
        clickRow(AppTestSupport.findShownText(dialog.getWindow().getDecorView(), "Z - A"));
        app.settle();
        assertEquals("Heart Diagram", title(rows, 1));

        // a row opens its asset
        clickRow(AppTestSupport.findShownText(rows, "Heart Diagram"));
        assertTrue(app.waitForNextScreen(list, AppTestSupport.TIMEOUT_MS) instanceof AssetDescriptionActivity);
    }

    /**
     * Signs in, starts the app and opens the Library item of home's bottom navigation.
     */
    private static ViewActivity openLibrary(AppTestSupport app) {
        HomeWidgetActivity home = app.startAtHome("demo@users.example", "demo1234");
        BottomNavigationView navigation = home.findViewById(R.id.bottom_navigation);
        Menu menu = navigation.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals compares with the title as a CharSequence, which need not be a String;
            // if several items matched, the last would be selected.
            if ("Library".contentEquals(menu.getItem(i).getTitle())) {
                navigation.setSelectedItemId(menu.getItem(i).getItemId());
            }
        }
        // Selecting Library starts a separate ViewActivity, returned once it is the next screen.
        return (ViewActivity) app.waitForNextScreen(home, AppTestSupport.TIMEOUT_MS);
    }

    static Object fragment(Activity activity) {
        return ((ViewActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static View currentPage(ViewPager2 pager) {
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child; the current
        // page must already be bound, which is why callers settle first.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        return pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
    }

    private static String title(RecyclerView rows, int position) {
        // findViewHolderForAdapterPosition returns null for a row that isn't laid out, so the row
        // at the position has to be on screen.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title)).getText().toString();
    }

    /** Clicks the row that holds the view. */
    public static void clickRow(View view) {
        // Text views inside rows carry no click listener; the first ancestor that has one is taken
        // as the row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
