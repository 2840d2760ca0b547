/*
 * Runs one Tags provider query that keeps visible tags having a library tagging with no parent,
 * and wraps each row in a TagAsset in sort order. Nothing is kept between calls.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.qualadex.android.model.TagAsset;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;

/**
 * Loads the library's primary tags (the top level of the library taggings), in their library order;
 * each becomes a tab of the library screen.
 */
public class LibraryPrimaryTagsViewModel extends BaseViewModel<ArrayList<TagAsset>> {

    @Override
    public ArrayList<TagAsset> doWork(@NonNull Context context) {
        ArrayList<TagAsset> tagAssets = new ArrayList<>();

        // Tags are joined with their library taggings; a tagging without a parent is a primary one.
        try (Cursor cursor = context.getContentResolver().query(
                DatabaseContract.Tags.CONTENT_URI,
                TagAsset.PROJECTION,
                "library_taggings.id IS NOT NULL AND IFNULL(library_taggings.parent_id, 0)=0 AND tags.visibility=?",
                new String[]{"1"},
                "library_taggings.sort_order")) {
            // A null cursor gives an empty list. try-with-resources skips closing a null resource,
            // so only the loop needs the check.
            while (cursor != null && cursor.moveToNext()) {
                tagAssets.add(new TagAsset(cursor));
            }
        }

        return tagAssets;
    }
}
