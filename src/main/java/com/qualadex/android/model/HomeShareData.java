/*
 * Has no behaviour: a JSON parser fills the public fields by key, so each name must match its JSON
 * key exactly, and a missing key leaves null or 0.
 */
package com.qualadex.android.model;

/**
 * The "share the app" prompt on the home screen, read as JSON from a product var: its texts, the
 * attachment shown with it, the link shared (url with its source code sc), and how many days
 * after the first purchase and between two showings it may appear.
 */
public class HomeShareData {

    public String title;

    public String text;

    public String button_text;

    public String message_text;

    public String url;

    public String sc;

    public int attachment_id;

    public int message_delay;

    public int message_interval;
}
