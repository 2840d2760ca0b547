/*
 * Binds the flashcard_question_stats layout, whose FrameLayout root has eight required children.
 * These are a status view, a flexbox holder, and an icon, a holder layout and a value text for
 * each of correct answers and times answered. bind resolves them in a fixed order and either
 * builds the holder or throws for the first one missing. inflate only creates the tree and defers
 * to bind.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.qualadex.android.R;

public final class FlashcardQuestionStatsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView correctAnswer;

  @NonNull
  public final ConstraintLayout correctAnswerHolder;

  @NonNull
  public final TextView correctAnswerValue;

  /**
   * Typed as plain View, so any widget class with this ID is accepted.
   */
  @NonNull
  public final View questionStatus;

  @NonNull
  public final FlexboxLayout statsHolder;

  @NonNull
  public final ImageView timesAnswered;

  @NonNull
  public final ConstraintLayout timesAnsweredHolder;

  @NonNull
  public final TextView timesAnsweredValue;

  private FlashcardQuestionStatsBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView correctAnswer, @NonNull ConstraintLayout correctAnswerHolder,
      @NonNull TextView correctAnswerValue, @NonNull View questionStatus,
      @NonNull FlexboxLayout statsHolder, @NonNull ImageView timesAnswered,
      @NonNull ConstraintLayout timesAnsweredHolder, @NonNull TextView timesAnsweredValue) {
    this.rootView = rootView;
    this.correctAnswer = correctAnswer;
    this.correctAnswerHolder = correctAnswerHolder;
    this.correctAnswerValue = correctAnswerValue;
    this.questionStatus = questionStatus;
    this.statsHolder = statsHolder;
    this.timesAnswered = timesAnswered;
    this.timesAnsweredHolder = timesAnsweredHolder;
    this.timesAnsweredValue = timesAnsweredValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlashcardQuestionStatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardQuestionStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true, addView attaches the root to
    // parent, which must then be non-null.
    View root = inflater.inflate(R.layout.flashcard_question_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardQuestionStatsBinding bind(@NonNull View rootView) {
    // Required child views are looked up in order; the first missing one is reported.
    int id;
    // Each failed lookup breaks out with id still set to the ID that was not found, skipping the
    // remaining lookups and the constructor.
    missingId: {
      id = R.id.correct_answer;
      ImageView correctAnswer = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (correctAnswer == null) {
        break missingId;
      }

      id = R.id.correct_answer_holder;
      ConstraintLayout correctAnswerHolder = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (correctAnswerHolder == null) {
        break missingId;
      }

      id = R.id.correct_answer_value;
      TextView correctAnswerValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (correctAnswerValue == null) {
        break missingId;
      }

      id = R.id.question_status;
      // No cast here, matching the field's View type, so this step can only fail by the view being
      // absent.
      View questionStatus = ViewBindings.findChildViewById(rootView, id);
      if (questionStatus == null) {
        break missingId;
      }

      id = R.id.stats_holder;
      FlexboxLayout statsHolder = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
      if (statsHolder == null) {
        break missingId;
      }

      id = R.id.times_answered;
      ImageView timesAnswered = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (timesAnswered == null) {
        break missingId;
      }

      id = R.id.times_answered_holder;
      ConstraintLayout timesAnsweredHolder = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (timesAnsweredHolder == null) {
        break missingId;
      }

      id = R.id.times_answered_value;
      TextView timesAnsweredValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timesAnsweredValue == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a FrameLayout.
      return new FlashcardQuestionStatsBinding((FrameLayout) rootView, correctAnswer,
          correctAnswerHolder, correctAnswerValue, questionStatus, statsHolder, timesAnswered,
          timesAnsweredHolder, timesAnsweredValue);
    }
    // Converts the numeric ID to its resource name for the message, so a missing
    // times_answered_value is named rather than shown as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
