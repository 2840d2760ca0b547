/*
 * Puts a filter header row at position 0 of the category list and shifts the inherited category
 * rows down by one. For the flashcard_categories and term_categories destinations, the selected
 * FilterState decides three things: the per-category count shown, which flashcards are loaded when
 * content starts, and how the progress meter is seeded. Other destinations fall back to the parent
 * behaviour. Tapping a header tag writes the new state into filterState and calls
 * notifyDataSetChanged, so counts and tag selection redraw together. The current filter is also
 * added to each subcategory navigation item, and scenario_categories gets a separate header that
 * shows quiz completion instead of filters.
 */
package com.qualadex.android.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.Utils
import com.qualadex.android.activity.BaseActivity
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.databinding.CategoryListHeaderBinding
import com.qualadex.android.databinding.ScenarioListHeaderBinding
import com.qualadex.android.dialog.CategoriesFiltersBottomSheetDialogFragment
import com.qualadex.android.model.CategoryAsset
import com.qualadex.android.model.CategoryInfo
import com.qualadex.android.model.FilterState
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.FlashcardStatus
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.ProgressMeterData
import com.qualadex.android.viewholder.ViewHolderBinder

/**
 * filterState is read by counting, loading and binding, and is changed only by header taps, so
 * every row reflects the one value it currently holds.
 */
class CategoriesHeaderAdapter(context: Context, navigationItemAsset: NavigationItemAsset,
                               private val filterState: FilterState) : CategoriesItemAdapter(context, navigationItemAsset) {

    /**
     * Adds the current filter state under args_filter_state to the navigation item the parent
     * builds, so the subcategory item carries the filter along.
     */
    override fun getSubcategoryNavigationItem(categoryInfo: CategoryInfo): NavigationItemAsset {
        return super.getSubcategoryNavigationItem(categoryInfo).apply {
            extraBundle.putParcelable("args_filter_state", filterState)
        }
    }

    /**
     * For flashcard and term lists the count follows the filter; for example, with RED selected a
     * category whose red is 4 reports 4, and with UNANSWERED it reports unansweredTotal. Any other
     * destination returns the parent's count, which may be null.
     */
    override fun getCategoryCount(categoryInfo: CategoryInfo): Int? {
        return if (sourceNavigationItemAsset.navigationDestination == "flashcard_categories"
                || sourceNavigationItemAsset.navigationDestination == "term_categories") {
            when (filterState.state) {
                FilterState.State.GREEN -> categoryInfo.green
                FilterState.State.YELLOW -> categoryInfo.yellow
                FilterState.State.RED -> categoryInfo.red
                FilterState.State.UNANSWERED -> categoryInfo.unansweredTotal
                FilterState.State.SAVED -> categoryInfo.saved
            }
        } else {
            super.getCategoryCount(categoryInfo)
        }
    }

    /**
     * Reports the single header row that occupies position 0 ahead of the category rows.
     */
    override fun listStartPositionOffset(): Int {
        return 1 //exclude header
    }

    /**
     * Position 0 is always the header; every later position keeps the parent's view type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_HEADER
            else -> super.getItemViewType(position)
        }
    }

    /**
     * One extra row for the header, so 10 category rows give a count of 11.
     */
    override fun getItemCount(): Int {
        return super.getItemCount() + 1 //allow for header
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                // Only scenario_categories gets the quiz progress header; every other destination,
                // including flashcard and term lists, gets the colour filter header.
                return when (val navigationDestination = sourceNavigationItemAsset.navigationDestination) {
                    "scenario_categories" -> {
                        val headerBinding = ScenarioListHeaderBinding.inflate(layoutInflater, parent, false)
                        ScenarioHeaderHolder(headerBinding)
                    }
                    else -> {
                        val headerBinding = CategoryListHeaderBinding.inflate(layoutInflater, parent, false)
                        HeaderHolder(headerBinding)
                    }
                }
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Flashcard and term destinations build a flashcard deck from the filter; everything else
     * starts content the parent's way.
     */
    override fun startContent(categories: ArrayList<CategoryAsset>, categoryInfo: CategoryInfo) {
        val navigationDestination = sourceNavigationItemAsset.navigationDestination
        if (navigationDestination == "flashcard_categories"
                || navigationDestination == "term_categories") {
            startFlashcards(categories, categoryInfo)
        } else {
            super.startContent(categories, categoryInfo)
        }
    }

    /**
     * SAVED has no branch here, so it falls into else and yields the unanswered status id, the
     * same as UNANSWERED. The result is later force-unwrapped, so a null from FlashcardStatus
     * would throw.
     */
    private fun getSelectedFlashcardsStatus() : Int? {
        return when (filterState.state) {
            FilterState.State.RED -> FlashcardStatus.getInstance(context).red
            FilterState.State.YELLOW -> FlashcardStatus.getInstance(context).yellow
            FilterState.State.GREEN -> FlashcardStatus.getInstance(context).green
            else -> FlashcardStatus.getInstance(context).unanswered
        }
    }

    /**
     * Appends matching flashcards for the given categories to the shared flashcards list. Input
     * over 70 is handled recursively from the tail: 150 categories first recurse on the 80 from
     * index 70, which recurse on the last 10; so cards arrive for 140–149, then 70–139, then 0–69.
     */
    private fun loadFlashcards(categories: ArrayList<CategoryAsset>, flashcards: ArrayList<FlashcardAsset>) {
        var categories = categories
        // Large selections are split into chunks of 70 categories
        if (categories.size > 70) {
            loadFlashcards(
                    ArrayList(categories.subList(70, categories.size)),
                    flashcards)
            categories = ArrayList(categories.subList(0, 70))
        }
        // Builds a clause such as categories.id IN(3,7,9) from the chunk's ids, with commas only
        // between entries.
        val categorySelection = StringBuilder("categories.id IN(")
        for (i in categories.indices) {
            val category = categories[i]
            if (i > 0) {
                categorySelection.append(",")
            }
            categorySelection.append(category.id)
        }
        categorySelection.append(")")
        Debug.v("categorySelection: $categorySelection")

        // Each colour filter queries by its status id, and SAVED uses the saved query instead.
        // UNANSWERED falls into else, the only call that passes true as the last argument.
        var items: ArrayList<FlashcardAsset> = when (filterState.state) {
            FilterState.State.RED -> AssetHelper.loadFlashcardsForCategoryWithFlashcardStatusId(context, categorySelection.toString(),0, FlashcardStatus.getInstance(context).red,false)
            FilterState.State.YELLOW -> AssetHelper.loadFlashcardsForCategoryWithFlashcardStatusId(context, categorySelection.toString(),0, FlashcardStatus.getInstance(context).yellow, false)
            FilterState.State.GREEN -> AssetHelper.loadFlashcardsForCategoryWithFlashcardStatusId(context, categorySelection.toString(),0, FlashcardStatus.getInstance(context).green, false)
            FilterState.State.SAVED -> AssetHelper.loadFlashcardsForCategoryWithSavedStatusId(context, categorySelection.toString(),0)
            else -> AssetHelper.loadFlashcardsForCategoryWithFlashcardStatusId(context, categorySelection.toString(),0, FlashcardStatus.getInstance(context).unanswered,true)
        }
        flashcards.addAll(items)
    }

    /**
     * Seeds the progress meter counts from categoryInfo, loads every matching card, then either
     * opens the card pager or shows a snackbar when nothing matched.
     */
    private fun startFlashcards(categories: ArrayList<CategoryAsset>, categoryInfo: CategoryInfo) {
        val filter = filterState.state
        val total = categories.size
        val flashcards = ArrayList<FlashcardAsset>()
        val filterStatus = getSelectedFlashcardsStatus()

        var green = 0
        var yellow = 0
        var red = 0
        var progressMeterUnanswered: Boolean = false

        // A single colour filter sets only its own count; for example, RED with red 5 and yellow 2
        // gives red 5, yellow 0 and green 0. SAVED uses the saved breakdown per colour. UNANSWERED
        // keeps all three counts and flags the meter as unanswered.
        when (filterState.state) {
            FilterState.State.RED -> {
                red = categoryInfo.red
            }
            FilterState.State.YELLOW -> {
                yellow = categoryInfo.yellow
            }
            FilterState.State.GREEN -> {
                green = categoryInfo.green
            }
            FilterState.State.SAVED -> {
                green = categoryInfo.savedGreen
                yellow = categoryInfo.savedYellow
                red = categoryInfo.savedRed
            }
            else -> {
                progressMeterUnanswered = true
                green = categoryInfo.green
                yellow = categoryInfo.yellow
                red = categoryInfo.red
            }
        }

        Debug.v("filter: $filter, categories: $total, categoryInfo: $categoryInfo")

        // Fills flashcards in place, including every 70-category chunk.
        loadFlashcards(categories, flashcards)

        // Only a non-empty deck opens the pager; the card total passed to the meter is the size
        // after randomizing.
        if (!flashcards.isEmpty()) {
            val randomizedFlashcards = Utils.randomizeFlashcards(context, flashcards)

            // Init progress meter data
            val progressMeterData = ProgressMeterData(
                    context,
                    randomizedFlashcards.size,
                    green,
                    yellow,
                    red,
                    progressMeterUnanswered,
                    filterStatus!!
            )

            Debug.v("cards: ${randomizedFlashcards.size}, progressMeterData: $progressMeterData")
            Debug.v("Starting viewpager")
            FragmentFactory.setFragment(
                    context as FragmentActivity,
                    sourceNavigationItemAsset,
                    randomizedFlashcards,
                    progressMeterData)
        } else {
            // The context must be a BaseActivity here or the cast throws; without a coordinator
            // layout the empty result is silent.
            val baseActivity = context as BaseActivity
            val coordinatorLayout = baseActivity.coordinatorLayout
            if (coordinatorLayout != null) {
                Snackbar.make(coordinatorLayout,
                        context.getString(R.string.must_select_category_know_somewhatknow_dontknow),
                        Snackbar.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Filter header: five tags, one per filter state, plus a help icon that opens a bottom sheet.
     */
    inner class HeaderHolder(private val binding: CategoryListHeaderBinding) : RecyclerView.ViewHolder(binding.root), ViewHolderBinder {

        /**
         * Each tag shows its icon above the text and shares one listener, which tells the tags
         * apart by view identity.
         */
        init {
            // Unanswered
            binding.tagUnanswered.apply {
                tagText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_tag_grey_small, 0, 0)
                root.setOnClickListener(filterClickListener())
            }

            // Red
            binding.tagRed.apply {
                tagText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_tag_red_small, 0, 0)
                root.apply {
                    // Only the red tag's root gets this view tag string; the click listener does
                    // not read it.
                    tag = "tag_category_filters_dont_know"
                    setOnClickListener(filterClickListener())
                }
            }

            // Yellow
            binding.tagYellow.apply {
                tagText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_tag_yellow_small, 0, 0)
                root.setOnClickListener(filterClickListener())
            }

            // Green
            binding.tagGreen.apply {
                tagText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_tag_green_small, 0, 0)
                root.setOnClickListener(filterClickListener())
            }

            //Bookmark
            binding.tagStar.apply {
                tagText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_tag_star_small, 0, 0)
                root.setOnClickListener(filterClickListener())
            }

            //Help icon
            binding.filtersInfo.setOnClickListener { view ->
                showFiltersBottomSheet(binding.filtersInfo, view)
            }
        }

        /**
         * Opens the filter help sheet, treating the icon's context as the hosting
         * FragmentActivity.
         */
        fun showFiltersBottomSheet(view: ImageView, clickedView: View) {
            val bottomSheetDialogFragment = CategoriesFiltersBottomSheetDialogFragment()
            bottomSheetDialogFragment.show(view.context as FragmentActivity)
        }

        /**
         * Compares the clicked view by reference with each tag root; an unknown view leaves the
         * state unchanged. An analytics event fires on every tap, even on the already selected
         * tag. notifyDataSetChanged rebinds the header and all category rows, so getCategoryCount
         * picks up the new filter.
         */
        private fun filterClickListener(): View.OnClickListener {
            return View.OnClickListener { view ->
                filterState.state = when {
                    view === binding.tagUnanswered.root -> FilterState.State.UNANSWERED
                    view === binding.tagRed.root -> FilterState.State.RED
                    view === binding.tagYellow.root -> FilterState.State.YELLOW
                    view === binding.tagGreen.root -> FilterState.State.GREEN
                    view === binding.tagStar.root -> FilterState.State.SAVED
                    else -> filterState.state
                }
                Analytics.trackEvent(context, context.getString(R.string.event_selected_category_tag_filter))
                notifyDataSetChanged()
            }
        }

        /**
         * Tag numbers come from the totals summed across all categories, not from the filter.
         * Since the state equals exactly one of the five values, exactly one tag is marked
         * selected.
         */
        override fun bind() {
            // Unanswered
            binding.tagUnanswered.apply {
                tagText.text = categoryInfoHolder.allUnansweredTotal.toString()
                root.isSelected = (filterState.state == FilterState.State.UNANSWERED)
            }

            // Red
            binding.tagRed.apply {
                tagText.text = categoryInfoHolder.allRedTotal.toString()
                root.isSelected = filterState.state == FilterState.State.RED
            }

            // Yellow
            binding.tagYellow.apply {
                tagText.text = categoryInfoHolder.allYellowTotal.toString()
                root.isSelected = filterState.state == FilterState.State.YELLOW
            }

            // Green
            binding.tagGreen.apply {
                tagText.text = categoryInfoHolder.allGreenTotal.toString()
                root.isSelected = filterState.state == FilterState.State.GREEN
            }

            // Bookmark
            binding.tagStar.apply {
                tagText.text = categoryInfoHolder.allSavedTotal.toString()
                root.isSelected = filterState.state == FilterState.State.SAVED
            }
        }
    }

    /**
     * Scenario header: a progress meter coloured with accent_four that shows how many quizzes are
     * completed.
     */
    inner class ScenarioHeaderHolder(private val binding: ScenarioListHeaderBinding) : RecyclerView.ViewHolder(binding.root), ViewHolderBinder {
        init {
            binding.progressMeter.apply {
                setColors(this@CategoriesHeaderAdapter.context, R.color.accent_four)
            }
        }

        /**
         * Title and bar use the same pair, so 3 completed of 10 shows those numbers in the text
         * and fills the bar to 3 out of 10.
         */
        override fun bind() {
            binding.apply {
                progressMeter.apply {
                    updateTitle(progressMeter.context.getString(R.string.scenario_completed_text,
                        categoryInfoHolder.quizCompleted,
                        categoryInfoHolder.quizTotal))
                    updateProgressBar(false, categoryInfoHolder.quizTotal, categoryInfoHolder.quizCompleted)

                }
            }
        }
    }

    /**
     * View type returned for position 0 and matched in onCreateViewHolder to inflate one of the
     * two headers.
     */
    companion object {
        private const val TYPE_HEADER = 1
    }
}
