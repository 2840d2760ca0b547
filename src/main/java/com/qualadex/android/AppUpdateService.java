/*
 * Keeps local content current by running the incremental content sync in the background every
 * twelve hours while any network is available. schedule registers one periodic job with
 * JobScheduler. After that, the system calls onStartJob. onStartJob runs the network sync on a
 * thread of its own, because job callbacks arrive on the main thread, and then reports the result
 * through jobFinished. A failed run asks the scheduler for a retry.
 */
package com.qualadex.android;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.sync.SyncUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A periodic job that checks the backend for content updates and syncs them into the provider:
 * the content sync only asks for what changed since the last one.
 */
public class AppUpdateService extends JobService {

    /**
     * Next to SyncUserService's 1001-1004 and the resume widget's 3000.
     */
    private static final int JOB_ID = 2000;
    private static final long INTERVAL = TimeUnit.HOURS.toMillis(12);

    /**
     * Schedules the job unless it already is.
     */
    public static void schedule(@NonNull Context context) {
        final JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A job already pending under this id is left alone, so calling schedule on every launch
        // does not restart its twelve-hour period.
        if (jobScheduler == null || jobScheduler.getPendingJob(JOB_ID) != null) {
            return;
        }
        final JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context.getApplicationContext(), AppUpdateService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(INTERVAL)
                .build();
        // Scheduling can throw at runtime. The failure is only logged, so the next call to
        // schedule simply tries again.
        try {
            jobScheduler.schedule(jobInfo);
        } catch (RuntimeException e) {
            Debug.v("Not scheduled: %s", e);
        }
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            boolean successful = false;
            try {
                // If the sync throws, successful stays false, so the finally block still finishes
                // the job and asks for a retry before the exception ends the thread.
                successful = SyncUtils.syncContentNetworkRequest(getApplicationContext());
            } finally {
                executor.shutdown();
                // a failed check is tried again by the scheduler
                jobFinished(params, !successful);
            }
        });
        // Returning true tells the system that the work goes on in the background thread, so the
        // job stays held until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to run the job again when the system stops it before
        // it finishes.
        return true;
    }
}
