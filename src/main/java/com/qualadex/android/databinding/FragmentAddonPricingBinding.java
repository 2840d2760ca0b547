/*
 * Binds the add-on pricing layout, a NestedScrollView holding two ViewPager2 pagers, two
 * TabLayouts, a close button and text views. inflate builds the layout and calls bind, which looks
 * up eight children in fixed order and constructs the binding only when all exist. The first
 * absent id stops bind with an exception naming it, so a returned instance never has a null field.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.qualadex.android.R;

public final class FragmentAddonPricingBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * A FrameLayout, not a Button, so bind requires only that the view under R.id.btn_close be a
   * FrameLayout or subclass.
   */
  @NonNull
  public final FrameLayout btnClose;

  @NonNull
  public final TextView disclaimer;

  /**
   * One of two ViewPager2 fields; marquee and packages are separate pagers found under different
   * ids.
   */
  @NonNull
  public final ViewPager2 marquee;

  /**
   * A TabLayout kept apart from tabs; bind resolves it by its own id, so the two never share a
   * view.
   */
  @NonNull
  public final TabLayout marqueePageIndicator;

  @NonNull
  public final ViewPager2 packages;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final FrameLayout tabsHolder;

  /**
   * Private; bind is the sole caller and passes only non-null views.
   */
  private FragmentAddonPricingBinding(@NonNull NestedScrollView rootView,
      @NonNull FrameLayout btnClose, @NonNull TextView disclaimer, @NonNull ViewPager2 marquee,
      @NonNull TabLayout marqueePageIndicator, @NonNull ViewPager2 packages,
      @NonNull TextView productName, @NonNull TabLayout tabs, @NonNull FrameLayout tabsHolder) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.disclaimer = disclaimer;
    this.marquee = marquee;
    this.marqueePageIndicator = marqueePageIndicator;
    this.packages = packages;
    this.productName = productName;
    this.tabs = tabs;
    this.tabsHolder = tabsHolder;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddonPricingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddonPricingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root itself, with parent used only for LayoutParams; the
    // manual addView below needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_addon_pricing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddonPricingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any null lookup leaves this block with id pointing at the failed view. If btn_close,
    // disclaimer and marquee are found but marquee_page_indicator is not, id stays
    // R.id.marquee_page_indicator and packages, product_name, tabs and tabs_holder go unchecked.
    missingId: {
      id = R.id.btn_close;
      FrameLayout btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.disclaimer;
      TextView disclaimer = ViewBindings.findChildViewById(rootView, id);
      if (disclaimer == null) {
        break missingId;
      }

      id = R.id.marquee;
      ViewPager2 marquee = ViewBindings.findChildViewById(rootView, id);
      if (marquee == null) {
        break missingId;
      }

      id = R.id.marquee_page_indicator;
      TabLayout marqueePageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (marqueePageIndicator == null) {
        break missingId;
      }

      id = R.id.packages;
      ViewPager2 packages = ViewBindings.findChildViewById(rootView, id);
      if (packages == null) {
        break missingId;
      }

      id = R.id.product_name;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tabs_holder;
      FrameLayout tabsHolder = ViewBindings.findChildViewById(rootView, id);
      if (tabsHolder == null) {
        break missingId;
      }

      // The cast follows all eight lookups, so a root that is not a NestedScrollView surfaces as
      // ClassCastException rather than a missing-view message.
      return new FragmentAddonPricingBinding((NestedScrollView) rootView, btnClose, disclaimer,
          marquee, marqueePageIndicator, packages, productName, tabs, tabsHolder);
    }
    // Gives the message a name of the form package:id/entry instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
