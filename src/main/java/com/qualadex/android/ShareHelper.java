package com.qualadex.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ShareCompat;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.FlashcardShareData;
import com.qualadex.android.model.HomeShareData;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.model.WidgetSocialProofConfig;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ShareHelper {

    /**
     * The user id is appended, so the "already shared" flag is kept per user on the device.
     */
    private static final String PREFS_HOME_SHARED_APP = "prefs_home_shared_app_";
    /**
     * The action for sharing intent.
     */
    public static final String ACTION_SHARE = "com.gwhizmobile.mghfirstaidusmle.action_share";

    /**
     * Saved in the intent for the analytics broadcast receive event. Stores a hash map of string to string
     * to be used as additional parameters depending on what the share action is.
     */
    private static final String KEY_ANALYTICS_PROPERTIES = "key_analytics_properties";

    private static Uri buildShareUri(@NonNull String url, @NonNull String sc) {
        return Uri.parse(url).buildUpon().appendQueryParameter("sc", sc)
                .build();
    }

    /**
     * Adds "fid" after "sc", giving URLs like url?sc=X&fid=12.
     */
    private static Uri buildFlashcardShareUri(@NonNull String url, @NonNull String sc, int flashcardId) {
        return buildShareUri(url, sc).buildUpon()
                .appendQueryParameter("fid", String.valueOf(flashcardId))
                .build();
    }

    /**
     * Shows the home share prompt at most once per interval, and never again for a user who tapped
     * share. The first showing waits message_delay days after the free purchase. Later showings
     * wait message_interval days since the last one.
     */
    public static void checkHomeShareMessage(@NonNull Activity activity) {
        UserAsset user = AssetHelper.loadUser(activity, UserHelper.getActiveUser(activity));
        if (user == null) {
            return;
        }

        // Check if already shared once.
        // If so then don't show share message to the user anymore.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        if (sharedPreferences.getBoolean(PREFS_HOME_SHARED_APP + user.getId(), false)) {
            return;
        }

        // Check if home share message should be displayed based on setup/interval days.
        HomeShareData shareMessage = getHomeShareData(activity);
        if (shareMessage != null) {
            if (user.getLastShownShareMessage() != 0) {
                // The stored timestamp is in seconds, so it is converted to milliseconds here.
                // 86400000 ms is one day; an interval of 3 needs more than 259200000 ms elapsed.
                if (System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(user.getLastShownShareMessage()) > shareMessage.message_interval * 86400000L) {
                    showHomeShareMessage(activity, shareMessage, user);
                }
            } else {
                PurchaseOrderAsset purchaseOrderFree = AssetHelper.loadPurchaseOrderFree(activity.getContentResolver());
                // A missing free purchase order or receipt means the prompt is never shown for the
                // first time.
                if (purchaseOrderFree != null && purchaseOrderFree.getPurchaseReceipt() != null &&
                        System.currentTimeMillis() - purchaseOrderFree.getPurchaseReceipt().getPurchasedAt() > shareMessage.message_delay * 86400000L) {
                    showHomeShareMessage(activity, shareMessage, user);
                }
            }
        }
    }

    /**
     * Load share message data from product var and deserialize to FlashcardShareData.
     * @param context Context
     * @return FlashcardShareData if one exists, otherwise null.
     */
    @Nullable
    public static FlashcardShareData getFlashcardShareData(@NonNull Context context) {
        FlashcardShareData flashcardShareData = null;
        String jsonScreenMessageShare = AssetHelper.loadProductVar(context,
                context.getString(R.string.flashcard_share_message), null);

        if (!TextUtils.isEmpty(jsonScreenMessageShare)) {
            Gson gson = new Gson();
            flashcardShareData = gson.fromJson(jsonScreenMessageShare, FlashcardShareData.class);
            if (flashcardShareData != null) {
                // JSON where all three fields are empty counts as no configuration, so callers get
                // null.
                if (TextUtils.isEmpty(flashcardShareData.message_text) &&
                        TextUtils.isEmpty(flashcardShareData.url) &&
                        TextUtils.isEmpty(flashcardShareData.sc)) {
                    flashcardShareData = null;
                }
            }
        }
        return flashcardShareData;
    }

    @Nullable
    private static HomeShareData getHomeShareData(@NonNull Context context) {
        HomeShareData data = null;
        String jsonScreenMessageShare = AssetHelper.loadProductVar(context,
                context.getString(R.string.home_share_message), null);
        if (!TextUtils.isEmpty(jsonScreenMessageShare)) {
            Gson gson = new Gson();
            data = gson.fromJson(jsonScreenMessageShare, HomeShareData.class);
            if (data != null) {
                // The prompt is treated as unconfigured only when every text field is empty. A
                // partly filled config is still shown.
                if (TextUtils.isEmpty(data.title) && TextUtils.isEmpty(data.text) &&
                        TextUtils.isEmpty(data.button_text) && TextUtils.isEmpty(data.message_text) &&
                        TextUtils.isEmpty(data.url) && TextUtils.isEmpty(data.sc)) {
                    data = null;
                }
            }
        }
        return data;
    }

    /**
     * Called after a share is completed by a user. The intent extras can include an optional serializable map
     * of additional analytics properties, which are appended to the tracked event along with the share method.
     * @param intent Intent
     */
    public static void onShareCompleted(@NonNull Context context, @NonNull Intent intent) {
        String shareMethod = null;
        // Serializable map of additional event properties to attach to event.
        HashMap<String, String> additionalAnalyticsProperties = null;
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            // Depending on what is being shared, additional property values can be stored in the extra bundle.
            additionalAnalyticsProperties = (HashMap<String, String>) bundle.getSerializable(KEY_ANALYTICS_PROPERTIES);
            // Fetch the chosen app.
            ComponentName componentName = (ComponentName) bundle.get(Intent.EXTRA_CHOSEN_COMPONENT);
            if (componentName != null) {
                // Only the package name of the chosen app is recorded. If none was reported, the
                // share method is sent as null.
                shareMethod = componentName.getPackageName();
            }
        }

        // Any event being tracked should include the share method, whether there are additional
        // extras or not.
        if (additionalAnalyticsProperties == null) {
            additionalAnalyticsProperties = new HashMap<>();
        }
        additionalAnalyticsProperties.put(context.getString(R.string.property_share_method), shareMethod);

        Analytics.trackEvent(context, context.getString(R.string.event_shared_asset), additionalAnalyticsProperties);
    }

    /**
     * Shares a link to the given flashcard.
     */
    public static void shareFlashcard(@NonNull Activity activity,
                                      @NonNull FlashcardShareData flashcardShareData,
                                      int flashcardId,
                                      @NonNull HashMap<String, String> analyticProperties) {
        Uri shareUri = buildFlashcardShareUri(flashcardShareData.url,
                flashcardShareData.sc, flashcardId);
        // A null message_text yields "null: " before the link, because Java string concatenation
        // turns null into "null".
        String shareMessage = flashcardShareData.message_text + ": " + shareUri.toString();
        startShareChooserIntent(activity, shareMessage, activity.getString(R.string.share_flashcard), analyticProperties);
    }

    private static void showHomeShareMessage(@NonNull Activity context,
                                             @NonNull HomeShareData homeShareData,
                                             @NonNull UserAsset user) {
        // The timestamp is saved and the event tracked as soon as the dialog is shown, not when it
        // is dismissed, so the interval restarts even if the user declines.
        Debug.v();

        AttachmentAsset attachmentAsset = AssetHelper.loadAttachment(context, homeShareData.attachment_id);
        // Show home share dialog
        new CustomDialogFragment.Builder(context)
                .setIconUrl(attachmentAsset != null ? Utils.getImagePreviewUrl(context, attachmentAsset, 1) : null)
                .setIconHeight(R.dimen.dialog_icon_size_large)
                .setTitle(homeShareData.title)
                .setSubTitle(homeShareData.text)
                .setPositiveButton(homeShareData.button_text,  (dialog, which) -> {
                    // Add share tracker.
                    Uri shareUri = buildShareUri(homeShareData.url, homeShareData.sc);
                    String shareMessage = homeShareData.message_text + ":" + shareUri.toString();

                    var additionalAnalyticProperties = new HashMap<String, String>();
                    additionalAnalyticProperties.put(context.getString(R.string.property_source),
                            context.getString(R.string.value_refer_message));
                    startShareChooserIntent(context, shareMessage, context.getString(R.string.share_this_app), additionalAnalyticProperties);

                    // Will not show home share message if clicked share.
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    // Set only on the positive button, so "not right now" leaves future prompts
                    // enabled.
                    sharedPreferences.edit().putBoolean(PREFS_HOME_SHARED_APP + user.getId(), true).apply();
                })
                .setNegativeButton(R.string.not_right_now, null)
                .create().show();

        // Update user timestamp
        long lastShownMessage = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        user.setLastShownShareMessage(lastShownMessage);
        AssetHelper.saveUser(context, user);

        // Analytics. Track event when share message dialog is shown.
        HashMap<String, String> modalProperties = new HashMap<>();
        modalProperties.put(context.getString(R.string.property_modal_title), homeShareData.title);
        modalProperties.put(context.getString(R.string.property_modal_text), homeShareData.text);
        modalProperties.put(context.getString(R.string.property_modal_type), context.getString(R.string.value_share));

        Analytics.trackEvent(context, context.getString(R.string.event_viewed_modal), modalProperties);
    }

    public static void showSocialProofShareMessage(@NonNull Activity context,
                                                    @NonNull WidgetSocialProofConfig socialProofConfig) {
        // Show prompt to the user to share the app.
        new CustomDialogFragment.Builder(context)
                .setTitle(socialProofConfig.social_proof_share_title)
                .setPositiveButton(socialProofConfig.social_proof_share_text,  (dialog, which) -> {
                    HashMap<String, String> additionalProperties = new HashMap<>();
                    additionalProperties.put(context.getString(R.string.property_source), context.getString(R.string.value_social_proof));

                    // Construct share message.
                    Uri shareUri = buildShareUri(socialProofConfig.social_proof_share_url,
                            socialProofConfig.social_proof_share_sc);
                    String shareMessage = socialProofConfig.social_proof_share_description + " : " + shareUri.toString();
                    // Display share chooser intent.
                    startShareChooserIntent(context, shareMessage, context.getString(R.string.share_this_app),
                            additionalProperties);
                })
                .setNegativeButton(R.string.not_right_now, null)
                .create().show();
    }

    /**
     * Creates and starts the share chooser intent.
     * @param context Activity starting the chooser.
     * @param body String of the content to be shared, usually a string with included url.
     * @param title Title of the chooser.
     */
    private static void startShareChooserIntent(@NonNull Activity context,
                                                @NonNull String body,
                                                @NonNull String title,
                                                @NonNull HashMap<String, String> additionalProperties) {
        Intent sendIntent = new ShareCompat.IntentBuilder(context)
                .setType("text/plain")
                .setText(body)
                .getIntent();

        // Intent broadcast to the app receiver once a share target is chosen, carrying the analytics properties.
        Intent i = new Intent(context, AppReceiver.class);
        i.setAction(ACTION_SHARE);
        i.putExtra(KEY_ANALYTICS_PROPERTIES, additionalProperties);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each share replaces
        // the extras of the previous one. A mutability flag is required when targeting API 31 and
        // above; FLAG_MUTABLE lets the chooser fill in the chosen component.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        Intent shareIntent = Intent.createChooser(sendIntent, title, pendingIntent.getIntentSender());

        // Checks that some app can handle the plain send intent. If none can, nothing is started
        // and no share is tracked.
        if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(shareIntent);
        }
    }
}
