/*
 * Binds the menu_action_item_overflow_large layout, which has the same three ids as the regular
 * overflow item but types item_view as a LinearLayout instead of a CardView. inflate creates the
 * view tree and forwards it to bind. bind looks up icon, item_view and text in that order and
 * returns a binding once all are present; otherwise it throws a NullPointerException naming the
 * first id not found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class MenuActionItemOverflowLargeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout itemView;

  @NonNull
  public final TextView text;

  private MenuActionItemOverflowLargeBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView icon, @NonNull LinearLayout itemView, @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.itemView = itemView;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuActionItemOverflowLargeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater gives the root's layout attributes no LayoutParams, so the
    // caller must supply them when adding the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuActionItemOverflowLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because ids are resolved only inside bind, an item inflated here and one bound from an
    // existing tree go through the same checks.
    View root = inflater.inflate(R.layout.menu_action_item_overflow_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuActionItemOverflowLargeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in id.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.item_view;
      LinearLayout itemView = ViewBindings.findChildViewById(rootView, id);
      if (itemView == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new MenuActionItemOverflowLargeBinding((FrameLayout) rootView, icon, itemView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
