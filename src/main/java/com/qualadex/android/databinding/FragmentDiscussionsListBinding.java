/*
 * Gives typed access to the discussions list layout: a ConstraintLayout root with a RecyclerView
 * and a blank-state group made of a holder, title, subtitle and image. Both inflate overloads call
 * bind, which finds the five children in turn. It fails with a NullPointerException naming the
 * first one that is missing.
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

public final class FragmentDiscussionsListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout blankStateHolder;

  @NonNull
  public final TextView blankStateSubtitle;

  @NonNull
  public final TextView blankStateTitle;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentDiscussionsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout blankStateHolder, @NonNull TextView blankStateSubtitle,
      @NonNull TextView blankStateTitle, @NonNull ImageView image,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.blankStateHolder = blankStateHolder;
    this.blankStateSubtitle = blankStateSubtitle;
    this.blankStateTitle = blankStateTitle;
    this.image = image;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscussionsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscussionsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root. Attaching by hand afterwards
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_discussions_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscussionsListBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so when a break exits the block, id names the missing
    // view. Example: if the three blank-state views are found but image is absent, id is
    // R.id.image and the message ends in id/image.
    missingId: {
      id = R.id.blank_state_holder;
      ConstraintLayout blankStateHolder = ViewBindings.findChildViewById(rootView, id);
      if (blankStateHolder == null) {
        break missingId;
      }

      id = R.id.blank_state_subtitle;
      TextView blankStateSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (blankStateSubtitle == null) {
        break missingId;
      }

      id = R.id.blank_state_title;
      TextView blankStateTitle = ViewBindings.findChildViewById(rootView, id);
      if (blankStateTitle == null) {
        break missingId;
      }

      // image is looked up beneath the root, not on it, so the root's own ID never satisfies this
      // check.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // This is reached only when all five lookups succeeded. The root is cast here, so a root
      // that is not a ConstraintLayout fails with a ClassCastException.
      return new FragmentDiscussionsListBinding((ConstraintLayout) rootView, blankStateHolder,
          blankStateSubtitle, blankStateTitle, image, recyclerView);
    }
    // getResourceName gives the package:type/entry form of the ID recorded at the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
