/*
 * Binds the flashcard_numeric_entry layout, whose FrameLayout root has two required child views:
 * one for the correct answer and one for the user's answer. Each child is bound again with
 * NumericEntryAnswerGroupBinding. As a result, both fields here are bindings over that group's own
 * children rather than plain views.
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

public final class FlashcardNumericEntryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NumericEntryAnswerGroupBinding correctAnswer;

  @NonNull
  public final NumericEntryAnswerGroupBinding userAnswer;

  private FlashcardNumericEntryBinding(@NonNull FrameLayout rootView,
      @NonNull NumericEntryAnswerGroupBinding correctAnswer,
      @NonNull NumericEntryAnswerGroupBinding userAnswer) {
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
  public static FlashcardNumericEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardNumericEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does it when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.flashcard_numeric_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardNumericEntryBinding bind(@NonNull View rootView) {
    // Required child views are looked up in order; the first missing one is reported.
    int id;
    // Each break leaves id set to the missing child's ID for the message built after the block.
    missingId: {
      id = R.id.correct_answer;
      View correctAnswer = ViewBindings.findChildViewById(rootView, id);
      if (correctAnswer == null) {
        break missingId;
      }
      // The child view is handed to the nested binding straight away; if that call throws, the
      // user_answer lookup is never reached.
      NumericEntryAnswerGroupBinding binding_correctAnswer = NumericEntryAnswerGroupBinding.bind(correctAnswer);

      id = R.id.user_answer;
      View userAnswer = ViewBindings.findChildViewById(rootView, id);
      if (userAnswer == null) {
        break missingId;
      }
      NumericEntryAnswerGroupBinding binding_userAnswer = NumericEntryAnswerGroupBinding.bind(userAnswer);

      // Reached only when both children were found and bound; the cast throws ClassCastException
      // if the root is not a FrameLayout.
      return new FlashcardNumericEntryBinding((FrameLayout) rootView, binding_correctAnswer,
          binding_userAnswer);
    }
    // Reports the missing ID by its resource name, then throws.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
