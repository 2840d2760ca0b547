/*
 * Sends app usage, user identity, purchase and push-notification data to several analytics and
 * marketing SDKs (Firebase Analytics and Crashlytics, Facebook, Localytics, Airship, AppsFlyer,
 * Apptimize) from one singleton. Callers make one call, and each SDK that was set up receives the
 * data in its own form. initialize must run first: it registers a purchase-receipt observer, sets
 * up the SDKs through setupThirdPartySDKs, and only then sets the flag that identify, trackEvent,
 * trackPurchase, syncAnalyticsData and the public incrementCustomDimension check, throwing while
 * it is false. Per-SDK flags and nullable handles gate most branches, so an SDK whose setup was
 * skipped or failed is left out. Advertising-ID data is restored from shared preferences during
 * setup, refreshed by a background coroutine, and reused by identify and the Crashlytics keys.
 */
package com.qualadex.android.analytics

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.annotation.IntDef
import androidx.annotation.VisibleForTesting
import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AppsFlyerLib
import com.apptimize.Apptimize
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.qualadex.android.ApptimizeHelper.getAllApptimizeValues
import com.qualadex.android.AssetHelper
import com.qualadex.android.DailyStreakHelper
import com.qualadex.android.Debug
import com.qualadex.android.MessageHelper.normalizeAirshipKey
import com.qualadex.android.MessageHelper.normalizeAirshipValue
import com.qualadex.android.R
import com.qualadex.android.UserHelper
import com.qualadex.android.UserHelper.getOwnedPackagesString
import com.qualadex.android.Utils
import com.qualadex.android.Utils.isWifiConnected
import com.qualadex.android.activity.UserAccountActivity
import com.qualadex.android.assistant.Assistant
import com.qualadex.android.model.App
import com.qualadex.android.model.PurchaseOrderAsset
import com.qualadex.android.provider.DatabaseContract
import com.localytics.androidx.AnalyticsListenerAdapter
import com.localytics.androidx.Customer
import com.localytics.androidx.Localytics
import com.urbanairship.UAirship
import com.urbanairship.analytics.CustomEvent
import com.urbanairship.contacts.EmailRegistrationOptions
import com.urbanairship.push.NotificationActionButtonInfo
import com.urbanairship.push.NotificationInfo
import com.urbanairship.push.NotificationListener
import java.math.BigDecimal
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All state lives in this object's fields, so it is process-wide and shared by every caller. The
 * fields are plain vars with no synchronization, and the coroutine in getAdIdInfo switches to the
 * main dispatcher before it writes adInfo.
 */
object Analytics {
    /**
     * Shared-preferences key for the last known advertising ID. updateAdInfo writes it and reads
     * it back when a fresh lookup returns null.
     */
    private const val PREFS_ADINFO_ID = "prefs_adinfo_id"
    /**
     * Shared-preferences key for the limit-ad-tracking flag. updateAdInfo restores the cache only
     * when both this key and PREFS_ADINFO_ID exist.
     */
    private const val PREFS_ADINFO_LAT = "prefs_adinfo_lat"

    /**
     * Stays null until setupThirdPartySDKs runs. tagScreen, trackEvent and trackPurchase skip
     * Firebase Analytics while it is null.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Created only when the Facebook SDK reports itself initialized during setup. Every Facebook
     * call goes through a safe call, so a null logger drops those events without error.
     */
    private var facebookLogger: AppEventsLogger? = null
    /**
     * In-memory copy of the advertising ID and the limit-ad-tracking flag. It stays null until
     * updateAdInfo receives live info or finds both cached preference keys.
     */
    private var adInfo: AdInfo? = null
    /**
     * Handle of the background advertising-ID lookup, kept so that cancelActiveJobs can stop it.
     */
    private var adIdInfoJob: Job? = null
    /**
     * Set by initialize only after setupThirdPartySDKs returns. isInitialized throws while it is
     * false.
     */
    private var isInitialized = false
    /**
     * Internal rather than private, so other code in the module can read or set it. Setup sets it
     * to true only after a non-empty Localytics key was applied and the session listener was
     * registered.
     */
    internal var isLocalyticsInitialized = false
    /**
     * True only when every Crashlytics custom key in setup was written without an exception.
     */
    private var isCrashlyticsInitialized = false
    /**
     * Set only by setAirshipInitialized, which must be called with the UAirship instance before
     * any Airship branch here runs.
     */
    private var isAirshipInitialized = false

    /**
     * Record the usage time since [startTime] and flush the Facebook logger.
     */
    @JvmStatic
    fun flush(context: Context, startTime: Long) {
        val usageTimePropertyName = context.getString(R.string.property_usage_time)
        // The elapsed time uses Long integer division, so any remainder below one unit is dropped.
        // The increment goes through incrementProfileProperty and is skipped when Localytics is
        // not initialized. The Facebook flush runs whenever a logger exists.
        incrementProfileProperty(usageTimePropertyName, (System.currentTimeMillis() - startTime) / Utils.MILLISECONDS_IN_A_SECOND)
        facebookLogger?.flush()
    }

    /**
     * Get the advertising ID on a background thread and update the cached info on the main thread
     *
     * @param scope The [CoroutineScope] to retrieve the advertisingInfo asynchronously
     * @param context The [Context] to retrieve the advertisingInfo asynchronously
     * @return Job A reference to the [Job] executing in the background thread
     */
    private fun getAdIdInfo(scope: CoroutineScope, context: Context): Job {
        // The lookup runs in the caller's scope, which setupThirdPartySDKs builds on
        // Dispatchers.Default, because AdvertisingIdClient.getAdvertisingIdInfo blocks and may not
        // run on the main thread. Any exception is logged and turned into null, and updateAdInfo
        // then keeps the cached values instead of overwriting them.
        return scope.launch {
            val advertisingIdInfo = try {
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (error: Exception) {
                Debug.e(error)
                null
            }

            // The result is applied on the main thread, so the adInfo write and the preference
            // edit happen there rather than on the worker thread.
            withContext(Dispatchers.Main) {
                updateAdInfo(context, advertisingIdInfo)
            }
        }
    }

    /**
     * Get the Ad Info
     */
    @JvmStatic
    fun getAdInfo(): AdInfo? {
        // Returns whatever updateAdInfo last stored. It is null before the cache is read or when
        // no ID was ever fetched, and it still holds the cached value while the background refresh
        // is running.
        return adInfo
    }

    /**
     * Get the Firebase Value Name
     */
    private fun getFirebaseEventValidValue(value: String?, isName: Boolean): String {
        // A null key or value becomes an empty string, so the Bundle write never receives null.
        if (value == null) return ""

        // Names (event names and bundle keys) are cut to 40 characters and values to 100, before
        // the other changes. For example, "Opened Daily Quiz" becomes "opened_daily_quiz", and a
        // 120-character value keeps only its first 100 characters. Lowercasing uses the default
        // locale, and only plain spaces are replaced, so every other character passes through
        // unchanged.
        val maxLength = if (isName) 40 else 100
        return value.substring(0, value.length.coerceAtMost(maxLength))
            .lowercase(Locale.getDefault())
            .replace(Regex(" "), "_")
    }

    /**
     * Gets the value of the corresponding custom dimension. The call is synchronous so if it is called
     * on the main thread it will be blocked while the value is retrieved. If you do not want to block
     * the main thread it is recommended to call [getLocalyticsDimensionOffMainThread].
     *
     * @param dimension The dimension index to retrieve.
     * @return The dimension value or null if none exists
     */
    @JvmStatic
    fun getLocalyticsDimension(dimension: Int): String? {
        // Returns null without calling Localytics when it was never set up, so a caller cannot
        // tell an uninitialized SDK from an unset dimension.
        return if (isLocalyticsInitialized) {
            Localytics.getCustomDimension(dimension)
        } else {
            null
        }
    }

    /**
     * Gets the value of the corresponding custom dimension on a different thread and notifies the caller
     * on the main thread when complete
     *
     * @param dimension The dimension index to retrieve.
     * @param callback The handler to use when the value is retrieved
     */
    @JvmStatic
    fun getLocalyticsDimensionOffMainThread(dimension: Int, callback: (String?) -> Unit) {
        // Each call creates a new main-thread scope, and no reference to the job is kept, so the
        // callback cannot be cancelled. The read runs on Dispatchers.Default, and the callback
        // always runs on the main thread. It receives null when Localytics is not initialized.
        CoroutineScope(Dispatchers.Main).launch {
            val value = withContext(Dispatchers.Default) {
                if (isLocalyticsInitialized) Localytics.getCustomDimension(dimension) else null
            }
            callback(value)
        }
    }

    /**
     * Identify the user to send appropriate data to 3rd party vendors.
     *
     * @param context
     * @param identifyingProperties
     */
    @JvmStatic
    fun identify(context: Context, identifyingProperties: Map<String, String>) {
        Debug.v()
        // Throws RuntimeException if initialize has not finished, before any user data is loaded.
        isInitialized()

        // Retrieve the active user and pull info from it
        val user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context))
        Debug.v("user: %s", user)

        // Look for a result code to know if this was a login/registration
        val resultCodeKey = context.getString(R.string.property_result_code)
        // The result code arrives as a string in identifyingProperties and is parsed with toInt.
        // For example, "12" becomes 12, while a non-numeric string throws NumberFormatException.
        // An absent key gives 0, which selects a RESULT_USER_* branch below only if one of those
        // constants equals 0.
        val resultCode = if (identifyingProperties.containsKey(resultCodeKey)) {
            identifyingProperties[resultCodeKey]?.toInt() ?: 0
        } else 0

        // The first name comes from the caller's map, not from the loaded user, and defaults to an
        // empty string.
        val firstName = identifyingProperties.getOrElse(context.getString(R.string.first_name), { "" })
        // With no active user every field falls back: the ID to 0, email and ZIP code to empty
        // strings, and the rest to null. These defaults are still sent to each SDK below.
        val userId = user?.id ?: 0
        val userEmail = user?.email ?: ""
        val userAccountType = user?.accountType
        val userClassification = user?.classification
        val userInstitution = user?.institution
        val userZipCode = user?.zipCode ?: ""
        val userMarketingSegment = user?.marketingSegment

        // ============================================================================================
        // >>> FIREBASE ATTRIBUTES
        // ============================================================================================

        if (isCrashlyticsInitialized) {
            // Crashlytics gets the numeric user ID as a string ("0" when there is no user) and a
            // tester flag that defaults to false.
            FirebaseCrashlytics.getInstance().setUserId(userId.toString())
            FirebaseCrashlytics.getInstance().setCustomKey(
                context.getString(R.string.property_user_tester),
                user?.isTester ?: false
            )
        }

        // ============================================================================================
        // >>> APPTIMIZE ATTRIBUTES
        // ============================================================================================

        // Setup attributes for targeting
        Apptimize.setCustomerUserId(userId.toString())
        // These Apptimize attributes are set on every call without a flag check. Classification
        // and marketing segment are passed as they are, null included.
        Apptimize.setUserAttribute(
            context.getString(R.string.property_user_classification),
            userClassification
        )
        Apptimize.setUserAttribute(
            context.getString(R.string.property_marketing_segment),
            userMarketingSegment
        )

        // ============================================================================================
        // >>> LOCALYTICS ATTRIBUTES
        // ============================================================================================

        if (isLocalyticsInitialized) {
            // The Customer uses the email as both customer ID and address, so a user without an
            // email is identified to Localytics by an empty string. Its fields are read back below
            // for the profile attribute and the setCustomer calls.
            val customer = Customer.Builder()
                .setCustomerId(userEmail)
                .setEmailAddress(userEmail)
                .setFirstName(firstName)
                .build()

            Localytics.setProfileAttribute(
                context.getString(R.string.property_google_advertising_id),
                adInfo?.id
            )

            // When adInfo is null, the safe call yields null and toString turns it into the text
            // "null", so the profile gets that string rather than no value.
            Localytics.setProfileAttribute(
                context.getString(R.string.property_google_advertising_lat),
                adInfo?.lat.toString()
            )

            Localytics.setProfileAttribute(
                context.getString(R.string.property_android_user),
                "true"
            )

            Localytics.setProfileAttribute(
                context.getString(R.string.property_app_name),
                App.getInstance(context).productName
            )

            Localytics.setProfileAttribute(
                context.getString(R.string.first_name),
                customer.firstName
            )

            // Custom dimensions are index-based. Each LocalyticsCustomDimensions constant selects
            // a slot, so any other write to the same index overwrites this value.
            Localytics.setCustomDimension(
                LocalyticsCustomDimensions.EMAIL,
                userEmail
            )

            Localytics.setCustomDimension(
                LocalyticsCustomDimensions.USER_ACCOUNT_TYPE,
                userAccountType
            )

            Localytics.setCustomDimension(
                LocalyticsCustomDimensions.USER_CLASSIFICATION,
                userClassification
            )

            Localytics.setCustomDimension(
                LocalyticsCustomDimensions.USER_INSTITUTION,
                userInstitution
            )

            Localytics.setCustomDimension(
                LocalyticsCustomDimensions.MARKETING_SEGMENT,
                userMarketingSegment
            )

            Localytics.setCustomerId(customer.customerId)
            Localytics.setCustomerEmail(customer.emailAddress)
            Localytics.setCustomerFirstName(customer.firstName)

            // Log login/register
            when (resultCode) {
                // Native, Facebook and Google sign-ups and log-ins map to a registered or
                // logged-in tag, each with a method string from resources. Logout sends a
                // logged-out tag, and any other code, including the default 0 unless a constant
                // equals it, tags nothing.
                UserAccountActivity.RESULT_USER_SIGNED_UP -> {
                    Localytics.tagCustomerRegistered(
                        customer,
                        context.getString(R.string.value_native),
                        null
                    )
                }

                UserAccountActivity.RESULT_USER_LOGGED_IN -> {
                    Localytics.tagCustomerLoggedIn(
                        customer,
                        context.getString(R.string.value_native),
                        null
                    )
                }

                UserAccountActivity.RESULT_USER_SIGNED_UP_FACEBOOK -> {
                    Localytics.tagCustomerRegistered(
                        customer,
                        context.getString(R.string.value_facebook),
                        null
                    )
                }

                UserAccountActivity.RESULT_USER_LOGGED_IN_FACEBOOK -> {
                    Localytics.tagCustomerLoggedIn(
                        customer,
                        context.getString(R.string.value_facebook),
                        null
                    )
                }

                UserAccountActivity.RESULT_USER_SIGNED_UP_GOOGLE -> {
                    Localytics.tagCustomerRegistered(
                        customer,
                        context.getString(R.string.value_google),
                        null
                    )
                }

                UserAccountActivity.RESULT_USER_LOGGED_IN_GOOGLE -> {
                    Localytics.tagCustomerLoggedIn(
                        customer,
                        context.getString(R.string.value_google),
                        null
                    )
                }

                UserAccountActivity.RESULT_USER_LOGGED_OUT -> {
                    Localytics.tagCustomerLoggedOut(null)
                }
            }

            // Set the user's most recent payment method
            val purchaseOrderRoot =
                App.getInstance(context).purchaseOrderTypeName
            // Loads the user's owned purchase orders under the app's purchase-order type name.
            // Only the receipt payment method of the last element is reported, so the list order
            // decides which purchase counts as most recent. An empty list leaves the dimension
            // unchanged.
            val purchaseOrders = AssetHelper.loadPurchaseOrdersOwned(
                context.contentResolver,
                user,
                purchaseOrderRoot,
                false,
                true,
                false,
                false,
                false
            )
            if (purchaseOrders.isNotEmpty()) {
                Localytics.setCustomDimension(
                    LocalyticsCustomDimensions.PAYMENT_METHOD,
                    purchaseOrders.last().purchaseReceipt?.paymentMethod
                )
            }
        }

        // ============================================================================================
        // >>> AIRSHIP ATTRIBUTES
        // ============================================================================================

        if (isAirshipInitialized) {
            // The email serves both as the registered email channel and as the contact identity,
            // so it is sent as an empty string when there is no user.
            UAirship.shared().contact.registerEmail(
                userEmail,
                EmailRegistrationOptions.options(null, null, false)
            )
            UAirship.shared().contact.identify(userEmail)
            // All attribute edits collect in one editor and take effect together at apply. Each
            // key and value passes through the normalize helpers first.
            val attributeEditor = UAirship.shared().contact.editAttributes()
            attributeEditor.setAttribute(
                normalizeAirshipKey(context.getString(R.string.property_app_name)),
                normalizeAirshipValue(App.getInstance(context).productName)
            )
            attributeEditor.setAttribute(
                normalizeAirshipKey(context.getString(R.string.first_name)),
                normalizeAirshipValue(firstName)
            )
            // The ID attribute is filled with the email, not the numeric user ID.
            attributeEditor.setAttribute(
                normalizeAirshipKey(context.getString(R.string.property_id)),
                normalizeAirshipValue(userEmail)
            )
            attributeEditor.setAttribute(
                normalizeAirshipKey(context.getString(R.string.property_email)),
                normalizeAirshipValue(userEmail)
            )
            attributeEditor.setAttribute(
                normalizeAirshipKey(context.getString(R.string.property_user_classification)),
                normalizeAirshipValue(userClassification)
            )
            attributeEditor.setAttribute(
                normalizeAirshipKey(context.getString(R.string.property_user_institution)),
                normalizeAirshipValue(userInstitution)
            )
            attributeEditor.setAttribute(
                normalizeAirshipKey(context.getString(R.string.property_marketing_segment)),
                normalizeAirshipValue(userMarketingSegment)
            )

            // This attribute is always sent as "true", whatever the user's settings.
            attributeEditor.setAttribute(
                normalizeAirshipKey(context.getString(R.string.property_qotd_enabled)),
                normalizeAirshipValue("true")
            )
            attributeEditor.setAttribute(
                normalizeAirshipKey(context.getString(R.string.property_google_advertising_id)),
                normalizeAirshipValue(adInfo?.id)
            )
            attributeEditor.setAttribute(
                normalizeAirshipKey(context.getString(R.string.property_google_advertising_lat)),
                normalizeAirshipValue(adInfo?.lat.toString())
            )
            attributeEditor.setAttribute(
                normalizeAirshipKey(context.getString(R.string.property_zip_code)),
                normalizeAirshipValue(userZipCode)
            )
            // getAppInstallTime is scaled by 1000 because Date takes milliseconds. The attribute
            // holds the Date.toString text, which uses the device's default time zone.
            attributeEditor.setAttribute(
                normalizeAirshipKey(context.getString(R.string.property_first_installed_app)),
                normalizeAirshipValue(
                    Date(
                        Utils.getAppInstallTime(context) * 1000
                    ).toString()
                )
            )
            // When the LastOpenedApp preference is missing, the current time is used, so a first
            // run reports now as the last open.
            attributeEditor.setAttribute(
                normalizeAirshipKey(context.getString(R.string.property_last_opened_app)),
                normalizeAirshipValue(
                    Date(
                        PreferenceManager.getDefaultSharedPreferences(
                            context
                        ).getLong(
                            "LastOpenedApp",
                            System.currentTimeMillis()
                        )
                    ).toString()
                )
            )
            // The streak is computed from answer counts loaded with a null second argument and is
            // sent as its decimal string.
            val questionsAnsweredCounts =
                AssetHelper.loadQuestionsAnsweredCounts(context.contentResolver, null)
            val dailyStreak = DailyStreakHelper.getDailyStreak(context, questionsAnsweredCounts)
            attributeEditor.setAttribute(
                normalizeAirshipKey(context.getString(R.string.property_question_streak_days)),
                normalizeAirshipValue(dailyStreak.toString())
            )

            // Set attributes based on previously purchased packages
            val upgradeStatus =
                UserHelper.getUpgradeStatus(context)

            // A missing first purchase order, or a receipt without a purchase time, gives 0, which
            // below means never subscribed.
            val firstPurchaseOrder = upgradeStatus.firstPurchaseOrder
            val firstSubscribedDate =
                if (firstPurchaseOrder != null)
                    firstPurchaseOrder.purchaseReceipt?.purchasedAt ?: 0L
                else
                    0L
            val upgradeStatusValue = upgradeStatus.status
            // An upgrade counts as possible for every status except the two listed, and the
            // active-subscriber attribute is its opposite. For example, a user with a positive
            // first purchase time whose status still allows an upgrade gets active "false" and
            // lapsed "true". With NO_UPGRADE_AVAILABLE the same user gets active "true" and lapsed
            // "false".
            val canUpgrade =
                upgradeStatusValue != UserHelper.UpgradeStatus.Status.NO_UPGRADE_AVAILABLE && upgradeStatusValue != UserHelper.UpgradeStatus.Status.NOT_UPGRADEABLE_APP
            val lapsedSubscriber = firstSubscribedDate > 0 && canUpgrade
            // The first-subscribed attribute is written only for a positive timestamp, so a user
            // who never subscribed keeps any earlier value.
            if (firstSubscribedDate > 0) {
                attributeEditor.setAttribute(
                    normalizeAirshipKey(context.getString(R.string.property_first_subscribed)),
                    normalizeAirshipValue(Date(firstSubscribedDate).toString())
                )
            }
            attributeEditor.setAttribute(
                normalizeAirshipKey(context.getString(R.string.property_active_subscriber)),
                normalizeAirshipValue((!canUpgrade).toString())
            )
            attributeEditor.setAttribute(
                normalizeAirshipKey(context.getString(R.string.property_lapsed_subscriber)),
                normalizeAirshipValue(lapsedSubscriber.toString())
            )

            // Nothing reaches Airship until apply, so an exception anywhere above this line drops
            // every edit collected in the editor.
            attributeEditor.apply()

            // Log login/register
            when (resultCode) {
                // Airship receives custom events named with the Localytics event strings. The
                // Facebook and Google cases send the same event as the native ones, so the sign-in
                // method is not included.
                UserAccountActivity.RESULT_USER_SIGNED_UP -> {
                    CustomEvent
                        .newBuilder(context.getString(R.string.event_localytics_registered)).build()
                        .track()
                }

                UserAccountActivity.RESULT_USER_LOGGED_IN -> {
                    CustomEvent
                        .newBuilder(context.getString(R.string.event_localytics_logged_in)).build()
                        .track()
                }

                UserAccountActivity.RESULT_USER_SIGNED_UP_FACEBOOK -> {
                    CustomEvent
                        .newBuilder(context.getString(R.string.event_localytics_registered)).build()
                        .track()
                }

                UserAccountActivity.RESULT_USER_LOGGED_IN_FACEBOOK -> {
                    CustomEvent
                        .newBuilder(context.getString(R.string.event_localytics_logged_in)).build()
                        .track()
                }

                UserAccountActivity.RESULT_USER_SIGNED_UP_GOOGLE -> {
                    CustomEvent
                        .newBuilder(context.getString(R.string.event_localytics_registered)).build()
                        .track()
                }

                UserAccountActivity.RESULT_USER_LOGGED_IN_GOOGLE -> {
                    CustomEvent
                        .newBuilder(context.getString(R.string.event_localytics_logged_in)).build()
                        .track()
                }

                UserAccountActivity.RESULT_USER_LOGGED_OUT -> {
                    CustomEvent
                        .newBuilder(context.getString(R.string.event_localytics_logged_out)).build()
                        .track()
                }
            }
        }

        // ============================================================================================
        // >>> APPSFLYER ATTRIBUTES
        // ============================================================================================

        // Track completed registrations
        if (resultCode == UserAccountActivity.RESULT_USER_SIGNED_UP || (resultCode == UserAccountActivity.RESULT_USER_SIGNED_UP_FACEBOOK || resultCode == UserAccountActivity.RESULT_USER_SIGNED_UP_GOOGLE)) {
            // Sent only for the three sign-up codes. The numeric user ID and the email go into
            // AppsFlyer's customer-ID field and its first custom parameter.
            val eventValue = mapOf("af_customer_user_id" to userId, "af_param_1" to userEmail)
            AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", eventValue)
        }

        // Update products they own and whether they are a trial user
        updatePurchasedPackageInfo(context)
        // Together with the updatePurchasedPackageInfo call just before it, this reloads the
        // active user and refreshes owned packages and trial status. The same pair also runs from
        // the purchase-receipt observer registered in initialize.
        updateTrialStatus(context)

        // ============================================================================================
        // >>> CUSTOM ATTRIBUTES
        // ============================================================================================

        // Add the app store property
        if (isCrashlyticsInitialized) {
            // Only the Play Store installer package yields the Google Play label. Every other
            // installer, and a null installer, gets the unavailable string.
            val installerPackageName =
                context.packageManager.getInstallerPackageName(context.packageName)
            val appStore =
                if (installerPackageName == "com.android.vending") context.getString(R.string.value_google_play) else context.getString(
                    R.string.property_unavailable
                )
            FirebaseCrashlytics.getInstance()
                .setCustomKey(context.getString(R.string.property_app_store), appStore)
        }
    }

    /**
     * Increment a custom dimension by 1
     *
     * @param context Needed to be able to retrieve String resources
     * @param dimension The index of the dimension to increment
     */
    @JvmStatic
    fun incrementCustomDimension(context: Context, dimension: Int) {
        Debug.v()
        // Throws before anything is read if initialize has not completed.
        isInitialized()
        if (isLocalyticsInitialized) {
            // Reading a dimension blocks. On the main thread the read therefore moves to a
            // background dispatcher, and the increment runs later in the main-thread callback. Off
            // the main thread it reads and writes inline.
            if (Looper.getMainLooper().isCurrentThread) {
                getLocalyticsDimensionOffMainThread(dimension) { value: String? ->
                    Debug.v("value: %s", value)
                    incrementCustomDimension(context, dimension, value)
                }
            } else {
                val value = getLocalyticsDimension(dimension)
                Debug.v("value: %s", value)
                incrementCustomDimension(context, dimension, value)
            }
        }
    }

    /**
     * Increment a profile property
     *
     * @param propertyToIncrement
     * @param amount The amount to add
     */
    @JvmStatic
    fun incrementProfileProperty(propertyToIncrement: String, amount: Long) {
        Debug.v()
        if (isLocalyticsInitialized) {
            // Ignored without error when Localytics is not initialized.
            Localytics.incrementProfileAttribute(propertyToIncrement, amount)
        }
    }

    /**
     * Throws if [initialize] has not been called yet.
     */
    private fun isInitialized(): Boolean {
        // Despite the Boolean return type, the method either throws or returns true, so callers
        // use it only as a check.
        if (!isInitialized) {
            throw RuntimeException("Analytics not initialized!")
        }
        return isInitialized
    }

    /**
     * Set an attribute
     *
     * @param attributeKey
     * @param attributeValue
     */
    @JvmStatic
    fun setAirshipAttribute(attributeKey: String, attributeValue: String) {
        Debug.v("attributeKey: %s, attributeValue: %s", attributeKey, attributeValue)
        if (isAirshipInitialized) {
            // identify writes contact attributes, but this method adds an Airship analytics
            // associated identifier. It is skipped without error when Airship is not initialized.
            UAirship.shared()
                .analytics
                .editAssociatedIdentifiers()
                .addIdentifier(attributeKey, attributeValue)
                .apply()
        }
    }

    /**
     * Set the airship instance as initialized
     *
     * @param context
     * @param airship
     */
    @JvmStatic
    fun setAirshipInitialized(
        context: Context,
        airship: UAirship
    ) {
        Debug.v()

        // Marks Airship as usable for every Airship branch in this object. Nothing else in the
        // object sets this flag.
        isAirshipInitialized = true

        // Add listener for the push notification token registration or unregistration
        airship.pushManager.addPushTokenListener { token ->
            Debug.v(
                "Airship - Token: %s",
                token
            )
        }

        // Add listener for when messages are received
        airship.pushManager.addPushListener { _, _ ->
            Debug.v(
                "Airship - Notification received"
            )
        }

        // Set a notification listener to track interactions.
        airship.pushManager.notificationListener = object : NotificationListener {
            /**
             * Called when a Notification is posted.
             *
             * @param notificationInfo The notification info object.
             */
            override fun onNotificationPosted(notificationInfo: NotificationInfo) {
                Debug.v(
                    "Airship - Notification Posted"
                )
                // A posted notification becomes a tracking event through trackEvent, which throws
                // if initialize has not completed.
                trackPushNotification(
                    context,
                    notificationInfo,
                    context.getString(R.string.event_received_push_notification_message)
                )
            }

            /**
             * Called when a Notification is opened.
             *
             * @param notificationInfo The notification info object.
             * @return `true` if the Notification has been handled.
             */
            override fun onNotificationOpened(notificationInfo: NotificationInfo): Boolean {
                Debug.v(
                    "Airship - Notification Opened"
                )
                trackPushNotification(
                    context,
                    notificationInfo,
                    context.getString(R.string.event_opened_push_notification_message)
                )
                // Returning false reports the open as not handled here, which leaves the default
                // open handling to Airship.
                return false
            }

            /**
             * Called when a Notification has been dismissed.
             *
             * @param notificationInfo The notification info object.
             */
            override fun onNotificationDismissed(notificationInfo: NotificationInfo) {
                Debug.v(
                    "Airship - Notification Dismissed"
                )
            }

            /**
             * Called when a foreground notification action is tapped.
             *
             * @param notificationInfo The notification info object.
             * @param actionButtonInfo The action button that was used to open the notification.
             * @return `true` if the Notification has been handled.
             */
            override fun onNotificationForegroundAction(
                notificationInfo: NotificationInfo,
                actionButtonInfo: NotificationActionButtonInfo
            ): Boolean {
                Debug.v(
                    "Airship - Notification Tapped"
                )
                // Only logged. No tracking event is sent for foreground or background action
                // buttons.
                return false
            }

            /**
             * Called when a background notification action button is tapped.
             *
             * @param notificationInfo The notification info object.
             * @param actionButtonInfo The action button that was used to open the notification.
             */
            override fun onNotificationBackgroundAction(
                notificationInfo: NotificationInfo,
                actionButtonInfo: NotificationActionButtonInfo
            ) {
                Debug.v(
                    "Airship - Notification Background Action Tapped"
                )
            }
        }
    }

    /**
     * Set a Localytics custom dimension
     *
     * @param dimension The index of the dimension to set
     * @param value The value to set
     */
    @JvmStatic
    fun setLocalyticsCustomDimension(dimension: Int, value: String) {
        Debug.v(
            "dimension: %s, value: %s"
        )
        if (isLocalyticsInitialized) {
            // The write is skipped when Localytics is not initialized.
            Localytics.setCustomDimension(dimension, value)
        }
    }

    /**
     * @param application
     */
    private fun setupThirdPartySDKs(
        application: Application
    ) {
        // Load the cached ad info and refresh it in the background
        updateAdInfo(
            application.applicationContext,
            null
        )

        // The cached advertising info was loaded synchronously just above, so the Crashlytics key
        // below can use it. A fresh lookup then starts on Dispatchers.Default and replaces the
        // cache when it finishes. The Crashlytics key therefore holds whatever was cached before
        // this point, or an empty string on first run.
        adIdInfoJob = getAdIdInfo(
            CoroutineScope(Dispatchers.Default),
            application.applicationContext
        )

        // ============================================================================================
        // >>> FACEBOOK ANALYTICS LOGGING SETUP
        // ============================================================================================

        if (FacebookSdk.isInitialized()) {
            // The logger is bound to the SDK's application ID, and activateApp receives the
            // Application. None of this runs when the Facebook SDK is not initialized, which
            // leaves facebookLogger null.
            val facebookAppId = FacebookSdk.getApplicationId()
            Debug.v(
                "Facebook App Id: %s",
                facebookAppId
            )
            facebookLogger = AppEventsLogger.newLogger(
                application.applicationContext,
                facebookAppId
            )
            AppEventsLogger.activateApp(application)
            FacebookSdk.setIsDebugEnabled(false)
        }

        // ============================================================================================
        // >>> FIREBASE ANALYTCIS SETUP
        // ============================================================================================
        Debug.v(
            "firebaseApp: %s",
            FirebaseApp.initializeApp(application.applicationContext)
        )
        // The result of initializeApp is only logged. The analytics instance is fetched from the
        // same application context.
        firebaseAnalytics = FirebaseAnalytics.getInstance(application.applicationContext)

        // ============================================================================================
        // >>> LOCALYTICS SETUP
        // ============================================================================================

        // Initialize with the app key
        val localyticsKey = AssetHelper.loadProductVar(
            application.applicationContext,
            application.applicationContext.getString(R.string.localytics_key),
            null
        )
        Debug.v(
            "Localytics key: %s",
            localyticsKey
        )
        // A null or empty key skips Localytics completely. isLocalyticsInitialized then stays
        // false, and the Localytics branches that check it are skipped.
        if (localyticsKey?.isNotEmpty() == true) {
            Localytics.setOption(
                "ll_app_key",
                localyticsKey
            )
            Localytics.autoIntegrate(application)

            // Setup listener for session open events
            Localytics.setAnalyticsListener(object : AnalyticsListenerAdapter() {
                // Runs at each session open. It refreshes the Wi-Fi and app-name dimensions every
                // time, increments the session count only for new sessions, seeds defaults on the
                // very first session, and records dark mode.
                override fun localyticsSessionWillOpen(
                    isFirstEverSession: Boolean,
                    isFirstSessionOfVersion: Boolean,
                    isResumed: Boolean
                ) {
                    // Set wifi status
                    Localytics.setCustomDimension(
                        LocalyticsCustomDimensions.WIFI,
                        isWifiConnected(application.applicationContext).toString()
                    )

                    // Set the app name
                    Localytics.setCustomDimension(
                        LocalyticsCustomDimensions.APP_NAME,
                        App.getInstance(application.applicationContext).productName
                    )

                    // Increment session count
                    if (!isResumed) {
                        // Resumed sessions are excluded, so only fresh sessions add one. The call
                        // goes through the public incrementCustomDimension, which checks
                        // isInitialized and throws while initialize has not set that flag.
                        incrementCustomDimension(
                            application.applicationContext,
                            LocalyticsCustomDimensions.SESSION_COUNT
                        )
                    }

                    // The first-ever session seeds tier, subscription and trial with the n/a
                    // string, and beta and web-app with "false". Later sessions leave these values
                    // to the code that updates them.
                    if (isFirstEverSession) {
                        // Set default values for the first session
                        Localytics.setCustomDimension(
                            LocalyticsCustomDimensions.HIGHEST_OWNED_PRODUCT_TIER,
                            application.applicationContext.getString(R.string.value_na)
                        )
                        Localytics.setCustomDimension(
                            LocalyticsCustomDimensions.SUBSCRIPTION_PURCHASE_ORDER,
                            application.applicationContext.getString(R.string.value_na)
                        )
                        Localytics.setCustomDimension(
                            LocalyticsCustomDimensions.TRIAL,
                            application.applicationContext.getString(R.string.value_na)
                        )
                        Localytics.setCustomDimension(
                            LocalyticsCustomDimensions.BETA,
                            false.toString()
                        )
                        Localytics.setCustomDimension(
                            LocalyticsCustomDimensions.WEB_APP,
                            false.toString()
                        )
                    }

                    // Set dark mode status
                    val nightMode =
                        application.applicationContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                    // The night bits are masked out of uiMode. UI_MODE_NIGHT_YES gives "true",
                    // while UI_MODE_NIGHT_NO or UI_MODE_NIGHT_UNDEFINED gives "false", whatever
                    // the UI mode type bits are.
                    Localytics.setCustomDimension(
                        LocalyticsCustomDimensions.UI_DARK_MODE,
                        (nightMode == Configuration.UI_MODE_NIGHT_YES).toString()
                    )
                }
            })

            // Set only inside this branch, after the key option, autoIntegrate and the listener.
            isLocalyticsInitialized = true
        }

        // ============================================================================================
        // >>> CRASHLYTICS SETUP
        // ============================================================================================
        try {
            // An exception in any of these writes is logged as a warning and leaves
            // isCrashlyticsInitialized false, which turns off every Crashlytics branch in this
            // object.
            val crashlytics = FirebaseCrashlytics.getInstance()

            // Build flavor and build type are written as fixed strings and are not read from the
            // build configuration.
            crashlytics.setCustomKey(
                application.applicationContext.getString(R.string.property_build_flavor),
                "production"
            )
            crashlytics.setCustomKey(
                application.applicationContext.getString(R.string.property_build_type),
                "release"
            )
            crashlytics.setCustomKey(
                application.applicationContext.getString(R.string.property_locale),
                Locale.getDefault().toString()
            )
            // Any layout direction other than LTR is labelled RTL.
            crashlytics.setCustomKey(
                application.applicationContext.getString(R.string.property_layout_direction),
                if (application.applicationContext.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR) "LTR" else "RTL"
            )
            crashlytics.setCustomKey(
                application.applicationContext.getString(R.string.property_advertising_id),
                adInfo?.id ?: ""
            )

            isCrashlyticsInitialized = true
        } catch (error: Exception) {
            Debug.w("Crashlytics setup failed")
        }

        // ============================================================================================
        // >>> APPSFLYER SETUP
        // ============================================================================================

        val appsFlyer = AppsFlyerLib.getInstance()

        appsFlyer.setDebugLog(false)
        // AppsFlyer is started on every setup with debug logging off, without a key or flag check.
        appsFlyer.start(
            application,
            "YOUR_APPSFLYER_DEV_KEY"
        )

        // ============================================================================================
        // >>> APPTIMIZE SETUP
        // ============================================================================================

        val apptimizeKey = AssetHelper.loadProductVar(
            application.applicationContext,
            application.applicationContext.getString(R.string.apptimize_key),
            null
        )
        // Apptimize.setup runs only when the product variables hold a non-empty key.
        if (!apptimizeKey.isNullOrEmpty()) {
            Debug.v(
                "Apptimize key: %s",
                apptimizeKey
            )
            Apptimize.setup(
                application.applicationContext,
                apptimizeKey
            )
        }
    }

    /**
     * Sync up the apptimize data for Airship and Localytics
     */
    @JvmStatic
    fun syncAnalyticsData(context: Context) {
        Debug.v()
        // Throws if initialize has not completed.
        isInitialized()

        // Copy all apptimize values into the profile attributes
        val apptimizeConfig = getAllApptimizeValues(context)
        Debug.v(
            "apptimizeConfig: %s",
            apptimizeConfig
        )
        // Every Apptimize config entry is copied as a Localytics profile attribute, null values
        // included.
        if (isLocalyticsInitialized) {
            for (entry in apptimizeConfig) {
                Localytics.setProfileAttribute(entry.key, entry.value)
            }
        }

        // Each Apptimize test is sent as one event. Its properties hold the test name, the
        // enrolled variant, and both joined by a hyphen, such as "Onboarding-VariantB" for test
        // "Onboarding" and variant "VariantB".
        val testInfos = Apptimize.getTestInfo()
        if (testInfos != null) {
            // Update test information
            for ((_, testInfo) in testInfos) {
                // Null test entries are skipped.
                if (testInfo != null) {
                    val experimentData = mapOf(
                        context.getString(R.string.property_name) to testInfo.testName,
                        context.getString(R.string.property_variation) to testInfo.enrolledVariantName,
                        context.getString(R.string.property_name_and_variation) to testInfo.testName + "-" + testInfo.enrolledVariantName
                    )
                    Localytics.tagEvent(
                        context.getString(R.string.event_apptimize_experiment),
                        experimentData
                    )
                }
            }
        }

        // Airship gets the same config as associated identifiers, but entries with null values are
        // dropped. All remaining entries are committed by one apply.
        if (isAirshipInitialized) {
            // Update apptimize values for airship users
            val airshipEditor = UAirship.shared().analytics.editAssociatedIdentifiers()

            // Add all apptimize keys with non-null values
            for (entry in apptimizeConfig) {
                val value = entry.value
                if (value != null) {
                    airshipEditor.addIdentifier(entry.key, value)
                }
            }

            // Finished with Airship
            airshipEditor.apply()
        }
    }

    /**
     * Track a screen for Localytics
     *
     * @param tag The tag
     */
    @JvmStatic
    fun tagScreen(tag: String) {
        Debug.v(
            "screenTag: %s",
            tag
        )
        // Localytics receives the tag as a screen view when initialized. Firebase receives a
        // screen_view event carrying the tag under screen_name whenever its instance exists,
        // independent of the Localytics flag.
        if (isLocalyticsInitialized) {
            Localytics.tagScreen(tag)
        }

        // Track firebase
        val bundle = bundleOf(
            "screen_name" to tag
        )
        firebaseAnalytics?.logEvent("screen_view", bundle)
    }

    /**
     * Track an event
     *
     * @param context Needed to be able to retrieve String resources
     * @param event The event to track.
     * @param eventProperties The event properties to track
     */
    @JvmOverloads
    @JvmStatic
    fun trackEvent(
        context: Context,
        event: String,
        eventProperties: Map<String, String?> = mapOf()
    ) {
        Debug.v()
        // Throws before any SDK is called if initialize has not completed. After that, the
        // assistant receives the name and properties, Facebook only the name, Localytics the raw
        // map, Airship string properties, Firebase sanitized names and values, and Crashlytics a
        // log line.
        isInitialized()

        // Assistant
        Assistant.trackEvent(context, event, eventProperties)

        // Track event custom analytic logger
        facebookLogger?.logEvent(event)

        // Track localytics event
        if (isLocalyticsInitialized) {
            // Localytics receives the property map unchanged, null values included.
            Localytics.tagEvent(event, eventProperties)
        }

        // Track airship event
        if (isAirshipInitialized) {
            val eventBuilder = CustomEvent.newBuilder(event)
            for ((key, value) in eventProperties) {
                // toString turns a null property value into the text "null".
                eventBuilder.addProperty(key, value.toString())
            }
            eventBuilder.build().track()
        }

        // Track firebase
        // Keys are truncated to 40 characters and values to 100 characters.
        if (firebaseAnalytics != null) {
            // A null value is stored as an empty string. Two keys that match once truncated and
            // lowercased collapse into one bundle entry, and the later one wins.
            val eventBundle = bundleOf()
            for ((key, value) in eventProperties) {
                eventBundle.putString(
                    getFirebaseEventValidValue(key, true),
                    getFirebaseEventValidValue(value, false)
                )
            }
            firebaseAnalytics?.logEvent(
                getFirebaseEventValidValue(event, true),
                eventBundle
            )
        }

        // Track crashlytics events
        if (isCrashlyticsInitialized) {
            // Crashlytics receives only the event name as a log line, without properties.
            FirebaseCrashlytics.getInstance().log(event)
        }
    }

    /**
     * Track purchases to be included as revenue
     *
     * @param context Needed to be able to retrieve String resources
     * @param amount The amount of gross revenue in cents
     * @param purchaseProperties The purchase properties to track
     */
    @JvmStatic
    fun trackPurchase(
        context: Context,
        amount: Long,
        purchaseProperties: Map<String, String>
    ) {
        Debug.v()
        isInitialized()

        // The currency code comes from the properties and may be null.
        val currency = purchaseProperties[context.getString(R.string.property_currency)]
        // amount is in cents, and dividing by 100 as a Float gives whole units, so 1999 becomes
        // 19.99. Float precision means the Double passed on can differ slightly, for example
        // 19.989999771118164.
        val amountValue = amount / 100.0.toFloat()

        // Track charge for facebook
        facebookLogger?.let { logger ->
            var currencyValue: Currency
            // Currency.getInstance throws for a null or unknown code. The purchase is then logged
            // in the currency of the default locale.
            try {
                currencyValue = Currency.getInstance(currency)
            } catch (error: Exception) {
                Debug.e(error)
                currencyValue = Currency.getInstance(Locale.getDefault())
            }
            logger.logPurchase(
                BigDecimal(amountValue.toDouble()),
                currencyValue
            )
            // After the purchase is logged, a separate charge event is logged by name.
            logger.logEvent(context.getString(R.string.event_track_charge))
        }

        // Track charge for localytics
        if (isLocalyticsInitialized) {
            // A missing product ID falls back to "0" for the lookup. When no purchase order is
            // found, both ID and name become the n/a string. Localytics gets the amount in cents,
            // not the converted value.
            val productId = purchaseProperties[context.getString(R.string.property_product_id)] ?: "0"
            val purchaseOrder = AssetHelper.loadPurchaseOrder(context.contentResolver, productId)
            val purchaseOrderId = purchaseOrder?.id?.toString() ?: context.getString(R.string.value_na)
            val purchaseOrderName = purchaseOrder?.name ?: context.getString(R.string.value_na)
            Localytics.tagPurchased(purchaseOrderName, purchaseOrderId, null, amount, purchaseProperties)
        }

        // Track charge for airship
        if (isAirshipInitialized) {
            val eventBuilder =
                CustomEvent.newBuilder(context.getString(R.string.event_localytics_purchased))
            // Airship gets the converted units as the event value, for example 19.99 for 1999
            // cents. Each purchase property is added as a string property.
            eventBuilder.setEventValue(amountValue.toDouble())
            for ((key, value) in purchaseProperties) {
                eventBuilder.addProperty(key, value ?: "null")
            }
            eventBuilder.build().track()
        }

        // Track firebase purchase
        firebaseAnalytics?.let { analytics ->
            val purchaseOrderId = purchaseProperties[context.getString(R.string.property_product_id)]
            // Firebase receives the amount in cents as both value and price, and the currency may
            // be null. Each purchase is logged twice: once under the charge event name, and once
            // with "_" and the product ID appended, both sanitized. A product ID of 42 adds "_42"
            // before the 40-character cut, and a missing ID appends "_null".
            val purchaseBundle = bundleOf(
                FirebaseAnalytics.Param.ITEM_ID to getFirebaseEventValidValue(purchaseOrderId, false),
                FirebaseAnalytics.Param.VALUE to amount,
                FirebaseAnalytics.Param.PRICE to amount,
                FirebaseAnalytics.Param.CURRENCY to currency
            )
            analytics.logEvent(
                getFirebaseEventValidValue(context.getString(R.string.event_track_charge), true),
                purchaseBundle
            )
            analytics.logEvent(
                getFirebaseEventValidValue(context.getString(R.string.event_track_charge) + "_" + purchaseOrderId, true),
                purchaseBundle
            )
        }

        // Track appsflyer purchase
        val appsFlyer = AppsFlyerLib.getInstance()

        // Track the amount
        appsFlyer.setCurrencyCode(currency)
        // AppsFlyer receives price and revenue as the raw price property string, not the amount in
        // cents. The quantity is fixed at 1, and the order ID is sent as the receipt ID.
        appsFlyer.logEvent(
            context,
            "af_purchase",
            mapOf(
                AFInAppEventParameterName.CURRENCY to currency,
                AFInAppEventParameterName.PRICE to purchaseProperties[context.getString(R.string.property_price)],
                AFInAppEventParameterName.REVENUE to purchaseProperties[context.getString(R.string.property_price)],
                AFInAppEventParameterName.CONTENT_ID to purchaseProperties[context.getString(R.string.property_product_id)],
                AFInAppEventParameterName.QUANTITY to 1,
                AFInAppEventParameterName.CONTENT_TYPE to context.getString(R.string.event_track_charge),
                AFInAppEventParameterName.RECEIPT_ID to purchaseProperties[context.getString(R.string.property_order_id)]
            )
        )

        // Track crashlytics events
        if (isCrashlyticsInitialized) {
            FirebaseCrashlytics.getInstance()
                .log(context.getString(R.string.event_track_charge))
        }

        // Apptimize purchase tracking

        // Track Full amount purchased using generic event
        val purchasedEventName = context.getString(R.string.event_apptimize_purchased)
        // Apptimize receives the amount in cents twice: under the generic purchased event, and
        // under that name plus a space and the purchase order name. The name part becomes "null"
        // when the property is missing.
        Apptimize.track(purchasedEventName, amount.toDouble())

        // Track event by purchase order name
        Apptimize.track(
            context.getString(R.string.event_apptimize_purchased) +
                    " " +
                    purchaseProperties[context.getString(R.string.property_purchase_order_name)].toString(),
            amount.toDouble()
        )
    }

    /**
     * Track a push event
     *
     * @param context Needed to be able to retrieve String resources
     * @param notificationInfo The notification info object.
     */
    private fun trackPushNotification(
        context: Context,
        notificationInfo: NotificationInfo,
        trackingEvent: String
    ) {
        Debug.v(notificationInfo)

        val message = notificationInfo.message
        // The notification ID is turned into a string for the message-ID property. A null title is
        // passed on as a null property value.
        val messageId = notificationInfo.notificationId.toString()
        val messageTitle = message.title

        Debug.v(
            "message(id: %s, title: %s)",
            messageId,
            messageTitle
        )
        // Goes through trackEvent, so every initialized SDK receives the push event, and the call
        // throws if initialize has not completed.
        trackEvent(
            context, trackingEvent, mapOf(
                context.getString(R.string.property_message_id) to messageId,
                context.getString(R.string.property_message_title) to messageTitle
            )
        )
    }

    /**
     * Update the locally cached ID info
     *
     * @param context
     * @param info
     */
    internal fun updateAdInfo(
        context: Context,
        info: AdvertisingIdClient.Info?
    ) {
        Debug.v(
            "info: %s",
            info
        )
        // Uses the default shared preferences of the application context, the same store that
        // identify reads LastOpenedApp from.
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

        // Check if there is a value and update with it
        if (info != null) {
            // Live info overwrites both cached keys, written asynchronously with apply. A null ID
            // is kept in memory as an empty string.
            sharedPreferences.edit()
                .putString(PREFS_ADINFO_ID, info.id)
                .putBoolean(PREFS_ADINFO_LAT, info.isLimitAdTrackingEnabled)
                .apply()

            // Save to a local variable
            adInfo = AdInfo(
                info.id ?: "",
                info.isLimitAdTrackingEnabled
            )
        } else {

            // Retrieve the value from the shared preferences it is available
            if (sharedPreferences.contains(PREFS_ADINFO_ID) &&
                sharedPreferences.contains(PREFS_ADINFO_LAT)
            ) {
                // The cache is restored only when both keys exist. Otherwise adInfo keeps its
                // current value, which is null at first launch.
                adInfo = AdInfo(
                    sharedPreferences.getString(PREFS_ADINFO_ID, "") ?: "",
                    sharedPreferences.getBoolean(PREFS_ADINFO_LAT, false)
                )
            }
        }
    }

    /**
     * Update when the app was last reset
     *
     * @param context
     */
    @JvmStatic
    fun updateLastResetAt(context: Context) {
        Debug.v()

        val lastResetDate = Utils.formatCalendarAsISO8601(
            Calendar.getInstance(),
            true,
            false
        )

        if (isLocalyticsInitialized) {
            Localytics.setProfileAttribute(
                context.getString(R.string.property_last_progress_reset),
                lastResetDate
            )
        }

        // The date goes to Localytics as a profile attribute and to Airship as an associated
        // identifier. The !! throws NullPointerException if the formatter returns null, even when
        // Airship is not initialized.
        setAirshipAttribute(
            context.getString(R.string.property_last_progress_reset),
            lastResetDate!!
        )
    }

    fun cancelActiveJobs() {
        // Only the advertising-ID job is tracked. Cancelling it before it finishes means
        // updateAdInfo never receives the fresh data, so adInfo keeps the cached value.
        if (adIdInfoJob?.isActive == true) {
            adIdInfoJob?.cancel()
        }
    }

    @VisibleForTesting
    fun getFacebookLogger(): AppEventsLogger? {
        // Exposes the logger for tests. It is null unless the Facebook SDK was initialized during
        // setup.
        return facebookLogger
    }

    @VisibleForTesting
    fun getPurchaseOrderAnalyticsCode(purchaseOrder: PurchaseOrderAsset?): String {
        // The code is the first two characters of the name followed by the ID in parentheses, so
        // name "Premium" with ID 42 gives "Pr (42)". A null name gives "null (42)", because a null
        // string concatenates as "null". A null order gives an empty string, which callers treat
        // as nothing to report.
        return if (purchaseOrder != null)
            purchaseOrder.name?.take(2) + " (" + purchaseOrder.id + ")"
        else
            ""
    }

    /**
     * Initialize analytics and observe purchase receipt changes
     *
     * @param application The application so that it can be referenced by context.
     */
    fun initialize(application: Application) {
        Debug.v("Registering an observer for purchase receipts")
        // The observer watches the purchase-receipts URI without descendants and runs on the main
        // looper, so each receipt change refreshes trial status and owned packages on the main
        // thread. Each call to initialize registers another observer and repeats the whole SDK
        // setup.
        application.applicationContext.contentResolver.registerContentObserver(
            DatabaseContract.PurchaseReceipts.CONTENT_URI,
            false,
            object : ContentObserver(Handler(Looper.getMainLooper())) {
                override fun onChange(selfChange: Boolean, uri: Uri?) {
                    Debug.v("Update trial and owned products properties")
                    updateTrialStatus(application.applicationContext)
                    updatePurchasedPackageInfo(application.applicationContext)
                }
            })

        setupThirdPartySDKs(application)

        // Set last. Until this line, identify, trackEvent, trackPurchase, syncAnalyticsData and
        // the public incrementCustomDimension throw.
        isInitialized = true
    }

    /**
     * Update the information for the packages that the user owns
     */
    @VisibleForTesting
    fun updatePurchasedPackageInfo(context: Context) {
        Debug.v()

        // Retrieve the logged in user
        val user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context))

        // Nothing is sent when there is no active user, so every SDK keeps its previous values.
        if (user != null) {
            // Retrieve the strings to know which packages area already owned
            val ownedProducts =
                getOwnedPackagesString(context, user)
            Debug.v("ownedProducts: %s", ownedProducts)

            // Retrieve the purchase order of the highest level of subscription
            val subsKeyResourceId = R.string.property_subscription_purchase_order
            // The highest owned order of type "Subscription" is used, with the free order as
            // fallback. The code string is empty only when both lookups return null.
            val subsPurchaseOrder = AssetHelper.loadPurchaseOrderHighestOwned(
                context.contentResolver,
                user,
                "Subscription"
            )
                ?: AssetHelper.loadPurchaseOrderFree(context.contentResolver)
            val subsPOValueString = getPurchaseOrderAnalyticsCode(subsPurchaseOrder)
            Debug.v(
                "subsKeyResourceId: %s, subsPOValueString: %s",
                subsKeyResourceId,
                subsPOValueString
            )

            // Update localytics info
            if (isLocalyticsInitialized) {
                Localytics.setProfileAttribute(
                    context.getString(R.string.property_upgraded_packages),
                    ownedProducts
                )
                // An empty code skips the profile attribute but is still written to the custom
                // dimension below, which replaces that dimension with an empty string.
                if (subsPOValueString.isNotEmpty()) {
                    Localytics.setProfileAttribute(
                        context.getString(subsKeyResourceId),
                        subsPOValueString
                    )
                }
                // Update custom dimension
                Localytics.setCustomDimension(
                    LocalyticsCustomDimensions.SUBSCRIPTION_PURCHASE_ORDER,
                    subsPOValueString
                )
            }

            // Update airship values
            if (isAirshipInitialized) {
                // Owned packages and, if present, the subscription code are added as Airship
                // associated identifiers and committed with one apply.
                val airshipEditor = UAirship.shared().analytics.editAssociatedIdentifiers()
                airshipEditor
                    .addIdentifier(
                        context.getString(R.string.property_upgraded_packages),
                        ownedProducts
                    )
                if (subsPOValueString.isNotEmpty()) {
                    airshipEditor
                        .addIdentifier(
                            context.getString(subsKeyResourceId),
                            subsPOValueString
                        )
                }
                airshipEditor.apply()
            }

            // Apptimize
            if (subsPurchaseOrder != null) {
                Apptimize.setUserAttribute(
                    context.getString(subsKeyResourceId),
                    subsPurchaseOrder.name
                )
            }
        }
    }

    /**
     * Update the profile attribute for being a trial user.
     */
    @VisibleForTesting
    fun updateTrialStatus(context: Context) {
        Debug.v()

        val user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context))
        // isUserTrial is null without an active user. It is true when any owned order's receipt is
        // in trial mode, and false otherwise, including when the user owns nothing. The orders are
        // loaded with a null type argument, and the null case reaches every SDK as the string
        // "null".
        val isUserTrial: Boolean? = user?.let {
            val purchaseOrders = AssetHelper.loadPurchaseOrdersOwned(
                context.contentResolver,
                it,
                null,
                false,
                true,
                false,
                false,
                false
            )

            // Loop through enrollments until a trial-mode entitlement is found
            purchaseOrders.any { po ->
                po.purchaseReceipt.isTrialMode == true
            }
        }

        if (isLocalyticsInitialized) {
            // Localytics gets the value as both a profile attribute and the TRIAL dimension.
            Localytics.setProfileAttribute(
                context.getString(R.string.property_trial),
                isUserTrial.toString()
            )
            Localytics.setCustomDimension(
                LocalyticsCustomDimensions.TRIAL,
                isUserTrial.toString()
            )
        }

        // Airship and Apptimize receive the same string. Airship goes through setAirshipAttribute,
        // which checks its own flag, while the Apptimize call has no flag check.
        setAirshipAttribute(
            context.getString(R.string.property_trial),
            isUserTrial.toString()
        )

        Apptimize.setUserAttribute(
            context.getString(R.string.property_trial),
            isUserTrial.toString()
        )
    }

    /**
     * Callers reach this only after checking isLocalyticsInitialized. A null stored value counts
     * as 0, so the first increment writes "1", and "4" becomes "5". A non-numeric stored value
     * makes toInt throw. The normalized string is written back to the same Localytics dimension.
     */
    private fun incrementCustomDimension(context: Context, dimension: Int, value: String?) {
        val currentValue = value?.toInt() ?: 0
        val newValue = (currentValue + 1).toString()
        val normalizedValue = normalizeAirshipValue(newValue)

        Debug.v(
            "value: %s, newValue: %s",
            value,
            normalizedValue
        )
        Localytics.setCustomDimension(
            dimension,
            normalizedValue
        )

        // Set analytics value for airship
        if (isAirshipInitialized) {
            val attributeEditor = UAirship.shared().contact.editAttributes()
            // Only session count, answered practice questions and rate-limit hits are mirrored as
            // Airship contact attributes. Any other dimension updates Localytics only, and the
            // editor is then applied with no changes.
            when (dimension) {
                LocalyticsCustomDimensions.SESSION_COUNT -> attributeEditor.setAttribute(
                    normalizeAirshipKey(context.getString(R.string.property_session_count)),
                    normalizedValue
                )

                LocalyticsCustomDimensions.ANSWERED_PRACTICE_QUESTIONS -> attributeEditor.setAttribute(
                    normalizeAirshipKey(context.getString(R.string.property_answered_practice_questions)),
                    normalizedValue
                )

                LocalyticsCustomDimensions.RATE_LIMIT_TIMES_HIT -> attributeEditor.setAttribute(
                    normalizeAirshipKey(context.getString(R.string.property_rate_limit_times_hit)),
                    normalizedValue
                )
            }
            attributeEditor.apply()
        }
    }

    /**
     * Indexes of the Localytics custom dimensions.
     */
    @IntDef(
        LocalyticsCustomDimensions.EMAIL,
        LocalyticsCustomDimensions.HIGHEST_OWNED_PRODUCT_TIER,
        LocalyticsCustomDimensions.TRIAL,
        LocalyticsCustomDimensions.WIFI,
        LocalyticsCustomDimensions.BETA,
        LocalyticsCustomDimensions.WEB_APP,
        LocalyticsCustomDimensions.APP_NAME,
        LocalyticsCustomDimensions.PAYMENT_METHOD,
        LocalyticsCustomDimensions.SUBSCRIPTION_PURCHASE_ORDER,
        LocalyticsCustomDimensions.SESSION_COUNT,
        LocalyticsCustomDimensions.ANSWERED_PRACTICE_QUESTIONS,
        LocalyticsCustomDimensions.WUX,
        LocalyticsCustomDimensions.USER_ACCOUNT_TYPE,
        LocalyticsCustomDimensions.USER_CLASSIFICATION,
        LocalyticsCustomDimensions.USER_INSTITUTION,
        LocalyticsCustomDimensions.MARKETING_SEGMENT,
        LocalyticsCustomDimensions.UI_DARK_MODE,
        LocalyticsCustomDimensions.RATE_LIMIT_TIMES_HIT,
        LocalyticsCustomDimensions.AI_QUESTIONS_ASKED
    )
    /**
     * The IntDef lets lint flag plain integers passed where a dimension index is expected. With
     * SOURCE retention it does not exist at runtime. A new dimension needs both a constant below
     * and an entry in the IntDef list.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class LocalyticsCustomDimensions {
        companion object {
            /**
             * These are Localytics custom-dimension indexes 0 to 18, each used once. Changing a
             * number sends that data to a different Localytics slot.
             */
            const val EMAIL = 0
            const val HIGHEST_OWNED_PRODUCT_TIER = 1
            const val TRIAL = 2
            const val WIFI = 3
            const val BETA = 4
            const val WEB_APP = 5
            const val APP_NAME = 6
            const val PAYMENT_METHOD = 7
            const val SUBSCRIPTION_PURCHASE_ORDER =
                8
            const val SESSION_COUNT = 9
            const val ANSWERED_PRACTICE_QUESTIONS =
                10
            const val WUX = 11
            const val USER_ACCOUNT_TYPE = 12
            const val USER_CLASSIFICATION = 13
            const val USER_INSTITUTION = 14
            const val MARKETING_SEGMENT = 15
            const val RATE_LIMIT_TIMES_HIT = 16
            const val UI_DARK_MODE = 17
            const val AI_QUESTIONS_ASKED = 18
        }
    }

    /**
     * id is the advertising ID, or an empty string when none was reported. lat holds the
     * limit-ad-tracking flag taken from AdvertisingIdClient or from preferences.
     */
    data class AdInfo(val id: String, val lat: Boolean)
}
