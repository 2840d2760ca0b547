/*
 * A questionnaire step that asks for a date. onCreate takes the question's flashcard, whose first
 * answer gives the date format. onCreateView shows the question, a date field that opens a
 * DatePickerDialog, and a submit button. The picker writes the chosen date into a Calendar shared
 * by both handlers and shows it in that format. Submit sends the same Calendar to the callbacks as
 * ISO 8601 text, and the format's letters decide which picker spinners are hidden.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.dialog.DatePickerDialog;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.ContentSmartView;

import java.util.Calendar;

import org.apache.commons.lang3.time.DateFormatUtils;

public class QuestionnaireDatePickerFragment extends QuestionnaireBaseFragment {

    private TextView mDateInput;
    private DatePickerDialog mDatePickerDialog;
    private Button mSubmit;
    /**
     * Null when the questionnaire has no question, and then onCreateView wires nothing.
     */
    private FlashcardAsset mFlashcardAsset;

    public static QuestionnaireDatePickerFragment newInstance(@NonNull final NavigationItemAsset navigationItemAsset) {
        Debug.v();

        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        QuestionnaireDatePickerFragment fragment = new QuestionnaireDatePickerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //retrieve flashcard asset to get the required date format
        if (mQuestionnaire.getQuestion() != null) mFlashcardAsset = mQuestionnaire.getQuestion().getFlashcardAsset();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_questionnaire_date_picker, container, false);

        if (mFlashcardAsset != null) {
            //set up date picker
            final Calendar calendar = Calendar.getInstance();
            // Only the first answer's format is used, so the flashcard must have at least one
            // answer.
            final String dateFormat = mFlashcardAsset.getAnswers().get(0).getAnswerAsDateFormat();

            ContentSmartView question = mainView.findViewById(R.id.question);
            question.setTextFontWeight(getResources().getInteger(R.integer.font_weight_bold), true);
            question.setContent(null, mFlashcardAsset.getQuestion());

            mDateInput = mainView.findViewById(R.id.date_input);
            // The dialog is built further down in this method, but the lambda runs only on a
            // click, by which time the field is set.
            mDateInput.setOnClickListener(v -> mDatePickerDialog.show());
            mSubmit = mainView.findViewById(R.id.button_submit);
            mSubmit.setSelected(true);
            mSubmit.setOnClickListener(v -> {
                if (mQuestionnaireCallbacks != null) {
                    final String answer = Utils.formatCalendarAsISO8601(calendar, false, true);
                    mQuestionnaireCallbacks.onStartNextQuestion(answer);
                }
            });

            mDatePickerDialog = new DatePickerDialog(activityContext);
            mDatePickerDialog.setOnSubmitListener((dialog, which) -> {
                try {
                    Debug.v("Selected date: Day: %s; Month: %s; Year: %s", mDatePickerDialog.getDayOfMonth(), mDatePickerDialog.getMonth(), mDatePickerDialog.getYear());

                    // Calendar takes a zero-based month, so the picker's month must be zero-based
                    // too; the time-of-day fields stay as they were.
                    calendar.set(mDatePickerDialog.getYear(), mDatePickerDialog.getMonth(), mDatePickerDialog.getDayOfMonth());

                    // A bad pattern or a null format throws here and is shown as a toast; the
                    // submit button is enabled only after a successful format.
                    mDateInput.setText(DateFormatUtils.format(calendar, dateFormat));
                    mSubmit.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activityContext, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            });

            //setup the spinner accordingly based on the provided date format
            if (dateFormat != null) {
                // The letter checks are case-sensitive: "y" is year, "M" is month and "d" is day
                // of month. For example, "MM/yyyy" has no "d", so the day spinner is hidden.
                if (!dateFormat.contains("y")) {
                    mDatePickerDialog.hideSpinnerField("year");
                }

                if (!dateFormat.contains("M")) {
                    mDatePickerDialog.hideSpinnerField("month");
                }

                if (!dateFormat.contains("d")) {
                    mDatePickerDialog.hideSpinnerField("day");
                }
            }
        }

        return mainView;
    }

    @Override
    public void updateLoadingUi(boolean loading, @Nullable String errorText) {
        super.updateLoadingUi(loading, errorText);

        if (mSubmit != null) {
            // While loading, taps on submit are ignored without changing its enabled state.
            mSubmit.setClickable(!loading);
        }
    }
}
