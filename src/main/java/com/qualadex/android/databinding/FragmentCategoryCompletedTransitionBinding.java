/*
 * Binds the fragment_category_completed_transition layout: two background images, a category image
 * and two text views under a ConstraintLayout root. Callers get an instance from inflate, which
 * inflates unattached and optionally adds the root to a parent. They may also call bind on an
 * existing root. bind checks the five children in a fixed order and throws for the first one it
 * cannot find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FragmentCategoryCompletedTransitionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgBlue;

  @NonNull
  public final ImageView bgWhite;

  @NonNull
  public final TextView categoryComplete;

  @NonNull
  public final ImageView categoryImage;

  @NonNull
  public final TextView categoryName;

  private FragmentCategoryCompletedTransitionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bgBlue, @NonNull ImageView bgWhite, @NonNull TextView categoryComplete,
      @NonNull ImageView categoryImage, @NonNull TextView categoryName) {
    this.rootView = rootView;
    this.bgBlue = bgBlue;
    this.bgWhite = bgWhite;
    this.categoryComplete = categoryComplete;
    this.categoryImage = categoryImage;
    this.categoryName = categoryName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoryCompletedTransitionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategoryCompletedTransitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_category_completed_transition, parent, false);
    // parent is used unchecked, so this branch needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoryCompletedTransitionBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so the code after this block knows which view was absent.
    missingId: {
      id = R.id.bg_blue;
      ImageView bgBlue = ViewBindings.findChildViewById(rootView, id);
      if (bgBlue == null) {
        break missingId;
      }

      id = R.id.bg_white;
      ImageView bgWhite = ViewBindings.findChildViewById(rootView, id);
      if (bgWhite == null) {
        break missingId;
      }

      id = R.id.category_complete;
      TextView categoryComplete = ViewBindings.findChildViewById(rootView, id);
      if (categoryComplete == null) {
        break missingId;
      }

      id = R.id.category_image;
      ImageView categoryImage = ViewBindings.findChildViewById(rootView, id);
      if (categoryImage == null) {
        break missingId;
      }

      id = R.id.category_name;
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a ConstraintLayout, even though all five
      // children were found.
      return new FragmentCategoryCompletedTransitionBinding((ConstraintLayout) rootView, bgBlue,
          bgWhite, categoryComplete, categoryImage, categoryName);
    }
    // Worked case: with bg_blue through category_image found and category_name absent, id is
    // R.id.category_name. getResourceName turns it into a name of the form
    // package:id/category_name, which the message appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
