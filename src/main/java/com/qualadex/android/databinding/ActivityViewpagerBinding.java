/*
 * Binds the pager activity's layout to one holder: a backdrop, a progress meter, a bottom sheet
 * with its handle, two coordinator layouts, a rate limit banner, two tooltip cards and the pager.
 * Inflation goes through the inflate overloads into bind. bind resolves ten children by id inside
 * a labeled block and returns the holder only when all of them are present. A missing child aborts
 * with a NullPointerException naming that child's resource, and no partial holder is handed out.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.qualadex.android.R;
import com.qualadex.android.ui.CustomBaseLayout;
import com.qualadex.android.ui.CustomCoordinatorLayout;
import com.qualadex.android.ui.ProgressMeter;
import com.qualadex.android.ui.RateLimitBanner;
import com.qualadex.android.ui.TooltipCard;

public final class ActivityViewpagerBinding implements ViewBinding {
  @NonNull
  private final CustomBaseLayout rootView;

  @NonNull
  public final FrameLayout backdropContainer;

  @NonNull
  public final ProgressMeter bar;

  /**
   * Same object as rootView, obtained in bind by casting the root.
   */
  @NonNull
  public final CustomBaseLayout baseLayout;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final FrameLayout bottomSheetHandle;

  /**
   * Kept separate from coordinatorLayout. The two are found under different ids and declared with
   * different types: the plain androidx class and the custom type.
   */
  @NonNull
  public final CoordinatorLayout coordinatorHolderLayout;

  @NonNull
  public final CustomCoordinatorLayout coordinatorLayout;

  @NonNull
  public final RateLimitBanner rateLimitBanner;

  /**
   * Both tooltip fields share the TooltipCard type, so only their ids tell them apart.
   */
  @NonNull
  public final TooltipCard tooltipStrikethrough;

  @NonNull
  public final TooltipCard tooltipTag;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityViewpagerBinding(@NonNull CustomBaseLayout rootView,
      @NonNull FrameLayout backdropContainer, @NonNull ProgressMeter bar,
      @NonNull CustomBaseLayout baseLayout, @NonNull ConstraintLayout bottomSheet,
      @NonNull FrameLayout bottomSheetHandle,
      @NonNull CoordinatorLayout coordinatorHolderLayout,
      @NonNull CustomCoordinatorLayout coordinatorLayout,
      @NonNull RateLimitBanner rateLimitBanner, @NonNull TooltipCard tooltipStrikethrough,
      @NonNull TooltipCard tooltipTag, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.backdropContainer = backdropContainer;
    this.bar = bar;
    this.baseLayout = baseLayout;
    this.bottomSheet = bottomSheet;
    this.bottomSheetHandle = bottomSheetHandle;
    this.coordinatorHolderLayout = coordinatorHolderLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.rateLimitBanner = rateLimitBanner;
    this.tooltipStrikethrough = tooltipStrikethrough;
    this.tooltipTag = tooltipTag;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CustomBaseLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that root is the layout root. Attaching afterwards through
    // addView needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_viewpager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewpagerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Two children are looked up before the root is cast. So a root of the wrong type that also
      // lacks backdrop_container throws the NullPointerException, not a ClassCastException.
      id = R.id.backdrop_container;
      FrameLayout backdropContainer = ViewBindings.findChildViewById(rootView, id);
      if (backdropContainer == null) {
        break missingId;
      }

      id = R.id.bar;
      ProgressMeter bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      // Casting here rather than first makes no difference to a successful bind; the returned
      // holder is the same either way.
      CustomBaseLayout baseLayout = (CustomBaseLayout) rootView;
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

      // The two coordinator ids are resolved separately. If coordinator_holder_layout is absent,
      // coordinator_layout is never searched, even when it is present.
      id = R.id.coordinator_layout;
      CustomCoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.rate_limit_banner;
      RateLimitBanner rateLimitBanner = ViewBindings.findChildViewById(rootView, id);
      if (rateLimitBanner == null) {
        break missingId;
      }

      id = R.id.tooltip_strikethrough;
      TooltipCard tooltipStrikethrough = ViewBindings.findChildViewById(rootView, id);
      if (tooltipStrikethrough == null) {
        break missingId;
      }

      // A layout that has tooltip_tag but not tooltip_strikethrough is reported as missing
      // tooltip_strikethrough, because the checks run in this order.
      id = R.id.tooltip_tag;
      TooltipCard tooltipTag = ViewBindings.findChildViewById(rootView, id);
      if (tooltipTag == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityViewpagerBinding((CustomBaseLayout) rootView, backdropContainer, bar,
          baseLayout, bottomSheet, bottomSheetHandle, coordinatorHolderLayout, coordinatorLayout,
          rateLimitBanner, tooltipStrikethrough, tooltipTag, viewPager);
    }
    // id here is whichever lookup ran last before the break, never a view that was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
