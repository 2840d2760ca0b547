package com.qualadex.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.TodoListHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.databinding.FragmentWidgetTodoListBinding;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TodoListItemState;
import com.qualadex.android.viewmodel.TodoListItemStatesViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class WidgetTodoListFragment extends WidgetBaseFragment<FragmentWidgetTodoListBinding> {

    /**
     * Latest list delivered by the view model; null until the first update arrives.
     */
    private ArrayList<TodoListItemState> mTodoListItemStates;
    /**
     * First item whose completion time is empty, or null when all are completed; onClick uses it
     * to choose between opening the list and starting an item.
     */
    private TodoListItemState mNextUpTodoListState;
    private TodoListItemStatesViewModel mTodoListItemStatesViewModel;
    private TextView mNextUpLabel;
    private TextView mNextUpTitle;

    public WidgetTodoListFragment() {
        super(FragmentWidgetTodoListBinding::inflate);
    }

    public static WidgetTodoListFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, @NonNull DashboardWidgetAsset dashboardWidgetAsset) {
        WidgetTodoListFragment fragment = new WidgetTodoListFragment();
        fragment.setArguments(navigationItemAsset, dashboardWidgetAsset);
        return fragment;
    }

    @Override
    public void onClick(final View view) {
        // Open the full todo list when the corner icon is clicked or there is no next-up item.
        if (view.getId() == R.id.pinned_widgets_icon || mNextUpTodoListState == null) {
            // The list id for navigation is taken from the first item, so this branch needs at
            // least one loaded item; otherwise the tap falls through to the next-up check below.
            if (mTodoListItemStates != null && !mTodoListItemStates.isEmpty()) {
                final NavigationItemAsset todoListNavigationItemAsset = new NavigationItemAsset();
                todoListNavigationItemAsset.setNavigationDestination("todo_list");
                todoListNavigationItemAsset.setResourceId(mTodoListItemStates.get(0).getTodoListItemAsset().getTodoListId());
                Utils.copyDashboardNameBundleExtra(navigationItemAsset, todoListNavigationItemAsset);
                FragmentFactory.setFragment((Activity) activityContext, todoListNavigationItemAsset);

                // Two events are sent: a widget view carrying the widget id, type and title, then
                // a checklist access whose source is the dashboard and whose source id is the
                // widget id.
                final HashMap<String, String> params =  new HashMap<>();
                params.put(activityContext.getString(R.string.property_widget_id), String.valueOf(dashboardWidgetAsset.getId()));
                params.put(activityContext.getString(R.string.property_widget_type), dashboardWidgetAsset.getWidgetType());
                params.put(activityContext.getString(R.string.property_widget_title), dashboardWidgetAsset.getName());
                Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_viewed_widget), params);

                final HashMap<String, String> todoListParams =  new HashMap<>();
                todoListParams.put(activityContext.getString(R.string.property_source_type), activityContext.getString(R.string.value_dashboard));
                todoListParams.put(activityContext.getString(R.string.property_source_id), String.valueOf(dashboardWidgetAsset.getId()));
                Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_accessed_todo_checklist), todoListParams);
                // Returning here keeps the same tap from also starting the next-up item.
                return;
            }
        }
        // Reached for taps on the widget body while a next-up item exists, which starts that item
        // directly.
        if (mNextUpTodoListState != null && mNextUpTodoListState.getTodoListItemAsset() != null) {
            TodoListHelper.startTodoListItem((Activity) activityContext, mNextUpTodoListState.getTodoListItemAsset());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the view model instance.
        mTodoListItemStatesViewModel = new ViewModelProvider(this).get(TodoListItemStatesViewModel.class);
        mTodoListItemStatesViewModel.setTodoListType("main", false);
        // Observing with the fragment as lifecycle owner means onUpdateData only receives data
        // while the fragment is active.
        mTodoListItemStatesViewModel.getData().observe(this, this::onUpdateData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the next-up item after the user comes back from a
        // started item or the full list.
        mTodoListItemStatesViewModel.loadData(activityContext);
    }

    /**
     * Example: for items A (completed), B and C (both uncompleted), B becomes next up and its
     * display name is shown under the "next up" label. If all three are completed, the done
     * messages are shown instead. A null or empty list hides the main view. The labels set here
     * are the ones found in onViewCreated.
     */
    public void onUpdateData(ArrayList<TodoListItemState> todoListItemStates) {
        mTodoListItemStates = todoListItemStates;
        if (mTodoListItemStates != null && !mTodoListItemStates.isEmpty()) {
            // Cleared before scanning so that a previously chosen item does not survive once every
            // item is completed.
            mNextUpTodoListState = null;
            for (TodoListItemState todoListItemState : mTodoListItemStates) {
                if (TextUtils.isEmpty(todoListItemState.getCompletedAt())) {
                    // First todo list item not completed is the next up.
                    mNextUpTodoListState = todoListItemState;
                    break;
                }
            }

            if (mNextUpTodoListState != null) {
                mNextUpLabel.setText(R.string.next_up);
                mNextUpTitle.setText(mNextUpTodoListState.getDisplayName());
            }
            else {
                mNextUpLabel.setText(R.string.you_did_it);
                mNextUpTitle.setText(R.string.see_how_far_youve_come_today);
            }
            mainView.setVisibility(View.VISIBLE);
        }
        else {
            mainView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mNextUpLabel = view.findViewById(R.id.next_up_label);
        mNextUpTitle = view.findViewById(R.id.next_up_title);

        // The whole widget and the corner icon share onClick, which tells them apart by view id.
        view.setOnClickListener(this);
        view.findViewById(R.id.pinned_widgets_icon).setOnClickListener(this);
    }
}
