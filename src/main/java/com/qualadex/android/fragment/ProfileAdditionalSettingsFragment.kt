/*
 * Builds the additional-settings profile screen: a haptic feedback switch, a sync row, an optional
 * reset row and a version label. onViewCreated attaches the switch listener and registers the
 * fragment itself as the click listener for the rows. onClick then sends each tap to syncProgress
 * or resetProgress by view id. The base class reloads userAsset in onCreate and onResume and then
 * calls updateViews, so the switch is refreshed from stored settings on every resume. Both row
 * actions use the user loaded most recently.
 */
package com.qualadex.android.fragment

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.HapticFeedbackHelper
import com.qualadex.android.R
import com.qualadex.android.UserUtils
import com.qualadex.android.Utils
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.databinding.FragmentAdditionalSettingsProfileBinding
import com.qualadex.android.dialog.CustomDialogFragment
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.sync.SyncUtils

class ProfileAdditionalSettingsFragment : ProfileBaseFragment<FragmentAdditionalSettingsProfileBinding>(
    bindingInflater = FragmentAdditionalSettingsProfileBinding::inflate
) {

    // region - Factory Methods

    companion object {
        @JvmStatic
        fun newInstance(navigationItemAsset: NavigationItemAsset): Fragment =
            ProfileAdditionalSettingsFragment().withNavigationArgs(navigationItemAsset)
    }

    // endregion

    // region - Lifecycle Methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Debug.v()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Debug.v()

        // region - Configure Row Views

        // Haptics
        binding.switchHaptics.setOnCheckedChangeListener { _, isChecked ->
            Debug.v("isChecked: %b", isChecked)

            // Save haptic feedback settings
            HapticFeedbackHelper.setHapticFeedbackSettings(activityContext, isChecked)

            // Send analytics data
            val properties = mapOf(getString(R.string.property_value) to isChecked.toString())
            // This listener runs on every change to the switch. That includes the change made by
            // updateViews when the stored value differs from the switch state, so such a change is
            // saved again and logged too.
            Analytics.trackEvent(activityContext, getString(R.string.event_haptic_feedback_settings), properties)
        }

        // Sync progress
        binding.profileSectionSyncProgress.setOnClickListener(this)

        // Reset progress
        val showResetProgress: Boolean = AssetHelper.loadProductVar(activityContext, getString(R.string.resettable_progress), true)
        // The product variable defaults to true, so the row is shown unless it is set to false.
        // The divider follows the row so that no lone divider remains when the row is hidden, and
        // only the visible branch attaches the click listener.
        if (showResetProgress) {
            binding.profileSectionResetProgress.visibility = View.VISIBLE
            binding.profileSectionDivider1.visibility = View.VISIBLE
            binding.profileSectionResetProgress.setOnClickListener(this)
        } else {
            binding.profileSectionResetProgress.visibility = View.GONE
            binding.profileSectionDivider1.visibility = View.GONE
        }

        // Version number
        binding.versionNumber.text = getString(R.string.version, "10.07.7042")

        // endregion
    }

    // endregion

    // region - Helper Methods

    override fun updateViews() {
        Debug.v()

        // Haptics switch
        val enable = HapticFeedbackHelper.isHapticFeedbackSettingsEnabled(activityContext)
        Debug.v("hapticEnabled: %b", enable)
        // Android fires the checked-change listener only when this value differs from the current
        // state, so an unchanged setting sends no analytics event.
        binding.switchHaptics.isChecked = enable
    }

    // endregion

    // region - Private Methods

    private fun syncProgress() {
        Debug.v()

        // When offline, only the offline toast is shown and nothing is uploaded or synced. The
        // sync-tap analytics event below is still tracked in both cases.
        if (!Utils.isNetworkAvailable(activityContext)) {

            Toast.makeText(activityContext, getString(R.string.offline_message), Toast.LENGTH_LONG).show()
        } else {

            Debug.v()

            // Upload progress
            SyncUtils.uploadStates(activityContext, userAsset, true) {
                // Start content sync after states upload completes
                Debug.v("Starting content sync")
                SyncUtils.syncContent()
            }

            // This toast appears right after the upload is started, not when it finishes, because
            // uploadStates reports completion only through its callback.
            Toast.makeText(activityContext, getString(R.string.updating_content), Toast.LENGTH_LONG).show()
        }

        // Analytics
        Analytics.trackEvent(activityContext, getString(R.string.event_tapped_on_sync_button))
    }

    private fun resetProgress() {
        Debug.v()

        // Nothing is cleared until the user taps the button labelled reset_progress, which is
        // wired as the negative button. The cancel button has no listener.
        CustomDialogFragment.Builder(activityContext)
            .setIcon(R.drawable.ic_delete_account)
            .setIconHeight(R.dimen.custom_dialog_icon_size)
            .setTitle(R.string.are_you_sure)
            .setSubTitle(R.string.reset_confirm)
            .setNegativeButton(R.string.reset_progress) { _, _ ->
                Debug.v()
                // The userAsset passed here is the one loaded by the base class in the last
                // onResume.
                UserUtils.clearProgress(activityContext, binding.root, userAsset)
            }
            .setNeutralButton(android.R.string.cancel, null)
            .create()
            .show()
    }

    // endregion

    // region - View.OnClickListener Methods

    override fun onClick(v: View) {
        super.onClick(v)

        Debug.v()

        // Only the sync and reset row ids are handled. Taps on any other view reach only
        // super.onClick.
        when (v.id) {

            binding.profileSectionSyncProgress.id -> {
                syncProgress()
            }

            binding.profileSectionResetProgress.id -> {
                resetProgress()
            }

            else -> {}
        }
    }

    // endregion
}
