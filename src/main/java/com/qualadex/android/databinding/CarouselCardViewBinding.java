/*
 * Binds the carousel_card_view layout: a FrameLayout root holding five required children, which
 * are two FrameLayout holders, a CardView, a lock ImageView and a subtitle TextView. inflate
 * creates the tree and passes it to bind. bind looks up each child by id in a fixed order, then
 * casts the root and builds the binding. An id that is not found ends binding with a
 * NullPointerException naming that id's resource.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class CarouselCardViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout cardColor;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imgLock;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final FrameLayout titleHolder;

  private CarouselCardViewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout cardColor,
      @NonNull CardView cardView, @NonNull ImageView imgLock, @NonNull TextView subtitle,
      @NonNull FrameLayout titleHolder) {
    this.rootView = rootView;
    this.cardColor = cardColor;
    this.cardView = cardView;
    this.imgLock = imgLock;
    this.subtitle = subtitle;
    this.titleHolder = titleHolder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout parameters declared on the root are not applied and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarouselCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view below, so parent only supplies layout parameters;
    // parent must be non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.carousel_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarouselCardViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // id is set before each lookup, so on a break it holds exactly the id that failed; for
      // example, if img_lock is absent, card_color and card_view are found and the message names
      // img_lock.
      id = R.id.card_color;
      FrameLayout cardColor = ViewBindings.findChildViewById(rootView, id);
      if (cardColor == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.img_lock;
      ImageView imgLock = ViewBindings.findChildViewById(rootView, id);
      if (imgLock == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title_holder;
      FrameLayout titleHolder = ViewBindings.findChildViewById(rootView, id);
      if (titleHolder == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a FrameLayout
      // throws ClassCastException instead of the missing-view error.
      return new CarouselCardViewBinding((FrameLayout) rootView, cardColor, cardView, imgLock,
          subtitle, titleHolder);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
