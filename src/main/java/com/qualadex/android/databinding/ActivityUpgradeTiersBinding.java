/*
 * Binds the upgrade tiers layout to a holder for its coordinator, tab strip, trial banner and
 * pager. Both inflate overloads finish in bind, which casts the root to CustomBaseLayout and then
 * resolves four children in order, stopping at the first one missing. Here the coordinator is
 * typed as the plain androidx CoordinatorLayout, so the view under that id must be assignable to
 * that class or the assignment throws ClassCastException.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.qualadex.android.R;
import com.qualadex.android.ui.CustomBaseLayout;

public final class ActivityUpgradeTiersBinding implements ViewBinding {
  @NonNull
  private final CustomBaseLayout rootView;

  /**
   * References the root itself; bind assigns it from the cast root, not from a lookup.
   */
  @NonNull
  public final CustomBaseLayout baseLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView trialBanner;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityUpgradeTiersBinding(@NonNull CustomBaseLayout rootView,
      @NonNull CustomBaseLayout baseLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull TabLayout tabLayout, @NonNull TextView trialBanner, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.baseLayout = baseLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.tabLayout = tabLayout;
    this.trialBanner = trialBanner;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CustomBaseLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpgradeTiersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpgradeTiersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added only when asked, so bind receives the layout's own
    // root view.
    View root = inflater.inflate(R.layout.activity_upgrade_tiers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpgradeTiersBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      CustomBaseLayout baseLayout = (CustomBaseLayout) rootView;
      // Lookups run in the order coordinator_layout, tab_layout, trial_banner, view_pager. This
      // order decides which id the error names when more than one is absent.
      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.trial_banner;
      TextView trialBanner = ViewBindings.findChildViewById(rootView, id);
      if (trialBanner == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityUpgradeTiersBinding((CustomBaseLayout) rootView, baseLayout,
          coordinatorLayout, tabLayout, trialBanner, viewPager);
    }
    // Only the first absent id is known at this point. The message is the fixed prefix followed by
    // that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
