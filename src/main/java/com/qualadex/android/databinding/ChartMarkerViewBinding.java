/*
 * Binds the chart_marker_view layout: a CardView root, also exposed as descriptionHolder, holding
 * date and number TextViews found by id. inflate builds the tree and passes it to bind. bind
 * checks description_date, casts the root, then checks description_number, and throws a
 * NullPointerException with the first missing id's resource name.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class ChartMarkerViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView descriptionDate;

  @NonNull
  public final CardView descriptionHolder;

  @NonNull
  public final TextView descriptionNumber;

  private ChartMarkerViewBinding(@NonNull CardView rootView, @NonNull TextView descriptionDate,
      @NonNull CardView descriptionHolder, @NonNull TextView descriptionNumber) {
    this.rootView = rootView;
    this.descriptionDate = descriptionDate;
    this.descriptionHolder = descriptionHolder;
    this.descriptionNumber = descriptionNumber;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChartMarkerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChartMarkerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view below, so parent only supplies layout parameters;
    // parent must be non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.chart_marker_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChartMarkerViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.description_date;
      TextView descriptionDate = ViewBindings.findChildViewById(rootView, id);
      if (descriptionDate == null) {
        break missingId;
      }

      // This is a cast, not a lookup. A root that is not a CardView throws ClassCastException
      // here, once description_date is found but before description_number is checked.
      CardView descriptionHolder = (CardView) rootView;

      id = R.id.description_number;
      TextView descriptionNumber = ViewBindings.findChildViewById(rootView, id);
      if (descriptionNumber == null) {
        break missingId;
      }

      return new ChartMarkerViewBinding((CardView) rootView, descriptionDate, descriptionHolder,
          descriptionNumber);
    }
    // id is either description_date or description_number, whichever lookup broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
