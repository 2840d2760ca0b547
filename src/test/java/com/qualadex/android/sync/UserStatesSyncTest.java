/*
 * Robolectric tests that start a BackendServer for each test and check that a user's study states
 * travel between the app's content provider and that server. The first test registers a user,
 * stores unsynced states, uploads them, and logs out, which wipes the local rows. It then signs in
 * again and downloads the states, finding them back and marked synced. The second test shows that
 * a refused upload leaves rows unsynced, so a later upload can still send them. The helpers read
 * and write rows through the ContentResolver, and they turn the asynchronous sign-in callbacks
 * into strings by polling while idling the main looper.
 */
package com.qualadex.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.UserUtils;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;
import com.qualadex.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UserStatesSyncTest {

    /**
     * A new server is started in setUp and stopped in tearDown, so no test sees another test's
     * users or states.
     */
    private BackendServer backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        // The backend's URL is published under NetworkClient.BACKEND_PROPERTY before any request
        // is made, so the requests in the test can reach this server.
        System.setProperty(NetworkClient.BACKEND_PROPERTY, backend.url());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The property is cleared before the server stops, so no later code is pointed at a
        // stopped server.
        System.clearProperty(NetworkClient.BACKEND_PROPERTY);
        backend.stop();
    }

    @Test
    public void aUsersStatesGoUpAndComeBackOnAnotherSignIn() throws Exception {
        UserAsset newUser = new UserAsset();
        newUser.setFirstName("Ann");
        newUser.setEmail("ann@users.example");
        newUser.setPassword("secret1");
        // await gives "success" or "failed <status> <message>", so a failed registration shows the
        // server's reason in the assertion message.
        assertEquals("success", await(callback -> UserUtils.registerUser(context, newUser, callback)));
        int userId = UserHelper.getActiveUser(context);
        // 0 is what getActiveUser gives when nobody is signed in (the logout below waits for it),
        // so a non-zero id proves registration also signed the user in.
        assertNotEquals(0, userId);

        // what the app stores as the user studies: unsynced rows of the active user
        insert(DatabaseContract.FlashcardStates.CONTENT_URI, "flashcard_id", 100, "category_id", 10, "flashcard_status_id", 2,
                "correct", 1, "mobile_created_at", 1765584000000L);
        // A bookmark row has no synced check below; it only has to come back after the download.
        insert(DatabaseContract.Bookmarks.CONTENT_URI, "bookmarkable_id", 200, "bookmarkable_type", "Topic",
                "context_id", 50, "context_type", "Category", "mobile_created_at", 1765584000000L);
        // A profile state row is given no mobile_created_at, unlike the other two.
        insert(DatabaseContract.UserProfileStateEntries.CONTENT_URI, "key", "estimated_test_date", "value", "2026-06-01");

        UserAsset user = AssetHelper.loadUser(context, userId);
        // Only the flashcard row is checked afterwards, and it must have flipped from synced=0 to
        // synced=1.
        assertTrue(SyncUtils.uploadStatesNetworkRequest(context, user));
        assertEquals(0, rows(userId, "flashcard_states", "flashcard_states.synced=0"));
        assertEquals(1, rows(userId, "flashcard_states", "flashcard_states.synced=1"));

        UserUtils.logout(context);
        // Logout completes asynchronously, so the test polls until no user is active before it
        // counts rows.
        waitFor(() -> UserHelper.getActiveUser(context) == 0);
        // rows queries with an override user id, so it still counts Ann's rows after she is signed
        // out; 0 here means the later download is the only way the states can return.
        assertEquals(0, rows(userId, "flashcard_states", null));
        assertEquals(0, rows(userId, "user_profile_states", null));

        UserAsset login = new UserAsset();
        login.setEmail("ann@users.example");
        login.setPassword("secret1");
        assertEquals("success", await(callback -> UserUtils.startSession(context, login, callback)));
        // Signing in with the same email and password must give back the id that registration
        // gave.
        assertEquals(userId, UserHelper.getActiveUser(context));

        assertTrue(SyncUtils.downloadStatesNetworkRequest(context, AssetHelper.loadUser(context, userId)));
        // A downloaded flashcard state arrives already marked synced=1, so it is not uploaded
        // again.
        assertEquals(1, rows(userId, "flashcard_states", "flashcard_states.flashcard_id=100 AND flashcard_states.synced=1"));
        assertEquals(1, rows(userId, "bookmarks", "bookmarks.bookmarkable_id=200"));
        assertEquals(1, rows(userId, "user_profile_states", "user_profile_states.value='2026-06-01'"));
    }

    @Test
    public void statesTheBackendRefusesStayUnsyncedForTheNextUpload() throws Exception {
        UserAsset login = new UserAsset();
        login.setEmail("demo@users.example");
        login.setPassword("demo1234");
        // No account is registered here, so the backend must already hold this demo account.
        assertEquals("success", await(callback -> UserUtils.startSession(context, login, callback)));
        int userId = UserHelper.getActiveUser(context);
        insert(DatabaseContract.FlashcardStates.CONTENT_URI, "flashcard_id", 101, "category_id", 10, "flashcard_status_id", 2,
                "correct", 1, "mobile_created_at", 1765590000000L);

        UserAsset stale = AssetHelper.loadUser(context, userId);
        stale.setAuthenticationToken("revoked");
        assertFalse(SyncUtils.uploadStatesNetworkRequest(context, stale));
        // The refused upload must leave the row at synced=0, so the next upload still picks it up.
        assertEquals(1, rows(userId, "flashcard_states", "flashcard_states.synced=0"));

        // A fresh load carries the stored token, so this upload is accepted and the row then
        // counts as synced.
        assertTrue(SyncUtils.uploadFlashcardStates(context, AssetHelper.loadUser(context, userId)));
        assertEquals(0, rows(userId, "flashcard_states", "flashcard_states.synced=0"));
    }

    /**
     * The columns come in name, value pairs, e.g. ("flashcard_id", 100, "mobile_created_at",
     * 1765584000000L). Integer and Long values are put with their type; every other value is cast
     * to String, so a value of another type throws ClassCastException, and an odd count runs past
     * the array's end.
     */
    private void insert(Uri uri, Object... columns) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columns.length; i += 2) {
            Object value = columns[i + 1];
            if (value instanceof Integer) {
                values.put((String) columns[i], (Integer) value);
            } else if (value instanceof Long) {
                values.put((String) columns[i], (Long) value);
            } else {
                values.put((String) columns[i], (String) value);
            }
        }
        context.getContentResolver().insert(uri, values);
    }

    private int rows(int userId, String table, String selection) {
        // The URI is BASE_CONTENT_URI plus the table name, with the user id attached through
        // addOverrideUserId, so the count covers that user whether or not they are signed in.
        Uri uri = DatabaseContractHelper.addOverrideUserId(DatabaseContract.BASE_CONTENT_URI.buildUpon().appendPath(table).build(),
                String.valueOf(userId));
        // COUNT(DISTINCT table._id) counts each row once even where the query yields it more than
        // once; the selection names columns with their table for the same reason, and a null
        // selection counts every row.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"COUNT(DISTINCT " + table + "._id)"},
                selection, null, null)) {
            // An aggregate query gives exactly one row, so moving to the first row always
            // succeeds.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /**
     * Lets await take a lambda that starts a network call with the callback await supplies.
     */
    private interface Request {
        void send(NetworkClient.Callback callback);
    }

    /**
     * Blocks until one of the callback methods has run and returns its outcome. If neither runs
     * within the 500 polls of waitFor (at least 5 s), the result is null, and the caller's
     * assertEquals fails on it.
     */
    private static String await(Request request) throws InterruptedException {
        AtomicReference<String> outcome = new AtomicReference<>();
        request.send(new NetworkClient.Callback() {
            @Override
            public void success(Response response) {
                outcome.set("success");
            }

            @Override
            public void failed(Response response) {
                outcome.set("failed " + response.getStatus() + " " + response.getMessage());
            }
        });
        waitFor(() -> outcome.get() != null);
        return outcome.get();
    }

    /**
     * Polls at most 500 times, sleeping 10 ms and then running everything queued on the main
     * looper, since Robolectric runs main-looper tasks only when the looper is idled. On timeout
     * it returns quietly, leaving the failure to the caller's assertions.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
