/*
 * Draws the profile screen and turns taps on its rows into navigation. onViewCreated sets the row
 * labels, hides rows that have no target, and makes this fragment the click listener of every
 * tappable view. onClick maps each view id to a named destination, the upgrade screen or logout.
 * updateViews fills in the name, join date, picture and premium row from userAsset.
 */
package com.qualadex.android.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.qualadex.android.Debug
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.UserUtils
import com.qualadex.android.databinding.FragmentProfileBinding
import com.qualadex.android.model.NavigationItemAsset

/**
 * The profile screen (destination "profile"): the user's picture and name, which open the
 * profile editing, and the rows that open the other profile screens (account, notifications,
 * assistant, additional settings), the upgrade, the user's bookmarks and discussions, and sign
 * out.
 */
class ProfileFragment : ProfileBaseFragment<FragmentProfileBinding>(FragmentProfileBinding::inflate) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Debug.v()

        // Labels are set in code from the same string resources that onClick uses as titles for
        // the destinations it launches.
        with(binding) {
            profileSectionTitleAccount.setText(R.string.profile_account)
            profileSectionTitleNotifications.setText(R.string.profile_notifications)
            profileSectionTitleAssistant.setText(R.string.assistant)
            profileSectionTitleAdditionalSettings.setText(R.string.profile_additional_settings)
            profileSectionTitlePremium.setText(R.string.profile_go_premium)
            profileSectionTitleLogOut.setText(R.string.profile_log_out)
            editProfile.setText(R.string.profile_edit)
            bookmarks.setText(R.string.profile_bookmarks)
            discussions.setText(R.string.profile_discussions)

            // No screen of the app answers these rows.
            profileSectionTitleFaq.visibility = View.GONE
            profileSectionDividerFaq.visibility = View.GONE
            profileSectionTitleHelpSupport.visibility = View.GONE
            profileSectionTitleAbTesting.visibility = View.GONE
            abTesting.visibility = View.GONE

            // Every view listed here needs a branch in onClick; a listed view without one reaches
            // only super.onClick.
            listOf(mainProfile, name, editProfile, profileSectionTitleAccount, profileSectionTitleNotifications,
                profileSectionTitleAssistant, profileSectionTitleAdditionalSettings, profileSectionTitlePremium,
                profileSectionTitleLogOut, bookmarks, discussions).forEach { it.setOnClickListener(this@ProfileFragment) }
        }
    }

    override fun onClick(v: View) {
        // super.onClick runs first for every view, then at most one branch below runs; ids not
        // listed do nothing more here.
        super.onClick(v)
        with(binding) {
            when (v.id) {
                // The picture, the name and the edit label all open the same profile editing
                // destination.
                mainProfile.id, name.id, editProfile.id -> createAndLaunchDestination("internal_profile_edit", getString(R.string.profile_edit))
                profileSectionTitleAccount.id -> createAndLaunchDestination("internal_profile_account", getString(R.string.profile_account))
                profileSectionTitleNotifications.id -> createAndLaunchDestination("internal_profile_notifications", getString(R.string.profile_notifications))
                profileSectionTitleAssistant.id -> createAndLaunchDestination("internal_profile_assistant", getString(R.string.assistant))
                profileSectionTitleAdditionalSettings.id -> createAndLaunchDestination("internal_profile_additional_settings", getString(R.string.profile_additional_settings))
                // The upgrade opens through FragmentFactory rather than as a named destination.
                profileSectionTitlePremium.id -> FragmentFactory.showUpgradeScreen(activityContext, "profile", null)
                bookmarks.id -> createAndLaunchDestination("bookmarks", getString(R.string.profile_bookmarks))
                discussions.id -> createAndLaunchDestination("discussions", getString(R.string.profile_discussions))
                profileSectionTitleLogOut.id -> UserUtils.logout(activityContext)
            }
        }
    }

    override fun updateViews() {
        Debug.v()
        binding.name.text = userAsset.firstName
        // createdAt is multiplied by 1000 before formatting, so it is treated as seconds; for
        // example, 1,000,000 becomes 1,000,000,000 milliseconds. A value of zero or below sets the
        // date text to null.
        binding.date.text = if (userAsset.createdAt > 0) getString(R.string.profile_member_since, dateFormat.format(userAsset.createdAt * 1000)) else null
        configureProfilePicture(binding.profilePicture, binding.profilePictureLetter, binding.profilePictureDefaultImage)
        configureStartPremiumSection(binding.profileSectionTitlePremium)
    }

    companion object {
        @JvmStatic
        fun newInstance(navigationItemAsset: NavigationItemAsset): Fragment {
            return ProfileFragment().withNavigationArgs(navigationItemAsset)
        }
    }
}
