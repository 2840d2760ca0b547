/*
 * Binds the quiz widget tile layout, whose root is a MaterialCardView containing a description
 * TextView, an ImageView icon, a nested MaterialCardView iconCard, and a title TextView. Inflation
 * passes the root to bind, which casts it, then looks up the four children in order. The binding
 * is built only if all of them exist, and the root serves as both rootView and card.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.qualadex.android.R;

public final class CustomQuizWidgetTileBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as the root: bind fills it by casting rootView, not by a lookup, so card and
   * getRoot() are interchangeable.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MaterialCardView iconCard;

  @NonNull
  public final TextView title;

  private CustomQuizWidgetTileBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView card, @NonNull TextView description, @NonNull ImageView icon,
      @NonNull MaterialCardView iconCard, @NonNull TextView title) {
    this.rootView = rootView;
    this.card = card;
    this.description = description;
    this.icon = icon;
    this.iconCard = iconCard;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomQuizWidgetTileBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_ attributes get no params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomQuizWidgetTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is off so inflate returns the card root; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.custom_quiz_widget_tile, parent, false);
    // Attaching requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomQuizWidgetTileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a MaterialCardView throws
      // ClassCastException even when children are also missing.
      MaterialCardView _card = (MaterialCardView) rootView;

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_card;
      // A separate card found under the root, distinct from card and rootView.
      MaterialCardView iconCard = ViewBindings.findChildViewById(rootView, id);
      if (iconCard == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once, already cast, as card.
      return new CustomQuizWidgetTileBinding((MaterialCardView) rootView, _card, description, icon,
          iconCard, title);
    }
    // Names the first missing child, e.g. one ending in id/icon_card.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
