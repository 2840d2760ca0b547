/*
 * Gives typed access to the views of the view_annotation_overlay layout: a close image, a
 * ContentWebView and a title, with the FrameLayout root also exposed as viewAnnotationOverlay.
 * inflate creates the tree and passes its root to bind, which throws if any child is missing.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ContentWebView;

public final class ViewAnnotationOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ContentWebView contentWebView;

  @NonNull
  public final TextView title;

  /**
   * Always the same object as rootView, because bind sets it by casting the root.
   */
  @NonNull
  public final FrameLayout viewAnnotationOverlay;

  private ViewAnnotationOverlayBinding(@NonNull FrameLayout rootView, @NonNull ImageView close,
      @NonNull ContentWebView contentWebView, @NonNull TextView title,
      @NonNull FrameLayout viewAnnotationOverlay) {
    this.rootView = rootView;
    this.close = close;
    this.contentWebView = contentWebView;
    this.title = title;
    this.viewAnnotationOverlay = viewAnnotationOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Children are checked as close, content_web_view, title. The FrameLayout cast comes after all
   * three are found, so a wrong root type raises ClassCastException only then.
   */
  @NonNull
  public static ViewAnnotationOverlayBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.content_web_view;
      // Typed as ContentWebView, so the view with this id must be that class or the assignment
      // throws ClassCastException.
      ContentWebView contentWebView = ViewBindings.findChildViewById(rootView, id);
      if (contentWebView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      FrameLayout viewAnnotationOverlay = (FrameLayout) rootView;

      return new ViewAnnotationOverlayBinding((FrameLayout) rootView, close, contentWebView, title,
          viewAnnotationOverlay);
    }
    // For example, a layout without close leaves id at R.id.close, and the message ends with
    // package:id/close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewAnnotationOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAnnotationOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, with parent supplying only layout params; addView attaches it
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.view_annotation_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
