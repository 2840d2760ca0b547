package com.qualadex.android.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Model to indicate which question result state should be filtered.
 */
@Parcelize
class FilterState(
    var state: State = State.UNANSWERED
) : Parcelable {

    /**
     * The different filter states.
     */
    enum class State {
        /**
         * UNANSWERED is first and is the default used when a FilterState is built without an
         * argument.
         */
        UNANSWERED,
        RED,
        YELLOW,
        GREEN,
        SAVED
    }
}
