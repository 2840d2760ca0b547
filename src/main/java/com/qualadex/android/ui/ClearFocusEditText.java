/*
 * Clears this field's focus when back reaches it before the keyboard does, so focus-change
 * listeners fire when the keyboard is dismissed; the back event itself is still passed on to the
 * default handling.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text that gives up its focus when the user closes the keyboard with back, so that focus
 * listeners learn that editing ended (a plain EditText keeps the focus in that case).
 */
public class ClearFocusEditText extends AppCompatEditText {

    public ClearFocusEditText(@NonNull Context context) {
        super(context);
    }

    public ClearFocusEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearFocusEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up half acts, so one back press clears focus once; the down event and all
        // other keys go straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
        }
        // The keyboard still handles back and hides itself.
        return super.onKeyPreIme(keyCode, event);
    }
}
