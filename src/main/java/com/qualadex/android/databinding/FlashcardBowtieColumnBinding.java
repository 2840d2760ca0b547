/*
 * Binds the bowtie column layout, a FrameLayout root wrapping one RecyclerView. Inflation goes
 * through bind, which looks up that RecyclerView and throws with its resource name when it is
 * absent. Otherwise bind returns a holder for the root and the list.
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

public final class FlashcardBowtieColumnBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView bowtieColumn;

  private FlashcardBowtieColumnBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView bowtieColumn) {
    this.rootView = rootView;
    this.bowtieColumn = bowtieColumn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlashcardBowtieColumnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardBowtieColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given. The view is added to parent only when
    // attachToParent is true, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.flashcard_bowtie_column, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardBowtieColumnBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // With a single required child, a failed bind can only name bowtie_column.
      id = R.id.bowtie_column;
      RecyclerView bowtieColumn = ViewBindings.findChildViewById(rootView, id);
      if (bowtieColumn == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds, so a non-FrameLayout root that does
      // contain the list fails with ClassCastException.
      return new FlashcardBowtieColumnBinding((FrameLayout) rootView, bowtieColumn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
