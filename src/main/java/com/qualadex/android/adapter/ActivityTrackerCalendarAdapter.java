/*
 * Backs a strip of day cells: the constructor builds the 14 days ending on the Sunday of the
 * current Monday-based week, newest first, and selects today. No cells are shown (count 0) until
 * updateCalendar supplies per-day answered-question counts, which bind reads by formatted date to
 * highlight days with answers. loadPreviousWeek appends older days to the end of the list. A tap
 * or resetCalendar moves the single selection and reports the chosen timestamp to the registered
 * callback, and a tap also sends an analytics event.
 */
package com.qualadex.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.QuestionsAnsweredCountState;
import com.qualadex.android.viewholder.ViewHolderBinder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.commons.lang3.time.DateFormatUtils;

public class ActivityTrackerCalendarAdapter extends RecyclerView.Adapter<ActivityTrackerCalendarAdapter.DateHolder> {
    public interface SelectionUpdatedCallback {
        void updatedSelectionTimestamp(long timeInMillis);
    }

    /**
     * Days are ordered newest first: index 0 is the latest date and later indexes go back in time,
     * which is why positions below today's index are future days.
     */
    private final ArrayList<DateViewModel> mDateViewModels = new ArrayList<>();

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Number of cells that fill the parent's width, and the number of days each loadPreviousWeek
     * call appends.
     */
    private final int mCalendarDateGroupSize;
    @ColorInt
    private final int mDailyStudyGoalCompleteTextColor;
    @ColorInt
    private final int mDailyStudyGoalIncompleteTextColor;

    private SelectionUpdatedCallback mSelectionUpdatedCallback;
    /**
     * Answered counts keyed by the string from QuestionsAnsweredCountState.getFormattedDate. This
     * is null until updateCalendar, and getItemCount reports zero while it is null, so bind never
     * reads it unset.
     */
    private HashMap<String, Integer> mQuestionAnsweredCounts;

    public ActivityTrackerCalendarAdapter(@NonNull Context context, int calendarDateGroupSize) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mCalendarDateGroupSize = calendarDateGroupSize;

        // Initialize with today's dates.
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // With Monday as the first day of the week, setting Sunday moves to the last day of the
        // current week, and adding one day gives next Monday. The time of day is kept, so every
        // generated timestamp carries the current clock time.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.add(Calendar.DATE, 1);

        // Date in millis of the first day of next week.
        long datesBefore = calendar.getTimeInMillis();

        // Generate timestamps for the previous 14 days.
        int initialDateCount = 14;
        // Example: on a Wednesday this yields this Sunday at index 0 back to last week's Monday at
        // index 13, with today at index 4.
        addPreviousXDaysTimestamps(datesBefore, initialDateCount);

        // Adjust selected date to today.
        int todayPosition = getTodayPosition();
        // No callback is registered yet at construction, so this only sets the flag on today's
        // entry.
        setSelectedDatePosition(todayPosition);

        mDailyStudyGoalCompleteTextColor = ContextCompat.getColor(context, R.color.white);
        mDailyStudyGoalIncompleteTextColor = ContextCompat.getColor(context, R.color.black);
    }

    /**
     * Add list of timestamps taking last time in millis as a reference to start.
     */
    private void addPreviousXDaysTimestamps(long datesBefore, int datesAdd) {
        // Each step subtracts one day before adding, so the reference timestamp itself is never
        // added; e.g. datesBefore at next Monday with datesAdd 2 adds Sunday, then Saturday.
        long dayInMillis = DateUtils.DAY_IN_MILLIS;
        for (int dateCounter = 0; dateCounter < datesAdd; ++dateCounter) {
            mDateViewModels.add(new DateViewModel(datesBefore - dayInMillis));
            datesBefore = datesBefore - dayInMillis;
        }
    }

    private int getTodayPosition() {
        int totalItemCount = mDateViewModels.size();
        for (int position = 0; position < totalItemCount; ++position) {
            DateViewModel dateViewModel = mDateViewModels.get(position);
            // DateUtils.isToday compares the calendar day, so the kept time of day does not
            // matter.
            if (DateUtils.isToday(dateViewModel.dateTimestamp)) {
                return position;
            }
        }
        // Returned once the date has moved past the newest day in the list; callers then end up
        // selecting nothing.
        return RecyclerView.NO_POSITION;
    }

    private void setSelectedDatePosition(int position) {
        int totalItemCount = mDateViewModels.size();
        // A single pass selects the matching index and clears any other selected index, notifying
        // only cells whose flag changed. A position that matches no index, such as NO_POSITION,
        // just clears the selection.
        for (int i = 0; i < totalItemCount; ++i) {
            DateViewModel dateViewModel = mDateViewModels.get(i);
            if (i == position) {
                dateViewModel.isSelected = true;
                notifyItemChanged(i);
                if (mSelectionUpdatedCallback != null) {
                    mSelectionUpdatedCallback.updatedSelectionTimestamp(dateViewModel.dateTimestamp);
                }
                continue;
            }
            if (dateViewModel.isSelected) {
                dateViewModel.isSelected = false;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list stays empty until counts arrive, since bind looks up mQuestionAnsweredCounts
        // without a null check.
        if (mQuestionAnsweredCounts != null) {
            return mDateViewModels.size();
        }
        return 0;
    }

    public void loadPreviousWeek() {
        int currentItemCount = mDateViewModels.size();
        // The last element is the oldest day, and new days continue backwards from it. Example
        // with group size 7 and 14 items: days are added at indexes 14 to 20.
        long datesBefore = mDateViewModels.get(currentItemCount - 1).dateTimestamp;
        addPreviousXDaysTimestamps(datesBefore, mCalendarDateGroupSize);
        notifyItemRangeInserted(currentItemCount, mCalendarDateGroupSize);
    }

    public void resetCalendar() {
        int todayPosition = getTodayPosition();
        setSelectedDatePosition(todayPosition);
    }

    public void setSelectionUpdatedCallback(@NonNull SelectionUpdatedCallback selectionUpdatedCallback) {
        mSelectionUpdatedCallback = selectionUpdatedCallback;
    }

    public void updateCalendar(@NonNull HashMap<String, Integer> questionAnsweredCounts) {
        mQuestionAnsweredCounts = questionAnsweredCounts;
        // Full refresh, since getItemCount may jump from zero to the whole list.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull DateHolder dateHolder, int position) {
        dateHolder.bind();
    }

    @NonNull
    @Override
    public DateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View calendarDateView = mLayoutInflater.inflate(R.layout.today_calendar_date, parent, false);
        return new DateHolder(calendarDateView, parent);
    }

    public class DateHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {

        private final TextView dayOfWeek;
        private final TextView date;
        private final View selectedIndicator;

        public DateHolder(View itemView, ViewGroup parent) {
            super(itemView);
            // Sizes each cell to an equal share of the parent width, e.g. 700 px across 7 cells
            // gives 100 px each, so exactly one group of days fits. The parent must already be
            // measured.
            itemView.getLayoutParams().width = parent.getWidth() / mCalendarDateGroupSize;
            dayOfWeek = itemView.findViewById(R.id.day_of_week);
            date = itemView.findViewById(R.id.date);
            selectedIndicator = itemView.findViewById(R.id.selected_indicator);
        }

        @Override
        public void bind() {
            final int adapterPosition = getBindingAdapterPosition();
            // Looked up on each bind because both the selection and today's index can move.
            final int todayPosition = getTodayPosition();

            DateViewModel dateViewModel = mDateViewModels.get(adapterPosition);
            final String dateTimestamp = QuestionsAnsweredCountState.getFormattedDate(dateViewModel.dateTimestamp);
            Integer questionsAnsweredCount = mQuestionAnsweredCounts.get(dateTimestamp);

            String dayAlphabet = DateFormatUtils.format(dateViewModel.dateTimestamp, "E");
            // Keeps only the first character of the locale's short weekday name, e.g. "Wed"
            // becomes "W".
            final String shortDayOfWeek = dayAlphabet.substring(0, 1);
            dayOfWeek.setText(shortDayOfWeek);

            final String dateText = DateFormatUtils.format(dateViewModel.dateTimestamp, "d");
            date.setText(dateText);

            if (dateViewModel.isSelected) {
                date.setTypeface(date.getTypeface(), Typeface.BOLD);
                selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                // Typeface.create with NORMAL drops any bold left from an earlier binding of this
                // recycled view.
                date.setTypeface(Typeface.create(date.getTypeface(), Typeface.NORMAL));
                selectedIndicator.setVisibility(View.INVISIBLE);
            }

            // Runs after the selection styling, so a day with answers is bold on the filled circle
            // even when not selected. A missing or zero count clears the background.
            if (questionsAnsweredCount != null && questionsAnsweredCount > 0) {
                date.setTypeface(date.getTypeface(), Typeface.BOLD);
                date.setTextColor(mDailyStudyGoalCompleteTextColor);
                date.setBackgroundResource(R.drawable.bg_positive_circle);
            } else {
                date.setTextColor(mDailyStudyGoalIncompleteTextColor);
                date.setBackgroundResource(0);
            }

            // Lower indexes are later dates, so this greys out and disables days after today; a
            // disabled view does not deliver the click set below.
            if (adapterPosition < todayPosition) {
                itemView.setEnabled(false);
                date.setAlpha(0.4f);
            } else {
                itemView.setEnabled(true);
                date.setAlpha(1.0f);
            }

            itemView.setOnClickListener(view -> {
                setSelectedDatePosition(adapterPosition);

                if (mSelectionUpdatedCallback != null) {
                    mSelectionUpdatedCallback.updatedSelectionTimestamp(dateViewModel.dateTimestamp);
                }

                //fire analytics event
                HashMap<String, String> params = new HashMap<>();
                // Days back from today: with today at index 4, tapping index 5 logs 1. Today's
                // index is recomputed at tap time.
                params.put(mContext.getString(R.string.property_days_from_current_date), String.valueOf(adapterPosition - getTodayPosition()));
                params.put(mContext.getString(R.string.property_date_viewed), dateTimestamp);
                Analytics.trackEvent(mContext, mContext.getString(R.string.event_viewed_progress_in_today_widget), params);
            });
        }
    }

    /**
     * Selection state lives here rather than in the holder, so it survives view recycling.
     */
    public static class DateViewModel {
        long dateTimestamp;
        boolean isSelected;

        public DateViewModel(long dateTimestamp) {
            this.dateTimestamp = dateTimestamp;
        }
    }
}
