/*
 * Binds the four required children of the fragment_asset_tray layout, whose root is a
 * ConstraintLayout: a divider, an icon, a TabLayout and a ViewPager2. inflate builds the tree and
 * calls bind, which looks the children up in order and throws a NullPointerException naming the
 * first absent ID, so a returned instance never holds a null field.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.qualadex.android.R;

public final class FragmentAssetTrayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView tabBarIcon;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentAssetTrayBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView tabBarIcon, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.divider = divider;
    this.tabBarIcon = tabBarIcon;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssetTrayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because attaching is a direct addView
   * call after inflation.
   */
  @NonNull
  public static FragmentAssetTrayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself; parent only supplies its layout params.
    View root = inflater.inflate(R.layout.fragment_asset_tray, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssetTrayBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run divider, tab_bar_icon, tab_layout, view_pager; a break leaves id at the one that
    // failed.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tab_bar_icon;
      ImageView tabBarIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabBarIcon == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // This cast is not checked like the lookups: a root that is not a ConstraintLayout throws
      // ClassCastException here, after all children were found.
      return new FragmentAssetTrayBinding((ConstraintLayout) rootView, divider, tabBarIcon,
          tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
