package com.qualadex.android;

/**
 * Told by a question's answer adapter whenever the user's answer changed, so the host can enable
 * or disable its submit button.
 */
public interface SubmitButtonStateCallback {

    void updateSubmitButtonState();
}
