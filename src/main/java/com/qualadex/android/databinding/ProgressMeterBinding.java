/*
 * Exposes a ConstraintLayout root holding a title, a number text and a CardView that contains a
 * LinearLayout bar. inflate creates the views and optionally attaches them to a parent. bind then
 * finds the children in order and throws a NullPointerException naming the first ID that is
 * missing.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class ProgressMeterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout progressBar;

  @NonNull
  public final CardView progressBarHolder;

  @NonNull
  public final ConstraintLayout progressHolder;

  @NonNull
  public final TextView progressNumber;

  @NonNull
  public final TextView progressTitle;

  /**
   * progressHolder receives the same object as rootView, so getRoot() and progressHolder both
   * refer to the root layout.
   */
  private ProgressMeterBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout progressBar, @NonNull CardView progressBarHolder,
      @NonNull ConstraintLayout progressHolder, @NonNull TextView progressNumber,
      @NonNull TextView progressTitle) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressBarHolder = progressBarHolder;
    this.progressHolder = progressHolder;
    this.progressNumber = progressNumber;
    this.progressTitle = progressTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressMeterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressMeterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; if attachToParent is true and parent is null,
    // the call fails at addView.
    View root = inflater.inflate(R.layout.progress_meter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressMeterBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the view that was not found. For
    // example, a missing progress_number stops the search before progress_title is looked up.
    missingId: {
      id = R.id.progress_bar;
      LinearLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_holder;
      CardView progressBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (progressBarHolder == null) {
        break missingId;
      }

      // The holder has no lookup of its own because it is the root view itself. It cannot be
      // missing, and id stays unchanged. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout progressHolder = (ConstraintLayout) rootView;

      id = R.id.progress_number;
      TextView progressNumber = ViewBindings.findChildViewById(rootView, id);
      if (progressNumber == null) {
        break missingId;
      }

      id = R.id.progress_title;
      TextView progressTitle = ViewBindings.findChildViewById(rootView, id);
      if (progressTitle == null) {
        break missingId;
      }

      return new ProgressMeterBinding((ConstraintLayout) rootView, progressBar, progressBarHolder,
          progressHolder, progressNumber, progressTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
