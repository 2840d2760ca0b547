/*
 * Wraps a layout whose only view is a TextView, exposing that same view as both the root and
 * title. Creation flows from inflate into bind, which rejects null and casts the root.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qualadex.android.R;

public final class AppwidgetResumeTitleOneLineBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView title;

  /**
   * title and rootView are identical when the instance comes from bind.
   */
  private AppwidgetResumeTitleOneLineBinding(@NonNull TextView rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AppwidgetResumeTitleOneLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppwidgetResumeTitleOneLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself, so the returned view is the TextView.
    // addView attaches it only when requested, and throws if parent is null.
    View root = inflater.inflate(R.layout.appwidget_resume_title_one_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppwidgetResumeTitleOneLineBinding bind(@NonNull View rootView) {
    // Rejects a null root explicitly with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException when the layout root is some other view type.
    TextView title = (TextView) rootView;

    return new AppwidgetResumeTitleOneLineBinding((TextView) rootView, title);
  }
}
