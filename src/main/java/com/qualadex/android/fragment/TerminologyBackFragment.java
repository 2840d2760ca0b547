/*
 * Back side of a terminology flashcard: it shows the question in bold together with the answer.
 * Its red, yellow and green buttons grade the card by passing the matching FlashcardStatus value
 * to flip. Any other click, including a tap on the question container, goes to the base class
 * handler.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardStatus;

public class TerminologyBackFragment extends BaseTerminologyFragment
{
    /**
     * Arguments use the same keys as the front side, so both sides are built from the same
     * flashcard and category.
     */
    public static TerminologyBackFragment newInstance(FlashcardAsset mFlashcardAsset, CategoryAsset categoryAsset)
    {
        Debug.v(mFlashcardAsset);

        TerminologyBackFragment fragment = new TerminologyBackFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_flashcard", mFlashcardAsset);
        args.putParcelable("key_category", categoryAsset);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onClick(View view)
    {
        Debug.v();

        int id = view.getId();
        if (id == R.id.btn_red) {
            Debug.v("Click Red");
            // Status values come from the FlashcardStatus instance for this context, so each
            // button passes whatever value that instance holds for its colour.
            flip(FlashcardStatus.getInstance(activityContext).red);
        } else if (id == R.id.btn_yellow) {
            Debug.v("Click Yellow");
            flip(FlashcardStatus.getInstance(activityContext).yellow);
        } else if (id == R.id.btn_green) {
            Debug.v("Click Green");
            flip(FlashcardStatus.getInstance(activityContext).green);
        } else {
            super.onClick(view);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mainView = inflater.inflate(R.layout.fragment_terminology_back, container, false);

        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        // A distant camera keeps the 3D flip from distorting the card. The base distance is scaled
        // by screen density, e.g. 4000 × 2.0 = 8000 on a density 2.0 screen, so the effect looks
        // the same across densities.
        float distance = TerminologyContainerFragment.CAMERA_DISTANCE * activityContext.getResources().getDisplayMetrics().density;

        view.setCameraDistance(distance);

        mQuestionContainer = view.findViewById(R.id.question_container);
        mQuestionView = view.findViewById(R.id.question);
        mQuestionView.setTextFontWeight(getResources().getInteger(R.integer.font_weight_bold), true);
        mAnswerView = view.findViewById(R.id.answer);

        // A tap on the question goes through onClick to the base handler.
        mQuestionContainer.setOnClickListener(this);

        // Only the back side renders tag buttons; the front does not.
        renderTagButtons();
        setMinimumCardHeight();
    }
}
