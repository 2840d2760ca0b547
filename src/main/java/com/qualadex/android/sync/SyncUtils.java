/*
 * Moves data both ways between the content provider and the backend, driven by SyncAdapter, by
 * updateSyncLogic at start, and by screens that upload states directly. A content download walks
 * CONTENT in order; each class's @Api annotation gives the resource path, the page size and
 * whether only changes since a per-resource timestamp are fetched. Each resource's rows go to the
 * provider in one batch, and its missing MathML images are fetched afterwards. Uploads gather
 * unsynced rows per table into Pending objects, post them in one body, and mark them only after
 * the backend accepts them. Content syncs are serialized by CONTENT_SYNC_LOCK, and background
 * uploads share one single-thread executor.
 */
package com.qualadex.android.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qualadex.android.AssetFactory;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.ShortcutsHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.ExcludeSerialization;
import com.qualadex.android.mathml.MathmlImage;
import com.qualadex.android.mathml.MathmlUtils;
import com.qualadex.android.model.AiEventAsset;
import com.qualadex.android.model.AnnotationAsset;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.App;
import com.qualadex.android.model.AppAsset;
import com.qualadex.android.model.AppDashboardAsset;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.AssetAssociation;
import com.qualadex.android.model.AssetAssociationState;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.AttachmentState;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.BaseState;
import com.qualadex.android.model.BookmarkState;
import com.qualadex.android.model.CardAsset;
import com.qualadex.android.model.CaseAsset;
import com.qualadex.android.model.CatalogAsset;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.CatalogPageCatalogSectionAsset;
import com.qualadex.android.model.CatalogPageMarqueeAsset;
import com.qualadex.android.model.CatalogPageReviewAsset;
import com.qualadex.android.model.CatalogRecommendedPageAsset;
import com.qualadex.android.model.CatalogSectionAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CategoryState;
import com.qualadex.android.model.CategoryStatusAsset;
import com.qualadex.android.model.CategoryTypeAsset;
import com.qualadex.android.model.ChecklistAsset;
import com.qualadex.android.model.ChecklistState;
import com.qualadex.android.model.ClassificationAsset;
import com.qualadex.android.model.ContentSourceAsset;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.DashboardWidgetsDeckAsset;
import com.qualadex.android.model.DeckAsset;
import com.qualadex.android.model.DifficultyLevelAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.FlashcardStatusAsset;
import com.qualadex.android.model.GroupingAsset;
import com.qualadex.android.model.HighlightState;
import com.qualadex.android.model.LearningModuleAsset;
import com.qualadex.android.model.LibraryTaggingAsset;
import com.qualadex.android.model.ModuleSectionAsset;
import com.qualadex.android.model.NavigationGroupAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.NoteState;
import com.qualadex.android.model.PossibilityOfPassingState;
import com.qualadex.android.model.ProductAssociation;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.ProductVarTypeAsset;
import com.qualadex.android.model.PurchasableAppDashboard;
import com.qualadex.android.model.PurchasableAttachment;
import com.qualadex.android.model.PurchasableCategory;
import com.qualadex.android.model.PurchasableLearningModule;
import com.qualadex.android.model.PurchasableNavigationItem;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseOrderTypeAsset;
import com.qualadex.android.model.PurchaseReceiptAsset;
import com.qualadex.android.model.QuestionOfTheDayAsset;
import com.qualadex.android.model.ResponseData;
import com.qualadex.android.model.RatingState;
import com.qualadex.android.model.TagAsset;
import com.qualadex.android.model.ThemeAsset;
import com.qualadex.android.model.TodoListAsset;
import com.qualadex.android.model.TodoListItemAsset;
import com.qualadex.android.model.TodoListItemState;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.model.TopicState;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.model.UserProfileConfigurationAsset;
import com.qualadex.android.model.UserProfileState;
import com.qualadex.android.model.UserQuizAsset;
import com.qualadex.android.model.UserState;
import com.qualadex.android.network.AssetData;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;
import com.qualadex.android.provider.DatabaseOpenHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Syncs the provider with the backend: the download of every content resource (an @Api model
 * kept in a table), and the user's states, which go up when they change here and come back down
 * (on another device, or after signing in again).
 * <ul>
 * <li>Content: each resource is fetched page by page; resources synced as deltas only ask for
 * what changed since the last sync, the others are replaced whole. Deleted records are deleted,
 * the others inserted (the provider replaces a row with the same id). The images of their MathML
 * that are not stored yet come from the math server.</li>
 * <li>States: the rows still marked unsynced are sent, marked synced once the backend has them
 * (and deleted for good when they were deletions); a download replaces the user's synced rows
 * with the backend's.</li>
 * <li>The system's sync framework runs {@link SyncAdapter} on the sync account: a requested
 * sync downloads the content, an upload sync (the provider asks for one after every change the
 * app makes) sends the states.</li>
 * </ul>
 */
public final class SyncUtils {

    /**
     * The sync account's type; res/xml/authenticator.xml and res/xml/sync_adapter.xml name it too.
     */
    public static final String ACCOUNT_TYPE = "com.qualadex.android.sync";
    /**
     * Together with ACCOUNT_TYPE this names the only account, so getAccount can build an equal
     * Account on every call and no instance has to be kept.
     */
    private static final String ACCOUNT_NAME = "Content";

    /**
     * Sent as a local broadcast when a content sync ends (UserProfileFragment listens for it).
     */
    public static final String ACTION_SYNC_CONTENT_COMPLETED = "com.gwhizmobile.mghfirstaidusmle.SYNC_CONTENT_COMPLETED";

    private static final String API = "https://api.example/api/v3/";
    /**
     * The app's environment (the build flavor it reports), which names its math server.
     */
    private static final String ENVIRONMENT = "production";
    private static final int DEFAULT_PAGE_SIZE = 500;

    private static final String PREFS = "sync";
    /**
     * Milliseconds of the last content sync in which every resource came. Zero or missing means
     * the content was never fully downloaded, and updateSyncLogic then waits for a download.
     */
    private static final String PREF_CONTENT_SYNCED_AT = "content_synced_at";
    private static final String PREF_UPDATED_SINCE = "updated_since_";
    /**
     * Prefix of the per-user marker of the last forced reset already handled; the user id is
     * appended.
     */
    private static final String PREF_FORCED_RESET_AT = "forced_mobile_data_reset_at_";

    /**
     * The content: every @Api model that is kept in a table of its own.
     */
    private static final List<Class<? extends BaseAsset>> CONTENT = Arrays.asList(
            AiEventAsset.class, AnnotationAsset.class, AnswerAsset.class, AppAsset.class, AppDashboardAsset.class, AssetAssociation.class,
            AttachmentAsset.class, CardAsset.class, CaseAsset.class, CatalogAsset.class, CatalogPageAsset.class,
            CatalogPageCatalogSectionAsset.class, CatalogPageMarqueeAsset.class, CatalogPageReviewAsset.class,
            CatalogRecommendedPageAsset.class, CatalogSectionAsset.class, CategoryAsset.class, CategoryStatusAsset.class,
            CategoryTypeAsset.class, ChecklistAsset.class, ClassificationAsset.class, ContentSourceAsset.class,
            DashboardWidgetAsset.class, DashboardWidgetsDeckAsset.class, DeckAsset.class, DifficultyLevelAsset.class,
            FlashcardAsset.class, FlashcardStatusAsset.class, GroupingAsset.class, LearningModuleAsset.class,
            LibraryTaggingAsset.class, ModuleSectionAsset.class, NavigationGroupAsset.class, NavigationItemAsset.class,
            ProductAssociation.class, ProductVarAsset.class, ProductVarTypeAsset.class, PurchaseOrderAsset.class,
            PurchaseOrderTypeAsset.class, PurchasableAppDashboard.class, PurchasableAttachment.class,
            PurchasableCategory.class, PurchasableLearningModule.class, PurchasableNavigationItem.class,
            QuestionOfTheDayAsset.class, TagAsset.class, ThemeAsset.class, TodoListAsset.class, TodoListItemAsset.class,
            TopicAsset.class, UserProfileConfigurationAsset.class);

    /**
     * The states the user makes here. The user's profile entries (UserProfileState, one map) go
     * with them; the possibility of passing is the backend's to compute and only comes down.
     */
    private static final List<Class<? extends BaseState>> STATES = Arrays.asList(
            AssetAssociationState.class, AttachmentState.class, BookmarkState.class, CategoryState.class,
            ChecklistState.class, FlashcardState.class, HighlightState.class, NoteState.class,
            PurchaseReceiptAsset.class, RatingState.class, TodoListItemState.class, TopicState.class,
            UserQuizAsset.class, UserState.class);

    /**
     * Writes the exposed fields a state is sent with, less those marked @ExcludeSerialization.
     */
    private static final Gson GSON = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .addSerializationExclusionStrategy(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes field) {
                    // Only serialization consults this strategy, so a field marked
                    // @ExcludeSerialization is left out of uploaded JSON even when it is exposed.
                    return field.getAnnotation(ExcludeSerialization.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    // No type is skipped as a whole; only field annotations decide what is
                    // written.
                    return false;
                }
            })
            .create();

    /**
     * Held for a whole content sync, so a sync run by SyncAdapter and one started from
     * updateSyncLogic never write the same tables at the same time.
     */
    private static final Object CONTENT_SYNC_LOCK = new Object();
    /**
     * Set while a content sync holds the lock, so isSyncRunning also reports a download that was
     * started outside the sync framework.
     */
    private static final AtomicBoolean sContentSyncRunning = new AtomicBoolean();
    /**
     * Background uploads queued here run in the order they were submitted, one at a time, and
     * never overlap each other.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /**
     * Told whether the states reached the backend.
     */
    public interface UploadCallback {
        void onUploadCompleted(boolean success);
    }

    private SyncUtils() {
    }

    // ---------------------------------------------------------------------------------------
    // The sync account

    @NonNull
    private static Account getAccount() {
        return new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
    }

    /**
     * Adds the sync account (once) that the system syncs the provider's content on, with the
     * app's changes asking for an upload sync.
     */
    public static void setupSyncAccount(@NonNull Context context) {
        final Account account = getAccount();
        try {
            // addAccountExplicitly returns false when the account exists already or cannot be
            // added, so syncability and automatic sync are set only when the account is newly
            // added.
            if (AccountManager.get(context).addAccountExplicitly(account, null, null)) {
                // A syncable value of 1 lets the framework run the adapter on this authority at
                // all.
                ContentResolver.setIsSyncable(account, DatabaseContract.CONTENT_AUTHORITY, 1);
                ContentResolver.setSyncAutomatically(account, DatabaseContract.CONTENT_AUTHORITY, true);
            }
        } catch (SecurityException e) {
            // The account manager can refuse with a SecurityException, for example when this app
            // does not own the authenticator of the type. The app then goes on with no account and
            // no framework syncs.
            Debug.v("No sync account: %s", e);
        }
    }

    /**
     * Asks the system for a content sync now; it ends with {@link #ACTION_SYNC_CONTENT_COMPLETED}.
     */
    public static void syncContent() {
        final Bundle extras = new Bundle();
        // Manual makes the framework ignore the sync settings and backoff, and expedited puts the
        // request first. Neither sets the upload extra, so SyncAdapter downloads the content.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(getAccount(), DatabaseContract.CONTENT_AUTHORITY, extras);
    }

    public static boolean isSyncRunning() {
        // True for a download started directly through syncContentNetworkRequest, or for any
        // framework sync active on the account, upload syncs included.
        return sContentSyncRunning.get() || ContentResolver.isSyncActive(getAccount(), DatabaseContract.CONTENT_AUTHORITY);
    }

    /**
     * What the start decides after the user's states are in: a data reset the backend asked for
     * since the last one (the user's states here are dropped and downloaded again, the content
     * downloaded again whole), the first content download (waited for, the app has nothing to
     * show without it), and for testers and previewers a content sync at every start.
     */
    @WorkerThread
    public static void updateSyncLogic(@NonNull Context context, @NonNull UserAsset user) {
        final SharedPreferences prefs = getPrefs(context);
        // Keyed by user id, so each user's reset is handled once on this device, whichever user
        // was active before.
        final String resetKey = PREF_FORCED_RESET_AT + user.getId();
        final long forcedResetAt = user.getLastForcedMobileDataResetAt();
        // Example: a backend reset time of 1700 against a stored 1500 (or nothing stored, read as
        // 0) runs the reset once and stores 1700. With 1700 stored, nothing happens until the
        // backend sends a larger value, and a user whose reset time is 0 never triggers one.
        if (forcedResetAt > prefs.getLong(resetKey, 0)) {
            Debug.v("Forced mobile data reset: %d", forcedResetAt);
            // Local states go first, unsynced ones included, so the download below restores the
            // backend's copy without keeping any local change.
            deleteLocalStates(context, user.getId());
            final SharedPreferences.Editor editor = prefs.edit();
            // Removing every delta timestamp and the content sync time makes the next content sync
            // fetch each resource whole. The zero check below then starts that sync right away and
            // waits for it.
            for (String key : prefs.getAll().keySet()) {
                if (key.startsWith(PREF_UPDATED_SINCE) || key.equals(PREF_CONTENT_SYNCED_AT)) {
                    editor.remove(key);
                }
            }
            // commit writes before it returns, so the handled reset is stored before the long
            // download starts and is not run again if that download fails.
            editor.putLong(resetKey, forcedResetAt).commit();
            downloadStatesNetworkRequest(context, user);
        }

        // With no completed content sync, a blocking download runs on this worker thread.
        // Otherwise testers and previewers get an asynchronous framework sync at every start, and
        // other users get none from here.
        if (prefs.getLong(PREF_CONTENT_SYNCED_AT, 0) == 0) {
            syncContentNetworkRequest(context);
        } else if (user.isTester() || user.isPreviewer()) {
            syncContent();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Content

    /**
     * Downloads every content resource into the provider; true when all of them came.
     */
    @WorkerThread
    public static boolean syncContentNetworkRequest(@NonNull Context context) {
        // A second caller waits here and then runs its own full sync after the first one ends; the
        // lock also orders the running flag.
        synchronized (CONTENT_SYNC_LOCK) {
            sContentSyncRunning.set(true);
            try {
                final SharedPreferences prefs = getPrefs(context);
                // Zero means no active user, and the content is then fetched without one.
                final int userId = UserHelper.getActiveUser(context);
                final UserAsset user = userId != 0 ? AssetHelper.loadUser(context, userId) : null;
                boolean successful = true;
                // &= keeps the loop going after a resource fails, so one failing resource does not
                // stop the others from updating, while the overall result still reports the
                // failure.
                for (Class<? extends BaseAsset> assetClass : CONTENT) {
                    successful &= syncContent(context, prefs, user, assetClass);
                }
                Debug.v("successful: %b", successful);
                // the app, the flashcard statuses and the purchase data cached before are read again from what came
                App.destroy();
                FlashcardStatus.destroy();
                PurchaseOrderHelper.getInstance(context).recreateNow();
                if (successful) {
                    // Only a sync in which every resource came is recorded. A failed first
                    // download therefore leaves the time at zero, and updateSyncLogic tries a
                    // blocking download again at the next start.
                    prefs.edit().putLong(PREF_CONTENT_SYNCED_AT, System.currentTimeMillis()).commit();
                    // the app's shortcuts come from the synced "shortcuts" navigation group
                    ShortcutsHelper.updateShortcuts(context);
                }
                return successful;
            } finally {
                // The flag is cleared and the broadcast is sent in finally, so listeners hear that
                // the sync ended even when it failed or threw.
                sContentSyncRunning.set(false);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_SYNC_CONTENT_COMPLETED));
            }
        }
    }

    /**
     * Syncs one resource: fetches every page, writes the result in one batch, stores missing
     * MathML images, and only then moves the delta timestamp forward.
     */
    private static <T extends BaseAsset> boolean syncContent(@NonNull Context context, @NonNull SharedPreferences prefs,
                                                             @Nullable UserAsset user, @NonNull Class<T> assetClass) {
        // Every class in CONTENT has to carry @Api; the annotation's path, params, limit and
        // deltas flag drive everything below.
        final Api api = assetClass.getAnnotation(Api.class);
        // Example: path x with params a=1 gives the key updated_since_x?a=1, and with empty params
        // the key is updated_since_x?.
        final String sinceKey = PREF_UPDATED_SINCE + api.path() + "?" + api.params();
        // A non-delta resource, or a delta resource with no stored time, passes 0, so fetch leaves
        // out updated_since and gets everything.
        final Fetched<T> fetched = fetch(context, user, assetClass, api.deltas() ? prefs.getLong(sinceKey, 0) : 0);
        // A failed page leaves assets null. Nothing is written and the stored time stays, so the
        // next sync asks for the same range again.
        if (fetched.assets == null) {
            Debug.v("%s: %d", api.path(), fetched.status);
            return false;
        }
        try {
            final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            if (!api.deltas()) {
                // the whole list came: what is not in it is gone
                final Uri uri = assetClass.getDeclaredConstructor().newInstance().getDatabaseUri();
                // The delete of every row goes first in the batch, so the inserts that follow
                // rebuild the table from this response alone.
                operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(uri)).build());
            }
            for (T asset : fetched.assets) {
                // A record flagged deleted yields its own delete operations instead of an insert;
                // this matters most for delta resources, whose table is not emptied first.
                operations.addAll(asset.isDeleted() ? asset.createDeleteDatabaseOperations() : asset.createInsertDatabaseOperations());
            }
            // If the batch throws, the catch below reports the resource as failed and its
            // timestamp does not move.
            context.getContentResolver().applyBatch(DatabaseContract.CONTENT_AUTHORITY, operations);
            if (!syncMathmlImages(context, fetched.assets)) {
                // an image missing: the time stays, so the next sync asks for the same records again
                return true;
            }
        } catch (Exception e) {
            Debug.v("%s: %s", api.path(), e);
            return false;
        }
        // Example: a first-page time of 5000 is stored as 5 and sent back as updated_since.
        // Because it comes from the first page, records that change while later pages load are
        // asked for again next time.
        prefs.edit().putLong(sinceKey, fetched.time / 1000).commit();
        return true;
    }

    /**
     * Fetches the images of the MathML in downloaded records that are not stored yet from the
     * math server of the app's environment, and stores each under its name; false when one did
     * not come, which is then asked for again at the next sync.
     */
    private static boolean syncMathmlImages(@NonNull Context context, @NonNull List<? extends BaseAsset> assets) throws IOException {
        final String server = MathmlUtils.getMathmlServerUrl(ENVIRONMENT);
        boolean stored = true;
        for (BaseAsset asset : assets) {
            // Deleted records were just removed, so their MathML is not looked at.
            if (asset.isDeleted()) {
                continue;
            }
            // The record's column values are copied into a plain map, the form that
            // processContentForMathmlImages takes.
            final Map<String, Object> values = new HashMap<>();
            for (Map.Entry<String, Object> value : asset.getContentValues().valueSet()) {
                values.put(value.getKey(), value.getValue());
            }
            for (MathmlImage image : MathmlUtils.processContentForMathmlImages(values)) {
                final Uri uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.MathmlImages.buildMathmlImageUri(image.name));
                // An image already stored under its name is skipped, so repeated syncs fetch only
                // the images that are still missing.
                try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        continue;
                    }
                }
                // One request per missing image, sent in turn with no user; url_content is
                // appended as it stands after the mathml parameter.
                final Response response = request(context, null, NetworkClient.Method.GET, server + "?mathml=" + image.url_content, null);
                // A successful response with no content counts as not stored, the same as a failed
                // response.
                if (response.getSuccessful() && response.getContent() != null) {
                    final ContentValues row = new ContentValues();
                    row.put("content", response.getContent());
                    // Inserted through the same sync URI that was queried, with the response
                    // content in the content column.
                    context.getContentResolver().insert(uri, row);
                } else {
                    // The loop goes on after a failure, so the other images are still stored; only
                    // the result reports the failure.
                    stored = false;
                }
            }
        }
        return stored;
    }

    // ---------------------------------------------------------------------------------------
    // Uploads

    /**
     * Sends all the user's unsynced states in one request; true when there was nothing to send
     * or the backend took them.
     */
    @WorkerThread
    public static boolean uploadStatesNetworkRequest(@NonNull Context context, @NonNull UserAsset user) {
        // A user without a token gets false with nothing read or sent, unlike an empty upload,
        // which returns true.
        if (!isSignedIn(user)) {
            return false;
        }
        // A copy, because the list from Arrays.asList cannot grow and STATES is shared.
        final ArrayList<Class<? extends BaseState>> classes = new ArrayList<>(STATES);
        classes.add(UserProfileState.class);
        // Every state, profile entries included, goes to the UserState resource in one body keyed
        // by each state's own path.
        return upload(context, user, UserState.class, classes);
    }

    @WorkerThread
    public static boolean uploadPurchaseReceipts(@NonNull Context context, @NonNull UserAsset user) {
        // Only the receipts, posted to their own resource.
        return isSignedIn(user) && upload(context, user, PurchaseReceiptAsset.class, Arrays.asList(PurchaseReceiptAsset.class));
    }

    @WorkerThread
    public static boolean uploadFlashcardStates(@NonNull Context context, @NonNull UserAsset user) {
        // Only the flashcard states, posted to their own resource.
        return isSignedIn(user) && upload(context, user, FlashcardState.class, Arrays.asList(FlashcardState.class));
    }

    /**
     * Sends the user's states; in the background when async is set, the callback then told on
     * the main thread.
     */
    public static void uploadStates(@NonNull Context context, @NonNull UserAsset user, boolean async,
                                    @Nullable UploadCallback callback) {
        // The application context is used when there is one, so a queued task holds no activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!async) {
            // This path runs the network request on the caller's thread, so it must be a worker
            // thread; the callback runs on that thread too.
            final boolean success = uploadStatesNetworkRequest(appContext, user);
            if (callback != null) {
                callback.onUploadCompleted(success);
            }
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        // Queued on the single upload thread, behind any earlier upload.
        sExecutor.execute(() -> {
            final boolean success = uploadStatesNetworkRequest(appContext, user);
            if (callback != null) {
                // Posted to the main looper, so the callback may touch views; with no callback the
                // result is dropped.
                handler.post(() -> callback.onUploadCompleted(success));
            }
        });
    }

    /**
     * Sends the active user's changed profile entries, in the background.
     */
    public static void uploadUserProfileStates(@NonNull Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sExecutor.execute(() -> {
            // The active user is looked up when the task runs, not when it is queued.
            final UserAsset user = AssetHelper.loadUser(appContext, UserHelper.getActiveUser(appContext));
            if (isSignedIn(user)) {
                // The result is ignored: entries that were not sent stay unsynced and also go with
                // the next states upload.
                upload(appContext, user, UserProfileState.class, Arrays.asList(UserProfileState.class));
            }
        });
    }

    /**
     * Sends the unsynced rows of the given states to the resource of one of them, as
     * {&lt;resource&gt;: [...], ...}, and marks them synced once it took them.
     */
    private static boolean upload(@NonNull Context context, @NonNull UserAsset user,
                                  @NonNull Class<? extends BaseState> target,
                                  @NonNull List<Class<? extends BaseState>> classes) {
        // Example: two unsynced rows in one table and one in another give a body with two keys,
        // each that table's path with an array of its records.
        final JsonObject body = new JsonObject();
        final ArrayList<Pending> pendings = new ArrayList<>();
        try {
            for (Class<? extends BaseState> stateClass : classes) {
                // Profile entries become one merged record; every other class gives one record per
                // unsynced row.
                final Pending pending = stateClass == UserProfileState.class
                        ? readUnsyncedProfile(context, user) : readUnsynced(context, user, stateClass);
                // Tables with nothing unsynced stay out of both the body and the list that is
                // marked later.
                if (pending.records.size() > 0) {
                    body.add(path(stateClass), pending.records);
                    pendings.add(pending);
                }
            }
        } catch (Exception e) {
            // Any failure while reading ends the upload before a request is sent, so no row is
            // marked.
            Debug.v("Reading states failed: %s", e);
            return false;
        }
        // Nothing is unsynced, so true comes back without a request.
        if (pendings.isEmpty()) {
            return true;
        }
        final Response response = request(context, user, NetworkClient.Method.POST, API + path(target), body.toString());
        Debug.v("upload %s: %d", path(target), response.getStatus());
        // After a failed request the rows stay unsynced and go with the next upload.
        if (!response.getSuccessful()) {
            return false;
        }
        // Rows are marked only after a successful response, in one batch per table.
        for (Pending pending : pendings) {
            pending.markSynced(context);
        }
        return true;
    }

    /**
     * The unsynced rows of one state table, deletions included.
     */
    @NonNull
    private static <T extends BaseState> Pending readUnsynced(@NonNull Context context, @NonNull UserAsset user,
                                                            @NonNull Class<T> stateClass) throws Exception {
        // The state class needs a no-argument constructor for its table URI and a constructor
        // taking a Cursor for each row.
        final Uri tableUri = stateClass.getDeclaredConstructor().newInstance().getDatabaseUri();
        final Pending pending = new Pending(tableUri, user.getId());
        final String table = tableUri.getLastPathSegment();
        // The URI carries the user id without the sync flag, and the selection keeps the rows with
        // synced 0, deleted rows included.
        try (Cursor cursor = context.getContentResolver().query(userUri(tableUri, user.getId(), false),
                new String[]{DatabaseContractHelper.formatQueryDistinctParameter(table + ".*")},
                table + ".synced=0", null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                final T state = stateClass.getConstructor(Cursor.class).newInstance(cursor);
                // The row's deleted flag is set on the state object before it is turned into JSON.
                final boolean deleted = cursor.getInt(cursor.getColumnIndexOrThrow("deleted")) == 1;
                state.setDeleted(deleted);
                // The row's _id is kept apart from the JSON, so that markSynced can find the row
                // again.
                pending.add(cursor.getInt(cursor.getColumnIndexOrThrow("_id")), deleted, GSON.toJsonTree(state));
            }
        }
        return pending;
    }

    /**
     * The unsynced profile entries, as the one record {user_profile: {key: value, ...}}.
     */
    @NonNull
    private static Pending readUnsyncedProfile(@NonNull Context context, @NonNull UserAsset user) {
        final Uri tableUri = DatabaseContract.UserProfileStateEntries.CONTENT_URI;
        final Pending pending = new Pending(tableUri, user.getId());
        final JsonObject entries = new JsonObject();
        // Columns are read by position in this projection: 0 the id, 1 the key, 2 the value, 3 the
        // deleted flag.
        try (Cursor cursor = context.getContentResolver().query(userUri(tableUri, user.getId(), false),
                new String[]{DatabaseContractHelper.formatQueryDistinctParameter("user_profile_states._id"), "user_profile_states.key", "user_profile_states.value", "user_profile_states.deleted"},
                "user_profile_states.synced=0", null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                final boolean deleted = cursor.getInt(3) == 1;
                // No JSON record is added per row; the ids are still kept so that every row gets
                // marked.
                pending.add(cursor.getInt(0), deleted, null);
                // A deleted entry is sent with a null value, and a key read twice keeps the last
                // row's value. Example: rows (a, x) and (b, deleted) give {a: x, b: null}.
                entries.addProperty(cursor.getString(1), deleted ? null : cursor.getString(2));
            }
        }
        // With no entries, records stays empty and upload leaves the profile out of the body.
        if (entries.size() > 0) {
            final JsonObject record = new JsonObject();
            record.add("user_profile", entries);
            pending.records.add(record);
        }
        return pending;
    }

    /**
     * Rows read for an upload: marked synced once the backend took them, deletions then removed.
     */
    private static final class Pending {
        final Uri uri;
        final int userId;
        /**
         * The JSON sent for this table; for the profile it holds at most one merged record.
         */
        final JsonArray records = new JsonArray();
        /**
         * One id per row read, even for rows that added no record of their own.
         */
        final ArrayList<Integer> ids = new ArrayList<>();
        /**
         * Rows that were deletions; these are removed once the backend has them instead of being
         * marked.
         */
        final Set<Integer> deleted = new HashSet<>();

        Pending(@NonNull Uri uri, int userId) {
            this.uri = uri;
            this.userId = userId;
        }

        void add(int id, boolean isDeleted, @Nullable JsonElement record) {
            ids.add(id);
            if (isDeleted) {
                deleted.add(id);
            }
            if (record != null) {
                records.add(record);
            }
        }

        void markSynced(@NonNull Context context) {
            final Uri syncUri = userUri(uri, userId, true);
            final ContentValues synced = new ContentValues();
            synced.put("synced", true);
            final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // An id in deleted becomes a delete, and any other id an update that sets synced to
            // true; both go through the user's sync URI.
            for (int id : ids) {
                final String[] args = {String.valueOf(id)};
                operations.add(deleted.contains(id)
                        ? ContentProviderOperation.newDelete(syncUri).withSelection("_id=?", args).build()
                        : ContentProviderOperation.newUpdate(syncUri).withSelection("_id=?", args).withValues(synced).build());
            }
            // A failing batch is only logged and upload still returns true. Those rows stay
            // unsynced and are sent again with the next upload.
            try {
                context.getContentResolver().applyBatch(DatabaseContract.CONTENT_AUTHORITY, operations);
            } catch (Exception e) {
                Debug.v("Marking states synced failed: %s", e);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Downloads

    /**
     * Downloads the user's states (and the user) into the provider; true when all of them came.
     */
    @WorkerThread
    public static boolean downloadStatesNetworkRequest(@NonNull Context context, @NonNull UserAsset user) {
        // The user comes first, then each state in STATES, the profile entries and the possibility
        // of passing. &= tries every resource even after one fails.
        boolean successful = downloadStates(context, user, UserAsset.class).getSuccessful();
        for (Class<? extends BaseState> stateClass : STATES) {
            successful &= downloadStates(context, user, stateClass).getSuccessful();
        }
        successful &= downloadStates(context, user, UserProfileState.class).getSuccessful();
        successful &= downloadStates(context, user, PossibilityOfPassingState.class).getSuccessful();
        // what the user's receipts give is read again from what came
        PurchaseOrderHelper.getInstance(context).recreateNow();
        return successful;
    }

    /**
     * Downloads one resource of the user (the user itself, or a state) and stores it: the user
     * row is replaced, the user's synced rows of a state give way to the backend's.
     */
    @WorkerThread
    @NonNull
    public static <T extends Asset> AssetData<T> downloadStates(@NonNull Context context, @Nullable UserAsset user,
                                                               @NonNull Class<T> assetClass) {
        final AssetData<T> assetData = new AssetData<>();
        // A null or signed-out user gets the AssetData back untouched, with no request made and no
        // status set.
        if (!isSignedIn(user)) {
            return assetData;
        }
        // Always a full download, because updated_since is never sent for the user's resources.
        final Fetched<T> fetched = fetch(context, user, assetClass, 0);
        // The status is set even when the fetch failed, so the caller sees the status of the last
        // page requested.
        assetData.setStatus(fetched.status);
        if (fetched.assets == null) {
            return assetData;
        }
        try {
            if (assetClass == UserAsset.class) {
                // Only the first record is taken as the user; an empty response stores nothing and
                // still counts as a success.
                if (!fetched.assets.isEmpty()) {
                    storeUser(context, user, (UserAsset) fetched.assets.get(0));
                }
            } else if (assetClass == UserProfileState.class) {
                storeProfile(context, user, fetched.assets);
            } else {
                storeStates(context, user, assetClass, fetched.assets);
            }
        } catch (Exception e) {
            // A storing failure returns with the status set, but with no assets and without the
            // success flag set here.
            Debug.v("Storing %s failed: %s", assetClass.getSimpleName(), e);
            return assetData;
        }
        assetData.setAssets(fetched.assets);
        assetData.setItems(fetched.assets.size());
        // The first page's response time, stored unscaled, unlike the content timestamps.
        assetData.setLastUpdatedAt(fetched.time);
        assetData.setSuccessful(true);
        return assetData;
    }

    /**
     * Stores a user as the backend sent it, keeping what only this device knows of it.
     */
    private static void storeUser(@NonNull Context context, @NonNull UserAsset local, @NonNull UserAsset downloaded) {
        // When the record comes without a token, the local token is kept, so isSignedIn stays true
        // for the requests that follow.
        if (downloaded.getAuthenticationToken() == null) {
            downloaded.setAuthenticationToken(local.getAuthenticationToken());
        }
        // These two tokens always come from the local user, whatever the record holds.
        downloaded.setFacebookAuthenticationToken(local.getFacebookAuthenticationToken());
        downloaded.setGoogleAuthenticationToken(local.getGoogleAuthenticationToken());
        saveUser(context, downloaded);
    }

    /**
     * Puts the user's row in the provider (replacing the one with its id).
     */
    public static void saveUser(@NonNull Context context, @NonNull UserAsset user) {
        context.getContentResolver().insert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.User.CONTENT_URI),
                user.getContentValues());
    }

    private static <T extends Asset> void storeStates(@NonNull Context context, @NonNull UserAsset user,
                                                      @NonNull Class<T> stateClass, @NonNull List<T> states) throws Exception {
        // The class is instantiated for its table URI. A class that is not a BaseState fails the
        // cast, and downloadStates catches that as a storing failure.
        final Uri uri = userUri(((BaseState) stateClass.getDeclaredConstructor().newInstance()).getDatabaseUri(), user.getId(), true);
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Only the user's synced rows are dropped, so local changes not yet uploaded survive the
        // download.
        operations.add(ContentProviderOperation.newDelete(uri)
                .withSelection("user_id=? AND synced=1", new String[]{String.valueOf(user.getId())}).build());
        for (T asset : states) {
            final BaseState state = (BaseState) asset;
            // Records flagged deleted are not inserted, so their synced rows stay removed by the
            // delete above.
            if (!state.isDeleted()) {
                // Marked synced before its values are read, so the inserted row is not sent back
                // with the next upload.
                state.setSynced(true);
                operations.add(ContentProviderOperation.newInsert(uri).withValues(state.getContentValues()).build());
            }
        }
        context.getContentResolver().applyBatch(DatabaseContract.CONTENT_AUTHORITY, operations);
    }

    /**
     * The profile's entries, but for those changed here and not sent yet.
     */
    private static <T extends Asset> void storeProfile(@NonNull Context context, @NonNull UserAsset user,
                                                       @NonNull List<T> profiles) throws Exception {
        final Uri uri = userUri(DatabaseContract.UserProfileStateEntries.CONTENT_URI, user.getId(), true);
        final Set<String> unsynced = new HashSet<>();
        // Keys changed here and not yet sent are collected first, so the backend's values do not
        // replace them.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"user_profile_states.key"},
                "user_profile_states.user_id=? AND user_profile_states.synced=0", new String[]{String.valueOf(user.getId())}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                unsynced.add(cursor.getString(0));
            }
        }
        final Map<String, String> entries = new HashMap<>();
        // Records are merged in order, so a key found in several records keeps the last one's
        // value.
        for (T profile : profiles) {
            final Map<String, String> userProfile = ((UserProfileState) profile).user_profile;
            if (userProfile != null) {
                entries.putAll(userProfile);
            }
        }
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(uri)
                .withSelection("user_id=? AND synced=1", new String[]{String.valueOf(user.getId())}).build());
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // Example: backend {a: x, b: null}, with a changed here and unsent, inserts nothing. b
            // is skipped because its value is null, and a because the local change wins.
            if (entry.getValue() != null && !unsynced.contains(entry.getKey())) {
                // Inserted entries are marked synced, so they are not uploaded again.
                operations.add(ContentProviderOperation.newInsert(uri)
                        .withValue("key", entry.getKey())
                        .withValue("value", entry.getValue())
                        .withValue("synced", true)
                        .build());
            }
        }
        context.getContentResolver().applyBatch(DatabaseContract.CONTENT_AUTHORITY, operations);
    }

    /**
     * Deletes every state row of a user.
     */
    public static void deleteLocalStates(@NonNull Context context, int userId) {
        // Each table in USER_TABLES is cleared of this user's rows through the sync URI, unsynced
        // rows included, so local changes are lost for good.
        for (String table : DatabaseOpenHelper.USER_TABLES) {
            final Uri uri = DatabaseContract.BASE_CONTENT_URI.buildUpon().appendPath(table).build();
            context.getContentResolver().delete(userUri(uri, userId, true), "user_id=?", new String[]{String.valueOf(userId)});
        }
    }

    // ---------------------------------------------------------------------------------------
    // Requests

    /**
     * The records of a resource, page by page; assets is null when a request failed.
     */
    private static final class Fetched<T> {
        /**
         * Null after a failed request or an unparsable page, and the pages already read are then
         * dropped.
         */
        List<T> assets;
        /**
         * Status of the last response received, successful or not.
         */
        int status;
        /**
         * Time of the first page's response.
         */
        long time;
    }

    @NonNull
    private static <T extends Asset> Fetched<T> fetch(@NonNull Context context, @Nullable UserAsset user,
                                                      @NonNull Class<T> assetClass, long updatedSince) {
        final Api api = assetClass.getAnnotation(Api.class);
        final int limit = api.limit() > 0 ? api.limit() : DEFAULT_PAGE_SIZE;
        final Fetched<T> fetched = new Fetched<>();
        final List<T> assets = new ArrayList<>();
        // Pages are numbered from 1 and requested until the check at the end of the loop stops it;
        // each request builds the whole URL again.
        for (int page = 1; ; page++) {
            final StringBuilder url = new StringBuilder(API).append(api.path()).append('?');
            // The @Api params come first and are joined to the paging parameters with an
            // ampersand.
            if (!api.params().isEmpty()) {
                url.append(api.params()).append('&');
            }
            url.append("page=").append(page).append("&limit=").append(limit);
            if (updatedSince > 0) {
                url.append("&updated_since=").append(updatedSince);
            }
            final Response response = request(context, user, NetworkClient.Method.GET, url.toString(), null);
            fetched.status = response.getStatus();
            // One failed page fails the whole fetch: assets stays null and the status is kept.
            if (!response.getSuccessful()) {
                return fetched;
            }
            if (page == 1) {
                // Only the first page sets the time; later pages leave it as it is.
                fetched.time = response.getTime();
            }
            final ResponseData<T> responseData;
            try {
                // Only RuntimeExceptions from parsing are caught, and they end the fetch the same
                // way as a failed request.
                responseData = AssetFactory.createAssetsFromResponse(assetClass, response.getContent());
            } catch (RuntimeException e) {
                Debug.v("%s: %s", api.path(), e);
                return fetched;
            }
            assets.addAll(responseData.assets);
            // Stops on a short page or once the count reaches totalRecords. Example: with limit
            // 500, 1200 records come as pages of 500, 500 and 200, and the last is short. With
            // exactly 1000, page 2 reaches the total, so no empty third page is asked for.
            if (responseData.assets.size() < limit || assets.size() >= responseData.totalRecords) {
                break;
            }
        }
        fetched.assets = assets;
        return fetched;
    }

    @NonNull
    private static Response request(@NonNull Context context, @Nullable UserAsset user, @NonNull NetworkClient.Method method,
                                    @NonNull String url, @Nullable String body) {
        final NetworkClient.Builder builder = new NetworkClient.Builder(context).url(url).method(method).userAsset(user);
        if (body != null) {
            builder.requestBody(body);
        }
        // Runs on the calling thread and returns the response; the user may be null, as it is for
        // the MathML images.
        return builder.buildAndRunSynchronously();
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    private static boolean isSignedIn(@Nullable UserAsset user) {
        // Signed in means the user exists and has an authentication token; every upload and state
        // download needs both.
        return user != null && user.getAuthenticationToken() != null;
    }

    @NonNull
    private static String path(@NonNull Class<?> assetClass) {
        // The class must carry @Api; this path keys both the request URL and the upload body.
        return assetClass.getAnnotation(Api.class).path();
    }

    /**
     * A table's URI for the rows of one user; from the sync code when synced is set (the app's
     * own changes ask for an upload, these don't).
     */
    @NonNull
    private static Uri userUri(@NonNull Uri uri, int userId, boolean sync) {
        final Uri userUri = DatabaseContractHelper.addOverrideUserId(uri, String.valueOf(userId));
        return sync ? DatabaseContractHelper.setUriAsCalledFromSyncAdapter(userUri) : userUri;
    }

    @NonNull
    private static SharedPreferences getPrefs(@NonNull Context context) {
        // One private preferences file holds the content sync time, the delta timestamps and the
        // reset markers.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
