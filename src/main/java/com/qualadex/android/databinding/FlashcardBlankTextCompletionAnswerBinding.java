/*
 * Holds the inflated blank text completion answer layout, whose only referenced view is its
 * FrameLayout root. The inflate overloads create the tree and pass it to bind, which checks for
 * null and casts. No child lookup happens, so no missing-id error can arise here.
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

public final class FlashcardBlankTextCompletionAnswerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FlashcardBlankTextCompletionAnswerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlashcardBlankTextCompletionAnswerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardBlankTextCompletionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.flashcard_blank_text_completion_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardBlankTextCompletionAnswerBinding bind(@NonNull View rootView) {
    // A null root fails at once with the message "rootView". A root that is not a FrameLayout
    // fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FlashcardBlankTextCompletionAnswerBinding((FrameLayout) rootView);
  }
}
