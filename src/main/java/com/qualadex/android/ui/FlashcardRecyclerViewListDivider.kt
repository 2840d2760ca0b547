/*
 * Draws divider lines over a RecyclerView, but only for the answer rows of a FlashcardAdapter.
 * onDrawOver walks the visible children and maps each one to its adapter position. Each answer row
 * gets a line along its bottom edge, and the first answer row also gets one along its top edge.
 */
package com.qualadex.android.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.R
import com.qualadex.android.adapter.FlashcardAdapter

class FlashcardRecyclerViewListDivider(context: Context) : RecyclerView.ItemDecoration() {

    val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.flashcard_list_divider)

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter
        // Any other adapter gets no dividers at all.
        if (adapter !is FlashcardAdapter) {
            return
        }
        val answersOffset = adapter.answersItemOffset
        val answersCount = adapter.answersItemCount
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount

        for (i in 0..<childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)

            if (hasDivider(position, answersOffset, answersCount)) {
                val bottom = child.bottom
                // The line sits inside the child's bounds, ending at its bottom edge and rising by
                // the drawable's intrinsic height.
                val top = bottom - drawable!!.intrinsicHeight
                drawable.setBounds(left, top, right, bottom)
                drawable.draw(c)

                // Only the first answer row gets a top line, so the whole answer block is enclosed
                // above and below.
                if (hasTopDivider(position, answersOffset)) {
                    val topBottom = child.top
                    val topTop = topBottom + drawable.intrinsicHeight
                    drawable.setBounds(left, topBottom, right, topTop)
                    drawable.draw(c)
                }
            }
        }
    }

    private fun hasDivider(position: Int, offset: Int, count: Int): Boolean {
        // The range is half-open: with offset 2 and count 3, positions 2, 3 and 4 match, but 5
        // does not.
        return position >= offset && position < (offset + count)
    }

    private fun hasTopDivider(position: Int, offset: Int): Boolean {
        return position == offset
    }

}
