package com.qualadex.android.network

import com.qualadex.android.model.Asset

/**
 * Holds a list of assets together with the details of the response they came from.
 */
data class AssetData<T : Asset> (
    var assets: List<T> = mutableListOf(),
    var items: Int = 0,
    var lastUpdatedAt: Long = 0L,
    var successful: Boolean = false,
    var status: Int = 0
)
