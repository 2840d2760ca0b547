/*
 * Binds the splash layout, whose plain coordinator root holds text views, images, a constraint
 * layout, a constraint Group, a media player view, a rating bar and a frame layout. Both inflate
 * overloads inflate the layout and hand it to bind, which makes fourteen lookups in field order.
 * The layout has no included layouts, so every field is a view found directly in this tree, or the
 * root itself. The first missing view stops the lookups and is reported by resource name.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView author;

  /**
   * Holds the same object as rootView, because bind reuses the root for this field.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout loadingBg;

  @NonNull
  public final TextView madeByHlt;

  @NonNull
  public final ImageView name;

  /**
   * A ConstraintLayout Group is itself a view in the tree, so it is found by ID like the others.
   */
  @NonNull
  public final Group player;

  @NonNull
  public final TextView playerSkip;

  /**
   * Only the view is held here; this class creates no player and attaches none to it.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RatingBar rating;

  @NonNull
  public final FrameLayout review;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView wordmark;

  private ActivitySplashBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView author,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull TextView date, @NonNull ImageView icon,
      @NonNull ConstraintLayout loadingBg, @NonNull TextView madeByHlt, @NonNull ImageView name,
      @NonNull Group player, @NonNull TextView playerSkip, @NonNull PlayerView playerView,
      @NonNull RatingBar rating, @NonNull FrameLayout review, @NonNull TextView text,
      @NonNull TextView title, @NonNull ImageView wordmark) {
    this.rootView = rootView;
    this.author = author;
    this.coordinatorLayout = coordinatorLayout;
    this.date = date;
    this.icon = icon;
    this.loadingBg = loadingBg;
    this.madeByHlt = madeByHlt;
    this.name = name;
    this.player = player;
    this.playerSkip = playerSkip;
    this.playerView = playerView;
    this.rating = rating;
    this.review = review;
    this.text = text;
    this.title = title;
    this.wordmark = wordmark;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the optional attach below requires parent to be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      // The cast runs only after author is found, so the root must be a CoordinatorLayout, and a
      // missing author is reported even if the root type is also wrong.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.loading_bg;
      ConstraintLayout loadingBg = ViewBindings.findChildViewById(rootView, id);
      if (loadingBg == null) {
        break missingId;
      }

      id = R.id.made_by_hlt;
      TextView madeByHlt = ViewBindings.findChildViewById(rootView, id);
      if (madeByHlt == null) {
        break missingId;
      }

      id = R.id.name;
      ImageView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The ID is looked up among the root's descendants, and a Group found here is held just like
      // the other views.
      id = R.id.player;
      Group player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.player_skip;
      TextView playerSkip = ViewBindings.findChildViewById(rootView, id);
      if (playerSkip == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rating;
      RatingBar rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.review;
      FrameLayout review = ViewBindings.findChildViewById(rootView, id);
      if (review == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.wordmark;
      ImageView wordmark = ViewBindings.findChildViewById(rootView, id);
      if (wordmark == null) {
        break missingId;
      }

      // Many arguments share the TextView or ImageView type, so the order must match the
      // constructor's parameters; a swap would still compile but bind the wrong views.
      return new ActivitySplashBinding((CoordinatorLayout) rootView, author, coordinatorLayout,
          date, icon, loadingBg, madeByHlt, name, player, playerSkip, playerView, rating, review,
          text, title, wordmark);
    }
    // Example: if rating is the first missing view, the nine lookups before it succeed, id still
    // holds R.id.rating, and its resource name is used in the message; review, text, title and
    // wordmark are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
