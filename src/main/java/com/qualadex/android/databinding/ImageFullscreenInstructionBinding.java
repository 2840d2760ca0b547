/*
 * Binds the image_fullscreen_instruction layout, a LinearLayout with two text views, to typed
 * fields. bind checks lbl_pinch_drag before missing_image, so when both are absent the error names
 * lbl_pinch_drag.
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

import com.qualadex.android.R;

public final class ImageFullscreenInstructionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lblPinchDrag;

  @NonNull
  public final TextView missingImage;

  private ImageFullscreenInstructionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView lblPinchDrag, @NonNull TextView missingImage) {
    this.rootView = rootView;
    this.lblPinchDrag = lblPinchDrag;
    this.missingImage = missingImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageFullscreenInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageFullscreenInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that root is the layout's own root, not the parent, when it
    // reaches bind.
    View root = inflater.inflate(R.layout.image_fullscreen_instruction, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageFullscreenInstructionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.lbl_pinch_drag;
      TextView lblPinchDrag = ViewBindings.findChildViewById(rootView, id);
      if (lblPinchDrag == null) {
        break missingId;
      }

      id = R.id.missing_image;
      TextView missingImage = ViewBindings.findChildViewById(rootView, id);
      if (missingImage == null) {
        break missingId;
      }

      // Both lookups succeeded; the root must be a LinearLayout or the cast throws
      // ClassCastException.
      return new ImageFullscreenInstructionBinding((LinearLayout) rootView, lblPinchDrag,
          missingImage);
    }
    // The resource name identifies the missing view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
