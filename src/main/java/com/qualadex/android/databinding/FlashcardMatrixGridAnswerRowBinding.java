/*
 * Binds one answer row of the matrix-grid flashcard. The constraint-layout root also serves as the
 * answer holder, and the row has two ContentSmartView children for the answer and its rationale,
 * plus images for an expand control and the answer status. bind casts the root once for the
 * holder, then finds the four children by id in a set order. The row binding is created only if
 * every one of them exists, and otherwise it throws with the first missing id's name.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ContentSmartView;

public final class FlashcardMatrixGridAnswerRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout answerHolder;

  @NonNull
  public final ContentSmartView answerRationale;

  @NonNull
  public final ImageView answerRationaleExpand;

  @NonNull
  public final ImageView answerStatusView;

  @NonNull
  public final ContentSmartView answerView;

  private FlashcardMatrixGridAnswerRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout answerHolder, @NonNull ContentSmartView answerRationale,
      @NonNull ImageView answerRationaleExpand, @NonNull ImageView answerStatusView,
      @NonNull ContentSmartView answerView) {
    this.rootView = rootView;
    this.answerHolder = answerHolder;
    this.answerRationale = answerRationale;
    this.answerRationaleExpand = answerRationaleExpand;
    this.answerStatusView = answerStatusView;
    this.answerView = answerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlashcardMatrixGridAnswerRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardMatrixGridAnswerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params, and the flag alone controls attaching. A true
    // flag with a null parent cannot work.
    View root = inflater.inflate(R.layout.flashcard_matrix_grid_answer_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardMatrixGridAnswerRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The holder is the root itself, so it never takes part in the missing-id path. A root of
      // the wrong type fails this cast first, before any lookup.
      ConstraintLayout answerHolder = (ConstraintLayout) rootView;

      // Rationale views are checked before the status and answer views. If answer_rationale_expand
      // and answer_view are both absent, the message names answer_rationale_expand.
      id = R.id.answer_rationale;
      ContentSmartView answerRationale = ViewBindings.findChildViewById(rootView, id);
      if (answerRationale == null) {
        break missingId;
      }

      id = R.id.answer_rationale_expand;
      ImageView answerRationaleExpand = ViewBindings.findChildViewById(rootView, id);
      if (answerRationaleExpand == null) {
        break missingId;
      }

      id = R.id.answer_status_view;
      ImageView answerStatusView = ViewBindings.findChildViewById(rootView, id);
      if (answerStatusView == null) {
        break missingId;
      }

      id = R.id.answer_view;
      ContentSmartView answerView = ViewBindings.findChildViewById(rootView, id);
      if (answerView == null) {
        break missingId;
      }

      // The root appears twice, as getRoot's value and as answerHolder, so the two fields are one
      // object.
      return new FlashcardMatrixGridAnswerRowBinding((ConstraintLayout) rootView, answerHolder,
          answerRationale, answerRationaleExpand, answerStatusView, answerView);
    }
    // The failing id is resolved to its resource name so the error shows which of the four
    // children the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
