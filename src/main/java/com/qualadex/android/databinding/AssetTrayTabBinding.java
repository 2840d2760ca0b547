/*
 * Binds a layout whose ConstraintLayout root is also exposed as assetTrayTab, alongside two
 * children found by id. inflate inflates the layout and calls bind, which casts the root first and
 * then looks up the new-content view and the text view in that order. An instance is built only
 * when both lookups succeed; otherwise an exception names the first missing id.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class AssetTrayTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, since bind sets both from the root.
   */
  @NonNull
  public final ConstraintLayout assetTrayTab;

  /**
   * Typed as plain View, so any view kind with this id satisfies the lookup.
   */
  @NonNull
  public final View assetTrayTabNewContent;

  @NonNull
  public final TextView assetTrayTabText;

  private AssetTrayTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout assetTrayTab, @NonNull View assetTrayTabNewContent,
      @NonNull TextView assetTrayTabText) {
    this.rootView = rootView;
    this.assetTrayTab = assetTrayTab;
    this.assetTrayTabNewContent = assetTrayTabNewContent;
    this.assetTrayTabText = assetTrayTabText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetTrayTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetTrayTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done separately so that bind gets the inflated root, not parent. A null parent
    // with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.asset_tray_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetTrayTabBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type throws ClassCastException
      // rather than the missing-id exception.
      ConstraintLayout assetTrayTab = (ConstraintLayout) rootView;

      // Storing id before each lookup makes the break report the first absent view. For example, a
      // missing asset_tray_tab_text with the new-content view present names asset_tray_tab_text.
      id = R.id.asset_tray_tab_new_content;
      View assetTrayTabNewContent = ViewBindings.findChildViewById(rootView, id);
      if (assetTrayTabNewContent == null) {
        break missingId;
      }

      id = R.id.asset_tray_tab_text;
      TextView assetTrayTabText = ViewBindings.findChildViewById(rootView, id);
      if (assetTrayTabText == null) {
        break missingId;
      }

      return new AssetTrayTabBinding((ConstraintLayout) rootView, assetTrayTab,
          assetTrayTabNewContent, assetTrayTabText);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
