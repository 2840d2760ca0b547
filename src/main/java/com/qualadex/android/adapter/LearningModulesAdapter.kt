/*
 * Lists learning modules with their title, lock state and viewing progress. A tap opens the
 * module's fragment, or the upgrade screen when the row is locked.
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
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.model.LearningModuleAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.viewholder.BaseListItemViewHolder

class LearningModulesAdapter(context: Context)
	: RecyclerView.Adapter<LearningModulesAdapter.ItemViewHolder>() {

	// Instance Variables

	private val context: Context =
		context

	private val layoutInflater =
		LayoutInflater.from(context)

	var learningModuleAssets = ArrayList<LearningModuleAsset>()
		set(value) {
			field = value
			notifyDataSetChanged()
		}

	// Overridden Methods

	override fun getItemCount(): Int {
		return learningModuleAssets.size
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
		val binding = ListItemBinding.inflate(
			layoutInflater,
			parent,
			false
		)
		return ItemViewHolder(binding)
	}

	override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
		holder.bind()
	}

	// Inner Classes

	inner class ItemViewHolder(binding: ListItemBinding)
		: BaseListItemViewHolder(binding) {
		init {
			setCount(null)
			// Rows in this list never offer the options menu.
			setOptionsMenuClickListener(false)
		}

		/**
		 * Checks zero first, so a module with no items at all reads as not started and the
		 * division is never reached. For 3 viewed of 8, 300 / 8 = 37.5, which rounds to 38 percent
		 * in progress.
		 */
		private fun getStatusText(context: Context, numViewed: Int, numTotal: Int): String {
			return when {
				numViewed == 0 -> {
					context.getString(R.string.not_started)
				}
				numViewed == numTotal -> {
					context.getString(R.string.completed)
				}
				else -> {
					val percentage =
						Math.round(numViewed * 100.0f / numTotal)
					context.getString(R.string.in_progress_x_completed, percentage)
				}
			}
		}

		override fun bind() {
			// The asset is read at its current adapter position rather than from the position
			// passed to onBindViewHolder.
			val learningModuleAsset = learningModuleAssets[bindingAdapterPosition]

			setLockIconVisibility(context, learningModuleAsset)
			setTitle(learningModuleAsset.title)
			setDescription(getStatusText(context, learningModuleAsset.viewedItems, learningModuleAsset.totalItems))
			setItemClickListener {
				// The lock state is read at tap time from the icon that setLockIconVisibility set
				// during bind.
				if (binding.lockIcon.visibility == View.VISIBLE) {
					FragmentFactory.showUpgradeScreen(context)
					return@setItemClickListener
				}
				val navigationItemAsset = NavigationItemAsset()
				navigationItemAsset.resourceId = learningModuleAsset.id
				navigationItemAsset.navigationDestination =
					"learning_module"
				// This cast needs the adapter to have been built with an Activity as its context.
				FragmentFactory.setFragment(context as Activity, navigationItemAsset)
			}
		}
	}
}
