/*
 * Binds the blank text completion row layout: a LinearLayout root carrying a description text and
 * a LinearLayout that holds answer choices. The inflate overloads build the view tree and route it
 * through bind. bind looks up both children in a fixed order and either returns a holder with all
 * three references or throws naming the first id it could not find.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FlashcardBlankTextCompletionRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout answerChoiceHolder;

  @NonNull
  public final TextView rowDescription;

  private FlashcardBlankTextCompletionRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout answerChoiceHolder, @NonNull TextView rowDescription) {
    this.rootView = rootView;
    this.answerChoiceHolder = answerChoiceHolder;
    this.rowDescription = rowDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlashcardBlankTextCompletionRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false the view comes back unattached. inflate(inflater) is this overload
   * with no parent, so no parent-derived layout params are applied.
   */
  @NonNull
  public static FlashcardBlankTextCompletionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.flashcard_blank_text_completion_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardBlankTextCompletionRowBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // Order matters for the error: if neither child exists, the message names
      // answer_choice_holder, since the check stops at the first miss.
      id = R.id.answer_choice_holder;
      LinearLayout answerChoiceHolder = ViewBindings.findChildViewById(rootView, id);
      if (answerChoiceHolder == null) {
        break missingId;
      }

      id = R.id.row_description;
      TextView rowDescription = ViewBindings.findChildViewById(rootView, id);
      if (rowDescription == null) {
        break missingId;
      }

      return new FlashcardBlankTextCompletionRowBinding((LinearLayout) rootView, answerChoiceHolder,
          rowDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
