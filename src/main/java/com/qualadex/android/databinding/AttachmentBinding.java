/*
 * Binds a layout with a LinearLayout root containing a clickable frame, a description text, and
 * two image views for play and thumbnail. Callers get an instance from inflate, which inflates the
 * layout and passes its root to bind, or by calling bind on an existing hierarchy. bind resolves
 * all four children by id in a fixed order before the constructor runs, so every field is
 * non-null. If any lookup fails, an exception names the first id not found.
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

public final class AttachmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * FrameLayout looked up by id under the root.
   */
  @NonNull
  public final FrameLayout attachmentClickable;

  @NonNull
  public final TextView attachmentDescription;

  /**
   * Separate image from attachmentThumb; both are required by bind.
   */
  @NonNull
  public final ImageView attachmentPlay;

  @NonNull
  public final ImageView attachmentThumb;

  private AttachmentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout attachmentClickable, @NonNull TextView attachmentDescription,
      @NonNull ImageView attachmentPlay, @NonNull ImageView attachmentThumb) {
    this.rootView = rootView;
    this.attachmentClickable = attachmentClickable;
    this.attachmentDescription = attachmentDescription;
    this.attachmentPlay = attachmentPlay;
    this.attachmentThumb = attachmentThumb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so root is the LinearLayout rather than parent. The
    // parent only supplies layout params. When attachToParent is true, addView attaches the root
    // and throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so on break id names the first view missing. With
    // attachment_clickable and attachment_description present but attachment_play absent, the
    // message names attachment_play, even if attachment_thumb is also missing.
    missingId: {
      id = R.id.attachment_clickable;
      FrameLayout attachmentClickable = ViewBindings.findChildViewById(rootView, id);
      if (attachmentClickable == null) {
        break missingId;
      }

      id = R.id.attachment_description;
      TextView attachmentDescription = ViewBindings.findChildViewById(rootView, id);
      if (attachmentDescription == null) {
        break missingId;
      }

      id = R.id.attachment_play;
      ImageView attachmentPlay = ViewBindings.findChildViewById(rootView, id);
      if (attachmentPlay == null) {
        break missingId;
      }

      id = R.id.attachment_thumb;
      ImageView attachmentThumb = ViewBindings.findChildViewById(rootView, id);
      if (attachmentThumb == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new AttachmentBinding((LinearLayout) rootView, attachmentClickable,
          attachmentDescription, attachmentPlay, attachmentThumb);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
