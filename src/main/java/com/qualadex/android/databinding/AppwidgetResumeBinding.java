/*
 * Binds the resume app widget layout to a holder of typed references. Its FrameLayout root holds a
 * category row, an empty state, a header, a lock icon, a title holder, and horizontal and vertical
 * progress holders. The inflate overloads feed bind, which casts the root and then checks seven
 * children in a fixed order. The first missing child stops the lookups and is named in a thrown
 * NullPointerException; otherwise every field is set once and never changes.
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

public final class AppwidgetResumeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The root itself under a second name. bind assigns it from the cast root, so this field and
   * getRoot return the same FrameLayout.
   */
  @NonNull
  public final FrameLayout appwidgetResume;

  @NonNull
  public final LinearLayout category;

  @NonNull
  public final FrameLayout emptyState;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView lockIcon;

  /**
   * Both progress holders are required; bind fails if the holder for either orientation is missing
   * from the layout.
   */
  @NonNull
  public final FrameLayout progressHolderHorizontal;

  @NonNull
  public final FrameLayout progressHolderVertical;

  @NonNull
  public final FrameLayout titleHolder;

  private AppwidgetResumeBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout appwidgetResume, @NonNull LinearLayout category,
      @NonNull FrameLayout emptyState, @NonNull TextView header, @NonNull ImageView lockIcon,
      @NonNull FrameLayout progressHolderHorizontal, @NonNull FrameLayout progressHolderVertical,
      @NonNull FrameLayout titleHolder) {
    this.rootView = rootView;
    this.appwidgetResume = appwidgetResume;
    this.category = category;
    this.emptyState = emptyState;
    this.header = header;
    this.lockIcon = lockIcon;
    this.progressHolderHorizontal = progressHolderHorizontal;
    this.progressHolderVertical = progressHolderVertical;
    this.titleHolder = titleHolder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppwidgetResumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppwidgetResumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters for the root, while attaching is
    // left to the explicit addView below.
    View root = inflater.inflate(R.layout.appwidget_resume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppwidgetResumeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a FrameLayout throws ClassCastException even
      // when all children exist.
      FrameLayout appwidgetResume = (FrameLayout) rootView;
      id = R.id.category;
      LinearLayout category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.empty_state;
      FrameLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.lock_icon;
      ImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
      if (lockIcon == null) {
        break missingId;
      }

      // Horizontal is checked before vertical, so with both holders absent the message names
      // progress_holder_horizontal.
      id = R.id.progress_holder_horizontal;
      FrameLayout progressHolderHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressHolderHorizontal == null) {
        break missingId;
      }

      id = R.id.progress_holder_vertical;
      FrameLayout progressHolderVertical = ViewBindings.findChildViewById(rootView, id);
      if (progressHolderVertical == null) {
        break missingId;
      }

      id = R.id.title_holder;
      FrameLayout titleHolder = ViewBindings.findChildViewById(rootView, id);
      if (titleHolder == null) {
        break missingId;
      }

      // rootView is passed twice: once as the private root and once as appwidgetResume.
      return new AppwidgetResumeBinding((FrameLayout) rootView, appwidgetResume, category,
          emptyState, header, lockIcon, progressHolderHorizontal, progressHolderVertical,
          titleHolder);
    }
    // Only break reaches here; a successful bind returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
