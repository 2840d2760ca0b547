/*
 * Wraps a layout whose root is an AssetTrayResizableHolderLayout and exposes that same view as
 * assetTrayHolder. inflate builds the view hierarchy and passes its root to bind. bind checks the
 * root for null and casts it to that layout class, with no child lookups.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qualadex.android.R;
import com.qualadex.android.ui.AssetTrayResizableHolderLayout;

public final class AssetTrayResizableHolderLayoutBinding implements ViewBinding {
  @NonNull
  private final AssetTrayResizableHolderLayout rootView;

  @NonNull
  public final AssetTrayResizableHolderLayout assetTrayHolder;

  /**
   * Both arguments are the same AssetTrayResizableHolderLayout when created through bind.
   */
  private AssetTrayResizableHolderLayoutBinding(
      @NonNull AssetTrayResizableHolderLayout rootView,
      @NonNull AssetTrayResizableHolderLayout assetTrayHolder) {
    this.rootView = rootView;
    this.assetTrayHolder = assetTrayHolder;
  }

  @Override
  @NonNull
  public AssetTrayResizableHolderLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetTrayResizableHolderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetTrayResizableHolderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the AssetTrayResizableHolderLayout rather than
    // parent. When attachToParent is true, addView attaches it, and it throws if parent is null.
    View root = inflater.inflate(R.layout.asset_tray_resizable_holder_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetTrayResizableHolderLayoutBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout root to be exactly this class or a subclass; otherwise
    // ClassCastException is thrown.
    AssetTrayResizableHolderLayout assetTrayHolder = (AssetTrayResizableHolderLayout) rootView;

    return new AssetTrayResizableHolderLayoutBinding((AssetTrayResizableHolderLayout) rootView,
        assetTrayHolder);
  }
}
