/*
 * Shows catalog pages as cards in a RecyclerView and turns a tap on a card into navigation to that
 * page. Callers assign catalogPageAssets, and its setter replaces the list and redraws every row.
 * onCreateViewHolder inflates a binding for each row, and onBindViewHolder hands off to the
 * holder's bind, which reads its item by its own adapter position. A tap builds a
 * NavigationItemAsset that carries the page id and this widget's id, name and type for analytics,
 * then passes it to FragmentFactory.
 */
package com.qualadex.android.adapter

import android.app.Activity
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.databinding.ItemCatalogWidgetBinding
import com.qualadex.android.model.CatalogPageAsset
import com.qualadex.android.model.DashboardWidgetAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.viewholder.ViewHolderBinder

/**
 * Adapter class that can be used with a [RecyclerView] and will display catalog
 * page items.
 *
 * @property context the [Context] to use.
 * @property dashboardWidgetAsset the catalog [DashboardWidgetAsset].
 */
class WidgetCatalogAdapter(val context: Context, val dashboardWidgetAsset: DashboardWidgetAsset) : RecyclerView.Adapter<WidgetCatalogAdapter.CatalogWidgetItemHolder>() {

    /** The [LayoutInflater] to use. */
    private val layoutInflater = LayoutInflater.from(context)

    /** The [CatalogPageAsset] instances to display. */
    var catalogPageAssets = ArrayList<CatalogPageAsset>()
        set(value) {
            field = value
            // Every row is redrawn because the new list may differ in both size and contents;
            // changing the current list in place skips this setter, so nothing is refreshed.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = catalogPageAssets.size

    override fun onBindViewHolder(holder: CatalogWidgetItemHolder, i: Int) {
        // The position argument is not used here; bind looks up its item through
        // bindingAdapterPosition instead.
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): CatalogWidgetItemHolder {
        val binding = ItemCatalogWidgetBinding.inflate(layoutInflater, parent, false)
        return CatalogWidgetItemHolder(binding)
    }

    /**
     * [RecyclerView.ViewHolder] class that will display catalog page items.
     *
     * @property binding the [ItemCatalogWidgetBinding] instance.
     */
    inner class CatalogWidgetItemHolder(val binding: ItemCatalogWidgetBinding) : RecyclerView.ViewHolder(binding.root), ViewHolderBinder {

        init {
            // The label starts hidden, and bind decides on each pass whether to show it.
            binding.label.visibility = View.GONE
        }

        override fun bind() {
            // Get the current item.
            val catalogPageAsset = catalogPageAssets[bindingAdapterPosition]

            // Configure "section title".
            binding.label.apply {
                text = catalogPageAsset.sectionTitle
                // A null or blank title, such as "  ", hides the label, so no empty gap is left
                // above the title.
                isVisible = catalogPageAsset.sectionTitle?.isNotBlank() ?: false
            }

            // Configure "title".
            binding.title.text = catalogPageAsset.title

            // Configure "description".
            binding.description.text = Html.fromHtml(catalogPageAsset.shortDescription ?: "", Html.FROM_HTML_MODE_COMPACT)

            // Configure "icon".
            binding.icon.apply {
                // Clearing the pending request on a recycled holder stops an icon still loading
                // for its previous item from landing on this one, and the null drawable blanks the
                // icon until the new image arrives.
                Glide.with(context).clear(this)
                setImageDrawable(null)
                Glide.with(context).load(catalogPageAsset.iconUrl).into(this)
            }

            // Configure "card view".
            binding.cardView.setOnClickListener {
                // Navigate to the catalog page.
                val navigationItemAsset = NavigationItemAsset().apply {
                    navigationDestination = "catalog_page"
                    resourceId = catalogPageAsset.id
                    // The id is turned into a string, so every value in this map is text, keyed by
                    // string resources.
                    extraBundle.putSerializable(
                        "bundle_extra_analytics_source_catalog_home_screen",
                        hashMapOf(
                            binding.cardView.context.getString(R.string.property_source_id) to "${dashboardWidgetAsset.id}",
                            binding.cardView.context.getString(R.string.property_source_name) to dashboardWidgetAsset.name,
                            binding.cardView.context.getString(R.string.property_source_type) to dashboardWidgetAsset.type
                        )
                    )
                }
                // The card view's context must be an Activity for this cast to succeed.
                FragmentFactory.setFragment(binding.cardView.context as Activity, navigationItemAsset)
            }
        }
    }
}
