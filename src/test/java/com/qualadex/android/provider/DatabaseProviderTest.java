/*
 * Exercises the app's content provider through a real ContentResolver. The queries mirror the
 * queries the app's helpers make. Rows are written in two ways. Assets parsed from backend-style
 * JSON go through their own insert operations in one applyBatch call. Raw column pairs are
 * inserted through a sync-adapter URI. setUp sets the active user in shared preferences, and later
 * queries rely on that: user-scoped tables return only that user's rows unless the URI overrides
 * the user or is marked as coming from sync.
 */
package com.qualadex.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.CatalogPageCatalogSectionAsset;
import com.qualadex.android.model.CatalogSectionAsset;
import com.qualadex.android.model.LibraryTaggingAsset;
import com.qualadex.android.model.ProductAssociation;
import com.qualadex.android.model.PurchasableCategory;
import com.qualadex.android.model.PurchaseReceiptAsset;
import com.qualadex.android.model.RatingState;
import com.qualadex.android.model.TagAsset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DatabaseProviderTest {

    /**
     * Parses backend JSON the way the app's response deserializer does.
     */
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // User 1 is active unless a test changes it. The provider takes the active user from this
        // preference.
        setActiveUser(1);
    }

    private void setActiveUser(int userId) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("prefs_active_user", userId).commit();
    }

    /**
     * Each asset's insert operations are collected in argument order and applied in a single
     * batch.
     */
    private void applyInserts(BaseAsset... assets) throws Exception {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (BaseAsset asset : assets) {
            operations.addAll(asset.createInsertDatabaseOperations());
        }
        resolver.applyBatch(DatabaseContract.CONTENT_AUTHORITY, operations);
    }

    /**
     * Takes alternating column names and values, and stores every value as its string form. An odd
     * number of arguments runs past the array's end.
     */
    private void insert(Uri uri, Object... columnsAndValues) {
        final ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        // The URI is marked as coming from the sync adapter, which is how synced rows are written.
        resolver.insert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(uri), values);
    }

    @Test
    public void syncedAssetsInsertedInOneBatchReadBackThroughTheirCursorConstructor() throws Exception {
        final TagAsset tag = gson.fromJson("{\"id\":7,\"name\":\"Cardiology\",\"visibility\":true}", TagAsset.class);
        final LibraryTaggingAsset tagging = gson.fromJson("{\"id\":3,\"tag_id\":7,\"order\":1}", LibraryTaggingAsset.class);
        applyInserts(tag, tagging);
        // A later sync brings the same tag again, renamed: it replaces the row.
        applyInserts(gson.fromJson("{\"id\":7,\"name\":\"Cardiology I\",\"visibility\":true}", TagAsset.class));

        try (Cursor cursor = resolver.query(DatabaseContract.Tags.CONTENT_URI, TagAsset.PROJECTION, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // The cursor constructor also reads the joined tagging row, which is why the tagging
            // id 3 is available from the tag.
            final TagAsset read = new TagAsset(cursor);
            assertEquals(7, read.getId());
            assertEquals("Cardiology I", read.getName());
            assertEquals(3, read.getLibraryTaggingAsset().getId());
        }
    }

    @Test
    public void catalogPagesOfACategoryAreThoseWhosePurchaseOrderHoldsIt() throws Exception {
        // Page 1 belongs to purchase order 10 and page 2 to purchase order 20. Category 100 is
        // tied to order 10 and category 200 to order 20. Both pages sit in section 5.
        applyInserts(
                gson.fromJson("{\"id\":1,\"purchase_order_id\":10,\"title\":\"Cardiology add-on\"}", CatalogPageAsset.class),
                gson.fromJson("{\"id\":2,\"purchase_order_id\":20,\"title\":\"Neurology add-on\"}", CatalogPageAsset.class),
                gson.fromJson("{\"id\":5,\"title\":\"Add-ons\",\"order\":1}", CatalogSectionAsset.class),
                gson.fromJson("{\"id\":8,\"catalog_section_id\":5,\"catalog_page_id\":1,\"order\":1}", CatalogPageCatalogSectionAsset.class),
                gson.fromJson("{\"id\":9,\"catalog_section_id\":5,\"catalog_page_id\":2,\"order\":2}", CatalogPageCatalogSectionAsset.class),
                gson.fromJson("{\"id\":100,\"purchase_order_id\":10}", PurchasableCategory.class),
                gson.fromJson("{\"id\":200,\"purchase_order_id\":20}", PurchasableCategory.class));

        // The query CatalogHelper.getCatalogPagesForAssetTypeCategory makes.
        try (Cursor cursor = resolver.query(
                DatabaseContract.CatalogPages.buildCatalogPagesAssetTypeCategoryUri("100"),
                CatalogPageAsset.getProjectionCatalogSection(1), null, null,
                "catalog_pages_catalog_sections.sort_order")) {
            // Category 100 leads through purchase order 10 to page 1 only. Page 2's order 20
            // belongs to category 200.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            final CatalogPageAsset page = new CatalogPageAsset(cursor);
            assertEquals(1, page.getId());
            assertEquals("Cardiology add-on", page.getTitle());
            // The section title comes from the join through the page-to-section row.
            assertEquals("Add-ons", page.getSectionTitle());
            // No receipt was written, so the paid expiry is null.
            assertNull(page.getPurchaseReceiptExpiresAtPaid());
        }
    }

    @Test
    public void flashcardsOfACategoryIncludeThoseOfItsSubcategoriesAndOnlyTheActiveUsersAnswers() throws Exception {
        // Categories 1 and 3 are roots, and 2 is a child of 1. A parent id of 0 marks a root.
        insert(DatabaseContract.Categories.CONTENT_URI, "id", 1, "parent_category_id", 0);
        insert(DatabaseContract.Categories.CONTENT_URI, "id", 2, "parent_category_id", 1);
        insert(DatabaseContract.Categories.CONTENT_URI, "id", 3, "parent_category_id", 0);
        for (int flashcardId = 11; flashcardId <= 13; flashcardId++) {
            insert(DatabaseContract.Flashcards.CONTENT_URI, "id", flashcardId, "question", "Q" + flashcardId);
        }
        // Flashcards 11, 12 and 13 are in categories 1, 2 and 3. Association 4 is a Topic, not a
        // flashcard.
        applyInserts(
                gson.fromJson("{\"id\":1,\"category_id\":1,\"asset_id\":11,\"asset_type\":\"V3Flashcard\"}", ProductAssociation.class),
                gson.fromJson("{\"id\":2,\"category_id\":2,\"asset_id\":12,\"asset_type\":\"V3Flashcard\"}", ProductAssociation.class),
                gson.fromJson("{\"id\":3,\"category_id\":3,\"asset_id\":13,\"asset_type\":\"V3Flashcard\"}", ProductAssociation.class),
                gson.fromJson("{\"id\":4,\"category_id\":2,\"asset_id\":40,\"asset_type\":\"Topic\"}", ProductAssociation.class));
        // User 2 answered flashcard 12; the active user 1 answered nothing.
        insert(DatabaseContract.FlashcardStates.CONTENT_URI, "user_id", 2, "flashcard_id", 12, "category_id", 2, "flashcard_status_id", 3);

        // As CustomQuizBuilderHelper.loadCategoryFlashcardCounts counts them.
        try (Cursor cursor = resolver.query(
                DatabaseContract.Flashcards.buildFlashcardsCategoryRecursiveUri("1"),
                new String[] {"COUNT(*) AS all_count",
                        "COUNT(CASE WHEN flashcard_states.flashcard_status_id IS NULL THEN 1 END) AS unanswered_count"},
                null, null, null)) {
            cursor.moveToFirst();
            // Category 1 taken recursively holds flashcard 11 and, through its child 2, flashcard
            // 12. Flashcard 13 in category 3 and the Topic are left out, giving 2.
            assertEquals(2, cursor.getInt(cursor.getColumnIndex("all_count")));
            // User 2's state on flashcard 12 is not joined for the active user 1, so both
            // flashcards count as unanswered.
            assertEquals(2, cursor.getInt(cursor.getColumnIndex("unanswered_count")));
        }
    }

    @Test
    public void aUserQuizsFlashcardsComeInTheQuizsOrderWithTheStatesOfTheQuiz() {
        for (int flashcardId = 11; flashcardId <= 12; flashcardId++) {
            insert(DatabaseContract.Flashcards.CONTENT_URI, "id", flashcardId, "question", "Q" + flashcardId);
        }
        insert(DatabaseContract.ProductAssociations.CONTENT_URI, "id", 1, "category_id", 5, "asset_id", 11, "asset_type", "V3Flashcard");
        insert(DatabaseContract.ProductAssociations.CONTENT_URI, "id", 2, "category_id", 5, "asset_id", 12, "asset_type", "V3Flashcard");
        // The quiz (category 900) asks association 2 first; another user has a quiz in the same
        // category.
        insert(DatabaseContract.UserQuiz.CONTENT_URI, "user_id", 1, "quiz_id", 7, "category_id", 900, "product_association_ids", "2,1");
        insert(DatabaseContract.UserQuiz.CONTENT_URI, "user_id", 2, "quiz_id", 8, "category_id", 900, "product_association_ids", "1");
        // Flashcard 12 answered right in the quiz, wrong in its own category.
        insert(DatabaseContract.FlashcardStates.CONTENT_URI, "user_id", 1, "flashcard_id", 12, "category_id", 900, "correct", 1);
        insert(DatabaseContract.FlashcardStates.CONTENT_URI, "user_id", 1, "flashcard_id", 12, "category_id", 5, "correct", 0);

        try (Cursor cursor = resolver.query(DatabaseContract.UserQuiz.buildUserQuizFlashcardsUri("900"),
                new String[] {"flashcards.id", "flashcard_states.correct"}, null, null,
                "INSTR(',' || user_quizzes.product_association_ids || ',', ',' || product_associations.id || ',')")) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(12, cursor.getInt(0));
            // The state in category 900 is the one joined, with correct set to 1. The row in
            // category 5 with correct 0 is ignored.
            assertEquals(1, cursor.getInt(1));
            cursor.moveToNext();
            assertEquals(11, cursor.getInt(0));
            // Flashcard 11 has no state in the quiz, so its column is null.
            assertTrue(cursor.isNull(1));
        }
    }

    @Test
    public void eachUsersStatesAreKeptApart() {
        final RatingState rating = new RatingState(5, "Topic", "updown");
        rating.setRating(1);
        // Written while user 1 is active, so this rating belongs to user 1.
        resolver.insert(rating.getDatabaseUri(), rating.getContentValues());
        setActiveUser(2);
        final RatingState otherRating = new RatingState(6, "Topic", "updown");
        otherRating.setRating(-1);
        resolver.insert(otherRating.getDatabaseUri(), otherRating.getContentValues());

        // The active user sees only their own states, and deletes only their own.
        assertEquals(6, readRateableIds(DatabaseContract.RatingStates.CONTENT_URI).get(0).intValue());
        assertEquals(1, readRateableIds(DatabaseContract.RatingStates.CONTENT_URI).size());
        // Deleting rateable 5 removes 0 rows, because that row belongs to user 1.
        assertEquals(0, resolver.delete(DatabaseContract.RatingStates.CONTENT_URI, "rateable_id=?", new String[] {"5"}));
        // A call for another user reads that user's states; the sync code reads everyone's.
        assertEquals(5, readRateableIds(DatabaseContractHelper.addOverrideUserId(DatabaseContract.RatingStates.CONTENT_URI, "1")).get(0).intValue());
        // The sync-adapter URI ignores the user and reads both ratings.
        assertEquals(2, readRateableIds(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.RatingStates.CONTENT_URI)).size());
    }

    /**
     * Reads through the RatingState cursor constructor, ordered by rateable_id.
     */
    private ArrayList<Integer> readRateableIds(Uri uri) {
        final ArrayList<Integer> ids = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, null, null, null, "rateable_id")) {
            while (cursor.moveToNext()) {
                ids.add(new RatingState(cursor).getRateableId());
            }
        }
        return ids;
    }

    @Test
    public void aReceiptWrittenBySyncNotifiesTheObserverOfTheReceiptsTable() {
        // An array is used so the anonymous observer can change a value the test then reads.
        final boolean[] changed = {false};
        // Registered as Analytics.initialize registers it: the table URI, no descendants.
        resolver.registerContentObserver(DatabaseContract.PurchaseReceipts.CONTENT_URI, false,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changed[0] = true;
                    }
                });
        final PurchaseReceiptAsset receipt = gson.fromJson("{\"purchase_order_id\":10,\"platform\":\"google\"}", PurchaseReceiptAsset.class);
        resolver.insert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(receipt.getDatabaseUri()), receipt.getContentValues());
        // The observer's handler runs on the main looper, so onChange only runs when the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(changed[0]);
    }
}
