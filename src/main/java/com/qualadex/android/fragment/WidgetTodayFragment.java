/*
 * Shows a dashboard widget with a horizontally scrolling calendar and a progress card that
 * compares questions answered on the selected date with the user's daily study goal. The widget
 * asset arrives in the arguments bundle; onCreate parses its config and builds the calendar
 * adapter, and onCreateView wires the views and listeners. Each onResume restarts loader 0, and
 * the UserMetricsLoader result reaches onLoadFinished as a map from yyyy-MM-dd keys to answered
 * counts. onLoadFinished stores that map and the current goal, passes both to the adapter, and
 * draws either the progress card or a blank card asking for a goal. Date selections from the
 * adapter come back through updateSelectedDate, which redraws the card from the stored map without
 * reloading.
 */
package com.qualadex.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.AssetFactory;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.StudyGoalHelper;
import com.qualadex.android.adapter.TodayCalendarAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.StudyGoalDialogFragment;
import com.qualadex.android.loader.UserMetricsLoader;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.DashboardWidgetConfig;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.GroupPagerSnapHelper;
import com.qualadex.android.ui.ProgressRing;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.apache.commons.lang3.time.DateFormatUtils;

public class WidgetTodayFragment extends BaseFragment {

    private static final String ARGS_DASHBOARD_WIDGET = "args_dashboard_widget";
    /**
     * Passed to both the adapter and the snap helper, so both work with groups of the same size,
     * seven dates per group.
     */
    private static final int CALENDAR_DATE_GROUP_SIZE = 7;

    private DashboardWidgetAsset mDashboardWidgetAsset;
    private DashboardWidgetConfig mDashboardWidgetConfig;

    private CardView mProgressCard;
    private ProgressRing mProgressRing;
    private TextView mProgressNumber;
    private TextView mDetailDescription;
    private View mUnstartedIcon;
    private ImageView mStatusIcon;
    private TextView mDateTitle;
    private View mResetIcon;

    /**
     * Zero or less means no goal is set, and only a positive value lets the progress card be
     * drawn, which also keeps the percentage calculation from dividing by zero.
     */
    private int mDailyStudyGoal;
    private TodayCalendarAdapter mTodayCalendarAdapter;
    /**
     * Answered counts keyed by date formatted as yyyy-MM-dd. The map is replaced whole on each
     * loader result and is empty until the first one arrives, so lookups before then give zero.
     */
    private HashMap<String, Integer> mQuestionsAnsweredCounts = new HashMap<>();
    /**
     * Epoch milliseconds of the date whose progress the card shows; setupProgressCard builds its
     * map key from this field.
     */
    private long mCurrentSelectionTimestamp;

    {
        // Set the current selection state to the present time.
        mCurrentSelectionTimestamp = System.currentTimeMillis();
    }

    /**
     * Called by the adapter's selection callback with the chosen date's timestamp. Today gets the
     * fixed today title and a hidden reset icon; any other date is titled with the month name and
     * day from the MMMM d pattern and shows the reset icon.
     */
    private void updateSelectedDate(long timestamp) {

        // Update the local field variable.
        boolean isToday = DateUtils.isToday(timestamp);
        // Stored before the card is redrawn because setupProgressCard reads its lookup key from
        // this field.
        mCurrentSelectionTimestamp = timestamp;

        // Update the date title and reset icon visibility.
        if (isToday) {
            mDateTitle.setText(R.string.today);
            mResetIcon.setVisibility(View.GONE);
        } else {
            mDateTitle.setText(DateFormatUtils.format(timestamp, "MMMM d"));
            mResetIcon.setVisibility(View.VISIBLE);
        }

        // Only update the progress card if the user has set a study goal.
        if (mDailyStudyGoal > 0) {
            setupProgressCard();
        }
    }

    /**
     * Scrolls back to adapter position 0, where the calendar starts, then restores the today title
     * and hides the reset icon before the adapter resets its own selection.
     */
    private void resetToToday(RecyclerView recyclerView, View view) {
        recyclerView.scrollToPosition(0);
        mDateTitle.setText(R.string.today);
        mResetIcon.setVisibility(View.GONE);
        mTodayCalendarAdapter.resetCalendar();
    }

    /**
     * Builds a navigation item for the user_account destination and hands it to FragmentFactory,
     * which needs the context as an Activity.
     */
    private void openUserAccount(View view) {
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("user_account");
        FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);
    }

    /**
     * A null value from the dialog is treated as a dismissal without a choice, so only a non-null
     * value restarts the loader to pick up the new goal.
     */
    private void onStudyGoalDialogDismissed(String value) {
        if (value != null) {
            refreshViews();
        }
    }

    private void showStudyGoalDialog(View view) {
        // The dialog needs both the widget config, for its suggested goals, and a study goal
        // config; if either is missing, a generic error toast is shown instead.
        if (mDashboardWidgetConfig != null && StudyGoalHelper.getStudyGoalConfig(mContext) != null) {
            StudyGoalDialogFragment fragment = StudyGoalDialogFragment.newInstance(mDashboardWidgetConfig.today_suggested_goals);
            fragment.setOnDismissListener((value) -> {
                onStudyGoalDialogDismissed(value);
            });
            fragment.show(mFragmentManager, StudyGoalDialogFragment.class.getSimpleName());
        } else {
            Toast.makeText(mContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    private void startQuickStartPractice(View view) {
        // Does nothing when the config failed to parse or no quick-start navigation item was
        // loaded in onCreate, and the analytics event is sent only when navigation happens.
        final NavigationItemAsset quickStartNavItem = mDashboardWidgetConfig != null ? mDashboardWidgetConfig.quickStartNavItem : null;
        if (quickStartNavItem != null) {
            FragmentFactory.setFragment((Activity) mContext, quickStartNavItem);
            Analytics.getInstance().trackEvent(R.string.event_started_practice_questions_from_today_widget);
        }
    }

    /**
     * The asset is stored in the arguments bundle as a Parcelable so that onCreate can read it
     * back under ARGS_DASHBOARD_WIDGET.
     */
    public static WidgetTodayFragment newInstance(@NonNull final DashboardWidgetAsset dashboardWidget) {
        final WidgetTodayFragment fragment = new WidgetTodayFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARGS_DASHBOARD_WIDGET, dashboardWidget);
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshViews() {
        // Restarting loader 0 discards the earlier result and runs a new UserMetricsLoader, which
        // ends in onLoadFinished redrawing the calendar and the card.
        mLoaderManager.restartLoader(0, null, this);
    }

    /**
     * Used when no goal is set: it hides the ring and shows the unstarted icon and an unchecked
     * status, and a tap on the card opens the goal dialog instead of starting practice.
     */
    private void setupBlankStateCard() {
        mUnstartedIcon.setVisibility(View.VISIBLE);
        mProgressRing.setVisibility(View.GONE);

        setupStatusIcon(false);
        mDetailDescription.setText(R.string.set_your_daily_goal_now);

        mProgressCard.setOnClickListener((view) -> {
            showStudyGoalDialog(view);
        });
    }

    @SuppressLint("DefaultLocale")
    private void setupProgressCard() {
        // Formats the selected timestamp into the same yyyy-MM-dd key the loader map uses, and a
        // date with no entry counts as zero answers.
        final String generatedKey = DateFormatUtils.format(mCurrentSelectionTimestamp, "yyyy-MM-dd");
        Integer value = mQuestionsAnsweredCounts.get(generatedKey);
        int currentGoalProgress = (value != null ? value : 0);

        mUnstartedIcon.setVisibility(View.GONE);
        mProgressRing.setVisibility(View.VISIBLE);

        // The float math gives a percentage that can pass 100: 12 answered against a goal of 10
        // gives 120, and 5 of 10 gives 50. Both callers reach this method only with a positive
        // goal, so the divisor is never zero.
        float progressPercentage = ((float) currentGoalProgress * 100) / ((float) mDailyStudyGoal);
        mProgressRing.setProgress(progressPercentage, false);
        // The %02d format pads to two digits, so 7 shows as 07 while 123 stays 123.
        mProgressNumber.setText(String.format("%02d", currentGoalProgress));
        mDetailDescription.setText(getString(R.string.answer_x_questions, mDailyStudyGoal));

        // Set the status icon to be marked complete if the progress equals the goal.
        setupStatusIcon(currentGoalProgress >= mDailyStudyGoal);

        // Set an onclick listener to start practice from the widgets nav item url.
        mProgressCard.setOnClickListener((view) -> {
            startQuickStartPractice(view);
        });

        // Set the enabled state based on if the date is today or something else.
        if (DateUtils.isToday(mCurrentSelectionTimestamp)) {
            mProgressCard.setEnabled(true);
            mProgressCard.setCardElevation(getResources().getDimensionPixelSize(R.dimen.global_elevation));
        } else {
            // Any date other than today disables the card, so the practice click listener set
            // above does not fire, and the card loses its elevation.
            mProgressCard.setEnabled(false);
            mProgressCard.setCardElevation(0);
        }
    }

    /**
     * Complete shows the correct-radio image with no tint; incomplete shows the unselected radio
     * tinted black.
     */
    private void setupStatusIcon(boolean isComplete) {
        if (isComplete) {
            mStatusIcon.setImageResource(R.drawable.icon_radio_correct);
            mStatusIcon.clearColorFilter();

        } else {
            mStatusIcon.setImageResource(R.drawable.icon_radio_unselected);
            mStatusIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.black));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the arguments.
        Bundle args = getArguments();
        // Without arguments the asset stays null and no config is parsed.
        if (args != null) {
            mDashboardWidgetAsset = args.getParcelable(ARGS_DASHBOARD_WIDGET);
        }

        // Attempt to parse the config for the widget if one is found.
        if (mDashboardWidgetAsset != null && !TextUtils.isEmpty(mDashboardWidgetAsset.getConfig())) {
            // Any failure while parsing the config or loading the navigation item is only logged.
            // That leaves the config null or without a quick-start item, and later code checks for
            // both.
            try {
                // Deserialize the config.
                mDashboardWidgetConfig = AssetFactory.createAssetFromResponse(DashboardWidgetConfig.class, mDashboardWidgetAsset.getConfig());
                ContentResolver contentResolver = mContext.getContentResolver();

                // Looks up the configured quick-start item id, as a string, through the content
                // resolver; startQuickStartPractice uses the result later.
                mDashboardWidgetConfig.quickStartNavItem = AssetHelper.loadNavigationItem(contentResolver, String.valueOf(mDashboardWidgetConfig.today_quick_start_nav_item_id));
            } catch (Exception e) {
                Debug.w(e);
            }
        }

        // Initialize the adapter for the calendar.
        mTodayCalendarAdapter = new TodayCalendarAdapter(mContext, CALENDAR_DATE_GROUP_SIZE);
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Ignores the id and args, so every restart through refreshViews creates a new
        // UserMetricsLoader whose result is the date-to-count map.
        return new UserMetricsLoader(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_widget_today, container, false);
        // Builds the content description from the asset id followed by its name in parentheses,
        // with an empty name when none is set.
        mView.setContentDescription(mDashboardWidgetAsset.getId() + "(" + (TextUtils.isEmpty(mDashboardWidgetAsset.getName()) ? "" : mDashboardWidgetAsset.getName()) + ")");

        mDateTitle = mView.findViewById(R.id.date_title);
        mResetIcon = mView.findViewById(R.id.reset);
        mProgressCard = mView.findViewById(R.id.progress_card);
        mProgressRing = mView.findViewById(R.id.progress_ring);
        mProgressNumber = mView.findViewById(R.id.progress_number);
        mUnstartedIcon = mView.findViewById(R.id.unstarted_icon);
        mDetailDescription = mView.findViewById(R.id.detail_description);
        mStatusIcon = mView.findViewById(R.id.status_icon);

        // Set the selection callback on the calendar adapter. This will update the fragment when selections change.
        mTodayCalendarAdapter.setSelectionUpdatedCallback((selected) -> {
            updateSelectedDate(selected);
        });

        // Initialize the layout manager for the recycler.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, true);
        final GroupPagerSnapHelper groupPagerSnapHelper = new GroupPagerSnapHelper(CALENDAR_DATE_GROUP_SIZE);
        final RecyclerView recyclerView = mView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mTodayCalendarAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Last snap position reported to analytics; it stays at -1 until the first settled
            // scroll is recorded.
            private int currentSnapPosition = -1;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the last adapter position becomes visible, the adapter is asked to load the
                // previous week, so scrolling toward older dates keeps extending the list.
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    mTodayCalendarAdapter.loadPreviousWeek();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // State 0 is RecyclerView.SCROLL_STATE_IDLE. The event is tracked only when the
                // scroll settles on a different snap position than last time, so returning to the
                // same group is not counted.
                if (newState==0) {
                    int currentPosition = groupPagerSnapHelper.getNextSnapPosition();
                    if (currentSnapPosition != currentPosition) {
                        currentSnapPosition = currentPosition;
                        Analytics.getInstance().trackEvent(R.string.event_adjusted_date_picker_in_today_widget);
                    }
                }
            }
        });
        groupPagerSnapHelper.attachToRecyclerView(recyclerView);

        // Setup on click listeners for various views in the layout.
        mResetIcon.setOnClickListener((view) -> {
            resetToToday(recyclerView, view);
        });

        mView.findViewById(R.id.edit).setOnClickListener((view) -> {
            openUserAccount(view);
        });

        // Set the title for the card.
        final TextView cardTitle = mView.findViewById(R.id.detail_title);
        // Without a config, the title keeps whatever the layout gives it.
        if (mDashboardWidgetConfig != null) {
            cardTitle.setText(mDashboardWidgetConfig.today_goal_card_title);
        }

        // If the dashboard widget has an icon, set it to be visible and load the url.
        String url = mDashboardWidgetAsset.getIconAttachmentUrl();
        // The icon view is made visible only when a URL exists, and Picasso then loads the image
        // into it asynchronously.
        if (!TextUtils.isEmpty(url)) {
            final ImageView iconView = mView.findViewById(R.id.icon);
            iconView.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(url)
                    .into(iconView);
        }

        return mView;
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        // Casts the loader result to the date-to-count map, keyed the way setupProgressCard
        // expects.
        mQuestionsAnsweredCounts = (HashMap<String, Integer>) data;

        // Update the local field to the current study goal for the user.
        mDailyStudyGoal = StudyGoalHelper.getUserStudyGoal(mContext);

        // Update the calendar adapter with the daily study goal and number of completed questions for a given date.
        mTodayCalendarAdapter.updateCalendar(mQuestionsAnsweredCounts, mDailyStudyGoal);

        // A positive goal draws the progress card for the current selection; zero or less shows
        // the blank card that asks for a goal.
        if (mDailyStudyGoal > 0) {
            // Daily study goal is set.
            setupProgressCard();
        } else {
            // Daily study goal needs to be set.
            setupBlankStateCard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so counts and the goal are fetched again each time the fragment
        // comes back to the foreground.
        refreshViews();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void updateView(int offset) {
    }

}
