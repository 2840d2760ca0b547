/*
 * Binds a card-style popup list: a MaterialCardView root holding a title TextView, a divider view
 * and a LinearLayout items holder. The root is exposed twice, through getRoot and through
 * popupWindowList. Only the three children are looked up by ID in bind.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.qualadex.android.R;

public final class PopupWindowListBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Typed as a plain View, so a view of any class may carry the divider ID.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout itemsHolder;

  /**
   * The same object as the root that getRoot returns; it is not found by ID, so no lookup can fail
   * for it.
   */
  @NonNull
  public final MaterialCardView popupWindowList;

  @NonNull
  public final TextView title;

  private PopupWindowListBinding(@NonNull MaterialCardView rootView, @NonNull View divider,
      @NonNull LinearLayout itemsHolder, @NonNull MaterialCardView popupWindowList,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.divider = divider;
    this.itemsHolder = itemsHolder;
    this.popupWindowList = popupWindowList;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupWindowListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWindowListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_window_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWindowListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.items_holder;
      LinearLayout itemsHolder = ViewBindings.findChildViewById(rootView, id);
      if (itemsHolder == null) {
        break missingId;
      }

      // The root doubles as popupWindowList, so it is cast here and again in the constructor call.
      // A root of another type throws ClassCastException at this line, before title is looked up.
      MaterialCardView popupWindowList = (MaterialCardView) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PopupWindowListBinding((MaterialCardView) rootView, divider, itemsHolder,
          popupWindowList, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
