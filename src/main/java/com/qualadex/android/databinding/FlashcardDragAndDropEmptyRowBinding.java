/*
 * Wraps the drag-and-drop empty-row layout, which has no children the code reads, so the binding
 * holds only its frame root. Both inflate methods end in bind, which checks and casts that root.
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

public final class FlashcardDragAndDropEmptyRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FlashcardDragAndDropEmptyRowBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlashcardDragAndDropEmptyRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardDragAndDropEmptyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching waits for the flag, and a true flag
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.flashcard_drag_and_drop_empty_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardDragAndDropEmptyRowBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast and be stored, because casting null does
    // not throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FlashcardDragAndDropEmptyRowBinding((FrameLayout) rootView);
  }
}
