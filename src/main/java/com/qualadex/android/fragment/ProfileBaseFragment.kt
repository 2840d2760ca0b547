package com.qualadex.android.fragment

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.UserHelper
import com.qualadex.android.model.App
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.UserAsset
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Base for profile screens: loads the active user on create and again on every resume, then calls
 * updateViews so subclasses show current data.
 */
abstract class ProfileBaseFragment<T: ViewBinding>(
    bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> T
) : BaseBindingFragment<T>(bindingInflater) {


    // region - Constants

    companion object {

        /**
         * A new formatter on each access, since SimpleDateFormat is not thread-safe and sharing
         * one instance could corrupt output; it uses the current default locale.
         */
        val dateFormat: SimpleDateFormat
            get() {
                return SimpleDateFormat("MM/dd/yy", Locale.getDefault())
            }
    }

    // endregion


    // region - Instance Variables

    lateinit var userAsset: UserAsset

    // endregion


    // region - View Accessors

    private fun getTitleView(): TextView {
        // Every subclass layout must contain a TextView with id title, otherwise this throws.
        return binding.root.findViewById<TextView>(R.id.title)!!
    }

    private fun getUpArrowView(): View {
        return binding.root.findViewById<View>(R.id.up_arrow)!!
    }

    // endregion


    // region - Factory Methods

    fun withNavigationArgs(navigationItemAsset: NavigationItemAsset): ProfileBaseFragment<T> =
        apply {

            // Put data into a new bundle
            val bundle = Bundle()
            // The key must match the one the base fragment uses to read navigationItemAsset back
            // from the arguments.
            bundle.putParcelable("key_navigation_item_asset", navigationItemAsset)
            arguments = bundle
        }

    // endregion

    /**
     * Load the updated user asset.
     */
    fun reloadUserAsset() {
        val userId = UserHelper.getActiveUser(activityContext)
        val user = AssetHelper.loadUser(activityContext, userId)
        // With no stored active user an empty UserAsset is used, so userAsset is always
        // initialised after onCreate and later reads never hit an uninitialised lateinit.
        userAsset = user ?: UserAsset()
    }


    // region - Helper Methods

    fun configureProfilePicture(profilePicture: ImageView, profilePictureLetter: TextView, profilePictureDefaultImage: ImageView) {

        // Clear any previous request and load the avatar thumbnail
        Glide.with(activityContext)
            .clear(profilePicture)
        // The earlier clear cancels a pending load for this ImageView so a late result from a
        // previous user cannot overwrite this one.
        Glide.with(activityContext)
            .load(userAsset.avatarThumbUrl)
            .listener(object: RequestListener<Drawable> {

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {

                    // Hide image view (show empty placeholder)
                    profilePicture.visibility = View.GONE

                    // Fallback when the avatar fails: the first letter of the first name, e.g.
                    // "anna" shows "A"; a blank or missing name shows the default badge instead.
                    if (!userAsset.firstName.isNullOrBlank()) {

                        // Show first initial
                        profilePictureLetter.visibility = View.VISIBLE
                        profilePictureLetter.text = userAsset.firstName.first().toString().uppercase()

                        // Hide the default image badge
                        profilePictureDefaultImage.visibility = View.GONE

                    } else {

                        // Hide the first initial
                        profilePictureLetter.visibility = View.GONE

                        // Show a default image badge to be consistent with the avatar menu
                        profilePictureDefaultImage.visibility = View.VISIBLE
                    }

                    // Return true so that the error drawable is not set on the target
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable?>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {

                    // Show image view (hide first initial and default image badge)
                    profilePicture.visibility = View.VISIBLE
                    profilePictureLetter.visibility = View.GONE
                    profilePictureDefaultImage.visibility = View.GONE

                    // Return false so that the target can set the resource
                    return false
                }

            })
            .into(profilePicture)
    }

    /**
     * Null views are skipped, so callers may pass optional rows.
     */
    fun configureStartPremiumSection(vararg views: View?) {
        Debug.v()

        val hide = AssetHelper.loadProductVar(activityContext, getString(R.string.hide_profile_upgrade), false)
        // Upgrade rows show only in subscription apps, for non-paying users, and when the product
        // var does not hide them; the var defaults to showing.
        val visible = isSubscriptionApp() && !isUserPremiumSubscriber() && !hide
        Debug.v("visible: %b", visible)

        views.forEach {
            it?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun isSubscriptionApp(): Boolean {
        // The order type name is compared ignoring case, and a null name counts as not a
        // subscription app.
        return "Subscription".equals(App.getInstance(activityContext).purchaseOrderTypeName, ignoreCase = true)
    }

    fun isUserPremiumSubscriber(): Boolean {
        return userAsset.isPaid
    }

    // endregion


    // region - Lifecycle Methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Debug.v()

        reloadUserAsset()
    }

    override fun onResume() {
        super.onResume()

        Debug.v()

        // Reloaded here too, because the user may have changed on another screen while this one
        // was paused.
        reloadUserAsset()

        updateViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Debug.v()

        // Without a navigation name the generic profile title is used.
        getTitleView().text = navigationItemAsset.name ?: getString(R.string.user_profile)

        // Configure back button
        getUpArrowView().setOnClickListener {
            (activityContext as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        }
    }

    // endregion


    // region - Helper Methods

    abstract fun updateViews()

    /**
     * Launch the specified destination fragment.
     *
     * @param destination The destination code.
     * @param name Optional value of the destination's name field. Used to override default.
     */
    fun createAndLaunchDestination(destination: String, name: String? = null) {
        Debug.v("destination: %s", destination)

        // Both casts assume the fragment is attached to a ComponentActivity and throw otherwise.
        val activity = activityContext as Activity
        val navigationItemAsset = NavigationItemAsset()
        navigationItemAsset.navigationDestination = destination
        // A null name leaves FragmentFactory to choose the destination's default title.
        navigationItemAsset.name = name
        FragmentFactory.setFragment(activity, navigationItemAsset)
    }

    // endregion
}
