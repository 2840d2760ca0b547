/*
 * Drives the app's activities under Robolectric through AppTestSupport. Each test launches or
 * starts signed in, clicks views, then settles or waits for the next screen, and asserts on
 * visible text, the active user id and the stored user record. Screens are awaited by type, so
 * each step depends on the previous screen having opened. A free user must back out of the upgrade
 * offer before home appears. Sign-in outcomes are the backend's answers, checked through the
 * messages shown, and the Google path is handed a credential before its button is pressed.
 */
package com.qualadex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.qualadex.android.activity.FullscreenActivity;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.StudyScreens;
import com.qualadex.android.activity.QuestionnaireOnboardingActivity;
import com.qualadex.android.activity.UpgradeActivity;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.activity.ViewActivity;
import com.qualadex.android.activity.ViewPagerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.credentials.CredentialManagerStandIn;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/**
 * The account screens from the launcher: sign up (then the onboarding questionnaire and the
 * start page a new account is shown once) to home, sign out from the profile, sign in again; what a failed sign-in shows; a password update; a
 * Google sign-in that makes the account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A fresh AppTestSupport per test; launching, waiting, back presses and direct sign-ins all go
     * through it.
     */
    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aNewUserSignsUpReachesHomeSignsOutAndSignsInAgain() {
        app.launch();
        UserAccountActivity account = app.waitForScreen(UserAccountActivity.class);
        account.findViewById(R.id.sign_up).performClick();
        // Settling lets the form switch to sign-up before its text and fields are read.
        app.settle();
        List<String> form = AppTestSupport.visibleText(account);
        // The failure message lists all the visible text.
        assertTrue(form.toString(), form.contains(account.getString(R.string.account_continue_with_google)));
        // Fields are filled through type, which sets the text directly.
        type(account, R.id.first_name, "Robin");
        type(account, R.id.email, "robin@users.example");
        type(account, R.id.password, "secret123");
        account.findViewById(R.id.continue_button).performClick();

        // signed up: the splash runs the onboarding questionnaire, then opens home
        QuestionnaireTest.answerOnboardingQuestionnaire(app, app.waitForScreen(QuestionnaireOnboardingActivity.class));
        // After the questionnaire a free user is offered the upgrade; backing out lets the start
        // page open.
        app.waitForScreen(UpgradeActivity.class);
        app.pressBack();

        // a new account's start widget opens once as the prep page, whose button starts its questions
        FullscreenActivity prep = app.waitForScreen(FullscreenActivity.class);
        // Joining the lines lets one check search text spread over several views, and prints the
        // whole page on failure.
        String page = String.join("\n", AppTestSupport.visibleText(prep));
        assertTrue(page, page.contains("Get ready for your exam") && page.contains(prep.getString(R.string.start_widget_answer_your_first_question)));
        prep.findViewById(R.id.button).performClick();
        ViewPagerActivity questions = app.waitForScreen(ViewPagerActivity.class);
        assertTrue(AppTestSupport.visibleText(questions).contains("Which finding is an early sign of heart failure?"));
        // Backing out of the questions reveals home.
        app.pressBack();
        HomeWidgetActivity home = app.waitForScreen(HomeWidgetActivity.class);
        // Reads the stored record of the active user id, so the first name must have been saved
        // locally.
        assertEquals("Robin", AssetHelper.loadUser(home, UserHelper.getActiveUser(home)).getFirstName());

        // sign out from the profile
        ProfileTest.openProfile(app, home);
        ViewActivity profile = app.waitForScreen(ViewActivity.class);
        profile.findViewById(R.id.profile_section_title_log_out).performClick();
        account = app.waitForScreen(UserAccountActivity.class);
        // 0 means no user is active after logging out.
        assertEquals(0, UserHelper.getActiveUser(account));

        // and in again with the same password
        account.findViewById(R.id.log_in).performClick();
        // Lets the log-in form replace the current one before its fields are filled.
        app.settle();
        type(account, R.id.email, "robin@users.example");
        type(account, R.id.password, "secret123");
        account.findViewById(R.id.continue_button).performClick();
        // reachHome backs out of the upgrade offer, as on first sign-up.
        home = reachHome();
        assertEquals("robin@users.example", AssetHelper.loadUser(home, UserHelper.getActiveUser(home)).getEmail());
    }

    @Test
    public void aWrongPasswordOrAnUnknownEmailShowsWhyTheSignInFailed() {
        app.launch();
        UserAccountActivity account = app.waitForScreen(UserAccountActivity.class);
        account.findViewById(R.id.log_in).performClick();
        app.settle();
        // an empty form can't be sent; the password shows as dots; the back arrow shows
        assertFalse(account.findViewById(R.id.continue_button).isEnabled());
        assertNotNull(((ImageView) account.findViewById(R.id.up_arrow)).getDrawable());
        type(account, R.id.email, "demo@users.example");
        type(account, R.id.password, "wrongpass");
        assertTrue(((EditText) account.findViewById(R.id.password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(account.findViewById(R.id.continue_button).isEnabled());
        account.findViewById(R.id.continue_button).performClick();
        app.settle();
        List<String> text = AppTestSupport.visibleText(account);
        // The app's own message and the backend's reason are shown together.
        assertTrue(text.toString(), text.contains(account.getString(R.string.ua_message_user_unable_to_signin)));
        assertTrue(text.toString(), text.contains("Invalid email or password"));

        // 422: no such user (the backend's message: no content synced yet holds the product's own)
        type(account, R.id.email, "nobody@users.example");
        account.findViewById(R.id.continue_button).performClick();
        app.settle();
        text = AppTestSupport.visibleText(account);
        assertTrue(text.toString(), text.contains("User does not exist"));
        assertEquals(0, UserHelper.getActiveUser(account));
        // A failed sign-in keeps the same screen current.
        assertEquals(account, app.current());

        // the reset link is asked for from the sign-in form
        account.findViewById(R.id.forgot_password).performClick();
        app.settle();
        // The reset form starts disabled until an email is typed into it.
        assertFalse(account.findViewById(R.id.continue_button).isEnabled());
        type(account, R.id.email, "demo@users.example");
        account.findViewById(R.id.continue_button).performClick();
        app.settle();
        assertTrue(AppTestSupport.visibleText(account).contains(account.getString(R.string.ua_message_link_sent)));
    }

    @Test
    public void thePasswordIsUpdatedFromTheProfilesAccountScreen() {
        // startAtHome signs in and lands on home, skipping the sign-up flow.
        HomeWidgetActivity home = app.startAtHome("demo@users.example", "demo1234");
        ProfileTest.openProfile(app, home);
        app.waitForScreen(ViewActivity.class).findViewById(R.id.profile_section_title_account).performClick();
        ViewActivity accountSettings = app.waitForScreen(ViewActivity.class);
        assertEquals("demo@users.example", ((android.widget.TextView) accountSettings.findViewById(R.id.value_email)).getText().toString());
        assertNotNull(((ImageView) accountSettings.findViewById(R.id.email_info)).getDrawable());
        // its rows say what they do: Delete account asks first, and Cancel keeps the account
        StudyScreens.tapRow(app, "Delete account");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(accountSettings.getString(R.string.user_profile_delete_account_dialog_description),
                ((TextView) confirm.findViewById(R.id.custom_dialog_sub_title)).getText().toString());
        AppTestSupport.fingerTapInWindow(confirm.findViewById(R.id.button_neutral));
        app.settle();
        // A closed dialog, and the password change that still follows, show the account survived
        // Cancel.
        assertFalse(confirm.isShowing());
        StudyScreens.tapRow(app, "Change password");
        UserAccountActivity update = app.waitForScreen(UserAccountActivity.class);
        type(update, R.id.password, "newpass123");
        update.findViewById(R.id.continue_button).performClick();
        // Saving the password returns to the account settings screen that opened the update form.
        assertEquals(accountSettings, app.waitForNextScreen(update, AppTestSupport.TIMEOUT_MS));

        // the backend takes the new password only
        assertEquals("demo@users.example", app.signIn("demo@users.example", "newpass123").getEmail());
        // app.signIn reports a failure by an AssertionError, which the catch takes. The
        // IllegalStateException is not one, so it escapes and fails the test if the old password
        // still works.
        try {
            app.signIn("demo@users.example", "demo1234");
            throw new IllegalStateException("the old password still signs in");
        } catch (AssertionError expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("Sign-in failed"));
        }
    }

    @Test
    public void aGoogleAccountPickedAtSignInMakesTheAccount() {
        app.launch();
        UserAccountActivity account = app.waitForScreen(UserAccountActivity.class);
        account.findViewById(R.id.log_in).performClick();
        app.settle();
        // the user picks a Google account in the sign-in sheet
        String claims = "{\"sub\":\"g-42\",\"email\":\"kim@users.example\",\"given_name\":\"Kim\"}";
        // The ID token is built as three dot-separated parts, with the claims in URL-safe Base64
        // without padding in the middle and fixed outer parts.
        GoogleIdTokenCredential google = new GoogleIdTokenCredential.Builder().setId("kim@users.example")
                .setIdToken("e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig").build();
        // Queued before the button is pressed, so the sign-in sheet hands back this credential.
        CredentialManagerStandIn.offer(new android.credentials.Credential(google.getType(), google.getData()));
        account.findViewById(R.id.google_button).performClick();

        // the backend makes the account from the Google token; the splash runs its onboarding
        QuestionnaireOnboardingActivity questionnaire = app.waitForScreen(QuestionnaireOnboardingActivity.class);
        // The stored first name comes from the token's given name.
        assertEquals("Kim", AssetHelper.loadUser(questionnaire, UserHelper.getActiveUser(questionnaire)).getFirstName());
    }

    /**
     * Used after a sign-in by form; it fails if the upgrade screen never appears first.
     */
    private HomeWidgetActivity reachHome() {
        // a free user is offered the upgrade over home
        app.waitForScreen(UpgradeActivity.class);
        app.pressBack();
        return app.waitForScreen(HomeWidgetActivity.class);
    }

    /**
     * setText notifies the field's text watchers, but no key events or focus changes happen.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
