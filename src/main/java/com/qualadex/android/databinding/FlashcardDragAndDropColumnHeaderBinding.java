/*
 * Wraps the column-header layout of the drag-and-drop flashcard view and exposes its one text
 * child as a field. Both inflate methods end in bind, and callers holding a view can call bind
 * directly, so the child is looked up and checked on one path. A binding exists only once that
 * child has been found.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FlashcardDragAndDropColumnHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView columnHeader;

  private FlashcardDragAndDropColumnHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull TextView columnHeader) {
    this.rootView = rootView;
    this.columnHeader = columnHeader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlashcardDragAndDropColumnHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardDragAndDropColumnHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params for that
    // parent, and the flag decides whether to attach. A true flag therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.flashcard_drag_and_drop_column_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardDragAndDropColumnHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.column_header;
      TextView columnHeader = ViewBindings.findChildViewById(rootView, id);
      if (columnHeader == null) {
        break missingId;
      }

      return new FlashcardDragAndDropColumnHeaderBinding((FrameLayout) rootView, columnHeader);
    }
    // id still holds the lookup that failed, so the message names that view's resource, such as
    // the column_header id here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
