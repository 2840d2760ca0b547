/*
 * Shows a dashboard's widgets, loaded by the view model from this fragment's arguments.
 * showWidgets runs on every data change and whenever the child back stack empties. It removes
 * every child fragment and adds one fragment per widget in a single commitNow. onCreateView moves
 * the widget holder into a scroll view, and onResume makes this fragment its parent's primary
 * navigation fragment.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.databinding.FragmentDashboardWidgetBinding;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.viewmodel.DashboardWidgetViewModel;

import java.util.ArrayList;

/**
 * A dashboard: the widgets of the home screen's default set (destination "home") or of one
 * dashboard (destination "dashboard", its id as resource id), one below the other, each the widget
 * fragment {@link FragmentFactory#getFragment(android.content.Context, NavigationItemAsset, DashboardWidgetAsset)}
 * makes for its widget type.
 */
public class DashboardWidgetFragment extends BaseFragment {

    private FragmentDashboardWidgetBinding mBinding;
    private DashboardWidgetViewModel mDashboardWidgetViewModel;

    public static DashboardWidgetFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v("navigationItemAsset: %s", navigationItemAsset);
        DashboardWidgetFragment fragment = new DashboardWidgetFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made directly from its factory rather than through a ViewModelProvider, so each fragment
        // instance gets its own view model.
        mDashboardWidgetViewModel = DashboardWidgetViewModel.getFactory().create(
                DashboardWidgetViewModel.class,
                DashboardWidgetViewModel.creationExtras(new DashboardWidgetViewModel.RepositoryImpl()));
        // Back from a widget's screen: the widgets' views went with it and a widget sets up its
        // content once, so the widgets are shown anew.
        getChildFragmentManager().addOnBackStackChangedListener(() -> {
            // Only when the last widget screen has been popped; while one is still on the stack,
            // nothing is redrawn.
            if (getChildFragmentManager().getBackStackEntryCount() == 0 && getView() != null) {
                // Posted so that it runs after the pop has finished, because commitNow cannot run
                // while the fragment manager is executing its own transactions.
                getView().post(() -> showWidgets(mDashboardWidgetViewModel.getData().getValue()));
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = FragmentDashboardWidgetBinding.inflate(inflater, container, false);

        // The widgets scroll: the holder goes into a scroll view in its place.
        LinearLayout holder = mBinding.dashboardWidgetsHolder;
        ViewGroup root = mBinding.getRoot();
        // The holder keeps its children but is moved: it fills the width and wraps its height
        // inside the scroll view, which goes first in the root and fills it.
        root.removeView(holder);
        NestedScrollView scrollView = new NestedScrollView(inflater.getContext());
        // Content shorter than the screen still stretches to the scroll view's height.
        scrollView.setFillViewport(true);
        scrollView.addView(holder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scrollView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // mainView is the base class's view field and is set to the root that now holds the scroll
        // view.
        mainView = root;
        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tied to the view's lifecycle, so the observer goes away with the view. A new view gets
        // the latest value at once through showWidgets.
        mDashboardWidgetViewModel.getData().observe(getViewLifecycleOwner(), this::showWidgets);
        // Loads again every time a view is created, using the destination and id from the
        // arguments.
        mDashboardWidgetViewModel.loadData(activityContext, getArguments());
    }

    @Override
    public void onResume() {
        // The commit below allows state loss, so a resume after state was saved does not throw; at
        // worst the primary navigation fragment is not set.
        super.onResume();
        // The dashboard in view is its parent's primary navigation fragment, so that Back pops a
        // widget's screen (a category's progress) from the dashboard's back stack.
        getParentFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    /**
     * Replaces the widgets shown with the loaded ones.
     */
    private void showWidgets(@Nullable ArrayList<DashboardWidgetAsset> dashboardWidgetAssets) {
        Debug.v("widgets: %s", dashboardWidgetAssets == null ? null : dashboardWidgetAssets.size());
        // After the child state is saved a commit would throw, so the widgets are left as they
        // are. The next data change or empty back stack draws them.
        if (mBinding == null || getChildFragmentManager().isStateSaved()) {
            return;
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Every child fragment goes, including a widget screen if one is shown. Null assets
        // therefore just clear the dashboard.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            transaction.remove(fragment);
        }

        if (dashboardWidgetAssets != null) {
            for (DashboardWidgetAsset dashboardWidgetAsset : dashboardWidgetAssets) {
                Fragment fragment = FragmentFactory.getFragment(activityContext, navigationItemAsset, dashboardWidgetAsset);
                // A widget type with no fragment is skipped, and the others still show.
                if (fragment == null) {
                    Debug.v("No widget for type %s", dashboardWidgetAsset.getWidgetType());
                    continue;
                }
                // One below the other in the container, which a widget's screen replaces (a
                // category's progress, opened from the widget in the parent fragment manager).
                transaction.add(R.id.container, fragment);
            }
        }
        // Runs at once, so the new widgets are in place before this method returns. Nothing here
        // is added to the back stack, which commitNow requires.
        transaction.commitNow();
    }
}
