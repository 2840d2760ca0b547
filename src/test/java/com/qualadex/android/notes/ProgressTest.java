/*
 * Checks that the My Progress tab's performance figures change after an answer. The test reads the
 * seeded figures, then opens navigation item "11" and submits a hotspot question with no tap. It
 * returns home and reads the figures again. The static helpers answerQuestion, figure and find are
 * reused by the other tests in this package.
 */
package com.qualadex.android.notes;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.qualadex.android.AppTestSupport;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.ViewPagerActivity;
import com.qualadex.android.fragment.QuestionContainerFragment;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The My Progress dashboard's performance figures follow the answers given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ProgressTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void thePerformanceFiguresCountAnAnswerGiven() {
        HomeWidgetActivity home = app.startAtHome("demo@users.example", "demo1234");
        TabLayout tabs = find(home.getWindow().getDecorView(), TabLayout.class);
        // Tab 1 is My Progress, and it must be selected and settled before its cards can be read.
        tabs.getTabAt(1).select();
        app.settle();
        // the seeded history: six answers, four of them correct
        assertEquals("6", figure(home, "Questions answered"));
        // 4 correct out of 6 gives 66.7%, shown as 67%.
        assertEquals("67%", figure(home, "Percent correct"));

        FragmentFactory.setFragment(home, AssetHelper.loadNavigationItem(home.getContentResolver(), "11"));
        // the hotspot question 112 of the set, not answered before, submitted without a tap: wrong
        answerQuestion(app.waitForScreen(ViewPagerActivity.class), 112, -1);
        app.pressBack();
        app.waitForScreen(HomeWidgetActivity.class);
        tabs.getTabAt(1).select();
        app.settle();
        assertEquals("7", figure(home, "Questions answered"));
        // The unanswered submission counts as wrong: 4 correct out of 7 gives 57.1%, shown as 57%.
        assertEquals("57%", figure(home, "Percent correct"));
    }

    /**
     * Answers a question of the set on the page in front, with the answer at the given index
     * (none when negative), as the page's front submits it, then tags it on its back.
     */
    static void answerQuestion(Activity pager, int flashcardId, int answerIndex) {
        // Picks the resumed QuestionContainerFragment, which is the page in front. If several
        // match, the last one in the manager's list is used.
        QuestionContainerFragment page = null;
        for (Fragment fragment : ((FragmentActivity) pager).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuestionContainerFragment && fragment.isResumed()) {
                page = (QuestionContainerFragment) fragment;
            }
        }
        // A fresh copy of the flashcard is loaded. The answer is marked on this copy, not read
        // from the page's views.
        FlashcardAsset question = AssetHelper.loadFlashcard(pager, null, flashcardId, 10, false, true);
        // With a negative index, nothing is selected and the question is submitted unanswered.
        if (answerIndex >= 0) {
            question.getAnswers().get(answerIndex).setSelected(true);
        }
        page.submitAnswer(question);
        // on its back, the user tags it as known
        page.tagFlashcard(FlashcardStatus.getInstance(pager).green);
    }

    /**
     * Finds the shown label with the card's title, then reads the value view among that label's
     * siblings.
     */
    static String figure(Activity activity, String title) {
        View label = AppTestSupport.findShownText(activity.getWindow().getDecorView(), title);
        return ((TextView) ((View) label.getParent()).findViewById(R.id.card_value)).getText().toString();
    }

    /**
     * Searches the view itself first and then its children, depth first, returning the first view
     * of the type or null.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
