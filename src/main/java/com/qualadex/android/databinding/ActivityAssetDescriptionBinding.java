/*
 * View binding for the activity_asset_description layout. inflate builds the view tree and passes
 * its root to bind, which looks up each required child by id and stores the views in final public
 * fields. The layout root is itself a CustomBaseLayout, so rootView and baseLayout refer to the
 * same object. If any child is missing, bind throws a NullPointerException naming that id rather
 * than returning a partial binding.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.CustomBaseLayout;
import com.qualadex.android.ui.CustomCoordinatorLayout;

@SuppressWarnings("unused")
public final class ActivityAssetDescriptionBinding implements ViewBinding {
  @NonNull
  private final CustomBaseLayout rootView;

  @NonNull
  public final ConstraintLayout assetDescriptionActivity;

  @NonNull
  public final CustomBaseLayout baseLayout;

  @NonNull
  public final FrameLayout containerContent;

  @NonNull
  public final FrameLayout containerHeader;

  @NonNull
  public final CustomCoordinatorLayout coordinatorLayout;

  private ActivityAssetDescriptionBinding(@NonNull CustomBaseLayout rootView,
      @NonNull ConstraintLayout assetDescriptionActivity,
      @NonNull CustomBaseLayout baseLayout, @NonNull FrameLayout containerContent,
      @NonNull FrameLayout containerHeader, @NonNull CustomCoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.assetDescriptionActivity = assetDescriptionActivity;
    this.baseLayout = baseLayout;
    this.containerContent = containerContent;
    this.containerHeader = containerHeader;
    this.coordinatorLayout = coordinatorLayout;
  }

  @Override
  @NonNull
  public CustomBaseLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAssetDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAssetDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent supply layout params. Attaching happens
    // afterwards with addView, so attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.activity_asset_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAssetDescriptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its id into id before searching, so breaking out leaves the first missing
    // view's id there for the error message below.
    missingId: {
      id = R.id.asset_description_activity;
      ConstraintLayout assetDescriptionActivity = ViewBindings.findChildViewById(rootView, id);
      if (assetDescriptionActivity == null) {
        break missingId;
      }

      // This is a cast, not a lookup, because findChildViewById only searches the root's children;
      // a root of another type throws ClassCastException.
      CustomBaseLayout baseLayout = (CustomBaseLayout) rootView;

      id = R.id.container_content;
      FrameLayout containerContent = ViewBindings.findChildViewById(rootView, id);
      if (containerContent == null) {
        break missingId;
      }

      id = R.id.container_header;
      FrameLayout containerHeader = ViewBindings.findChildViewById(rootView, id);
      if (containerHeader == null) {
        break missingId;
      }

      id = R.id.coordinator_layout;
      CustomCoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      return new ActivityAssetDescriptionBinding((CustomBaseLayout) rootView,
          assetDescriptionActivity, baseLayout, containerContent, containerHeader,
          coordinatorLayout);
    }
    // getResourceName returns the package:type/entry form, so a missing container_header gives a
    // message ending in id/container_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
