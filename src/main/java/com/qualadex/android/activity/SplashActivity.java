/*
 * Runs the app's start as a small state machine held in mStep: STEP_USER_ACCOUNT while the account
 * screens are open, STEP_LOADING while SplashActivityViewModel loads, STEP_QUESTIONNAIRE while the
 * onboarding questionnaire is open. Both child screens report back through onActivityResult, which
 * either continues with load or startHome or finishes the splash. mStep, mArgs and mSplashResults
 * are saved in the instance state, so a re-created activity resumes at the same step and restarts
 * the load only when no view model survived. onSplashResults acts only while loading, so results
 * delivered again to a new observer don't open the questionnaire or home a second time.
 */
package com.qualadex.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.RequestCode;
import com.qualadex.android.ShortcutsHelper;
import com.qualadex.android.SplashResults;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.appwidget.AppWidgetResumeHelper;
import com.qualadex.android.databinding.ActivitySplashBinding;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.viewmodel.SplashActivityViewModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The launcher. Without a signed-in user it opens the account screens for a result; with one it
 * loads the session (SplashActivityViewModel: states sync, purchases, study goal, questionnaire,
 * upgrade popup), runs the onboarding questionnaire when one is due, and opens the home screen
 * with the results and the launch's deep link (app widget, shortcut, link).
 * <p>
 * The launch intent's extras (push notifications: "args_carnival_notification",
 * "args_force_sync", "args_ab_test_reviews", "user_action") are the loader's arguments, with the
 * account screen's result code added under property_result_code.
 */
public class SplashActivity extends AppCompatActivity {

    private static final String STATE_STEP = "state_step";
    private static final String STATE_ARGS = "state_args";
    private static final String STATE_RESULTS = "state_results";

    /** Where the start is: loading, or waiting for the account screens or the questionnaire. */
    private static final int STEP_LOADING = 0;
    private static final int STEP_USER_ACCOUNT = 1;
    private static final int STEP_QUESTIONNAIRE = 2;

    /** The account screen's user action for the welcome screen with every way to sign in. */
    private static final int USER_ACTION_WELCOME = 105;
    /** The account screen's user action for an administrator's one-time login link. */
    private static final int USER_ACTION_ADMIN_LOGIN = 107;

    private ActivitySplashBinding mBinding;
    private SplashActivityViewModel mSplashActivityViewModel;
    private Bundle mArgs;
    /**
     * Moved by startUserAccount, load and onSplashResults; onSplashResults ignores results unless
     * this is STEP_LOADING.
     */
    private int mStep = STEP_LOADING;
    /**
     * Held until home opens so that startHome, reached later from the questionnaire's result, can
     * still pass the results on; null until the first results arrive.
     */
    @Nullable private SplashResults mSplashResults;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v("intent: %s", getIntent());

        // Launched again from the launcher onto a running task: that task comes forward instead.
        Intent intent = getIntent();
        if (!isTaskRoot() && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
            finish();
            return;
        }

        mBinding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mBinding.icon.setImageResource(R.mipmap.ic_launcher);
        mBinding.review.setVisibility(View.GONE);
        mBinding.player.setVisibility(View.GONE);

        // The view model is built through its companion's factory with the repository passed as
        // creation extras; the ViewModelStore keeps it across configuration changes.
        mSplashActivityViewModel = new ViewModelProvider(getViewModelStore(),
                SplashActivityViewModel.Companion.getFactory(),
                SplashActivityViewModel.Companion.creationExtras(new SplashActivityViewModel.RepositoryImpl()))
                .get(SplashActivityViewModel.class);
        // Observed on every creation, including re-creation, so a load that survived a
        // configuration change still delivers to this instance.
        mSplashActivityViewModel.getData().observe(this, this::onSplashResults);

        if (savedInstanceState != null) {
            mStep = savedInstanceState.getInt(STATE_STEP);
            mArgs = savedInstanceState.getBundle(STATE_ARGS);
            mSplashResults = savedInstanceState.getParcelable(STATE_RESULTS);
            // A fresh view model (not kept across a configuration change) has no load running.
            if (mStep == STEP_LOADING && getLastNonConfigurationInstance() == null) {
                load();
            }
            // A re-created activity doesn't track the launch again or re-check the user: the
            // restored step decides what happens next.
            return;
        }

        // Takes a copy of the extras so that the result code put in later changes this bundle and
        // not the intent's own.
        mArgs = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        trackLaunch(intent);

        UserAsset userAsset = AssetHelper.loadUser(this, UserHelper.getActiveUser(this));
        // A user without an authentication token is treated like no user at all and goes to the
        // account screens.
        if (userAsset == null || userAsset.getAuthenticationToken() == null) {
            startUserAccount(intent.getData());
        } else {
            load();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_STEP, mStep);
        outState.putBundle(STATE_ARGS, mArgs);
        outState.putParcelable(STATE_RESULTS, mSplashResults);
    }

    /**
     * The account screens, for a result: the welcome screen, or the administrator's login when the
     * link carries its one-time password.
     */
    private void startUserAccount(@Nullable Uri data) {
        Debug.v();
        mStep = STEP_USER_ACCOUNT;

        // getQueryParameter works only on hierarchical URIs, so opaque ones count as no admin
        // login. A link carrying an otp query parameter selects action 107; any other launch
        // selects 105.
        boolean adminLogin = data != null && data.isHierarchical() && data.getQueryParameter("otp") != null;
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("user_account");
        navigationItemAsset.getExtraBundle().putInt(UserAccountActivity.KEY_USER_ACTION,
                adminLogin ? USER_ACTION_ADMIN_LOGIN : USER_ACTION_WELCOME);

        Bundle extras = new Bundle();
        extras.putParcelable(BaseActivity.KEY_NAVIGATION_ITEM_ASSET, navigationItemAsset);
        Intent intent = new Intent(this, UserAccountActivity.class);
        intent.putExtra(BaseActivity.KEY_INTENT_EXTRA, extras);
        if (adminLogin) {
            // The link is passed on only for the admin login, which needs its one-time password.
            intent.setData(data);
        }
        startActivityForResult(intent, RequestCode.REQUEST_USER_ACCOUNT);
    }

    private void load() {
        Debug.v("args: %s", mArgs);
        mStep = STEP_LOADING;
        // Passes the application context, which outlives this activity, with the arguments and the
        // launch's data URI.
        mSplashActivityViewModel.loadData(getApplicationContext(), mArgs, getIntent().getData());
    }

    private void onSplashResults(@Nullable SplashResults splashResults) {
        Debug.v("splashResults: %s", splashResults);
        if (splashResults == null || mStep != STEP_LOADING) {
            return;
        }
        mSplashResults = splashResults;

        if (splashResults.questionnaireNavigationItem != null) {
            mStep = STEP_QUESTIONNAIRE;
            // The step changes before the questionnaire opens, so results delivered again to the
            // observer are ignored while it is open.
            FragmentFactory.startOnboardingQuestionnaireForResults(this, splashResults.questionnaireNavigationItem);
        } else {
            startHome();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Debug.v("requestCode: %d, resultCode: %d", requestCode, resultCode);

        if (requestCode == RequestCode.REQUEST_USER_ACCOUNT) {
            UserAsset userAsset = AssetHelper.loadUser(this, UserHelper.getActiveUser(this));
            // Any result code from RESULT_USER_LOGGED_IN through RESULT_USER_SIGNED_UP_GOOGLE
            // counts as success, but only if the active user now loads; any other code, or no
            // user, finishes the app.
            if (resultCode >= UserAccountActivity.RESULT_USER_LOGGED_IN
                    && resultCode <= UserAccountActivity.RESULT_USER_SIGNED_UP_GOOGLE
                    && userAsset != null) {
                // The loader finds the result code in its arguments under the property_result_code
                // string used as the key.
                mArgs.putInt(getString(R.string.property_result_code), resultCode);
                load();
            } else {
                // Leaving the account screens without an account leaves the app.
                finish();
            }
        } else if (requestCode == RequestCode.REQUEST_QUESTIONNAIRE) {
            if (resultCode == RESULT_OK) {
                startHome();
            } else {
                // The onboarding questionnaire is required: leaving it leaves the app.
                finish();
            }
        }
    }

    /**
     * The home screen, with the results and the launch's deep link, if any.
     */
    private void startHome() {
        Debug.v();
        Intent homeIntent = new Intent();
        Uri data = getIntent().getData();
        // Only a URI that passes Utils.isDeeplinkUri goes on to home; any other launch data is
        // dropped.
        if (Utils.isDeeplinkUri(data)) {
            homeIntent.setData(data);
        }
        FragmentFactory.startHomeActivity(this, homeIntent, mSplashResults, null);
        // Finishing takes the splash off the back stack, so pressing back from home doesn't return
        // to it.
        finish();
    }

    /**
     * Counts launches from the "Resume" app widget and from the app's shortcuts.
     */
    @SuppressWarnings("unchecked")
    private void trackLaunch(Intent intent) {
        Serializable widgetProperties = intent.getSerializableExtra(AppWidgetResumeHelper.BUNDLE_EXTRAS_ANALYTICS_RESUME_APP_WIDGET_CLICK);
        // The instanceof check keeps a missing or non-Map extra out of the unchecked cast, and the
        // map is copied into a HashMap for the event.
        if (widgetProperties instanceof Map) {
            Analytics.trackEvent(this, getString(R.string.event_opened_app_from_resume_app_widget),
                    new HashMap<>((Map<String, String>) widgetProperties));
        }
        if (ShortcutsHelper.ACTION.equals(intent.getAction())) {
            HashMap<String, String> properties = new HashMap<>();
            // String.valueOf turns a missing data URI into the text "null" instead of failing.
            properties.put(getString(R.string.property_value), String.valueOf(intent.getData()));
            Analytics.trackEvent(this, getString(R.string.event_opened_app_from_shortcut), properties);
        }
    }
}
