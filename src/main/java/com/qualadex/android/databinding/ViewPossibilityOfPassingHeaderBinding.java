/*
 * Gives typed access to the views of the view_possibility_of_passing_header layout: two TextViews
 * and a FrameLayout, found by id under a ConstraintLayout root. inflate creates the tree and
 * passes its root to bind, which throws naming the first child it cannot find.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class ViewPossibilityOfPassingHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView popHeaderBeta;

  /**
   * Typed as a FrameLayout rather than an image or button, so the id must sit on a FrameLayout in
   * the layout.
   */
  @NonNull
  public final FrameLayout popHeaderClose;

  @NonNull
  public final TextView popHeaderTitle;

  private ViewPossibilityOfPassingHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView popHeaderBeta, @NonNull FrameLayout popHeaderClose,
      @NonNull TextView popHeaderTitle) {
    this.rootView = rootView;
    this.popHeaderBeta = popHeaderBeta;
    this.popHeaderClose = popHeaderClose;
    this.popHeaderTitle = popHeaderTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Checks run pop_header_beta, pop_header_close, pop_header_title. For instance, with only
   * pop_header_title absent, id ends at R.id.pop_header_title and the message reports it.
   */
  @NonNull
  public static ViewPossibilityOfPassingHeaderBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.pop_header_beta;
      TextView popHeaderBeta = ViewBindings.findChildViewById(rootView, id);
      if (popHeaderBeta == null) {
        break missingId;
      }

      id = R.id.pop_header_close;
      FrameLayout popHeaderClose = ViewBindings.findChildViewById(rootView, id);
      if (popHeaderClose == null) {
        break missingId;
      }

      id = R.id.pop_header_title;
      TextView popHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (popHeaderTitle == null) {
        break missingId;
      }

      // The cast happens after all lookups, so a non-ConstraintLayout root fails here with
      // ClassCastException.
      return new ViewPossibilityOfPassingHeaderBinding((ConstraintLayout) rootView, popHeaderBeta,
          popHeaderClose, popHeaderTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewPossibilityOfPassingHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPossibilityOfPassingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. addView attaches the root when asked, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.view_possibility_of_passing_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
