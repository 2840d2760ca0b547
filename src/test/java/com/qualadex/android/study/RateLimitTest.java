/*
 * Robolectric test of the rate-limited plan's credit counter. It signs a limited user in and
 * checks home's rate-limit and activity widgets, then spends the day's five credits on five
 * question kinds. After that it checks the widgets' changed state and the credit-lock dialog that
 * leads to UpgradeActivity. Credits are read straight from RateLimitHelper after each batch of
 * answers, so the counts don't depend on what the UI shows. assertActivityCard selects home's
 * second tab every time it runs and leaves home on that tab.
 */
package com.qualadex.android.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import com.qualadex.android.AppTestSupport;
import com.qualadex.android.R;
import com.qualadex.android.RateLimitHelper;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.HomeWidgetsTest;
import com.qualadex.android.activity.UpgradeActivity;
import com.qualadex.android.activity.ViewActivity;
import com.qualadex.android.fragment.QuestionContainerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A user on the rate-limited plan spends a credit on each answer; with none left, the next
 * question is locked behind the credit-lock dialog, which offers the upgrade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class RateLimitTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * This field is initialised after the rule field, so it wraps the same AppTestSupport
     * instance.
     */
    private final StudyDriver study = new StudyDriver(app);

    @Test
    public void eachAnswerSpendsACreditAndTheNextQuestionLocksWhenNoneAreLeft() {
        // Home opens on its first dashboard, as for every user.
        HomeWidgetActivity home = study.openHome("limited@users.example");
        // Tab 0 is checked here, before assertActivityCard below switches home to tab 1.
        assertEquals(0, ((TabLayout) home.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        // its rate limit widget's calendar shows a picture
        ImageView calendar = home.findViewById(R.id.calendar);
        assertTrue(calendar.isShown() && calendar.getDrawable() != null);
        // My Progress: for today, the activity widget tells the credits left, and its green button
        // resumes study
        assertActivityCard(home, "5", "questions left today", "Keep going", R.color.mastery_green);
        // the user has no checklist: no empty "Next up" card
        assertFalse(AppTestSupport.visibleText(home).contains(home.getString(R.string.next_up)));
        // Keep going must open a ViewActivity whose navigation destination is exactly the asset
        // name below.
        HomeWidgetsTest.tap(home, "Keep going");
        assertEquals("internal_rete_limit_questions",
                HomeWidgetsTest.next(app, home, ViewActivity.class).getNavigationItemAsset().getNavigationDestination());
        // Back returns to home before the Study tab is opened.
        app.pressBack();
        study.openStudyTab(home);
        study.openCategory("Cardiology Flashcards");
        // The count is 5 before any answer; each Submit below takes one credit.
        assertEquals(5, RateLimitHelper.getCurrentCredits(app.app()));

        // Five answers, right or wrong, spend the day's five credits.
        answer(0, "Bradycardia");
        answer(1, "Crackles");
        answer(2, "Furosemide");
        // Three submitted answers: 5 - 3 = 2.
        assertEquals(2, RateLimitHelper.getCurrentCredits(app.app()));
        QuestionContainerFragment grid = study.page(3);
        // The first clickable view in the matrix grid is taken; which cell it is does not matter,
        // since only the credit is checked.
        StudyDriver.clickables(StudyDriver.side(grid).findViewById(R.id.matrix_grid_table)).get(0).performClick();
        study.submit(grid);
        QuestionContainerFragment hotspot = study.page(4);
        ImageView image = StudyDriver.side(hotspot).findViewById(R.id.hotspot_image);
        // The tap is at point (1, 1) in the image's own pixels; any tap that enables Submit
        // serves.
        study.tapAt(image, 1, 1);
        study.submit(hotspot);
        // Two more answers: 2 - 2 = 0.
        assertEquals(0, RateLimitHelper.getCurrentCredits(app.app()));
        // the banner offers the upgrade, in words
        app.settle();
        TextView upgrade = app.current().findViewById(R.id.rate_limit_button);
        assertTrue(upgrade.isShown());
        assertEquals("Upgrade", upgrade.getText().toString());
        // with none left, the activity widget's button turns orange and offers the upgrade
        app.pressBack();
        app.pressBack();
        assertEquals(home, app.waitForScreen(HomeWidgetActivity.class));
        assertActivityCard(home, "0", "questions left today", "Unlock unlimited", R.color.mastery_orange);
        study.openStudyTab(home);

        // Another set's first card is locked: the dialog offers the upgrade.
        study.openCategory("Medical Terms");
        List<String> text = AppTestSupport.visibleText(app.current());
        // (no add-on's catalog page holds the set, so the dialog says the app's own words)
        assertTrue(text.toString(), text.contains(app.app().getString(R.string.rate_limit_modal_title)));
        // The dialog's Upgrade choice must lead to UpgradeActivity.
        study.chooseInDialog("Upgrade");
        app.waitForScreen(UpgradeActivity.class);
    }

    /** My Progress's activity widget: its figure, its words and its button, untinted in its colour. */
    private void assertActivityCard(HomeWidgetActivity home, String count, String text, String button, int color) {
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Waits until the expected button text shows, so the figure and words are read only once
        // the widget is in that state.
        app.waitFor("the activity widget's " + button, () -> AppTestSupport.visibleText(home).contains(button));
        MaterialButton shown = (MaterialButton) AppTestSupport.findShownText(home.getWindow().getDecorView(), button);
        // The widget root is the button's grandparent; count and text are looked up under it, so
        // no other widget's views with the same ids are matched.
        View widget = (View) shown.getParent().getParent();
        assertEquals(count, ((TextView) widget.findViewById(R.id.count)).getText().toString());
        assertEquals(text, ((TextView) widget.findViewById(R.id.text)).getText().toString());
        // No tint list is set, so the colour checked is the background drawable's own solid
        // colour, compared with the resolved colour resource.
        assertNull(shown.getBackgroundTintList());
        assertEquals(ContextCompat.getColor(home, color),
                ((GradientDrawable) shown.getBackground().getCurrent()).getColor().getDefaultColor());
    }

    private void answer(int index, String choice) {
        // Used for the single-choice pages: one tap on the choice, then Submit, which spends one
        // credit.
        QuestionContainerFragment page = study.page(index);
        study.tap(page, choice);
        study.submit(page);
    }
}
