/*
 * Wraps the matrix-grid answers-header layout, which has no children read by the code, so only its
 * frame root is kept. Both inflate methods pass the inflated root to bind.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qualadex.android.R;

public final class FlashcardMatrixGridAnswersHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FlashcardMatrixGridAnswersHeaderBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlashcardMatrixGridAnswersHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardMatrixGridAnswersHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching depends on the flag, which must be
    // false when no parent is given.
    View root = inflater.inflate(R.layout.flashcard_matrix_grid_answers_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardMatrixGridAnswersHeaderBinding bind(@NonNull View rootView) {
    // This is the only guard in bind, since casting null would succeed and leave a null root in
    // the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FlashcardMatrixGridAnswersHeaderBinding((FrameLayout) rootView);
  }
}
