/*
 * Builds a ViewPager2 with a TabLayout over it, one page per GroupingAsset that AssetHelper
 * returns for the grouping id in the arguments. The tabs are loaded once in onCreate, onCreateView
 * attaches the pager and the tab names through TabLayoutMediator, and each page's topics are
 * loaded only when the adapter creates that page. The holder layout drives setOpened and receives
 * a notification whenever the user picks or taps a tab again.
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

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.databinding.FragmentAssetTrayBinding;
import com.qualadex.android.model.GroupingAsset;
import com.qualadex.android.ui.AssetTrayResizableHolderLayout;

import java.util.ArrayList;

/**
 * The asset tray under a flashcard: one tab per grouping of the flashcard's asset tray grouping,
 * each showing that grouping's topics.
 */
public class AssetTrayFragment extends BaseFragment {
    private static final String KEY_GROUPING_ID = "key_grouping_id";

    private FragmentAssetTrayBinding mBinding;
    /**
     * Starts empty, so the adapter and mediator see zero tabs until onCreate replaces the list;
     * its order is the tab order.
     */
    private ArrayList<GroupingAsset> mTabs = new ArrayList<>();
    private boolean mOpened;
    @Nullable
    private AssetTrayResizableHolderLayout.UserTabSelectedNotification mUserTabSelectedNotification;

    public static AssetTrayFragment newInstance(int groupingId) {
        Debug.v("groupingId: %d", groupingId);

        Bundle args = new Bundle();
        args.putInt(KEY_GROUPING_ID, groupingId);

        AssetTrayFragment fragment = new AssetTrayFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The grouping id must be in the arguments, so the fragment has to be made through
        // newInstance.
        mTabs = AssetHelper.loadAssetTrayTabs(activityContext, requireArguments().getInt(KEY_GROUPING_ID));
        Debug.v("tabs: %s", mTabs);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = FragmentAssetTrayBinding.inflate(inflater, container, false);
        mainView = mBinding.getRoot();

        // Passing the fragment makes the pages its child fragments, saved and restored along with
        // it.
        mBinding.viewPager.setAdapter(new TabsAdapter(this));
        // Tab titles come from the same list as the pages, so the tab at position n names page n.
        new TabLayoutMediator(mBinding.tabLayout, mBinding.viewPager,
                (tab, position) -> tab.setText(mTabs.get(position).getName())).attach();

        // Added after the mediator has selected the first tab, so only the user's choices notify.
        mBinding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                notifyUserTabSelected();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                notifyUserTabSelected();
            }
        });

        // Applies an open state that setOpened stored before the binding existed.
        setOpened(mOpened);

        return mainView;
    }

    private void notifyUserTabSelected() {
        if (mUserTabSelectedNotification != null) {
            mUserTabSelectedNotification.interacted();
        }
    }

    /**
     * The tray's holder reports here whether it is open; the tab bar's arrow points the way the
     * tray would go.
     */
    public void setOpened(boolean opened) {
        Debug.v("opened: %b", opened);
        mOpened = opened;
        // Before onCreateView the value is only stored; the arrow is set once the view exists.
        if (mBinding != null) {
            mBinding.tabBarIcon.setImageResource(opened ? R.drawable.icon_arrow_drop_down : R.drawable.icon_arrow_drop_up);
        }
    }

    public void setUserTabSelectedNotification(@Nullable AssetTrayResizableHolderLayout.UserTabSelectedNotification notification) {
        mUserTabSelectedNotification = notification;
    }

    private class TabsAdapter extends FragmentStateAdapter {
        TabsAdapter(@NonNull Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Topics are read when ViewPager2 first needs a page, not for every tab up front.
            return AssetTrayTabFragment.Companion.newInstance(
                    AssetHelper.loadTopicsForGroupingId(activityContext, mTabs.get(position).getId()));
        }

        @Override
        public int getItemCount() {
            return mTabs.size();
        }
    }
}
