/*
 * Gives typed access to the button, message and title inside the view_card_overlay_lock layout.
 * inflate creates the tree and passes its root to bind, which resolves the three children by id.
 * The binding is built only when all three are present, and the FrameLayout root is reachable only
 * through getRoot.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class ViewCardOverlayLockBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as Button, so the view with this id must be a Button, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final Button cardOverlayLockButton;

  @NonNull
  public final TextView cardOverlayLockMessage;

  @NonNull
  public final TextView cardOverlayLockTitle;

  private ViewCardOverlayLockBinding(@NonNull FrameLayout rootView,
      @NonNull Button cardOverlayLockButton, @NonNull TextView cardOverlayLockMessage,
      @NonNull TextView cardOverlayLockTitle) {
    this.rootView = rootView;
    this.cardOverlayLockButton = cardOverlayLockButton;
    this.cardOverlayLockMessage = cardOverlayLockMessage;
    this.cardOverlayLockTitle = cardOverlayLockTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Checks run button, message, title. If the message and title are both missing, the error names
   * the message.
   */
  @NonNull
  public static ViewCardOverlayLockBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.card_overlay_lock_button;
      Button cardOverlayLockButton = ViewBindings.findChildViewById(rootView, id);
      if (cardOverlayLockButton == null) {
        break missingId;
      }

      id = R.id.card_overlay_lock_message;
      TextView cardOverlayLockMessage = ViewBindings.findChildViewById(rootView, id);
      if (cardOverlayLockMessage == null) {
        break missingId;
      }

      id = R.id.card_overlay_lock_title;
      TextView cardOverlayLockTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardOverlayLockTitle == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after every child is found.
      return new ViewCardOverlayLockBinding((FrameLayout) rootView, cardOverlayLockButton,
          cardOverlayLockMessage, cardOverlayLockTitle);
    }
    // id is the id of the first missing child, and getResourceName gives it in package:id/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewCardOverlayLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardOverlayLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the root detached, so bind always receives the inflated view. addView
    // attaches it on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_card_overlay_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
