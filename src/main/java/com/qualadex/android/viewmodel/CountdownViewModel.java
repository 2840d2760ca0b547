/*
 * Builds the display text counting down to a date held in the user's profile state for one
 * dashboard widget. The widget's config JSON names a user-profile configuration id; that
 * configuration gives a profile column name, whose cached state entry holds the date. A string is
 * formed only while that date lies in the future, and any missing link in the chain yields null.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetFactory;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.DashboardWidgetAsset;
import com.qualadex.android.model.UserProfileConfigurationAsset;
import com.qualadex.android.model.UserProfileStateEntry;
import com.qualadex.android.model.WidgetCountdownConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * ViewModel responsible for building the countdown string of a dashboard widget.
 */
public class CountdownViewModel extends BaseViewModel<String> {

    private DashboardWidgetAsset mDashboardWidgetAsset;

    public void setDashboardWidgetAsset(final DashboardWidgetAsset dashboardWidgetAsset) {
        mDashboardWidgetAsset = dashboardWidgetAsset;
    }

    @Override
    public String doWork(@NonNull final Context context) {
        String string = null;

        if (mDashboardWidgetAsset != null && !TextUtils.isEmpty(mDashboardWidgetAsset.getConfig())) {
            // parse the configuration values
            WidgetCountdownConfig countdownConfig;
            int userProfileConfigId;
            // A config that fails to parse or parses to null falls through as id 0, which the next
            // check treats as no countdown.
            try {
                countdownConfig = AssetFactory.createAssetFromResponse(WidgetCountdownConfig.class, mDashboardWidgetAsset.getConfig());
                userProfileConfigId = countdownConfig != null ? countdownConfig.user_profile_config : 0;
            } catch (final Exception e) {
                userProfileConfigId = 0;
            }
            Debug.v("userProfileConfigId: %d", userProfileConfigId);

            // Only positive ids are looked up; zero or negative ids skip all loading and return
            // null.
            if (userProfileConfigId > 0) {
                // get the state corresponding with the config id
                final UserProfileConfigurationAsset userProfileConfigurationAsset =
                        AssetHelper.loadUserProfileConfigurationAsset(context, userProfileConfigId);
                Debug.v("userProfileConfigurationAsset: %s", userProfileConfigurationAsset);

                if (userProfileConfigurationAsset != null) {
                    // pull the cached user profile state in
                    final UserProfileStateEntry userProfileStateEntry =
                            AssetHelper.loadUserProfileStateEntry(context, userProfileConfigurationAsset.getUserProfileColumnName());
                    Debug.v("userProfileStateEntry: %s", userProfileStateEntry);

                    if (userProfileStateEntry != null) {
                        final Date testDate = userProfileStateEntry.getValueAsDate();

                        if (testDate != null) {
                            final Date now = new Date();
                            now.setTime(System.currentTimeMillis());
                            // A date equal to or before now gives null, so the text disappears
                            // once the date is reached.
                            final boolean bTestDateUpcoming = now.before(testDate);
                            Debug.v("isTestDateUpcoming: %b", bTestDateUpcoming);

                            if (bTestDateUpcoming) {

                                // the string to display info about the upcoming date for addon users
                                final String dateString = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(testDate);
                                // The difference is in milliseconds and always positive here
                                // because of the before check.
                                long difference = testDate.getTime() - now.getTime();
                                // TimeUnit.convert truncates, and adding one counts the partial
                                // day: 36 hours away gives 1 + 1 = 2 days, and 3 hours away gives
                                // 0 + 1 = 1 day.
                                long days = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS) + 1;
                                Debug.v("days: %s, dateString: %s", days, dateString);

                                // The format arguments are the widget name, the date string, the
                                // day count, and the singular or plural unit chosen by whether
                                // days is exactly 1.
                                string = context.getString(R.string.addon_widget_test_date,
                                        mDashboardWidgetAsset.getName(),
                                        dateString,
                                        days,
                                        days == 1 ? context.getString(R.string.day) : context.getString(R.string.days));
                            }
                        }
                    }
                }
            }
        }

        Debug.v("string: %s", string);
        return string;
    }
}
