/*
 * Inflates or wraps the library-list layout and gathers its coordinator root, tab strip and pager
 * into one object, so callers get typed view references without repeated lookups. The inflate
 * overloads build the view tree and hand it to bind, which resolves each required child and
 * constructs the binding. bind can also be called directly on a view that is already inflated. A
 * missing child ends binding with an exception naming that id.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.qualadex.android.R;
import com.qualadex.android.ui.CustomCoordinatorLayout;

public final class FragmentLibraryListBinding implements ViewBinding {
  @NonNull
  private final CustomCoordinatorLayout rootView;

  /**
   * Same object as the root view, because bind casts the root itself rather than searching for it.
   */
  @NonNull
  public final CustomCoordinatorLayout floatingActionMenuView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentLibraryListBinding(@NonNull CustomCoordinatorLayout rootView,
      @NonNull CustomCoordinatorLayout floatingActionMenuView, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.floatingActionMenuView = floatingActionMenuView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CustomCoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLibraryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLibraryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, and the view is added afterwards, so parent still supplies
    // layout params; if attachToParent is true, parent must not be null or addView fails.
    View root = inflater.inflate(R.layout.fragment_library_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLibraryListBinding bind(@NonNull View rootView) {
    // Throws ClassCastException when the root is not a CustomCoordinatorLayout, before any child
    // lookup runs.
    CustomCoordinatorLayout floatingActionMenuView = (CustomCoordinatorLayout) rootView;

    int id;
    missingId: {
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

      return new FragmentLibraryListBinding((CustomCoordinatorLayout) rootView,
          floatingActionMenuView, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
