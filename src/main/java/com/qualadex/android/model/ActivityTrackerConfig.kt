/*
 * Holds activity-tracker settings parsed by Gson and passed between components as a Parcelable
 * asset. Linked asset objects sit in body properties, which are left out of parceling, equals and
 * copy().
 */
package com.qualadex.android.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class ActivityTrackerConfig(
    @Expose
    @SerializedName("purchase_order_id")
    var rate_limit_purchase_order_id: Int = 0,

    @Expose
    @SerializedName("category_type_ids")
    var rate_limit_category_type_ids: ArrayList<Int>? = null,

    @Expose
    @SerializedName("background_attachment_id")
    var rate_limit_background_attachment_id: Int = 0,

    @Expose
    @SerializedName("questions_remaining_text")
    var rate_limit_questions_remaining_text: String? = null,

    @Expose
    @SerializedName("resume_button_text")
    var rate_limit_resume_button_text: String? = null,

    @Expose
    @SerializedName("unlock_button_text")
    var rate_limit_unlock_button_text: String? = null,

    @Expose
    var today_quick_start_nav_item_id: Int = 0,

    @Expose
    var today_suggested_goals: ArrayList<StudyGoalOption>? = null,
    var quickStartNavItem: NavigationItemAsset? = null,
    var rateLimitVisible: Boolean = false,

) : Asset() {
    /**
     * Null again after the object is restored from a Parcel or built by copy(), so it must be set
     * again.
     */
    @IgnoredOnParcel
    var rateLimitBackgroundAttachmentAsset: AttachmentAsset? = null

    /**
     * Likewise lost on parceling and copy().
     */
    @IgnoredOnParcel
    var rateLimitPurchaseOrderAsset: PurchaseOrderAsset? = null
}
