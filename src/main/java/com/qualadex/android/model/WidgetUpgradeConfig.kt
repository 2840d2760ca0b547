/*
 * Upgrade prompt data for Gson and Parcel transfer; every parameter has a default, so missing JSON
 * fields leave ids at 0 and texts null.
 */
package com.qualadex.android.model

import com.google.gson.annotations.Expose
import kotlinx.parcelize.Parcelize

@Parcelize
data class WidgetUpgradeConfig(
    @Expose
    var purchase_order_id: Int = 0,
    @Expose
    var icon_attachment_id: Int = 0,
    @Expose
    var title: String? = null,
    @Expose
    var description: String? = null,
    @Expose
    var button_text: String? = null
) : Asset()
