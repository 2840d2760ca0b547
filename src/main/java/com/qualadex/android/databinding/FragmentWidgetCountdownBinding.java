/*
 * Binds the fragment_widget_countdown layout: a ConstraintLayout root and one TextView,
 * testDateInfo. inflate inflates the layout and passes its root to bind. bind resolves the
 * TextView by ID and throws a NullPointerException naming that ID if it is absent.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FragmentWidgetCountdownBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView testDateInfo;

  private FragmentWidgetCountdownBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView testDateInfo) {
    this.rootView = rootView;
    this.testDateInfo = testDateInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetCountdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Root is attached after inflation so that bind gets the new view, not the parent. parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_widget_countdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetCountdownBinding bind(@NonNull View rootView) {
    int id;
    // Only one lookup can fail here, so on leaving the block id is always R.id.test_date_info.
    missingId: {
      id = R.id.test_date_info;
      TextView testDateInfo = ViewBindings.findChildViewById(rootView, id);
      if (testDateInfo == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds. A root that is not a ConstraintLayout
      // throws ClassCastException at this point.
      return new FragmentWidgetCountdownBinding((ConstraintLayout) rootView, testDateInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
