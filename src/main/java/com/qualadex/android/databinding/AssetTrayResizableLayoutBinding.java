/*
 * Binds a layout with a FrameLayout root holding a fragment container frame, a drag handle frame
 * and an image. Callers obtain an instance through inflate, which inflates and then calls bind, or
 * by calling bind on an existing view. bind resolves all three children by id before constructing,
 * so the fields are never null. The first missing id stops the lookup and raises an exception
 * naming it.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class AssetTrayResizableLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * FrameLayout found by id under the root, separate from the drag handle frame.
   */
  @NonNull
  public final FrameLayout assetTrayFragmentContainer;

  @NonNull
  public final FrameLayout dragHandle;

  @NonNull
  public final ImageView dragImage;

  private AssetTrayResizableLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout assetTrayFragmentContainer, @NonNull FrameLayout dragHandle,
      @NonNull ImageView dragImage) {
    this.rootView = rootView;
    this.assetTrayFragmentContainer = assetTrayFragmentContainer;
    this.dragHandle = dragHandle;
    this.dragImage = dragImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetTrayResizableLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetTrayResizableLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root instead of parent, which bind requires.
    // addView attaches it only on request, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.asset_tray_resizable_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetTrayResizableLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on break it holds the failing one. If
    // asset_tray_fragment_container and drag_handle resolve but drag_image does not, the message
    // reports drag_image. The order of the three steps fixes which id is named when several are
    // absent.
    missingId: {
      id = R.id.asset_tray_fragment_container;
      FrameLayout assetTrayFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (assetTrayFragmentContainer == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      FrameLayout dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.drag_image;
      ImageView dragImage = ViewBindings.findChildViewById(rootView, id);
      if (dragImage == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if it is not a FrameLayout.
      return new AssetTrayResizableLayoutBinding((FrameLayout) rootView,
          assetTrayFragmentContainer, dragHandle, dragImage);
    }
    // getResourceName converts the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
