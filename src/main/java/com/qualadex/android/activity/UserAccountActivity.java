/*
 * Runs the account screens for sign-in, sign-up, password reset and password change, and returns a
 * result code to the caller. Sign-in can use email and password, a Facebook token, a Google ID
 * token, a saved password from Credential Manager, or a one-time admin token taken from the launch
 * URI. Every route goes through signIn, which sends a UserAsset to UserUtils.startSession; on
 * success it sets mResultCode and calls closeUserAccountActivity. closeUserAccountActivity
 * finishes only when the stored active user has an authentication token, and otherwise shows a
 * sign-up-required dialog. Credential Manager callbacks run on a per-request single-thread
 * executor and post their UI work back to the main looper.
 */
package com.qualadex.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CreatePasswordRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.GetPasswordOption;
import androidx.credentials.PasswordCredential;
import androidx.credentials.exceptions.CreateCredentialCancellationException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.UserUtils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.fragment.BaseUserAccountFragment;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.qualadex.android.network.StatusCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserAccountActivity extends ViewActivity {

    public static final String KEY_EMAIL = "key_email";
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_USER_ACTION = "key_user_action";

    /**
     * Codes handed to setResult through mResultCode. Each Facebook or Google pair is chosen by the
     * server-reported sign-in count. For example, a Google sign-in whose stored user has a count
     * of 1 yields 207, and a count of 5 yields 206.
     */
    public static final int RESULT_USER_LOGGED_IN = 201;
    public static final int RESULT_USER_SIGNED_UP = 202;
    public static final int RESULT_USER_LOGGED_OUT = 203;
    public static final int RESULT_USER_LOGGED_IN_FACEBOOK = 204;
    public static final int RESULT_USER_SIGNED_UP_FACEBOOK = 205;
    public static final int RESULT_USER_LOGGED_IN_GOOGLE = 206;
    public static final int RESULT_USER_SIGNED_UP_GOOGLE = 207;

    /**
     * Counts failed sign-ins for the life of this activity, and no shown code resets it. It is
     * incremented before the dialog is chosen. Failures one and two give counts 1 and 2, below 3,
     * so they show the generic error. The third failure reaches 3 and shows the reset-password
     * offer, unless the user-does-not-exist text was found.
     */
    private int mFailedLoginAttempts;
    /**
     * Action code read from the navigation extras in onCreate; it decides which sign-in setup
     * runs.
     */
    private int mUserAction;
    /**
     * Starts at 0 and changes only after a successful sign-in or sign-up. Leaving through the exit
     * button of the sign-up-required dialog therefore reports 0 if neither happened.
     */
    private int mResultCode = 0;

    /**
     * Both Facebook objects are assigned only by setupFacebookLogin when Facebook login is
     * enabled; otherwise they stay null, and onActivityResult checks for that.
     */
    private CallbackManager mFacebookCallbackManager;
    private LoginManager mFacebookLoginManager;
    private final ArrayList<String> mFacebookPermissions =
            new ArrayList<String>() {{
                add("email");
            }};

    /**
     * True only when the Facebook SDK is initialized and its application id is non-empty; it is
     * exposed through isFacebookLoginEnabled.
     */
    private boolean mFacebookLoginEnabled;

    /**
     * Both fields are set only in setupGoogleCredentialsManager, which onCreate runs for actions
     * 100, 101 and 105. startGoogleLogin and requestSavePassword read them.
     */
    private CredentialManager mCredentialManager;
    private String mWebClientId;

    /**
     * Reloads the active user from storage instead of trusting in-memory state, so the result
     * reflects what the sign-in or sign-up calls actually saved. Without an authentication token
     * the activity stays open and shows the sign-up-required dialog.
     */
    private void closeUserAccountActivity() {
        Debug.v();
        UserAsset loggedInUser = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
        if (loggedInUser == null || loggedInUser.getAuthenticationToken() == null) {
            // no authenticated user: ask the user to create an account
            signUpRequiredDialog();
        } else {
            // setResult must come before finish so the caller receives the code.
            setResult(mResultCode);
            finish();
        }
    }

    private void enableAllButtons() {
        enableAllButtons(true);
    }

    /**
     * Called after a successful sign-up to offer storing the new credentials in Credential
     * Manager. Whether saving succeeds, is cancelled or fails, onFinish closes the activity, so
     * sign-up never stalls on this prompt.
     */
    private void requestSavePassword(@NonNull String email, @NonNull String password) {
        ExecutorService exec = Executors.newSingleThreadExecutor();
        Handler mainHandler = new Handler(Looper.getMainLooper());

        CreatePasswordRequest createPasswordRequest = new CreatePasswordRequest(email, password);
        // Passing null as the cancellation signal means this request cannot be cancelled from
        // here; callbacks are delivered on the executor thread.
        mCredentialManager.createCredentialAsync(this,
                createPasswordRequest,
                null,
                exec,
                new CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>() {
                    @Override
                    public void onResult(CreateCredentialResponse result) {
                        Debug.v("Successfully saved credentials.");
                        onFinish();
                    }

                    @Override
                    public void onError(@NonNull CreateCredentialException e) {
                        if (e instanceof CreateCredentialCancellationException) {
                            Debug.v("User cancelled credentials creation.");
                        } else {
                            Debug.v("Unable to save credentials.");
                        }
                        onFinish();
                    }

                    // Callbacks arrive on the executor thread, so the activity work is posted to
                    // the main looper. Shutting the executor down inside that runnable releases
                    // its thread once the single request is done.
                    private void onFinish() {
                        mainHandler.post(() -> {
                            closeUserAccountActivity();
                            exec.shutdown();
                        });
                    }
                });
    }

    private void setupFacebookLogin() {
        mFacebookLoginEnabled = FacebookSdk.isInitialized() && !TextUtils.isEmpty(FacebookSdk.getApplicationId());

        Debug.v("facebookLoginEnabled: %b", mFacebookLoginEnabled);

        if (mFacebookLoginEnabled) {
            mFacebookCallbackManager = CallbackManager.Factory.create();

            mFacebookLoginManager = LoginManager.getInstance();
            // This callback only receives results because onActivityResult forwards them to
            // mFacebookCallbackManager.
            mFacebookLoginManager.registerCallback(mFacebookCallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Debug.v("Facebook auth token received!");
                            if (mContext != null) {
                                AccessToken facebookAccessToken = loginResult.getAccessToken();
                                String facebookAuthenticationToken = facebookAccessToken.getToken();

                                // Only the Facebook token is non-null, which makes signIn pick the
                                // Facebook branch when it sets the result code.
                                signIn(null, null, facebookAuthenticationToken, null, null);
                            }
                        }

                        @Override
                        public void onCancel() {
                            Debug.v("Facebook auth was canceled!");
                            enableAllButtons();
                        }

                        @Override
                        public void onError(@NonNull FacebookException error) {
                            Debug.v("Error authenticating with Facebook: %s", error.getMessage());
                            if (mContext != null) {
                                if (error.getMessage() != null &&
                                        error.getMessage().toLowerCase(Locale.US).contains("connection_failure")) {
                                    showMessage(getString(R.string.check_your_internet_connection));
                                } else {
                                    showMessage(getString(R.string.facebook_auth_error));
                                }
                            }
                            // Runs even when mContext is null, so the buttons disabled by
                            // startFacebookLogin are restored on every error.
                            enableAllButtons();
                        }
                    });
        }
    }

    /**
     * Sets up Credential Manager and immediately tries a silent sign-in using a Google ID or a
     * saved password.
     */
    private void setupGoogleCredentialsManager() {
        mCredentialManager = CredentialManager.create(this);

        mWebClientId = getString(R.string.default_web_client_id);

        // Filtering by authorized accounts limits the offer to Google accounts already used with
        // this app. Auto-select lets a single match sign in without a picker.
        GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(true)
                .setServerClientId(mWebClientId)
                .setAutoSelectEnabled(true)
                .build();

        GetPasswordOption getPasswordOption = new GetPasswordOption();

        // Preferring immediately available credentials makes the request end with
        // NoCredentialException rather than showing UI when nothing is stored locally.
        GetCredentialRequest credentialRequest = new GetCredentialRequest.Builder()
                .setCredentialOptions(Arrays.asList(googleIdOption, getPasswordOption))
                .setPreferImmediatelyAvailableCredentials(true)
                .build();

        startCredentialRequest(credentialRequest);
    }

    /**
     * OK only dismisses the dialog and leaves the user on the account screens. The exit button
     * finishes with whatever mResultCode holds at that moment.
     */
    private void signUpRequiredDialog() {
        Debug.v();
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder(mContext)
                .setTitle(R.string.account_required)
                .setSubTitle(R.string.create_account_to_use_app)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.exit_app, (dialog, which) -> {
                    setResult(mResultCode);
                    finish();
                });
        CustomDialogFragment dialog = builder.create();
        dialog.show();
    }

    /**
     * Shared by the silent request at startup and the explicit Google button. Each call gets its
     * own executor, which onFinish shuts down.
     */
    private void startCredentialRequest(@NonNull GetCredentialRequest credentialRequest) {
        ExecutorService exec = Executors.newSingleThreadExecutor();
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mCredentialManager.getCredentialAsync(this,
                credentialRequest,
                null,
                exec,
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse result) {
                        Credential credential = result.getCredential();
                        String type = credential.getType();
                        // Credentials are told apart by their type string. A Google ID token is
                        // parsed from the credential data bundle, and a password credential is
                        // cast directly. Any other type signs nothing in, but onFinish still runs.
                        if (type.equals("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) {
                            Debug.v("Google sign in token received");
                            GoogleIdTokenCredential googleIdTokenCredential =
                                    GoogleIdTokenCredential.createFrom(credential.getData());
                            signIn(null, null, null, googleIdTokenCredential.getIdToken(), null);
                        } else if (type.equals("android.credentials.TYPE_PASSWORD_CREDENTIAL")) {
                            Debug.v("Saved password received");
                            PasswordCredential passwordCredential = (PasswordCredential) credential;
                            signIn(passwordCredential.getId(), passwordCredential.getPassword(), null, null, null);
                        }
                        // signIn only starts an asynchronous session request, so onFinish runs
                        // right after it starts, before the server answers.
                        onFinish();
                    }

                    @Override
                    public void onError(@NonNull GetCredentialException e) {
                        // All three error kinds are only logged. None of them shows a message, and
                        // each ends in onFinish.
                        if (e instanceof NoCredentialException) {
                            Debug.v("No saved credential found.");
                        } else if (e instanceof GetCredentialCancellationException) {
                            Debug.v("User cancelled credential request.");
                        } else {
                            Debug.v("Google sign in failed for unknown reason");
                        }

                        onFinish();
                    }

                    // Re-enables the buttons and frees the executor on the main thread after every
                    // result or error.
                    private void onFinish() {
                        mainHandler.post(() -> {
                            enableAllButtons();
                            exec.shutdown();
                        });
                    }
                });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_onboarding;
    }

    public boolean isFacebookLoginEnabled() {
        return mFacebookLoginEnabled;
    }

    /**
     * Facebook login returns through the activity result, so the result must be forwarded to the
     * callback manager or the registered FacebookCallback never fires.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Debug.v("requestCode: %d, resultCode: %d", requestCode, resultCode);

        if (mFacebookCallbackManager != null) {
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Bundle.getInt returns 0 when the key is missing, and 0 falls to the default branch, so
        // no sign-in setup runs.
        mUserAction = mNavigationItemAsset.getExtraBundle().getInt(KEY_USER_ACTION);

        String message = mNavigationItemAsset.getExtraBundle().getString(KEY_MESSAGE);
        if (!TextUtils.isEmpty(message)) {
            showMessage(message);
        }

        // Actions 100, 101 and 105 set up Google and Facebook and then fall through to the
        // analytics tag shared with 103. The failed-login reset offer switches to 103, and the
        // duplicate-email dialog in signUp switches to 100. Action 107 signs in with the otp query
        // parameter of the launching URI.
        switch (mUserAction) {
            case 100:
            case 101:
            case 105: {
                setupGoogleCredentialsManager();
                setupFacebookLogin();
                // fall through
            }
            case 103: {
                Analytics.tagScreen(getString(R.string.screen_tag_user_login));
                break;
            }
            case 107: {
                Intent launchIntent = getIntent();
                Uri uri = launchIntent.getData();
                if (uri != null) {
                    // getQueryParameter returns null when otp is absent, in which case signIn runs
                    // with every credential null.
                    String adminLoginToken = uri.getQueryParameter("otp");

                    signIn(null, null, null, null, adminLoginToken);
                }
                break;
            }
            default:
                break;
        }

        // Pops fragments only while more than one back-stack entry exists, so the first fragment
        // is never popped. At that root, back goes through the same authentication gate as a
        // normal close.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                int count = mFragmentManager.getBackStackEntryCount();
                Debug.v("count: %d", count);
                if (count > 1) {
                    mFragmentManager.popBackStackImmediate();
                } else {
                    closeUserAccountActivity();
                }
            }
        });

    }

    /**
     * The confirmation dialog is built before the request and shown on success and on failure
     * alike. Its button triggers a back press, which pops to the previous fragment or runs the
     * close gate.
     */
    public void resetPassword(@NonNull final String email) {
        Debug.v("email: %s", email);
        CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder(mContext)
                .setTitle(R.string.ua_message_link_sent)
                .setSubTitle(R.string.ua_message_email_has_been_sent)
                .setPositiveButton(R.string.okay, (dialog, which) -> getOnBackPressedDispatcher().onBackPressed());
        CustomDialogFragment dialog = builder.create();

        NetworkClient.Callback callback = new NetworkClient.Callback() {
            @Override
            public void success(@NonNull Response response) {
                Debug.v();
                if (mContext != null) {
                    dialog.show();
                }
            }

            @Override
            public void failed(@NonNull Response response) {
                if (mContext != null) {
                    dialog.show();
                }
            }
        };

        UserUtils.sendResetEmail(this, email, callback);
    }

    /**
     * Each caller fills one credential kind and passes null for the rest; all five values travel
     * in one UserAsset to startSession. The result code checks a non-empty Facebook token first,
     * then a Google token. Any other route, including email and password, a saved password or an
     * admin token, yields RESULT_USER_LOGGED_IN.
     */
    public void signIn(@Nullable final String email, @Nullable final String password,
                       @Nullable final String facebookAuthenticationToken,
                       @Nullable final String googleAuthenticationToken,
                       @Nullable final String adminLoginToken) {
        Debug.v();

        UserAsset loginUser = new UserAsset();
        loginUser.setEmail(email);
        loginUser.setPassword(password);
        loginUser.setFacebookAuthenticationToken(facebookAuthenticationToken);
        loginUser.setGoogleAuthenticationToken(googleAuthenticationToken);
        loginUser.setAdminLoginToken(adminLoginToken);

        NetworkClient.Callback loginCallback = new NetworkClient.Callback() {
            @Override
            public void success(@NonNull Response response) {
                Debug.v();
                // All UI work is skipped when mContext is null. If no stored user is found after
                // success, nothing more happens here.
                if (mContext != null) {
                    UserAsset loggedInUser = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
                    Debug.v(loggedInUser);
                    if (loggedInUser != null) {
                        Debug.v("Successfully started session.");
                        if (!TextUtils.isEmpty(facebookAuthenticationToken)) {
                            // A sign-in count of 1 marks the account's first sign-in, reported as
                            // a sign-up. For example, a count of 1 yields 205, and any other count
                            // yields 204.
                            mResultCode = loggedInUser.getSignInCount() == 1 ? RESULT_USER_SIGNED_UP_FACEBOOK : RESULT_USER_LOGGED_IN_FACEBOOK;
                        } else if (!TextUtils.isEmpty(googleAuthenticationToken)) {
                            mResultCode = loggedInUser.getSignInCount() == 1 ? RESULT_USER_SIGNED_UP_GOOGLE : RESULT_USER_LOGGED_IN_GOOGLE;
                        } else {
                            mResultCode = RESULT_USER_LOGGED_IN;
                        }
                        closeUserAccountActivity();
                    }
                }
            }

            @Override
            public void failed(Response response) {
                Debug.v("status: %d, reason: %s, failed attempts: %d",
                        response.getStatus(), response.getMessage(), mFailedLoginAttempts);
                if (mContext != null) {
                    // Counted only when mContext is non-null, so a failure that skips the UI does
                    // not advance toward the reset offer.
                    mFailedLoginAttempts += 1;

                    enableAllButtons();

                    HashMap<String, String> properties = new HashMap<>();
                    properties.put(mContext.getString(R.string.property_reason), response.getMessage());
                    Analytics.trackEvent(mContext, mContext.getString(R.string.event_failed_to_login), properties);

                    String title = null;
                    String message = null;

                    // a 422 status means the user does not exist
                    if (StatusCode.USER_DOES_NOT_EXISTS == response.getStatus()) {
                        // Both texts come from product variables with a null fallback. If both
                        // lookups return null, the choice falls through to the attempt-count
                        // branches below.
                        title = AssetHelper.loadProductVar(mContext, mContext.getString(R.string.sign_in_screen_login_error_popup_user_doesnt_exists_line_1), null);
                        message = AssetHelper.loadProductVar(mContext, mContext.getString(R.string.sign_in_screen_login_error_popup_user_doesnt_exists_line_2), null);
                    }

                    CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder(mContext);

                    // Dialog priority: server-specific user-not-found text first; then, under
                    // three attempts, the server message; otherwise, the password-reset offer.
                    if (title != null || message != null) {
                        builder.setTitle(title)
                                .setSubTitle(message)
                                .setPositiveButton(R.string.got_it, null);
                    } else if (mFailedLoginAttempts < 3) {
                        builder.setTitle(R.string.ua_message_user_unable_to_signin)
                                .setSubTitle(response.getMessage())
                                .setPositiveButton(android.R.string.ok, null);
                    } else {
                        builder.setTitle(R.string.ua_incorrect_password)
                                .setSubTitle(R.string.ua_failed_login_reset_password)
                                .setNegativeButton(R.string.not_now, null)
                                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                    // Copies the current navigation item, sets action 103 with the
                                    // email just tried, and swaps the fragment through
                                    // FragmentFactory.
                                    NavigationItemAsset navigationItemAsset = new NavigationItemAsset(mContext, mNavigationItemAsset);
                                    navigationItemAsset.getExtraBundle().putInt(KEY_USER_ACTION, 103);
                                    navigationItemAsset.getExtraBundle().putString(KEY_EMAIL, email);
                                    FragmentFactory.setFragment(UserAccountActivity.this, navigationItemAsset);
                                });
                    }
                    CustomDialogFragment dialog = builder.create();
                    dialog.show();
                }
            }
        };

        UserUtils.startSession(this, loginUser, loginCallback);
    }

    /**
     * On success, sets RESULT_USER_SIGNED_UP and hands off to requestSavePassword, which closes
     * the activity. Failures are tracked in analytics and shown in a dialog chosen by the server
     * message.
     */
    public void signUp(@NonNull final String firstName, @NonNull final String email, @NonNull final String password) {
        Debug.v();
        UserAsset newUser = new UserAsset();
        newUser.setFirstName(firstName);
        newUser.setEmail(email);
        newUser.setPassword(password);

        NetworkClient.Callback registerCallback = new NetworkClient.Callback() {
            @Override
            public void success(@NonNull Response response) {
                Debug.v("response: %s", response);
                if (mContext != null) {
                    UserAsset loggedInUser = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
                    Debug.v(loggedInUser);
                    if (loggedInUser != null) {
                        mResultCode = RESULT_USER_SIGNED_UP;
                        requestSavePassword(email, password);
                    }
                }
            }

            @Override
            public void failed(@NonNull Response response) {
                Debug.v("status: %d, error: %s", response.getStatus(), response.getMessage());
                if (mContext != null) {
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put(getString(R.string.property_reason), response.getMessage());
                    properties.put(getString(R.string.property_method), getString(R.string.value_native));
                    Analytics.trackEvent(mContext, mContext.getString(R.string.event_sign_up_fail), properties);

                    enableAllButtons();

                    CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder(mContext);
                    // The message is null-checked before the substring test. A message containing
                    // the already-taken text offers a switch to the sign-in screen instead of a
                    // generic error.
                    if (response.getMessage() != null &&
                            response.getMessage().contains(getString(R.string.api_user_account_email_has_already_been_taken))) {
                        builder.setSubTitle(R.string.ua_account_already_exists)
                                .setNegativeButton(android.R.string.no, null)
                                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                    // Switches to action 100 and carries the email just used for
                                    // registration.
                                    NavigationItemAsset navigationItemAsset = new NavigationItemAsset(mContext, mNavigationItemAsset);
                                    navigationItemAsset.getExtraBundle().putInt(KEY_USER_ACTION, 100);
                                    navigationItemAsset.getExtraBundle().putString(KEY_EMAIL, email);
                                    FragmentFactory.setFragment(UserAccountActivity.this, navigationItemAsset);
                                });
                    } else {
                        builder.setTitle(R.string.ua_message_user_unable_to_register)
                                .setSubTitle(response.getMessage())
                                .setPositiveButton(android.R.string.ok, null);
                    }
                    CustomDialogFragment dialog = builder.create();
                    dialog.show();
                }
            }
        };

        UserUtils.registerUser(this, newUser, registerCallback);
    }

    /**
     * Disables the buttons until FacebookCallback's cancel or error handler, or a failed session,
     * re-enables them. mFacebookLoginManager is assigned only when setupFacebookLogin found
     * Facebook enabled.
     */
    public void startFacebookLogin() {
        enableAllButtons(false);
        mFacebookLoginManager.logInWithReadPermissions(this, mFacebookPermissions);
    }

    /**
     * Explicit Sign in with Google flow. It relies on mWebClientId, which is set by
     * setupGoogleCredentialsManager, and shares the response handling of startCredentialRequest.
     */
    public void startGoogleLogin() {
        enableAllButtons(false);

        GetSignInWithGoogleOption signInWithGoogleOption =
                new GetSignInWithGoogleOption.Builder(mWebClientId)
                        .build();

        GetCredentialRequest getCredRequest = new GetCredentialRequest.Builder()
                .addCredentialOption(signInWithGoogleOption)
                .build();

        startCredentialRequest(getCredRequest);
    }

    /**
     * Does nothing, not even a callback, when no stored active user exists. On success it shows a
     * confirmation and navigates back.
     */
    public void updatePassword(@NonNull String password) {
        Debug.v();
        UserAsset loggedInUser = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
        if (loggedInUser != null) {
            NetworkClient.Callback callback = new NetworkClient.Callback() {
                @Override
                public void success(@NonNull Response response) {
                    Debug.v();
                    if (mContext != null) {
                        showMessage(R.string.ua_message_password_updated);
                        getOnBackPressedDispatcher().onBackPressed();
                    }
                }

                @Override
                public void failed(Response response) {
                    Debug.v(response.getMessage());
                    if (mContext != null) {
                        // An empty failure message shows no text, but the buttons are still
                        // re-enabled.
                        if (!TextUtils.isEmpty(response.getMessage())) {
                            showMessage(response.getMessage());
                        }
                        enableAllButtons();
                    }
                }
            };

            UserUtils.updatePassword(this, loggedInUser, password, callback);
        }
    }

    /**
     * Only a BaseUserAccountFragment in R.id.container is updated. With no fragment, or any other
     * type, the call is silently ignored.
     */
    private void enableAllButtons(boolean enabled) {
        Debug.v();
        Fragment f = mFragmentManager.findFragmentById(R.id.container);
        if (f instanceof BaseUserAccountFragment) {
            ((BaseUserAccountFragment) f).enableAllButtons(enabled);
        }
    }
}
