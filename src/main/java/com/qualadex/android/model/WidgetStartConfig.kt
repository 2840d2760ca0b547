/*
 * Holds a start widget's settings as Gson-mapped @Expose fields, including a nullable list of
 * flashcard references; @Parcelize makes it Parcelable so it can be passed in an Intent or Bundle.
 */
package com.qualadex.android.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import kotlinx.parcelize.Parcelize

@Parcelize
data class WidgetStartConfig(
    @Expose
    @JvmField
    var start_flashcards: ArrayList<Flashcard?>? = null,
    @Expose
    var start_category_id: Int = 0,
    @Expose
    var start_button_text: String? = null,
    @Expose
    var title: String? = null,
    @Expose
    var description: String? = null,
    @Expose
    var attachment_id: Int = 0,
    @Expose
    var grouping_id: Int = 0,
    @Expose
    var info: String? = null,
    @Expose
    var item_delivery: Boolean = false
) : Asset() {

    /**
     * Pairs one flashcard id with its category id; entries in the outer list may themselves be
     * null.
     */
    @Parcelize
    data class Flashcard(
        @Expose
        var flashcard_id: Int = 0,
        @Expose
        var category_id: Int = 0
    ): Parcelable
}
