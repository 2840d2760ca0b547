package com.qualadex.android.fragment

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import com.qualadex.android.Debug
import com.qualadex.android.FragmentFactory
import com.qualadex.android.activity.BaseActivity
import com.qualadex.android.activity.HomeWidgetActivity
import com.qualadex.android.model.NavigationItemAsset

/**
 * Base fragment.
 */
abstract class BaseFragment : Fragment(), View.OnClickListener {

    /**
     * KEY_ID is shared by subclasses as a common argument key.
     */
    companion object {
        const val KEY_ID = "key_id"
    }

    // Context components.
    lateinit var activityContext: Context
    /**
     * Handler bound to the main looper, so posted work runs on the UI thread whatever thread posts
     * it.
     */
    lateinit var handler: Handler
    lateinit var mainView: View

    // Navigation components.
    lateinit var navigationItemAsset: NavigationItemAsset

    // Toolbar components.
    open var toolbarTitle: String? = null
        set(value) {
            // The setter needs activityContext, so it must not be assigned before onCreate has
            // run.
            field = value

            // Check if home widget.
            val isHomeWidgetActivity = activityContext is HomeWidgetActivity

            // Log title.
            Debug.v("isHomeActivity: %b, title: %s", isHomeWidgetActivity, value)

            // Check if home widget.
            if (!isHomeWidgetActivity) {

                // Update toolbar title.
                (activityContext as BaseActivity).setToolbarTitle(value)
            }
        }

    //
    // Fragment functions - lifecycle.
    //

    override fun onCreate(savedInstanceState: Bundle?) {
        // activityContext is set here, so members that read it must not be used before onCreate.
        super.onCreate(savedInstanceState)

        Debug.v()

        // requireActivity throws if the fragment is not attached to an activity.
        activityContext = requireActivity()
        handler = Handler(Looper.getMainLooper())

        // Set navigation item asset.
        navigationItemAsset = arguments?.getParcelable<NavigationItemAsset>("key_navigation_item_asset") ?: NavigationItemAsset()

        Debug.v("navigationItem: %s", navigationItemAsset)
    }

    /**
     * Every resume shows the toolbar again, so a subclass that keeps it hidden must hide it after
     * calling super.
     */
    override fun onResume() {
        super.onResume()

        Debug.v()

        // Show toolbar.
        hideToolbar(false)
    }

    //
    // Fragment functions.
    //

    /**
     * Handle on click callback.
     */
    override fun onClick(v: View) {
    }

    /**
     * Retrieve a parcelable from a bundle in a type-safe way.
     */
    fun <T : Parcelable> getParcelable(bundle: Bundle?, key: String, default: T): T {

        //
        // Retrieve result.
        //

        // Use the newer, type-safe API for Android 13 (Tiramisu) and above.
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The class of default is the lookup type, so a stored subclass of a different runtime
            // class may come back null and fall back to default.
            bundle?.getParcelable(key, default.javaClass)
        } else {

            // Use the older, but still functional, API for older versions.
            @Suppress("DEPRECATION")
            bundle?.getParcelable<T>(key)
        }

        //
        // Return result.
        //

        return result ?: default
    }

    /**
     * Gets the ArrayList<T> data at the mapped key.
     */
    fun <T : Parcelable> getParcelableArrayList(bundle: Bundle?, key: String, clazz: Class<T>, default: ArrayList<T>): ArrayList<T> {

        //
        // Retrieve result.
        //

        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and above the list is read with clazz; on older versions the
            // deprecated untyped call is used.
            bundle?.getParcelableArrayList(key, clazz)
        } else {
            // A missing key or a null bundle yields default, never null.
            @Suppress("DEPRECATION") bundle?.getParcelableArrayList<T>(key)
        }

        //
        // Return result.
        //

        return result ?: default
    }

    /**
     * Function to hide/show toolbar.
     */
    fun hideToolbar(isHidden: Boolean) {
        (activityContext as BaseActivity).hideToolbar(isHidden)
    }

    /**
     * Function to set the fragment components.
     */
    fun setFragment(navigationItemAsset: NavigationItemAsset) {

        Debug.v()

        // The cast assumes activityContext is an Activity, which holds when it comes from
        // requireActivity.
        FragmentFactory.setFragment(activityContext as Activity, navigationItemAsset)
    }
}
