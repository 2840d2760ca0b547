/*
 * Builds carousel rows through RepositoryImpl. getData loads the items of one navigation group,
 * copies the widget's dashboard name and optional counts into each, and stores the cards from
 * createCards in the row's extras. createCards picks a card source from the row's destination,
 * reusing CategoriesViewModel's repository for category rows. createCategoryCard and createCard
 * then turn each category or asset into a navigation item whose destination depends on
 * subcategories and ownership. loadData must set the widget item, group id and count flag before
 * loading, since none of them is parceled.
 */
package com.qualadex.android.viewmodel

import android.content.Context
import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.qualadex.android.AssetHelper
import com.qualadex.android.R
import com.qualadex.android.Utils
import com.qualadex.android.model.BaseAsset
import com.qualadex.android.model.CategoryInfo
import com.qualadex.android.model.NavigationItemAsset
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Loads the rows of a carousel widget: the navigation items of its navigation group, each carrying
 * the cards of its row in its extras ([EXTRA_CARDS]). A row of categories gets a card per
 * category, a row of topics a card per topic, a row of a navigation group a card per item of that
 * group. A card the user doesn't own opens the upgrade screen.
 */
class WidgetCarouselViewModel(
    override val repository: Repository<Data>?,
    override val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel<WidgetCarouselViewModel.Data>() {

    /**
     * Holds only the rows; each row's cards live in its extras under EXTRA_CARDS.
     */
    data class Data(val navigationItems: ArrayList<NavigationItemAsset>)

    @Parcelize
    open class RepositoryImpl : Repository<Data>, Parcelable {

        /**
         * Set by [loadData]; not parceled.
         */
        @IgnoredOnParcel
        lateinit var widgetNavigationItemAsset: NavigationItemAsset
        /**
         * The default of 0 makes getData return no rows until loadData sets a group.
         */
        @IgnoredOnParcel
        var navigationGroupAssetId = 0
        /**
         * When true, each row gets its counts from AssetHelper before its cards are built.
         */
        @IgnoredOnParcel
        var includeNavItemCounts = false

        override suspend fun getData(context: Context): Data {
            val rows = ArrayList<NavigationItemAsset>()
            // Returns before any query, so a group id of 0 also skips the hidden-item lookup.
            if (navigationGroupAssetId == 0) {
                return Data(rows)
            }

            // Fetched once and applied to the whole group's rows.
            val hiddenNavItemIds = Utils.getHiddenNavItemIdsTieredUsers(context)
            for (row in AssetHelper.loadNavigationItemsByGroupIdWithOwnership(context, navigationGroupAssetId, hiddenNavItemIds)) {
                // Copied from the widget's own item, so every row, and below it every card,
                // carries the same dashboard name extra.
                Utils.copyDashboardNameBundleExtra(widgetNavigationItemAsset, row)
                if (includeNavItemCounts) {
                    AssetHelper.setNavItemCounts(context, row)
                }
                // Cards are built row by row in the group's order, and each list is stored in its
                // own row's extras. A row with a destination none of the branches handles stores
                // an empty list.
                row.extraBundle.putParcelableArrayList(EXTRA_CARDS, createCards(context, row))
                rows.add(row)
            }
            return Data(rows)
        }

        /**
         * A suspend function because the category branch calls the category repository's
         * suspending getData directly, in this same coroutine.
         */
        private suspend fun createCards(context: Context, row: NavigationItemAsset): ArrayList<NavigationItemAsset> {
            val cards = ArrayList<NavigationItemAsset>()
            val destination = row.navigationDestination
            when {
                destination == "topics" -> {
                    // A topics item's resource id is its category type, as the topics list reads it.
                    for (topic in AssetHelper.loadTopicsForCategoryTypeId(context, row.resourceId)) {
                        // A topic card goes to the "topic" destination, or to upgrade when the
                        // topic isn't owned.
                        val card = createCard(context, row, topic, topic.title, "topic")
                        cards.add(card)
                    }
                }
                destination == "navigation_group" -> {
                    // A group id of 0 or less gives no cards. Nested items become cards as loaded,
                    // not through createCard, so they keep their own destination and get no
                    // upgrade redirect here.
                    if (row.resourceId > 0) {
                        for (item in AssetHelper.loadNavigationItemsByGroupIdWithOwnership(context, row.resourceId, null)) {
                            Utils.copyDashboardNameBundleExtra(widgetNavigationItemAsset, item)
                            // A flashcard item's card starts the questions of its category.
                            if (item.navigationDestination == "flashcards" || item.navigationDestination == "terminology") {
                                item.extraBundle.putIntegerArrayList(EXTRA_CATEGORY_IDS, arrayListOf(item.resourceId))
                            }
                            cards.add(item)
                        }
                    }
                }
                // Matches either a category list destination or its content destination. A
                // quiz_categories row lists the top-level categories of category type resourceId,
                // while a quizzes row lists the subcategories of category resourceId; both follow
                // CategoriesViewModel's rules.
                CONTENT_DESTINATIONS.containsKey(destination) || CONTENT_DESTINATIONS.containsValue(destination) -> {
                    // A fresh repository with only the row set and no destination names. A row
                    // naming neither a category nor a category type therefore yields no cards.
                    val repository = CategoriesViewModel.RepositoryImpl()
                    repository.navigationItemAsset = row
                    for (info in repository.getData(context).categoryInfoList) {
                        cards.add(createCategoryCard(context, row, info))
                    }
                }
            }
            return cards
        }

        /**
         * A card opening the category's subcategories, or its content when it has none.
         */
        private fun createCategoryCard(context: Context, row: NavigationItemAsset, info: CategoryInfo): NavigationItemAsset {
            // Maps the row's destination to its pair: quiz_categories and quizzes both give the
            // list destination quiz_categories and the content destination quizzes. first can't
            // throw here, since createCards calls this only when one of the two lookups matched.
            val listDestination = CONTENT_DESTINATIONS.keys.firstOrNull { it == row.navigationDestination }
                ?: CONTENT_DESTINATIONS.entries.first { it.value == row.navigationDestination }.key
            val contentDestination = CONTENT_DESTINATIONS.getValue(listDestination)

            // The card reopens the list screen with EXTRA_CATEGORY_ID. CategoriesViewModel reads
            // that extra before the resource id, so the list shows this category's subcategories,
            // while resourceId becomes the category type.
            if (info.subcategoryInfos.isNotEmpty()) {
                val card = createCard(context, row, info, info.name, listDestination)
                card.resourceId = info.categoryTypeId
                card.extraBundle.putInt(CategoriesViewModel.EXTRA_CATEGORY_ID, info.id)
                return card
            }

            val card = createCard(context, row, info, info.name, contentDestination)
            // A content card carries the category itself as resourceId, which quizzes and scenario
            // read as a category per CategoriesViewModel's CATEGORY_DESTINATIONS.
            card.resourceId = info.id
            // Destinations not named here, such as quizzes and scenario, rely on resourceId alone.
            // The item count added below sums the four status counts, which cover every flashcard
            // once: 10 unanswered, 3 red, 2 yellow and 5 green give 20.
            when (contentDestination) {
                "flashcards", "terminology" ->
                    card.extraBundle.putIntegerArrayList(EXTRA_CATEGORY_IDS, arrayListOf(info.id))
                "attachments" ->
                    card.extraBundle.putIntegerArrayList(AttachmentsListViewModel.EXTRA_ATTACHMENTS_CATEGORY_IDS, arrayListOf(info.id))
                "topics" ->
                    card.extraBundle.putInt(SearchViewModel.EXTRA_SEARCH_CATEGORY_ID, info.id)
            }
            // Asked for by the upgrade screen when the card is locked.
            card.extraBundle.putInt(context.getString(R.string.property_item_count),
                info.unansweredTotal + info.red + info.yellow + info.green)
            return card
        }

        /**
         * A card showing the asset under the given name; one the user doesn't own opens the upgrade
         * screen instead of the destination.
         */
        private fun createCard(context: Context, row: NavigationItemAsset, asset: BaseAsset, name: String?,
                               destination: String): NavigationItemAsset {
            // Sets only the name, theme colour, ownership flags, asset and dashboard name;
            // resourceId and any further extras are left to the caller.
            val card = NavigationItemAsset()
            card.name = name
            card.themeColorKey = row.themeColorKey
            // Ownership is copied from the asset first and then read back from the card, so the
            // card's own flags decide the destination below.
            card.setPurchaseOrderFree(asset.isPurchaseOrderFree(context))
            card.setPurchaseOrderPremiumPurchased(asset.isPurchaseOrderPremiumPurchased)
            card.extraBundle.putParcelable(EXTRA_ASSET, asset)
            Utils.copyDashboardNameBundleExtra(widgetNavigationItemAsset, card)

            val owned = card.isPurchaseOrderFree(context) || card.isPurchaseOrderPremiumPurchased
            if (owned) {
                card.navigationDestination = destination
            } else {
                // The upgrade screen gets the intended destination and a source string formatted
                // with the row's id.
                card.navigationDestination = "upgrade"
                card.extraBundle.putString(context.getString(R.string.property_destination_type), destination)
                card.extraBundle.putString(
                    context.getString(R.string.property_source_type),
                    context.getString(R.string.property_upgrade_screen_source_home_screen_nav_item_header_x, row.id)
                )
            }
            return card
        }
    }

    /**
     * Loads the rows of the given navigation group; a group id of 0 gives no rows.
     */
    fun loadData(
        context: Context, widgetNavigationItemAsset: NavigationItemAsset,
        navigationGroupAssetId: Int, includeNavItemCounts: Boolean
    ) {
        // Requires a RepositoryImpl repository. All three fields are overwritten on every call and
        // written before onLoadData starts the load.
        with(repository as RepositoryImpl) {
            this.widgetNavigationItemAsset = widgetNavigationItemAsset
            this.navigationGroupAssetId = navigationGroupAssetId
            this.includeNavItemCounts = includeNavItemCounts
        }
        onLoadData(context)
    }

    companion object {

        /**
         * The cards of a row, a list of navigation items.
         */
        const val EXTRA_CARDS = "extra_widget_carousel_cards"

        /**
         * The categories whose flashcards a flashcard card starts.
         */
        const val EXTRA_CATEGORY_IDS = "extra_widget_carousel_category_ids"

        /**
         * The asset a card shows.
         */
        const val EXTRA_ASSET = "key_extra_bundle_asset"

        /**
         * Category list destinations and the destination of one category's content.
         */
        private val CONTENT_DESTINATIONS = linkedMapOf(
            "flashcard_categories" to "flashcards",
            "term_categories" to "terminology",
            "quiz_categories" to "quizzes",
            "scenario_categories" to "scenario",
            "topic_categories" to "topics",
            "attachment_categories" to "attachments",
        )

        /**
         * An anonymous key object matches only itself, so only this companion's factory and
         * creationExtras share the repository.
         */
        private val CREATIONS_EXTRA_REPOSITORY = object : CreationExtras.Key<RepositoryImpl> {}

        /**
         * Reached through getFactory. The repository comes from the creation extras and is null
         * without them.
         */
        private val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                WidgetCarouselViewModel(repository = this[CREATIONS_EXTRA_REPOSITORY])
            }
        }

        /**
         * Use together with getFactory; the extras hold this repository instance itself.
         */
        fun creationExtras(repository: RepositoryImpl): CreationExtras =
            MutableCreationExtras().apply {
                set(CREATIONS_EXTRA_REPOSITORY, repository)
            }

        /**
         * Builds the view model with the repository from [creationExtras].
         */
        fun getFactory(): ViewModelProvider.Factory = Factory
    }
}
