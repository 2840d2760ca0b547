/*
 * Wraps a spinner-mode DatePicker that is inflated once per instance and placed in an AppCompat
 * AlertDialog with OK and Cancel each time show runs. The constructor sets the picker to today.
 * Callers may move it with updateDate and hide fields with hideSpinnerField before show. The
 * getters read the picker itself, so they report its last state whether or not OK was pressed.
 */
package com.qualadex.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.qualadex.android.R;

import java.util.Calendar;

/**
 * A dialog that picks a date with spinners, any of whose fields (day, month, year) can be hidden
 * for dates that only need some of them. The date stays readable after the dialog is closed.
 */
public class DatePickerDialog {

    @NonNull
    private final Context mContext;
    @NonNull
    private final DatePicker mDatePicker;
    @Nullable
    private DialogInterface.OnClickListener mOnSubmitListener;

    public DatePickerDialog(@NonNull Context context) {
        mContext = context;
        // Inflated without a parent, so the picker belongs to this object and can be put into a
        // new dialog on every show.
        mDatePicker = (DatePicker) LayoutInflater.from(context).inflate(R.layout.dialog_date_picker_spinner, null, false);
        final Calendar today = Calendar.getInstance();
        mDatePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Called when the user confirms the date.
     */
    public void setOnSubmitListener(@Nullable DialogInterface.OnClickListener onSubmitListener) {
        mOnSubmitListener = onSubmitListener;
    }

    /**
     * @param month 0-11, as in Calendar
     */
    public void updateDate(int year, int month, int dayOfMonth) {
        mDatePicker.updateDate(year, month, dayOfMonth);
    }

    public int getYear() {
        return mDatePicker.getYear();
    }

    /**
     * 0-11, as in Calendar.
     */
    public int getMonth() {
        return mDatePicker.getMonth();
    }

    public int getDayOfMonth() {
        return mDatePicker.getDayOfMonth();
    }

    /**
     * Hides the "day", "month" or "year" spinner.
     */
    public void hideSpinnerField(@NonNull String field) {
        // The field name is looked up among the platform's own ids. A result of 0 means there is
        // no such id, and then nothing is hidden.
        final int id = Resources.getSystem().getIdentifier(field, "id", "android");
        final View spinner = id != 0 ? mDatePicker.findViewById(id) : null;
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }
    }

    public void show() {
        // A view can have only one parent, so the picker is detached from an earlier dialog before
        // it is set on a new one.
        if (mDatePicker.getParent() instanceof ViewGroup) {
            ((ViewGroup) mDatePicker.getParent()).removeView(mDatePicker);
        }
        new AlertDialog.Builder(mContext)
                .setView(mDatePicker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Clearing focus makes a value still being typed into a spinner's text field
                    // count before the listener reads the date.
                    mDatePicker.clearFocus();
                    if (mOnSubmitListener != null) {
                        mOnSubmitListener.onClick(dialog, which);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
