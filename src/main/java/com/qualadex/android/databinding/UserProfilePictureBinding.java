/*
 * Binds views that the user_profile_picture layout adds directly into a caller's parent. inflate
 * attaches the layout to parent, then bind searches parent for five children by id. parent itself
 * becomes the root, which is why the root is a plain View and is never cast.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.qualadex.android.R;

public final class UserProfilePictureBinding implements ViewBinding {
  /**
   * This is the parent passed to inflate, or whatever view was given to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView actionDelete;

  @NonNull
  public final TextView actionUpdate;

  @NonNull
  public final ImageView profilePicture;

  @NonNull
  public final MaterialCardView profilePictureCard;

  @NonNull
  public final TextView title;

  private UserProfilePictureBinding(@NonNull View rootView, @NonNull TextView actionDelete,
      @NonNull TextView actionUpdate, @NonNull ImageView profilePicture,
      @NonNull MaterialCardView profilePictureCard, @NonNull TextView title) {
    this.rootView = rootView;
    this.actionDelete = actionDelete;
    this.actionUpdate = actionUpdate;
    this.profilePicture = profilePicture;
    this.profilePictureCard = profilePictureCard;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no cast on the root, so any view holding the five children works. Lookups run
   * action_delete, action_update, profile_picture, profile_picture_card, title, and the first
   * absent one is reported.
   */
  @NonNull
  public static UserProfilePictureBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.action_delete;
      TextView actionDelete = ViewBindings.findChildViewById(rootView, id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.action_update;
      TextView actionUpdate = ViewBindings.findChildViewById(rootView, id);
      if (actionUpdate == null) {
        break missingId;
      }

      id = R.id.profile_picture;
      ImageView profilePicture = ViewBindings.findChildViewById(rootView, id);
      if (profilePicture == null) {
        break missingId;
      }

      id = R.id.profile_picture_card;
      MaterialCardView profilePictureCard = ViewBindings.findChildViewById(rootView, id);
      if (profilePictureCard == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new UserProfilePictureBinding(rootView, actionDelete, actionUpdate, profilePicture,
          profilePictureCard, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static UserProfilePictureBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not checked at run time, so a null parent is rejected here with a
    // NullPointerException naming it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent, so they exist before bind
    // looks for them.
    inflater.inflate(R.layout.user_profile_picture, parent);
    // Binds parent, not an inflated root, so the lookups cover everything under parent, not only
    // the views just added.
    return bind(parent);
  }
}
