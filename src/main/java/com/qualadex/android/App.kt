/*
 * Sets up app-wide services when the process starts and tracks activity lifecycle, so other code
 * can ask whether any activity is visible and which one was resumed most recently. onCreate
 * registers this instance as a process lifecycle observer, which only logs foreground and
 * background moves, and as a per-activity callback. The start counter and the resumed list are
 * updated by those callbacks. When the counter drops back to zero, a user sync, a widget refresh
 * and an analytics job cancel are run. A remote config value can schedule a delayed broadcast that
 * asks for the upgrade screen.
 */
package com.qualadex.android

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.os.StrictMode.ThreadPolicy
import android.os.StrictMode.VmPolicy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.appwidget.AppWidgetResumeHelper
import com.qualadex.android.assistant.Assistant
import com.qualadex.android.sync.SyncUserService
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Implements both observer interfaces so that one instance receives process-level events and
 * per-activity events.
 */
class App : MultiDexApplication(), LifecycleEventObserver, Application.ActivityLifecycleCallbacks {

    // Activity counters.
    private var activityCount: Int = 0
    /**
     * The newest resumed activity is inserted at index 0 and removed when it pauses, so
     * resumedActivity returns the latest one still resumed.
     */
    private val resumedActivities: ArrayList<Activity> = ArrayList()


    @Suppress("UnstableApiUsage")
    override fun onCreate() {
        super.onCreate()
        Debug.v()

        // Configure notification channels.
        NotificationHelper.setupNotificationChannels(this)

        // Configure Analytics.
        Analytics.initialize(this)

        // Initialize purchase library.
        PurchaseOrderHelper.getInstance(this)

        // Configure background app update service.
        AppUpdateService.schedule(this)

        // Register the app lifecycle events.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // From here on, each activity start, resume, pause and stop updates activityCount and
        // resumedActivities.
        registerActivityLifecycleCallbacks(this)

        // Initialize our Assistant.
        Assistant.initialize(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> Debug.v("App is in Foreground")
            Lifecycle.Event.ON_STOP -> Debug.v("App is in Background")
            else -> {}
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        Debug.v()
    }

    override fun onActivityStarted(activity: Activity) {
        Debug.v()
        // Counts activities that are between onStart and onStop.
        activityCount += 1
    }

    override fun onActivityResumed(activity: Activity) {
        Debug.v()
        resumedActivities.add(0, activity)
    }

    override fun onActivityPaused(activity: Activity) {
        Debug.v()
        resumedActivities.remove(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        Debug.v()
        activityCount -= 1
        // Zero means the last visible activity just stopped; for example, a count of 1 becomes 0
        // here and the background work runs once for that transition.
        if (activityCount == 0) {
            Debug.v("Starting user sync.")
            SyncUserService.schedule(applicationContext)
            // The home-screen widget shows what was studied last.
            AppWidgetResumeHelper.requestUpdate(applicationContext)
            Analytics.cancelActiveJobs()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        Debug.v()
    }

    val resumedActivity: Activity?
        get() {
            // Returns null when no activity is resumed, such as while the app is in the
            // background.
            if (resumedActivities.size > 0) {
                return resumedActivities[0]
            }
            return null
        }

    fun isAppRunning(): Boolean {
        // True while at least one activity has started and not yet stopped.
        return activityCount != 0
    }

    fun checkTimedUpgradePopupTest() {
        Debug.v()

        val instance = FirebaseRemoteConfig.getInstance()
        val configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600) // Pull all values once per hour.
                .build()

        // Sets the minimum fetch interval to one hour; fetches inside that window are served from
        // cached values.
        instance.setConfigSettingsAsync(configSettings)

        val app: App = this
        instance.fetchAndActivate()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // The result is true when this call activated newly fetched values.
                        Debug.v("FRC updated: %b", task.result)

                        // Get the timed upgrade popup value.
                        val timedUpgradePopup: Long = instance.getValue("timedUpgradePopup").asLong()
                        Debug.v("FRC value: %s", timedUpgradePopup)

                        // Schedule our popup, if applicable.
                        if (timedUpgradePopup > 0L) {
                            // Run popup after the configured delay.
                            Timer().schedule(object : TimerTask() {
                                override fun run() {
                                    // setPackage limits delivery to receivers in this app's own
                                    // package.
                                    app.sendBroadcast(Intent(BROADCAST_UPGRADE_SCREEN).setPackage(app.packageName))
                                }
                            }, TimeUnit.MINUTES.toMillis(timedUpgradePopup))
                        }
                    }
                }
    }

    /**
     * Both policies only log violations; detectAll on the thread policy already includes the disk
     * read and write checks listed before it.
     */
    private fun setStrictMode() {
        val threadPolicyBuilder =
            ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectAll()
        threadPolicyBuilder.penaltyLog()
        StrictMode.setThreadPolicy(threadPolicyBuilder.build())

        val vmPolicyBuilder = VmPolicy.Builder()
        vmPolicyBuilder.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
        // detectUnsafeIntentLaunch exists only from API 31 (S), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            vmPolicyBuilder.detectUnsafeIntentLaunch()
        }
        vmPolicyBuilder.penaltyLog()
        StrictMode.setVmPolicy(vmPolicyBuilder.build())
    }

    companion object {
        /**
         * Action of the upgrade-screen broadcast sent by checkTimedUpgradePopupTest.
         */
        const val BROADCAST_UPGRADE_SCREEN: String = "broadcast_upgrade_screen"
    }
}
