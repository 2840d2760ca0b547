/*
 * Shows a tabbed pager for a pair of tags, a primary tag and a secondary tag. Both tags come from
 * the navigation item's extra bundle, not from the fragment's own arguments. onCreate passes the
 * tags to the view model and subscribes the pager adapter to its data. onResume reloads the data
 * and sets the toolbar title from both tag names. onViewCreated binds the pager to the tabs and
 * wires the floating button to open search.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.adapter.LibraryListViewPagerAdapter;
import com.qualadex.android.model.AssetAssociable;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TagAsset;
import com.qualadex.android.ui.CustomCoordinatorLayout;
import com.qualadex.android.viewmodel.LibraryListViewModel;

public class LibraryListFragment extends BaseFragment implements CustomCoordinatorLayout.ViewActions {

    // Constants
    public static final String ARGS_PRIMARY_TAG = "args_primary_tag";
    /**
     * These keys are read from the navigation item's extra bundle in onCreate.
     */
    public static final String ARGS_SECONDARY_TAG = "args_secondary_tag";

    // Variables
    private LibraryListViewModel mLibraryListViewModel;
    private LibraryListViewPagerAdapter mLibraryListViewPagerAdapter;
    /**
     * Both tags are set in onCreate and read again in onResume to build the toolbar title.
     */
    private TagAsset mPrimaryTagAsset;
    private TagAsset mSecondaryTagAsset;

    /**
     * Create an instance of the fragment.
     *
     * @param navigationItemAsset The associated navigation item asset.
     * @return Library List Fragment.
     */
    public static LibraryListFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);

        LibraryListFragment fragment = new LibraryListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the passed in arguments.
        Bundle arguments = navigationItemAsset.getExtraBundle();

        // Initialize the tag assets.
        mPrimaryTagAsset = arguments.getParcelable(ARGS_PRIMARY_TAG);
        mSecondaryTagAsset = arguments.getParcelable(ARGS_SECONDARY_TAG);

        // Initialize the view pager adapter.
        mLibraryListViewPagerAdapter = new LibraryListViewPagerAdapter(activityContext);

        // Initialize the view model.
        mLibraryListViewModel = new ViewModelProvider(this).get(LibraryListViewModel.class);
        mLibraryListViewModel.setArguments(mPrimaryTagAsset, mSecondaryTagAsset);
        // The fragment itself is the lifecycle owner, so the adapter keeps receiving updates
        // across view recreation.
        mLibraryListViewModel.getData().observe(this, libraryTags -> mLibraryListViewPagerAdapter.updateData(libraryTags));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_library_list, container, false);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Load data and update toolbar title.
        mLibraryListViewModel.loadData(activityContext);
        // The title string resource is formatted with the primary tag's name as the first argument
        // and the secondary tag's name as the second.
        setToolbarTitle(getString(R.string.library_list_title, mPrimaryTagAsset.getName(), mSecondaryTagAsset.getName()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Setup the view pager.
        ViewPager2 mViewPager = view.findViewById(R.id.view_pager);
        // Keeps one neighbouring page on each side alive. Unlike LibraryFragment, swiping stays
        // enabled here.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mLibraryListViewPagerAdapter);

        // Setup tab layout.
        TabLayout mTabLayout = view.findViewById(R.id.tab_layout);
        // attach() must come after setAdapter. Each tab is labelled with the title the adapter
        // gives for that position.
        new TabLayoutMediator(mTabLayout, mViewPager,
                ((tab, position) -> tab.setText(mLibraryListViewPagerAdapter.getTabTitle(position)))).attach();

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
}
