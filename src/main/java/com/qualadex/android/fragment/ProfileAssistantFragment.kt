/*
 * Shows one switch for the AI assistant setting on the profile screen. The switch is set from the
 * stored setting before its listener is attached, so that first update does not save, log or raise
 * the recreate flag. After that, every toggle saves the value, sends an analytics event and sets
 * Assistant.SettingsViewModel.shouldRecreate to true. updateViews, which the base class calls on
 * each resume, re-reads the setting.
 */
package com.qualadex.android.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.qualadex.android.Debug
import com.qualadex.android.R
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.assistant.Assistant
import com.qualadex.android.databinding.FragmentAssistantProfileBinding
import com.qualadex.android.model.NavigationItemAsset

class ProfileAssistantFragment : ProfileBaseFragment<FragmentAssistantProfileBinding>(
    bindingInflater = FragmentAssistantProfileBinding::inflate
) {

    // region - Factory Methods

    companion object {
        @JvmStatic
        fun newInstance(navigationItemAsset: NavigationItemAsset): Fragment =
            ProfileAssistantFragment().withNavigationArgs(navigationItemAsset)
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

        // Configure AI Assistant switch
        configureAssistantSwitch()
        binding.switchAssistant.setOnCheckedChangeListener { _, isChecked ->

            Assistant.setAssistantSettingsEnabled(activityContext, isChecked)

            // Send analytics data
            val properties = mutableMapOf<String, String?>().apply {
                put(getString(R.string.property_value), isChecked.toString())
            }

            Analytics.trackEvent(
                context = activityContext,
                event = getString(R.string.event_ai_assistant_toggled_profile_settings),
                eventProperties = properties
            )

            // The flag lives outside this fragment, so code observing it elsewhere sees the
            // toggle. Nothing in this file sets it back to false.
            Assistant.SettingsViewModel.shouldRecreate.value = true
        }
    }

    // endregion

    // region - Helper Methods

    override fun updateViews() {
        Debug.v()
        configureAssistantSwitch()
    }

    // endregion


    // region - Private Methods

    private fun configureAssistantSwitch() {
        Debug.v()
        // When this is called from updateViews, the listener is already attached. A stored value
        // that differs from the switch therefore fires it, which saves the value, logs the event
        // and sets the recreate flag.
        binding.switchAssistant.isChecked = Assistant.isAssistantSettingsEnabled(activityContext)
    }

    // endregion
}
