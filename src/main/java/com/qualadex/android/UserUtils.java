/*
 * Drives the account requests against the backend's user resource through NetworkClient and keeps
 * the local user in step with their answers. Requests that return a user attach the signIn task,
 * which stores the answered user, keeps a JSON copy in default shared preferences and only then
 * makes it the active user. restoreUserForAppReset reads that copy back and resetUserAndRestartApp
 * removes it. Sign-out and progress reset do their provider and network work on one shared
 * background thread and hand the final step back to the main thread.
 */
package com.qualadex.android;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.model.user.UserLogin;
import com.qualadex.android.model.user.UserPasswordReset;
import com.qualadex.android.model.user.UserRegistration;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;
import com.qualadex.android.sync.SyncUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The user's account against the backend's user resource: sign up, sign in, password reset and
 * change, sign out, account deletion and progress reset. A signed-in user is stored in the
 * provider and becomes the active user before the caller's callback runs.
 */
public final class UserUtils {

    /**
     * Built once at class load from the path in UserAsset's Api annotation; that annotation must
     * be present, or class initialisation fails with a NullPointerException.
     */
    private static final String USER_URL = "https://web-service.example/api/v3/" + UserAsset.class.getAnnotation(Api.class).path();

    /**
     * A copy of the signed-in user, to put back when the app's data is reset under it.
     */
    private static final String PREFS_APP_RESET_USER = "prefs_app_reset_user";

    /**
     * The states that make up the user's progress; the backend is told they are deleted.
     */
    private static final String[] PROGRESS_STATES = {
            DatabaseContract.FlashcardStates.TABLE, DatabaseContract.CategoryStates.TABLE,
            DatabaseContract.TopicStates.TABLE, DatabaseContract.AttachmentStates.TABLE,
            DatabaseContract.AssetAssociationStates.TABLE};

    /**
     * What only this device keeps of the progress.
     */
    private static final String[] LOCAL_PROGRESS = {
            DatabaseContract.QuestionsAnsweredCountStates.TABLE, DatabaseContract.PossibilityOfPassingState.TABLE};

    /**
     * A single thread, so a logout and a progress reset queued one after another run in that order
     * and never at the same time.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private UserUtils() {
    }

    /**
     * Posts the new user's first name, email and password; on success signIn stores the answered
     * user with newUser's sign-in service tokens.
     */
    public static void registerUser(@NonNull Context context, @NonNull UserAsset newUser, @Nullable NetworkClient.Callback callback) {
        new NetworkClient.Builder(context)
                .url(USER_URL)
                .method(NetworkClient.Method.POST)
                .requestBody(new UserRegistration(newUser.getFirstName(), newUser.getEmail(), newUser.getPassword()).toString())
                .postExecuteTask(signIn(context, newUser))
                .callback(callback)
                .buildAndExecute();
    }

    /**
     * Signs in with an email and password, a Facebook or Google token, or an admin's one-time
     * login token, whichever the login user carries.
     */
    public static void startSession(@NonNull Context context, @NonNull UserAsset loginUser, @Nullable NetworkClient.Callback callback) {
        new NetworkClient.Builder(context)
                .url(USER_URL + "/sign_in")
                .method(NetworkClient.Method.POST)
                .requestBody(new UserLogin(loginUser).toString())
                .postExecuteTask(signIn(context, loginUser))
                .callback(callback)
                .buildAndExecute();
    }

    /**
     * Asks the backend to email a password reset link.
     */
    public static void sendResetEmail(@NonNull Context context, @NonNull String email, @Nullable NetworkClient.Callback callback) {
        // No post-execute task is attached, so nothing is stored and the active user stays as it
        // was.
        new NetworkClient.Builder(context)
                .url(USER_URL + "/password")
                .method(NetworkClient.Method.POST)
                .requestBody(new UserPasswordReset(email).toString())
                .callback(callback)
                .buildAndExecute();
    }

    /**
     * Gets the user afresh, with the reset token that {@link #updatePassword} sets the new
     * password with.
     */
    public static void changePassword(@NonNull Context context, @NonNull UserAsset user, @Nullable NetworkClient.Callback callback) {
        // The answer runs through signIn, so the stored user is replaced by the fresh one;
        // updatePassword has to be called after this, with that user.
        new NetworkClient.Builder(context)
                .url(USER_URL)
                .userAsset(user)
                .postExecuteTask(signIn(context, user))
                .callback(callback)
                .buildAndExecute();
    }

    /**
     * Sets a new password with the user's reset token; the backend answers with the user and
     * its next token.
     */
    public static void updatePassword(@NonNull Context context, @NonNull UserAsset user, @NonNull String password,
                                      @Nullable NetworkClient.Callback callback) {
        // The reset token read here must already be on user, as changePassword leaves it.
        new NetworkClient.Builder(context)
                .url(USER_URL + "/password")
                .method(NetworkClient.Method.PUT)
                .requestBody(new UserPasswordReset(user.getResetPasswordToken(), password).toString())
                .userAsset(user)
                .postExecuteTask(signIn(context, user))
                .callback(callback)
                .buildAndExecute();
    }

    public static void deleteAccount(@NonNull Context context, @NonNull UserAsset user, @Nullable NetworkClient.Callback callback) {
        // Only the request is sent; no local row, state or active user is removed here.
        new NetworkClient.Builder(context)
                .url(USER_URL)
                .method(NetworkClient.Method.DELETE)
                .userAsset(user)
                .callback(callback)
                .buildAndExecute();
    }

    /**
     * Signs out: the user's states are sent first (in the background), then the user is taken
     * off this device and the app starts again.
     */
    public static void logout(@NonNull Context context) {
        // The application context lets the background task run on without holding on to a
        // passed-in Activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Handler handler = new Handler(Looper.getMainLooper());
        // The upload is called while the user's states are still stored, before the reset that
        // deletes them is posted.
        sExecutor.execute(() -> {
            final UserAsset user = AssetHelper.loadUser(appContext, UserHelper.getActiveUser(appContext));
            if (user != null) {
                SyncUtils.uploadStatesNetworkRequest(appContext, user);
            }
            // The reset starts an activity, so it runs on the main thread; a null user still leads
            // to sign-out and restart.
            handler.post(() -> resetUserAndRestartApp(appContext, user));
        });
    }

    /**
     * Takes the user and their states off this device, signs them out and starts the app again.
     */
    public static void resetUserAndRestartApp(@NonNull Context context, @Nullable UserAsset user) {
        if (user != null) {
            // Local states go first, then the user row, deleted through the URI marked as called
            // from the sync adapter.
            SyncUtils.deleteLocalStates(context, user.getId());
            context.getContentResolver().delete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.User.CONTENT_URI),
                    "id=?", new String[]{String.valueOf(user.getId())});
        }
        // commit writes synchronously, so the kept copy is gone before the restart and
        // restoreUserForAppReset cannot bring the user back.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PREFS_APP_RESET_USER).commit();
        UserHelper.setActiveUser(context, 0);
        RateLimitHelper.reset();

        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK lets a non-Activity context start the launch activity, and CLEAR_TASK drops
            // the old activities so the app starts afresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * When the app's data was reset under a signed-in user (the user's row is gone), puts back
     * the copy kept at sign-in; without one, nobody stays signed in.
     */
    public static void restoreUserForAppReset(@NonNull Context context) {
        final int userId = UserHelper.getActiveUser(context);
        // A zero active user means nobody is signed in, so there is nothing to restore.
        if (userId == 0) {
            return;
        }
        try (Cursor cursor = context.getContentResolver().query(DatabaseContract.User.CONTENT_URI, new String[]{"user.id"},
                "user.id=?", new String[]{String.valueOf(userId)}, null)) {
            // The user's row still exists, so the data was not reset and nothing changes.
            if (cursor != null && cursor.moveToFirst()) {
                return;
            }
        }
        final String kept = PreferenceManager.getDefaultSharedPreferences(context).getString(PREFS_APP_RESET_USER, null);
        final UserAsset user = kept != null ? new Gson().fromJson(kept, UserAsset.class) : null;
        // The copy must belong to the same user: with active user 42 and a kept copy of user 42
        // the row is written back; with a copy of user 7, or none, the active user becomes 0.
        if (user != null && user.getId() == userId) {
            Debug.v("Restoring user %d", userId);
            SyncUtils.saveUser(context, user);
        } else {
            UserHelper.setActiveUser(context, 0);
        }
    }

    /**
     * Resets the user's progress: the progress states are marked deleted here and sent as such,
     * the user's last reset time is set, and the view tells when it is done.
     */
    public static void clearProgress(@NonNull Context context, @NonNull View view, @NonNull UserAsset user) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Handler handler = new Handler(Looper.getMainLooper());
        sExecutor.execute(() -> {
            // Seconds, the unit in which last_reset_at is stored locally and sent.
            final long now = System.currentTimeMillis() / 1000;
            final String userId = String.valueOf(user.getId());
            for (String table : PROGRESS_STATES) {
                final ContentValues reset = new ContentValues();
                reset.put("deleted", true);
                reset.put("synced", false);
                if (table.equals(DatabaseContract.FlashcardStates.TABLE)) {
                    reset.put("last_reset_at", now);
                }
                // Only rows not yet deleted are touched, for the user id carried on the URI.
                appContext.getContentResolver().update(DatabaseContractHelper.addOverrideUserId(tableUri(table), userId),
                        reset, table + ".deleted=0", null);
            }
            for (String table : LOCAL_PROGRESS) {
                appContext.getContentResolver().delete(DatabaseContractHelper.addOverrideUserId(tableUri(table), userId), null, null);
            }

            // The new reset time is saved locally, then sent with a PUT that runs synchronously on
            // this thread, and only after it are the states uploaded.
            user.setLastResetAt(now);
            SyncUtils.saveUser(appContext, user);
            new NetworkClient.Builder(appContext)
                    .url(USER_URL)
                    .method(NetworkClient.Method.PUT)
                    .requestBody("{\"user\":{\"last_reset_at\":" + now + "}}")
                    .userAsset(user)
                    .buildAndRunSynchronously();
            SyncUtils.uploadStatesNetworkRequest(appContext, user);

            handler.post(() -> {
                // The view may have left the screen during the background work, so the message is
                // shown only while it is still attached.
                if (view.isAttachedToWindow()) {
                    Snackbar.make(view, R.string.progress_reset_done, Snackbar.LENGTH_LONG).show();
                }
            });
        });
    }

    /**
     * On an answer holding the user: the user is stored (with what only this device knows of
     * it, the sign-in service tokens) and becomes the active user. Another answer is a failure.
     */
    @NonNull
    private static NetworkClient.PostExecuteTask signIn(@NonNull Context context, @NonNull UserAsset localUser) {
        // The application context is kept because the task runs only when the request finishes.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new NetworkClient.PostExecuteTask() {
            @Override
            public void success(@NonNull Response response) {
                UserAsset user = null;
                try {
                    // A response that cannot be parsed is logged and treated like an answer
                    // without a user.
                    user = AssetFactory.createAssetFromResponse(UserAsset.class, response.getContent());
                } catch (RuntimeException e) {
                    Debug.v(e);
                }
                if (user == null || user.getAuthenticationToken() == null) {
                    // Marking the response unsuccessful returns before anything is stored, so the
                    // active user is unchanged.
                    response.setSuccessful(false);
                    return;
                }
                user.setFacebookAuthenticationToken(localUser.getFacebookAuthenticationToken());
                user.setGoogleAuthenticationToken(localUser.getGoogleAuthenticationToken());
                // The row and the kept copy are written before the user becomes active, so
                // restoreUserForAppReset finds a copy for any user this makes active.
                SyncUtils.saveUser(appContext, user);
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
                prefs.edit().putString(PREFS_APP_RESET_USER, new Gson().toJson(user)).commit();
                UserHelper.setActiveUser(appContext, user.getId());
            }

            @Override
            public void failed(@NonNull Response response) {
            }
        };
    }

    @NonNull
    private static Uri tableUri(@NonNull String table) {
        // A table's provider URI is the base URI with the table name appended as a path segment.
        return DatabaseContract.BASE_CONTENT_URI.buildUpon().appendPath(table).build();
    }
}
