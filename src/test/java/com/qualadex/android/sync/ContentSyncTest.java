/*
 * Robolectric tests of content sync against a local BackendServer. setUp starts the server and
 * points NetworkClient at its URL through a system property; tearDown clears the interceptors, the
 * property and the server. The tests check that a sync fills each provider table with as many rows
 * as the server's JSON data set holds, that an Interceptor answers a route in place of the backend
 * while a failed route leaves its table as it was, and that formula images that failed are fetched
 * at the next sync. Expected counts come from the same data files the server serves, through
 * records and links, and actual counts from the provider query in count.
 */
package com.qualadex.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.qualadex.android.network.Interceptors;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ContentSyncTest {

    /**
     * The data set's resources kept in tables of another name.
     */
    private static final Map<String, String> TABLES = Map.of(
            "qotds", "question_of_the_days",
            "recommended_catalog_pages", "catalog_recommended_pages",
            "user_profile_configurations", "user_profile_configuration");

    /**
     * The data set's files that are no content table: accounts, discussions and questionnaires
     * are served by routes of their own, app_dashboards fills a link table.
     */
    private static final Set<String> NOT_CONTENT = Set.of("users", "discussions", "questionnaires");

    private BackendServer backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        // Set before any sync so that NetworkClient reads the backend URL from this property.
        System.setProperty(NetworkClient.BACKEND_PROPERTY, backend.url());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Interceptors are cleared so that one test's canned responses don't answer in the next.
        Interceptors.destroy();
        System.clearProperty(NetworkClient.BACKEND_PROPERTY);
        backend.stop();
    }

    @Test
    public void aSyncOfTheAccountFillsTheProviderWithTheDataSet() throws Exception {
        // Counts completion broadcasts; the receiver is registered before syncing so neither
        // sync's broadcast is missed.
        AtomicInteger completed = new AtomicInteger();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.incrementAndGet();
            }
        }, new IntentFilter(SyncUtils.ACTION_SYNC_CONTENT_COMPLETED));

        SyncUtils.setupSyncAccount(context);
        // The first account of the sync type, which setupSyncAccount has just created, is the one
        // synced.
        Account account = AccountManager.get(context).getAccountsByType(SyncUtils.ACCOUNT_TYPE)[0];
        SyncResult result = new SyncResult();
        // onPerformSync is called directly on the test thread, with a fresh SyncResult that
        // records any error.
        new SyncAdapter(context, true).onPerformSync(account, new Bundle(), DatabaseContract.CONTENT_AUTHORITY, null, result);
        assertFalse(result.hasError());

        File data = new File(BackendServer.class.getResource("data").toURI());
        // Each JSON file in the server's data folder is a resource; for each content resource, its
        // record count must equal the distinct ids in its table, for example qotds.json against
        // question_of_the_days.
        for (String file : data.list()) {
            String resource = file.replace(".json", "");
            if (!NOT_CONTENT.contains(resource)) {
                String table = TABLES.getOrDefault(resource, resource);
                assertEquals(resource, records(resource), count(table, "COUNT(DISTINCT " + table + ".id)"));
            }
        }
        // the link rows that come from other records: the purchase orders' and the dashboards'
        assertEquals(links("purchase_orders", "category_ids"), count("purchase_orders_categories", "COUNT(DISTINCT purchase_orders_categories._id)"));
        assertEquals(links("app_dashboards", "dashboard_widget_ids"), count("app_dashboards_dashboard_widgets", "COUNT(*)"));

        // a second sync asks for changes only, and replaces the lists it gets whole
        new SyncAdapter(context, true).onPerformSync(account, new Bundle(), DatabaseContract.CONTENT_AUTHORITY, null, result);
        assertEquals(records("tags"), count("tags", "COUNT(DISTINCT tags.id)"));
        assertEquals(links("app_dashboards", "dashboard_widget_ids"), count("app_dashboards_dashboard_widgets", "COUNT(*)"));

        // Idling the main looper delivers the queued local broadcasts; one per sync gives 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, completed.get());
        assertFalse(SyncUtils.isSyncRunning());
    }

    @Test
    public void anInterceptorAnswersInsteadOfTheBackendAndAFailedResourceIsKeptAsItWas() {
        // Two interceptors: themes gets one canned record with status 200, tags gets a 500.
        Interceptors.setInterceptor(
                new Interceptors.Interceptor("{\"themes\":[{\"id\":77,\"name\":\"Night\"}],\"meta\":{\"total_records\":1}}",
                        "https://api.example/api/v3/themes", 200),
                new Interceptors.Interceptor("{\"error\":\"down\"}", "https://api.example/api/v3/tags", 500));

        // The sync reports false because one resource, tags, failed.
        assertFalse(SyncUtils.syncContentNetworkRequest(context));

        try (Cursor cursor = context.getContentResolver().query(DatabaseContract.Themes.CONTENT_URI,
                new String[]{"themes.id", "themes.name"}, null, null, null)) {
            // The themes table holds only the intercepted record, id 77, and none of the backend's
            // themes.
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals(77, cursor.getInt(0));
            assertEquals("Night", cursor.getString(1));
        }
        // The failed tags resource is left as it was, which in this fresh database is empty.
        assertEquals(0, count("tags", "COUNT(DISTINCT tags.id)"));
        // the rest came from the backend
        assertEquals(records("flashcards"), count("flashcards", "COUNT(DISTINCT flashcards.id)"));
    }

    @Test
    public void aFormulaImageThatDidNotComeIsAskedForAgainAtTheNextSync() {
        // Every request to the formula image host gets a 500, yet the sync still reports true and
        // stores no image rows.
        Interceptors.setInterceptor(new Interceptors.Interceptor("down", "https://mathml-prod.example/", 500));
        assertTrue(SyncUtils.syncContentNetworkRequest(context));
        assertEquals(0, count("mathml_images", "COUNT(*)"));

        // With the interceptor gone, the next sync asks for the missing images again and stores
        // them.
        Interceptors.destroy();
        assertTrue(SyncUtils.syncContentNetworkRequest(context));
        assertTrue(count("mathml_images", "COUNT(*)") > 0);
    }

    private int count(String table, String column) {
        // Queries the provider URI made by appending the table name to BASE_CONTENT_URI, with one
        // aggregate expression as the projection, and returns the integer in the first row.
        try (Cursor cursor = context.getContentResolver().query(
                DatabaseContract.BASE_CONTENT_URI.buildUpon().appendPath(table).build(), new String[]{column}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(0);
        }
    }

    private static int records(String resource) {
        return data(resource).size();
    }

    /**
     * The number of ids the records of a resource list in the given field.
     */
    private static int links(String resource, String field) {
        // Adds up each record's field array size; for example, two records listing 3 and 2 ids
        // give 5.
        int links = 0;
        for (JsonElement record : data(resource)) {
            links += record.getAsJsonObject().getAsJsonArray(field).size();
        }
        return links;
    }

    private static JsonArray data(String resource) {
        // Reads data/<resource>.json from BackendServer's resources as UTF-8 and returns its
        // top-level records array.
        return JsonParser.parseReader(new InputStreamReader(BackendServer.class.getResourceAsStream("data/" + resource + ".json"),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("records");
    }
}
