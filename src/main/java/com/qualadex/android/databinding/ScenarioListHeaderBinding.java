/*
 * Binds the scenario list header layout, a ConstraintLayout whose only bound child is a
 * ProgressMeter. inflate creates the view and optionally attaches it, then bind finds the meter by
 * ID or throws an error naming it.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ProgressMeter;

public final class ScenarioListHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The sole child reference, set only after the lookup below confirms it is present.
   */
  @NonNull
  public final ProgressMeter progressMeter;

  private ScenarioListHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressMeter progressMeter) {
    this.rootView = rootView;
    this.progressMeter = progressMeter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScenarioListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScenarioListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using attachToRoot false here and addView below separates layout-param creation from
    // attaching, so the parent's params apply even when attachToParent is false.
    View root = inflater.inflate(R.layout.scenario_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScenarioListHeaderBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID kept in id, so the error can name it.
    int id;
    missingId: {
      // With only one lookup, a failed bind can only ever report progress_meter.
      id = R.id.progress_meter;
      ProgressMeter progressMeter = ViewBindings.findChildViewById(rootView, id);
      if (progressMeter == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout top element; other types throw
      // ClassCastException.
      return new ScenarioListHeaderBinding((ConstraintLayout) rootView, progressMeter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
