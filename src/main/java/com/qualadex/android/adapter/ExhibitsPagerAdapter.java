/*
 * Gives a pager one ExhibitFragment per entry from getAssets, each built with mNavigationItemAsset
 * and that entry. Each entry is cast to BaseAsset for the fragment and to TopicAsset for its tab
 * title, so every entry in the list must be castable to both types.
 */
package com.qualadex.android.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.fragment.ExhibitFragment;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TopicAsset;

/**
 * Pager adapter that creates an ExhibitFragment for each asset.
 */
public class ExhibitsPagerAdapter extends BasePagerAdapter {

   public ExhibitsPagerAdapter(@NonNull FragmentActivity fragmentActivity, @NonNull NavigationItemAsset navigationItemAsset) {
      super(fragmentActivity, navigationItemAsset);
   }

   @NonNull
   @Override
   public Fragment createFragment(int position) {
      return ExhibitFragment.newInstance(mNavigationItemAsset, (BaseAsset) getAssets().get(position));
   }

   @Override
   public String getTabTitle(int position, boolean active) {
      String title = ((TopicAsset) getAssets().get(position)).getTitle();
      Debug.v("title: %s", title);
      return title;
   }

   @Override
   public int getTabCustomView() {
      return R.layout.tab_item_view;
   }
}
