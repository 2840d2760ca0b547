package com.qualadex.android.network

/**
 * Response from a network call.
 */
data class Response @JvmOverloads constructor(
    var content: String? = null,
    var time: Long = 0L,
    var status: Int = 0,
    var message: String? = null,
    var successful: Boolean = false
)
