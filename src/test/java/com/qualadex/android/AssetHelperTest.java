/*
 * Tests AssetHelper against the app's content provider under Robolectric. Rows are put in through
 * the provider at the URI that setUriAsCalledFromSyncAdapter gives, and user 1 is made the active
 * user in the default preferences before each test. The tests check which purchase orders the
 * active user owns or can still buy, what a category's status filter returns, that marking a
 * flashcard again replaces its state and leaves it unsynced, and that a FlashcardAsset survives a
 * Parcel round trip.
 */
package com.qualadex.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import androidx.preference.PreferenceManager;

import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AssetHelperTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86_400_000L;

    private Application context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        // commit() writes at once, so the active user is in place before the test reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(UserHelper.ACTIVE_USER, 1).commit();
    }

    /**
     * The arguments alternate column and value, and every value is stored as its String.valueOf,
     * so 1 is put as "1". An odd count runs past the array's end.
     */
    private void insert(Uri uri, Object... columnsAndValues) {
        final ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        resolver.insert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(uri), values);
    }

    /**
     * Keeps the list's order, so the assertions can compare against an ordered result.
     */
    private static ArrayList<Integer> ids(ArrayList<? extends PurchaseOrderAsset> purchaseOrders) {
        final ArrayList<Integer> ids = new ArrayList<>();
        for (PurchaseOrderAsset purchaseOrder : purchaseOrders) {
            ids.add(purchaseOrder.getId());
        }
        return ids;
    }

    private static ArrayList<Integer> flashcardIds(ArrayList<FlashcardAsset> flashcards) {
        final ArrayList<Integer> ids = new ArrayList<>();
        for (FlashcardAsset flashcard : flashcards) {
            ids.add(flashcard.getId());
        }
        return ids;
    }

    /**
     * An expires_at of 0 marks a receipt with no end, such as the free tier here.
     */
    @Test
    public void ownedPurchaseOrdersAreThoseOfTheUsersActiveReceiptsAndTheRestStayAvailable() {
        final long now = System.currentTimeMillis();
        insert(DatabaseContract.PurchaseOrderTypes.CONTENT_URI, "id", 1, "name", "Tiered Pricing");
        insert(DatabaseContract.PurchaseOrders.CONTENT_URI, "id", 1, "name", "Free", "purchase_order_type_id", 1, "sort_order", 1, "is_free", 1, "show_on_mobile", 1);
        insert(DatabaseContract.PurchaseOrders.CONTENT_URI, "id", 2, "name", "Plus", "purchase_order_type_id", 1, "sort_order", 2, "is_free", 0, "show_on_mobile", 1);
        insert(DatabaseContract.PurchaseOrders.CONTENT_URI, "id", 3, "name", "Pro", "purchase_order_type_id", 1, "sort_order", 3, "is_free", 0, "show_on_mobile", 1);
        // The user holds the free tier for good and had a trial of Plus that ended yesterday;
        // another user holds Pro.
        insert(DatabaseContract.PurchaseReceipts.CONTENT_URI, "user_id", 1, "purchase_order_id", 1, "starts_at", now - 10 * DAY, "expires_at", 0);
        insert(DatabaseContract.PurchaseReceipts.CONTENT_URI, "user_id", 1, "purchase_order_id", 2, "starts_at", now - 8 * DAY, "expires_at", now - DAY, "trial_mode", 1);
        insert(DatabaseContract.PurchaseReceipts.CONTENT_URI, "user_id", 2, "purchase_order_id", 3, "starts_at", now - DAY, "expires_at", 0);

        // Only the free tier's receipt counts as owned now; the Plus trial is past its expires_at
        // and the Pro receipt belongs to user 2.
        final ArrayList<PurchaseOrderAsset> owned = AssetHelper.loadPurchaseOrdersOwned(resolver, "Tiered Pricing", false, true, false, false, false);
        assertEquals(1, owned.size());
        assertEquals(1, owned.get(0).getId());
        assertNotNull(owned.get(0).getPurchaseReceipt());

        // Only the third argument differs from the call above. With it the expired Plus trial is
        // returned as well, as the second entry, and its receipt keeps trial_mode.
        final ArrayList<PurchaseOrderAsset> everOwned = AssetHelper.loadPurchaseOrdersOwned(resolver, "Tiered Pricing", true, true, false, false, false);
        assertEquals(2, everOwned.size());
        assertTrue(everOwned.get(1).getPurchaseReceipt().isTrialMode());

        // Above the free tier, both paid tiers can still be bought: the trial ended and Pro is
        // another user's.
        final ArrayList<Integer> available = ids(AssetHelper.loadPurchaseOrdersAvailable(resolver, null, "Tiered Pricing", owned.get(0), false, false));
        assertEquals(2, available.size());
        assertTrue(available.contains(2) && available.contains(3));
    }

    @Test
    public void aStatusFilterOfACategoryCountsOnlyTheActiveUsersStatesAndUnansweredTakesCardsWithoutOne() {
        final String[] statuses = {FlashcardStatus.UNANSWERED, FlashcardStatus.RED, FlashcardStatus.YELLOW, FlashcardStatus.GREEN};
        // The statuses get ids 1 to 4 in the order listed.
        for (int i = 0; i < statuses.length; i++) {
            insert(DatabaseContract.FlashcardStatuses.CONTENT_URI, "id", i + 1, "name", statuses[i]);
        }
        // The singleton is dropped so getInstance rebuilds it from the rows just inserted, not
        // from those of an earlier test.
        FlashcardStatus.destroy();
        final FlashcardStatus flashcardStatus = FlashcardStatus.getInstance(context);
        for (int flashcardId = 11; flashcardId <= 13; flashcardId++) {
            insert(DatabaseContract.Flashcards.CONTENT_URI, "id", flashcardId, "question", "Q" + flashcardId);
            // Cards 11 to 13 belong to category 5 through product associations of type
            // "V3Flashcard", sorted by their ids.
            insert(DatabaseContract.ProductAssociations.CONTENT_URI, "id", flashcardId, "category_id", 5, "asset_id", flashcardId,
                    "asset_type", "V3Flashcard", "sort_order", flashcardId);
        }
        // The active user marked 11 red; another user marked 13 red.
        final FlashcardAsset flashcard = AssetHelper.loadFlashcard(context, 11, 5, true, false, false, false);
        AssetHelper.updateFlashcardState(context, flashcard, flashcardStatus.red, null, null, false, null);
        insert(DatabaseContract.FlashcardStates.CONTENT_URI, "user_id", 2, "flashcard_id", 13, "category_id", 5, "flashcard_status_id", flashcardStatus.red);

        // User 2's red state on card 13 does not count, so only 11 is returned.
        assertEquals("[11]", flashcardIds(AssetHelper.loadFlashcardsForCategoryWithFlashcardStatusId(context, null, 5, flashcardStatus.red, false)).toString());
        // Card 13 has no state of the active user, so it joins 12 among the unanswered.
        assertEquals("[12, 13]", flashcardIds(AssetHelper.loadFlashcardsForCategoryWithFlashcardStatusId(context, null, 5, flashcardStatus.unanswered, true)).toString());

        // Marking it again replaces the user's state, which waits to be synced.
        AssetHelper.updateFlashcardState(context, flashcard, flashcardStatus.green, null, null, true, null);
        // One row for card 11 shows the earlier state was replaced, not added to, and its synced
        // flag is 0.
        try (Cursor cursor = resolver.query(DatabaseContract.FlashcardStates.CONTENT_URI, new String[] {"flashcard_status_id", "synced"},
                "flashcard_id=?", new String[] {"11"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(flashcardStatus.green, cursor.getInt(0));
            assertEquals(0, cursor.getInt(1));
        }
    }

    @Test
    public void aFlashcardKeepsItsAnswersAndTheUsersStateThroughAParcel() {
        final AnswerAsset answer = new AnswerAsset();
        answer.setText("Furosemide");
        answer.setCorrect(true);
        final FlashcardState state = new FlashcardState();
        state.setFlashcardId(11);
        state.setAnswerIds(new int[] {3});
        final FlashcardAsset flashcard = new FlashcardAsset();
        flashcard.setAnswers(new ArrayList<>(Collections.singletonList(answer)));
        flashcard.setFlashcardState(state);

        final Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(flashcard, 0);
        // The position is rewound so the read starts where the write began; the parcel is recycled
        // only after the copy is read.
        parcel.setDataPosition(0);
        final FlashcardAsset copy = parcel.readParcelable(FlashcardAsset.class.getClassLoader());
        parcel.recycle();
        assertEquals("Furosemide", copy.getAnswers().get(0).getText());
        assertTrue(copy.getAnswers().get(0).getCorrect());
        assertEquals(11, copy.getFlashcardState().getFlashcardId());
        assertArrayEquals(new int[] {3}, copy.getFlashcardState().getAnswerIds());
    }
}
