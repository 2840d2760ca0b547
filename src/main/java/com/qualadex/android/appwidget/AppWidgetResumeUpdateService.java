package com.qualadex.android.appwidget;

import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Renders every resume widget instance from a job, keeping storage reads off the main thread.
 */
public class AppWidgetResumeUpdateService extends JobService {

    /**
     * One fixed id is shared by all requests, so at most one render job is pending at a time.
     */
    private static final int JOB_ID = 3000;

    private static final String WIDGET_RESIZED = "widget_resized";

    /**
     * Calculates the number of launcher cells covered by the given size.
     * @param minSize The minimum size of the widget.
     * @return The number of cells.
     */
    private int calculateSize(int minSize) {
        Debug.v("minSize: %d", minSize);

        // Offset added to the minimum size before dividing by the cell size of 70.
        int offset = 30;

        // Cells covered by a size, e.g. 110 gives (110 + 30) / 70 = 2 and 40 gives 1; sizes under
        // 40 give 0.
        int numberOfCells = (minSize + offset) / 70;
        Debug.v("numOfCells: %d", numberOfCells);
        return numberOfCells;
    }

    /**
     * Schedules the background job service.
     * @param context A valid Context instance.
     * @param appWidgetIds An array of all the appWidget IDs.
     * @param newOptions A Bundle of all the new options for setting up the widget.
     */
    public static void schedule(@NonNull final Context context, final int[] appWidgetIds, @Nullable final Bundle newOptions) {
        Debug.v();
        JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            // While a job is pending, new requests are dropped along with their ids and resize
            // flag, so a resize arriving then is not reported.
            JobInfo pendingJob = jobScheduler.getPendingJob(JOB_ID);
            Debug.v("pendingJob: %s", pendingJob);
            if (pendingJob == null) {

                // Schedule a new job request.
                PersistableBundle persistableBundle = new PersistableBundle();
                // The ids go into the job extras because only persistable types survive until the
                // job runs.
                persistableBundle.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                persistableBundle.putBoolean(WIDGET_RESIZED, newOptions != null);
                ComponentName componentName = new ComponentName(context.getApplicationContext(), AppWidgetResumeUpdateService.class);
                JobInfo jobInfo = new JobInfo
                        .Builder(JOB_ID, componentName)
                        .setMinimumLatency(0)
                        .setExtras(persistableBundle)
                        .build();
                Debug.v("scheduling job");
                jobScheduler.schedule(jobInfo);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Debug.v("Work completed");
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Debug.v("params: %s", params);

        // A new single thread per job; it is shut down at the end of its own task.
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> {
            buildWidget(params);

            // Cleanup the executor service.
            executorService.shutdown();

            // Mark the job as completed.
            jobFinished(params, false);
        });

        // True tells the scheduler that work continues on the background thread until jobFinished
        // is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Debug.v("params: %s", params);
        // False means a stopped job is not rescheduled; widgets keep their last rendered views.
        return false;
    }

    private void buildWidget(JobParameters params) {
        Context context = getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        PersistableBundle persistableBundle = params.getExtras();
        int[] appWidgetIds = persistableBundle.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);

        // A missing or empty id list renders nothing.
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            int count = appWidgetIds.length;

            for (int i = 0; i < count; i++) {
                int appWidgetId = appWidgetIds[i];

                // Construct the RemoteViews object for the app widget layout.
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_resume);
                // Everything starts hidden and the progress and title holders are emptied, so
                // views from an earlier render never carry over.
                remoteViews.setViewVisibility(R.id.category, View.GONE);
                remoteViews.setViewVisibility(R.id.empty_state, View.GONE);
                remoteViews.setViewVisibility(R.id.lock_icon, View.GONE);
                remoteViews.setViewVisibility(R.id.empty_state, View.GONE);
                remoteViews.removeAllViews(R.id.progress_holder_vertical);
                remoteViews.removeAllViews(R.id.progress_holder_horizontal);
                remoteViews.setViewVisibility(R.id.progress_holder_vertical, View.GONE);
                remoteViews.setViewVisibility(R.id.progress_holder_horizontal, View.GONE);

                // Remove all views, such as title that can switch between single and multiline.
                remoteViews.removeAllViews(R.id.title_holder);

                // Relaunch app when clicked
                String myPackageName = context.getPackageName();
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(myPackageName);
                // The launch intent is assumed to be non-null; the flags start a fresh task on
                // every click.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Prepare analytics on each render of the widget to be sent in the event the widget is clicked.
                Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
                // Minimum width and height set the cell counts that choose the title and progress
                // layouts.
                int minWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                int maxWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
                int minHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
                int maxHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
                Debug.v("minWidth: %d, maxWidth: %d, minHeight: %d, maxHeight: %d", minWidth, maxWidth, minHeight, maxHeight);
                int widthInCells = calculateSize(minWidth);
                int heightInCells = calculateSize(minHeight);
                Debug.v("widthInCells: %d, heightInCells: %d", widthInCells, heightInCells);
                HashMap<String, String> properties = new HashMap<>();
                properties.put(context.getString(R.string.property_widget_type), context.getString(R.string.value_resume));
                properties.put(context.getString(R.string.property_width_in_cells), String.valueOf(widthInCells));
                properties.put(context.getString(R.string.property_height_in_cells), String.valueOf(heightInCells));
                intent.putExtra(AppWidgetResumeHelper.BUNDLE_EXTRAS_ANALYTICS_RESUME_APP_WIDGET_CLICK, properties);

                // Only show resume data when the user is signed in with an authentication token;
                // otherwise show the empty state.
                UserAsset userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
                if (userAsset != null && userAsset.getAuthenticationToken() != null) {

                    // Retrieve the data to display for the app widget.
                    AppWidgetResumeHelper.ResumeData resumeData = AppWidgetResumeHelper.getResumeData(context);
                    Debug.v("Category: %s", resumeData.categoryAsset);
                    if (resumeData.categoryAsset == null) {
                        // Category has not yet been set; display the empty state and default header.
                        remoteViews.setViewVisibility(R.id.empty_state, View.VISIBLE);
                        remoteViews.setTextViewText(R.id.header, getString(R.string.appwidget_header_get_started));
                    } else {
                        // Category is valid.
                        remoteViews.setViewVisibility(R.id.category, View.VISIBLE);

                        // Title layout depends on the widget height, so determine and inflate the view.
                        int layout = heightInCells > 1 ? R.layout.appwidget_resume_title_multi_line : R.layout.appwidget_resume_title_one_line;
                        RemoteViews layoutView = new RemoteViews(context.getPackageName(), layout);
                        remoteViews.addView(R.id.title_holder, layoutView);

                        layoutView.setTextViewText(R.id.title, resumeData.title);
                        RemoteViews progressChild = new RemoteViews(context.getPackageName(), R.layout.appwidget_resume_progress_holder);
                        if (heightInCells > 1) {
                            remoteViews.addView(R.id.progress_holder_vertical, progressChild);
                            remoteViews.setViewVisibility(R.id.progress_holder_vertical, View.VISIBLE);
                        } else {
                            remoteViews.addView(R.id.progress_holder_horizontal, progressChild);
                            remoteViews.setViewVisibility(R.id.progress_holder_horizontal, View.VISIBLE);
                        }
                        // The long header is used only when the widget is wider than three cells.
                        remoteViews.setTextViewText(R.id.header, getString(widthInCells > 3 ? R.string.appwidget_header_long : R.string.appwidget_header_short));

                        // Check all the possible navigation destinations that the provider can return.
                        String navigationDestination = resumeData.categoryAsset.getNavigationDestination();
                        Debug.v("navigationDestination: %s", navigationDestination);
                        // Stays zero for any destination other than the three handled below.
                        int resourceId = 0;

                        if ("quiz_categories".equals(navigationDestination) || "scenario_categories".equals(navigationDestination)) {
                            // Progress for single bar options.
                            progressChild.setProgressBar(R.id.progress_bar, resumeData.total, resumeData.totalAnswered, false);
                            progressChild.setViewVisibility(R.id.progress_bar, View.VISIBLE);
                            progressChild.setViewVisibility(R.id.progress_bar_red, View.GONE);
                            progressChild.setViewVisibility(R.id.progress_bar_yellow, View.GONE);
                            progressChild.setViewVisibility(R.id.progress_bar_green, View.GONE);
                            resourceId = resumeData.categoryAsset.getId();

                        } else if ("flashcard_categories".equals(navigationDestination)) {
                            // Progress for multi bar options.
                            progressChild.setProgressBar(R.id.progress_bar_red, resumeData.total, resumeData.red, false);
                            // Bars are cumulative, e.g. 3 red, 2 yellow, 5 green of 20 give 3, 5
                            // and 10, so stacked bars show each colour's share.
                            progressChild.setProgressBar(R.id.progress_bar_yellow, resumeData.total, resumeData.red + resumeData.yellow, false);
                            progressChild.setProgressBar(R.id.progress_bar_green , resumeData.total, resumeData.red + resumeData.yellow + resumeData.green, false);
                            progressChild.setViewVisibility(R.id.progress_bar, View.GONE);
                            progressChild.setViewVisibility(R.id.progress_bar_red, View.VISIBLE);
                            progressChild.setViewVisibility(R.id.progress_bar_yellow, View.VISIBLE);
                            progressChild.setViewVisibility(R.id.progress_bar_green, View.VISIBLE);
                            resourceId = resumeData.categoryAsset.getCategoryTypeId();
                        }

                        // Common progress and click info.
                        progressChild.setTextViewText(R.id.progress_text, getString(R.string.progress_number_x_x, resumeData.totalAnswered, resumeData.total));
                        remoteViews.setViewVisibility(R.id.lock_icon, resumeData.locked ? View.VISIBLE : View.GONE);
                        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                        navigationItemAsset.setName(resumeData.categoryAsset.getName());
                        navigationItemAsset.setNavigationDestination(navigationDestination);
                        navigationItemAsset.setResourceId(resourceId);
                        // The category travels in the extra bundle as well as its id in the deep
                        // link.
                        navigationItemAsset.getExtraBundle().putParcelable("key_extra_bundle_asset", resumeData.categoryAsset);
                        if (resumeData.locked) {
                            // Send locked categories to the upgrade screen.
                            navigationItemAsset.setNavigationDestination("upgrade");
                        }
                        intent.setData(Utils.createDeeplinkUri(navigationItemAsset));
                    }
                } else {
                    // User is not logged in; display the empty state and default header.
                    remoteViews.setViewVisibility(R.id.empty_state, View.VISIBLE);
                    remoteViews.setTextViewText(R.id.header, getString(R.string.appwidget_header_get_started));
                }

                // Each instance uses its own id as the request code, and cancelling the current
                // intent replaces that instance's earlier one, so its latest link and analytics win.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.appwidget_resume, pendingIntent);

                // Update the app widget.
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

                // Record analytics.
                if (persistableBundle.getBoolean(WIDGET_RESIZED)) {
                    Analytics.trackEvent(context, context.getString(R.string.event_resized_widget_on_home_screen), properties);
                }
            }
        }
    }

}
