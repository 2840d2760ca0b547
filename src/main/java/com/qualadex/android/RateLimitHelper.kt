/*
 * Tracks a per-user question quota that refills each cycle, and marks content free or locked
 * depending on whether credits remain. initUserSession loads the active user, picks local or
 * server credit data by whichever has the newer update timestamp, applies A/B test and paid-user
 * overrides, then runs the reset check. The state lives in this object's fields. questionAnswered
 * spends credits, and saveCreditData writes each change to shared preferences and PUTs it to the
 * server. UpdateManager tells registered listeners after a session load or a spent credit.
 */
package com.qualadex.android

import android.content.Context
import androidx.preference.PreferenceManager
import com.qualadex.android.model.App
import com.qualadex.android.model.CategoryAsset
import com.qualadex.android.model.FlashcardAsset
import com.qualadex.android.model.NavigationDestination
import com.qualadex.android.model.UserAsset
import com.qualadex.android.model.user.UserRateLimit
import com.qualadex.android.network.NetworkClient
import com.qualadex.android.network.Response
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

object RateLimitHelper {

    /**
     * Key templates filled with the user id, so each user keeps separate values; for example, user
     * 42 gives "rate_limit_current_credits_42".
     */
    private const val SHARED_PREFS_CURRENT_CREDITS_USER_X = "rate_limit_current_credits_%1\$d"
    private const val SHARED_PREFS_LAST_CREDIT_RESET_AT_USER_X = "rate_limit_last_credit_reset_at_%1\$d"
    private const val SHARED_PREFS_LAST_CREDIT_UPDATED_AT_USER_X = "rate_limit_last_credit_updated_at_%1\$d"

    /**
     * Cycle length and credits per cycle come from App settings, possibly replaced by A/B test
     * values. Both must be positive for checkForCreditReset to refill anything.
     */
    @JvmStatic
    var cycleDays = 0
        private set
    private var currentCredits = 0
    @JvmStatic
    var lastResetAt: Long = 0 // UTC
        private set
    private var lastUpdatedAt: Long = 0 // UTC
    private var rateLimitEnabled = false
    @JvmStatic
    var totalCredits = 0
        private set
    /**
     * Null until initUserSession finds a user; isRateLimitEnabled uses null as the cue to load the
     * session.
     */
    private var userAsset: UserAsset? = null

    @JvmStatic
    fun checkRateLimit(context: Context, navigationDestination: String, categories: List<CategoryAsset>) {
        Debug.v("navigationDestination: %s", navigationDestination)
        val validNavigationDestinations = listOf(
                "flashcard_categories",
                "flashcards",
                "term_categories",
                "terminology",
                "quiz_categories",
                "quizzes",
                "scenario_categories",
                "internal_user_quiz_builder"
        )
        if (validNavigationDestinations.contains(navigationDestination)) {
            if (isRateLimitEnabled(context)) {
                val rateLimitPurchaseOrderFree = hasRemainingCredits()
                for (categoryAsset in categories) {
                    categoryAsset.setPurchaseOrderFree(rateLimitPurchaseOrderFree)
                }
            }
        }
    }

    @JvmStatic
    fun convertLocalTimeToUTC(utcAdjustedTime: Long, isStart: Boolean): Long {
        val fromTimeZone = TimeZone.getDefault()
        val toTimeZone = TimeZone.getTimeZone("UTC")
        return convertTimeZones(utcAdjustedTime, isStart, fromTimeZone, toTimeZone)
    }

    /**
     * The calendar fields are computed in the source zone, then the zone is swapped, so the same
     * wall-clock time is read in the target zone. Example with local UTC+2, converting local to
     * UTC with isStart: 86400 is 02:00 on Jan 2 local, is zeroed to 00:00, and is read as 00:00
     * UTC, which returns 86400.
     */
    private fun convertTimeZones(utcAdjustedTime: Long, isStart: Boolean, fromTimeZone: TimeZone, toTimeZone: TimeZone): Long {
        val calendar = Calendar.getInstance(fromTimeZone)
        calendar.timeInMillis = utcAdjustedTime * 1000
        if (isStart) {
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
        }
        calendar[Calendar.MILLISECOND] = 0
        calendar.timeZone = toTimeZone
        return calendar.timeInMillis / 1000
    }

    @JvmStatic
    fun convertUTCToLocalTime(utcAdjustedTime: Long, isStart: Boolean): Long {
        val fromTimeZone = TimeZone.getTimeZone("UTC")
        val toTimeZone = TimeZone.getDefault()
        return convertTimeZones(utcAdjustedTime, isStart, fromTimeZone, toTimeZone)
    }

    @JvmStatic
    fun getCurrentCredits(context: Context): Int {
        // Runs the reset check first, so a finished cycle is refilled before the count is
        // returned.
        checkForCreditReset(context)
        return currentCredits
    }

    @JvmStatic
    fun hasRemainingCredits(): Boolean {
        return currentCredits > 0
    }

    @JvmStatic
    fun initUserSession(context: Context) {
        val activeUser = UserHelper.getActiveUser(context)
        userAsset = AssetHelper.loadUser(context, activeUser)
        Debug.v("user: %s", userAsset)
        if (userAsset != null) {
            rateLimitEnabled = userAsset!!.rateLimitingEnabled
            cycleDays = App.getInstance(context).rateLimitingCycleDay
            totalCredits = App.getInstance(context).rateLimitingCycleCredits
            Debug.v("isRateLimitEnabled: %b, cycleDays: %d, totalCredits: %d", rateLimitEnabled, cycleDays, totalCredits)
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val sharedPrefsLastCreditUpdatedUserX = String.format(Locale.getDefault(), SHARED_PREFS_LAST_CREDIT_UPDATED_AT_USER_X, userAsset!!.id)
            val sharedLastCreditUpdatedAt = defaultSharedPreferences.getLong(sharedPrefsLastCreditUpdatedUserX, 0)
            // Local data wins only when its update time is strictly newer than the server's. The
            // preference reads fall back to the server values if a key is missing.
            if (sharedLastCreditUpdatedAt > userAsset!!.creditsUpdatedAt) {
                Debug.v("Local data is newer")
                lastUpdatedAt = sharedLastCreditUpdatedAt
                val sharedPrefsLastCreditResetUserX = String.format(Locale.getDefault(), SHARED_PREFS_LAST_CREDIT_RESET_AT_USER_X, userAsset!!.id)
                lastResetAt = defaultSharedPreferences.getLong(sharedPrefsLastCreditResetUserX, userAsset!!.creditsResetAt)
                val sharedPrefsCurrentCreditsUserX = String.format(Locale.getDefault(), SHARED_PREFS_CURRENT_CREDITS_USER_X, userAsset!!.id)
                currentCredits = defaultSharedPreferences.getInt(sharedPrefsCurrentCreditsUserX, userAsset!!.currentCredits)
            } else {
                Debug.v("User data is newer")
                lastUpdatedAt = userAsset!!.creditsUpdatedAt
                lastResetAt = userAsset!!.creditsResetAt
                currentCredits = userAsset!!.currentCredits
            }
            Debug.v("lastUpdatedAt: %s, lastResetAt: %s, currentCredits: %d", lastUpdatedAt, lastResetAt, currentCredits)

            // AB Test Override
            val abTestRateLimitEnabled = ApptimizeHelper.isRateLimitEnabled(context)
            Debug.v("abTestRateLimitEnabled: %s", abTestRateLimitEnabled)
            // A null A/B value leaves the user's own setting. Cycle and credit overrides apply
            // only when the test enables limiting, and only if they are positive.
            if (abTestRateLimitEnabled != null) {
                rateLimitEnabled = abTestRateLimitEnabled
                if (rateLimitEnabled) {
                    val abTestRateLimitCycleDay = ApptimizeHelper.getRateLimitCycleDay(context)
                    if (abTestRateLimitCycleDay != null) {
                        if (abTestRateLimitCycleDay.toInt() > 0) cycleDays = abTestRateLimitCycleDay.toInt()
                    }
                    val abTestRateLimitCycleCredits = ApptimizeHelper.getRateLimitCycleCredits(context)
                    if (abTestRateLimitCycleCredits != null) {
                        if (abTestRateLimitCycleCredits.toInt() > 0) totalCredits = abTestRateLimitCycleCredits.toInt()
                    }
                }
            }

            // Paid user override
            rateLimitEnabled = rateLimitEnabled && !userAsset!!.isPaid
            // The reset check must come after the overrides, because it reads the final cycleDays
            // and totalCredits. Listeners are notified last, so they see settled values.
            checkForCreditReset(context)
            UpdateManager.rateLimitUpdated()
        }
        Debug.v("isRateLimitEnabled: %b, cycleDays: %d, totalCredits: %d", rateLimitEnabled, cycleDays, totalCredits)
    }

    @JvmStatic
    fun isFlashcardPurchased(flashcardAsset: FlashcardAsset, navigationDestination: String): Boolean {
        Debug.v("navDestination: %s", navigationDestination)
        val isFlashcardPurchased = flashcardAsset.isPurchaseOrderPremiumPurchased
        Debug.v("isFlashcardPurchased: %b", isFlashcardPurchased)
        return isFlashcardPurchased || !isRateLimitedDestination(navigationDestination)
    }

    @JvmStatic
    fun isRateLimitEnabled(context: Context): Boolean {
        if (userAsset == null) {
            initUserSession(context)
        }
        return rateLimitEnabled
    }

    @JvmStatic
    fun isRateLimitedDestination(destination: String): Boolean {
        // Question-of-the-day flashcards are exempt. Terminology, scenario, quiz and user-quiz
        // destinations are always limited.
        return NavigationDestination.isFlashcard(destination) && !NavigationDestination.isQuestionOfTheDay(destination)
                || NavigationDestination.isTerminology(destination)
                || NavigationDestination.isScenario(destination)
                || NavigationDestination.isQuiz(destination)
                || NavigationDestination.isUserQuiz(destination)
    }

    @JvmStatic
    fun questionAnswered(context: Context, flashcardAsset: FlashcardAsset, navigationDestination: String) {
        Debug.v("navDestination: %s", navigationDestination)
        if (isRateLimitEnabled(context)) {
            // The hasRemainingCredits guard keeps the count from going below zero, so answering
            // with zero credits changes nothing.
            val decreaseCounter = !isFlashcardPurchased(flashcardAsset, navigationDestination)
            Debug.v("decreaseCounter: %b", decreaseCounter)
            if (decreaseCounter && hasRemainingCredits()) {
                currentCredits--
                lastUpdatedAt = System.currentTimeMillis() / 1000
                // False keeps the stored reset time; only the count and update time are written.
                saveCreditData(context, false)
                UpdateManager.creditsDecreased()
                Debug.v("currentCredits: %d", currentCredits)
                // Reaching zero rebuilds the purchase-order state, so locked content reflects the
                // spent quota.
                if (currentCredits == 0) {
                    PurchaseOrderHelper.getInstance(context).recreate()
                }
            }
        }
    }

    @JvmStatic
    fun reset() {
        rateLimitEnabled = false
        totalCredits = 0
        currentCredits = 0
        cycleDays = 0
        lastResetAt = 0
        userAsset = null
    }

    // Refills the credits once the cycle has elapsed; the new cycle starts at local midnight.
    private fun checkForCreditReset(context: Context) {
        if (totalCredits > 0 && cycleDays > 0) {
            val currentUtcTimeMillis = System.currentTimeMillis()
            val mustResetAfter = lastResetAt + TimeUnit.DAYS.toSeconds(cycleDays.toLong())
            if (mustResetAfter < currentUtcTimeMillis / 1000) {
                Debug.v("Resetting credits")
                val midnightCalendar = Calendar.getInstance()
                midnightCalendar[Calendar.HOUR_OF_DAY] = 0
                midnightCalendar[Calendar.MINUTE] = 0
                midnightCalendar[Calendar.SECOND] = 0
                midnightCalendar[Calendar.MILLISECOND] = 0
                lastResetAt = midnightCalendar.timeInMillis / 1000
                lastUpdatedAt = lastResetAt
                currentCredits = totalCredits
                saveCreditData(context, true)
            }
        } else {
            Debug.v("totalCredits or cycleDays values are not valid")
        }
    }

    /**
     * Updates preferences first, using apply(), so initUserSession can later prefer this copy
     * through its newer update time. It then sends the same values to the server. The reset time
     * is written locally only when isResetData is true, though the server always receives it.
     */
    private fun saveCreditData(context: Context, isResetData: Boolean) {
        Debug.v("reset: %b, lastResetAt: %s, lastUpdatedAt: %s, currentCredits: %d", isResetData, lastResetAt, lastUpdatedAt, currentCredits)
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putLong(String.format(Locale.getDefault(), SHARED_PREFS_LAST_CREDIT_UPDATED_AT_USER_X, userAsset?.id), lastUpdatedAt)
        editor.putInt(String.format(Locale.getDefault(), SHARED_PREFS_CURRENT_CREDITS_USER_X, userAsset?.id), currentCredits)
        if (isResetData) {
            editor.putLong(String.format(Locale.getDefault(), SHARED_PREFS_LAST_CREDIT_RESET_AT_USER_X, userAsset?.id), lastResetAt)
        }
        editor.apply()
        val userRateLimitData = UserRateLimit(isResetData, currentCredits, lastUpdatedAt, lastResetAt)
        Debug.v("userRateLimit: %s", userRateLimitData)
        NetworkClient.Builder(context)
                .method(NetworkClient.Method.PUT)
                .url("https://api-backend.example/api/v3/user")
                .userAsset(userAsset)
                .requestBody(userRateLimitData.toString())
                .callback(object : NetworkClient.Callback {
                    // Both outcomes are only logged; a failed push is not retried here.
                    override fun failed(response: Response) {
                        Debug.v("Pushed to api failed: %s", response)
                    }

                    override fun success(response: Response) {
                        Debug.v("Pushed to api success: %s", response)
                    }
                })
                .buildAndExecute()
    }

    /**
     * Implemented by UI that needs to refresh when the credit count or the session settings
     * change.
     */
    interface UpdateListener {
        fun creditsDecreased()
        fun rateLimitUpdated()
    }

    object UpdateManager {
        /**
         * A plain list: listeners are called in the order they registered. Registering the same
         * listener twice delivers each event twice, and unregistering removes one entry.
         */
        private val listeners: MutableList<UpdateListener> = ArrayList()

        fun creditsDecreased() {
            for (listener in listeners) {
                listener.creditsDecreased()
            }
        }

        fun rateLimitUpdated() {
            for (listener in listeners) {
                listener.rateLimitUpdated()
            }
        }

        fun registerListener(listener: UpdateListener) {
            Debug.v()
            listeners.add(listener)
        }

        fun unregisterListener(listener: UpdateListener) {
            Debug.v()
            listeners.remove(listener)
        }
    }
}
