package com.qualadex.android.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import com.qualadex.android.AppTestSupport;
import com.qualadex.android.R;
import com.qualadex.android.RateLimitHelper;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.UpgradeActivity;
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

    private final StudyDriver study = new StudyDriver(app);

    @Test
    public void eachAnswerSpendsACreditAndTheNextQuestionLocksWhenNoneAreLeft() {
        // Home opens on its first dashboard, as for every user.
        HomeWidgetActivity home = study.openHome("limited@users.example");
        assertEquals(0, ((TabLayout) home.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        // its rate limit widget's calendar shows a picture
        ImageView calendar = home.findViewById(R.id.calendar);
        assertTrue(calendar.isShown() && calendar.getDrawable() != null);
        study.openStudyTab(home);
        study.openCategory("Cardiology Flashcards");
        assertEquals(5, RateLimitHelper.getCurrentCredits(app.app()));

        // Five answers, right or wrong, spend the day's five credits.
        answer(0, "Bradycardia");
        answer(1, "Crackles");
        answer(2, "Furosemide");
        assertEquals(2, RateLimitHelper.getCurrentCredits(app.app()));
        QuestionContainerFragment grid = study.page(3);
        StudyDriver.clickables(StudyDriver.side(grid).findViewById(R.id.matrix_grid_table)).get(0).performClick();
        study.submit(grid);
        QuestionContainerFragment hotspot = study.page(4);
        ImageView image = StudyDriver.side(hotspot).findViewById(R.id.hotspot_image);
        study.tapAt(image, 1, 1);
        study.submit(hotspot);
        assertEquals(0, RateLimitHelper.getCurrentCredits(app.app()));
        // the banner offers the upgrade, in words
        app.settle();
        TextView upgrade = app.current().findViewById(R.id.rate_limit_button);
        assertTrue(upgrade.isShown());
        assertEquals("Upgrade", upgrade.getText().toString());

        // Another set's first card is locked: the dialog offers the upgrade.
        app.pressBack();
        study.openCategory("Medical Terms");
        List<String> text = AppTestSupport.visibleText(app.current());
        // (no add-on's catalog page holds the set, so the dialog says the app's own words)
        assertTrue(text.toString(), text.contains(app.app().getString(R.string.rate_limit_modal_title)));
        study.chooseInDialog("Upgrade");
        app.waitForScreen(UpgradeActivity.class);
    }

    private void answer(int index, String choice) {
        QuestionContainerFragment page = study.page(index);
        study.tap(page, choice);
        study.submit(page);
    }
}
