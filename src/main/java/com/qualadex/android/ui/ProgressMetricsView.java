/*
 * Shows a bar chart and summary counts of questions answered per day, read from a map keyed by
 * formatted date strings. The constructor inflates the layout and stat boxes. setupChart builds
 * the chart and data set, then selects the week filter. Until setupChart runs, refreshChartData
 * returns at once and keeps none of the counts it is given. The filter buttons and the
 * previous/today/next buttons change mSelectedFilterType or mCalendarRangeStart and then redraw
 * through refreshChartData. That method recomputes lifetime stats, bars, axis labels, limit lines
 * and the highlight for today.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.StudyGoalHelper;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.QuestionsAnsweredCountState;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * View that displays the progress metrics.
 */
public class ProgressMetricsView extends FrameLayout implements View.OnClickListener {

    /**
     * Days of the month that get an x-axis label in the month filter.
     */
    private static final int[] MONTH_FILTER_DATES = {1, 7, 14, 21, 28, 30};

    /**
     * Compile-time set of filter modes. The values 0 to 2 are what the switches in this class
     * branch on, and with source retention the annotation only serves lint checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            FilterType.WEEK,
            FilterType.MONTH,
            FilterType.YEAR
    })
    public @interface FilterType {
        int WEEK = 0;
        int MONTH = 1;
        int YEAR = 2;
    }

    private View mView;
    private Context mContext;
    private @FilterType
    int mSelectedFilterType;
    /**
     * First day of the shown period, with the current time of day kept: a Monday for week, day 1
     * for month, January 1 for year. The start is moved by whole weeks, months or years, so it
     * stays on that boundary.
     */
    private Calendar mCalendarRangeStart;
    /**
     * Counts keyed by the same date strings that QuestionsAnsweredCountState.getFormattedDate
     * produces. updateLifeTimeStats parses these keys as yyyy-MM-dd.
     */
    private HashMap<String, Integer> mQuestionCounts = new HashMap<>();
    private int mStudyGoal;
    /**
     * Highest single-day count over the whole map, not just the shown range. It is reused as the
     * height of the most-answered limit line.
     */
    private Integer mMostAnsweredValue = 0;
    private BarDataSet mBarDataSet;
    private BarChart mBarChart;
    private TextView mDateRange;
    private TextView mRangeTotal;
    private TextView mRangeLabel;
    private TextView mMostAnswered;
    private TextView mMostAnsweredDate;
    private TextView mDaysGoalMet;
    /**
     * Read only in refreshChartData, so a change shows up as added or removed limit lines only on
     * the next refresh.
     */
    private boolean mMenuVisibility = true;

    public ProgressMetricsView(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    public ProgressMetricsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ProgressMetricsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Runs from every constructor. The study goal is read once here, so a later change to the goal
     * is not picked up by this view.
     */
    private void initialize(@NonNull Context context) {
        Debug.v();

        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching and then added by hand, so the layout's root keeps its own
        // layout params inside this FrameLayout.
        mView = inflater.inflate(R.layout.progress_metrics, this, false);
        addView(mView);

        // Get the user's set goal.
        mStudyGoal = StudyGoalHelper.getUserStudyGoal(mContext);

        // Week starts checked to match the WEEK filter that setupChart selects.
        RadioButton week = (RadioButton) mView.findViewById(R.id.week);
        week.setChecked(true);
        week.setOnClickListener(this);
        mView.findViewById(R.id.month).setOnClickListener(this);
        mView.findViewById(R.id.year).setOnClickListener(this);
        mDateRange = (TextView) mView.findViewById(R.id.date_range);
        mView.findViewById(R.id.btn_previous).setOnClickListener(this);
        mView.findViewById(R.id.btn_today).setOnClickListener(this);
        mView.findViewById(R.id.btn_next).setOnClickListener(this);

        View rangeTotalHolderView = mView.findViewById(R.id.range_total_holder);
        rangeTotalHolderView.setBackgroundResource(R.drawable.bg_progress_metrics_stat_1);
        mRangeTotal = (TextView) rangeTotalHolderView.findViewById(R.id.total);
        mRangeLabel = (TextView) rangeTotalHolderView.findViewById(R.id.label);

        View mostAnsweredHolderView = mView.findViewById(R.id.most_answered_holder);
        mostAnsweredHolderView.setBackgroundResource(R.drawable.bg_progress_metrics_stat_2);
        mostAnsweredHolderView.findViewById(R.id.additional_info_holder).setVisibility(VISIBLE);
        TextView mostAnsweredLabel = (TextView) mostAnsweredHolderView.findViewById(R.id.label);
        mostAnsweredLabel.setText(R.string.most_answered_in_one_day);
        mMostAnswered = (TextView) mostAnsweredHolderView.findViewById(R.id.total);
        mMostAnsweredDate = (TextView) mostAnsweredHolderView.findViewById(R.id.additional_info);

        // The days-goal-met box is inflated from its stub only when a goal is set. Otherwise
        // mDaysGoalMet stays null, and updateLifeTimeStats checks for that.
        if (mStudyGoal > 0) {
            View daysGoalMetViewStub = mView.findViewById(R.id.days_goal_met_holder);
            View daysGoalMetHolderView = ((ViewStub) daysGoalMetViewStub).inflate();

            daysGoalMetHolderView.setBackgroundResource(R.drawable.bg_progress_metrics_stat_3);
            mDaysGoalMet = (TextView) daysGoalMetHolderView.findViewById(R.id.total);
            TextView daysGoalMetLabel = (TextView) daysGoalMetHolderView.findViewById(R.id.label);
            daysGoalMetLabel.setText(R.string.days_goal_was_met);
        }
    }

    /**
     * Resets the range to the period containing now. Because of that, the today button reuses this
     * method with the current type. It also logs a period-toggle event and redraws with the counts
     * already held.
     */
    private void setSelectedFilterType(@FilterType int type) {
        mSelectedFilterType = type;
        mCalendarRangeStart = Calendar.getInstance();
        HashMap<String, String> properties = new HashMap<>();
        String propertyPeriodType = mContext.getString(R.string.property_period_type);
        switch (type) {
            case FilterType.WEEK:
                // With Monday as first day of the week, setting DAY_OF_WEEK to it moves to the
                // Monday of the current week, even when today is Sunday.
                mCalendarRangeStart.setFirstDayOfWeek(Calendar.MONDAY);
                mCalendarRangeStart.set(Calendar.DAY_OF_WEEK, mCalendarRangeStart.getFirstDayOfWeek());
                properties.put(propertyPeriodType, mContext.getString(R.string.value_week));
                break;
            case FilterType.MONTH:
                mCalendarRangeStart.set(Calendar.DAY_OF_MONTH, 1);
                properties.put(propertyPeriodType, mContext.getString(R.string.value_month));
                break;
            case FilterType.YEAR:
                mCalendarRangeStart.set(Calendar.DAY_OF_YEAR, 1);
                properties.put(propertyPeriodType, mContext.getString(R.string.value_year));
                break;
        }

        Debug.v("Selected filter: %s; Range start date: %s", mSelectedFilterType, mCalendarRangeStart.getTime());

        Analytics.trackEvent(mContext,
                mContext.getString(R.string.event_toggled_questions_answered_time_period),
                properties);

        refreshChartData(mQuestionCounts);
    }

    /**
     * Scans every stored day, not just the shown range. It finds the day with the highest count
     * and counts the days whose total reaches the goal.
     */
    private void updateLifeTimeStats() {
        // The fallback entry means an empty map, or one holding only zeros, shows 0 with today's
        // date.
        Map.Entry<String, Integer> max = new AbstractMap.SimpleEntry<>(
                // Set the default date to today.
                QuestionsAnsweredCountState.getFormattedDate(System.currentTimeMillis()),
                // Default value is 0.
                0);

        int daysMet = 0;

        for (Map.Entry<String, Integer> entry : mQuestionCounts.entrySet()) {
            // Get the value for this entry.
            int entryTotal = entry.getValue();

            // Compare it to the current max.
            if (entryTotal > max.getValue()) {
                // Strict greater-than keeps the first maximum met. With ties, the date shown
                // depends on HashMap iteration order.
                max = entry;
            }

            // Compare the total to the study goal, if set.
            if (mStudyGoal > 0 && entryTotal >= mStudyGoal) {
                // For example, with a goal of 20, days with 20, 35 and 19 answers give a count of
                // 2.
                daysMet++;
            }
        }

        mMostAnsweredValue = max.getValue();
        mMostAnswered.setText(mMostAnsweredValue.toString());

        // Show the date with the most answered questions.
        try {
            // If a key does not parse, the exception is only printed, and the date label keeps its
            // previous text.
            Date date = DateUtils.parseDate(max.getKey(), "yyyy-MM-dd");
            String formattedDate = DateFormatUtils.format(date, "MMM d, yyyy");

            mMostAnsweredDate.setText(formattedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mDaysGoalMet != null) {
            mDaysGoalMet.setText(String.valueOf(daysMet));
        }
    }

    /**
     * Dispatches on view id. Filter buttons reset the range, while previous/next shift it by one
     * period.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.week) {
            setSelectedFilterType(FilterType.WEEK);
        } else if (id == R.id.month) {
            setSelectedFilterType(FilterType.MONTH);
        } else if (id == R.id.year) {
            setSelectedFilterType(FilterType.YEAR);
        } else if (id == R.id.btn_previous) {
            changeDateRange(false);
        } else if (id == R.id.btn_next) {
            changeDateRange(true);
        } else if (id == R.id.btn_today) {
            // Re-selecting the current filter snaps the range back to the period containing today.
            setSelectedFilterType(mSelectedFilterType);
        }
    }

    /**
     * Entry point for new data. Both the lifetime stats and the chart are rebuilt from
     * questionCounts each call.
     */
    public void refreshChartData(HashMap<String, Integer> questionCounts) {
        Debug.v();

        // The chart and mBarDataSet are created in setupChart. Without this guard, their use below
        // would fail, and the passed counts are not stored.
        if (mBarChart == null) {
            Debug.v("Chart not set up");

            return;
        }

        mQuestionCounts = questionCounts;

        // Update lifetime stats.
        updateLifeTimeStats();

        // Works on a copy, so walking through the days does not move the stored range start.
        Calendar calendarDate = (Calendar) mCalendarRangeStart.clone();
        Calendar today = Calendar.getInstance();

        // Reset values on the chart.
        ArrayList<BarEntry> values = new ArrayList<>();
        ArrayList<String> xLabels = new ArrayList<>();
        // Clears any old highlight before the bars are replaced. Only today is highlighted again
        // below.
        mBarChart.highlightValues(null);

        int rangeTotal = 0;
        // Stays -1 when today lies outside the range, and then no bar is highlighted.
        int todayIndex = -1;

        String filterType = null;
        String dateRangeFormatted = null;

        // Refresh the chart data based on the filter type.
        switch (mSelectedFilterType) {
            case FilterType.WEEK:
                filterType = mContext.getString(R.string.week);

                // Set the date range formatted.
                dateRangeFormatted = DateFormatUtils.format(calendarDate, "MMM d - ");

                // Add 7 days.
                for (int i = 0; i < 7; i++) {
                    // The range text gets the start as MMM d first, and on the seventh day the end
                    // as MMM d, yyyy, so the year appears once.
                    if (i == 6) {
                        dateRangeFormatted += DateFormatUtils.format(calendarDate, "MMM d, yyyy");
                    }

                    // Check if the current count is for today.
                    if (DateUtils.isSameDay(today, calendarDate)) {
                        // values.size() before the add equals the index the new bar will get.
                        todayIndex = values.size();
                    }

                    rangeTotal += addBarEntryAsDate(calendarDate, values, xLabels, mSelectedFilterType);

                    // Increment the date.
                    calendarDate.add(Calendar.DAY_OF_MONTH, 1);
                }
                break;
            case FilterType.MONTH:
                filterType = mContext.getString(R.string.month);

                // Set the date range formatted.
                dateRangeFormatted = DateFormatUtils.format(calendarDate, "MMM yyyy");

                // Add days of the month then break loop once the date is the 1st of the next month.
                do {
                    // Check if the current count is for today.
                    if (DateUtils.isSameDay(today, calendarDate)) {
                        todayIndex = values.size();
                    }

                    // The do-while runs from day 1 until the next increment wraps to the 1st, so a
                    // 30-day month gives 30 bars, and February gives 28 or 29.
                    rangeTotal += addBarEntryAsDate(calendarDate, values, xLabels, mSelectedFilterType);

                    // Increment the date.
                    calendarDate.add(Calendar.DAY_OF_MONTH, 1);
                } while (calendarDate.get(Calendar.DAY_OF_MONTH) != 1);
                break;
            case FilterType.YEAR:
                filterType = mContext.getString(R.string.year);

                // Set the date range formatted.
                dateRangeFormatted = DateFormatUtils.format(calendarDate, "yyyy");

                // Add days of the year then break loop if the month is Jan.
                do {
                    // One bar per month, labelled with the first letter of the month's short name.
                    xLabels.add(DateFormatUtils.format(calendarDate, "MMM").substring(0, 1));

                    int monthCount = 0;
                    long timeInMillis;

                    // Add the days of the month.
                    do {
                        // Check if the current count is for today.
                        if (DateUtils.isSameDay(today, calendarDate)) {
                            // The month's bar is added only after the inner loop. values.size()
                            // here is therefore the index of the month that contains today.
                            todayIndex = values.size();
                        }

                        monthCount += getDateQuestionCount(QuestionsAnsweredCountState.getFormattedDate(calendarDate));
                        // Kept from the last iteration, so each month bar carries the time of its
                        // last day. The tap handler and marker format this value as a month and
                        // year.
                        timeInMillis = calendarDate.getTimeInMillis();

                        // Increment the date.
                        calendarDate.add(Calendar.DAY_OF_MONTH, 1);
                    } while (calendarDate.get(Calendar.DAY_OF_MONTH) != 1);

                    rangeTotal += monthCount;

                    // The outer loop stops when the date wraps to January of the next year, so it
                    // builds exactly 12 bars.
                    values.add(new BarEntry(values.size(), monthCount, timeInMillis));
                } while (calendarDate.get(Calendar.MONTH) != 0);
                break;
        }

        // Update view details with data.
        mDateRange.setText(dateRangeFormatted);
        mRangeTotal.setText(String.valueOf(rangeTotal));
        mRangeLabel.setText(mContext.getString(R.string.questions_answered_this_x, filterType));

        // Replaces the entries of the data set made in setupChart, so its colour and axis settings
        // carry over.
        mBarDataSet.setValues(values);

        BarData data = new BarData(mBarDataSet);
        // Bar width as a fraction of one x step. Together with the x-axis side spacing, it keeps
        // the end bars under their labels.
        data.setBarWidth(0.65f);

        YAxis yRightAxis = mBarChart.getAxis(YAxis.AxisDependency.RIGHT);
        float axisMax = mBarDataSet.getYMax();
        // A zero maximum means every bar is 0, so the axis gets a fixed top of 25 instead of
        // collapsing. Otherwise the chart scales it automatically.
        if (axisMax != 0.0f) {
            yRightAxis.resetAxisMaximum();
        } else {
            // Set default Y-Axis maximum if the list it empty.
            yRightAxis.setAxisMaximum(25.0f);
        }

        yRightAxis.removeAllLimitLines();

        // Limit lines and the raised axis apply only to daily bars. Year bars are monthly sums and
        // are not compared with daily values.
        if (mSelectedFilterType != FilterType.YEAR) {
            if (mMenuVisibility) {
                // Add the most answered line to chart.
                LimitLine mostAnsweredLimitLine = new LimitLine(mMostAnsweredValue);
                mostAnsweredLimitLine.setLineWidth(1f);
                mostAnsweredLimitLine.setLineColor(ContextCompat.getColor(mContext, R.color.mastery_grey_dark));
                yRightAxis.addLimitLine(mostAnsweredLimitLine);

                // Add the goal line to the chart.
                if (mStudyGoal > 0) {
                    LimitLine goalLimitLine = new LimitLine(mStudyGoal);
                    goalLimitLine.setLineWidth(1f);
                    goalLimitLine.setLineColor(ContextCompat.getColor(mContext, R.color.accent_three));
                    yRightAxis.addLimitLine(goalLimitLine);
                }
            }

            // Update the max to accommodate for the limit line, if it goes out of top space.
            float maxValue = Math.max(mMostAnsweredValue, mStudyGoal);
            // Raises the axis when a limit value exceeds the highest bar, using the same top
            // padding. With spaceTop 20 and maxValue 50, this gives 50 + 0.5 * 20 = 60. This runs
            // even when the lines are hidden.
            if (axisMax < maxValue) {
                yRightAxis.setAxisMaximum(maxValue + maxValue / 100f * yRightAxis.getSpaceTop());
            }
        }

        // The formatter captures this list, so labels always match the bars of the latest refresh.
        final ArrayList<String> finalXLabels = xLabels;
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Display month-specific x labels.
                if (mSelectedFilterType == FilterType.MONTH && !ArrayUtils.contains(MONTH_FILTER_DATES, (int) value + 1)) {
                    return "";
                }

                // Sometimes, the value can be larger than the replaced array.
                // In this case just return an empty string.
                int index = (int) value;
                // Index i maps to label i because addBarEntryAsDate and the year loop add one
                // label per bar in the same order.
                if (index < finalXLabels.size()) {
                    return finalXLabels.get(index);
                }

                return "";
            }
        });

        mBarChart.setData(data);

        // Highlight today, if it is in the range, and redraw the chart.
        if (todayIndex != -1) {
            // Passing false skips the selection listener, so highlighting today logs no tap event.
            mBarChart.highlightValue(todayIndex, 0, false);
        }

        mBarChart.invalidate();
    }

    /**
     * Hides or shows the menu group at once. The limit lines follow only when refreshChartData
     * next runs.
     */
    public void setMenuVisibility(boolean visible) {
        Debug.v("visible: %b", visible);

        mMenuVisibility = visible;
        mView.findViewById(R.id.menu_group).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the title label, which is otherwise left as the layout sets it.
     */
    public void setTitle(@NonNull String title) {
        Debug.v("title: %s", title);

        TextView label = (TextView) mView.findViewById(R.id.questions_answered_label);
        label.setVisibility(View.VISIBLE);
        label.setText(title);
    }

    /**
     * Must be called once before data can be shown. It ends by selecting the week filter, which
     * performs the first refresh.
     */
    public void setupChart() {
        Debug.v();

        int textColor = ContextCompat.getColor(mContext, R.color.text_tertiary);
        int chartColor = ContextCompat.getColor(mContext, R.color.primary);
        // Grid lines use the tertiary text colour at alpha 38 of 255, about 15 percent opacity.
        int rippleLineColor = ColorUtils.setAlphaComponent(textColor, 38);

        // Fit bars adds half a bar at each end of the x range, so edge bars are not clipped.
        mBarChart = (BarChart) mView.findViewById(R.id.stats_chart);
        mBarChart.setFitBars(true);  // Make the x-axis fit exactly all bars.
        mBarChart.setDrawValueAboveBar(false);

        // Hide the left axis.
        YAxis yLeftAxis = mBarChart.getAxis(YAxis.AxisDependency.LEFT);
        yLeftAxis.setEnabled(false);  // Hide left axis.
        Legend legend = mBarChart.getLegend();
        legend.setEnabled(false);  // Hide the legend.
        Description description = mBarChart.getDescription();
        description.setEnabled(false);  // Hide the description text.

        // Enable pinch zoom and disable highlighting while dragging.
        mBarChart.setPinchZoom(true);
        // Dragging does not move the highlight, so highlights change only through taps and
        // refreshes.
        mBarChart.setHighlightPerDragEnabled(false);

        // Set the view buffer, to account for the markers partially drawn on edges.
        mBarChart.setMinOffset(0);
        mBarChart.setExtraTopOffset(getResources().getDimension(R.dimen.global_padding_small));
        mBarChart.setExtraBottomOffset(getResources().getDimension(R.dimen.global_padding_small));

        // Logs an analytics event for each tapped bar. The event carries the period type and the
        // date taken from the entry's stored time.
        mBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The entry data is the time in milliseconds stored when the bar was built.
                String dateString = QuestionsAnsweredCountState.getFormattedDate((long) e.getData());
                Debug.v("Selected date: %s", dateString);

                // Track the tapped time period.
                if (mContext != null) {
                    HashMap<String, String> properties = new HashMap<>();
                    String propertyPeriodType = mContext.getString(R.string.property_period_type);
                    String propertyDate = mContext.getString(R.string.property_date);
                    switch (mSelectedFilterType) {
                        case FilterType.WEEK:
                            properties.put(propertyPeriodType, mContext.getString(R.string.value_week));
                            properties.put(propertyDate, dateString);
                            break;
                        case FilterType.MONTH:
                            properties.put(propertyPeriodType, mContext.getString(R.string.value_month));
                            properties.put(propertyDate, dateString);
                            break;
                        case FilterType.YEAR:
                            // For year bars, only the first seven characters are kept, which for
                            // the yyyy-MM-dd keys is the year and month.
                            properties.put(propertyPeriodType, mContext.getString(R.string.value_year));
                            // Format to just month and year (ignore day).
                            properties.put(propertyDate, dateString.substring(0, 7));
                            break;
                    }

                    Analytics.trackEvent(mContext,
                            mContext.getString(R.string.event_tapped_time_period),
                            properties);
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });

        // Set custom marker.
        mBarChart.setMarker(new MarkerView(mContext, R.layout.chart_marker_view) {
            @Override
            public MPPointF getOffsetForDrawingAtPoint(float drawPosX, float drawPosY) {
                // Computes where the marker's left edge sits relative to the bar. Returning
                // -offsetX and -drawPosY places the marker's top at the chart top.
                float minOffset = getMeasuredWidth() / 2f;
                // Near the left edge, this value pins the marker's left side to x = 0. For
                // example, a bar at 50 under a 200-wide marker gives offset 50.
                float offsetX = drawPosX;

                // Near the left edge the marker starts at the chart's left side.
                if (minOffset <= drawPosX) {
                    // Position of the marker's right edge when centered on the bar.
                    offsetX = (drawPosX - minOffset) + minOffset * 2f;

                    // Shift the marker left if it would extend past the chart's right edge.
                    float chartWidth = mBarChart.getWidth();
                    // In this branch offsetX is the marker's right edge when centred. If that
                    // passes the chart width, the marker is moved so its right edge meets the
                    // chart edge. For example, marker 200, chart 1000, bar at 950: offset 150,
                    // left edge 800.
                    if (offsetX > chartWidth) {
                        offsetX = offsetX - chartWidth + minOffset;
                    } else {
                        // Otherwise the marker is centred on the bar: half its width to the left.
                        offsetX = minOffset;
                    }
                }

                // Calculate offset to place in center of bar.
                return new MPPointF(-offsetX, -drawPosY);
            }

            @Override
            public void refreshContent(Entry e, Highlight highlight) {
                Context context = getContext();
                View holder = findViewById(R.id.description_holder);
                TextView description = (TextView) findViewById(R.id.description_number);
                TextView subDescription = (TextView) findViewById(R.id.description_date);
                View marker = findViewById(R.id.marker_pole);

                // Set the total number of questions.
                description.setText(String.valueOf((int) e.getY()));

                // Set the date.
                String date = null;
                switch (mSelectedFilterType) {
                    case FilterType.WEEK:
                    case FilterType.MONTH:
                        date = DateFormatUtils.format((long) e.getData(), "MMM dd, yyyy");
                        break;
                    case FilterType.YEAR:
                        date = DateFormatUtils.format((long) e.getData(), "MMM, yyyy");
                        break;
                }

                subDescription.setText(context.getString(R.string.x_questions_date, date));

                // Calculate the areas of the view to reference for setting the
                // size of the marker pole, between the heights of the description and the selected bar.
                measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // The unspecified measure just above gives getMeasuredWidth a value before the
                // offset is computed. The offset then tells how far the bar lies from the marker's
                // left edge.
                MPPointF mPointF = getOffsetForDrawingAtPoint(highlight.getDrawX(),
                        highlight.getDrawY());

                // If this is the second call, the marker view pole may have been drawn
                // already, so remove the previous.
                if (marker != null) {
                    removeView(marker);
                }

                // Draw the pole separately from the description, sized to reach
                // from below the holder down to the selected bar.
                View newPoleView = LayoutInflater.from(context).inflate(R.layout.chart_marker_pole, this, false);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newPoleView.getLayoutParams();
                // The marker's top is at the chart top, so this height runs from the bottom of the
                // holder down to the top of the selected bar.
                layoutParams.height = (int) highlight.getDrawY() - holder.getHeight();
                // -mPointF.x is the bar's x within the marker. The pole is shifted left by half
                // the xxsmall padding from there.
                layoutParams.leftMargin = (int) -mPointF.x - (context.getResources().getDimensionPixelSize(R.dimen.global_padding_xxsmall) / 2);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.description_holder);
                addView(newPoleView);

                // Called last so the marker re-lays out with the new text and pole.
                super.refreshContent(e, highlight);
            }
        });

        // Use the date range font for the axis labels.
        Typeface typeface = mDateRange.getTypeface();

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        /*
        Give left and right space to x-axis. This, plus adjusting the bar width,
        should put the start and end bar in the middle of full first or last x-axis
        label and not the middle of the start or end of the label.
         */
        xAxis.setSpaceMin(0.15f);
        xAxis.setSpaceMax(0.15f);
        xAxis.setYOffset(getResources().getDimension(R.dimen.global_padding_xsmall));
        xAxis.setGranularity(1f);
        // Allows up to 31 labels, one per day of the longest month, while granularity 1 avoids
        // labels between bars.
        xAxis.setLabelCount(31);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(textColor);
        xAxis.setTypeface(typeface);

        // Style chart for the Y-Axis (right).
        YAxis yRightAxis = mBarChart.getAxis(YAxis.AxisDependency.RIGHT);
        yRightAxis.setXOffset(getResources().getDimension(R.dimen.global_padding_xsmall));
        yRightAxis.setSpaceTop(20f); // Pad the maximum range away from the highest value.
        // The axis starts at zero because counts are never negative and bar heights should compare
        // directly.
        yRightAxis.setAxisMinimum(0);
        yRightAxis.setGranularity(1f);
        yRightAxis.setLabelCount(5);
        yRightAxis.setDrawAxisLine(false);
        yRightAxis.setTextColor(textColor);
        yRightAxis.setTypeface(typeface);
        yRightAxis.setGridColor(rippleLineColor);
        yRightAxis.setGridLineWidth(1f);

        // Created empty here. refreshChartData later swaps in the values for each range.
        mBarDataSet = new BarDataSet(new ArrayList<BarEntry>(), "");
        mBarDataSet.setColor(chartColor);
        mBarDataSet.setHighLightColor(chartColor);
        mBarDataSet.setDrawValues(false);
        mBarDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        // Update the chart.
        setSelectedFilterType(FilterType.WEEK);
    }

    /**
     * Moves the range start by one period in either direction, logs a next or previous event, and
     * redraws.
     */
    private void changeDateRange(boolean increaseRange) {
        HashMap<String, String> properties = new HashMap<>();
        String propertyPeriodType = mContext.getString(R.string.property_period_type);
        int change = increaseRange ? 1 : -1;

        switch (mSelectedFilterType) {
            case FilterType.WEEK:
                // Whole weeks keep the start on a Monday.
                mCalendarRangeStart.add(Calendar.DAY_OF_MONTH, change * 7);
                properties.put(propertyPeriodType, mContext.getString(R.string.value_week));
                break;
            case FilterType.MONTH:
                // The start is day 1, and every month has a day 1, so adding months keeps it on
                // the 1st without clamping.
                mCalendarRangeStart.add(Calendar.MONTH, change);
                properties.put(propertyPeriodType, mContext.getString(R.string.value_month));
                break;
            case FilterType.YEAR:
                mCalendarRangeStart.add(Calendar.YEAR, change);
                properties.put(propertyPeriodType, mContext.getString(R.string.value_year));
                break;
        }

        Debug.v("New range start date: %s", mCalendarRangeStart.getTime());

        Analytics.trackEvent(mContext,
                mContext.getString(increaseRange ? R.string.event_selected_next_time_period
                        : R.string.event_selected_previous_time_period),
                properties);

        // Update chart with data.
        refreshChartData(mQuestionCounts);
    }

    /**
     * Adds one daily bar and its label: the first letter of the weekday for week mode, or the day
     * number otherwise. It returns the count so callers can add up the range total.
     */
    private int addBarEntryAsDate(@NonNull Calendar calendarDate, @NonNull ArrayList<BarEntry> entries,
                                  @NonNull ArrayList<String> xLabels, @FilterType int filterType) {
        if (filterType == FilterType.WEEK) {
            xLabels.add(DateFormatUtils.format(calendarDate, "EEE").substring(0, 1));
        } else {
            xLabels.add(DateFormatUtils.format(calendarDate, "d"));
        }

        int questionCount = getDateQuestionCount(QuestionsAnsweredCountState.getFormattedDate(calendarDate));
        // The x value is the list size, so bars run 0 to n-1 with no gaps, matching the label
        // indexes. The stored time is read back by the tap listener and the marker.
        entries.add(new BarEntry(entries.size(), (float) (questionCount),
                calendarDate.getTimeInMillis()));

        return questionCount;
    }

    /**
     * Looks up one day by its formatted key.
     */
    private int getDateQuestionCount(@NonNull String formattedDate) {
        Integer count = mQuestionCounts.get(formattedDate);

        Debug.v("Date: %s; Count: %s", formattedDate, count);

        // Days missing from the map count as 0, so they still get a bar.
        if (count != null) {
            return count;
        }

        return 0;
    }
}
