/*
 * Keeps the app's integer request codes in one place; each value is distinct, so a result or
 * permission callback can tell which request it answers.
 */
package com.qualadex.android;

/**
 * Consolidated set of all request codes.
 */
public class RequestCode {
    public static final int REQUEST_USER_ACCOUNT = 71;
    public static final int REQUEST_CUSTOM_QUIZ_BUILDER = 74;
    public static final int REQUEST_QUESTIONNAIRE = 79;
    public static final int REQUEST_CATALOG_QUESTIONNAIRE = 81;
    public static final int REQUEST_NOTIFICATION_PERMISSION = 82;
    public static final int REQUEST_UPGRADE_SCREEN = 83;
}
