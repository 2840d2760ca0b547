/*
 * Binds a CategoryInfoHolder to RecyclerView rows and turns taps into navigation. Each row is an
 * ItemHolder whose bind reads the category at the adapter position minus listStartPositionOffset,
 * and uses the list's navigation destination to decide whether it is a quiz list, which count and
 * status text it shows, and what a tap opens. Every navigation starts from a copy of
 * sourceNavigationItemAsset and narrows it: by category id for a subcategory list, or to a content
 * destination looked up in CONTENT_DESTINATIONS for content. Subclasses change rows, counts and
 * targets by overriding the open methods.
 */
package com.qualadex.android.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.FragmentFactory
import com.qualadex.android.QuizUtils
import com.qualadex.android.R
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.model.CategoryAsset
import com.qualadex.android.model.CategoryInfo
import com.qualadex.android.model.CategoryInfoHolder
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.viewholder.BaseListItemViewHolder
import com.qualadex.android.viewholder.ViewHolderBinder
import com.qualadex.android.viewmodel.AttachmentsListViewModel
import com.qualadex.android.viewmodel.CategoriesViewModel
import com.qualadex.android.viewmodel.SearchViewModel

/**
 * Lists the categories of a [CategoryInfoHolder], one row each with its icon, name, count and lock.
 * Tapping a category with subcategories opens their list; tapping any other opens its content
 * (see [startContent]), or the upgrade screen when the user doesn't own it.
 *
 * Subclasses may put rows before the categories ([listStartPositionOffset]).
 */
open class CategoriesItemAdapter(
    protected val context: Context,
    navigationItemAsset: NavigationItemAsset
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The navigation item of the list.
     */
    protected val sourceNavigationItemAsset: NavigationItemAsset = navigationItemAsset

    protected val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Starts as an empty holder, so the list has no rows until setCategoryInfoHolder is called.
     */
    private var holder = CategoryInfoHolder()

    /**
     * The categories shown and their totals.
     */
    protected val categoryInfoHolder: CategoryInfoHolder
        get() = holder

    fun setCategoryInfoHolder(categoryInfoHolder: CategoryInfoHolder) {
        holder = categoryInfoHolder
        // The holder is replaced as a whole, so every row is rebound instead of only the changed
        // ones.
        notifyDataSetChanged()
    }

    /**
     * The number of rows before the first category.
     */
    open fun listStartPositionOffset(): Int {
        // getItemCount and getItemViewType here cover only categories, so a subclass that returns
        // a larger offset must also add those rows to both.
        return 0
    }

    /**
     * The count shown on a category's row, null for none: the questions or topics not yet seen.
     * Quizzes and scenarios show their status instead.
     */
    open fun getCategoryCount(categoryInfo: CategoryInfo): Int? {
        // For example, "quizzes" and "attachments" lists show no count, while a
        // "flashcard_categories" row shows the category's unansweredTotal.
        return when (sourceNavigationItemAsset.navigationDestination) {
            in QUIZ_DESTINATIONS, "attachment_categories", "attachments" -> null
            else -> categoryInfo.unansweredTotal
        }
    }

    /**
     * The list of the category's subcategories: this list's navigation item narrowed to the
     * category.
     */
    open fun getSubcategoryNavigationItem(categoryInfo: CategoryInfo): NavigationItemAsset {
        // A copy that keeps the list's destination, so the subcategories are listed by the same
        // kind of screen, narrowed by the category id.
        return NavigationItemAsset(context, sourceNavigationItemAsset).apply {
            name = categoryInfo.name
            extraBundle.putInt(CategoriesViewModel.EXTRA_CATEGORY_ID, categoryInfo.id)
        }
    }

    /**
     * Opens the content of the given categories (the tapped category and those below it): a quiz
     * or scenario starts, resumes or is reviewed; other content opens its screen.
     */
    open fun startContent(categories: ArrayList<CategoryAsset>, categoryInfo: CategoryInfo) {
        val listDestination = sourceNavigationItemAsset.navigationDestination
        // Lists missing from the map keep their own destination: "quiz_categories" becomes "quiz",
        // while "flashcards" stays "flashcards".
        val contentDestination = CONTENT_DESTINATIONS[listDestination] ?: listDestination

        val navigationItemAsset = NavigationItemAsset(context, sourceNavigationItemAsset)
        // The category id only narrows lists; the content receives the category through resourceId
        // instead.
        navigationItemAsset.extraBundle.remove(CategoriesViewModel.EXTRA_CATEGORY_ID)
        navigationItemAsset.name = categoryInfo.name
        navigationItemAsset.resourceId = categoryInfo.id
        navigationItemAsset.navigationDestination = contentDestination

        // Quizzes and scenarios start directly and never reach setFragment. Attachments get the
        // ids of all the given categories, and topics get the tapped category as a search filter.
        when (contentDestination) {
            "quiz", "scenario" -> {
                QuizUtils.quickStartQuiz(context, navigationItemAsset, categoryInfo.category_state_status_id)
                return
            }
            "attachments" -> navigationItemAsset.extraBundle.putIntegerArrayList(
                AttachmentsListViewModel.EXTRA_ATTACHMENTS_CATEGORY_IDS, ArrayList(categories.map { it.id }))
            "topics" -> navigationItemAsset.extraBundle.putInt(SearchViewModel.EXTRA_SEARCH_CATEGORY_ID, categoryInfo.id)
        }
        // The context passed to the constructor must be an Activity, or this cast throws.
        FragmentFactory.setFragment(context as Activity, navigationItemAsset)
    }

    override fun getItemViewType(position: Int): Int {
        // Every row here is a category; subclasses that add other rows must return their own
        // types.
        return TYPE_CATEGORY
    }

    override fun getItemCount(): Int {
        return categoryInfoHolder.categoryInfoList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemHolder(ListItemBinding.inflate(layoutInflater, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolderBinder).bind()
    }

    /**
     * A category's row.
     */
    inner class ItemHolder(binding: ListItemBinding) : BaseListItemViewHolder(binding) {

        override fun bind() {
            // Skips the rows before the categories. With an offset of 1, position 3 shows the
            // category at index 2.
            val categoryInfo = categoryInfoHolder.categoryInfoList[bindingAdapterPosition - listStartPositionOffset()]
            val isQuiz = sourceNavigationItemAsset.navigationDestination in QUIZ_DESTINATIONS
            // A category counts as owned when it is free for this user or its premium purchase is
            // complete; anything else shows the lock.
            val owned = categoryInfo.isPurchaseOrderFree(context) || categoryInfo.isPurchaseOrderPremiumPurchased

            setIcon(context, categoryInfo.imageAttachmentUrl)
            setTitle(categoryInfo.name)
            setLockIconVisibility(!owned)
            setCount(getCategoryCount(categoryInfo))
            setDescription(
                if (isQuiz && categoryInfo.subcategoryInfos.isEmpty()) {
                    QuizUtils.getQuizStatusText(context, categoryInfo.category_state_status_id,
                        categoryInfo.category_state_number, totalQuestions(categoryInfo),
                        categoryInfo.correct, categoryInfo.time)
                } else {
                    null
                }
            )

            // A quiz the user owns can also be restarted from its menu.
            val quizItem = quizNavigationItem(categoryInfo)
            // The menu appears only for a playable quiz the user owns; the item it acts on is
            // built once for each bind.
            setOptionsMenuClickListener(isQuiz && owned && categoryInfo.subcategoryInfos.isEmpty()) { anchorView ->
                val popupBinding = inflatePopupWindowBinding(layoutInflater, categoryInfo.name)
                val popupWindow = createPopupWindow(context, popupBinding)
                QuizUtils.setupQuizListPopupWindowItems(context, popupBinding, quizItem,
                    categoryInfo.category_state_status_id) {
                    // Each menu action dismisses the popup it was chosen from.
                    popupWindow.dismiss()
                }
                popupWindow.show(anchorView)
            }

            setItemClickListener {
                // Subcategories come first, so a locked parent still opens its sublist; a locked
                // leaf opens the upgrade screen, and an owned leaf opens its content with only
                // itself as the category.
                when {
                    categoryInfo.subcategoryInfos.isNotEmpty() ->
                        FragmentFactory.setFragment(context as Activity, getSubcategoryNavigationItem(categoryInfo))
                    !owned -> FragmentFactory.showUpgradeScreen(
                        context,
                        categoryInfo,
                        context.getString(R.string.property_upgrade_screen_source_category_list),
                        categoryInfo.id.toString(),
                        null
                    )
                    else -> startContent(arrayListOf(categoryInfo), categoryInfo)
                }
            }
        }

        private fun quizNavigationItem(categoryInfo: CategoryInfo): NavigationItemAsset {
            val destination = sourceNavigationItemAsset.navigationDestination
            return NavigationItemAsset(context, sourceNavigationItemAsset).apply {
                extraBundle.remove(CategoriesViewModel.EXTRA_CATEGORY_ID)
                name = categoryInfo.name
                resourceId = categoryInfo.id
                // Uses the same mapping as startContent, so the menu acts on the same destination
                // that a tap would open.
                navigationDestination = CONTENT_DESTINATIONS[destination] ?: destination
            }
        }

        private fun totalQuestions(categoryInfo: CategoryInfo): Int {
            // Sums the unanswered questions and the red, yellow and green ones; for example 4 + 1
            // + 2 + 3 gives 10.
            return categoryInfo.unansweredTotal + categoryInfo.red + categoryInfo.yellow + categoryInfo.green
        }
    }

    companion object {

        /**
         * The view type of a category's row.
         */
        private const val TYPE_CATEGORY = 0

        /**
         * List destinations whose categories are quizzes.
         */
        private val QUIZ_DESTINATIONS = setOf("quiz_categories", "quizzes", "scenario_categories")

        /**
         * The destination of one category's content, by the destination of the list.
         */
        private val CONTENT_DESTINATIONS = mapOf(
            "flashcard_categories" to "flashcards",
            "term_categories" to "terminology",
            "quiz_categories" to "quiz",
            "quizzes" to "quiz",
            "scenario_categories" to "scenario",
            "topic_categories" to "topics",
            "attachment_categories" to "attachments",
        )
    }
}
