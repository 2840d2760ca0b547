/*
 * Binds the drag-and-drop answer layout: a FrameLayout root, also exposed as gridHolder, that
 * contains a RecyclerView grid. Inflation ends in bind, which casts the root, looks up the grid by
 * id and throws naming grid_recycler_view if it is absent. Otherwise the holder keeps the same
 * root under two fields plus the grid.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FlashcardDragAndDropAnswerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same view as rootView and getRoot().
   */
  @NonNull
  public final FrameLayout gridHolder;

  @NonNull
  public final RecyclerView gridRecyclerView;

  private FlashcardDragAndDropAnswerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout gridHolder, @NonNull RecyclerView gridRecyclerView) {
    this.rootView = rootView;
    this.gridHolder = gridHolder;
    this.gridRecyclerView = gridRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlashcardDragAndDropAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardDragAndDropAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields parent-based layout params without attaching,
    // so attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.flashcard_drag_and_drop_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardDragAndDropAnswerBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // The cast runs before the lookup, so a root of another type fails with ClassCastException
      // before any missing-view check.
      FrameLayout gridHolder = (FrameLayout) rootView;

      id = R.id.grid_recycler_view;
      RecyclerView gridRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (gridRecyclerView == null) {
        break missingId;
      }

      return new FlashcardDragAndDropAnswerBinding((FrameLayout) rootView, gridHolder,
          gridRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
