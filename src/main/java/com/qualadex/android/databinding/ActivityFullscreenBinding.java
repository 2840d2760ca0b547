/*
 * View binding for activity_fullscreen, whose whole layout is one CustomCoordinatorLayout root,
 * exposed both through getRoot and the coordinatorLayout field.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qualadex.android.R;
import com.qualadex.android.ui.CustomCoordinatorLayout;

public final class ActivityFullscreenBinding implements ViewBinding {
  @NonNull
  private final CustomCoordinatorLayout rootView;

  @NonNull
  public final CustomCoordinatorLayout coordinatorLayout;

  private ActivityFullscreenBinding(@NonNull CustomCoordinatorLayout rootView,
      @NonNull CustomCoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
  }

  @Override
  @NonNull
  public CustomCoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView afterwards, so a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.activity_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullscreenBinding bind(@NonNull View rootView) {
    // There are no child lookups that could fail, so this explicit check is what rejects a null
    // view. A root that is not a CustomCoordinatorLayout throws ClassCastException at the cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CustomCoordinatorLayout coordinatorLayout = (CustomCoordinatorLayout) rootView;

    return new ActivityFullscreenBinding((CustomCoordinatorLayout) rootView, coordinatorLayout);
  }
}
