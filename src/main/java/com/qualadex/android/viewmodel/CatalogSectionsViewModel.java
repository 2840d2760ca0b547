package com.qualadex.android.viewmodel;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.model.CatalogAsset;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.CatalogSectionAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;

/**
 * Loads the sections of the user's catalog, each with its visible pages in order. The recommended
 * pages come first as a section of id 0; sections without pages are left out.
 */
public class CatalogSectionsViewModel extends BaseViewModel<ArrayList<CatalogSectionAsset>> {

    @Override
    public ArrayList<CatalogSectionAsset> doWork(@NonNull Context context) {
        ArrayList<CatalogSectionAsset> sections = new ArrayList<>();

        UserAsset userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
        CatalogAsset catalogAsset = PurchaseOrderHelper.getInstance(context).getPurchaseData().catalogAsset;
        if (userAsset == null || catalogAsset == null) {
            return sections;
        }

        // Recommended pages.
        CatalogSectionAsset recommended = new CatalogSectionAsset();
        recommended.setId(0);
        recommended.setCatalogId(catalogAsset.getId());
        recommended.setTitle(context.getString(R.string.catalog_recommended_addon));
        for (CatalogPageAsset catalogPageAsset : AssetHelper.loadCatalogPageRecommendedAssets(context, catalogAsset.getId(), userAsset.getId())) {
            recommended.getCatalogPageAssets().add(catalogPageAsset);
        }
        if (!recommended.getCatalogPageAssets().isEmpty()) {
            sections.add(recommended);
        }

        // The catalog's own sections.
        try (Cursor cursor = context.getContentResolver().query(
                DatabaseContract.CatalogSections.CONTENT_URI,
                null,
                "catalog_id=?",
                new String[]{String.valueOf(catalogAsset.getId())},
                "sort_order")) {
            while (cursor != null && cursor.moveToNext()) {
                CatalogSectionAsset section = new CatalogSectionAsset(cursor);
                section.setCatalogPageAssets(loadPages(context, section.getId(), userAsset.getId()));
                if (!section.getCatalogPageAssets().isEmpty()) {
                    sections.add(section);
                }
            }
        }

        return sections;
    }

    @NonNull
    private static ArrayList<CatalogPageAsset> loadPages(@NonNull Context context, int sectionId, int userId) {
        ArrayList<CatalogPageAsset> pages = new ArrayList<>();
        // The pages table is joined with the sections it is listed in.
        try (Cursor cursor = context.getContentResolver().query(
                DatabaseContract.CatalogPages.CONTENT_URI,
                CatalogPageAsset.getProjectionCatalogSection(userId),
                "catalog_pages_catalog_sections.catalog_section_id=? AND catalog_pages.visibility=?",
                new String[]{String.valueOf(sectionId), "1"},
                "catalog_pages_catalog_sections.sort_order")) {
            while (cursor != null && cursor.moveToNext()) {
                pages.add(new CatalogPageAsset(cursor));
            }
        }
        return pages;
    }
}
