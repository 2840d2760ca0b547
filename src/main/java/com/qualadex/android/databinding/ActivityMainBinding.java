/*
 * Wraps the main layout's inflated tree so that its root and one required child can be reached as
 * typed fields without repeated lookups. Callers either use an inflate overload, which inflates
 * the layout and then calls bind, or call bind directly on a view tree they already hold. bind
 * confirms that the child exists, and if it is absent it throws with that child's resource name.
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

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CustomBaseLayout rootView;

  /**
   * Holds the same object as rootView, because bind uses the root view itself for this field.
   */
  @NonNull
  public final CustomBaseLayout baseLayout;

  @NonNull
  public final CustomCoordinatorLayout coordinatorLayout;

  private ActivityMainBinding(@NonNull CustomBaseLayout rootView,
      @NonNull CustomBaseLayout baseLayout, @NonNull CustomCoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.baseLayout = baseLayout;
    this.coordinatorLayout = coordinatorLayout;
  }

  @Override
  @NonNull
  public CustomBaseLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the parent supply the root's layout params;
    // attaching happens in the next step. When attachToParent is true, parent must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its ID can be reported.
    CustomBaseLayout baseLayout = (CustomBaseLayout) rootView;

    // The root is cast before any child lookup, so a root of any other type throws
    // ClassCastException even when the child is present.
    int id;
    missingId: {
      id = R.id.coordinator_layout;
      CustomCoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      return new ActivityMainBinding((CustomBaseLayout) rootView, baseLayout, coordinatorLayout);
    }
    // id still holds the ID that failed, here R.id.coordinator_layout, so the message can name it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
