package com.qualadex.android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.Debug;
import com.qualadex.android.R;

import java.util.Locale;

/**
 * A simple dialog used for collecting a phone number from the user.
 */
public class PhoneNumberDialog extends AlertDialog {

    private EditText mEditText;
    private final String mCurrentNumber;

    public PhoneNumberDialog(@NonNull Context context, @Nullable OnClickListener listener, @Nullable String currentNumber) {
        super(context);
        Debug.v();

        // Initialize variables.
        mCurrentNumber = currentNumber;

        // Create the view layout.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_phone, null);
        setView(view);

        // Add the submit button.
        if (listener != null) {
            String text = getContext().getString(R.string.submit);
            // With no listener, no submit button is added, and enableSubmitButton does nothing
            // because getButton returns null.
            setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
        }
    }

    /**
     * Enable/disable the submit button.
     *
     * @param enable If true will enable button, else will disable button.
     */
    private void enableSubmitButton(boolean enable) {
        Debug.v("enable: %b", enable);
        View button = getButton(BUTTON_POSITIVE);
        if (button != null) {
            button.setEnabled(enable);
        }
    }

    /**
     * Validate the entered number, enable/disable the submit button.
     */
    private void validate() {
        Debug.v();
        // formatNumberToE164 returns null for numbers it cannot parse for the device's country, so
        // submit stays disabled until the input is valid.
        boolean valid = (getPhone() != null);
        enableSubmitButton(valid);
    }

    /**
     * Gets the currently entered phone number and returns it in E164 format.
     *
     * @return E164 formatted phone number.
     */
    public String getPhone() {
        Debug.v();
        String phone = null;
        if (mEditText != null) {
            // The default locale's country is used as the region for numbers typed without a
            // country code.
            phone = PhoneNumberUtils.formatNumberToE164(mEditText.getText().toString(), Locale.getDefault().getCountry());
        }
        Debug.v("phone: %s", phone);
        return phone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Setup the number edit text to monitor for changes so it knows when to enable the submit button.
        mEditText = findViewById(R.id.phone);
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // NO-OP
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // NO-OP
            }

            @Override
            public void afterTextChanged(Editable s) {
                validate();
            }
        });

        // Set the current number into the field.
        String currentNumber = this.mCurrentNumber;
        // setText triggers afterTextChanged, so the submit button state is validated right away,
        // even for a null current number.
        mEditText.setText(currentNumber);

        // Automatically focus the number and bring up soft keyboard.
        mEditText.requestFocus();
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
}
