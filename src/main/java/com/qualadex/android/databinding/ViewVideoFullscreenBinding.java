/*
 * Binds the view_video_fullscreen layout, exposing the video_holder FrameLayout and the root
 * ConstraintLayout, which is also returned as videoOverlay. Inflation always goes through bind,
 * which throws NullPointerException naming the id if video_holder isn't found.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class ViewVideoFullscreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout videoHolder;

  /**
   * Not looked up by id: it is the root view itself, the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout videoOverlay;

  private ViewVideoFullscreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout videoHolder, @NonNull ConstraintLayout videoOverlay) {
    this.rootView = rootView;
    this.videoHolder = videoHolder;
    this.videoOverlay = videoOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVideoFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVideoFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attaching, so parent only supplies layout params before the
    // explicit addView.
    View root = inflater.inflate(R.layout.view_video_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVideoFullscreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.video_holder;
      // The only child lookup; if it fails, id still holds video_holder for the message below.
      FrameLayout videoHolder = ViewBindings.findChildViewById(rootView, id);
      if (videoHolder == null) {
        break missingId;
      }

      // Casting the root twice yields the same instance; a root of any other type throws
      // ClassCastException here.
      ConstraintLayout videoOverlay = (ConstraintLayout) rootView;

      return new ViewVideoFullscreenBinding((ConstraintLayout) rootView, videoHolder, videoOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
