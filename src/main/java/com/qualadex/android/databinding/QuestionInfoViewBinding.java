/*
 * Gives typed access to two icon-and-value pairs, a separate image and a ConstraintLayout Group,
 * all under a ConstraintLayout root. inflate creates the layout and optionally adds it to a
 * parent. Both inflate and direct use end in bind, which resolves the six children by ID.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class QuestionInfoViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Setting this Group's visibility applies to every view it references, so callers can toggle
   * several views with one call.
   */
  @NonNull
  public final Group difficulty;

  @NonNull
  public final ImageView difficultyIcon;

  @NonNull
  public final TextView difficultyValue;

  @NonNull
  public final ImageView progressIcon;

  @NonNull
  public final TextView progressValue;

  @NonNull
  public final ImageView questionInfo;

  private QuestionInfoViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group difficulty, @NonNull ImageView difficultyIcon,
      @NonNull TextView difficultyValue, @NonNull ImageView progressIcon,
      @NonNull TextView progressValue, @NonNull ImageView questionInfo) {
    this.rootView = rootView;
    this.difficulty = difficulty;
    this.difficultyIcon = difficultyIcon;
    this.difficultyValue = difficultyValue;
    this.progressIcon = progressIcon;
    this.progressValue = progressValue;
    this.questionInfo = questionInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached view hierarchy; the caller adds getRoot() where it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, so parent only supplies layout parameters. addView below
    // attaches it when requested and throws if parent is null.
    View root = inflater.inflate(R.layout.question_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestionInfoViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and id is set before each one, so a break leaves id on the
    // first missing child. For example, a missing progress_icon means progress_value and
    // question_info are never searched.
    missingId: {
      id = R.id.difficulty;
      Group difficulty = ViewBindings.findChildViewById(rootView, id);
      if (difficulty == null) {
        break missingId;
      }

      id = R.id.difficulty_icon;
      ImageView difficultyIcon = ViewBindings.findChildViewById(rootView, id);
      if (difficultyIcon == null) {
        break missingId;
      }

      id = R.id.difficulty_value;
      TextView difficultyValue = ViewBindings.findChildViewById(rootView, id);
      if (difficultyValue == null) {
        break missingId;
      }

      id = R.id.progress_icon;
      ImageView progressIcon = ViewBindings.findChildViewById(rootView, id);
      if (progressIcon == null) {
        break missingId;
      }

      id = R.id.progress_value;
      TextView progressValue = ViewBindings.findChildViewById(rootView, id);
      if (progressValue == null) {
        break missingId;
      }

      id = R.id.question_info;
      ImageView questionInfo = ViewBindings.findChildViewById(rootView, id);
      if (questionInfo == null) {
        break missingId;
      }

      // Every lookup has succeeded at this point, so all fields are non-null. The root cast throws
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new QuestionInfoViewBinding((ConstraintLayout) rootView, difficulty, difficultyIcon,
          difficultyValue, progressIcon, progressValue, questionInfo);
    }
    // Turns the failing integer ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
