/*
 * View binding for activity_learning_module. The CustomBaseLayout root is exposed as baseLayout,
 * while bind searches below it for a CustomCoordinatorLayout and a ProgressMeter. A binding is
 * returned only when both are found; otherwise bind throws naming the missing id.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.CustomBaseLayout;
import com.qualadex.android.ui.CustomCoordinatorLayout;
import com.qualadex.android.ui.ProgressMeter;

/**
 * Fields are final and set once by the private constructor, so the views bound here cannot be
 * swapped after bind.
 */
public final class ActivityLearningModuleBinding implements ViewBinding {
  @NonNull
  private final CustomBaseLayout rootView;

  @NonNull
  public final CustomBaseLayout baseLayout;

  @NonNull
  public final CustomCoordinatorLayout coordinatorLayout;

  @NonNull
  public final ProgressMeter progressMeter;

  private ActivityLearningModuleBinding(@NonNull CustomBaseLayout rootView,
      @NonNull CustomBaseLayout baseLayout, @NonNull CustomCoordinatorLayout coordinatorLayout,
      @NonNull ProgressMeter progressMeter) {
    this.rootView = rootView;
    this.baseLayout = baseLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.progressMeter = progressMeter;
  }

  @Override
  @NonNull
  public CustomBaseLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLearningModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLearningModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is handled by addView below instead of by the inflater; with true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.activity_learning_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLearningModuleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // A cast rather than a lookup, since the child search never examines the root itself.
      CustomBaseLayout baseLayout = (CustomBaseLayout) rootView;

      id = R.id.coordinator_layout;
      CustomCoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      // Checked after coordinator_layout, so when both views are absent the error names
      // coordinator_layout.
      id = R.id.progress_meter;
      ProgressMeter progressMeter = ViewBindings.findChildViewById(rootView, id);
      if (progressMeter == null) {
        break missingId;
      }

      return new ActivityLearningModuleBinding((CustomBaseLayout) rootView, baseLayout,
          coordinatorLayout, progressMeter);
    }
    // Resolves the numeric id to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
