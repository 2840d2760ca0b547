/*
 * Callback the question screen implements so answer views can ask it to re-evaluate its submit
 * button.
 */
package com.qualadex.android;

/**
 * Asks the question screen to enable or disable its submit button after the user changed an
 * answer.
 */
public interface SubmitButtonStateCallback {

    void updateSubmitButtonState();
}
