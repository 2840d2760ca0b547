package com.qualadex.android.study;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.qualadex.android.AppTestSupport;
import com.qualadex.android.R;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.UpgradeActivity;
import com.qualadex.android.activity.ViewPagerActivity;
import com.qualadex.android.fragment.QuestionContainerFragment;
import com.qualadex.android.model.FlashcardAsset;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * From home's custom quiz widget a user builds a quiz (all questions, two subjects, a name), saves
 * it, finds it on home and takes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CustomQuizBuilderTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    private final StudyDriver study = new StudyDriver(app);

    @Test
    public void aQuizBuiltFromTwoSubjectsIsSavedShownOnHomeAndTaken() {
        app.signIn("demo@users.example", "demo1234");
        app.launch();
        app.waitForScreen(UpgradeActivity.class);
        app.pressBack();
        HomeWidgetActivity home = app.waitForScreen(HomeWidgetActivity.class);

        study.click(home.getWindow().getDecorView(), "Create a quiz");
        Activity builder = app.waitForNextScreen(home, AppTestSupport.TIMEOUT_MS);
        // Step one: the whole question pool (All is chosen).
        assertTrue(AppTestSupport.visibleText(builder).contains("Step 1 of 3"));
        continueStep(builder);
        // Step two: two subjects, 7 and 4 questions.
        study.click(builder.getWindow().getDecorView(), "Cardiology");
        study.click(builder.getWindow().getDecorView(), "Respiratory");
        continueStep(builder);
        // Step three: the name, then save.
        List<String> summary = AppTestSupport.visibleText(builder);
        assertTrue(summary.toString(), summary.contains("11 questions match your choices"));
        ((EditText) builder.findViewById(R.id.test_name)).setText("Heart and lungs");
        app.settle();
        continueStep(builder);

        // Saved on the backend, the builder closes; home's widget now leads to the user's quizzes.
        home = app.waitForScreen(HomeWidgetActivity.class);
        study.click(home.getWindow().getDecorView(), home.getString(R.string.custom_quiz_widget_my_quizzes));
        Activity list = app.current();
        assertTrue(AppTestSupport.visibleText(list).contains("Heart and lungs"));

        // The quiz opens in the study pager on a question of the two subjects (Cardiology with its
        // Heart Failure, and Respiratory), to answer.
        study.click(list.getWindow().getDecorView(), "Heart and lungs");
        app.waitForScreen(ViewPagerActivity.class);
        QuestionContainerFragment page = study.currentPage();
        FlashcardAsset question = page.requireArguments().getParcelable("key_id");
        List<Integer> pool = Arrays.asList(100, 101, 102, 103, 104, 105, 112, 116, 117, 118, 119);
        assertTrue(String.valueOf(question.getId()), pool.contains(question.getId()));
        assertTrue(StudyDriver.text(StudyDriver.side(page)).contains("Submit"));
    }

    private void continueStep(Activity builder) {
        builder.findViewById(R.id.continue_button).performClick();
        app.settle();
    }
}
