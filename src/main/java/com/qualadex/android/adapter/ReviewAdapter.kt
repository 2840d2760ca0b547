/*
 * Lists flashcards for review, each row showing its question as HTML with an icon for a correct or
 * incorrect answer. A tap opens FragmentFactory's flashcard view at that card, passing the whole
 * list and a ProgressMeterData. Reassigning flashcards redraws every row.
 */
package com.qualadex.android.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.Utils
import com.qualadex.android.databinding.ListItemBinding
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.FlashcardStatus
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.ProgressMeterData
import com.qualadex.android.viewholder.BaseListItemViewHolder

class ReviewAdapter(
    private val context: Context,
    private val navigationItemAsset: NavigationItemAsset
) : RecyclerView.Adapter<ReviewAdapter.FlashcardHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Reassign rather than change in place, since only the setter calls notifyDataSetChanged.
     */
    var flashcards: ArrayList<FlashcardAsset> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = flashcards.size

    override fun onBindViewHolder(holder: FlashcardHolder, position: Int) =
        holder.bind()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlashcardHolder {
        val binding = ListItemBinding.inflate(layoutInflater, parent, false)
        return FlashcardHolder(binding)
    }

    inner class FlashcardHolder(binding: ListItemBinding) : BaseListItemViewHolder(binding) {

        init {
            // All rows share the small icon style, so it is set once per holder.
            setIconStyle(BaseListItemViewHolder.IconStyle.SMALL)
            setDescription(null)
            setCount(null)
            setOptionsMenuClickListener(false)
        }

        override fun bind() {
            // Kept in a local so the lookup and the click lambda use the same index from bind
            // time.
            val position = bindingAdapterPosition
            val flashcard = flashcards[position]
            // The "Highlight" and "Cloze / Dropdown" types build their text through Utils helpers,
            // and every other type shows the raw question.
            val question = when (flashcard.questionType) {
                "Highlight" -> Utils.createHighlightQuestion(
                    flashcard,
                    false
                )
                "Cloze / Dropdown" -> Utils.createClozeDropdownAnswers(
                    context,
                    flashcard,
                    false
                )
                else -> flashcard.question
            }
            val doc = Utils.createJsoupDocument(question, true)
            setTitle(doc.html())
            // correct is nullable, so both null and false get the incorrect icon.
            val drawable: Int = if (flashcard.correct == true) {
                R.drawable.ic_radio_correct
            } else {
                R.drawable.ic_radio_incorrect
            }
            setIcon(context, Utils.createResIdUri(context, drawable))
            setItemClickListener {
                // The total is the list size and the start index is the tapped row. For example,
                // tapping the third of 10 cards gives a total of 10 and index 2.
                val progressMeterData = ProgressMeterData(
                    context, flashcards.size, 0, 0, 0, false, FlashcardStatus.getInstance(context).unanswered)
                progressMeterData.setIndex(position)
                // A new NavigationItemAsset is built from the adapter's own asset on each tap. As
                // in the other adapter, context must be an Activity.
                FragmentFactory.setFragment(
                    context as Activity,
                    NavigationItemAsset(context, navigationItemAsset),
                    flashcards,
                    progressMeterData)
            }
        }
    }
}
