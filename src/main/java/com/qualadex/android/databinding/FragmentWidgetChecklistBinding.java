/*
 * Binds the fragment_widget_checklist layout, which has no child views with IDs, so the binding
 * holds only its FrameLayout root. inflate builds the view and passes it to bind, which only
 * checks and casts it.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qualadex.android.R;

public final class FragmentWidgetChecklistBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentWidgetChecklistBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetChecklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetChecklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching separately keeps root as the inflated view rather than the parent. parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_widget_checklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetChecklistBinding bind(@NonNull View rootView) {
    // With no children to look up, this null check is bind's only validation. A root that is not a
    // FrameLayout fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentWidgetChecklistBinding((FrameLayout) rootView);
  }
}
