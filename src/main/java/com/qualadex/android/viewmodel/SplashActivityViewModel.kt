package com.qualadex.android.viewmodel

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.apptimize.Apptimize
import com.bumptech.glide.Glide
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.PurchaseHelper
import com.qualadex.android.PurchaseOrderHelper
import com.qualadex.android.QuestionnaireHelper
import com.qualadex.android.R
import com.qualadex.android.SplashResults
import com.qualadex.android.StudyGoalHelper
import com.qualadex.android.TodoListHelper
import com.qualadex.android.UserHelper
import com.qualadex.android.UserUtils
import com.qualadex.android.Utils
import com.qualadex.android.activity.UserAccountActivity
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.model.App
import com.qualadex.android.model.FlashcardStatus
import com.qualadex.android.model.PreferredPOConfig
import com.qualadex.android.sync.SyncUtils
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

class SplashActivityViewModel(
    override val repository: Repository<SplashResults>?,
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel<SplashResults>() {

    //---------------------------------------------------------------------------------------------
    // Companion
    //---------------------------------------------------------------------------------------------
    companion object {
        // Extra keys.
        private val CREATIONS_EXTRA_REPOSITORY: CreationExtras.Key<RepositoryImpl> = object : CreationExtras.Key<RepositoryImpl> {}

        // Constants.
        private const val AB_TEST_REVIEWS_START_DELAY: Long = 4000

        /**
         * The repository comes only from creation extras, so the ViewModel must be requested with
         * creationExtras(repository). Otherwise the key lookup finds nothing.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory { initializer { SplashActivityViewModel(this[CREATIONS_EXTRA_REPOSITORY]) } }

        fun creationExtras(repository: RepositoryImpl): CreationExtras = MutableCreationExtras().apply {
            this[CREATIONS_EXTRA_REPOSITORY] = repository
        }
    }

    //---------------------------------------------------------------------------------------------
    // Functions
    //---------------------------------------------------------------------------------------------

    /**
     * Prepares the [repository] and calls [onLoadData] to load data.
     *
     * @param context The application context.
     * @param args The arguments passed to the splash screen.
     * @param intentData The data returned from the [Intent] start.
     */
    fun loadData(context: Context, args: Bundle?, intentData: Uri? = null) {
        (repository as RepositoryImpl).let {
            // These are set before onLoadData because getData reads args and intentData during the
            // load.
            it.args = args
            it.intentData = intentData

            onLoadData(context)
        }
    }

    //---------------------------------------------------------------------------------------------
    // Repository
    //---------------------------------------------------------------------------------------------
    @Parcelize
    class RepositoryImpl() : Repository<SplashResults> {
        /**
         * Bundle and Uri are per-launch inputs set by loadData, so they are left out of the parcel
         * and are null after restoring.
         */
        @IgnoredOnParcel
        var args: Bundle? = null
        @IgnoredOnParcel
        var intentData: Uri? = null

        /**
         * Acknowledges owned in-app purchases.
         */
        private suspend fun acknowledgeInAppPurchases(context: Context, client: BillingClient) {
            billingClientAsyncOperation {
                Debug.v("Acknowledge owned in-app purchases")

                val params = PurchaseHelper.buildQueryPurchasesParamsWithProductType(BillingClient.ProductType.INAPP)
                client.queryPurchasesAsync(params) { result, purchases ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        for (purchase in purchases) {
                            PurchaseHelper.processPurchase(context, client, purchase, null, null, true)
                        }
                    }

                    // Resumes even when the query fails, so the caller is never left suspended
                    // waiting on a response code other than OK.
                    attemptResume(it, true)
                }
            }
        }

        /**
         * Acknowledges owned subscriptions.
         */
        private suspend fun acknowledgeSubscriptions(context: Context, client: BillingClient) {
            billingClientAsyncOperation {
                Debug.v("Acknowledge owned subscriptions")

                val params = PurchaseHelper.buildQueryPurchasesParamsWithProductType(BillingClient.ProductType.SUBS)
                client.queryPurchasesAsync(params) { result, purchases ->
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        for (purchase in purchases) {
                            PurchaseHelper.processPurchase(context, client, purchase, null, null, true)
                        }

                        // If the purchases aren't empty, update the start free trial todo item states
                        if (purchases.isNotEmpty()) {
                            TodoListHelper.updateTodoListItemStatesForTodoItemType(context, "start_free_trial")
                        }
                    }

                    // Resumes whatever the response code, so getData always moves on to
                    // acknowledgeInAppPurchases.
                    attemptResume(it, true)
                }
            }
        }

        /**
         * Safe resume call to attempt resuming and handle already resumed requests.
         */
        fun attemptResume(cont: CancellableContinuation<Boolean>, result: Boolean) {
            // Billing callbacks can fire more than once, for example a disconnect after setup has
            // finished, or after the catch block has already resumed. A second resume on a
            // continuation that is no longer active would throw, so later calls are dropped.
            if (cont.isActive) {
                cont.resume(result)
            }
        }

        /**
         * Common handler for [BillingClient] async operations.
         */
        private suspend fun billingClientAsyncOperation(function: (CancellableContinuation<Boolean>) -> Unit) = suspendCancellableCoroutine<Boolean> { cont ->
            try {
                // Run the operation function.
                function(cont)
            } catch (e: Exception) {
                // Catches only exceptions thrown while the operation is being started. Failures
                // reported later through callbacks resume through their own listeners.
                Debug.v("BillingClient Error: %s", e)

                // Attempt a safe resume falling back to false result.
                attemptResume(cont, false)
            }
        }

        /**
         * Sets up and starts the [BillingClient], returning it if the connection succeeded or null otherwise.
         */
        private suspend fun setupBillingClient(context: Context): BillingClient? {
            Debug.v("Starting billing client")

            val client = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener { _, _ -> }
                .build()

            // Attempt start connection and handle callback results.
            val billingClientConnected = billingClientAsyncOperation { cancellableContinuation ->
                client.startConnection(object : BillingClientStateListener {
                    // If the service drops before setup finishes, this resumes with false and
                    // setupBillingClient returns null. If it drops after setup, the continuation
                    // is already resumed and this call does nothing.
                    override fun onBillingServiceDisconnected() {
                        // Attempt a safe resume falling back to false result.
                        attemptResume(cancellableContinuation, false)
                    }

                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        // Resume with true if success, false if connection setup failed.
                        attemptResume(cancellableContinuation, billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                    }
                })
            }

            // A client whose connection did not return OK is never handed back, so the acknowledge
            // steps are skipped entirely.
            return if (billingClientConnected) client else null
        }

        override suspend fun getData(context: Context): SplashResults {
            // Setup timer in order to force a minimum time before transacting.
            val timeStart = System.currentTimeMillis()

            val dataResults = SplashResults()

            // Destroy and recreate instances of App and FlashcardStatus singleton.
            App.destroy()
            App.getInstance(context)

            FlashcardStatus.destroy()
            FlashcardStatus.getInstance(context)

            var user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context))

            // Setup sync account.
            SyncUtils.setupSyncAccount(context)

            // Recreate purchase order helper, blocking until it is done.
            val helper = PurchaseOrderHelper.getInstance(context)
            // Must finish before the purchase order type and owned orders are read further down.
            helper.recreateNow()

            UserUtils.restoreUserForAppReset(context)

            // Attempt to pre-cache the welcome screen background image if available.
            val welcomeScreenBackgroundAttachmentId = AssetHelper.loadProductVar(context, context.getString(R.string.welcome_screen_background_attachment_id), 0)
            // Zero is the default when the product var is absent, and it means there is no
            // background to pre-cache.
            if (welcomeScreenBackgroundAttachmentId != 0) {
                // Blank URLs are turned into null so that Glide is never given an empty string.
                val dataUrl = AssetHelper.loadAttachment(context, welcomeScreenBackgroundAttachmentId)?.largeContentUrl?.takeIf { it.isNotEmpty() }
                if (dataUrl != null) {
                    // submit() starts the download into Glide's cache without waiting for it, so
                    // splash timing does not depend on it.
                    Glide.with(context).load(dataUrl).submit()
                }
            }

            // Attempt to pre-cache the welcome screen logo image if available.
            val welcomeScreenLogoAttachmentId = AssetHelper.loadProductVar(context, context.getString(R.string.welcome_screen_logo_attachment_id), 0)
            if (welcomeScreenLogoAttachmentId != 0) {
                val dataUrl = AssetHelper.loadAttachment(context, welcomeScreenLogoAttachmentId)?.largeContentUrl?.takeIf { it.isNotEmpty() }
                if (dataUrl != null) {
                    Glide.with(context).load(dataUrl).submit()
                }
            }

            if (user != null) {
                Debug.v("States upload started")
                // Local states are uploaded before remote ones are downloaded, so the download
                // does not overwrite unsent local changes.
                SyncUtils.uploadStatesNetworkRequest(context, user)
                Debug.v("States upload completed")

                Debug.v("States download started")
                SyncUtils.downloadStatesNetworkRequest(context, user)
                Debug.v("States download completed")

                SyncUtils.updateSyncLogic(context, user)

                // Reloaded after the state sync and updateSyncLogic, because those may change the
                // stored user. If this now returns null, the identify, goal, questionnaire and
                // upgrade steps are skipped, but billing acknowledgement still runs.
                user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context))

                if (user != null) {
                    // Identify the user with Analytics module.
                    val propertyResultCode = context.getString(R.string.property_result_code)
                    // A missing args Bundle or missing key gives 0, which matches none of the
                    // sign-up codes 202, 205 and 207 below.
                    dataResults.userAccountResultCode = args?.getInt(propertyResultCode) ?: 0

                    // Build traits.
                    val traitsMap = hashMapOf(
                        Pair(propertyResultCode, dataResults.userAccountResultCode.toString()),
                        Pair(context.getString(R.string.first_name), user.firstName)
                    )

                    Analytics.identify(context, traitsMap)

                    // Check for ab test opt out and attempt to disable apptimize for user.
                    if (user.isABTestOptOut) {
                        Apptimize.disable()
                    }

                    // Verify study goals and schedule the daily notification.
                    if (StudyGoalHelper.getUserStudyGoal(context) <= 0) {
                        // Hardcode default goal as 10.
                        StudyGoalHelper.setUserStudyGoal(context, 10, false)
                    }

                    // Schedule the daily goal push notification.
                    StudyGoalHelper.schedulePushNotification(context)

                    // If user has just signed up, generate the todo list
                    when (dataResults.userAccountResultCode) {
                        // These result codes are treated as a fresh sign-up, the same set that is
                        // checked for the onboarding upgrade screen further down.
                        UserAccountActivity.RESULT_USER_SIGNED_UP,
                        UserAccountActivity.RESULT_USER_SIGNED_UP_FACEBOOK,
                        UserAccountActivity.RESULT_USER_SIGNED_UP_GOOGLE -> {
                            TodoListHelper.generateTodoList(context, "main", true)
                        }
                    }

                    // Check the user for any required questionnaires.
                    Debug.v("Checking onboarding questionnaire")
                    dataResults.questionnaireNavigationItem = QuestionnaireHelper.getQuestionnaireNavigationItem(context, user)
                }

                // Attempt to acknowledge any purchases that need to be acknowledged.
                val appType = App.getInstance(context).purchaseOrderTypeName

                Debug.v("appType: %s", appType)

                // This runs only when a user was loaded. In-app purchases are always acknowledged
                // on a connected client, and subscriptions only for the "Subscription" app type.
                // The two queries run one after another because each suspends until its callback
                // resumes.
                setupBillingClient(context)?.also {
                    if (appType == "Subscription") {
                        acknowledgeSubscriptions(context, it)
                    }

                    acknowledgeInAppPurchases(context, it)
                }

                if (user != null) {
                    // Check the user status and upgrade screen requirements.
                    val upgradeStatus = UserHelper.getUpgradeStatus(context)

                    Debug.v("upgradeStatus: %s", upgradeStatus.status)

                    when (upgradeStatus.status) {
                        UserHelper.UpgradeStatus.Status.NO_UPGRADE_AVAILABLE, UserHelper.UpgradeStatus.Status.NOT_UPGRADEABLE_APP -> {
                            // Do nothing.
                        }
                        else -> {
                            Debug.v("User is free, checking for upgrade pop up requirements")

                            val nowInMillis = System.currentTimeMillis()
                            // createdAt is multiplied by 1000, so it is treated as seconds. For
                            // example, createdAt 1000 becomes 1,000,000 ms, and the upgrade shows
                            // while that plus 86,400,000 ms is still later than now.
                            val createdInMilliseconds = user.createdAt * 1000

                            if (createdInMilliseconds + TimeUnit.HOURS.toMillis(24) > nowInMillis) {
                                Debug.v("User is in the first 24 hour period. Display upgrade screen")

                                // Display upgrade screen since user is in first 24 hours.
                                dataResults.showUpgrade = true
                            } else {
                                val displayUpgradeSessionInterval = AssetHelper.loadProductVar(context, context.getString(R.string.display_upgrade_session_interval), 3)

                                Debug.v("displayUpgradeSessionInterval: %d", displayUpgradeSessionInterval)

                                // An interval of zero or less turns the session-based popup off
                                // and also avoids a modulo by zero.
                                if (displayUpgradeSessionInterval > 0) {
                                    // Every X sessions for showed upgrade screen.
                                    val sessionCountString = Analytics.getLocalyticsDimension(Analytics.LocalyticsCustomDimensions.SESSION_COUNT)

                                    Debug.v("sessionCountString: %s", sessionCountString)

                                    // A null or empty dimension counts as session 0, and 0 %
                                    // interval == 0 shows the upgrade. A non-numeric string would
                                    // make toInt throw. With the default interval of 3, sessions
                                    // 0, 3, 6 and so on show the screen.
                                    val sessionCount = if (TextUtils.isEmpty(sessionCountString)) 0 else sessionCountString!!.toInt()

                                    if (sessionCount % displayUpgradeSessionInterval == 0) {
                                        Debug.v("Display upgrade screen")
                                        dataResults.showUpgrade = true
                                    }
                                }
                            }

                            // If the user has a lapsed subscription, flag them for the preferred PO flow
                            Debug.v("checking for lapsed trial/subscription")
                            val listSubscriptions = AssetHelper.loadPurchaseOrdersOwned(context.contentResolver, "Subscription", true, true, false, false, false)
                            val now = System.currentTimeMillis()
                            for (userPurchaseOrder in listSubscriptions) {
                                // One lapsed subscription receipt is enough to set the per-user
                                // flag, so the loop stops at the first one.
                                if (userPurchaseOrder.purchaseReceipt != null && !UserHelper.isPurchaseReceiptActive(userPurchaseOrder.purchaseReceipt, now)) {
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(String.format("pref_show_preferred_po_interested_user_config_%1\$s", user.id), true).apply()
                                    break
                                }
                            }

                            // Check for the time based upgrade test and timer and attempt to register or unregister timer as needed.
                            (context.applicationContext as com.qualadex.android.App).checkTimedUpgradePopupTest()
                        }
                    }

                    // Check this new user for the onboarding flow upgrade screen.
                    Debug.v("checking for user sign up onboarding flow")
                    when (dataResults.userAccountResultCode) {
                        UserAccountActivity.RESULT_USER_SIGNED_UP,
                        UserAccountActivity.RESULT_USER_SIGNED_UP_FACEBOOK,
                        UserAccountActivity.RESULT_USER_SIGNED_UP_GOOGLE -> {
                            Debug.v("checking for onboarding flow config")

                            val configString = AssetHelper.loadProductVar(context, context.getString(R.string.onboarding_upgrade_screen), "")
                            val preferredPOConfig: PreferredPOConfig? = Gson().fromJson(configString, object : TypeToken<PreferredPOConfig>() {}.type)

                            Debug.v("preferredPOConfig: %s", preferredPOConfig)

                            // The flag is false only when a config parses and its
                            // purchase_order_id is 0. An empty or absent config parses to null,
                            // which leaves the flag true.
                            dataResults.showOnboardingUpgrade = !(preferredPOConfig != null && preferredPOConfig.purchase_order_id == 0)
                        }
                    }

                }

            }

            Debug.v("Checking for upgrade screen disabled flag")

            // Check for and turn off upgrade popup if launched from deeplink URI and disabled preference.
            if (UserHelper.isUpgradeScreenPopupDisabled(context) || Utils.isDeeplinkUri(intentData)) {
                // Runs after every upgrade decision, so the disabled preference or a deeplink
                // launch overrides the first-24-hour and session-interval results. It does not
                // clear showOnboardingUpgrade.
                dataResults.showUpgrade = false
            }

            Debug.v("showUpgrade: %b, showOnboardingUpgrade: %b", dataResults.showUpgrade, dataResults.showOnboardingUpgrade)

            // Calculate amount of delay needed for review screen if needed from splash start.
            val reviewTimeRemaining = if (args?.getBoolean("args_ab_test_reviews") == true) AB_TEST_REVIEWS_START_DELAY else 0L

            // If timer is still running the delay the next required amount until finished.
            if (reviewTimeRemaining > 0) {
                // Subtract the time that has passed since the timer start.
                val reviewTimeDelay = (reviewTimeRemaining - (System.currentTimeMillis() - timeStart))

                // Waits only for whatever is left of the 4000 ms. For example, if 1500 ms have
                // passed since timeStart, it waits 2500 ms. If the work took longer than 4000 ms,
                // the value is zero or negative and delay returns at once.
                delay(reviewTimeDelay)
            }

            Debug.v("time: %dms", System.currentTimeMillis() - timeStart)

            return dataResults
        }

        /**
         * No file descriptors are parcelled, so there are no special contents flags.
         */
        override fun describeContents(): Int {
            return 0
        }
    }
}
