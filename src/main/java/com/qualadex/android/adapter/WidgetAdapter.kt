/*
 * Shows navigation items as one dashboard widget, with the row layout chosen once from the
 * widgetType string given at construction. Assigning a new list to navigationItemAssets refreshes
 * the whole list. Each bound row fills its views from the item at its position and sets a click
 * listener. On click, the listener first opens the item's fragment through FragmentFactory, then
 * records an analytics event built from the item and, when it can be loaded, its navigation group.
 * A widget type that is not recognised gets blank placeholder rows that are never bound.
 */
package com.qualadex.android.adapter

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.AssetHelper
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.Utils
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.databinding.DashboardWidgetLibraryItemBinding
import com.qualadex.android.databinding.DashboardWidgetTileBinding
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.viewholder.ViewHolderBinder
import kotlin.properties.Delegates

class WidgetAdapter(private val context: Context, private val widgetType: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only reassigning the property triggers notifyDataSetChanged; adding to or removing from the
     * current list in place does not refresh the view.
     */
    var navigationItemAssets: ArrayList<NavigationItemAsset> by Delegates.observable(
        arrayListOf()
    ) { _, _, _ ->
        notifyDataSetChanged()
    }
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return navigationItemAssets.size
    }

    /**
     * Holders that do not implement ViewHolderBinder, such as the unknown-type placeholder, are
     * skipped here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ViewHolderBinder)?.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, so every row in one adapter shares a layout; "tiles" and
        // "test_prep" both use the tile layout.
        return when (widgetType) {
            "tiles", "test_prep" -> {
                WidgetNameHolder(
                    DashboardWidgetTileBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
            }
            "media_library" -> {
                WidgetLibraryHolder(
                    DashboardWidgetLibraryItemBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
            }
            else -> {
                // A blank View keeps the item count matching the list, so rows for an unknown type
                // take their place but show nothing.
                object : RecyclerView.ViewHolder(View(context)) {}
            }
        }
    }

    /**
     * The map keys are resource strings, so the event carries four properties, or five when the
     * group lookup below returns a group.
     */
    private fun sendSelectedItemAnalytics(asset: NavigationItemAsset) {
        val properties = hashMapOf(
            context.getString(R.string.property_nav_item_id) to asset.id.toString(),
            context.getString(R.string.property_nav_item_name) to asset.name,
            context.getString(R.string.property_nav_group_id) to asset.navigationGroupId.toString(),
            context.getString(R.string.property_widget_type) to widgetType,
        )

        val navigationGroupAsset = AssetHelper.loadNavigationGroup(context, asset.navigationGroupId)
        if (navigationGroupAsset != null)
            properties[context.getString(R.string.property_nav_group_name)] =
                navigationGroupAsset.name
        Analytics.trackEvent(context, context.getString(R.string.event_selected_nav_item), properties)
    }

    inner class WidgetLibraryHolder(val binding: DashboardWidgetLibraryItemBinding) :
        RecyclerView.ViewHolder(binding.root), ViewHolderBinder {

        override fun bind() {
            navigationItemAssets[bindingAdapterPosition].run {
                val context = binding.bgSquare.context
                binding.bgSquare.backgroundTintList = ColorStateList.valueOf(
                    Utils.getNavigationItemColor(
                        context, this
                    )
                )
                // The drawable name is built from the icon id, e.g. id 12 gives "nav_icon_12".
                binding.image.setImageResource(
                    Utils.getResourceDrawableFromString(
                        binding.image.context,
                        "nav_icon_$navigationIconId"
                    )
                )
                binding.name.text = name

                // Add content description for accessibility
                itemView.contentDescription = "Nav Item: $name"

                // The listener is replaced on every bind, so a recycled view acts on the item it
                // now shows. The cast requires the view's context to be an Activity, otherwise the
                // click throws ClassCastException.
                itemView.setOnClickListener {
                    FragmentFactory.setFragment(itemView.context as Activity, this)
                    sendSelectedItemAnalytics(this)
                }
            }
        }
    }

    inner class WidgetNameHolder(val binding: DashboardWidgetTileBinding) :
        RecyclerView.ViewHolder(binding.root), ViewHolderBinder {

        override fun bind() {
            navigationItemAssets[bindingAdapterPosition].run {
                // The tile layout's root view holds the text itself, so no child view is looked
                // up.
                binding.root.text = name

                // Add content description for accessibility
                itemView.contentDescription = "Nav Item: $name"

                // Same order as in the library holder: the fragment is switched first, then the
                // analytics event is sent.
                itemView.setOnClickListener {
                    FragmentFactory.setFragment(itemView.context as Activity, this)
                    sendSelectedItemAnalytics(this)
                }
            }
        }
    }
}
