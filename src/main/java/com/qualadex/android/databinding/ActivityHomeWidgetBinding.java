/*
 * View binding for activity_home_widget. Its CustomBaseLayout root holds a backdrop, a bottom
 * navigation bar, a bottom sheet with its handle, nested coordinator layouts, the home container
 * and a RateLimitBanner. inflate creates the tree, and bind resolves eight children by id,
 * returning a binding only when all of them are found. The root is reused as baseLayout, so that
 * field and getRoot point at the same view.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.qualadex.android.R;
import com.qualadex.android.ui.CustomBaseLayout;
import com.qualadex.android.ui.CustomCoordinatorLayout;
import com.qualadex.android.ui.RateLimitBanner;

public final class ActivityHomeWidgetBinding implements ViewBinding {
  @NonNull
  private final CustomBaseLayout rootView;

  @NonNull
  public final FrameLayout backdropContainer;

  @NonNull
  public final CustomBaseLayout baseLayout;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final FrameLayout bottomSheetHandle;

  /**
   * Typed as a plain CoordinatorLayout, unlike coordinatorLayout, which uses the custom subclass.
   */
  @NonNull
  public final CoordinatorLayout coordinatorHolderLayout;

  @NonNull
  public final CustomCoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout home;

  @NonNull
  public final RateLimitBanner rateLimitBanner;

  private ActivityHomeWidgetBinding(@NonNull CustomBaseLayout rootView,
      @NonNull FrameLayout backdropContainer, @NonNull CustomBaseLayout baseLayout,
      @NonNull BottomNavigationView bottomNavigation, @NonNull ConstraintLayout bottomSheet,
      @NonNull FrameLayout bottomSheetHandle, @NonNull CoordinatorLayout coordinatorHolderLayout,
      @NonNull CustomCoordinatorLayout coordinatorLayout, @NonNull LinearLayout home,
      @NonNull RateLimitBanner rateLimitBanner) {
    this.rootView = rootView;
    this.backdropContainer = backdropContainer;
    this.baseLayout = baseLayout;
    this.bottomNavigation = bottomNavigation;
    this.bottomSheet = bottomSheet;
    this.bottomSheetHandle = bottomSheetHandle;
    this.coordinatorHolderLayout = coordinatorHolderLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.home = home;
    this.rateLimitBanner = rateLimitBanner;
  }

  @Override
  @NonNull
  public CustomBaseLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. When attachToParent is true the root is added with
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_home_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeWidgetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks follow the field order and stop at the first missing view. id is set before each
    // search, so the break leaves it pointing at that view.
    missingId: {
      id = R.id.backdrop_container;
      FrameLayout backdropContainer = ViewBindings.findChildViewById(rootView, id);
      if (backdropContainer == null) {
        break missingId;
      }

      // This is a cast rather than a search because findChildViewById looks only below the root;
      // if the layout root is some other type it throws ClassCastException.
      CustomBaseLayout baseLayout = (CustomBaseLayout) rootView;

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.bottom_sheet;
      ConstraintLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_handle;
      FrameLayout bottomSheetHandle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetHandle == null) {
        break missingId;
      }

      id = R.id.coordinator_holder_layout;
      CoordinatorLayout coordinatorHolderLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorHolderLayout == null) {
        break missingId;
      }

      id = R.id.coordinator_layout;
      CustomCoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.home;
      LinearLayout home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      // findChildViewById is generic, so a view with this id but of another class fails with
      // ClassCastException on assignment, not with the missing-view error.
      id = R.id.rate_limit_banner;
      RateLimitBanner rateLimitBanner = ViewBindings.findChildViewById(rootView, id);
      if (rateLimitBanner == null) {
        break missingId;
      }

      return new ActivityHomeWidgetBinding((CustomBaseLayout) rootView, backdropContainer,
          baseLayout, bottomNavigation, bottomSheet, bottomSheetHandle, coordinatorHolderLayout,
          coordinatorLayout, home, rateLimitBanner);
    }
    // For example, with bottom_sheet absent, the message reads "Missing required view with ID:"
    // followed by the package name and :id/bottom_sheet.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
