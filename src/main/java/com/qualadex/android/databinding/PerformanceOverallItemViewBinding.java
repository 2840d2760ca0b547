/*
 * Holds the five named views of a performance item card inside a ConstraintLayout root: title and
 * value texts, an outer MaterialCardView, a second MaterialCardView and an ImageView icon. bind
 * resolves the IDs in a fixed order and stops at the first one not found. Only when all five are
 * found does it build the binding. The fields are final, so the references stay the same for the
 * binding's life.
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

import com.google.android.material.card.MaterialCardView;
import com.qualadex.android.R;

public final class PerformanceOverallItemViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cardTitle;

  @NonNull
  public final TextView cardValue;

  @NonNull
  public final MaterialCardView itemCard;

  @NonNull
  public final MaterialCardView itemCardColor;

  @NonNull
  public final ImageView itemCardIcon;

  private PerformanceOverallItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cardTitle, @NonNull TextView cardValue, @NonNull MaterialCardView itemCard,
      @NonNull MaterialCardView itemCardColor, @NonNull ImageView itemCardIcon) {
    this.rootView = rootView;
    this.cardTitle = cardTitle;
    this.cardValue = cardValue;
    this.itemCard = itemCard;
    this.itemCardColor = itemCardColor;
    this.itemCardIcon = itemCardIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PerformanceOverallItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater give the root layout params that fit that parent without
   * adding it; when attachToParent is true the root is added afterwards, which needs a non-null
   * parent.
   */
  @NonNull
  public static PerformanceOverallItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.performance_overall_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PerformanceOverallItemViewBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the same order as the constructor's parameters. If card_title is found
    // but card_value is not, id still holds R.id.card_value when the block is left, and the
    // exception names card_value.
    missingId: {
      id = R.id.card_title;
      TextView cardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      id = R.id.card_value;
      TextView cardValue = ViewBindings.findChildViewById(rootView, id);
      if (cardValue == null) {
        break missingId;
      }

      id = R.id.item_card;
      MaterialCardView itemCard = ViewBindings.findChildViewById(rootView, id);
      if (itemCard == null) {
        break missingId;
      }

      id = R.id.item_card_color;
      MaterialCardView itemCardColor = ViewBindings.findChildViewById(rootView, id);
      if (itemCardColor == null) {
        break missingId;
      }

      id = R.id.item_card_icon;
      ImageView itemCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemCardIcon == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a layout whose root is not a ConstraintLayout
      // throws ClassCastException here, after all five children were found.
      return new PerformanceOverallItemViewBinding((ConstraintLayout) rootView, cardTitle, cardValue,
          itemCard, itemCardColor, itemCardIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
