/*
 * Shows a tray of assets passed in as a parcelable list, and embeds one child fragment per topic
 * asset in the assets_holder container. newInstance stores the list in the arguments bundle and
 * onCreate reads it back. onCreateView inflates the layout into mainView, and onViewCreated first
 * empties the container and then adds the new children. Assets that are not TopicAsset get no
 * fragment, but their ids still appear in the view's content description.
 */
package com.qualadex.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.model.BaseAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.TopicAsset

/**
 * Show assets in the asset tray.
 */
class AssetTrayTabFragment : BaseFragment() {

    companion object {

        /**
         * One key both writes the list in newInstance and reads it in onCreate, so the two uses
         * must stay in step.
         */
        private const val KEY_TAB_ASSETS = "key_tab_assets"

        /**
         * Create new instance of fragment using provided arguments.
         */
        fun newInstance(assets: ArrayList<out BaseAsset>): AssetTrayTabFragment {

            //
            // Fragment arguments.
            //

            return AssetTrayTabFragment().apply {
                // The list goes in the arguments bundle rather than a field, so it is still there
                // when the system recreates the fragment.
                arguments = Bundle().apply {

                    //
                    // Add data to bundle.
                    //

                    putParcelableArrayList(KEY_TAB_ASSETS, assets)
                }
            }
        }
    }

    //
    // Fragment components.
    //

    private lateinit var assets: ArrayList<out BaseAsset>

    //
    // Fragment functions - lifecycle.
    //

    override fun onCreate(savedInstanceState: Bundle?) {
        // The base call sets activityContext, which onViewCreated later passes to FragmentFactory;
        // if the argument is missing, the list falls back to empty and the tray gets no children.
        super.onCreate(savedInstanceState)

        //
        // Process arguments.
        //

        assets = getParcelableArrayList(arguments, KEY_TAB_ASSETS, BaseAsset::class.java, arrayListOf())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Set view to local.
        mainView = inflater.inflate(R.layout.fragment_asset_tray_tab, container, false)

        return mainView
    }

    /**
     * The removal loop commits synchronously, so each findFragmentById sees the container without
     * the fragment just removed; with an asynchronous commit the lookup would return the same
     * fragment again and the loop would never end.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        //
        // Fragments cleanup.
        //

        // Set assets fragment.
        var assetsFragment = assetsHolderFragment

        // Process assets fragment.
        while (assetsFragment != null) {

            //
            // Perform transaction.
            //

            childFragmentManager.beginTransaction()
                .remove(assetsFragment)
                .commitNowAllowingStateLoss()

            //
            // Update assets fragment.
            //

            assetsFragment = assetsHolderFragment
        }

        //
        // Fragments configuration.
        //

        // Process assets.
        assets.forEach { asset ->

            //
            // Check asset.
            //

            if (asset is TopicAsset) {

                //
                // Create navigation asset.
                //

                val navigationItemAsset = NavigationItemAsset().apply {
                    // Each topic becomes a navigation item for the "topic" destination, keyed by
                    // the asset id, with key_embedded set to true in its extras.
                    navigationDestination = "topic"
                    resourceId = asset.id
                    extraBundle.putBoolean("key_embedded", true)
                }

                //
                // Create fragment.
                //

                val fragment = FragmentFactory.getFragment(activityContext, navigationItemAsset)

                // FragmentFactory may return null, and then the asset is skipped; every non-null
                // fragment goes into the same container, so two topics give two children stacked
                // in assets_holder.
                fragment?.let {

                    //
                    // Perform transaction.
                    //

                    childFragmentManager.beginTransaction()
                        .add(R.id.assets_holder, it)
                        .commitAllowingStateLoss()
                }
            }
        }

        //
        // Accessibility configuration.
        //

        view.contentDescription = assets.map { it.id }.toString()
    }

    //
    // Fragment functions.
    //

    /**
     * Get assets holder fragment.
     */
    private val assetsHolderFragment: Fragment?
        get() {

            //
            // Find fragment.
            //

            return childFragmentManager.findFragmentById(R.id.assets_holder)
        }
}
