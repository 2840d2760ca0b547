/*
 * Tests for the questionnaire screens. The first signs up a new account, goes through the
 * onboarding questionnaire (Begin, an answer, Back to the question before, then the rest through
 * answerOnboardingQuestionnaire), and checks on the backend through openQuestionnaires that the
 * open onboarding count drops from 1 to 0. The second goes from home's Add-ons tab to a catalog
 * page, answers that page's questionnaire with answerAndSubmit, and follows the added add-on back
 * to home. answerAndSubmit gives the first answer and a date, and the onboarding helper wraps it
 * with Begin and the summary's closing tap.
 */
package com.qualadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.HomeWidgetsTest;
import com.qualadex.android.activity.QuestionnaireCatalogActivity;
import com.qualadex.android.activity.QuestionnaireOnboardingActivity;
import com.qualadex.android.activity.UpgradeActivity;
import com.qualadex.android.activity.ViewActivity;
import com.qualadex.android.model.UserAsset;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The onboarding questionnaire the splash runs for a new account: welcome, the questions (Back
 * goes to the one before), the summary; its answers go to the backend, and home opens. A catalog
 * page's questionnaire adds the page's add-on when the answers qualify for it.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aNewAccountAnswersTheOnboardingQuestionnaireAndReachesHome() throws Exception {
        UserAsset user = app.signUp("Sam", "sam@users.example", "secret123");
        app.launch();
        QuestionnaireOnboardingActivity questionnaire = app.waitForScreen(QuestionnaireOnboardingActivity.class);
        // The new account has one open onboarding questionnaire before any answer is given.
        assertEquals(1, openQuestionnaires(user));

        questionnaire.findViewById(R.id.begin_button).performClick();
        app.settle();
        ((ViewGroup) questionnaire.findViewById(R.id.answers)).getChildAt(1).performClick();
        app.settle();
        assertTrue(AppTestSupport.visibleText(questionnaire).contains("When is your exam date?"));
        // Back returns to the question before
        app.pressBack();
        app.settle();
        assertTrue(AppTestSupport.visibleText(questionnaire).contains("Which best describes you?"));

        answerOnboardingQuestionnaire(app, questionnaire);
        // After the questionnaire the upgrade screen comes first, and Back dismisses it to reach
        // home.
        app.waitForScreen(UpgradeActivity.class);
        app.pressBack();
        app.waitForScreen(HomeWidgetActivity.class);
        // finished on the backend: it is no longer offered
        assertEquals(0, openQuestionnaires(user));
    }

    @Test
    public void aCatalogPagesQuestionnaireAddsTheAddOn() {
        HomeWidgetActivity home = app.startAtHome("demo@users.example", "demo1234");
        // Home, its Add-ons tab, the Case Studies page
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // The tab is picked by index 2, and its title is checked next, so a change in tab order
        // fails here.
        tabs.getTabAt(2).select();
        app.settle();
        assertEquals("Add-ons", String.valueOf(tabs.getTabAt(2).getText()));
        // the recommended add-on's button (the first) keeps the white pill its card gives it, untinted
        MaterialButton recommended = (MaterialButton) AppTestSupport.findShownText(home.getWindow().getDecorView(), "Add to my plan");
        // A null tint list means the button is drawn with the background its card gives it.
        assertNull(recommended.getBackgroundTintList());
        HomeWidgetsTest.tap(home, "Case Studies");
        // (the page's marquee turns by itself: the page never holds still, so no settle() on it)
        app.waitFor("the catalog page", () -> app.current() instanceof ViewActivity
                && AppTestSupport.visibleText(app.current()).contains("Add to my plan"));
        ViewActivity page = (ViewActivity) app.current();
        // the page's button is in reach on a small screen
        assertTrue(AppTestSupport.shownWhole(page.findViewById(R.id.button_action)));
        page.findViewById(R.id.button_action).performClick();
        // The add dialog's positive button opens the page's questionnaire.
        app.waitFor("the add dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();

        QuestionnaireCatalogActivity questionnaire = app.waitForScreen(QuestionnaireCatalogActivity.class);
        answerAndSubmit(app, questionnaire);

        // qualified: the backend gives the add-on, and the page offers to open it
        app.waitFor("the add-on on the page", () -> app.current() == page && AppTestSupport.visibleText(page).contains("Open"));
        // opened, it shows the case studies it brings on their home tab
        assertTrue(AppTestSupport.shownWhole(page.findViewById(R.id.button_action)));
        page.findViewById(R.id.button_action).performClick();
        HomeWidgetActivity opened = app.waitForScreen(HomeWidgetActivity.class);
        TabLayout openedTabs = opened.findViewById(R.id.tab_layout);
        // The opened home starts on the add-on's tab, so the selected tab carries its title.
        assertEquals("Case Studies", String.valueOf(openedTabs.getTabAt(openedTabs.getSelectedTabPosition()).getText()));
        assertTrue(AppTestSupport.visibleText(opened).contains("Mr. Lee: Chest Pain"));
    }

    /** Gives the first answer and today's date, and submits them. */
    private static void answerAndSubmit(AppTestSupport app, Activity questionnaire) {
        ((ViewGroup) questionnaire.findViewById(R.id.answers)).getChildAt(0).performClick();
        app.settle();
        // the date's field says what it is for; Submit waits for a date
        View submit = questionnaire.findViewById(R.id.button_submit);
        assertTrue(AppTestSupport.visibleText(questionnaire).contains(questionnaire.getString(R.string.questionnaire_date_hint)));
        assertFalse(submit.isEnabled());
        questionnaire.findViewById(R.id.date_input).performClick();
        app.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertTrue(submit.isEnabled());
        submit.performClick();
    }

    /** Answers the questions (the first answer, today's date) and leaves the summary. */
    static void answerOnboardingQuestionnaire(AppTestSupport app, QuestionnaireOnboardingActivity questionnaire) {
        // No answers view means the welcome is still shown, so Begin is tapped first; this lets
        // the helper start at either stage.
        if (questionnaire.findViewById(R.id.answers) == null) {
            questionnaire.findViewById(R.id.begin_button).performClick();
            app.settle();
        }
        answerAndSubmit(app, questionnaire);
        app.settle();
        List<String> summary = AppTestSupport.visibleText(questionnaire);
        assertTrue(summary.toString(), summary.contains(questionnaire.getString(R.string.lets_go)));
        // On the summary, begin_button leaves the questionnaire, and the wait holds until a
        // different screen is current.
        questionnaire.findViewById(R.id.begin_button).performClick();
        app.waitForNextScreen(questionnaire, AppTestSupport.TIMEOUT_MS);
    }

    private int openQuestionnaires(UserAsset user) throws Exception {
        // Counts only questionnaires of type Onboarding that the backend still offers this user.
        HttpURLConnection connection = (HttpURLConnection) new URL(app.backend().url() + "/api/v3/questionnaires?type=Onboarding").openConnection();
        connection.setRequestProperty("X-User-Email", user.getEmail());
        connection.setRequestProperty("X-User-Token", user.getAuthenticationToken());
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject answer = JsonParser.parseReader(reader).getAsJsonObject();
            return answer.getAsJsonArray("questionnaires").size();
        }
    }
}
