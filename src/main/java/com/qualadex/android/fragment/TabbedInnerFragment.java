/*
 * Shows a set of inner dashboards as swipeable tabs inside one navigation item. newInstance stores
 * the navigation item and a preferred dashboard id in the arguments, and onCreate reads the id
 * back. onViewCreated takes the inner dashboard list from the extra bundle of navigationItemAsset,
 * hands it to AddOnAdapter for the ViewPager2 and ties the tab strip to the pager. On a first
 * creation the pager then moves to the tab of the preferred dashboard.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

public class TabbedInnerFragment extends TabbedFragment
{
    public static final String BUNDLE_EXTRA_INNER_DASHBOARDS = "bundle_extra_inner_dashboards";

    public static final String BUNDLE_EXTRA_PREFERRED_DASHBOARD_ID = "bundle_extra_preferred_dashboard_id";

    /**
     * Id matched against each inner dashboard to pick the starting tab; it stays 0 when the
     * fragment has no arguments.
     */
    private int mPreferredDashboardId;

    private AddOnAdapter mAddOnAdapter;

    /**
     * Arguments survive recreation of the fragment, so the preferred id is read back from them in
     * onCreate instead of being set on a field here.
     */
    public static TabbedInnerFragment newInstance(
            @NonNull NavigationItemAsset navigationItemAsset, int preferredDashboardId)
    {
        Debug.v("navigationItemAsset: %s, preferredDashboardId: %d",
                navigationItemAsset, preferredDashboardId);

        TabbedInnerFragment tabbedInnerFragment = new TabbedInnerFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        args.putInt(BUNDLE_EXTRA_PREFERRED_DASHBOARD_ID, preferredDashboardId);
        tabbedInnerFragment.setArguments(args);

        return tabbedInnerFragment;
    }

    /**
     * Scans in order and returns the first matching position, so with dashboards [A, B, C] where
     * only B matches the result is 1. With no match or an empty list it falls back to 0, the first
     * tab.
     */
    private int getPreferredIndex(@NonNull ArrayList<NavigationItemAsset> assets)
    {
        Debug.v();

        int preferredIndex = 0;

        for (int i = 0; i < assets.size(); i++) {
            if (Utils.isPreferredDashboard(assets.get(i), mPreferredDashboardId)) {
                preferredIndex = i;
                break;
            }
        }

        return preferredIndex;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Debug.v();

        Bundle args = getArguments();
        if (args != null) {
            // getInt yields 0 when the key is absent.
            mPreferredDashboardId = args.getInt(BUNDLE_EXTRA_PREFERRED_DASHBOARD_ID);
        }

        Debug.v("navigationItem: %s, preferredDashboardId: %d",
                navigationItemAsset, mPreferredDashboardId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            Bundle savedInstanceState)
    {
        mainView = inflater.inflate(R.layout.fragment_tabbed_addon_container, container, false);

        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        Debug.v("savedInstanceState: %s", savedInstanceState);

        // The pager gets its adapter and tabs again on a restore; the pages themselves are
        // restored automatically, with the page that was shown.
        ArrayList<NavigationItemAsset> assets = navigationItemAsset.getExtraBundle()
                .getParcelableArrayList(BUNDLE_EXTRA_INNER_DASHBOARDS);

        Debug.v("assets: %s", assets);

        // The adapter is kept in a field because the tab callback below reads each tab title from
        // it by position.
        mAddOnAdapter = new AddOnAdapter(this, assets);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        ViewPager2 viewPager = view.findViewById(R.id.view_pager);

        viewPager.setAdapter(mAddOnAdapter);

        // attach fills the tab layout with one tab per adapter item and keeps tab selection and
        // pager position in step; each tab shows the dashboard name.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(mAddOnAdapter.getTabTitle(position)));
        mediator.attach();

        int preferredIndex = getPreferredIndex(assets);

        Debug.v("preferredIndex: %d", preferredIndex);

        // Only on a first creation, because after a restore the pager already returns to the page
        // that was shown and a jump here would override it. Posting runs the jump later from the
        // view's message queue instead of during view creation.
        if (savedInstanceState == null) {
            viewPager.post(() -> viewPager.setCurrentItem(preferredIndex));
        }
    }

    /**
     * Non-static so createFragment can use the outer fragment's activityContext. Passing the
     * fragment to the super constructor ties the page fragments to its child fragment manager and
     * lifecycle.
     */
    public class AddOnAdapter extends FragmentStateAdapter
    {
        private final ArrayList<NavigationItemAsset> mNavigationItemAssets;

        public AddOnAdapter(@NonNull Fragment fragment,
                @NonNull ArrayList<NavigationItemAsset> navigationItemAssets)
        {
            super(fragment);

            Debug.v();

            mNavigationItemAssets = navigationItemAssets;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position)
        {
            // A null from the factory is replaced by an empty Fragment because createFragment must
            // return a non-null page.
            Fragment fragment = FragmentFactory.getFragment(activityContext, mNavigationItemAssets.get(position));

            if (fragment == null) {
                // This is a problem, the factory should be able to create a fragment for the
                // specified navItem.
                fragment = new Fragment();
            }

            return fragment;
        }

        @Override
        public int getItemCount()
        {
            // A null list gives an empty pager instead of a crash.
            return (mNavigationItemAssets == null) ? 0 : mNavigationItemAssets.size();
        }

        @Nullable
        public String getTabTitle(int position)
        {
            // Returns the name of the asset at that position, which may be null; the mediator uses
            // it as tab text.
            return mNavigationItemAssets.get(position).getName();
        }
    }
}
