/*
 * Shows a number picker inside an alert dialog whose positive button calls the caller's listener.
 * The constructor stores the default and sets the view, and onCreate later finds the picker and
 * applies its range and default, so getValue works only after the dialog has been shown.
 */
package com.qualadex.android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.qualadex.android.R;

/**
 * A simple number picker dialog box.
 */
public class NumberPickerDialog extends AlertDialog {

    private NumberPicker mNumberPicker;
    private final int mDefaultValue;

    public NumberPickerDialog(@NonNull Context context, int defaultValue, @StringRes int positiveButtonText, @NonNull OnClickListener listener) {
        super(context);

        // Initialize variables.
        mDefaultValue = defaultValue;

        // Create the view layout.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_number, null);
        setView(view);

        // Add the positive button.
        String text = getContext().getString(positiveButtonText);
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    public int getValue() {
        return mNumberPicker.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looked up here rather than in the constructor, because the AlertDialog installs the
        // inflated view only during its own onCreate.
        mNumberPicker = findViewById(R.id.number);
        mNumberPicker.setWrapSelectorWheel(false);
        mNumberPicker.setOnLongPressUpdateInterval(150L);
        // Set the 1 to 999 range before the value, so the default is checked against these bounds.
        mNumberPicker.setMinValue(1);
        mNumberPicker.setMaxValue(999);
        mNumberPicker.setValue(mDefaultValue);
    }
}
