/*
 * Binds a small info panel made of a label, a total, a separator view, and additional-info text
 * with its own ConstraintLayout holder. The panel can be inflated on its own.
 * ProgressMetricsBinding instead calls bind directly on each included copy, so the same lookups
 * run once per panel.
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

public final class ProgressMetricsInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView additionalInfo;

  /**
   * The holder is resolved by its own ID, and findChildViewById does not match the root itself, so
   * the holder is a different view from getRoot().
   */
  @NonNull
  public final ConstraintLayout additionalInfoHolder;

  @NonNull
  public final TextView label;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView total;

  private ProgressMetricsInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView additionalInfo, @NonNull ConstraintLayout additionalInfoHolder,
      @NonNull TextView label, @NonNull View separator, @NonNull TextView total) {
    this.rootView = rootView;
    this.additionalInfo = additionalInfo;
    this.additionalInfoHolder = additionalInfoHolder;
    this.label = label;
    this.separator = separator;
    this.total = total;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressMetricsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressMetricsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout parameters here. When requested, addView below does the
    // attaching, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.progress_metrics_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressMetricsInfoBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being searched for, so a break reports it. If label is missing,
    // separator and total are never looked up.
    missingId: {
      id = R.id.additional_info;
      TextView additionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfo == null) {
        break missingId;
      }

      id = R.id.additional_info_holder;
      ConstraintLayout additionalInfoHolder = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfoHolder == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; any other root type throws ClassCastException.
      return new ProgressMetricsInfoBinding((ConstraintLayout) rootView, additionalInfo,
          additionalInfoHolder, label, separator, total);
    }
    // When this bind is called from ProgressMetricsBinding.bind, the exception passes straight
    // through that method. The message then names the panel's child ID rather than the include's
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
