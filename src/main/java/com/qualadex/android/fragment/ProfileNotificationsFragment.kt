/*
 * Shows the user's notification settings: a switch for all notifications, one for the general
 * channel and one for study reminders, plus a row showing the reminder time. The switches cannot
 * be tapped themselves; tapping a row section hands off to
 * NotificationHelper.startNotificationsRequest, with a channel id or with none for the overall
 * row. updateViews reads the current enabled states and enables the time row only while the
 * study-goal channel is on. That row opens a time picker, and confirming it stores the time,
 * reschedules the push, logs an analytics event and refreshes the views.
 */
package com.qualadex.android.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.qualadex.android.Debug
import com.qualadex.android.NotificationHelper
import com.qualadex.android.R
import com.qualadex.android.StudyGoalHelper
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.databinding.FragmentNotificationsProfileBinding
import com.qualadex.android.model.NavigationItemAsset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.JvmStatic

class ProfileNotificationsFragment : ProfileBaseFragment<FragmentNotificationsProfileBinding>(FragmentNotificationsProfileBinding::inflate) {

    @SuppressLint("ClickableViewAccessibility")
    private fun setupNotificationSwitch(view: View, channelId: String? = null) {
        // activityContext must be an Activity here, or the cast throws a ClassCastException on
        // click.
        view.setOnClickListener {
            NotificationHelper.startNotificationsRequest(activityContext as Activity, channelId)
        }
    }

    private fun showStudyTimePicker() {
        // The picker opens at the currently stored reminder time.
        val calendar = StudyGoalHelper.getNotificationTime(activityContext)
        // The dial shows a 12-hour clock, but the hour is given from HOUR_OF_DAY, so 14:30 opens
        // as 2:30 PM.
        val timePicker = MaterialTimePicker.Builder()
            .setTheme(R.style.TimePicker)
            .setTitleText(R.string.study_goal_reminder_time)
            .setHour(calendar.get(Calendar.HOUR_OF_DAY))
            .setMinute(calendar.get(Calendar.MINUTE))
            .setTimeFormat(TimeFormat.CLOCK_12H)
            .build()

        // Only the positive button saves; dismissing the picker leaves the stored time untouched.
        timePicker.addOnPositiveButtonClickListener {
            StudyGoalHelper.setNotificationTime(activityContext, timePicker.hour, timePicker.minute)
            // Reads back the stored time so the analytics event reports the value that was saved.
            val notificationTime = StudyGoalHelper.getNotificationTime(activityContext)

            // Scheduling after setNotificationTime makes the push use the new time.
            StudyGoalHelper.schedulePushNotification(activityContext)

            // Fire off an analytics event that we have changed the time.
            Analytics.trackEvent(
                activityContext,
                activityContext.getString(R.string.event_set_study_goal_reminder_time),
                mutableMapOf(Pair(activityContext.getString(R.string.property_time), formatCalendarToTime(notificationTime)))
            )

            // Refreshes valueTime so the row shows the newly chosen time.
            updateViews()
        }

        timePicker.show(parentFragmentManager, "StudyGoalTimePicker")
    }

    @Suppress("SpellCheckingInspection")
    fun formatCalendarToTime(calendar: Calendar): String {
        // The pattern "h:mma" lowercased turns 14:05 into "2:05pm" in an English locale; AM/PM
        // markers follow the device locale.
        return SimpleDateFormat("h:mma", Locale.getDefault()).format(calendar.time).lowercase(Locale.getDefault())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Debug.v()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Debug.v()

        with (binding) {
            // Prevent clicking on switches
            switchNotificationAll.isClickable = false
            switchNotificationQotd.isClickable = false
            switchNotificationStudyReminder.isClickable = false

            // With the switches not clickable, taps reach these sections; the switch states are
            // only ever set in updateViews.
            profileSectionNotificationAll.also { setupNotificationSwitch(it) }
            // Each section passes its own channel id, so the request targets that channel alone.
            profileSectionNotificationQotd.also { setupNotificationSwitch(it, "hlt_notification_channel_general") }
            profileSectionNotificationStudyReminder.also { setupNotificationSwitch(it, "hlt_notification_channel_study_goal") }
        }

        val supportsNotificationChannels = NotificationHelper.supportsNotificationChannels()
        Debug.v("supportsNotificationChannels: %b", supportsNotificationChannels)
        when {
            // Without channel support, only the overall notifications section stays visible.
            !supportsNotificationChannels -> {
                binding.notificationSectionQotd.isVisible = false
                binding.notificationSectionStudyReminder.isVisible = false
            }
            else -> {
                // The reminder section appears only when a study goal config exists.
                binding.notificationSectionStudyReminder.isVisible = StudyGoalHelper.getStudyGoalConfig(activityContext) != null
            }
        }
    }

    override fun updateViews() {
        Debug.v()

        val notificationsEnabled = NotificationHelper.areNotificationsEnabled(activityContext)
        Debug.v("notificationsEnabled: %b", notificationsEnabled)
        with (binding) {
            switchNotificationAll.isChecked = notificationsEnabled
            // Each switch reflects its own state, so a channel switch can stay on while the
            // overall switch is off.
            switchNotificationQotd.isChecked = NotificationHelper.isGeneralChannelEnabled(activityContext)

            val isStudyChannelEnabled = NotificationHelper.isStudyGoalChannelEnabled(activityContext)
            switchNotificationStudyReminder.isChecked = isStudyChannelEnabled

            // Example: study channel on with 7:00 stored shows "7:00am" and an active row; off
            // clears the text, disables the row and removes its listener so no picker can open.
            if (isStudyChannelEnabled) {
                valueTime.text = formatCalendarToTime(StudyGoalHelper.getNotificationTime(activityContext))

                profileSectionTime.isClickable = true
                profileSectionTime.isEnabled = true
                profileSectionTime.setOnClickListener {
                    showStudyTimePicker()
                }
            }
            else {
                valueTime.text = null

                profileSectionTime.isClickable = false
                profileSectionTime.isEnabled = false
                profileSectionTime.setOnClickListener(null)
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(navigationItemAsset: NavigationItemAsset): Fragment {
            return ProfileNotificationsFragment().withNavigationArgs(navigationItemAsset)
        }
    }
}
