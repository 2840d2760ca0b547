/*
 * Front side of a terminology flashcard: it shows only the question. A tap on its question
 * container goes to this fragment's inherited onClick. Unlike the back side, it renders no tag
 * buttons.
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

public class TerminologyFrontFragment extends BaseTerminologyFragment
{

    /**
     * Uses the same argument keys as the back side, so both sides are built from the same
     * flashcard and category.
     */
    public static TerminologyFrontFragment newInstance(FlashcardAsset mFlashcardAsset, CategoryAsset categoryAsset)
    {
        Debug.v(mFlashcardAsset);

        TerminologyFrontFragment fragment = new TerminologyFrontFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_flashcard", mFlashcardAsset);
        args.putParcelable("key_category", categoryAsset);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mainView = inflater.inflate(R.layout.fragment_terminology_front, container, false);

        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        // Uses the same density-scaled camera distance as the back, e.g. 4000 × 3.0 = 12000 on a
        // density 3.0 screen, so both halves of the flip share one perspective.
        float distance = TerminologyContainerFragment.CAMERA_DISTANCE * activityContext.getResources().getDisplayMetrics().density;

        view.setCameraDistance(distance);

        mQuestionContainer = view.findViewById(R.id.question_container);
        mQuestionView = view.findViewById(R.id.question);

        mQuestionContainer.setOnClickListener(this);

        // No tag buttons are rendered here; grading happens only on the back.
        setMinimumCardHeight();
    }

}
