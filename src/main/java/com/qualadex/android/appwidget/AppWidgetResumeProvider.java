package com.qualadex.android.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;

import java.util.HashMap;

/**
 * Implementation of the app widget functionality for the ResumeItem.
 */
public class AppWidgetResumeProvider extends AppWidgetProvider {

    /**
     * Every update goes through the job service; rendering reads storage and must not run on the
     * broadcast thread.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Debug.v();
        AppWidgetResumeUpdateService.schedule(context, appWidgetIds, null);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        Debug.v();
        // Non-null options mark the job as a resize, which triggers the resize analytics event.
        AppWidgetResumeUpdateService.schedule(context, new int[]{appWidgetId}, newOptions);
    }

    /**
     * Runs only when the first instance is placed, so the event counts additions of this widget
     * type, not individual widgets.
     */
    @Override
    public void onEnabled(Context context) {
        // Called the first time a user places a widget of this type on the home screen.
        Debug.v();

        // Record analytics.
        HashMap<String, String> properties = new HashMap<>();
        properties.put(context.getString(R.string.property_widget_type), context.getString(R.string.value_resume));

        Analytics.trackEvent(context, context.getString(R.string.event_added_widget_to_home_screen), properties);
    }

    /**
     * Runs only when the last instance is removed.
     */
    @Override
    public void onDisabled(Context context) {
        // Called the last time a user removes a widget of this type from the home screen.
        Debug.v();

        // Record analytics.
        HashMap<String, String> properties = new HashMap<>();
        properties.put(context.getString(R.string.property_widget_type), context.getString(R.string.value_resume));

        Analytics.trackEvent(context, context.getString(R.string.event_removed_widget_from_home_screen), properties);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches to onUpdate and the other callbacks; skipping it would stop
        // all updates.
        super.onReceive(context, intent);
        Debug.v("intent: %s", intent);
    }

}
