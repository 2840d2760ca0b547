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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Manages the calendar date display in the content/today widget.
 */
public class TodayCalendarAdapter extends RecyclerView.Adapter<TodayCalendarAdapter.DateHolder> {

    /**
     * Internal model class that represents a single date item in the content/today widget.
     */
    private static class DateViewModel {

        /**
         * The date timestamp that the model is bound to.
         */
        long dateTimestamp;

        /**
         * Whether the model is currently selected or not.
         * <p>
         * A selected model will be highlighted visually.
         */
        boolean isSelected;

        DateViewModel(long dateTimestamp) {
            this.dateTimestamp = dateTimestamp;
        }
    }

    /**
     * Internal {@link androidx.recyclerview.widget.RecyclerView.ViewHolder} that manages binding views and assigning
     * listeners for a single date item in the content/today widget.
     */
    class DateHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {

        /**
         * Internally-formatted day of the week indicator.
         * <p>
         * Example: {@code M} (for "Monday").
         */
        private TextView dayOfWeek;

        /**
         * Displays the formatted date number.
         * <p>
         * Example: {@code 8} (for "8th Day of the Month").
         */
        private TextView date;

        /**
         * A view that indicates when a date is selected.
         * <p>
         * If the {@code View} is not visible, the date is not selected.
         */
        private View selectedIndicator;

        /**
         * The parent must already be laid out, because its width is split evenly by the group
         * size. For example, a 700px wide parent with a group size of 7 gives 100px items; a
         * parent of width 0 gives 0px items.
         */
        DateHolder(final View itemView, final ViewGroup parent) {
            super(itemView);

            // make items equally sized based on size of grouping
            itemView.getLayoutParams().width = parent.getWidth() / mCalendarDateGroupSize;

            dayOfWeek = itemView.findViewById(R.id.day_of_week);
            date = itemView.findViewById(R.id.date);
            selectedIndicator = itemView.findViewById(R.id.selected_indicator);
        }

        /**
         * Invoked when a user selects a date in the calendar.
         *
         * @param position      The position of the view in the {@code RecyclerView}.
         * @param dateViewModel The model bound to the view.
         * @param dateString    The yyyy-MM-dd style of the date timestamp bound to the view.
         * @param view          The view that was selected.
         */
        private void onDateSelected(int position, DateViewModel dateViewModel,
                                    String dateString, View view) {
            // This call already triggers the selection callback with the same timestamp, so the
            // callback below makes it fire twice for a tap.
            setSelectedDatePosition(position);

            if (mSelectionUpdatedCallback != null) {
                mSelectionUpdatedCallback.updatedSelectionTimestamp(dateViewModel.dateTimestamp);
            }

            HashMap<String, String> eventProperties = new HashMap<>();
            // Positions grow into the past, so this offset is zero for today and positive for
            // earlier days. For example, today at position 6 and a tap at position 9 gives 3.
            eventProperties.put(mContext.getString(R.string.property_days_from_current_date),
                    String.valueOf(position - getTodayPosition()));
            eventProperties.put(mContext.getString(R.string.property_date_viewed), dateString);
            Analytics.getInstance().trackEvent(
                    R.string.event_viewed_progress_in_today_widget, eventProperties);
        }

        @Override
        public void bind() {
            // fetch view model using position for this view holder
            final int position = getAdapterPosition();
            final DateViewModel dateViewModel = mDateViewModels.get(position);

            String dateString = DateFormatUtils.format(dateViewModel.dateTimestamp, "yyyy-MM-dd");

            Integer questionsAnswered = mQuestionAnsweredCounts.get(dateString);

            // Keeps only the first character of the locale's short weekday name, so different
            // weekdays can share the same letter.
            dayOfWeek.setText(DateFormatUtils.format(dateViewModel.dateTimestamp, "E").subSequence(0, 1));
            date.setText(DateFormatUtils.format(dateViewModel.dateTimestamp, "d"));

            if (dateViewModel.isSelected) {
                // selected
                date.setTypeface(Typeface.DEFAULT_BOLD);
                selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                // unselected
                date.setTypeface(Typeface.DEFAULT);
                selectedIndicator.setVisibility(View.INVISIBLE);
            }

            // A goal of zero or less never counts as met. A missing count for the day also counts
            // as not met.
            if (questionsAnswered != null && mDailyStudyGoal > 0 && questionsAnswered >= mDailyStudyGoal) {
                // visually show the study goal completed
                date.setTypeface(Typeface.DEFAULT_BOLD);
                date.setTextColor(mDailyStudyGoalCompleteTextColor);
            } else {
                // visually show the study goal not completed
                date.setTextColor(mDailyStudyGoalIncompleteTextColor);
            }

            itemView.setOnClickListener((view) -> onDateSelected(position, dateViewModel, dateString, view));

            // Days at lower positions than today are later than today, so they are disabled and
            // faded. If today is not found, getTodayPosition returns -1 and no day is disabled.
            if (position < getTodayPosition()) {
                // disable view (gray it out)
                itemView.setEnabled(false);

                date.setAlpha(0.4f);
            } else {
                itemView.setEnabled(true);

                date.setAlpha(1.0f);
            }
        }
    }

    /**
     * An interface definition for a callback to be invoked when calendar selection updates.
     */
    public interface SelectionUpdatedCallback {
        void updatedSelectionTimestamp(long selectedDate);
    }

    /**
     * Internal collection of all date models to be rendered in the content/today widget.
     */
    private ArrayList<DateViewModel> mDateViewModels = new ArrayList<>();

    /**
     * The current context.
     */
    private Context mContext;

    /**
     * Represents the user's daily study goal for the application.
     */
    private int mDailyStudyGoal;

    @ColorInt
    private int mDailyStudyGoalCompleteTextColor;

    @ColorInt
    private int mDailyStudyGoalIncompleteTextColor;

    private int mCalendarDateGroupSize;

    private HashMap<String, Integer> mQuestionAnsweredCounts;

    /**
     * A helper class that inflates views defined in xml.
     */
    private LayoutInflater mLayoutInflater;

    /**
     * A callback that handles updating the date selection.
     */
    private SelectionUpdatedCallback mSelectionUpdatedCallback;

    /**
     * Creates a new content/today calendar adapter instance.
     *
     * @param context The current context.
     */
    public TodayCalendarAdapter(@NonNull Context context, int calendarDateGroupSize) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mCalendarDateGroupSize = calendarDateGroupSize;

        // create list of date items
        Calendar calendar = Calendar.getInstance();
        // With Monday as the first day of the week, DAY_OF_WEEK 1 (Sunday) resolves to the Sunday
        // that ends the current week. Adding one day then gives the following Monday, so the first
        // step back lands on that Sunday.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, 1);
        calendar.add(Calendar.DATE, 1);

        // start from the last day of the current week
        addPreviousXDaysTimestamps(calendar.getTimeInMillis(), 14);

        // The callback is not set yet during construction, so this initial selection reaches no
        // callback.
        setSelectedDatePosition(getTodayPosition());
        mDailyStudyGoalCompleteTextColor = ContextCompat.getColor(mContext, R.color.accent_four);
        mDailyStudyGoalIncompleteTextColor = ContextCompat.getColor(mContext, R.color.black);
    }

    /**
     * Each entry is one day earlier than the previous one, and the starting timestamp itself is
     * not added.
     */
    private void addPreviousXDaysTimestamps(long startingDayTimestamp, int numDays) {
        for (int i = 0; i < numDays; ++i) {
            // step back one day before adding
            startingDayTimestamp -= 86400000L;
            mDateViewModels.add(new DateViewModel(startingDayTimestamp));
        }
    }

    /**
     * Gets the position of {@code Today} in the calendar.
     *
     * @return The position of {@code Today}.
     */
    private int getTodayPosition() {
        final int size = mDateViewModels.size();
        for (int i = 0; i < size; i++) {
            DateViewModel dateViewModel = mDateViewModels.get(i);

            if (DateUtils.isToday(dateViewModel.dateTimestamp)) {
                // found
                return i;
            }
        }

        // shouldn't happen
        return -1;
    }

    /**
     * Sets the selected position of the calendar.
     *
     * @param selectedPosition The selected date position.
     */
    private void setSelectedDatePosition(int selectedPosition) {
        // Only changed rows are notified. A position outside the list just clears the current
        // selection without selecting anything.
        final int size = mDateViewModels.size();
        for (int i = 0; i < size; i++) {
            DateViewModel dateViewModel = mDateViewModels.get(i);

            if (i == selectedPosition) {
                dateViewModel.isSelected = true;

                // notify view changed
                notifyItemChanged(i);

                if (mSelectionUpdatedCallback != null) {
                    mSelectionUpdatedCallback.updatedSelectionTimestamp(dateViewModel.dateTimestamp);
                }
            } else if (dateViewModel.isSelected) {
                dateViewModel.isSelected = false;

                // notify view changed
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mQuestionAnsweredCounts != null ? mDateViewModels.size() : 0;
    }

    /**
     * Loads in the next internal grouping of earlier dates that haven't already been displayed.
     */
    public void loadPreviousWeek() {
        // Assumes the list is non-empty, which the constructor guarantees. The new days continue
        // backward from the earliest date already loaded.
        final int oldSize = mDateViewModels.size();

        DateViewModel lastDateViewModel = mDateViewModels.get(oldSize - 1);

        addPreviousXDaysTimestamps(lastDateViewModel.dateTimestamp, mCalendarDateGroupSize);

        notifyItemRangeInserted(oldSize, mCalendarDateGroupSize);
    }

    /**
     * Resets the calendar selection to today's date.
     */
    public void resetCalendar() {
        setSelectedDatePosition(getTodayPosition());
    }

    /**
     * Sets the callback that should be invoked when the calendar selection has updated.
     *
     * @param selectionUpdatedCallback The callback to be invoked.
     */
    public void setSelectionUpdatedCallback(@NonNull SelectionUpdatedCallback selectionUpdatedCallback) {
        mSelectionUpdatedCallback = selectionUpdatedCallback;
    }

    /**
     * The map is keyed by yyyy-MM-dd strings matching the format used in bind. Its first non-null
     * value makes getItemCount start returning the full list size.
     */
    public void updateCalendar(@NonNull HashMap<String, Integer> questionAnsweredCounts, int dailyStudyGoal) {
        mQuestionAnsweredCounts = questionAnsweredCounts;
        mDailyStudyGoal = dailyStudyGoal;

        notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(@NonNull DateHolder holder, int position) {
        holder.bind();
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public DateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.today_calendar_date, parent, false);
        return new DateHolder(view, parent);
    }

}
