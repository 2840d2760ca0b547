/*
 * Binds the drag-and-drop answer row layout: a LinearLayout root with a status ImageView and an
 * answer TextView. Both inflate overloads reach bind, which looks up the two children in order.
 * bind throws with the resource name of the first one missing, or builds the holder from the cast
 * root and both views.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FlashcardDragAndDropAnswerRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView answerStatusView;

  @NonNull
  public final TextView answerView;

  private FlashcardDragAndDropAnswerRowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView answerStatusView, @NonNull TextView answerView) {
    this.rootView = rootView;
    this.answerStatusView = answerStatusView;
    this.answerView = answerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlashcardDragAndDropAnswerRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardDragAndDropAnswerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated view itself rather than parent, so
    // bind receives the layout's own root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.flashcard_drag_and_drop_answer_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardDragAndDropAnswerRowBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // Status comes before answer: if the row lacks both, the message names answer_status_view.
      id = R.id.answer_status_view;
      ImageView answerStatusView = ViewBindings.findChildViewById(rootView, id);
      if (answerStatusView == null) {
        break missingId;
      }

      id = R.id.answer_view;
      TextView answerView = ViewBindings.findChildViewById(rootView, id);
      if (answerView == null) {
        break missingId;
      }

      // The LinearLayout cast comes last, after both lookups succeed, so a root of another type
      // that has both children fails here with ClassCastException.
      return new FlashcardDragAndDropAnswerRowBinding((LinearLayout) rootView, answerStatusView,
          answerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
