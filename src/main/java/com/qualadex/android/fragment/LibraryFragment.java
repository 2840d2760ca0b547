/*
 * Builds the top-level library screen, with one tab per primary tag. onCreate creates the view
 * model and starts a single load. onViewCreated makes a ViewPager2 adapter that is fed by the view
 * model's data, links it to the TabLayout through TabLayoutMediator, and wires the floating button
 * to open search. Each page is a LibraryAssetsFragment for the tag at that position. Every resume
 * and every tab selection sends an analytics event.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.AssetAssociable;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TagAsset;
import com.qualadex.android.ui.CustomCoordinatorLayout;
import com.qualadex.android.viewmodel.LibraryPrimaryTagsViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LibraryFragment extends BaseFragment implements CustomCoordinatorLayout.ViewActions, TabLayout.OnTabSelectedListener {

    // Variables
    private LibraryPrimaryTagsViewModel mLibraryPrimaryTagsViewModel;
    /**
     * Rebuilt in each onViewCreated, because the pager and tabs it drives belong to that view.
     */
    private LibraryViewPagerAdapter mLibraryViewPagerAdapter;

    /**
     * Create an instance of the fragment.
     *
     * @param navigationItemAsset The associated navigation item asset.
     * @return Library Fragment.
     */
    public static LibraryFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Bundle bundle = new Bundle();
        // This is the same literal key that LibraryListFragment and NavigationFragment use for
        // their navigation item.
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);

        LibraryFragment fragment = new LibraryFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the view model and load data.
        mLibraryPrimaryTagsViewModel = new ViewModelProvider(this).get(LibraryPrimaryTagsViewModel.class);
        // Loading happens once per fragment creation, not on resume. Returning to this screen does
        // not reload the tags, unlike LibraryAssetsFragment.
        mLibraryPrimaryTagsViewModel.loadData(activityContext);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_library, container, false);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Track event(s).
        Map<String, String> analyticsProperties = new HashMap<>();
        // The event records which navigation item was viewed, by its name.
        analyticsProperties.put(getString(R.string.property_nav_item_name), navigationItemAsset.getName());
        Analytics.trackEvent(activityContext, getString(R.string.event_viewed_dashboard), analyticsProperties);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Initialize the view pager adapter.
        mLibraryViewPagerAdapter = new LibraryViewPagerAdapter(this);
        // The view lifecycle owner removes this observer when the view is destroyed. A recreated
        // view therefore gets a fresh adapter and a fresh observer, and no stale adapter is
        // updated.
        mLibraryPrimaryTagsViewModel.getData().observe(getViewLifecycleOwner(), libraryPrimaryTags -> mLibraryViewPagerAdapter.updateData(libraryPrimaryTags));

        // Setup the view pager.
        ViewPager2 mViewPager = view.findViewById(R.id.view_pager);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        // Swiping is turned off, so pages change only when a tab is tapped.
        mViewPager.setUserInputEnabled(false);
        mViewPager.setAdapter(mLibraryViewPagerAdapter);

        // Setup tab layout.
        TabLayout mTabLayout = view.findViewById(R.id.tab_layout);
        mTabLayout.addOnTabSelectedListener(this);
        // attach() requires the pager's adapter to be set already, so it must come after
        // setAdapter. The lambda labels each tab with that position's tag name.
        new TabLayoutMediator(mTabLayout, mViewPager,
                ((tab, position) -> tab.setText(mLibraryViewPagerAdapter.getTabTitle(position)))).attach();

        // Setup the menu.
        CustomCoordinatorLayout mMenuView = view.findViewById(R.id.floating_action_menu_view);
        // Layouts without the menu view skip the menu setup.
        if (mMenuView != null) {
            mMenuView.setupMenu(CustomCoordinatorLayout.MENU_TYPE_FAB, null, this);
            mMenuView.setFabIcon(R.drawable.icon_search, Utils.getSearchWidgetColor(activityContext));
        }
    }

    @Override
    public void onMenuItemSelected(@NonNull NavigationItemAsset navigationItemAsset) {

    }

    @Override
    public void onButtonPrimaryClick() {
        Utils.openSearchViaWidget(activityContext);
    }

    @Override
    public void onButtonSecondaryClick(@NonNull AssetAssociable assetAssociable) {

    }

    @Override
    public void onButtonAssetTrayClick() {

    }

    @Override
    public void sendMenuAnalytics(int resPropertyName) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Map<String, String> analyticsProperties = new HashMap<String, String>();
        // The tab text comes from getTabTitle, which returns a String, so the cast holds. A tag
        // with a null name sends a null property value.
        analyticsProperties.put(activityContext.getString(R.string.property_parent_tag), (String) tab.getText());
        Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_selected_parent_tag), analyticsProperties);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Holds the primary tags in display order. Position i maps to both tab i and page i.
     */
    public static class LibraryViewPagerAdapter extends FragmentStateAdapter {

        // Variables
        private ArrayList<TagAsset> mPrimaryTagAssets = new ArrayList<>();

        public LibraryViewPagerAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @Override
        public int getItemCount() {
            return mPrimaryTagAssets.size();
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // ViewPager2 calls this lazily for each page. The tag reaches the child fragment
            // through its arguments, so the child can read it back after the child fragment is
            // recreated.
            return LibraryAssetsFragment.newInstance(mPrimaryTagAssets.get(position));
        }

        @Nullable
        public String getTabTitle(int position) {
            return mPrimaryTagAssets.get(position).getName();
        }

        /**
         * Keeps a reference to the list it is given rather than a copy. notifyDataSetChanged makes
         * the pager rebuild its pages, and the mediator, which listens to the adapter, rebuilds
         * the tab labels.
         */
        public void updateData(@NonNull ArrayList<TagAsset> primaryTagAssets) {
            mPrimaryTagAssets = primaryTagAssets;
            notifyDataSetChanged();
        }
    }
}
