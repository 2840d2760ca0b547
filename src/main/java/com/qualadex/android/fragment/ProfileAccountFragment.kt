/*
 * Builds the account part of the user profile screen: it shows the user's email, decides whether
 * the password and subscription controls appear, and routes taps to password change, account
 * deletion, the email info dialog or the upgrade screen. onViewCreated points the click listeners
 * at this fragment, and onClick dispatches on the tapped view's id. updateViews refreshes the
 * premium block by loading the purchase receipt and passing it to configureRenewalDate and
 * configureEditSubscription. Server results come back through NetworkClient.Callback objects.
 * Account deletion shares one analytics property map across its selection, confirmation and result
 * events.
 */
package com.qualadex.android.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.SubscriptionHelper
import com.qualadex.android.UserUtils
import com.qualadex.android.Utils
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.databinding.FragmentAccountProfileBinding
import com.qualadex.android.dialog.CustomDialogFragment
import com.qualadex.android.model.App
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.PurchaseReceiptAsset
import com.qualadex.android.network.NetworkClient
import com.qualadex.android.network.Response
import java.util.Locale

/**
 * The generated binding's inflate function is passed to the base class, which supplies binding,
 * activityContext, userAsset and the other helpers used here.
 */
class ProfileAccountFragment : ProfileBaseFragment<FragmentAccountProfileBinding>(
    FragmentAccountProfileBinding::inflate
) {

    companion object {

        @JvmStatic
        fun newInstance(navigationItemAsset: NavigationItemAsset): Fragment {
            // Attaches the navigation item to the new fragment through withNavigationArgs and
            // returns it.
            return ProfileAccountFragment().withNavigationArgs(navigationItemAsset)
        }
    }

    /**
     * Shows the manage-subscription row only when the receipt is non-null, the app is a
     * subscription app and the product var does not hide the row. The platform must also match the
     * Android or web-app string; both sides are lowercased with Locale.ROOT, so "ANDROID" and
     * "android" match.
     */
    private fun configureEditSubscription(purchaseReceiptAsset: PurchaseReceiptAsset?) {
        Debug.v()
        val binding = binding
        // The row is hidden first, so any path that skips both VISIBLE branches leaves it hidden.
        // That includes a null receipt and a null or unknown platform.
        binding.profileSectionSubscriptionEdit.visibility = View.GONE
        val profileManageSubscriptionConfig =
            AssetHelper.loadProductVar(activityContext, getString(R.string.hide_profile_manage_subscription), false)
        if (purchaseReceiptAsset != null && isSubscriptionApp() && !profileManageSubscriptionConfig) {
            val platform = purchaseReceiptAsset.platform?.lowercase(Locale.ROOT)
            if (platform == getString(R.string.api_purchase_receipt_platform_android).lowercase(Locale.ROOT)) {
                // An Android receipt needs a stored purchase order to supply the Google product
                // id; without one the row stays hidden.
                val purchaseOrderAsset = AssetHelper.loadPurchaseOrder(
                    activityContext.contentResolver,
                    purchaseReceiptAsset.purchaseOrderId
                )
                if (purchaseOrderAsset != null) {
                    val binding2 = binding
                    binding2.profileSectionSubscriptionEdit.visibility = View.VISIBLE
                    binding2.profileSectionSubscriptionEdit.setOnClickListener {
                        Debug.v()
                        SubscriptionHelper.openManageSubscriptionScreen(
                            activityContext,
                            purchaseOrderAsset.getGoogleProductId()
                        )
                    }
                }
            } else if (platform == getString(R.string.api_purchase_receipt_platform_web_app).lowercase(Locale.ROOT)) {
                // A web receipt needs a product-configured URL; the null default keeps the row
                // hidden when none is set.
                val manageSubscriptionUrl = AssetHelper.loadProductVar(
                    activityContext,
                    getString(R.string.manage_subscription_url),
                    null as String?
                )
                if (manageSubscriptionUrl != null) {
                    val binding3 = binding
                    binding3.profileSectionSubscriptionEdit.visibility = View.VISIBLE
                    binding3.profileSectionSubscriptionEdit.setOnClickListener {
                        Debug.v()
                        Utils.openUrlInCustomTabs(activityContext, manageSubscriptionUrl, getString(R.string.value_profile))
                    }
                }
            }
        }
    }

    /**
     * Compares the current epoch millis with expiresAt. If expiresAt is 1000 ms in the past, the
     * renews value, its section and the edit divider all become GONE. If the two are equal the
     * receipt is not expired, so the date is formatted and shown.
     */
    private fun configureRenewalDate(purchaseReceiptAsset: PurchaseReceiptAsset) {
        Debug.v()
        val expired = System.currentTimeMillis() > purchaseReceiptAsset.expiresAt
        val binding = binding
        val visibility = if (expired) View.GONE else View.VISIBLE
        binding.valueSubscriptionRenews.visibility = visibility
        binding.profileSectionSubscriptionRenews.visibility = visibility
        binding.profileSectionDividerSubscriptionEdit.visibility = visibility
        if (!expired) {
            val date = dateFormat.format(purchaseReceiptAsset.expiresAt)
            binding.valueSubscriptionRenews.text = date
        }
    }

    private fun showEmailInfoDialog() {
        Debug.v()
        // Falls back to the string resource when productEmail is null or empty.
        val productEmail = App.getInstance(activityContext).productEmail?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.user_profile_account_email_dialog_message_email)
        CustomDialogFragment.Builder(activityContext)
            .setIcon(R.drawable.ic_info_dialog)
            .setIconHeight(R.dimen.custom_dialog_icon_size)
            .setTitle(R.string.user_profile_account_email_dialog_title)
            .setSubTitle(activityContext.getString(R.string.user_profile_account_email_dialog_message_text_x, productEmail))
            .setPositiveButton(android.R.string.ok, null)
            .create()
            .show()
    }

    fun changePassword() {
        Debug.v()
        // The analytics event is tracked before the request is sent, so it records the tap
        // whatever the outcome.
        Analytics.trackEvent(activityContext, getString(R.string.event_change_password))
        UserUtils.changePassword(activityContext, userAsset, object : NetworkClient.Callback {
            override fun failed(response: Response) {
                Debug.v(response.status)
                val activity = activityContext as? Activity
                // Skips the UI when the context is not an Activity or is finishing, because a
                // Snackbar on mainView would need a live screen.
                if (activity != null && !activity.isFinishing) {
                    // A null or empty server message shows nothing.
                    response.message?.takeIf { it.isNotEmpty() }?.let {
                        Snackbar.make(mainView, it, Snackbar.LENGTH_LONG).show()
                    }
                }
            }

            override fun success(response: Response) {
                Debug.v()
                val activity = activityContext as? Activity
                if (activity != null && !activity.isFinishing) {
                    // On success, navigates to the "user_account" destination with key_user_action
                    // set to 104 in the extras bundle.
                    setFragment(NavigationItemAsset().apply {
                        navigationDestination = "user_account"
                        extraBundle.putInt("key_user_action", 104)
                    })
                }
            }
        })
    }

    fun configurePremiumSection() {
        Debug.v()
        val purchaseReceipt = AssetHelper.loadPurchaseReceiptSubscriptionPlan(activityContext)
        Debug.v("purchaseReceipt: %s", purchaseReceipt)
        // The section is shown only when all three conditions hold.
        if (isUserPremiumSubscriber() && isSubscriptionApp() && purchaseReceipt != null) {
            binding.subscriptionSection.visibility = View.VISIBLE
            configureRenewalDate(purchaseReceipt)
        } else {
            binding.subscriptionSection.visibility = View.GONE
        }
        // This runs in both branches, since configureEditSubscription makes its own visibility
        // checks.
        configureEditSubscription(purchaseReceipt)
    }

    fun deleteAccount() {
        Debug.v()
        // The map is cast to a mutable map so the callbacks below can add status and reason
        // entries to the same object.
        val map = hashMapOf(
            getString(R.string.property_id) to userAsset.id.toString(),
            getString(R.string.property_email) to userAsset.email
        ) as MutableMap<String, String?>
        CustomDialogFragment.Builder(activityContext)
            .setTitle(R.string.are_you_sure)
            .setIcon(R.drawable.ic_delete_account)
            .setIconHeight(R.dimen.custom_dialog_icon_size)
            .setSubTitle(R.string.user_profile_delete_account_dialog_description)
            .setNegativeButton(R.string.delete_account) { _, _ ->
                Debug.v()
                UserUtils.deleteAccount(activityContext, userAsset, object : NetworkClient.Callback {
                    override fun failed(response: Response) {
                        Debug.v("User account delete error: %s", response)
                        Toast.makeText(
                            activityContext,
                            getString(R.string.ua_account_deleted_failed),
                            Toast.LENGTH_LONG
                        ).show()
                        map[getString(R.string.property_status)] = getString(R.string.value_error)
                        // The reason joins status and message, so status 500 with a null message
                        // gives "500:null".
                        map[getString(R.string.property_reason)] = "${response.status}:${response.message}"
                        Analytics.trackEvent(activityContext, getString(R.string.event_delete_user_account), map)
                    }

                    override fun success(response: Response) {
                        Debug.v("User account delete success: %s", response)
                        Toast.makeText(
                            activityContext,
                            getString(R.string.ua_account_deleted_success),
                            Toast.LENGTH_LONG
                        ).show()
                        map[getString(R.string.property_status)] = getString(R.string.value_success)
                        Analytics.trackEvent(activityContext, getString(R.string.event_delete_user_account), map)
                        // The user is reset only after the success toast and analytics event have
                        // been issued.
                        UserUtils.resetUserAndRestartApp(activityContext, userAsset)
                    }
                })
                // This is tracked as soon as the request is issued, without waiting for its
                // result.
                Analytics.trackEvent(activityContext, getString(R.string.event_confirmed_delete_account), map)
            }
            .setNeutralButton(android.R.string.cancel, null)
            .create()
            .show()
        // This is tracked when the dialog is shown, before the user picks either button.
        Analytics.trackEvent(activityContext, getString(R.string.event_selected_delete_account), map)
    }

    /**
     * The base handler runs first. The id is then compared with each bound view's id, and ids that
     * match none of them are ignored here.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        Debug.v()
        when (v.id) {
            binding.profileSectionTitlePremium.id -> {
                Debug.v()
                FragmentFactory.showUpgradeScreen(
                    activityContext,
                    getString(R.string.property_upgrade_screen_source_profile_screen),
                    null as String?
                )
            }

            binding.emailInfo.id -> {
                Debug.v()
                showEmailInfoDialog()
            }

            binding.profileSectionPassword.id -> {
                Debug.v()
                changePassword()
            }

            binding.profileSectionDeleteAccount.id -> {
                Debug.v()
                deleteAccount()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Debug.v()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Debug.v()
        val binding = binding
        binding.profileSectionTitlePremium.setOnClickListener(this)
        binding.valueEmail.text = userAsset.email
        binding.emailInfo.setOnClickListener(this)
        // Password changes only apply to accounts without a Google, Facebook or admin login token
        val showPasswordButton =
            userAsset.googleAuthenticationToken.isNullOrEmpty() && userAsset.facebookAuthenticationToken.isNullOrEmpty() && userAsset.adminLoginToken.isNullOrEmpty()
        // Visibility and the listener follow the same flag, so a hidden row cannot be tapped.
        binding.profileSectionPassword.visibility = if (showPasswordButton) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (showPasswordButton) {
            binding.profileSectionPassword.setOnClickListener(this)
        } else {
            // Removes any listener left over from an earlier call.
            binding.profileSectionPassword.setOnClickListener(null)
        }
        // Deletion is offered for every account type, unlike the password row.
        binding.profileSectionDeleteAccount.setOnClickListener(this)
    }

    override fun updateViews() {
        Debug.v()
        // Configures the start-premium title first, then loads the receipt and refreshes the
        // subscription rows.
        configureStartPremiumSection(binding.profileSectionTitlePremium)
        configurePremiumSection()
    }
}
