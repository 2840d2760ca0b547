/*
 * Lists quiz categories ranked by accuracy, each with a coloured progress bar and a
 * percent-correct label. updateData sorts the given list, keeps at most n entries and records
 * whether the bars should animate, then refreshes everything. Each bind reads its category and the
 * shared animate flag. Tapping a row opens a ProgressFragment for that category, and rows without
 * subcategories have their root view disabled.
 */
package com.qualadex.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.Debug
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.fragment.ProgressFragment
import com.qualadex.android.model.CategoryInfo
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.viewholder.BaseListItemViewHolder

class ProgressAdapter(private val context: Context,
                      private val navigationItemAsset: NavigationItemAsset,
                      private val fragmentManager: FragmentManager
) : RecyclerView.Adapter<ProgressAdapter.CategoryHolder>() {

    private val inflater = LayoutInflater.from(context)
    private var categories = ArrayList<CategoryInfo>()
    /**
     * Read by every bind, so all rows drawn after one updateData call share the same animate
     * setting.
     */
    private var animate = true

    override fun getItemCount() = categories.count()

    @JvmOverloads
    fun updateData(categoryInfoList: ArrayList<CategoryInfo>,
                   animate: Boolean,
                   n: Int = Integer.MAX_VALUE) {
        // Sorts the caller's list in place by share of correct answers, highest first, e.g. 3
        // correct and 1 incorrect rank at 0.75. Categories with nothing answered rank as 0.
        if (categoryInfoList.size > 1) {
            categoryInfoList.sortByDescending {
                val answered = it.incorrect + it.correct
                if (answered > 0) it.correct / answered.toFloat() else 0f
            }
        }

        // Keeps the first n entries after sorting. The default keeps all of them, and
        // @JvmOverloads lets Java callers omit n.
        this.categories = ArrayList(categoryInfoList.take(n))
        this.animate = animate
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
        val binding = ListItemBinding.inflate(inflater, parent, false)
        return CategoryHolder(binding)
    }

    inner class CategoryHolder(binding: ListItemBinding) : BaseListItemViewHolder(binding) {
        /**
         * Settings shared by every category row are applied once per holder rather than on each
         * bind.
         */
        init {
            setDescription(null)
            setCount(null)
            setOptionsMenuClickListener(false)
            binding.progressGroup.visibility = View.VISIBLE
        }

        override fun bind() {
            val category = categories[bindingAdapterPosition]

            setIcon(context, category.imageAttachmentUrl ?: "")
            setTitle(category.name)
            setItemClickListener {
                // On each tap a new NavigationItemAsset is built from the adapter's asset and
                // tagged with the clicked category's id, then the fragment is committed.
                val assetCopy = NavigationItemAsset(context, navigationItemAsset)
                assetCopy.extraBundle.putInt("extra_categories_category_id", category.id)
                FragmentFactory.commitFragment(fragmentManager, ProgressFragment.newInstance(assetCopy, category))
            }

            // The root view is disabled when the category has no subcategories.
            binding.root.isEnabled = category.subcategoryInfos.size != 0

            // Revert title back to one line each (necessary to fix paging-in-animation for multi-line titles)
            binding.title.apply {
                minLines = 1
                maxLines = 1
            }

            // Progress score
            val answered = category.correct.toFloat() + category.incorrect
            // E.g. 3 correct and 1 incorrect give 75. With nothing answered, 0/0 is NaN and
            // Math.round returns 0.
            val percentageCorrect = Math.round(category.correct.toFloat() * 100 / answered)
            Debug.v("percentageCorrect: $percentageCorrect")

            // Update progress percent
            binding.progressPercentage.text = context.getString(R.string.value_percent, percentageCorrect)

            // Create the progress data.
            val colors = intArrayOf(
                category.red,
                category.yellow,
                category.green)
            // The bar's total is the unanswered count plus the three colour counts, e.g. 2
            // unanswered with 1, 3 and 4 give 10.
            val sum = category.unansweredTotal + colors[0] + colors[1] + colors[2]

            // Update progress bar
            binding.progressMeter.updateProgressBar(animate, sum, *colors)
        }
    }
}
