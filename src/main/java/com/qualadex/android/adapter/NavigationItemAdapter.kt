/*
 * Lists navigation items as rows, each with an icon resolved by name, a title, a total asset count
 * and a lock icon when the item is not unlocked. Tapping a locked row shows the upgrade screen and
 * logs the item id to analytics, while tapping an unlocked row opens the item's fragment.
 * Replacing navigationItems refreshes the whole list.
 */
package com.qualadex.android.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.Utils
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.model.NavigationDestination
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.viewholder.BaseListItemViewHolder

class NavigationItemAdapter(private val context: Context) : RecyclerView.Adapter<NavigationItemAdapter.ListItemHolder>() {

    private val inflater = LayoutInflater.from(context)
    var navigationItems = arrayListOf<NavigationItemAsset>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = navigationItems.count()

    override fun onBindViewHolder(holder: ListItemHolder, position: Int) {
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListItemHolder {
        val binding = ListItemBinding.inflate(inflater, parent, false)
        return ListItemHolder(binding)
    }

    inner class ListItemHolder(binding: ListItemBinding) : BaseListItemViewHolder(binding) {
        init {
            setDescription(null)
            setOptionsMenuClickListener(false)
        }

        override fun bind() {
            val navigationItem = navigationItems[bindingAdapterPosition]
            // The drawable is looked up by name, e.g. navigationIconId 7 gives nav_icon_7.
            val resId = Utils.getResourceDrawableFromString(context, "nav_icon_" + navigationItem.navigationIconId)
            setIcon(context, Utils.createResIdUri(context, resId))
            // The lock shows only when all four hold: the item is not free, it is not
            // premium-purchased, it is not the custom quizzes destination, and it has zero
            // purchased assets.
            setLockIconVisibility(!navigationItem.isPurchaseOrderFree(context) && !navigationItem.isPurchaseOrderPremiumPurchased
                    && !NavigationDestination.isCustomQuizzes(navigationItem.navigationDestination) && navigationItem.purchasedAssetsCount == 0)
            setTitle(navigationItem.name)
            setCount(navigationItem.totalAssetsCount)
            setItemClickListener {
                // The click decision reads the lock icon visibility set just above, so lock state
                // and click behaviour stay in step. The unlocked path requires context to be an
                // Activity.
                if (binding.lockIcon.visibility == View.VISIBLE) {
                    FragmentFactory.showUpgradeScreen(context)
                    val eventData = hashMapOf<String, String>().apply {
                        put(context.getString(R.string.property_navigation_item_id), navigationItem.id.toString())
                    }
                    Analytics.trackEvent(context, context.getString(R.string.event_selected_locked_feature), eventData)
                } else {
                    FragmentFactory.setFragment(context as Activity, navigationItem)
                }
            }
        }
    }
}
