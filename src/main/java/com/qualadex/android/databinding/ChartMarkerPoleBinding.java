/*
 * Binds the chart_marker_pole layout, whose root is a plain View that serves as markerPole. There
 * are no children to look up, so root and markerPole are the same object.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qualadex.android.R;

public final class ChartMarkerPoleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View markerPole;

  private ChartMarkerPoleBinding(@NonNull View rootView, @NonNull View markerPole) {
    this.rootView = rootView;
    this.markerPole = markerPole;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChartMarkerPoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChartMarkerPoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.chart_marker_pole, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChartMarkerPoleBinding bind(@NonNull View rootView) {
    // No lookup would fail on null, so this check is what keeps null out of the non-null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    View markerPole = rootView;

    return new ChartMarkerPoleBinding(rootView, markerPole);
  }
}
