/*
 * Hosts one child fragment, chosen by FragmentFactory from the navigation item, inside its own
 * container and handles back navigation within that child stack. newInstance stores the item as an
 * argument, onViewCreated adds the first child, and navigateBack pops one child entry.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.model.NavigationItemAsset;

public class TabbedFragment extends BaseFragment {
  public static TabbedFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
    Debug.v("navigationItemAsset: %s", navigationItemAsset);

    TabbedFragment fragment = new TabbedFragment();

    Bundle args = new Bundle();
    args.putParcelable("key_navigation_item_asset", navigationItemAsset);

    fragment.setArguments(args);

    return fragment;
  }

  public boolean navigateBack() {
    Debug.v();

    boolean didNavigateBack = false;

    // Pops a single entry and returns true; with an empty child back stack it does nothing and
    // returns false.
    if (getChildFragmentManager().getBackStackEntryCount() > 0) {
      getChildFragmentManager().popBackStack();

      didNavigateBack = true;
    }

    Debug.v(didNavigateBack);

    return didNavigateBack;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Debug.v();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    return mainView = inflater.inflate(R.layout.fragment_tabbed_container, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // Only on first creation: after a restore the child fragment manager brings back the child
    // itself, so adding another would duplicate it.
    if (savedInstanceState == null) {
      Fragment fragment = FragmentFactory.getFragment(activityContext, navigationItemAsset);
      if (fragment != null) {
        getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
      }
    }
  }
}
