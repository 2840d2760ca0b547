/*
 * Builds the catalog screen's section list in one pass. The user and the catalog are resolved
 * first, then an in-memory section of recommended pages, then one query for the catalog's sections
 * and one more per section for its pages. Each load returns a fresh list, and a missing user or
 * catalog gives an empty one.
 */
package com.qualadex.android.viewmodel

import android.content.Context
import android.os.Parcelable
import com.qualadex.android.AssetHelper
import com.qualadex.android.PurchaseOrderHelper
import com.qualadex.android.R
import com.qualadex.android.UserHelper
import com.qualadex.android.model.CatalogPageAsset
import com.qualadex.android.model.CatalogSectionAsset
import com.qualadex.android.provider.DatabaseContract
import kotlinx.parcelize.Parcelize

/**
 * Loads the sections of the user's catalog, each with its visible pages in order. The recommended
 * pages come first as a section of id 0; sections without pages are left out.
 *
 * Built by the default view model factory, so it brings its own repository.
 */
class CatalogSectionsViewModel : BaseViewModel<ArrayList<CatalogSectionAsset>>(RepositoryImpl()) {

    @Parcelize
    class RepositoryImpl : Repository<ArrayList<CatalogSectionAsset>>, Parcelable {

        override suspend fun getData(context: Context): ArrayList<CatalogSectionAsset> {
            val sections = ArrayList<CatalogSectionAsset>()

            // Either lookup coming back null ends the load with the still empty list, so the
            // screen shows no sections instead of failing.
            val userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context)) ?: return sections
            val catalogAsset = PurchaseOrderHelper.getInstance(context).purchaseData.catalogAsset ?: return sections

            // Recommended pages.
            val recommended = CatalogSectionAsset()
            recommended.id = 0
            recommended.catalogId = catalogAsset.id
            recommended.title = context.getString(R.string.catalog_recommended_addon)
            // Pages are appended to the list the new section already holds, and the section is
            // kept only if at least one page was added.
            AssetHelper.loadCatalogPageRecommendedAssets(context, catalogAsset.id, userAsset.id).forEach { page ->
                recommended.catalogPageAssets.add(page)
            }
            if (recommended.catalogPageAssets.isNotEmpty()) {
                sections.add(recommended)
            }

            // The catalog's own sections.
            context.contentResolver.query(
                DatabaseContract.CatalogSections.CONTENT_URI,
                null,
                "catalog_id=?",
                arrayOf(catalogAsset.id.toString()),
                "sort_order"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Each section reads its fields from the current row of a query filtered to
                    // this catalog and sorted by sort_order; use closes the cursor even if reading
                    // throws, and a null cursor skips the catalog's own sections.
                    val section = CatalogSectionAsset(cursor)
                    // One page query runs for each section while the sections cursor is still
                    // open.
                    section.catalogPageAssets = loadPages(context, section.id, userAsset.id)
                    if (section.catalogPageAssets.isNotEmpty()) {
                        sections.add(section)
                    }
                }
            }
            return sections
        }

        /**
         * The visible pages of a section, in the section's order (the pages table is joined with
         * the sections it is listed in).
         */
        private fun loadPages(context: Context, sectionId: Int, userId: Int): ArrayList<CatalogPageAsset> {
            val pages = ArrayList<CatalogPageAsset>()
            // Selection arguments are strings, so the visibility flag goes in as "1"; pages are
            // ordered by their position in this section, not by any order of their own.
            context.contentResolver.query(
                DatabaseContract.CatalogPages.CONTENT_URI,
                CatalogPageAsset.getProjectionCatalogSection(userId),
                "catalog_pages_catalog_sections.catalog_section_id=? AND catalog_pages.visibility=?",
                arrayOf(sectionId.toString(), "1"),
                "catalog_pages_catalog_sections.sort_order"
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    pages.add(CatalogPageAsset(cursor))
                }
            }
            return pages
        }
    }
}
