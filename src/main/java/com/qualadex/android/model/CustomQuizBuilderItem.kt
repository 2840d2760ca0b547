package com.qualadex.android.model

import android.net.Uri
import kotlinx.parcelize.Parcelize

/**
 * <p>A builder item for a custom quiz.</p>
 */
@Parcelize
data class CustomQuizBuilderItem(
    var iconUri: Uri = Uri.EMPTY,

    var label: String = "",

    /*
     * <p>A {@link LinkedHashMap} of question counts keyed by {@link String}; the first value is
     * used as the total count.</p>
     */
    var counts: LinkedHashMap<String, Int> = linkedMapOf(),

    /*
     * <p>An optional {@link List} of {@link Integer}s for a set of object IDs.</p>
     */
    var objectIds: ArrayList<Int?>? = null,

    /*
     * Whether a selection of this item should be exclusive to other selections or not.
     */
    val isSelectionExclusive: Boolean = false,

    /*
     * Whether this item is currently selected.
     */
    var isSelected: Boolean = false
) : Asset() {

    /**
     * Retrieves the total question count.
     *
     * @return the total question count.
     */
    val totalCount: Int get() {
        // Insertion order of the LinkedHashMap decides the total: with counts of {"all"=40,
        // "unanswered"=12} this returns 40. An empty map returns 0 rather than throwing, so an
        // item built with default values reports no questions.
        return counts.values.firstOrNull() ?: 0
    }
}
