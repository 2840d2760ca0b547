/*
 * Shows a dashboard card for the first flashcard that the view model loads, styled by a config
 * parsed from the dashboard widget asset. onCreate reads the fragment arguments, parses the config
 * and observes the view model. onResume asks the view model to load data. Each emission is stored
 * in data and triggers updateUI, which binds the views, logs analytics, may click the start button
 * automatically and calls checkForExpandWidgetEligible. That check can post a delayed Runnable
 * that opens the expanded destination; onPause cancels it. Per-user flags in the default
 * SharedPreferences limit the expansion and the automatic start to one use each.
 */
package com.qualadex.android.fragment

import android.app.Activity
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.preference.PreferenceManager
import com.bumptech.glide.Glide
import com.qualadex.android.AssetFactory
import com.qualadex.android.AssetHelper
import com.qualadex.android.Debug
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.SplashResults
import com.qualadex.android.UserHelper
import com.qualadex.android.Utils
import com.qualadex.android.activity.UserAccountActivity
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.databinding.FragmentWidgetStartBinding
import com.qualadex.android.dialog.CustomDialogFragment
import com.qualadex.android.model.AttachmentAsset
import com.qualadex.android.model.DashboardWidgetAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.WidgetStartConfig
import com.qualadex.android.viewmodel.WidgetStartViewModel
import java.util.concurrent.TimeUnit

/**
 * Dashboard widget that shows the first question of the Start flow and can open an
 * expanded/full-screen version of itself.
 */
class WidgetStartFragment : BaseWidgetStartFragment<FragmentWidgetStartBinding>(FragmentWidgetStartBinding::inflate) {
    /**
     * The delegate is lazy, and its extrasProducer reads the lateinit repository. The view model
     * must therefore first be touched after onCreate assigns repository, which is why the observe
     * call comes after that assignment.
     */
    private val widgetStartViewModel: WidgetStartViewModel by viewModels(
        extrasProducer = { WidgetStartViewModel.createExtras(repository) },
        factoryProducer = { WidgetStartViewModel.Factory }
    )
    /**
     * Starts as empty Data. updateUI in onViewCreated therefore hides the card until the observer
     * delivers flashcards.
     */
    private var data = WidgetStartViewModel.Data()
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var repository: WidgetStartViewModel.RepositoryImpl
    /**
     * Holds the one pending expansion so a later call can replace it and onPause can cancel it.
     */
    private var expandWidgetRunnable: Runnable? = null

    /**
     * Inspects the launching intent's [SplashResults] and shows the expanded version of this
     * widget for certain account result codes, when an onboarding prep screen is defined and the
     * active user hasn't viewed the expanded widget yet.
     */
    private fun checkForExpandWidgetEligible() {
        // The check does nothing when the launching intent carries no bundle under this key.
        val bundle = (activityContext as Activity).intent.getBundleExtra("key_intent_extra")

        bundle?.let {
            val splashResults: SplashResults = getParcelable(
                it,
                "args_splash_results",
                SplashResults()
            )

            val accountResultCode: Int = splashResults.userAccountResultCode
            // Only the three sign-up result codes count. Any other code, including a sign-in,
            // skips the expansion.
            val isNewUserAccount = (accountResultCode == UserAccountActivity.RESULT_USER_SIGNED_UP ||
                    accountResultCode == UserAccountActivity.RESULT_USER_SIGNED_UP_FACEBOOK ||
                    accountResultCode == UserAccountActivity.RESULT_USER_SIGNED_UP_GOOGLE)

            if (isNewUserAccount) {
                val htmlKey = activityContext.getString(R.string.onboarding_prep_screen)
                val html = AssetHelper.loadProductVar(
                    activityContext,
                    htmlKey,
                    null
                )

                // The flag key is per user: if the active user formats as 42, the key is
                // "prefs_viewed_expanded_start_42". A missing key reads as false, so the user
                // counts as eligible.
                if (!html.isNullOrBlank() &&
                    !sharedPreferences.getBoolean(
                        String.format(
                            SHARED_PREFS_VIEWED_EXPANDED_START_USER_X,
                            UserHelper.getActiveUser(activityContext)
                        ),
                        false
                    )
                ) {
                    // This check runs on every data emission and in onResume, so it may be reached
                    // several times. showWidgetStartExpanded cancels the previous pending Runnable
                    // each time.
                    showWidgetStartExpanded(html)
                }
            }
        }
    }

    /**
     * Displays an expanded/full-screen version of this fragment instead of the small dashboard
     * widget.
     */
    private fun showWidgetStartExpanded(html: String) {
        // Without this, repeated calls would queue several expansions on the root view.
        expandWidgetRunnable?.let { binding.root.removeCallbacks(it) }
        expandWidgetRunnable = Runnable {
            // Focus is tested when the delayed Runnable fires, not when it is posted. A dialog or
            // another window in front at that moment makes the Runnable do nothing.
            val hasWindowFocus = (activityContext as Activity).hasWindowFocus()
            Debug.v("hasWindowFocus: %b", hasWindowFocus)

            // Only expand while the hosting activity is in front.
            if (hasWindowFocus) {
                val navigationItemAsset = NavigationItemAsset()
                val navArgs = navigationItemAsset.extraBundle

                navigationItemAsset.navigationDestination =
                    "internal_start_widget_expanded"

                navArgs.putParcelable("args_dashboard_widget", dashboardWidgetAsset)
                navArgs.putParcelable("args_widget_start_config", widgetStartConfig)
                // data is read when the Runnable runs, so the expanded screen gets the latest
                // emission rather than the one current at posting time.
                navArgs.putParcelable("args_widget_start_data", data)
                navArgs.putString("args_widget_start_html", html)

                FragmentFactory.setFragment(activityContext as Activity, navigationItemAsset)

                // Save a record so we don't re-trigger unless cleared.
                val editor = sharedPreferences.edit()
                // The flag is written only after the expansion actually opened. If focus was
                // missing, nothing is recorded and a later check can schedule it again.
                editor.putBoolean(
                    String.format(SHARED_PREFS_VIEWED_EXPANDED_START_USER_X, UserHelper.getActiveUser(
                        activityContext)), true
                )
                editor.apply()
            }

        }

        // Delay the expansion by the configured transition delay.
        binding.root.postDelayed(expandWidgetRunnable, resources.getInteger(R.integer.start_widget_transition_delay).toLong())
    }

    /**
     * Binds the first flashcard and the Start config to the views, or hides the widget when
     * there is no flashcard.
     */
    private fun updateUI() {
        // An empty flashcard list hides the whole card. It also skips the analytics event, the
        // expansion check and the automatic start below.
        if (data.flashcardAssets.isEmpty()) {
            binding.root.visibility = View.GONE
        } else {
            val flashcardAsset = data.flashcardAssets[0]

            val button = binding.button

            var url: String? = null

            // An attachment_id of 0 skips the attachment lookup, so the icon stays hidden.
            if (widgetStartConfig.attachment_id != 0) {
                val attachment: AttachmentAsset? =
                    AssetHelper.loadAttachment(
                        activityContext,
                        widgetStartConfig.attachment_id
                    )

                if (attachment != null) {
                    url = Utils.getImagePreviewUrl(activityContext, attachment, 0)
                }
            }

            if (!url.isNullOrBlank()) {
                // The old drawable and any pending Glide request are cleared first, so a slower
                // earlier load cannot land in the icon after rebinding.
                binding.icon.setImageDrawable(null)
                Glide.with(activityContext).clear(binding.icon)
                Glide.with(activityContext).load(url).into(binding.icon)
                binding.icon.visibility = View.VISIBLE
            } else {
                binding.icon.visibility = View.GONE
            }

            if (!widgetStartConfig.title.isNullOrBlank()) {
                binding.title.text = widgetStartConfig.title
                binding.title.visibility = View.VISIBLE
            } else {
                binding.title.visibility = View.GONE
            }

            if (!widgetStartConfig.description.isNullOrBlank()) {
                binding.subtitle.text = widgetStartConfig.description
                binding.subtitle.visibility = View.VISIBLE
            } else {
                binding.subtitle.visibility = View.GONE
            }

            binding.question.setContent(flashcardAsset, flashcardAsset.question)
            // The configured button text wins. Otherwise the text depends on answeredQuestions:
            // "continue" when true, "answer your first question" when false.
            button.text = if (!widgetStartConfig.start_button_text.isNullOrBlank()) {
                widgetStartConfig.start_button_text
            } else {
                getString(
                    if (data.answeredQuestions) {
                        R.string.start_widget_continue
                    } else {
                        R.string.start_widget_answer_your_first_question
                    }
                )
            }

            button.setOnClickListener { v: View? -> startQuestions(data) }

            // The info indicator opens a dialog with the configured info text.
            if (!widgetStartConfig.info.isNullOrBlank()) {
                binding.info.setOnClickListener {
                    // Timing starts when the info indicator is tapped. On dismissal the seconds
                    // are truncated, so 2,900 ms is sent as "2".
                    val startTime = System.currentTimeMillis()
                    val dialogFragment = CustomDialogFragment.Builder(activityContext)
                        .setSubTitle(widgetStartConfig.info)
                        .setNegativeButton(android.R.string.ok, null)
                        .setOnDismissListener {
                            val elapsedTime = System.currentTimeMillis() - startTime
                            Analytics.trackEvent(
                                activityContext,
                                getString(R.string.event_viewed_start_widget_info),
                                hashMapOf(
                                    activityContext.getString(R.string.property_time) to
                                        TimeUnit.MILLISECONDS.toSeconds(elapsedTime).toString()
                                )
                            )
                        }.create()
                    dialogFragment.show()
                }

                binding.info.visibility = View.VISIBLE
            } else {
                binding.info.visibility = View.GONE
            }

            binding.root.visibility = View.VISIBLE

            // Runs on every emission that has flashcards, after the card is made visible.
            checkForExpandWidgetEligible()
            Analytics.trackEvent(
                activityContext,
                getString(R.string.event_viewed_start_widget),
                hashMapOf(
                    getString(R.string.property_asset_id) to flashcardAsset.id.toString(),
                    getString(R.string.property_asset_type) to "V3Flashcard",
                    getString(R.string.property_category_id) to flashcardAsset.categoryId.toString()
                )
            )
            val key = String.format(
                SHARED_PREFS_ANSWERED_QOTD_USER_X,
                UserHelper.getActiveUser(activityContext)
            )
            // A one-shot flag: when set for the active user, the start button is clicked once and
            // the key is removed so the next bind does not repeat it.
            if (sharedPreferences.getBoolean(key, false)) {
                binding.button.callOnClick()
                val editor = sharedPreferences.edit()
                editor.remove(key)
                editor.apply()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The repository comes from the arguments that newInstance stored under ARGS_REPOSITORY.
        // It must be assigned before the view model is first accessed below.
        repository = getParcelable(
            arguments,
            ARGS_REPOSITORY,
            WidgetStartViewModel.RepositoryImpl()
        )

        dashboardWidgetAsset = getParcelable(
            arguments,
            "args_dashboard_widget",
            DashboardWidgetAsset()
        )

        // A null result or any exception while parsing the config falls back to a default
        // WidgetStartConfig, so the card can still bind.
        widgetStartConfig = try {
            AssetFactory.createAssetFromResponse(
                WidgetStartConfig::class.java,
                dashboardWidgetAsset.config
            ) ?: WidgetStartConfig()
        } catch (exception: Exception) {
            Debug.v("Error deserializing Start widget config: %s", exception)
            WidgetStartConfig()
        }

        Debug.v("widgetStartConfig: %s", widgetStartConfig)

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activityContext)

        // Refresh the UI whenever the view model publishes new data.
        widgetStartViewModel.data.observe(this) { data ->
            // Fall back to empty data when none is available.
            if (data == null) {
                this.data = WidgetStartViewModel.Data()
            } else {
                this.data = data
            }

            updateUI()
        }
    }

    override fun onPause() {
        super.onPause()

        // Cancel a pending expansion.
        if (expandWidgetRunnable != null) {
            // Removing the callback stops an expansion from firing while the fragment is paused.
            // onResume checks again if data is already loaded.
            binding.root.removeCallbacks(expandWidgetRunnable)
            expandWidgetRunnable = null
        }
    }

    override fun onResume() {
        super.onResume()
        // The load result arrives through the observer registered in onCreate, not as a return
        // value.
        widgetStartViewModel.loadData(
            activityContext,
            widgetStartConfig
        )

        // The check runs only when flashcards are already loaded. Otherwise the next emission will
        // run it through updateUI.
        if (data.flashcardAssets.isNotEmpty()) {
            checkForExpandWidgetEligible()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The question view is limited to five lines before the first bind.
        binding.question.setMaxLines(5)
        updateUI()
    }

    companion object {
        private const val ARGS_REPOSITORY = "args_widget_start_repository"
        /**
         * %1$s is a positional placeholder filled with the active user.
         */
        private const val SHARED_PREFS_VIEWED_EXPANDED_START_USER_X = "prefs_viewed_expanded_start_%1\$s"

        // When set for the active user, the widget starts the questions automatically and clears the flag.
        const val SHARED_PREFS_ANSWERED_QOTD_USER_X = "prefs_answered_qotd_%1\$s"

        /**
         * Creates a Start widget fragment for the given navigation item and dashboard widget,
         * backed by the given repository.
         *
         * @return A new instance of WidgetStartFragment.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            navigationItemAsset: NavigationItemAsset,
            dashboardWidgetAsset: DashboardWidgetAsset,
            repository: WidgetStartViewModel.RepositoryImpl = WidgetStartViewModel.RepositoryImpl()
        ): WidgetStartFragment {
            Debug.v("dashboardWidgetAsset: %s", dashboardWidgetAsset)
            val fragment = WidgetStartFragment()
            val args = Bundle()
            // The keys for the dashboard widget and the repository must match the ones onCreate
            // reads back with getParcelable.
            args.putParcelable("key_navigation_item_asset", navigationItemAsset)
            args.putParcelable("args_dashboard_widget", dashboardWidgetAsset)
            args.putParcelable(ARGS_REPOSITORY, repository)
            fragment.arguments = args
            return fragment
        }
    }
}
