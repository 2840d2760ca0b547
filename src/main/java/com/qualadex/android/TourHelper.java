package com.qualadex.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.annotation.VisibleForTesting;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.ui.CustomBaseLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for user onboarding tours.
 */
public class TourHelper {

    /**
     * Interface to notify when an onboarding tip is dismissed.
     */
    public interface TourInterface {
        void onDismiss();
    }

    /**
     * Preference key holding the last shown tooltip index, formatted with the tour type then the
     * user id, so each user keeps separate progress per tour. Example: tour "question_bank" and
     * user 12 give "user_onboarding_tour_question_bank_user_12".
     */
    private static final String KEY_TOUR_X_USER_X = "user_onboarding_tour_%s_user_%s";

    /**
     * Key looked up in the config map when the user has a null or empty classification.
     */
    private static final String USER_CLASSIFICATION_DEFAULT = "default";

    // Tour types.
    @StringDef(value = {Tours.QUESTION_BANK, Tours.CATEGORY_ONBOARDING, Tours.TOPIC_BOOKMARKS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Tours {
        String QUESTION_BANK = "question_bank";
        String CATEGORY_ONBOARDING = "category_onboarding";
        String TOPIC_BOOKMARKS = "topic_bookmarks";
    }

    public static class Tags {

        public static final String TAG_QUESTION_STATUS = "tag_question_status";
        public static final String TAG_QUESTION_PROGRESS_HOLDER = "tag_question_progress_holder";
        public static final String TAG_KNOW_TAGS = "tag_know_tags";
        public static final String TAG_CATEGORY_FILTER_DONT_KNOW = "tag_category_filters_dont_know";
    }

    @VisibleForTesting
    public static class TourConfig {

        /**
         * Matched case-insensitively against the requested tour in getTourConfig.
         */
        String type;

        /**
         * Used only for CATEGORY_ONBOARDING tours, where it must be above zero for the tour to be
         * enabled.
         */
        int category;

        /**
         * Field names must match the JSON keys of the product var, since Gson fills them by name.
         */
        String title_1;
        String title_2;
        String title_3;
        String title_4;
        String title_5;

        String text_1;
        String text_2;
        String text_3;
        String text_4;
        String text_5;

        @Nullable
        public String getTitle(final int sequenceNumber, @Nullable final String defaultTitle) {
            Debug.v("sequenceNumber: %d, defaultString: %s", sequenceNumber, defaultTitle);
            String title;
            switch (sequenceNumber) {
                case 0:
                    title = this.title_1;
                    break;
                case 1:
                    title = this.title_2;
                    break;
                case 2:
                    title = this.title_3;
                    break;
                case 3:
                    title = this.title_4;
                    break;
                case 4:
                    title = this.title_5;
                    break;
                default:
                    title = null;
                    break;
            }
            String newTitle = !TextUtils.isEmpty(title) ? title : defaultTitle;
            Debug.v("title: %s", newTitle);
            return newTitle;
        }

        @Nullable
        public String getText(final int sequenceNumber, @Nullable final String defaultText) {
            Debug.v("sequenceNumber: %d, defaultString: %s", sequenceNumber, defaultText);
            String text;
            switch (sequenceNumber) {
                case 0:
                    text = this.text_1;
                    break;
                case 1:
                    text = this.text_2;
                    break;
                case 2:
                    text = this.text_3;
                    break;
                case 3:
                    text = this.text_4;
                    break;
                case 4:
                    text = this.text_5;
                    break;
                default:
                    text = null;
                    break;
            }
            String newText = !TextUtils.isEmpty(text) ? text : defaultText;
            Debug.v("text: %s", newText);
            return newText;
        }

        @Override
        @NonNull
        public String toString() {
            // Serializes all fields as JSON for debug logging.
            return new Gson().toJson(this);
        }
    }

    /**
     * Check for the type of tour to be displayed.
     *
     * @param context        Context used to commit changes
     * @param tour           Type of tour (Refer to {@link Tours} for the list of tours supported)
     * @param title          Title to be displayed incase product var does not contain any titles
     * @param text           Text to be displayed in case product var does not contain any texts
     * @param navigationItem Top navigation Item that needs to be highlighted when the tour is
     *                       displayed
     * @param tag            Tag of the view to be used to be highlighted when tour is displayed
     * @param disableTarget  True if the target needs to be disabled, false otherwise
     * @param sequenceNumber Represents sequence number of the tooltip - 0 for 1st tooltip, etc.
     * @param params         Optional params to build the config refer the tour for what all
     *                       parameters are supported
     */
    public static void checkForTour(@NonNull final Context context,
                                    @NonNull final String tour,
                                    @Nullable final String title,
                                    @Nullable final String text,
                                    @Nullable final NavigationItemAsset navigationItem,
                                    @Nullable final Object tag,
                                    final boolean disableTarget,
                                    final int sequenceNumber,
                                    @Nullable final Object... params) {
        Debug.v("tour: %s, title: %s, text: %s, sequenceNumber: %d, params: %s",
                tour, title, text, sequenceNumber, params == null ? null : Arrays.asList(params));
        // A null tourInterface means no dismiss callback is delivered.
        checkForTour(context,
                null,
                tour,
                title,
                text,
                navigationItem,
                tag,
                disableTarget,
                sequenceNumber,
                params);
    }

    /**
     * Check for the type of tour to be displayed.
     *
     * @param context           Context used to commit changes
     * @param tourInterface     (optional) Interface used to notify the caller that a tip was dismissed.
     * @param tour              Type of tour (Refer to {@link Tours} for the list of tours supported)
     * @param title             Title to be displayed incase product var does not contain any titles
     * @param text              Text to be displayed in case product var does not contain any texts
     * @param navigationItem    Top navigation Item that needs to be highlighted when the tour is
     *                          displayed
     * @param tag               Tag of the view to be used to be highlighted when tour is displayed
     * @param disableTarget     True if the target needs to be disabled, false otherwise
     * @param sequenceNumber    Represents sequence number of the tooltip - 0 for 1st tooltip, etc.
     * @param params            Optional params to build the config refer the tour for what all
     *                          parameters are supported
     */
    public static void checkForTour(@NonNull final Context context,
                                    @Nullable final TourInterface tourInterface,
                                    @NonNull final String tour,
                                    @Nullable final String title,
                                    @Nullable final String text,
                                    @Nullable final NavigationItemAsset navigationItem,
                                    @Nullable final Object tag,
                                    final boolean disableTarget,
                                    final int sequenceNumber,
                                    @Nullable final Object... params) {
        Debug.v("tour: %s, title: %s, text: %s, disableTarget: %b, sequenceNumber: %d, params: %s",
                tour, title, text, disableTarget, sequenceNumber, params == null ? null : Arrays.asList(params));

        // Tips can only be shown through an activity's custom layout. Any other context, a missing
        // layout or no loaded user ends the call without showing anything.
        if (context instanceof BaseActivity) {

            final BaseActivity baseActivity = (BaseActivity) context;
            final CustomBaseLayout customBaseLayout = baseActivity.getCustomBaseLayout();

            if (customBaseLayout != null) {

                final UserAsset user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));

                if (user != null) {

                    final String masteryTourConfig = getTourConfigString(context);
                    // A missing or unreadable config yields null here, so no tip is shown.
                    final TourConfig tourConfig = getTourConfig(user.getClassification(), tour, masteryTourConfig);

                    if (tourConfig != null
                            && shouldDisplayTooltip(context, tour, tourConfig, user.getId(), sequenceNumber, params)) {

                        // The title and text from the config take precedence over the caller's
                        // defaults.
                        customBaseLayout.showUserOnboardingTip(context,
                                tourInterface,
                                tourConfig,
                                tourConfig.getTitle(sequenceNumber, title),
                                tourConfig.getText(sequenceNumber, text),
                                tag,
                                disableTarget,
                                navigationItem,
                                tour,
                                user.getId(),
                                sequenceNumber,
                                params);
                    }
                }
            }
        }
    }

    /**
     * Checks whether the tour config matches the passed in properties.
     *
     * @param tour              Type of tour (Refer to {@link Tours} for the list of tours supported)
     * @param tourConfig        The config for the current tour  {@link TourConfig}
     * @param params            Optional params to build the config refer the tour for what all
     *                          parameters are supported
     * @return True if the properties match
     */
    private static boolean checkPropertyMatch(@NonNull final String tour,
                                              @Nullable final TourConfig tourConfig,
                                              @Nullable final Object... params) {
        Debug.v();
        boolean propertyMatches = false;
        if (tourConfig != null) {
            /*
             * If tour type is {@link Tours#CATEGORY_ONBOARDING} then we will have to make sure the category id from config matches
             * the category id being passed
             */
            if (Tours.CATEGORY_ONBOARDING.equals(tour)) {

                // A category of zero or below, which includes an absent JSON field, disables
                // category onboarding entirely.
                if (tourConfig.category > 0) {

                    // With no params any positive category matches. Otherwise the first param must
                    // be an Integer equal to the configured category, and any further params are
                    // ignored.
                    if (params == null || params.length == 0) {

                        propertyMatches = true;

                    } else if (params[0] instanceof Integer
                            && tourConfig.category == (Integer) params[0]) {

                        propertyMatches = true;
                    }
                }

            } else {

                // Tour types other than category onboarding need only a config to exist.
                propertyMatches = true;
            }
        }

        Debug.v("propertyMatches: %b", propertyMatches);
        return propertyMatches;
    }

    /**
     * This function is a public static util that can be used to clear the stored tooltip progress
     * for a given tour and user.
     */
    @SuppressLint("ApplySharedPref")
    public static void clearUniqueKeys(@NonNull final Context context,
                                       @NonNull final String tour,
                                       final int userId) {
        Debug.v("tour: %s, userId: %d", tour, userId);
        // Removing the key resets progress to -1, so the next tip to display is sequence 0.
        // commit() writes synchronously, so a following check sees the reset.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .remove(String.format(KEY_TOUR_X_USER_X, tour, userId))
                .commit();
    }

    /**
     * This function is a public static util that can be used to find the type of tour to be
     * displayed to the user from the user classification config info.
     *
     * @param userClassification     User Classification value
     *                               {@link com.qualadex.android.model.UserAsset#getClassification()}
     * @param tour              Type of the tour which is being displayed
     * @param masteryTourConfig User onboarding tour configuration as a product var.
     * @return Tour configuration needed for displaying the tour.
     */
    @Nullable
    public static TourConfig getTourConfig(@Nullable final String userClassification,
                                           @NonNull final String tour,
                                           @Nullable String masteryTourConfig) {
        Debug.v("tour: %s userClassification: %s", tour, userClassification);
        // Null or empty classification falls back to the "default" entry of the config map.
        String classification = TextUtils.isEmpty(userClassification) ? USER_CLASSIFICATION_DEFAULT : userClassification;
        TourConfig tourConfig = null;

        try {
            // Expected JSON shape: an object keyed by classification, each holding a list of tour
            // configs.
            Type mapType = new TypeToken<Map<String, List<TourConfig>>>() {
            }.getType();
            // Gson returns null for a null or empty string, and that leaves tourConfig null.
            Map<String, List<TourConfig>> classifications = new Gson().fromJson(masteryTourConfig, mapType);

            if (classifications != null) {

                List<TourConfig> tours = classifications.get(classification);

                if (tours != null) {

                    for (TourConfig anotherTourConfig : tours) {

                        // The first entry with a matching type wins, and later duplicates are
                        // ignored.
                        if (tour.equalsIgnoreCase(anotherTourConfig.type)) {

                            tourConfig = anotherTourConfig;
                            break;
                        }
                    }
                }
            }

        } catch (Exception exception) {
            // An unreadable config results in no tour.
        }

        Debug.v("tourConfig: %s", tourConfig);
        return tourConfig;
    }

    /**
     * Gets the string representation of the mastery tour configuration product var.
     */
    @Nullable
    private static String getTourConfigString(@NonNull final Context context) {
        return AssetHelper.loadProductVar(context, context.getString(R.string.mastery_tour_config_mobile), null);
    }

    /**
     * This function is a public static util that can be used to check if a tour is configured
     * for the active user for the passed in tour type.
     *
     * @param tour   Type of the tour ({@link TourHelper.Tours})
     * @param params list of params needed to be verified for a specific type of tour to be
     *               displayed
     * @return true if the tour is configured and its properties match, otherwise it returns false.
     */
    public static boolean isTourEnabled(@NonNull final Context context,
                                        @NonNull final String tour,
                                        @Nullable final Object... params) {
        // params may be null when a caller passes an explicit null array, hence the guard before
        // Arrays.asList.
        Debug.v("tour: %s, params: %s", tour, params == null ? null : Arrays.asList(params));

        boolean enabled = false;

        // With no active user, the tour is reported as disabled.
        UserAsset user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));

        if (user != null) {

            final String masteryTourConfig = getTourConfigString(context);
            final TourConfig tourConfig = getTourConfig(user.getClassification(), tour, masteryTourConfig);

            if (checkPropertyMatch(tour, tourConfig, params)) {

                enabled = true;
            }
        }

        Debug.v("isTourEnabled: %b", enabled);
        return enabled;
    }

    /**
     *
     * Checks if that tooltip should display based on the following conditions
     * - Indicating the properties match
     * - Indicating the tour sequence is correct based on whether the tour was completed or not
     *
     * @param context           Context to get the SharedPreferences
     * @param tour              Type of the tour which is being displayed
     * @param tourConfig        The config for the current tour  {@link TourConfig}
     * @param userId            User Id of the currently logged in user
     * @param sequenceNumber    Represents sequence number of the tooltip - 0 for 1st tooltip, etc.
     * @param params            Optional params to build the config refer the tour for what all
     *                          parameters are supported
     *
     * @return True if the tooltip should be displayed
     */
    public static boolean shouldDisplayTooltip(@NonNull final Context context,
                                               @NonNull final String tour,
                                               @Nullable final TourConfig tourConfig,
                                               final int userId,
                                               final int sequenceNumber,
                                               @Nullable final Object... params) {
        Debug.v("tour: %s, userId: %d, sequenceNumber: %d, params: %s",
                tour, userId, sequenceNumber, params == null ? null : Arrays.asList(params));

        boolean display;

        final boolean propertyMatches = checkPropertyMatch(tour, tourConfig, params);

        if (propertyMatches) {

            // -1 means no tip has been recorded yet for this user and tour.
            final int number = PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt(String.format(KEY_TOUR_X_USER_X, tour, userId), -1);
            Debug.v("number: %d", number);
            // Only the tip immediately after the last recorded one may show. Example: stored 1
            // allows sequence 2 only, and sequence 1 is refused because it was already shown.
            // Nothing records progress here; updateUniqueKey must be called after a tip is shown,
            // or the same tip keeps qualifying.
            display = ((number + 1) == sequenceNumber);

        } else {

            display = false;
        }

        Debug.v("displayTooltip: %b", display);
        return display;
    }

    /**
     * This function can be used to publish the event for tooltip being shown to the user.
     *
     * @param context           Context used to commit changes
     * @param tour              Type of tour (Refer to {@link Tours} for the list of tours supported)
     * @param tourConfig        The config for the current tour  {@link TourConfig}
     * @param userId            User Id of the currently logged in user
     * @param sequenceNumber    Represents sequence number of the tooltip - 0 for 1st tooltip, etc.
     * @param params            Optional params to build the config. Refer each tour for what all
     *                          parameters are supported in the params
     */
    public static void trackEvent(@NonNull final Context context,
                                  @NonNull final String tour,
                                  @NonNull final TourConfig tourConfig,
                                  final int userId,
                                  final int sequenceNumber,
                                  @Nullable final String title,
                                  @Nullable final String text,
                                  @Nullable final Object... params) {

        Debug.v("tour: %s, sequanceNumber: %d", tour, sequenceNumber);

        // The same sequence check as display, so an event is sent only for a tip that is still
        // due. It must run before updateUniqueKey for that tip, because after the update this
        // check fails.
        if (shouldDisplayTooltip(context, tour, tourConfig, userId, sequenceNumber, params)) {

            Map<String, String> data = new HashMap<>();
            data.put(context.getString(R.string.property_type), tour);
            data.put(context.getString(R.string.property_description), context.getString(R.string.value_ftux));
            // Analytics steps are one-based, so sequence 0 is reported as step 1.
            data.put(context.getString(R.string.property_step_number), String.valueOf(sequenceNumber + 1));
            // A null title or text is concatenated as the literal "null".
            data.put(context.getString(R.string.property_step_text), title + "\n" + text);
            Analytics.trackEvent(context,
                    context.getString(R.string.event_viewed_tour),
                    data);
        }
    }

    /**
     * This function a public static util that can be used to store the sequence number of the
     * tooltip last shown to the user for the given tour.
     * @param context           Context used to commit changes
     * @param tour    Represents the tour currently being displayed (Refer to {@link Tours} for list of values supported)
     * @param userId  Represents the id of the logged in user
     * @param sequenceNumber    Represents sequence number of the tooltip - 0 for 1st tooltip, etc.
     */
    @SuppressLint("ApplySharedPref")
    public static void updateUniqueKey(@NonNull final Context context,
                                       @NonNull final String tour,
                                       final int userId,
                                       final int sequenceNumber) {
        Debug.v("tour: %s, userId: %d, sequenceNumber: %d", tour, userId, sequenceNumber);
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(String.format(KEY_TOUR_X_USER_X, tour, userId), sequenceNumber)
                .commit();
    }
}
