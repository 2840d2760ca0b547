/*
 * Posts the assistant's due messages as a platform job on an IO coroutine, which is kept in job so
 * that onStopJob can cancel it.
 */
package com.qualadex.android.assistant

import android.app.job.JobParameters
import android.app.job.JobService
import com.qualadex.android.Debug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The job that posts the assistant's scheduled messages (notification events); scheduled by
 * [Assistant.scheduleAssistantWorker].
 */
class AssistantJobService : JobService() {

    private var job: Job? = null

    override fun onStartJob(params: JobParameters): Boolean {
        Debug.v("params: %s", params)
        job = CoroutineScope(Dispatchers.IO).launch {
            try {
                Assistant.postDueMessages(applicationContext)
            } finally {
                // This runs even on failure or cancellation, so the system is always told the work
                // ended, and false asks it not to reschedule.
                jobFinished(params, false)
            }
        }
        // Returning true tells the system the work goes on after this method returns.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        job?.cancel()
        return true
    }
}
