/*
 * Reads the app's A/B test variables for the active user and turns each one into a typed value.
 * Every getter goes through value. value loads the user, asks Apptimize for the variant name of
 * the test with that variable's name unless the user opted out, and otherwise falls back to
 * DEFAULTS. The getters then parse that string strictly, so a variant name that is not exactly a
 * boolean or a whole number ends in the getter's own fallback. DEFAULTS is a linked map, so
 * getAllApptimizeValues reports the variables in declaration order.
 */
package com.qualadex.android

import android.content.Context
import com.apptimize.Apptimize

/**
 * The app's A/B test variables. Each variable is the test of the same name in Apptimize: its value
 * is the name of the variant the user is enrolled in. A user who is in no such test, or who opted
 * out of A/B tests, gets the variable's default (the control experience).
 */
object ApptimizeHelper {

    /**
     * Each constant is both the test name asked of Apptimize and the key of its default in
     * DEFAULTS.
     */
    private const val SHARE_FREE_TRIAL = "share_free_trial_enabled"
    private const val ASSISTANT = "assistant_enabled"
    private const val ITEM_DELIVERY_CONFIG = "item_delivery_config"
    private const val ALTERNATE_DASHBOARD_NAV = "alternate_dashboard_nav_id"
    private const val ALTERNATE_HOME_DASHBOARD = "alternate_home_dashboard_id"
    private const val RATE_LIMIT = "rate_limit_enabled"
    private const val RATE_LIMIT_CYCLE_DAY = "rate_limit_cycle_day"
    private const val RATE_LIMIT_CYCLE_CREDITS = "rate_limit_cycle_credits"
    private const val SHOW_ADS = "show_ads"

    /**
     * Every variable with its default; null means "no override" for the variables that only
     * change a setting when a test sets them.
     */
    private val DEFAULTS: Map<String, String?> = linkedMapOf(
        SHARE_FREE_TRIAL to "false",
        ASSISTANT to "true",
        ITEM_DELIVERY_CONFIG to null,
        ALTERNATE_DASHBOARD_NAV to "0",
        ALTERNATE_HOME_DASHBOARD to "0",
        RATE_LIMIT to null,
        RATE_LIMIT_CYCLE_DAY to null,
        RATE_LIMIT_CYCLE_CREDITS to null,
        SHOW_ADS to "false",
    )

    /**
     * The user row is loaded again on every call, so the opt-out flag is read as it currently
     * stands.
     */
    private fun value(context: Context, name: String): String? {
        val user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context))
        // A user row that cannot be loaded is treated as not opted out.
        if (user == null || !user.isABTestOptOut) {
            // The first non-null variant name returns from value at once; a missing test, missing
            // test info or null variant name falls through to the default.
            Apptimize.getTestInfo()?.get(name)?.enrolledVariantName?.let { return it }
        }
        return DEFAULTS[name]
    }

    /**
     * toBooleanStrictOrNull accepts only exactly "true" or "false", so a variant named "True" or
     * "1" gives false here.
     */
    @JvmStatic
    fun enableShareFreeTrial(context: Context): Boolean = value(context, SHARE_FREE_TRIAL)?.toBooleanStrictOrNull() == true

    /**
     * The default "true" keeps the assistant on unless a variant is named "false". Any unparsable
     * variant name also turns it off, since null == true is false.
     */
    @JvmStatic
    fun isAssistantEnabled(context: Context): Boolean = value(context, ASSISTANT)?.toBooleanStrictOrNull() == true

    /**
     * The item delivery settings (JSON) of the test, or null when item delivery is not tested.
     */
    @JvmStatic
    fun getItemDeliveryConfig(context: Context): String? = value(context, ITEM_DELIVERY_CONFIG)?.takeIf { it.isNotBlank() }

    /**
     * A variant name that is not a whole number falls back to 0, the same as the default.
     */
    @JvmStatic
    fun getAlternateDashboardNav(context: Context): Int = value(context, ALTERNATE_DASHBOARD_NAV)?.toIntOrNull() ?: 0

    @JvmStatic
    fun getAlternateHomeDashboardId(context: Context): Int = value(context, ALTERNATE_HOME_DASHBOARD)?.toIntOrNull() ?: 0

    /**
     * Whether the test turns rate limiting on or off, or null when it leaves the app's setting.
     */
    @JvmStatic
    fun isRateLimitEnabled(context: Context): Boolean? = value(context, RATE_LIMIT)?.toBooleanStrictOrNull()

    /**
     * Null both when no test sets it and when the variant name is not a whole number.
     */
    @JvmStatic
    fun getRateLimitCycleDay(context: Context): Int? = value(context, RATE_LIMIT_CYCLE_DAY)?.toIntOrNull()

    @JvmStatic
    fun getRateLimitCycleCredits(context: Context): Int? = value(context, RATE_LIMIT_CYCLE_CREDITS)?.toIntOrNull()

    /**
     * Defaults to "false", so ads show only for a variant named exactly "true".
     */
    @JvmStatic
    fun showAds(context: Context): Boolean = value(context, SHOW_ADS)?.toBooleanStrictOrNull() == true

    /**
     * Every variable with its value for the user, for the analytics profile.
     */
    @JvmStatic
    fun getAllApptimizeValues(context: Context): Map<String, String?> =
        DEFAULTS.keys.associateWith { value(context, it) }
}
