/*
 * Holds typed references to the views of one multiple-choice answer row built from the
 * flashcard_multiple_choice_answer_row layout. The two inflate methods create the view tree and
 * pass its root to bind. bind finds each required child by ID and casts it. It then either builds
 * the holder or throws, naming the first ID it could not find. Every field is final, so the
 * references stay tied to the tree that was bound.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ContentSmartView;

public final class FlashcardMultipleChoiceAnswerRowBinding implements ViewBinding {
  /**
   * The root layout, returned by getRoot; answerLayout holds this same object rather than a
   * separate child.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout answerHolder;

  @NonNull
  public final ConstraintLayout answerLayout;

  @NonNull
  public final ContentSmartView answerRationale;

  @NonNull
  public final ImageView answerRationaleExpand;

  @NonNull
  public final TextView answerStat;

  @NonNull
  public final ImageView answerStatusView;

  @NonNull
  public final ContentSmartView answerView;

  @NonNull
  public final ImageView strikethroughIcon;

  private FlashcardMultipleChoiceAnswerRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout answerHolder, @NonNull ConstraintLayout answerLayout,
      @NonNull ContentSmartView answerRationale, @NonNull ImageView answerRationaleExpand,
      @NonNull TextView answerStat, @NonNull ImageView answerStatusView,
      @NonNull ContentSmartView answerView, @NonNull ImageView strikethroughIcon) {
    this.rootView = rootView;
    this.answerHolder = answerHolder;
    this.answerLayout = answerLayout;
    this.answerRationale = answerRationale;
    this.answerRationaleExpand = answerRationaleExpand;
    this.answerStat = answerStat;
    this.answerStatusView = answerStatusView;
    this.answerView = answerView;
    this.strikethroughIcon = strikethroughIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlashcardMultipleChoiceAnswerRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the row gets no layout params from a container
    // until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardMultipleChoiceAnswerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the row's own root, which is what
    // bind needs. Attaching is done by addView below, which means parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.flashcard_multiple_choice_answer_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardMultipleChoiceAnswerRowBinding bind(@NonNull View rootView) {
    // Required child views are looked up in order; the first missing one is reported.
    int id;
    // The labelled block lets each failed lookup jump straight to the error code after it, with id
    // still holding the ID that was not found; the only normal exit is the return at the end of
    // the block.
    missingId: {
      id = R.id.answer_holder;
      ConstraintLayout answerHolder = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (answerHolder == null) {
        break missingId;
      }

      // No lookup here: the root view itself serves as answerLayout, so this step cannot report a
      // missing view, though the cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout answerLayout = (ConstraintLayout) rootView;

      id = R.id.answer_rationale;
      ContentSmartView answerRationale = (ContentSmartView) ViewBindings.findChildViewById(rootView, id);
      if (answerRationale == null) {
        break missingId;
      }

      id = R.id.answer_rationale_expand;
      ImageView answerRationaleExpand = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (answerRationaleExpand == null) {
        break missingId;
      }

      id = R.id.answer_stat;
      TextView answerStat = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (answerStat == null) {
        break missingId;
      }

      id = R.id.answer_status_view;
      ImageView answerStatusView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (answerStatusView == null) {
        break missingId;
      }

      id = R.id.answer_view;
      ContentSmartView answerView = (ContentSmartView) ViewBindings.findChildViewById(rootView, id);
      if (answerView == null) {
        break missingId;
      }

      id = R.id.strikethrough_icon;
      ImageView strikethroughIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (strikethroughIcon == null) {
        break missingId;
      }

      return new FlashcardMultipleChoiceAnswerRowBinding((ConstraintLayout) rootView, answerHolder,
          answerLayout, answerRationale, answerRationaleExpand, answerStat, answerStatusView,
          answerView, strikethroughIcon);
    }
    // Turns the numeric ID into its resource name, so a missing answer_stat is reported by name
    // rather than as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
