/*
 * Shows a tappable banner that offers to sell a dashboard widget, filled from data the view model
 * loads each time the fragment resumes. newInstance stores a parcelable repository in the
 * arguments, and onCreate reads it back before the lazily created view model is first used,
 * because the view model's extras are built from it. Each observed data value sets the banner's
 * visibility, icon and texts. A tap opens the upgrade screen and logs an analytics event.
 */
package com.qualadex.android.fragment

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.qualadex.android.Debug
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.analytics.Analytics
import com.qualadex.android.databinding.FragmentWidgetCatalogUpgradeBinding
import com.qualadex.android.model.DashboardWidgetAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.model.PurchaseOrderAsset
import com.qualadex.android.viewmodel.WidgetUpgradeViewModel

class WidgetUpgradeFragment : WidgetBaseFragment<FragmentWidgetCatalogUpgradeBinding>(
    bindingInflater = FragmentWidgetCatalogUpgradeBinding::inflate,
) {

    /**
     * The view model's extrasProducer reads this, so the view model must not be touched before
     * onCreate assigns it, or the lateinit access throws.
     */
    private lateinit var repository: WidgetUpgradeViewModel.RepositoryImpl
    private val widgetUpgradeViewModel: WidgetUpgradeViewModel by viewModels(
        extrasProducer = {
            WidgetUpgradeViewModel.createExtras(repository)
        },
        factoryProducer = {
            WidgetUpgradeViewModel.Factory
        }
    )

    /**
     * purchaseOrderAsset comes from the most recently rendered data and may be null; it is passed
     * on unchanged.
     */
    private fun clickedOnWidget(purchaseOrderAsset: PurchaseOrderAsset?) {
        FragmentFactory.showUpgradeScreen(
            activityContext,
            purchaseOrderAsset,
            activityContext.getString(R.string.property_buy_widget),
            dashboardWidgetAsset.id.toString(),
            bundleOf(
                "key_extra_preferred_po_config_res" to R.string.preferred_po_via_buy_now,
            ),
        )
        Analytics.trackEvent(
            activityContext,
            activityContext.getString(R.string.event_tapped_on_buy_widget),
            hashMapOf(
                activityContext.getString(R.string.property_widget_id) to dashboardWidgetAsset.id.toString(),
                activityContext.getString(R.string.property_widget_title) to dashboardWidgetAsset.name
            ),
        )
    }

    private fun renderWidgetData(data: WidgetUpgradeViewModel.Data?) {
        Debug.v("buyWidgetData: %s", data)
        with(binding) {
            // Visibility is set before the null check, so null data, or displayBanner being false
            // or null, hides the whole banner.
            root.visibility = if (data?.displayBanner == true) View.VISIBLE else View.GONE
            data ?: return

            icon.isVisible = !data.iconUrl.isNullOrBlank()
            if (icon.isVisible) {
                // Clearing first cancels any pending request on the reused view, so an older icon
                // load cannot finish after the new one.
                Glide.with(activityContext).clear(icon)
                Glide.with(activityContext).load(data.iconUrl).into(icon)
            }

            setText(this.title, data.title)
            setText(this.description, data.description)
            setText(this.button, data.buttonText)

            // The listener is replaced on every render, so a tap always uses the latest data.
            root.setOnClickListener {
                clickedOnWidget(purchaseOrderAsset = data.purchaseOrderAsset)
            }
        }
    }

    // Hides the view when the text is blank, otherwise shows it rendered as HTML.
    private fun setText(view: TextView, text: String?) {
        // A null, empty or whitespace-only text such as "  " hides the view and leaves its
        // previous text untouched.
        view.isVisible = !text.isNullOrBlank()
        if (view.isVisible) {
            view.text = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A default RepositoryImpl is used when the arguments lack the key.
        repository = getParcelable(arguments, ARGS_REPOSITORY, WidgetUpgradeViewModel.RepositoryImpl())
        with(widgetUpgradeViewModel) {
            // Updates reach renderWidgetData only while this fragment's lifecycle is at least
            // started.
            data.observe(this@WidgetUpgradeFragment, ::renderWidgetData)
        }
    }

    override fun onResume() {
        super.onResume()
        // The data is reloaded on every resume, not only once.
        widgetUpgradeViewModel.loadData(
            context = activityContext,
            dashboardWidgetAsset = dashboardWidgetAsset,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView()
        // The banner stays hidden until the first data arrives and renderWidgetData decides its
        // visibility.
        binding.root.isVisible = false
    }

    companion object {

        private const val ARGS_REPOSITORY = "args_widget_upgrade_repository"

        @JvmOverloads
        @JvmStatic
        fun newInstance(
            navigationItemAsset: NavigationItemAsset,
            dashboardWidgetAsset: DashboardWidgetAsset,
            repository: WidgetUpgradeViewModel.RepositoryImpl = WidgetUpgradeViewModel.RepositoryImpl(),
        ): WidgetUpgradeFragment {
            Debug.v("dashboardWidgetAsset: %s", dashboardWidgetAsset)
            val widgetUpgradeFragment = WidgetUpgradeFragment()
            widgetUpgradeFragment.setArguments(navigationItemAsset, dashboardWidgetAsset)
            // This relies on setArguments having created the bundle; if arguments is null, the
            // repository is dropped and onCreate falls back to the default.
            widgetUpgradeFragment.arguments?.putParcelable(ARGS_REPOSITORY, repository)
            return widgetUpgradeFragment
        }
    }
}
