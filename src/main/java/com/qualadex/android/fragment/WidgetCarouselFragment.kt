/*
 * Builds a vertical stack of horizontal card carousels, one row per navigation item that
 * WidgetCarouselViewModel returns for the dashboard widget's navigation group. onCreate reads the
 * repository from the arguments written by newInstance and then observes the view model's data.
 * Each emission clears the container and inflates a fresh row per item. onResume requests a load,
 * so every resume refreshes the rows. Each row pairs a header, whose label and click action depend
 * on whether the item is free or premium-purchased, with a RecyclerView using
 * WidgetCarouselCardsAdapter and start snapping.
 */
package com.qualadex.android.fragment

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.children
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualadex.android.Debug
import com.qualadex.android.FragmentFactory
import com.qualadex.android.R
import com.qualadex.android.adapter.WidgetCarouselCardsAdapter
import com.qualadex.android.databinding.FragmentWidgetCarouselItemBinding
import com.qualadex.android.databinding.FragmentWidgetContainerBinding
import com.qualadex.android.model.DashboardWidgetAsset
import com.qualadex.android.model.NavigationItemAsset
import com.qualadex.android.ui.StartSnapHelper
import com.qualadex.android.viewmodel.WidgetCarouselViewModel

/**
 * Renders a "NavigationGroup" as widgets.
 */
class WidgetCarouselFragment :
    WidgetBaseFragment<FragmentWidgetContainerBinding>(FragmentWidgetContainerBinding::inflate) {

    /**
     * The view model is created lazily on first access, and its extras lambda reads repository at
     * that point, so nothing may touch it before onCreate assigns repository.
     */
    private val widgetCarouselViewModel: WidgetCarouselViewModel by viewModels(
        extrasProducer = { WidgetCarouselViewModel.creationExtras(repository) },
        factoryProducer = { WidgetCarouselViewModel.getFactory() }
    )

    /**
     * Assigned in onCreate from the arguments, with a new RepositoryImpl passed as the fallback.
     */
    private lateinit var repository: WidgetCarouselViewModel.RepositoryImpl

    private lateinit var layoutInflater: LayoutInflater

    /**
     * Each child of widgetContainer is a row built by setupCarouselItemView, so the lookup and
     * cast rely on every child holding a recycler_view whose adapter is a
     * WidgetCarouselCardsAdapter.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // iterate through all items and update them when the configuration changes
        binding.widgetContainer.children.forEach { child ->
            val adapter = child.findViewById<RecyclerView>(R.id.recycler_view).adapter
            (adapter as WidgetCarouselCardsAdapter).updateAdapter()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the view model is first used, because the view model's creation extras
        // are built from this field.
        repository = getParcelable(
            arguments,
            ARGS_REPOSITORY,
            WidgetCarouselViewModel.RepositoryImpl()
        )
        layoutInflater = LayoutInflater.from(activityContext)

        // A null result, or one without navigation items, leaves the container empty.
        widgetCarouselViewModel.data.observe(this) { result ->
            Debug.v("navigation items: %s", result?.navigationItems)
            // Clearing first keeps repeated emissions, such as one after each resume load, from
            // stacking duplicate rows.
            binding.widgetContainer.removeAllViews()
            result?.navigationItems?.forEach { card ->
                setupCarouselItemView(card)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        widgetCarouselViewModel.loadData(
            activityContext,
            navigationItemAsset,
            dashboardWidgetAsset.getNavigationGroupId(),
            false
        )
    }

    /**
     * Retrieves text resource id based on [NavigationItemAsset.getNavigationDestination].
     */
    @StringRes
    private fun getViewTextResourceId(asset: NavigationItemAsset): Int {
        // Only locked items get unlock, whatever their destination. Unlocked items get view_all
        // for the listed category-style destinations and view otherwise. For example, an unlocked
        // "quizzes" item shows view_all, while an unlocked null or "bookmarks" destination shows
        // view.
        return when (asset.navigationDestination) {
            null -> {
                if (asset.isPurchaseOrderFree(activityContext) || asset.isPurchaseOrderPremiumPurchased) {
                    R.string.view
                } else {
                    R.string.unlock
                }
            }

            "topic_categories",
            "attachment_categories",
            "term_categories",
            "scenario_categories",
            "flashcard_categories",
            "quiz_categories",
            "terminology",
            "flashcards",
            "topics",
            "attachments",
            "messages",
            "quizzes",
            "navigation_group" -> {
                if (asset.isPurchaseOrderFree(activityContext) || asset.isPurchaseOrderPremiumPurchased) {
                    R.string.view_all
                } else {
                    R.string.unlock
                }
            }

            else -> {
                if (asset.isPurchaseOrderFree(activityContext) || asset.isPurchaseOrderPremiumPurchased) {
                    R.string.view
                } else {
                    R.string.unlock
                }
            }
        }
    }

    private fun setupCarouselItemView(asset: NavigationItemAsset) {
        Debug.v("Carousel Item Name: %s", asset.name)

        // The row is inflated against the container for layout params but not attached, because it
        // is added explicitly at the end of this method.
        val binding = FragmentWidgetCarouselItemBinding.inflate(
            layoutInflater,
            this.binding.widgetContainer,
            false
        )

        setupHeader(binding, asset)

        // set up recycler view
        binding.recyclerView.apply {
            contentDescription = asset.name
            // Cards scroll horizontally inside each row, while rows stack in the container.
            layoutManager = LinearLayoutManager(activityContext, RecyclerView.HORIZONTAL, false)
            adapter = WidgetCarouselCardsAdapter(activityContext, asset)
            // Each row gets its own snap helper, so cards in that row settle at the start edge.
            StartSnapHelper().attachToRecyclerView(this)
        }

        this.binding.widgetContainer.addView(binding.root)
    }

    private fun setupHeader(
        binding: FragmentWidgetCarouselItemBinding,
        asset: NavigationItemAsset,
    ) {
        val header = binding.header

        // When the dashboard widget has a name, every row shows that same title, and item names
        // appear only when it is null or empty.
        header.title.text = if (dashboardWidgetAsset.name.isNullOrEmpty()) {
            asset.name
        } else {
            dashboardWidgetAsset.name
        }

        header.description.apply {
            text = asset.extraBundle.getString("extra_widget_carousel_description")
            // Hides the description when the extra is missing or empty, so no blank line takes
            // space.
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        header.viewAll.apply {
            setText(getViewTextResourceId(asset))
            visibility = View.VISIBLE
        }

        header.root.apply {
            contentDescription = activityContext.getString(R.string.section_x, asset.name)
            setOnClickListener {
                // A "bookmarks" destination opens even when the item is locked, although its label
                // can still read unlock.
                if (asset.isPurchaseOrderFree(activityContext) || asset.isPurchaseOrderPremiumPurchased || asset.navigationDestination == "bookmarks") {
                    // The cast requires activityContext to be an Activity.
                    FragmentFactory.setFragment(activityContext as Activity, asset)
                } else {
                    // The upgrade source string embeds the item id, so each header reports which
                    // item triggered it.
                    FragmentFactory.showUpgradeScreen(
                        activityContext,
                        activityContext.getString(
                            R.string.property_upgrade_screen_source_home_screen_nav_item_header_x,
                            asset.id
                        ),
                        null
                    )
                }
            }
        }
    }

    companion object {

        /**
         * Tag reference for custom object containing repository reference.
         */
        private const val ARGS_REPOSITORY = "args_widget_carousel_repository"

        /**
         * Creates a new instance of this fragment with arguments initialized.
         *
         * @param repository is used to perform the data loading for this fragment, defaults to its
         *     default implementation.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            navigationItemAsset: NavigationItemAsset,
            dashboardWidgetAsset: DashboardWidgetAsset,
            repository: WidgetCarouselViewModel.RepositoryImpl = WidgetCarouselViewModel.RepositoryImpl(),
        ) = WidgetCarouselFragment().apply {
            Debug.v(
                "dashboard widget: %s; navigation group id: %s",
                dashboardWidgetAsset.name,
                dashboardWidgetAsset.getNavigationGroupId()
            )
            // If arguments is still null after this call, the repository is not stored, and
            // onCreate then uses its fallback.
            setArguments(navigationItemAsset, dashboardWidgetAsset)

            arguments?.putParcelable(ARGS_REPOSITORY, repository)
        }
    }
}
