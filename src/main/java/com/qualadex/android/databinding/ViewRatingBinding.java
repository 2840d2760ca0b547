/*
 * Wraps the view_rating layout: two image views, a text view and the root itself, exposed as final
 * fields. The inflate overloads inflate the layout and hand the root to bind. bind checks the
 * three child ids in a fixed order and throws on the first one missing, so a binding exists only
 * when every field is non-null.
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

public final class ViewRatingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView downvote;

  /**
   * rating and getRoot() return the same object, because bind assigns the root to both.
   */
  @NonNull
  public final ConstraintLayout rating;

  @NonNull
  public final ImageView upvote;

  @NonNull
  public final TextView wasThisHelpful;

  private ViewRatingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView downvote,
      @NonNull ConstraintLayout rating, @NonNull ImageView upvote,
      @NonNull TextView wasThisHelpful) {
    this.rootView = rootView;
    this.downvote = downvote;
    this.rating = rating;
    this.upvote = upvote;
    this.wasThisHelpful = wasThisHelpful;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added by hand below, so an attachToParent of true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRatingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.downvote;
      ImageView downvote = ViewBindings.findChildViewById(rootView, id);
      if (downvote == null) {
        break missingId;
      }

      // The root is taken by cast rather than by lookup because the id search only covers the
      // root's descendants, not the root itself.
      ConstraintLayout rating = (ConstraintLayout) rootView;

      id = R.id.upvote;
      ImageView upvote = ViewBindings.findChildViewById(rootView, id);
      if (upvote == null) {
        break missingId;
      }

      id = R.id.was_this_helpful;
      TextView wasThisHelpful = ViewBindings.findChildViewById(rootView, id);
      if (wasThisHelpful == null) {
        break missingId;
      }

      return new ViewRatingBinding((ConstraintLayout) rootView, downvote, rating, upvote,
          wasThisHelpful);
    }
    // If upvote is missing, downvote was found and id was last set to R.id.upvote, so the message
    // names upvote and was_this_helpful is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
