/*
 * Binds the matrix-grid table layout: a constraint-layout root that doubles as the grid holder, a
 * tip text, a RecyclerView for the grid, and left and right scroll images. bind checks the tip
 * first, then casts the root for the holder, then looks up the table and both scroll images in
 * turn. The first lookup that returns null stops the sequence and throws with that id's resource
 * name, so a binding exists only when all four children are found.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FlashcardMatrixGridTableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView explantionTip;

  @NonNull
  public final ConstraintLayout matrixGridHolder;

  @NonNull
  public final RecyclerView matrixGridTable;

  @NonNull
  public final ImageView scrollLeft;

  @NonNull
  public final ImageView scrollRight;

  private FlashcardMatrixGridTableBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView explantionTip, @NonNull ConstraintLayout matrixGridHolder,
      @NonNull RecyclerView matrixGridTable, @NonNull ImageView scrollLeft,
      @NonNull ImageView scrollRight) {
    this.rootView = rootView;
    this.explantionTip = explantionTip;
    this.matrixGridHolder = matrixGridHolder;
    this.matrixGridTable = matrixGridTable;
    this.scrollLeft = scrollLeft;
    this.scrollRight = scrollRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlashcardMatrixGridTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardMatrixGridTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params only, and addView attaches the root when the
    // flag is set. A set flag needs a non-null parent.
    View root = inflater.inflate(R.layout.flashcard_matrix_grid_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardMatrixGridTableBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // explantion_tip is checked before the root cast, so a missing tip is reported by id even
      // when the root would also fail the cast.
      id = R.id.explantion_tip;
      TextView explantionTip = ViewBindings.findChildViewById(rootView, id);
      if (explantionTip == null) {
        break missingId;
      }

      // The holder is the root itself, with no lookup. A non-ConstraintLayout root throws
      // ClassCastException here rather than the missing-id message.
      ConstraintLayout matrixGridHolder = (ConstraintLayout) rootView;

      id = R.id.matrix_grid_table;
      RecyclerView matrixGridTable = ViewBindings.findChildViewById(rootView, id);
      if (matrixGridTable == null) {
        break missingId;
      }

      // The scroll images are checked left before right. If both are missing, the message names
      // scroll_left.
      id = R.id.scroll_left;
      ImageView scrollLeft = ViewBindings.findChildViewById(rootView, id);
      if (scrollLeft == null) {
        break missingId;
      }

      id = R.id.scroll_right;
      ImageView scrollRight = ViewBindings.findChildViewById(rootView, id);
      if (scrollRight == null) {
        break missingId;
      }

      // The root fills both the private root field and matrixGridHolder, so getRoot and the holder
      // return one view.
      return new FlashcardMatrixGridTableBinding((ConstraintLayout) rootView, explantionTip,
          matrixGridHolder, matrixGridTable, scrollLeft, scrollRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
