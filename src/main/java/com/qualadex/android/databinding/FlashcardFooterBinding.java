/*
 * Binds the flashcard footer layout, whose constraint-layout root holds a button for viewing all
 * comments. Inflation always ends in bind. bind reuses the root as the footer field and finds the
 * button by id, throwing with the button's resource name if it is absent.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.qualadex.android.R;

public final class FlashcardFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout footer;

  @NonNull
  public final MaterialButton viewAllComments;

  private FlashcardFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout footer, @NonNull MaterialButton viewAllComments) {
    this.rootView = rootView;
    this.footer = footer;
    this.viewAllComments = viewAllComments;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlashcardFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params only, and addView attaches the root afterwards when
    // asked. With a true flag the parent must not be null.
    View root = inflater.inflate(R.layout.flashcard_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardFooterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The footer is the root itself, so it needs no lookup and can never be the missing view. A
      // root of another type fails here with a ClassCastException instead of the missing-id
      // message.
      ConstraintLayout footer = (ConstraintLayout) rootView;

      id = R.id.view_all_comments;
      MaterialButton viewAllComments = ViewBindings.findChildViewById(rootView, id);
      if (viewAllComments == null) {
        break missingId;
      }

      // The root goes in twice, as getRoot's value and as footer, so both fields name one object.
      return new FlashcardFooterBinding((ConstraintLayout) rootView, footer, viewAllComments);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
