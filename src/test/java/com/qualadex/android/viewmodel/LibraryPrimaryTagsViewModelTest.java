/*
 * Fills the database with tags and library taggings through the assets' own insert operations in
 * one batch, then runs LibraryPrimaryTagsViewModel.doWork and checks the tab names it returns. The
 * data is chosen so that exactly two tags qualify: visible tags with a top-level tagging, ordered
 * by that tagging's order.
 */
package com.qualadex.android.viewmodel;

import static org.junit.Assert.assertEquals;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.LibraryTaggingAsset;
import com.qualadex.android.model.TagAsset;
import com.qualadex.android.provider.DatabaseContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LibraryPrimaryTagsViewModelTest {

    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    @Test
    public void libraryTabsAreTheVisibleTopLevelTagsInLibraryOrder() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Worked through: the top-level taggings (parent_id 0) are 12 (order 1, Media), 11 (order
        // 2, Fundamentals) and 14 (order 3, Hidden). Hidden drops out because its visibility is
        // false, Cardiology because its parent is 11, and Untagged because no tagging names tag 5,
        // which leaves [Media, Fundamentals].
        for (BaseAsset asset : new BaseAsset[]{
                gson.fromJson("{\"id\":1,\"name\":\"Fundamentals\",\"visibility\":true}", TagAsset.class),
                gson.fromJson("{\"id\":2,\"name\":\"Media\",\"visibility\":true}", TagAsset.class),
                gson.fromJson("{\"id\":3,\"name\":\"Cardiology\",\"visibility\":true}", TagAsset.class),
                gson.fromJson("{\"id\":4,\"name\":\"Hidden\",\"visibility\":false}", TagAsset.class),
                gson.fromJson("{\"id\":5,\"name\":\"Untagged\",\"visibility\":true}", TagAsset.class),
                // Media comes first in the library; Cardiology sits below Fundamentals.
                gson.fromJson("{\"id\":11,\"tag_id\":1,\"order\":2,\"parent_id\":0}", LibraryTaggingAsset.class),
                gson.fromJson("{\"id\":12,\"tag_id\":2,\"order\":1,\"parent_id\":0}", LibraryTaggingAsset.class),
                gson.fromJson("{\"id\":13,\"tag_id\":3,\"order\":1,\"parent_id\":11}", LibraryTaggingAsset.class),
                gson.fromJson("{\"id\":14,\"tag_id\":4,\"order\":3,\"parent_id\":0}", LibraryTaggingAsset.class)}) {
            operations.addAll(asset.createInsertDatabaseOperations());
        }
        // All inserts are applied in one batch call, so the view model reads tags and taggings
        // together.
        resolver.applyBatch(DatabaseContract.CONTENT_AUTHORITY, operations);

        // doWork is called directly on the test thread and returns the tabs synchronously.
        ArrayList<TagAsset> tabs = new LibraryPrimaryTagsViewModel().doWork(RuntimeEnvironment.getApplication());

        ArrayList<String> names = new ArrayList<>();
        for (TagAsset tab : tabs) {
            names.add(tab.getName());
        }
        // Comparing the list's toString checks both which names are present and their order.
        assertEquals("[Media, Fundamentals]", names.toString());
    }
}
