/*
 * Schedules and runs background user-sync jobs through the platform JobScheduler. A caller picks a
 * work type, and schedule derives a job id from it, cancels any pending job with that id and
 * stores the work type in the job extras. When the system starts the job, onStartJob works on a
 * new single-thread executor. It loads the active user, skips the work if there is no user or no
 * authentication token, and otherwise runs the one SyncUtils call matching the stored work type.
 * The finally block reports the job finished without a reschedule, whether the work ran, was
 * skipped or threw.
 */
package com.qualadex.android.sync;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.UserHelper;
import com.qualadex.android.model.UserAsset;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A {@link JobService} that is triggered by job scheduler to sync user related data.
 */
public class SyncUserService extends JobService {

    /**
     * Extras key that schedule writes the work type under and onStartJob reads it back from.
     */
    private static final String WORK_TYPE = "work_type";
    /**
     * Each job id is this base plus the work type, so every work type gets its own id. For
     * example, UPLOAD_FLASHCARD_STATES (3) gives job 1003.
     */
    private static final int JOB_BASE_ID = 1000;

    /**
     * Lint-only constraint on work-type ints. Each of the values 1 to 4 maps to one branch of the
     * switch in onStartJob.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({WorkType.UPLOAD_ALL,
            WorkType.UPLOAD_PURCHASE_RECEIPTS,
            WorkType.UPLOAD_FLASHCARD_STATES,
            WorkType.DOWNLOAD_USER_STATES})
    public @interface WorkType {
        int UPLOAD_ALL = 1;
        int UPLOAD_PURCHASE_RECEIPTS = 2;
        int UPLOAD_FLASHCARD_STATES = 3;
        int DOWNLOAD_USER_STATES = 4;
    }

    /**
     * Queues the full upload, which is also the type onStartJob falls back to when the extras lack
     * a work type.
     */
    public static void schedule(@NonNull Context context) {
        Debug.v();
        schedule(context, WorkType.UPLOAD_ALL);
    }

    public static void schedule(@NonNull Context context, @WorkType int workType) {
        Debug.v("workType: %d", workType);

        // Sync user changes with server:
        int jobId = JOB_BASE_ID + workType;

        // If the system returns no scheduler, nothing is queued and the call does nothing.
        JobScheduler jobScheduler = (JobScheduler) context.getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            // Get pending job (if any):
            JobInfo pendingJob = jobScheduler.getPendingJob(jobId);
            Debug.v("pendingJob: %s", pendingJob);

            // If the same job is pending, cancel it:
            if (pendingJob != null) {
                // Cancelling before scheduling under the same id means a repeat call for a work
                // type drops the earlier pending job. That keeps at most one waiting job per work
                // type.
                jobScheduler.cancel(jobId);
            }

            // Add job parameters:
            PersistableBundle extras = new PersistableBundle();
            extras.putInt(WORK_TYPE, workType);

            // Define job:
            JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context.getApplicationContext(), SyncUserService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY) // Must be connected to the network
                    .setMinimumLatency(0) // Minimum delay is none
                    .setExtras(extras); // Job parameters

            JobInfo jobInfo = builder.build();

            // Schedule the job:
            Debug.v("scheduling job");
            // Any failure while scheduling is swallowed, so the caller gets no sign of whether a
            // job was queued.
            try {
                jobScheduler.schedule(jobInfo);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        Debug.v("params: %s", params);

        // A fresh executor is created for each job run. The finally block of its only task shuts
        // it down.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                Context context = getApplicationContext();
                UserAsset user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
                Debug.v("user: %s", user);
                // Without a user or token no request is sent, but the finally block still marks
                // the job finished.
                if (user == null || user.getAuthenticationToken() == null) {
                    return;
                }

                // Extras without the key run as UPLOAD_ALL.
                int workType = params.getExtras().getInt(WORK_TYPE, WorkType.UPLOAD_ALL);

                Debug.v("workType: %s", workType);

                // A value outside 1 to 4 matches no case, so the job finishes having done nothing.
                switch (workType) {
                    case WorkType.DOWNLOAD_USER_STATES:
                        Debug.v("Starting user states download.");
                        SyncUtils.downloadStatesNetworkRequest(context, user);
                        break;

                    case WorkType.UPLOAD_ALL:
                        Debug.v("Starting all user data upload.");
                        SyncUtils.uploadStatesNetworkRequest(context, user);
                        break;

                    case WorkType.UPLOAD_PURCHASE_RECEIPTS:
                        Debug.v("Starting user purchase receipts upload.");
                        SyncUtils.uploadPurchaseReceipts(context, user);
                        break;

                    case WorkType.UPLOAD_FLASHCARD_STATES:
                        Debug.v("Starting user flashcards states upload.");
                        SyncUtils.uploadFlashcardStates(context, user);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                executor.shutdown();
                // Passing false tells the system not to reschedule, so a failed or skipped sync
                // waits for the next schedule call.
                jobFinished(params, false);
            }
        });

        // Set to true as our service is still doing work in a background thread.
        return true;
    }

    /**
     * Nothing here stops the executor, so its worker thread keeps running through to its finally
     * block.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        Debug.v("params: %s", params);

        // The job is not rescheduled when stopped.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Debug.v("Work completed");
    }
}
