/*
 * Gives typed access to the fourteen child views of the quiz builder's additional-options layout,
 * under a ConstraintLayout root, so callers use final fields instead of repeated lookups. Either
 * inflate overload creates the layout and passes its root to bind, and bind can also be called on
 * a root inflated elsewhere. bind resolves every child before the constructor runs, so an instance
 * never holds a null view. A layout lacking any of these IDs fails inside bind, and the exception
 * message names the missing view.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.Slider;
import com.qualadex.android.R;

public final class CustomQuizBuilderAdditionalOptionsBinding implements ViewBinding {
  /**
   * Private; callers reach it only through getRoot, which returns it already typed as
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView editQuestionPool;

  @NonNull
  public final View lastDivider;

  @NonNull
  public final TextView maxQuestions;

  @NonNull
  public final View middleDivider;

  @NonNull
  public final TextView numberOfQuestions;

  @NonNull
  public final TextView questionPool;

  @NonNull
  public final Slider questionsSlider;

  @NonNull
  public final MaterialButton testButton;

  @NonNull
  public final TextView testType;

  @NonNull
  public final TextView testTypeDescription;

  @NonNull
  public final MaterialButtonToggleGroup testTypeGroup;

  @NonNull
  public final TextView timeEstimate;

  @NonNull
  public final View topDivider;

  @NonNull
  public final MaterialButton tutorButton;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private CustomQuizBuilderAdditionalOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView editQuestionPool, @NonNull View lastDivider, @NonNull TextView maxQuestions,
      @NonNull View middleDivider, @NonNull TextView numberOfQuestions,
      @NonNull TextView questionPool, @NonNull Slider questionsSlider,
      @NonNull MaterialButton testButton, @NonNull TextView testType,
      @NonNull TextView testTypeDescription, @NonNull MaterialButtonToggleGroup testTypeGroup,
      @NonNull TextView timeEstimate, @NonNull View topDivider,
      @NonNull MaterialButton tutorButton) {
    this.rootView = rootView;
    this.editQuestionPool = editQuestionPool;
    this.lastDivider = lastDivider;
    this.maxQuestions = maxQuestions;
    this.middleDivider = middleDivider;
    this.numberOfQuestions = numberOfQuestions;
    this.questionPool = questionPool;
    this.questionsSlider = questionsSlider;
    this.testButton = testButton;
    this.testType = testType;
    this.testTypeDescription = testTypeDescription;
    this.testTypeGroup = testTypeGroup;
    this.timeEstimate = timeEstimate;
    this.topDivider = topDivider;
    this.tutorButton = tutorButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomQuizBuilderAdditionalOptionsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout_ attributes get no parent to resolve against, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomQuizBuilderAdditionalOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachment off lets the root's layout_ attributes become params for
    // that parent type, while inflate still returns the new root rather than the parent, which is
    // the view bind needs.
    View root = inflater.inflate(R.layout.custom_quiz_builder_additional_options, parent, false);
    // Attachment is done here by hand; when attachToParent is true the parent must be non-null, or
    // addView is called on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomQuizBuilderAdditionalOptionsBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup; after a break it still names the view that was not
    // found, which the code after the block reports.
    int id;
    // The first null result breaks out of this labeled block and skips the return; the lookups run
    // in the order below, so when several views are missing, only the first in that order is
    // named.
    missingId: {
      id = R.id.edit_question_pool;
      // findChildViewById returns null when no view under rootView has this ID; a view that has
      // the ID but another class throws ClassCastException on assignment instead of breaking.
      TextView editQuestionPool = ViewBindings.findChildViewById(rootView, id);
      if (editQuestionPool == null) {
        break missingId;
      }

      id = R.id.last_divider;
      View lastDivider = ViewBindings.findChildViewById(rootView, id);
      if (lastDivider == null) {
        break missingId;
      }

      id = R.id.max_questions;
      TextView maxQuestions = ViewBindings.findChildViewById(rootView, id);
      if (maxQuestions == null) {
        break missingId;
      }

      id = R.id.middle_divider;
      View middleDivider = ViewBindings.findChildViewById(rootView, id);
      if (middleDivider == null) {
        break missingId;
      }

      id = R.id.number_of_questions;
      TextView numberOfQuestions = ViewBindings.findChildViewById(rootView, id);
      if (numberOfQuestions == null) {
        break missingId;
      }

      id = R.id.question_pool;
      TextView questionPool = ViewBindings.findChildViewById(rootView, id);
      if (questionPool == null) {
        break missingId;
      }

      id = R.id.questions_slider;
      Slider questionsSlider = ViewBindings.findChildViewById(rootView, id);
      if (questionsSlider == null) {
        break missingId;
      }

      id = R.id.test_button;
      MaterialButton testButton = ViewBindings.findChildViewById(rootView, id);
      if (testButton == null) {
        break missingId;
      }

      id = R.id.test_type;
      TextView testType = ViewBindings.findChildViewById(rootView, id);
      if (testType == null) {
        break missingId;
      }

      id = R.id.test_type_description;
      TextView testTypeDescription = ViewBindings.findChildViewById(rootView, id);
      if (testTypeDescription == null) {
        break missingId;
      }

      id = R.id.test_type_group;
      MaterialButtonToggleGroup testTypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (testTypeGroup == null) {
        break missingId;
      }

      id = R.id.time_estimate;
      TextView timeEstimate = ViewBindings.findChildViewById(rootView, id);
      if (timeEstimate == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.tutor_button;
      MaterialButton tutorButton = ViewBindings.findChildViewById(rootView, id);
      if (tutorButton == null) {
        break missingId;
      }

      // The root is cast only after all fourteen lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException here rather than the missing-view error.
      return new CustomQuizBuilderAdditionalOptionsBinding((ConstraintLayout) rootView,
          editQuestionPool, lastDivider, maxQuestions, middleDivider, numberOfQuestions,
          questionPool, questionsSlider, testButton, testType, testTypeDescription, testTypeGroup,
          timeEstimate, topDivider, tutorButton);
    }
    // getResourceName turns the numeric ID into its readable package:type/entry form, so a missing
    // tutor_button yields a name ending in id/tutor_button.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull return true for every caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
