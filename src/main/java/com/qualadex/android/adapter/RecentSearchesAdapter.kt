/*
 * Shows saved searches as rows titled with each search's name, and turns a tap into navigation
 * through FragmentFactory.setFragment. Assigning recentSearches replaces the list and redraws
 * every row. On a tap, owned searches go to their own destination, with extras chosen by that
 * destination, and all other searches go to "upgrade".
 */
package com.qualadex.android.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.FragmentFactory
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.SavedSearch
import com.qualadex.android.model.TopicAsset
import com.qualadex.android.viewholder.BaseListItemViewHolder

class RecentSearchesAdapter(private val context: Context) : RecyclerView.Adapter<RecentSearchesAdapter.RecentSearchHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The setter only runs on reassignment, so changing the list in place won't refresh the rows;
     * assign a new list instead.
     */
    var recentSearches: ArrayList<SavedSearch> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = recentSearches.size

    override fun onBindViewHolder(holder: RecentSearchHolder, position: Int) = holder.bind()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentSearchHolder {
        val binding = ListItemBinding.inflate(layoutInflater, parent, false)
        return RecentSearchHolder(binding)
    }

    inner class RecentSearchHolder(binding: ListItemBinding) : BaseListItemViewHolder(binding) {

        /**
         * These are set once per holder, not in bind, because they are the same for every row.
         */
        init {
            setDescription(null)
            setCount(null)
            setOptionsMenuClickListener(false)
        }

        override fun bind() {
            // The position is read when the row is bound, and the click lambda captures this
            // search, so a tap acts on the search bound to the row at that moment.
            val search = recentSearches[bindingAdapterPosition]
            setTitle(search.name)

            setItemClickListener {
                val asset = NavigationItemAsset()
                if (search.owned) {
                    asset.navigationDestination = search.assetDestination
                    asset.resourceId = search.id
                    // "topics" and "topic_categories" put the category id under the search key,
                    // while "flashcard" and "term" put it under the flashcard key. "topic" puts a
                    // TopicAsset instead. Any other destination still navigates, but with no
                    // extras.
                    when (search.assetDestination) {
                        "topics" -> asset.extraBundle.putInt("extra_search_category_id", search.categoryId)
                        "topic" -> {
                            val topicAsset = TopicAsset().apply {
                                id = search.id
                                categoryId = search.categoryId
                                subTopicPath = search.extraString
                            }
                            asset.extraBundle.putParcelable("key_extra_bundle_asset", topicAsset)
                        }
                        "topic_categories" -> asset.extraBundle.putInt("extra_search_category_id", search.categoryId)
                        "flashcard" -> asset.extraBundle.putInt("extra_flashcard_category_id", search.categoryId)
                        "term" -> asset.extraBundle.putInt("extra_flashcard_category_id", search.categoryId)
                    }
                } else {
                    // Searches the user does not own lead to the upgrade screen
                    asset.navigationDestination = "upgrade"
                }
                // Tapping needs the adapter to have been built with an Activity context, or this
                // cast throws.
                FragmentFactory.setFragment(context as Activity, asset)
            }
        }
    }
}
