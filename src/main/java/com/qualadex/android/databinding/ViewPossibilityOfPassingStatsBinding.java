/*
 * Binds the three text views of the view_possibility_of_passing_stats layout to typed fields,
 * either by inflating that layout or by wrapping a root that is already inflated. Both inflate
 * overloads end in bind. bind looks up each child id in turn and either builds the binding or
 * throws, naming the first id it could not find. A binding holds only final view references, so it
 * stays tied to the root it was built from.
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

public final class ViewPossibilityOfPassingStatsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView popStatsBody;

  @NonNull
  public final TextView popStatsNumber;

  @NonNull
  public final TextView popStatsTitle;

  private ViewPossibilityOfPassingStatsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView popStatsBody, @NonNull TextView popStatsNumber,
      @NonNull TextView popStatsTitle) {
    this.rootView = rootView;
    this.popStatsBody = popStatsBody;
    this.popStatsNumber = popStatsNumber;
    this.popStatsTitle = popStatsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPossibilityOfPassingStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPossibilityOfPassingStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here still lets parent supply layout parameters for the root, while the add
    // below happens only when the caller asks for it.
    View root = inflater.inflate(R.layout.view_possibility_of_passing_stats, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPossibilityOfPassingStatsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.pop_stats_body;
      TextView popStatsBody = ViewBindings.findChildViewById(rootView, id);
      if (popStatsBody == null) {
        break missingId;
      }

      id = R.id.pop_stats_number;
      TextView popStatsNumber = ViewBindings.findChildViewById(rootView, id);
      if (popStatsNumber == null) {
        break missingId;
      }

      id = R.id.pop_stats_title;
      TextView popStatsTitle = ViewBindings.findChildViewById(rootView, id);
      if (popStatsTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ViewPossibilityOfPassingStatsBinding((ConstraintLayout) rootView, popStatsBody,
          popStatsNumber, popStatsTitle);
    }
    // id is reassigned before every lookup, so it still holds the failing one; a missing
    // pop_stats_number gives a message ending in id/pop_stats_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
