/*
 * Binds the player screen layout. Its FrameLayout root holds a media3 PlayerView, an overlay and
 * info panel, a title, fullscreen and bookmark controls, voting icons and a helpfulness prompt.
 * inflate builds the tree and passes it to bind, which resolves every required child by id and
 * only then constructs the binding. Any missing child throws with that child's resource name. The
 * player field and getRoot hand back the same root FrameLayout.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FragmentPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentInfo;

  @NonNull
  public final ImageView downvote;

  @NonNull
  public final ImageView fullscreen;

  @NonNull
  public final ImageView imageBookmark;

  @NonNull
  public final CardView imageBookmarkHolder;

  /**
   * Not a separate child, because bind sets it to the root view, making it identical to getRoot.
   */
  @NonNull
  public final FrameLayout player;

  @NonNull
  public final ConstraintLayout playerInfo;

  @NonNull
  public final ConstraintLayout playerOverlay;

  @NonNull
  public final TextView playerTitle;

  /**
   * The layout must declare a PlayerView or a subclass here; otherwise the assignment from the
   * generic lookup fails with ClassCastException.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageView upvote;

  @NonNull
  public final TextView wasThisHelpful;

  private FragmentPlayerBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentInfo,
      @NonNull ImageView downvote, @NonNull ImageView fullscreen, @NonNull ImageView imageBookmark,
      @NonNull CardView imageBookmarkHolder, @NonNull FrameLayout player,
      @NonNull ConstraintLayout playerInfo, @NonNull ConstraintLayout playerOverlay,
      @NonNull TextView playerTitle, @NonNull PlayerView playerView, @NonNull ImageView upvote,
      @NonNull TextView wasThisHelpful) {
    this.rootView = rootView;
    this.contentInfo = contentInfo;
    this.downvote = downvote;
    this.fullscreen = fullscreen;
    this.imageBookmark = imageBookmark;
    this.imageBookmarkHolder = imageBookmarkHolder;
    this.player = player;
    this.playerInfo = playerInfo;
    this.playerOverlay = playerOverlay;
    this.playerTitle = playerTitle;
    this.playerView = playerView;
    this.upvote = upvote;
    this.wasThisHelpful = wasThisHelpful;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view already inflated from the player layout; it performs lookups only and inflates
   * nothing.
   */
  @NonNull
  public static FragmentPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and each null breaks out of this block, skipping the rest, with
    // id still holding the failed id.
    missingId: {
      id = R.id.content_info;
      LinearLayout contentInfo = ViewBindings.findChildViewById(rootView, id);
      if (contentInfo == null) {
        break missingId;
      }

      id = R.id.downvote;
      ImageView downvote = ViewBindings.findChildViewById(rootView, id);
      if (downvote == null) {
        break missingId;
      }

      id = R.id.fullscreen;
      ImageView fullscreen = ViewBindings.findChildViewById(rootView, id);
      if (fullscreen == null) {
        break missingId;
      }

      id = R.id.image_bookmark;
      ImageView imageBookmark = ViewBindings.findChildViewById(rootView, id);
      if (imageBookmark == null) {
        break missingId;
      }

      id = R.id.image_bookmark_holder;
      // The bookmark icon and its card holder are separate required lookups, and nothing checks
      // that one contains the other.
      CardView imageBookmarkHolder = ViewBindings.findChildViewById(rootView, id);
      if (imageBookmarkHolder == null) {
        break missingId;
      }

      // Cast of the root, placed in field order; it throws ClassCastException if the view passed
      // to bind is not a FrameLayout, even when every child exists.
      FrameLayout player = (FrameLayout) rootView;

      id = R.id.player_info;
      ConstraintLayout playerInfo = ViewBindings.findChildViewById(rootView, id);
      if (playerInfo == null) {
        break missingId;
      }

      id = R.id.player_overlay;
      ConstraintLayout playerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playerOverlay == null) {
        break missingId;
      }

      id = R.id.player_title;
      TextView playerTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerTitle == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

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

      // The root is passed twice, once as rootView and once as player.
      return new FragmentPlayerBinding((FrameLayout) rootView, contentInfo, downvote, fullscreen,
          imageBookmark, imageBookmarkHolder, player, playerInfo, playerOverlay, playerTitle,
          playerView, upvote, wasThisHelpful);
    }
    // The name is read from the root's resources, so the message shows the first missing id, for
    // example the downvote id when content_info exists but downvote does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
