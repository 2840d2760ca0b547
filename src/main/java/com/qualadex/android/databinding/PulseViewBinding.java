/*
 * Wraps a layout whose root is itself a PulseLayout, with no child views to look up. bind only
 * checks for null and casts. Binding therefore cannot fail on a missing ID, only on a null root or
 * a root of the wrong type.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qualadex.android.R;
import com.qualadex.android.ui.PulseLayout;

public final class PulseViewBinding implements ViewBinding {
  @NonNull
  private final PulseLayout rootView;

  @NonNull
  public final PulseLayout pulse;

  private PulseViewBinding(@NonNull PulseLayout rootView, @NonNull PulseLayout pulse) {
    this.rootView = rootView;
    this.pulse = pulse;
  }

  @Override
  @NonNull
  public PulseLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PulseViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PulseViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pulse_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PulseViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // pulse and the root are the same object, both reached through the same cast; a root of
    // another type throws ClassCastException.
    PulseLayout pulse = (PulseLayout) rootView;

    return new PulseViewBinding((PulseLayout) rootView, pulse);
  }
}
