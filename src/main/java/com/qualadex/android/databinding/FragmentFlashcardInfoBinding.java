/*
 * Wraps the inflated fragment_flashcard_info layout so callers reach its card, difficulty and
 * progress labels and icons, a QuestionInfoView and the title as typed fields instead of repeated
 * id lookups. Either inflate overload builds the view tree and passes its root to bind. bind
 * resolves each child by id in a fixed order and calls the private constructor only when all of
 * them are found. A missing child stops the lookup and raises a NullPointerException naming that
 * id, so a returned binding never holds a null field.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.QuestionInfoView;

public final class FragmentFlashcardInfoBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, so ViewBinding callers get the root with its concrete
   * ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final TextView difficultyDisclaimer;

  /**
   * A ConstraintLayout Group: changing its visibility affects the views it references in the
   * layout, not a view of its own.
   */
  @NonNull
  public final Group difficultyGroup;

  @NonNull
  public final TextView difficultyText;

  @NonNull
  public final TextView difficultyTitle;

  @NonNull
  public final ImageView icDifficulty;

  @NonNull
  public final ImageView icProgress;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView progressTitle;

  @NonNull
  public final QuestionInfoView questionInfoView;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, which checks every view before calling it; the
   * constructor just stores the references.
   */
  private FragmentFlashcardInfoBinding(@NonNull ConstraintLayout rootView, @NonNull CardView card,
      @NonNull TextView difficultyDisclaimer, @NonNull Group difficultyGroup,
      @NonNull TextView difficultyText, @NonNull TextView difficultyTitle,
      @NonNull ImageView icDifficulty, @NonNull ImageView icProgress,
      @NonNull TextView progressText, @NonNull TextView progressTitle,
      @NonNull QuestionInfoView questionInfoView, @NonNull TextView title) {
    this.rootView = rootView;
    this.card = card;
    this.difficultyDisclaimer = difficultyDisclaimer;
    this.difficultyGroup = difficultyGroup;
    this.difficultyText = difficultyText;
    this.difficultyTitle = difficultyTitle;
    this.icDifficulty = icDifficulty;
    this.icProgress = icProgress;
    this.progressText = progressText;
    this.progressTitle = progressTitle;
    this.questionInfoView = questionInfoView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlashcardInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  /**
   * A parent lets the inflater build layout params for the root even when attachToParent is false;
   * attachToParent true needs a non-null parent because addView is called on it.
   */
  @NonNull
  public static FragmentFlashcardInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here and attaching is done by hand below, so the call returns the
    // inflated layout root itself rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_flashcard_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlashcardInfoBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it names the view that was missing.
    int id;
    // Each failed lookup breaks out of this labelled block instead of returning, falling through
    // to the shared error lines after it.
    missingId: {
      id = R.id.card;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when none has the id.
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.difficulty_disclaimer;
      TextView difficultyDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (difficultyDisclaimer == null) {
        break missingId;
      }

      id = R.id.difficulty_group;
      Group difficultyGroup = ViewBindings.findChildViewById(rootView, id);
      if (difficultyGroup == null) {
        break missingId;
      }

      id = R.id.difficulty_text;
      TextView difficultyText = ViewBindings.findChildViewById(rootView, id);
      if (difficultyText == null) {
        break missingId;
      }

      id = R.id.difficulty_title;
      TextView difficultyTitle = ViewBindings.findChildViewById(rootView, id);
      if (difficultyTitle == null) {
        break missingId;
      }

      id = R.id.ic_difficulty;
      ImageView icDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (icDifficulty == null) {
        break missingId;
      }

      id = R.id.ic_progress;
      ImageView icProgress = ViewBindings.findChildViewById(rootView, id);
      if (icProgress == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.progress_title;
      TextView progressTitle = ViewBindings.findChildViewById(rootView, id);
      if (progressTitle == null) {
        break missingId;
      }

      id = R.id.question_info_view;
      QuestionInfoView questionInfoView = ViewBindings.findChildViewById(rootView, id);
      if (questionInfoView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeeded; the cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new FragmentFlashcardInfoBinding((ConstraintLayout) rootView, card,
          difficultyDisclaimer, difficultyGroup, difficultyText, difficultyTitle, icDifficulty,
          icProgress, progressText, progressTitle, questionInfoView, title);
    }
    // Example: if card is found but difficulty_disclaimer is not, id still holds
    // R.id.difficulty_disclaimer, so the message ends with the package-qualified name in its
    // id/difficulty_disclaimer form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
