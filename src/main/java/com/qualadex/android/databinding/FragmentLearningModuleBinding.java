/*
 * Binds the fragment_learning_module layout to typed fields. The layout is a NestedScrollView with
 * a title, a featured image, two ContentSmartView sections, a divider and a completion label.
 * inflate creates the tree and hands its root to bind. bind resolves the six children by id in a
 * fixed order, builds the binding only when all are present, and reports the first absent id
 * through a NullPointerException.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ContentSmartView;

public final class FragmentLearningModuleBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ContentSmartView additionalInformation;

  @NonNull
  public final TextView complete;

  @NonNull
  public final ContentSmartView description;

  /**
   * Plain View, so callers get only View methods on it.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView featuredImage;

  @NonNull
  public final TextView title;

  private FragmentLearningModuleBinding(@NonNull NestedScrollView rootView,
      @NonNull ContentSmartView additionalInformation, @NonNull TextView complete,
      @NonNull ContentSmartView description, @NonNull View divider,
      @NonNull ImageView featuredImage, @NonNull TextView title) {
    this.rootView = rootView;
    this.additionalInformation = additionalInformation;
    this.complete = complete;
    this.description = description;
    this.divider = divider;
    this.featuredImage = featuredImage;
    this.title = title;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLearningModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLearningModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout root that bind expects, not the
    // parent.
    View root = inflater.inflate(R.layout.fragment_learning_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLearningModuleBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup; after a break it is the one that failed.
    int id;
    missingId: {
      id = R.id.additional_information;
      ContentSmartView additionalInformation = ViewBindings.findChildViewById(rootView, id);
      if (additionalInformation == null) {
        break missingId;
      }

      id = R.id.complete;
      TextView complete = ViewBindings.findChildViewById(rootView, id);
      if (complete == null) {
        break missingId;
      }

      id = R.id.description;
      ContentSmartView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.featured_image;
      ImageView featuredImage = ViewBindings.findChildViewById(rootView, id);
      if (featuredImage == null) {
        break missingId;
      }

      // title is checked last, so a layout missing both description and title reports description,
      // the earlier of the two.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting to NestedScrollView throws ClassCastException if the layout root has another type.
      return new FragmentLearningModuleBinding((NestedScrollView) rootView, additionalInformation,
          complete, description, divider, featuredImage, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
