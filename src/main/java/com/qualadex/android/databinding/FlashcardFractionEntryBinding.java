/*
 * Binds the fraction-entry flashcard layout, which holds two copies of one answer-group layout:
 * one for the correct answer and one for the user's. bind finds each group's root by id and passes
 * it to the group binding's own bind, so both nested bindings are ready when this one is built.
 * Lookups run in order, correct answer first, and the first missing id ends the search with an
 * exception.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FlashcardFractionEntryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FractionEntryAnswerGroupBinding correctAnswer;

  @NonNull
  public final FractionEntryAnswerGroupBinding userAnswer;

  private FlashcardFractionEntryBinding(@NonNull FrameLayout rootView,
      @NonNull FractionEntryAnswerGroupBinding correctAnswer,
      @NonNull FractionEntryAnswerGroupBinding userAnswer) {
    this.rootView = rootView;
    this.correctAnswer = correctAnswer;
    this.userAnswer = userAnswer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlashcardFractionEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardFractionEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attachment follows the flag. A true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.flashcard_fraction_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardFractionEntryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.correct_answer;
      View correctAnswer = ViewBindings.findChildViewById(rootView, id);
      if (correctAnswer == null) {
        break missingId;
      }
      // The field holds a binding over the found subtree, not the bare view, so callers reach the
      // group's children through it.
      FractionEntryAnswerGroupBinding binding_correctAnswer = FractionEntryAnswerGroupBinding.bind(correctAnswer);

      // id is set again before this lookup, so a failure here names user_answer rather than
      // correct_answer.
      id = R.id.user_answer;
      View userAnswer = ViewBindings.findChildViewById(rootView, id);
      if (userAnswer == null) {
        break missingId;
      }
      FractionEntryAnswerGroupBinding binding_userAnswer = FractionEntryAnswerGroupBinding.bind(userAnswer);

      return new FlashcardFractionEntryBinding((FrameLayout) rootView, binding_correctAnswer,
          binding_userAnswer);
    }
    // Turns the last id tried into its resource name for the message. For example, when the
    // correct-answer group is missing, the user-answer lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
