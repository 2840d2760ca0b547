/*
 * Shows a list of grouping assets in a RecyclerView, picking a row holder from each grouping's
 * type string: case studies and quizzes get their own holder, and any other type gets one that
 * binds nothing. Each holder reads its asset from groupingAssets at its bindingAdapterPosition,
 * fills the shared list-item layout (icon, lock icon, title, description) and wires its clicks.
 * When the lock icon is visible, a tap opens the upgrade screen; otherwise a case study opens
 * through Utils.openGrouping and a quiz quick-starts. Quiz rows also sum up answers, correct
 * answers and time across their flashcards, and offer a popup menu.
 */
package com.qualadex.android.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.FragmentFactory
import com.qualadex.android.QuizUtils
import com.qualadex.android.R
import com.qualadex.android.Utils
import com.qualadex.android.activity.InteractiveCaseStudyActivity
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.model.CategoryStatus
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.GroupingAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.QuizGroupingAsset
import com.qualadex.android.viewholder.BaseListItemViewHolder

class GroupingAdapter(context: Context) : RecyclerView.Adapter<BaseListItemViewHolder>() {

	companion object {
		private const val VIEW_TYPE_INTERACTIVE_CASE_STUDY = 1
		private const val VIEW_TYPE_QUIZ = 2
	}

	// Instance Variables

	private val context: Context = context

	private val layoutInflater =
		LayoutInflater.from(context)

	/**
	 * Only reassigning the list runs the setter and refreshes every row; adding to or removing
	 * from the current list in place does not notify the adapter.
	 */
	var groupingAssets = ArrayList<GroupingAsset>()
		set(value) {
			field = value
			notifyDataSetChanged()
		}

	// Overridden Methods

	override fun getItemViewType(position: Int): Int {
		// The values returned here are the only ones onCreateViewHolder matches, so an unknown
		// type string falls through to 0 and gets the empty holder.
		return when (groupingAssets[position].groupingType) {
			"Case Study" -> VIEW_TYPE_INTERACTIVE_CASE_STUDY
			"Quiz" -> VIEW_TYPE_QUIZ
			else -> 0
		}
	}

	override fun getItemCount(): Int {
		return groupingAssets.size
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListItemViewHolder {
		val binding = ListItemBinding.inflate(
			layoutInflater,
			parent,
			false
		)

		return when (viewType) {
			VIEW_TYPE_INTERACTIVE_CASE_STUDY -> InteractiveCaseStudyListItem(binding)
			VIEW_TYPE_QUIZ -> QuizListItem(binding)
			else -> object : BaseListItemViewHolder(binding) {
				override fun bind() {
				}
			}
		}
	}

	override fun onBindViewHolder(holder: BaseListItemViewHolder, position: Int) {
		// The position argument is unused because each holder looks up its own asset through
		// bindingAdapterPosition.
		holder.bind()
	}

	// Inner Classes

	inner class InteractiveCaseStudyListItem(binding: ListItemBinding)
		: BaseListItemViewHolder(binding) {
		init {
			setCount(null)
			setOptionsMenuClickListener(false)
		}

		override fun bind() {
			val groupingAsset = groupingAssets[bindingAdapterPosition]

			// State 4 is completed, state 2 is in progress
			val icon =
				if (groupingAsset.state == InteractiveCaseStudyActivity.CaseStudyState.COMPLETED)
					Utils.createResIdUri(context, R.drawable.ic_radio_correct)
				else
					Uri.EMPTY

			setIcon(context, icon)
			// The lock icon's visibility is set here and read again when the row is tapped, so
			// this call must stay ahead of setItemClickListener for the tap check to see it.
			setLockIconVisibility(context, groupingAsset)
			setTitle(groupingAsset.name)
			setDescription(
				if (groupingAsset.state == InteractiveCaseStudyActivity.CaseStudyState.STARTED)
					context.getString(R.string.continue_text)
				else
					null
			)
			setItemClickListener {
				if (binding.lockIcon.visibility == View.VISIBLE) {
					FragmentFactory.showUpgradeScreen(context)
					return@setItemClickListener
				}
				Utils.openGrouping(context, groupingAsset)
			}
		}
	}

	inner class QuizListItem(binding: ListItemBinding)
		: BaseListItemViewHolder(binding) {
		/**
		 * Supplies the status values that QuizUtils receives for building the description text,
		 * the popup items and the quick start.
		 */
		private val categoryStatus: CategoryStatus = CategoryStatus.getInstance(context)

		init {
			setCount(null)
		}

		override fun bind() {
			val groupingAsset = groupingAssets[bindingAdapterPosition] as QuizGroupingAsset
			setLockIconVisibility(context, groupingAsset)
			setTitle(groupingAsset.name)

			// State 2 is in progress, state 4 is completed
			val status: Int = when (groupingAsset.state) {
				2 -> categoryStatus.inProgress
				4 -> categoryStatus.completed
				else -> categoryStatus.notStarted
			}

			var numAnswered = 0
			var numRight = 0
			var totalTimeInSeconds = 0
			// A null correct value counts as unanswered and false counts as answered but wrong;
			// for example, values true, false and null give numAnswered 2 and numRight 1.
			for (flashcardAsset: FlashcardAsset in groupingAsset.flashcardAssets) {
				if (flashcardAsset.correct != null) {
					++numAnswered
				}
				if (flashcardAsset.correct == java.lang.Boolean.TRUE) {
					++numRight
				}
				totalTimeInSeconds += flashcardAsset.timeInSeconds
			}

			val description = QuizUtils.getQuizStatusText(
				context,
				status,
				numAnswered,
				groupingAsset.flashcardAssets.size,
				numRight,
				totalTimeInSeconds.toLong())
			setDescription(description)

			// One navigation item is built for each bind and shared by the popup menu and the row
			// tap, so both open the same quiz grouping.
			val navigationItem = NavigationItemAsset()
			navigationItem.name = groupingAsset.name
			navigationItem.resourceId = groupingAsset.id
			navigationItem.navigationDestination = "internal_quiz_grouping"

			// Whether the options menu is enabled is decided once at bind time, from the lock
			// state that setLockIconVisibility set earlier in this method.
			setOptionsMenuClickListener(binding.lockIcon.visibility != View.VISIBLE) { view: View? ->
				val popupBinding = inflatePopupWindowBinding(layoutInflater, groupingAsset.name)
				val popupWindow = createPopupWindow(context, popupBinding)

				QuizUtils.setupQuizListPopupWindowItems(context, popupBinding, navigationItem, status) {
					popupWindow.dismiss()
				}

				popupWindow.show(view!!)
			}

			setItemClickListener {
				if (binding.lockIcon.visibility == View.VISIBLE) {
					FragmentFactory.showUpgradeScreen(context)
					return@setItemClickListener
				}
				QuizUtils.quickStartQuiz(context, navigationItem, status)
			}
		}
	}
}
