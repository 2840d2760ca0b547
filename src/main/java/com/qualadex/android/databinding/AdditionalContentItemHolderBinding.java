/*
 * Binds a list item layout to a typed holder; the item shows an asset's title and duration and an
 * image inside a card. Both inflate overloads produce the item root and hand it to bind. bind
 * resolves four children in a fixed order and throws on the first one missing. The root must be a
 * ConstraintLayout, and unlike the activity bindings no second field for the root is exposed.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class AdditionalContentItemHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView assetDuration;

  @NonNull
  public final ImageView assetImage;

  @NonNull
  public final CardView assetImageCard;

  @NonNull
  public final TextView assetTitle;

  private AdditionalContentItemHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView assetDuration, @NonNull ImageView assetImage,
      @NonNull CardView assetImageCard, @NonNull TextView assetTitle) {
    this.rootView = rootView;
    this.assetDuration = assetDuration;
    this.assetImage = assetImage;
    this.assetImageCard = assetImageCard;
    this.assetTitle = assetTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdditionalContentItemHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdditionalContentItemHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters for the item root, while attaching
    // stays with the caller. Passing true adds the root to parent at once.
    View root = inflater.inflate(R.layout.additional_content_item_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdditionalContentItemHolderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.asset_duration;
      TextView assetDuration = ViewBindings.findChildViewById(rootView, id);
      if (assetDuration == null) {
        break missingId;
      }

      id = R.id.asset_image;
      ImageView assetImage = ViewBindings.findChildViewById(rootView, id);
      if (assetImage == null) {
        break missingId;
      }

      id = R.id.asset_image_card;
      CardView assetImageCard = ViewBindings.findChildViewById(rootView, id);
      if (assetImageCard == null) {
        break missingId;
      }

      // assetTitle is checked last, so it is reported only when the three views before it were all
      // found.
      id = R.id.asset_title;
      TextView assetTitle = ViewBindings.findChildViewById(rootView, id);
      if (assetTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout comes only after every lookup succeeds. So a root of another
      // type that is also missing a child reports the missing id rather than a ClassCastException.
      return new AdditionalContentItemHolderBinding((ConstraintLayout) rootView, assetDuration,
          assetImage, assetImageCard, assetTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
