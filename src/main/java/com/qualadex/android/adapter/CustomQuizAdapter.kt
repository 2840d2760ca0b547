/*
 * Lists user-made quizzes, each built from a NavigationItemAsset whose extraBundle carries a quiz
 * status id and status text. Everything depends on isOwned. When it is true, tapping a row
 * quick-starts the quiz, and the options menu opens a popup of quiz actions plus a delete entry.
 * When it is false, rows show a lock icon, the menu click is off, and tapping opens the upgrade
 * screen. Deleting removes the quiz through AssetHelper, drops the row from items with a removal
 * animation, logs an analytics event and closes the popup.
 */
package com.qualadex.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.AssetHelper
import com.qualadex.android.FragmentFactory
import com.qualadex.android.QuizUtils
import com.qualadex.android.R
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.viewholder.BaseListItemViewHolder

class CustomQuizAdapter(private val context: Context) :
    RecyclerView.Adapter<CustomQuizAdapter.CustomQuizViewHolder>() {

    //---------------------------------------------------------
    // region Properties
    //---------------------------------------------------------

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Only a real change triggers a refresh, so assigning the same value again does nothing.
     */
    var isOwned: Boolean = false
        set(value) {
            if (value != field) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * The setter stores the caller's list itself, and the delete handler later calls removeAt on
     * it, so the caller's list shrinks too.
     */
    var items: ArrayList<NavigationItemAsset> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // endregion

    //---------------------------------------------------------
    // region Lifecycle
    //---------------------------------------------------------

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CustomQuizViewHolder, position: Int) {
        holder.bind()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomQuizViewHolder {
        val binding = ListItemBinding.inflate(layoutInflater, parent, false)
        return CustomQuizViewHolder(binding)
    }

    // endregion

    //---------------------------------------------------------
    // region ViewHolder
    //---------------------------------------------------------

    inner class CustomQuizViewHolder(binding: ListItemBinding) : BaseListItemViewHolder(binding) {
        private fun showOptionsPopupWindow(view: View, asset: NavigationItemAsset) {
            // Bundle.getInt returns 0 when the key is absent, so quizzes without a stored status
            // get id 0.
            val quizStatusId = asset.extraBundle.getInt("extra_quiz_status_id")
            // inflate the view hierarchy
            val popupWindowBinding = inflatePopupWindowBinding(layoutInflater, asset.name)
            val popupWindow = createPopupWindow(context, popupWindowBinding)
            // setup menu items
            val deleteQuiz = QuizUtils.setupQuizListPopupWindowItems(
                context, popupWindowBinding, asset, quizStatusId
            ) { popupWindow.dismiss() }.remove
            // The helper's binding gives remove as nullable. The assertion requires that entry to
            // exist, and this adapter is what makes it visible and wires it up.
            deleteQuiz!!.apply {
                // show menu item
                visibility = View.VISIBLE
                // attach listener
                setOnClickListener {
                    // The click reads bindingAdapterPosition when it happens, not when the row was
                    // bound. This keeps the index right after earlier deletions have shifted rows.
                    // The list must shrink before notifyItemRemoved, so the adapter's count
                    // matches the removal it is told about.
                    AssetHelper.deleteUserQuiz(context, asset.id)
                    // update list
                    items.removeAt(bindingAdapterPosition)
                    notifyItemRemoved(bindingAdapterPosition)
                    // track event
                    val propertyName = context.getString(R.string.property_name_of_quiz)
                    Analytics.trackEvent(
                        context,
                        context.getString(R.string.event_deleted_custom_quiz),
                        hashMapOf(propertyName to asset.name)
                    )
                    popupWindow.dismiss()
                }
            }
            // show popup window
            popupWindow.show(view)
        }

        /**
         * The count is hidden once per holder because no bind ever sets it.
         */
        init {
            // set default visibility states on views
            setCount(null)
        }

        override fun bind() {
            // get asset from current position
            val asset = items[bindingAdapterPosition]
            val quizStatusId = asset.extraBundle.getInt("extra_quiz_status_id")
            // update UI
            setLockIconVisibility(!isOwned)
            setTitle(asset.name)
            setDescription(asset.extraBundle.getString("extra_quiz_status_text"))
            // The menu listener is enabled only for owned lists. The clicked view it receives
            // becomes the popup's anchor.
            setOptionsMenuClickListener(isOwned) { showOptionsPopupWindow(it!!, asset) }
            // attach click listener
            setItemClickListener {
                // isOwned is read when the tap happens, so an ownership change after binding still
                // takes effect even without a rebind.
                if (isOwned) {
                    QuizUtils.quickStartQuiz(context, asset, quizStatusId)
                }
                else {
                    FragmentFactory.showUpgradeScreen(
                        context,
                        context.getString(
                            R.string.property_upgrade_screen_source_custom_quiz_list
                        ),
                        null
                    )
                }
            }
        }
    }

    // endregion
}
