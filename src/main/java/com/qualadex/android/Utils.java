/*
 * Static helpers with no shared state beyond the constant tables; the private constructor keeps
 * the class from being instantiated. Screen-opening helpers build a NavigationItemAsset and hand
 * it to FragmentFactory, QuizUtils or MediaHelper, and deeplinks turn those items into a URI and
 * back. Question helpers work in sequence: restoreAnswerSelectionFromState marks answers selected
 * from the stored FlashcardState, the cloze and highlight builders render the question HTML from
 * that selection, and isAnsweredCorrectly grades the same selection. Image helpers map a URL or
 * name to a local copy under the app's images folder by file name, and fall back to the URL.
 */
package com.qualadex.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.MailTo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.dialog.ImagesDialogFragment;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.AnswerNumericEntry;
import com.qualadex.android.model.App;
import com.qualadex.android.model.AssetAssociable;
import com.qualadex.android.model.AssetDescription;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.AttachmentState;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CardAsset;
import com.qualadex.android.model.CardConfig;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.DeckAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.GroupingAsset;
import com.qualadex.android.model.HotspotAsset;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.QuizGroupingAsset;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.ui.ContentWebView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helpers of the app: resources by name, images and their local copies, keyboard and
 * network state, dates, deeplinks, opening assets and web pages, the support email, and the rules
 * that build and grade the question types whose answers live in the question text (cloze,
 * highlight) or in the flashcard state.
 */
public final class Utils {

    /**
     * Seconds from the API are multiplied by this throughout (durations, timestamps, relative
     * times), and durations in milliseconds are divided by it for display.
     */
    public static final long MILLISECONDS_IN_A_SECOND = 1000L;

    /**
     * The navigation item extra naming the dashboard a screen was opened from (analytics).
     */
    private static final String KEY_DASHBOARD_NAME = "key_dashboard_name";

    /**
     * The navigation item extra holding a map of analytics properties (String to String).
     */
    private static final String KEY_ANALYTICS_PROPERTIES = "bundle_extra_analytics_properties";

    /**
     * Navigation item extras carried in a deeplink's query are stored under this prefix, so
     * category://12?navigation_destination=flashcards gives key_extra_navigation_destination.
     */
    private static final String DEEPLINK_EXTRA_PREFIX = "key_extra_";
    /**
     * Query parameter that carries the item's name in a deeplink; createDeeplinkUri writes it and
     * getNavigationItemAssetFromUri reads it back through setName rather than into the extras.
     */
    private static final String DEEPLINK_PARAMETER_NAME = "name";

    /**
     * Schemes that name web pages, mail, files or system content rather than a screen of the app.
     */
    private static final Set<String> NON_DEEPLINK_SCHEMES = new HashSet<>(Arrays.asList(
            "http", "https", "mailto", "tel", "sms", "file", "content", "android.resource", "data",
            "javascript", "about", "intent", "market", "geo", "ftp", "blob"));

    /**
     * Cloze blanks are written in the question as {{identifier}}, the identifier being the
     * drop_down_identifier of the blank's answers.
     */
    private static final Pattern CLOZE_PLACEHOLDER = Pattern.compile("\\{\\{\\s*([^{}]+?)\\s*\\}\\}");

    /**
     * Local copies of images live in this folder of the app's files, named by the image file name.
     */
    private static final String IMAGES_FOLDER = "images";

    /**
     * Product var listing the navigation item ids hidden from users of the tiered subscription.
     */
    private static final String PRODUCT_VAR_TIERED_HIDDEN_NAVIGATION_ITEMS = "tiered_subscription_hidden_navigation_item_ids";

    /**
     * No instances: every member is static.
     */
    private Utils() {
    }

    /******************************************************************************
     * Bundles, maps and strings
     *****************************************************************************/

    /**
     * Adds the navigation item's analytics extras to the properties: every String extra, and the
     * entries of every String-to-String map extra (such as bundle_extra_analytics_properties).
     * Properties already set are kept.
     */
    public static void addBundleExtras(@Nullable NavigationItemAsset navigationItemAsset, @NonNull Map<String, String> properties) {
        // Without an item there are no extras, and the properties map is left untouched.
        if (navigationItemAsset == null) {
            return;
        }
        final Bundle extras = navigationItemAsset.getExtraBundle();
        for (String key : extras.keySet()) {
            final Object value = extras.get(key);
            // The first writer wins: a key the caller or an earlier extra already set is never
            // overwritten, so properties passed in take precedence over extras.
            if (value instanceof String) {
                if (!properties.containsKey(key)) {
                    properties.put(key, (String) value);
                }
            } else if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    // Only String keys with String or null values are copied; other map contents
                    // are skipped silently, since the map's generic types can't be checked at
                    // runtime.
                    if (entry.getKey() instanceof String && (entry.getValue() == null || entry.getValue() instanceof String)
                            && !properties.containsKey(entry.getKey())) {
                        properties.put((String) entry.getKey(), (String) entry.getValue());
                    }
                }
            }
        }
    }

    /**
     * Joins the parts' toString values with no separator; a null varargs array and null parts are
     * skipped, so buildString("a", null, 3) gives "a3" rather than "anull3".
     */
    @NonNull
    public static String buildString(@Nullable Object... parts) {
        final StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (part != null) {
                    builder.append(part);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Deep equality of two bundles: same keys, and equal values (nested bundles compared the same
     * way, arrays by content).
     */
    public static boolean bundleEquals(@Nullable Bundle first, @Nullable Bundle second) {
        // The same reference, including both null, is equal without looking inside.
        if (first == second) {
            return true;
        }
        // Differing sizes or key sets end the comparison before any value is read.
        if (first == null || second == null || first.size() != second.size() || !first.keySet().equals(second.keySet())) {
            return false;
        }
        for (String key : first.keySet()) {
            final Object a = first.get(key);
            final Object b = second.get(key);
            // Nested bundles recurse, because Bundle's equals compares identity and not contents;
            // other values go through Objects.deepEquals, so arrays such as int[] compare element
            // by element.
            if (a instanceof Bundle && b instanceof Bundle) {
                if (!bundleEquals((Bundle) a, (Bundle) b)) {
                    return false;
                }
            } else if (!Objects.deepEquals(a, b)) {
                return false;
            }
        }
        return true;
    }

    /**
     * "exam_date" with '_' gives "examDate".
     */
    @NonNull
    public static String convertToCamelcase(@Nullable String text, char separator) {
        if (text == null) {
            return "";
        }
        final StringBuilder builder = new StringBuilder(text.length());
        boolean upperNext = false;
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            // Separators never reach the result. A leading separator is ignored because upperNext
            // stays false while the builder is empty, and repeated ones act as one, so
            // "_exam__date" gives "examDate".
            if (c == separator) {
                upperNext = builder.length() > 0;
            } else if (upperNext) {
                builder.append(Character.toUpperCase(c));
                upperNext = false;
            } else {
                // Only the first kept character is lowercased and the rest keep their case, so
                // "Exam_DATE" gives "examDATE".
                builder.append(builder.length() == 0 ? Character.toLowerCase(c) : c);
            }
        }
        return builder.toString();
    }

    /**
     * Carries the dashboard the user came from on to the next screen's navigation item.
     */
    public static void copyDashboardNameBundleExtra(@Nullable NavigationItemAsset source, @Nullable NavigationItemAsset target) {
        if (source == null || target == null) {
            return;
        }
        // Nothing is copied when the source has no dashboard name, so a name the target already
        // holds is kept.
        final String dashboardName = source.getExtraBundle().getString(KEY_DASHBOARD_NAME);
        if (dashboardName != null) {
            target.getExtraBundle().putString(KEY_DASHBOARD_NAME, dashboardName);
        }
    }

    /**
     * 950 gives "950", 1234 gives "1.2K", 1500000 gives "1.5M", 2000000000 gives "2B".
     */
    @NonNull
    public static String formatLongWithSuffix(long value) {
        if (value < 0) {
            // Negative values format their magnitude and add a minus sign: -1234 gives "-1.2K".
            return "-" + formatLongWithSuffix(-value);
        }
        if (value < 1000) {
            return String.valueOf(value);
        }
        final String[] suffixes = {"K", "M", "B", "T"};
        double scaled = value;
        int index = -1;
        // Divides by 1000 until the value drops below 1000 or the last suffix is reached. For
        // 1500000 this gives 1500 and then 1.5 with index 1, so "M". Values beyond the trillions
        // stay scaled by T, so 5000000000000000 gives "5000T".
        while (scaled >= 1000 && index < suffixes.length - 1) {
            scaled /= 1000;
            index++;
        }
        // One decimal, dropped when it is zero: 1.0K shows as 1K.
        final double rounded = Math.floor(scaled * 10) / 10;
        // Locale.US keeps the decimal point a dot whatever the device locale is.
        final String number = rounded == Math.floor(rounded)
                ? String.valueOf((long) rounded)
                : String.format(Locale.US, "%.1f", rounded);
        return number + suffixes[index];
    }

    /**
     * Equality of two maps in which null and empty mean the same.
     */
    public static boolean hashMapEquals(@Nullable Map<?, ?> first, @Nullable Map<?, ?> second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            // An empty map and no map hold the same properties.
            return (first == null || first.isEmpty()) && (second == null || second.isEmpty());
        }
        // When neither map is null, the maps' own equals decides, so every key and value must
        // match whatever the map classes are.
        return first.equals(second);
    }

    /**
     * Concatenates the arrays in argument order into a new array; null arrays are skipped, but
     * null elements inside an array are kept.
     */
    @NonNull
    public static String[] mergeStringArrays(@Nullable String[]... arrays) {
        final ArrayList<String> merged = new ArrayList<>();
        if (arrays != null) {
            for (String[] array : arrays) {
                if (array != null) {
                    Collections.addAll(merged, array);
                }
            }
        }
        return merged.toArray(new String[0]);
    }

    /**
     * Trims whitespace at both ends, keeping the spans of styled text.
     */
    @NonNull
    public static CharSequence trim(@Nullable CharSequence text) {
        if (text == null) {
            return "";
        }
        int start = 0;
        int end = text.length();
        // Whitespace is judged by Character.isWhitespace, so a non-breaking space is not trimmed.
        // A text that is all whitespace leaves start equal to end and gives an empty sequence.
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    /**
     * The status line of a list of locked and unlocked items: "12 items" when all are unlocked,
     * "3 of 12 items unlocked" otherwise.
     */
    @NonNull
    public static String getStatusText(@NonNull Context context, @NonNull String singular, @NonNull String plural, int purchased, int total) {
        // The noun agrees with the total, not with the purchased count: a total of 1 takes the
        // singular and any other total, 0 included, takes the plural.
        final String noun = total == 1 ? singular : plural;
        // Purchased counts at or above the total, including any count when the total is 0, use the
        // all-unlocked form.
        if (purchased >= total) {
            return context.getString(R.string.utils_status_all_x_x, total, noun);
        }
        return context.getString(R.string.utils_status_x_of_x_x, purchased, total, noun);
    }

    /**
     * "5 minutes ago", "yesterday", ... for a time in seconds since the epoch, as the API gives it.
     */
    @NonNull
    public static String getTimeRelativeToNow(@NonNull Context context, long timeInSeconds) {
        // Seconds are converted to milliseconds, and the minute resolution means the span is never
        // shown in seconds.
        return DateUtils.getRelativeTimeSpanString(timeInSeconds * MILLISECONDS_IN_A_SECOND,
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * The category's path from its root, "Cardiology > Heart Failure".
     */
    @NonNull
    public static String generateCategoryPathString(@NonNull Context context, @Nullable CategoryAsset categoryAsset) {
        final ArrayList<String> names = new ArrayList<>();
        CategoryAsset category = categoryAsset;
        final HashSet<Integer> seen = new HashSet<>();
        // The seen set stops the walk if parent ids ever loop back to a category already visited.
        // Each step loads the parent from storage, so the cost grows with the depth of the tree.
        while (category != null && seen.add(category.getId())) {
            if (!TextUtils.isEmpty(category.getName())) {
                // Inserting at the front puts the root first; categories without a name are left
                // out, but the walk continues through them to their parents.
                names.add(0, category.getName());
            }
            final int parentId = category.getParentCategoryId();
            // A parent id of 0 or below marks the root and ends the walk.
            category = parentId > 0 ? AssetHelper.loadCategory(context, parentId, false, false) : null;
        }
        return TextUtils.join(" > ", names);
    }

    /******************************************************************************
     * Resources and images
     *****************************************************************************/

    /**
     * The android.resource URI of a resource of this app, for views that load images by URI.
     */
    @NonNull
    public static Uri createResIdUri(@NonNull Context context, int resId) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName())
                .appendPath(String.valueOf(resId))
                .build();
    }

    /**
     * A typeface of the given weight (100-900) and style, based on the given family (or the
     * default one).
     */
    @NonNull
    public static Typeface createTypeface(@Nullable Typeface typeface, int fontWeight, int style) {
        final Typeface base = typeface != null ? typeface : Typeface.DEFAULT;
        // Only the italic bit of style is read here; bold is settled from the weight or the style
        // below.
        final boolean italic = (style & Typeface.ITALIC) != 0;
        // From API 28 an explicit weight is used directly, clamped to 1..1000 as Typeface.create
        // requires. A weight of 0 or less falls through to the style flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && fontWeight > 0) {
            return Typeface.create(base, Math.max(1, Math.min(1000, fontWeight)), italic);
        }
        // Older devices have only bold or normal, so weights of 600 and up become bold: weight 700
        // with NORMAL gives BOLD, and weight 500 with BOLD still gives BOLD.
        final boolean bold = (style & Typeface.BOLD) != 0 || fontWeight >= 600;
        return Typeface.create(base, (bold ? Typeface.BOLD : Typeface.NORMAL) | (italic ? Typeface.ITALIC : 0));
    }

    /**
     * The id of the drawable of the given name, 0 when there is none.
     */
    public static int getResourceDrawableFromString(@NonNull Context context, @Nullable String name) {
        // 0 is also what getIdentifier returns when nothing matches, so callers test for 0 in both
        // cases.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // The lookup is by name in the drawable type of this package; a name that matches no
        // drawable gives 0.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Shows the named drawable, or clears the view when the name matches none.
     */
    public static void setResourceDrawableFromString(@NonNull Context context, @Nullable ImageView imageView, @Nullable String name) {
        if (imageView == null) {
            return;
        }
        // An unknown or empty name clears the image instead of leaving whatever drawable the view
        // held before.
        final int resId = getResourceDrawableFromString(context, name);
        if (resId != 0) {
            imageView.setImageResource(resId);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * The colour of a navigation item: the colour resource its theme_color_key names, else the
     * primary colour.
     */
    public static int getNavigationItemColor(@NonNull Context context, @Nullable NavigationItemAsset navigationItemAsset) {
        int colorResId = 0;
        if (navigationItemAsset != null && !TextUtils.isEmpty(navigationItemAsset.getThemeColorKey())) {
            // A key resolves only when a colour resource of exactly that name exists in this
            // package; otherwise colorResId stays 0 and R.color.primary is used.
            colorResId = context.getResources().getIdentifier(navigationItemAsset.getThemeColorKey(), "color", context.getPackageName());
        }
        return ContextCompat.getColor(context, colorResId != 0 ? colorResId : R.color.primary);
    }

    /**
     * The search widget always takes the primary colour.
     */
    public static int getSearchWidgetColor(@NonNull Context context) {
        return ContextCompat.getColor(context, R.color.primary);
    }

    /**
     * The URL of the attachment's image of the given size (AttachmentAsset.ImageSize: 0 small, 1
     * large), falling back to the other size and then to the attachment's own URL; a local copy
     * is preferred when one exists.
     */
    public static String getImagePreviewUrl(@NonNull Context context, @NonNull AttachmentAsset attachmentAsset, int imageSize) {
        String url = attachmentAsset.getImageUrl(imageSize);
        if (TextUtils.isEmpty(url)) {
            // The other size is tried before the attachment's own URL, so a missing large image
            // shows the small one rather than the full attachment.
            url = attachmentAsset.getImageUrl(imageSize == AttachmentAsset.ImageSize.LARGE
                    ? AttachmentAsset.ImageSize.SMALL : AttachmentAsset.ImageSize.LARGE);
        }
        if (TextUtils.isEmpty(url)) {
            url = attachmentAsset.getUrl();
        }
        // Null when every URL is empty; otherwise a downloaded copy of the chosen URL wins over
        // the network URL.
        return TextUtils.isEmpty(url) ? null : getImagePathWithUrlAsDefault(context, url);
    }

    /**
     * The path of the local copy of the image (named by the last segment of the name or URL), or
     * null when there is none.
     */
    @Nullable
    public static String getImagePathIfExists(@NonNull Context context, @Nullable String imageName, boolean externalStorage) {
        final File file = getImageFile(context, imageName, externalStorage);
        // isFile is false both when nothing was downloaded and when the path names a folder.
        return file != null && file.isFile() ? file.getAbsolutePath() : null;
    }

    /**
     * The local copy of the image when there is one, else the URL itself.
     */
    public static String getImagePathWithUrlAsDefault(@NonNull Context context, @Nullable String url) {
        // Looks only in internal storage; a copy in external storage is not considered here.
        final String path = getImagePathIfExists(context, url, false);
        return path != null ? path : url;
    }

    /**
     * The file URI of the local copy of the image a URI names, else the URI itself.
     */
    @NonNull
    public static Uri getImagePathWithUriAsDefault(@NonNull Context context, @NonNull Uri uri) {
        // Resource URIs and the empty URI never have a downloaded copy, so they are returned
        // unchanged.
        if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme()) || Uri.EMPTY.equals(uri)) {
            return uri;
        }
        // Only the last path segment is used, the same key as getImageFile, so the lookup finds
        // the copy however the URI's host or folders differ.
        final String path = getImagePathIfExists(context, uri.getLastPathSegment(), false);
        return path != null ? Uri.fromFile(new File(path)) : uri;
    }

    /**
     * Downloaded means a regular file exists at the image's local path in the chosen storage.
     */
    public static boolean verifyImageDownloaded(@NonNull Context context, @Nullable String url, boolean externalStorage) {
        return getImagePathIfExists(context, url, externalStorage) != null;
    }

    /**
     * False for a null path, a missing file or a failed delete; File.delete reports these through
     * its result rather than throwing.
     */
    public static boolean deleteFile(@Nullable String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Where the local copy of an image is or would be kept: the images folder of the app's
     * internal or external files, named by the file name.
     */
    @Nullable
    private static File getImageFile(@NonNull Context context, @Nullable String imageName, boolean externalStorage) {
        if (TextUtils.isEmpty(imageName)) {
            return null;
        }
        // Images are keyed by file name only. A URL ending in /a/photo.jpg?size=2 and another
        // ending in /b/photo.jpg both map to images/photo.jpg, since the query is not part of the
        // last segment.
        final String fileName = Uri.parse(imageName).getLastPathSegment();
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // getExternalFilesDir can return null when shared storage is unavailable, which gives null
        // rather than a file under a missing root.
        final File root = externalStorage ? context.getExternalFilesDir(null) : context.getFilesDir();
        return root == null ? null : new File(new File(root, IMAGES_FOLDER), fileName);
    }

    /******************************************************************************
     * Attachments
     *****************************************************************************/

    /**
     * The duration in content_meta ({"duration": seconds}, a number or "h:mm:ss"), in
     * milliseconds; 0 when there is none.
     */
    public static long getAttachmentDurationMillis(@Nullable JsonElement contentMeta) {
        // content_meta may be absent, a JSON null, or not an object; all of these give 0.
        if (contentMeta == null || !contentMeta.isJsonObject()) {
            return 0;
        }
        final JsonElement duration = contentMeta.getAsJsonObject().get("duration");
        if (duration == null || !duration.isJsonPrimitive()) {
            return 0;
        }
        try {
            if (duration.getAsJsonPrimitive().isNumber()) {
                // Numeric seconds may be fractional: 95.5 gives 95500.
                return Math.round(duration.getAsDouble() * MILLISECONDS_IN_A_SECOND);
            }
            long seconds = 0;
            // Each part multiplies the running total by 60 before adding, so "1:02:03" gives
            // 1*3600 + 2*60 + 3 = 3723 seconds, which is 3723000 ms, and a plain "95" gives 95
            // seconds.
            for (String part : duration.getAsString().trim().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
            return seconds * MILLISECONDS_IN_A_SECOND;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * "1:35", "1:02:03" for a duration in milliseconds.
     */
    @NonNull
    public static String getAttachmentDurationString(long durationMillis) {
        // Negative durations show as 0:00, and milliseconds are truncated to whole seconds before
        // formatting, so 95999 ms shows as 1:35.
        return DateUtils.formatElapsedTime(Math.max(0, durationMillis) / MILLISECONDS_IN_A_SECOND);
    }

    /**
     * "45s", "2m", "1h 5m" for a duration in milliseconds.
     */
    @NonNull
    public static String getSimpleAttachmentDurationString(long durationMillis) {
        final long seconds = Math.max(0, durationMillis) / MILLISECONDS_IN_A_SECOND;
        if (seconds < 60) {
            return seconds + "s";
        }
        // Minutes are rounded to the nearest: 89 s gives (89+30)/60 = 1, so "1m", and 90 s gives
        // 2, so "2m".
        final long minutes = (seconds + 30) / 60;
        if (minutes < 60) {
            return minutes + "m";
        }
        // Hours come from the rounded minutes, and the minutes part is left off when it is 0: 3930
        // s gives 66 minutes, so "1h 6m", and 3600 s gives "1h".
        return (minutes / 60) + "h" + (minutes % 60 > 0 ? " " + (minutes % 60) + "m" : "");
    }

    /**
     * How far the user got through the audio or video, 0-100, or null when it was never played.
     * The last second counts as the end.
     */
    @Nullable
    public static Integer getAttachmentStateProgress(@NonNull AttachmentAsset attachmentAsset) {
        final AttachmentState state = attachmentAsset.getAttachmentState();
        // A state without a timestamp counts as never played, which callers can tell apart from 0.
        if (state == null || state.getCurrentTimestamp() == null) {
            return null;
        }
        // The attachment's own duration is in milliseconds; the state's total time is in seconds,
        // so it is converted when used as the fallback.
        long durationMillis = attachmentAsset.getDuration();
        if (durationMillis <= 0) {
            durationMillis = state.getTotalTime() * MILLISECONDS_IN_A_SECOND;
        }
        if (durationMillis <= 0) {
            // A timestamp with no known duration gives 0 rather than dividing by zero.
            return 0;
        }
        final long positionMillis = state.getCurrentTimestamp() * MILLISECONDS_IN_A_SECOND;
        // With a 120-second duration, timestamp 120 leaves 0 ms and gives 100, while 119 leaves
        // exactly 1000 ms and goes on to give 99.
        if (durationMillis - positionMillis < MILLISECONDS_IN_A_SECOND) {
            return 100;
        }
        // Integer arithmetic truncates: 60 s of 120 s gives 60000*100/120000 = 50. The clamp keeps
        // a timestamp past the end, or a negative one, within 0..100.
        return (int) Math.max(0, Math.min(100, positionMillis * 100 / durationMillis));
    }

    /**
     * The time left of an audio or video in progress, else its whole duration.
     */
    @NonNull
    public static String getAttachmentDurationProgressString(@NonNull AttachmentAsset attachmentAsset) {
        final Integer progress = getAttachmentStateProgress(attachmentAsset);
        final long duration = attachmentAsset.getDuration();
        // The timestamp test lets the state be dereferenced below; at 100 the full duration is
        // shown again rather than 0:00.
        if (progress != null && progress < 100 && attachmentAsset.getAttachmentState().getCurrentTimestamp() != null) {
            final long position = attachmentAsset.getAttachmentState().getCurrentTimestamp() * MILLISECONDS_IN_A_SECOND;
            // The remaining time counts from the attachment's own duration: 300000 ms with a
            // timestamp of 60 s shows 4:00.
            return getAttachmentDurationString(Math.max(0, duration - position));
        }
        return getAttachmentDurationString(duration);
    }

    /******************************************************************************
     * Context, keyboard, network, app
     *****************************************************************************/

    /**
     * The activity behind a context (views and dialogs may hold a wrapper of it), or null.
     */
    @Nullable
    public static Activity getActivity(@Nullable Context context) {
        Context current = context;
        // Activity is itself a ContextWrapper, so it is tested inside the loop before unwrapping.
        // A chain without an Activity ends at its innermost base context and gives null.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    /**
     * Closes the soft keyboard for the view's window and drops the view's focus; null arguments do
     * nothing.
     */
    public static void hideKeyboard(@Nullable Context context, @Nullable View view) {
        if (context == null || view == null) {
            return;
        }
        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Focus is cleared after hiding, so the view is no longer the focused input.
        view.clearFocus();
    }

    /**
     * Gives the view focus and asks for the soft keyboard; null arguments do nothing.
     */
    public static void showKeyboard(@Nullable Context context, @Nullable View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus comes first because showSoftInput acts on the focused view; SHOW_IMPLICIT marks
        // the request as not explicitly made by the user.
        view.requestFocus();
        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isNetworkAvailable(@NonNull Context context) {
        // A missing connectivity service or no active network both count as offline.
        final NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiConnected(@NonNull Context context) {
        final NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // A connection over any other transport, such as mobile data, gives false.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The active network's info, or null when there is no connectivity service or no active
     * network.
     */
    @Nullable
    private static NetworkInfo getActiveNetworkInfo(@NonNull Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
    }

    /**
     * When the app was first installed, in seconds since the epoch.
     */
    public static long getAppInstallTime(@NonNull Context context) {
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // firstInstallTime is in milliseconds and is converted to seconds to match the API's
            // times; 0 is returned when the package can't be read.
            return TimeUnit.MILLISECONDS.toSeconds(packageInfo.firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The app, device and user lines that support emails end with.
     */
    @NonNull
    public static String getAppAndDeviceInfo(@NonNull Context context) {
        String versionName = "";
        long versionCode = 0;
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // getLongVersionCode exists from API 28; older devices read the int versionCode field.
            versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Missing package info still gives the footer, with an empty version name and code 0.
            Debug.v("Package info unavailable: %s", e);
        }
        // Starts with blank lines and a "--" separator so the block can be appended below the text
        // the user writes.
        final StringBuilder info = new StringBuilder("\n\n--\n");
        info.append(context.getString(R.string.utils_support_app_x_x_x, App.getInstance(context).getProductName(), versionName, versionCode)).append('\n');
        info.append(context.getString(R.string.utils_support_device_x_x_x, Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE)).append('\n');
        final int userId = UserHelper.getActiveUser(context);
        // The user line is added only when someone is signed in (active user id above 0); a user
        // without an email shows an empty email.
        if (userId > 0) {
            final UserAsset user = AssetHelper.loadUser(context, userId);
            info.append(context.getString(R.string.utils_support_user_x_x, userId, user != null && user.getEmail() != null ? user.getEmail() : "")).append('\n');
        }
        return info.toString();
    }

    /**
     * The navigation item ids hidden from users of the tiered subscription (the classification
     * named by the tiered_subscription_classification_id product var); empty for other users.
     */
    @NonNull
    public static ArrayList<Integer> getHiddenNavItemIdsTieredUsers(@NonNull Context context) {
        final ArrayList<Integer> ids = new ArrayList<>();
        // A classification id of 0 or less means no tiered subscription is configured, so nothing
        // is hidden.
        final int tieredClassificationId = AssetHelper.loadProductVar(context, context.getString(R.string.tiered_subscription_classification_id), 0);
        if (tieredClassificationId <= 0) {
            return ids;
        }
        final UserAsset user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
        // Items are hidden only when the active user's classification matches; a missing user
        // hides nothing.
        if (user == null || user.getClassificationId() != tieredClassificationId) {
            return ids;
        }
        final String hidden = AssetHelper.loadProductVar(context, PRODUCT_VAR_TIERED_HIDDEN_NAVIGATION_ITEMS, null);
        if (!TextUtils.isEmpty(hidden)) {
            // The var may be written as a list: "[12, 34]" loses its brackets and spaces to become
            // "12,34" and gives [12, 34]. A part that is not an integer, an empty one included, is
            // logged and skipped.
            for (String part : hidden.replaceAll("[\\[\\]\\s]", "").split(",")) {
                try {
                    ids.add(Integer.parseInt(part));
                } catch (NumberFormatException e) {
                    Debug.v("Not a navigation item id: %s", part);
                }
            }
        }
        return ids;
    }

    /**
     * Whether the bottom navigation item is (or holds) the dashboard a deeplink asked for.
     */
    public static boolean isPreferredDashboard(@Nullable NavigationItemAsset navigationItemAsset, int preferredDashboardId) {
        if (navigationItemAsset == null || preferredDashboardId <= 0) {
            return false;
        }
        final String destination = navigationItemAsset.getNavigationDestination();
        // Only dashboard or home items match by resource id; any other item can still match
        // through its children.
        if ((NavigationDestination.isDashboard(destination) || NavigationDestination.isHome(destination))
                && navigationItemAsset.getResourceId() == preferredDashboardId) {
            return true;
        }
        final ArrayList<? extends BaseAsset> children = navigationItemAsset.getAssets();
        if (children != null) {
            for (BaseAsset child : children) {
                // Children are searched depth first; skipping an item that lists itself as its own
                // child keeps the recursion from looping on it.
                if (child instanceof NavigationItemAsset && child != navigationItemAsset
                        && isPreferredDashboard((NavigationItemAsset) child, preferredDashboardId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /******************************************************************************
     * Dates
     *****************************************************************************/

    /**
     * ISO 8601 text of the calendar's time: in UTC or in the calendar's zone, with or without the
     * zone offset ("2024-03-05T14:30:00.000-05:00", "2024-03-05T19:30:00.000Z",
     * "2024-03-05T19:30:00.000").
     */
    @NonNull
    public static String formatCalendarAsISO8601(@NonNull Calendar calendar, boolean shouldConvertToUtcTimeZone, boolean shouldAddLocalTimeZoneOffset) {
        // A new SimpleDateFormat is made per call because the class is not thread-safe. XXX writes
        // the offset as -05:00, or as Z for UTC.
        final SimpleDateFormat format = new SimpleDateFormat(
                shouldAddLocalTimeZoneOffset ? "yyyy-MM-dd'T'HH:mm:ss.SSSXXX" : "yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        // With UTC the offset always shows as Z; otherwise the calendar's own zone sets both the
        // clock time and the offset.
        format.setTimeZone(shouldConvertToUtcTimeZone ? TimeZone.getTimeZone("UTC") : calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * Reads ISO 8601 dates ("2024-03-05") and times ("2024-03-05T19:30:00Z", with or without
     * fraction and offset; a time without an offset is UTC). The calendar is in UTC or in the
     * device's zone. Null when the text is none of these.
     */
    @Nullable
    public static Calendar parseISO8601StringAsCalendar(@Nullable String text, boolean shouldConvertToUtcTimeZone) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        final String value = text.trim();
        // Patterns are tried from most to least specific; the date-only pattern gives midnight UTC
        // of that day.
        final String[] patterns = {
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // over into the next year.
            format.setLenient(false);
            // Patterns without XXX read the text as UTC; patterns with XXX use the offset written
            // in the text.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            final ParsePosition position = new ParsePosition(0);
            final Date date = format.parse(value, position);
            // The whole text must be consumed, because parse stops where the pattern ends:
            // "2024-03-05 10:00" fails every T pattern, and the date-only pattern reads just 10 of
            // its 16 characters, so the result is null and not the 5th at midnight.
            if (date != null && position.getIndex() == value.length()) {
                // The parsed instant is kept; only the zone that the calendar reports its fields
                // in changes.
                final Calendar calendar = Calendar.getInstance(shouldConvertToUtcTimeZone ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
                calendar.setTime(date);
                return calendar;
            }
        }
        return null;
    }

    /**
     * Now, as the day of the question of the day: question days are UTC days.
     */
    @NonNull
    public static Calendar getQuestionOfTheDayCalendar(boolean shouldConvertToUtcTimeZone) {
        // The start of day is taken in the chosen zone, so with false it is local midnight rather
        // than the start of the UTC day.
        final Calendar calendar = Calendar.getInstance(shouldConvertToUtcTimeZone ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
        setQuestionOfTheDayCalendarToStartOfDay(calendar);
        return calendar;
    }

    /**
     * Zeroes the time fields in the calendar's own zone and keeps the date.
     */
    public static void setQuestionOfTheDayCalendarToStartOfDay(@NonNull Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /******************************************************************************
     * Deeplinks
     *****************************************************************************/

    /**
     * A deeplink names a screen as destination://resource_id, with the item's name and its String
     * extras named key_extra_x as query parameters: topic://203, dashboard://5,
     * category://12?navigation_destination=flashcards.
     */
    @NonNull
    public static Uri createDeeplinkUri(@NonNull NavigationItemAsset navigationItemAsset) {
        final Uri.Builder builder = new Uri.Builder()
                .scheme(navigationItemAsset.getNavigationDestination())
                .authority(String.valueOf(navigationItemAsset.getResourceId()));
        if (!TextUtils.isEmpty(navigationItemAsset.getName())) {
            builder.appendQueryParameter(DEEPLINK_PARAMETER_NAME, navigationItemAsset.getName());
        }
        final Bundle extras = navigationItemAsset.getExtraBundle();
        // Only String extras under the key_extra_ prefix are carried, with the prefix cut off;
        // parcelables, such as the topic that openTopic attaches, and any other extras are
        // dropped.
        for (String key : extras.keySet()) {
            final Object value = extras.get(key);
            if (key.startsWith(DEEPLINK_EXTRA_PREFIX) && value instanceof String) {
                builder.appendQueryParameter(key.substring(DEEPLINK_EXTRA_PREFIX.length()), (String) value);
            }
        }
        return builder.build();
    }

    /**
     * Whether the URI names a screen of the app rather than a web page, mail or system content.
     */
    public static boolean isDeeplinkUri(@Nullable Uri uri) {
        // A URI without a scheme, such as a relative path, is never a deeplink.
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
            return false;
        }
        return !NON_DEEPLINK_SCHEMES.contains(uri.getScheme().toLowerCase(Locale.US));
    }

    /**
     * The navigation item a deeplink names (see createDeeplinkUri), or null when the URI is no
     * deeplink.
     */
    @Nullable
    public static NavigationItemAsset getNavigationItemAssetFromUri(@Nullable Context context, @Nullable Uri uri) {
        if (!isDeeplinkUri(uri)) {
            return null;
        }
        final NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination(uri.getScheme());
        // The host is the resource id; a host that is not a number is logged and leaves the id at
        // its default.
        final String host = uri.getAuthority();
        if (!TextUtils.isEmpty(host)) {
            try {
                navigationItemAsset.setResourceId(Integer.parseInt(host));
            } catch (NumberFormatException e) {
                Debug.v("Deeplink without a resource id: %s", uri);
            }
        }
        // Opaque URIs such as "topic:203" have no readable query (asking for one throws), so only
        // hierarchical URIs add a name and extras.
        if (uri.isHierarchical()) {
            for (String parameter : uri.getQueryParameterNames()) {
                final String value = uri.getQueryParameter(parameter);
                if (DEEPLINK_PARAMETER_NAME.equals(parameter)) {
                    navigationItemAsset.setName(value);
                } else {
                    // Every other parameter becomes a String extra under the key_extra_ prefix,
                    // reversing createDeeplinkUri: ?tab=notes gives key_extra_tab.
                    navigationItemAsset.getExtraBundle().putString(DEEPLINK_EXTRA_PREFIX + parameter, value);
                }
            }
        }
        return navigationItemAsset;
    }

    /******************************************************************************
     * Opening screens, pages and mail
     *****************************************************************************/

    /**
     * Opens the page in the browser; the source (the screen the link was on) is reported.
     */
    public static void openUrlInCustomTabs(@NonNull Context context, @Nullable String url, @Nullable String source) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the URL, the user is told and nothing is tracked.
            Toast.makeText(context, R.string.utils_no_browser, Toast.LENGTH_LONG).show();
            return;
        }
        // The event is logged only after the page was handed to another app; a null source is
        // stored as it is.
        final HashMap<String, String> properties = new HashMap<>();
        properties.put(context.getString(R.string.property_source), source);
        properties.put(context.getString(R.string.property_value), url);
        Analytics.trackEvent(context, context.getString(R.string.event_opened_web_link), properties);
    }

    /**
     * Opens the search screen as the widget's entry point; context must be an Activity, as it is
     * cast to one for FragmentFactory.
     */
    public static void openSearchViaWidget(@NonNull Context context) {
        final NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("search");
        navigationItemAsset.setName(context.getString(R.string.utils_search));
        navigationItemAsset.setExtraSource(context.getString(R.string.value_search));
        FragmentFactory.setFragment((Activity) context, navigationItemAsset);
    }

    /**
     * A deck opens in the asset description screen, which lists its cards.
     */
    public static void openDeckAsset(@NonNull Context context, @NonNull DeckAsset deckAsset) {
        final ArrayList<AssetDescription> assetDescriptions = new ArrayList<>();
        assetDescriptions.add(deckAsset);
        // Index 0 selects the only description in the list, which is the deck.
        FragmentFactory.startAssetDescriptionActivity(context, assetDescriptions, 0);
    }

    /**
     * Opens what a deck's card shows, by its asset type.
     */
    public static void openCardAsset(@NonNull Context context, @NonNull CardAsset cardAsset) {
        final BaseAsset asset = cardAsset.getAsset();
        // A missing asset type falls through to the default branch, so such a card is routed by
        // its card config.
        final String assetType = cardAsset.getAssetType() != null ? cardAsset.getAssetType() : "";
        switch (assetType) {
            case "Attachment":
                // Each case opens the asset only when it has the expected class; a mismatch does
                // nothing rather than failing.
                if (asset instanceof AttachmentAsset) {
                    MediaHelper.startMediaAttachments(context, (AttachmentAsset) asset, null);
                }
                return;
            case "Deck":
                if (asset instanceof DeckAsset) {
                    openDeckAsset(context, (DeckAsset) asset);
                }
                return;
            case "Grouping":
                if (asset instanceof GroupingAsset) {
                    // A card's grouping is read without its name: the card's title names it.
                    ((GroupingAsset) asset).setName(cardAsset.getTitle());
                    openGrouping(context, (GroupingAsset) asset);
                }
                return;
            case "Topic":
                // Topics open by id even when the asset was not loaded; a loaded topic is passed
                // along as an extra.
                openTopic(context, cardAsset.getAssetId(), asset instanceof TopicAsset ? (TopicAsset) asset : null);
                return;
            case "LearningModule": {
                // Learning modules open from the card's asset id and title alone; no asset has to
                // be loaded.
                final NavigationItemAsset navigationItemAsset = new NavigationItemAsset(cardAsset.getAssetId(), "learning_module");
                navigationItemAsset.setName(cardAsset.getTitle());
                FragmentFactory.setFragment((Activity) context, navigationItemAsset);
                return;
            }
            default: {
                // Categories and category types open the list their card config names.
                final CardConfig cardConfig = cardAsset.getCardConfig();
                // Without a card config or a destination in it, the tap does nothing.
                if (cardConfig != null && !TextUtils.isEmpty(cardConfig.navigation_destination)) {
                    final NavigationItemAsset navigationItemAsset = new NavigationItemAsset(cardAsset.getAssetId(), cardConfig.navigation_destination);
                    navigationItemAsset.setName(cardAsset.getTitle());
                    FragmentFactory.setFragment((Activity) context, navigationItemAsset);
                }
            }
        }
    }

    /**
     * A quiz grouping starts (or offers to continue or review) its quiz; any other grouping is an
     * interactive case study.
     */
    public static void openGrouping(@NonNull Context context, @NonNull GroupingAsset groupingAsset) {
        final NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        // The grouping's name and id make up the navigation item that both branches open.
        navigationItemAsset.setName(groupingAsset.getName());
        navigationItemAsset.setResourceId(groupingAsset.getId());
        if (groupingAsset instanceof QuizGroupingAsset) {
            // The destination is set before the quiz check, which receives the completed item.
            navigationItemAsset.setNavigationDestination("internal_quiz_grouping");
            QuizUtils.checkForGroupingQuizStart(context, navigationItemAsset, (QuizGroupingAsset) groupingAsset);
        } else {
            navigationItemAsset.setNavigationDestination("interactive_case_study");
            FragmentFactory.setFragment((Activity) context, navigationItemAsset);
        }
    }

    /**
     * Opens the asset an association links to: a topic, a media attachment, a question.
     */
    public static void openAssetAssociation(@NonNull Context context, @NonNull AssetAssociable assetAssociable) {
        if (assetAssociable instanceof AttachmentAsset) {
            MediaHelper.startMediaAttachments(context, (AttachmentAsset) assetAssociable, null);
        } else if (assetAssociable instanceof TopicAsset) {
            openTopic(context, assetAssociable.getId(), (TopicAsset) assetAssociable);
        } else if ("Flashcard".equals(assetAssociable.getType())) {
            FragmentFactory.setFragment((Activity) context, new NavigationItemAsset(assetAssociable.getId(), "flashcard"));
        }
    }

    /**
     * With showDisplayImage, the attachment's display image opens full screen; otherwise an image
     * attachment opens full screen and any other attachment in the media screens.
     */
    public static void openAttachment(@NonNull Context context, @NonNull AttachmentAsset attachmentAsset, boolean showDisplayImage) {
        // The display image is used only when asked for and present; otherwise the attachment's
        // media type decides.
        if (showDisplayImage && !TextUtils.isEmpty(attachmentAsset.getDisplayAttachmentUrl())) {
            openImageUrlInFullscreen(context, attachmentAsset.getDisplayAttachmentUrl());
        } else if (MediaHelper.isAttachmentMediaTypeImage(attachmentAsset)) {
            showImageDialog(context, attachmentAsset);
        } else {
            MediaHelper.startMediaAttachments(context, attachmentAsset, null);
        }
    }

    public static void openImageUrlInFullscreen(@NonNull Context context, @Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A bare attachment holding just the URL as its large content is all the image dialog is
        // given.
        final AttachmentAsset imageAttachment = new AttachmentAsset();
        imageAttachment.setLargeContentUrl(url);
        showImageDialog(context, imageAttachment);
    }

    /**
     * Shows the image dialog on the activity behind the context.
     */
    private static void showImageDialog(@NonNull Context context, @NonNull AttachmentAsset attachmentAsset) {
        final Activity activity = getActivity(context);
        // Nothing is shown when the context leads to no FragmentActivity, since showing the dialog
        // takes a FragmentActivity.
        if (activity instanceof FragmentActivity) {
            ImagesDialogFragment.newInstance(attachmentAsset).show((FragmentActivity) activity);
        }
    }

    /**
     * Opens the topic screen by id; context must be an Activity, as it is cast to one.
     */
    private static void openTopic(@NonNull Context context, int topicId, @Nullable TopicAsset topicAsset) {
        final NavigationItemAsset navigationItemAsset = new NavigationItemAsset(topicId, "topic");
        if (topicAsset != null) {
            // The loaded topic travels as a parcelable extra; being no String, it is left out of
            // any deeplink made from this item.
            navigationItemAsset.getExtraBundle().putParcelable("key_extra_bundle_asset", topicAsset);
        }
        FragmentFactory.setFragment((Activity) context, navigationItemAsset);
    }

    /**
     * Asks whether the user enjoys the app; yes opens the app's page in the store, and the
     * listener hears either answer.
     */
    public static void requestAppRating(@NonNull Context context, @NonNull String title, @Nullable String subtitle,
                                        @NonNull String positiveButton, @NonNull String negativeButton,
                                        @Nullable DialogInterface.OnClickListener listener) {
        final CustomDialogFragment.Builder builder = new CustomDialogFragment.Builder(context).setTitle(title);
        if (!TextUtils.isEmpty(subtitle)) {
            builder.setSubTitle(subtitle);
        }
        // The store opens before the listener hears BUTTON_POSITIVE; both buttons pass a fixed
        // button constant to the listener, whatever value the dialog passed in.
        builder.setPositiveButton(positiveButton, (dialog, which) -> {
                    openStorePage(context);
                    if (listener != null) {
                        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                })
                .setNegativeButton(negativeButton, (dialog, which) -> {
                    if (listener != null) {
                        listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                })
                .create()
                .show();
    }

    /**
     * Opens the app's store page, preferring the store app to the browser.
     */
    private static void openStorePage(@NonNull Context context) {
        final String packageName = context.getPackageName();
        try {
            // The market: link is tried first. With no app to handle it, the store's web page
            // opens through openUrlInCustomTabs, which also tracks the visit with the rate-app
            // source.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openUrlInCustomTabs(context, "https://play.google.com/store/apps/details?id=" + packageName,
                    context.getString(R.string.utils_value_rate_app));
        }
    }

    /**
     * Builds and starts an email to the app's support address (the app's product email).
     */
    public static class SupportEmailIntentBuilder {

        @NonNull
        private final Activity mActivity;
        /**
         * Starts with the single support address; setUri replaces the list only with a mailto link
         * that has recipients.
         */
        private final ArrayList<String> mTo = new ArrayList<>();
        @Nullable
        private String mSubject;
        @Nullable
        private String mBody;

        /**
         * Sets the default recipient and subject; setSubject, setBody and setUri may change them
         * before build or startIntent.
         */
        public SupportEmailIntentBuilder(@NonNull Activity activity) {
            mActivity = activity;
            final String productEmail = App.getInstance(activity).getProductEmail();
            // An empty product email falls back to the address held in the string resource.
            mTo.add(!TextUtils.isEmpty(productEmail) ? productEmail
                    : activity.getString(R.string.user_profile_account_email_dialog_message_email));
            // The default subject names the product, or the app name when no product name is set.
            mSubject = activity.getString(R.string.utils_support_subject_x, App.getInstance(activity).getProductName() != null
                    ? App.getInstance(activity).getProductName() : activity.getString(R.string.app_name));
        }

        public SupportEmailIntentBuilder setSubject(@Nullable String subject) {
            mSubject = subject;
            return this;
        }

        /**
         * The body may be HTML; the email gets its text.
         */
        public SupportEmailIntentBuilder setBody(@Nullable String body) {
            mBody = body;
            return this;
        }

        /**
         * Takes recipients, subject and body from a mailto link.
         */
        public SupportEmailIntentBuilder setUri(@NonNull Uri uri) {
            // Anything that is not a mailto link is ignored, and the builder is returned
            // unchanged.
            if (MailTo.isMailTo(uri.toString())) {
                final MailTo mailTo = MailTo.parse(uri.toString());
                if (!TextUtils.isEmpty(mailTo.getTo())) {
                    mTo.clear();
                    // Recipients are comma separated and trimmed; an empty entry between two
                    // commas is dropped rather than kept as a blank address.
                    for (String address : mailTo.getTo().split(",")) {
                        if (!TextUtils.isEmpty(address.trim())) {
                            mTo.add(address.trim());
                        }
                    }
                }
                // The subject and body replace the current ones only when the link carries them.
                if (mailTo.getSubject() != null) {
                    mSubject = mailTo.getSubject();
                }
                if (mailTo.getBody() != null) {
                    mBody = mailTo.getBody();
                }
            }
            return this;
        }

        @NonNull
        public Intent build() {
            // ACTION_SENDTO with a bare mailto: URI limits handlers to email apps; the recipients
            // go in EXTRA_EMAIL as an array.
            final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, mTo.toArray(new String[0]));
            if (mSubject != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
            }
            if (mBody != null) {
                // Any '<' is taken to mean HTML, and the body is reduced to its text; plain text
                // is sent unchanged.
                final String text = mBody.contains("<") ? Html.fromHtml(mBody, Html.FROM_HTML_MODE_LEGACY).toString() : mBody;
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            return intent;
        }

        /**
         * Opens a chooser of email apps with the built intent, or shows a toast when no app can
         * send it.
         */
        public void startIntent() {
            try {
                mActivity.startActivity(Intent.createChooser(build(), mActivity.getString(R.string.utils_send_email)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mActivity, R.string.utils_no_email_app, Toast.LENGTH_LONG).show();
            }
        }
    }

    /******************************************************************************
     * Flashcards and question rules
     *****************************************************************************/

    /**
     * A shuffled copy of the flashcards.
     */
    @NonNull
    public static ArrayList<FlashcardAsset> randomizeFlashcards(@NonNull Context context, @NonNull List<FlashcardAsset> flashcards) {
        // The input is copied first, so the caller's list keeps its order.
        final ArrayList<FlashcardAsset> shuffled = new ArrayList<>(flashcards);
        Collections.shuffle(shuffled);
        return shuffled;
    }

    /**
     * Parses the HTML as a document (output not pretty-printed, so inline whitespace stays).
     */
    @NonNull
    public static Document createJsoupDocument(@Nullable String html) {
        // Null is parsed as empty HTML, so a document with an empty body is always returned.
        final Document document = Jsoup.parse(html != null ? html : "");
        document.outputSettings().prettyPrint(false);
        return document;
    }

    /**
     * With textOnly, what can't show in a line of text (images, math, tables, media, scripts and
     * styles) is removed.
     */
    @NonNull
    public static Document createJsoupDocument(@Nullable String html, boolean textOnly) {
        final Document document = createJsoupDocument(html);
        if (textOnly) {
            // Removing an element removes everything it holds, so text inside a table cell goes as
            // well.
            document.select("img, math, table, audio, video, iframe, script, style").remove();
        }
        return document;
    }

    /**
     * The answers of a cloze question by blank (drop_down_identifier), in answer order.
     */
    @NonNull
    public static LinkedHashMap<String, ArrayList<AnswerAsset>> getAnswerMapForCloseDropdown(@Nullable List<AnswerAsset> answers) {
        final LinkedHashMap<String, ArrayList<AnswerAsset>> groups = new LinkedHashMap<>();
        if (answers != null) {
            for (AnswerAsset answer : answers) {
                // Answers without an identifier share the "" group.
                final String identifier = answer.getDropDownIdentifier() != null ? answer.getDropDownIdentifier() : "";
                ArrayList<AnswerAsset> group = groups.get(identifier);
                // The first answer with each identifier fixes its group's place in the map, so
                // blanks keep the order in which their answers first appear.
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(identifier, group);
                }
                group.add(answer);
            }
        }
        return groups;
    }

    /**
     * The cloze question's HTML with each {{identifier}} blank filled. On the front a blank shows
     * the chosen answer (or a prompt) and opens its choices when tapped; on the back it shows the
     * chosen answer marked correct or incorrect (a wrong one struck through), followed by the
     * correct answer when they differ.
     */
    @NonNull
    public static String createClozeDropdownAnswers(@NonNull Context context, @NonNull FlashcardAsset flashcardAsset, boolean front) {
        final String question = flashcardAsset.getQuestion() != null ? flashcardAsset.getQuestion() : "";
        final Map<String, ArrayList<AnswerAsset>> groups = getAnswerMapForCloseDropdown(flashcardAsset.getAnswers());
        final Matcher matcher = CLOZE_PLACEHOLDER.matcher(question);
        final StringBuffer html = new StringBuffer();
        while (matcher.find()) {
            // The pattern trims spaces inside the braces, so "{{ b1 }}" looks up "b1".
            final String identifier = matcher.group(1);
            final ArrayList<AnswerAsset> group = groups.get(identifier);
            // A blank that no answer belongs to is written back as it was, braces included.
            if (group == null) {
                // quoteReplacement keeps '$' and '\' literal; appendReplacement would otherwise
                // read them as group references.
                matcher.appendReplacement(html, Matcher.quoteReplacement(matcher.group()));
                continue;
            }
            AnswerAsset selected = null;
            AnswerAsset correct = null;
            for (AnswerAsset answer : group) {
                // The first selected answer and the first correct answer of the group are used;
                // later ones are ignored.
                if (answer.isSelected() && selected == null) {
                    selected = answer;
                }
                if (answer.getCorrect() && correct == null) {
                    correct = answer;
                }
            }
            final String blank;
            if (front) {
                // The identifier is escaped to sit inside a quoted script argument of the click
                // handler; the shown text is the chosen answer or the select prompt.
                blank = String.format(ContentWebView.HTML_CLOZE_DROPDOWN_X_CLICKIDENTIFIER_X_CSSCLASS_X_TEXT_FRONT,
                        escapeJsArgument(identifier),
                        selected != null ? ContentWebView.HtmlClozeDropdownCssClassNames.Selected : ContentWebView.HtmlClozeDropdownCssClassNames.Unselected,
                        selected != null ? selected.getText() : context.getString(R.string.utils_cloze_select));
            } else {
                // On the back, a correct choice shows one marked answer, a wrong choice shows it
                // struck through and then the correct one, and no choice shows only the correct
                // answer.
                final boolean selectedCorrect = selected != null && selected.getCorrect();
                final StringBuilder back = new StringBuilder();
                if (selected != null) {
                    back.append(String.format(ContentWebView.HTML_CLOZE_DROPDOWN_X_CSSCLASS_X_TEXT_BACK_ANSWER,
                            selectedCorrect ? ContentWebView.HtmlHighlightCssClassNames.IconCorrect : ContentWebView.HtmlHighlightCssClassNames.IconIncorrect,
                            selectedCorrect ? ContentWebView.HtmlClozeDropdownCssClassNames.Correct : ContentWebView.HtmlClozeDropdownCssClassNames.Incorrect,
                            selectedCorrect ? selected.getText() : "<del>" + selected.getText() + "</del> "));
                }
                if (!selectedCorrect && correct != null) {
                    back.append(String.format(ContentWebView.HTML_CLOZE_DROPDOWN_X_CSSCLASS_X_TEXT_BACK_ANSWER,
                            ContentWebView.HtmlHighlightCssClassNames.IconCorrect,
                            ContentWebView.HtmlClozeDropdownCssClassNames.Correct,
                            correct.getText()));
                }
                blank = back.toString();
            }
            matcher.appendReplacement(html, Matcher.quoteReplacement(blank));
        }
        // appendTail adds the text after the last blank, or the whole question when there are no
        // blanks.
        matcher.appendTail(html);
        return html.toString();
    }

    /**
     * The highlight question's HTML with each answer's text (its first occurrence in the
     * question) made a segment. On the front a tap on a segment reports the answer's sort order
     * and toggles its look; on the back each segment shows whether it was highlighted and whether
     * it should have been.
     */
    @NonNull
    public static String createHighlightQuestion(@NonNull FlashcardAsset flashcardAsset, boolean front) {
        final Document document = createJsoupDocument(flashcardAsset.getQuestion());
        final ArrayList<AnswerAsset> answers = new ArrayList<>(flashcardAsset.getAnswers());
        // Sorting by sort order lets earlier answers claim their text first; a later answer with
        // the same text takes the next occurrence outside earlier segments.
        Collections.sort(answers, (a, b) -> Integer.compare(a.getSortOrder(), b.getSortOrder()));
        final HashSet<Node> segments = new HashSet<>();
        for (AnswerAsset answer : answers) {
            // The answer text may be HTML; its plain text is what is searched for in the question,
            // and an answer without text gets no segment.
            final String needle = Jsoup.parse(answer.getText() != null ? answer.getText() : "").text();
            if (TextUtils.isEmpty(needle)) {
                continue;
            }
            // Sort order 3 gives the id "highlight-3", and the front's tap handler receives the
            // number 3.
            final String identifier = "highlight-" + answer.getSortOrder();
            final String segmentHtml;
            if (front) {
                // The trailing "%s" argument puts a literal %s back into the result, a slot that
                // wrapFirstOccurrence fills with the escaped text.
                segmentHtml = String.format(Locale.US, ContentWebView.HTML_HIGHLIGHT_X_IDENTIFIER_X_CSSCLASS_X_CLICKIDENTIFIER_X_IDENTIFIER_X_TEXT_FRONT,
                        identifier,
                        answer.isSelected() ? ContentWebView.HtmlHighlightCssClassNames.TextSelected : ContentWebView.HtmlHighlightCssClassNames.TextNonSelected,
                        answer.getSortOrder(), identifier, "%s");
            } else {
                final String iconClass;
                final String textClass;
                // A selected answer shows as correct or incorrect. An unselected correct answer
                // still shows the correct icon as a missed one; an unselected wrong answer shows
                // no icon.
                if (answer.isSelected()) {
                    iconClass = answer.getCorrect() ? ContentWebView.HtmlHighlightCssClassNames.IconCorrect : ContentWebView.HtmlHighlightCssClassNames.IconIncorrect;
                    textClass = answer.getCorrect() ? ContentWebView.HtmlHighlightCssClassNames.TextSelectedCorrect : ContentWebView.HtmlHighlightCssClassNames.TextSelectedIncorrect;
                } else {
                    iconClass = answer.getCorrect() ? ContentWebView.HtmlHighlightCssClassNames.IconCorrect : ContentWebView.HtmlHighlightCssClassNames.IconNone;
                    textClass = answer.getCorrect() ? ContentWebView.HtmlHighlightCssClassNames.TextNonSelectedCorrect : ContentWebView.HtmlHighlightCssClassNames.TextNonSelected;
                }
                segmentHtml = String.format(ContentWebView.HTML_HIGHLIGHT_X_ICONCSSCLASS_X_IDENTIFIER_X_CSSCLASS_X_TEXT_BACK,
                        iconClass, identifier, textClass, "%s");
            }
            // Each answer searches the whole body again, skipping text already inside segments.
            wrapFirstOccurrence(document.body(), needle, segmentHtml, segments);
        }
        // Only the body's inner HTML is returned, without html, head or body tags.
        return document.body().html();
    }

    /**
     * Replaces the first occurrence of the text in the element's text nodes (outside segments
     * already made) with the segment HTML, whose %s takes the text.
     */
    private static void wrapFirstOccurrence(@NonNull Element root, @NonNull String needle, @NonNull String segmentHtml, @NonNull Set<Node> segments) {
        // The list of text nodes is taken before the tree changes, and the method returns after
        // the first change, so splitting never leaves the list stale.
        for (TextNode textNode : collectTextNodes(root)) {
            if (isInside(textNode, segments)) {
                continue;
            }
            final String text = textNode.getWholeText();
            // A match must lie within one text node: a phrase split by a tag, such as "left
            // <b>ventricle</b>", is not found.
            final int index = text.indexOf(needle);
            if (index < 0) {
                continue;
            }
            // For "The heart pumps" and the needle "heart", index is 4: splitText(4) leaves "The "
            // and returns "heart pumps", then splitText(5) moves " pumps" into a new node, so
            // match holds just "heart".
            final TextNode match = index > 0 ? textNode.splitText(index) : textNode;
            if (needle.length() < match.getWholeText().length()) {
                match.splitText(needle.length());
            }
            final Element holder = new Element("span");
            // The needle is escaped before being parsed as HTML, so a '<' in the answer stays
            // text; replace fills every %s in the segment.
            holder.html(segmentHtml.replace("%s", Entities.escape(needle)));
            final List<Node> parts = new ArrayList<>(holder.childNodes());
            // The nodes are copied out first because moving each one changes holder's child list;
            // each one is recorded so later searches skip it.
            for (Node part : parts) {
                match.before(part);
                segments.add(part);
            }
            // The matched text node is removed, since its text now lives inside the segment.
            match.remove();
            return;
        }
    }

    /**
     * All text nodes under the root, in document order.
     */
    @NonNull
    private static List<TextNode> collectTextNodes(@NonNull Element root) {
        final ArrayList<TextNode> textNodes = new ArrayList<>();
        collectTextNodes(root, textNodes);
        return textNodes;
    }

    private static void collectTextNodes(@NonNull Node node, @NonNull List<TextNode> textNodes) {
        // Depth first in document order, so the first match found is the earliest in reading
        // order.
        for (Node child : node.childNodes()) {
            if (child instanceof TextNode) {
                textNodes.add((TextNode) child);
            } else {
                collectTextNodes(child, textNodes);
            }
        }
    }

    /**
     * A node is inside a segment when it or any of its ancestors is one.
     */
    private static boolean isInside(@NonNull Node node, @NonNull Set<Node> segments) {
        for (Node current = node; current != null; current = current.parentNode()) {
            if (segments.contains(current)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Escapes a value for use inside a quoted script argument within an HTML attribute.
     */
    @NonNull
    private static String escapeJsArgument(@NonNull String value) {
        // Backslashes go first, so the ones added before quotes are not doubled: a'b gives a\'b. A
        // double quote becomes &quot; so it cannot end the attribute.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "&quot;");
    }

    /**
     * Marks as selected the answers the flashcard state holds: its answer ids, else the ids in its
     * raw answer data ({"answer_ids": [...]} or {"ordered_answer_ids": [...]}). Without a state
     * the answers are left as they are.
     */
    public static void restoreAnswerSelectionFromState(@NonNull FlashcardAsset flashcardAsset) {
        final FlashcardState state = flashcardAsset.getFlashcardState();
        if (state == null) {
            return;
        }
        final Set<Integer> selectedIds = getSelectedAnswerIds(state);
        // Every answer is set, so selections that are not in the state are cleared.
        for (AnswerAsset answer : flashcardAsset.getAnswers()) {
            answer.setSelected(selectedIds.contains(answer.getId()));
        }
    }

    /**
     * The ids to mark selected, in the state's order, with duplicates collapsed.
     */
    @NonNull
    private static Set<Integer> getSelectedAnswerIds(@NonNull FlashcardState state) {
        final Set<Integer> ids = new LinkedHashSet<>();
        // Answer ids held in the state win; the raw data is read only when they are missing or
        // empty.
        if (state.getAnswerIds() != null && state.getAnswerIds().length > 0) {
            for (int id : state.getAnswerIds()) {
                ids.add(id);
            }
            return ids;
        }
        ids.addAll(readIdsFromRawAnswerData(state.getRawAnswerData()));
        return ids;
    }

    /**
     * The answer ids listed in raw answer data, in order.
     */
    @NonNull
    private static List<Integer> readIdsFromRawAnswerData(@Nullable String rawAnswerData) {
        final ArrayList<Integer> ids = new ArrayList<>();
        if (TextUtils.isEmpty(rawAnswerData)) {
            return ids;
        }
        try {
            final JsonElement json = JsonParser.parseString(rawAnswerData);
            JsonArray array = null;
            // A bare array such as [3, 1, 2] is accepted as well as the two object forms;
            // answer_ids wins when both keys are present.
            if (json.isJsonArray()) {
                array = json.getAsJsonArray();
            } else if (json.isJsonObject()) {
                final JsonObject object = json.getAsJsonObject();
                if (object.has("answer_ids") && object.get("answer_ids").isJsonArray()) {
                    array = object.getAsJsonArray("answer_ids");
                } else if (object.has("ordered_answer_ids") && object.get("ordered_answer_ids").isJsonArray()) {
                    array = object.getAsJsonArray("ordered_answer_ids");
                }
            }
            if (array != null) {
                for (JsonElement element : array) {
                    // An element that is not a number throws, and the ids read before it are kept.
                    ids.add(element.getAsInt());
                }
            }
        } catch (RuntimeException e) {
            // Invalid JSON or a bad element leaves the ids read so far, which may be none.
            Debug.v("Raw answer data without answer ids: %s", rawAnswerData);
        }
        return ids;
    }

    /**
     * A matrix grid row is right when every cell is checked exactly where it should be.
     */
    public static boolean isSingleMatrixGridAnswerCorrect(@NonNull AnswerAsset answer) {
        final List<Boolean> correct = answer.getMatrixGridCorrect();
        final List<Boolean> selected = answer.getMatrixGridSelected();
        if (correct == null || selected == null || correct.size() != selected.size()) {
            return false;
        }
        for (int i = 0; i < correct.size(); i++) {
            // Null cells count as unchecked, so correct [true, false] matches selected [true,
            // null].
            if (Boolean.TRUE.equals(correct.get(i)) != Boolean.TRUE.equals(selected.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Grades the user's answer to the flashcard by its question type, from the answers' selection
     * and the state's raw answer data. No partial credit: every part must be right.
     */
    public static boolean isAnsweredCorrectly(@NonNull Context context, @NonNull FlashcardAsset flashcardAsset) {
        final ArrayList<AnswerAsset> answers = flashcardAsset.getAnswers();
        final FlashcardState state = flashcardAsset.getFlashcardState();
        // A missing or unknown question type is graded by the default rule.
        final String questionType = flashcardAsset.getQuestionType() != null ? flashcardAsset.getQuestionType() : "";
        switch (questionType) {
            case "Ordered Response":
                return isOrderedResponseCorrect(answers, state);
            case "Matrix Grid": {
                // A matrix grid with no rows is never correct.
                if (answers.isEmpty()) {
                    return false;
                }
                for (AnswerAsset answer : answers) {
                    if (!isSingleMatrixGridAnswerCorrect(answer)) {
                        return false;
                    }
                }
                return true;
            }
            case "Numeric Entry":
                return isNumericEntryCorrect(answers, state);
            case "Fractional Numeric Entry":
                return isFractionalNumericEntryCorrect(answers, state);
            case "Hotspot":
                return isHotspotCorrect(answers, state);
            case "Cloze / Dropdown":
                // Cloze blanks are grouped by identifier, the same way createClozeDropdownAnswers
                // draws them.
                return areGroupsCorrect(getAnswerMapForCloseDropdown(answers).values());
            case "Blank Text Completion": {
                // The blanks of a text completion are the answers that share a sort order.
                final LinkedHashMap<Integer, ArrayList<AnswerAsset>> blanks = new LinkedHashMap<>();
                for (AnswerAsset answer : answers) {
                    ArrayList<AnswerAsset> blank = blanks.get(answer.getSortOrder());
                    if (blank == null) {
                        blank = new ArrayList<>();
                        blanks.put(answer.getSortOrder(), blank);
                    }
                    blank.add(answer);
                }
                return areGroupsCorrect(blanks.values());
            }
            case "Date Picker":
                // Any entered date counts as correct, or any selected answer when no raw data was
                // saved.
                return (state != null && !TextUtils.isEmpty(state.getRawAnswerData())) || hasSelection(answers);
            case "Flipcard":
                // The stored correct flag decides; a missing flag or state means incorrect.
                return state != null && Boolean.TRUE.equals(state.getCorrect());
            default: {
                // Multiple choice, SATA, drag and drop, bowtie, highlight: the chosen answers are
                // exactly the correct ones.
                if (answers.isEmpty()) {
                    // Without answers, only the stored correct flag can decide.
                    return state != null && Boolean.TRUE.equals(state.getCorrect());
                }
                boolean anyCorrect = false;
                for (AnswerAsset answer : answers) {
                    anyCorrect |= answer.getCorrect();
                    // With A correct and B wrong, selecting only A passes, while A with B, or
                    // nothing, fails.
                    if (answer.isSelected() != answer.getCorrect()) {
                        return false;
                    }
                }
                // When every answer is wrong and nothing is selected the loop passes, and
                // anyCorrect turns that into false.
                return anyCorrect;
            }
        }
    }

    /**
     * Whether any answer is selected.
     */
    private static boolean hasSelection(@NonNull List<AnswerAsset> answers) {
        for (AnswerAsset answer : answers) {
            if (answer.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each group (a blank) has a choice, and every choice made is a correct one.
     */
    private static boolean areGroupsCorrect(@NonNull Collection<? extends List<AnswerAsset>> groups) {
        // No blanks means nothing was answered.
        if (groups.isEmpty()) {
            return false;
        }
        for (List<AnswerAsset> group : groups) {
            boolean chosen = false;
            for (AnswerAsset answer : group) {
                if (answer.isSelected()) {
                    // A wrong choice fails at once, even next to a correct one in the same group.
                    if (!answer.getCorrect()) {
                        return false;
                    }
                    chosen = true;
                }
            }
            if (!chosen) {
                return false;
            }
        }
        return true;
    }

    /**
     * The user's order (the state's ordered answer ids, else the answers' current order) is the
     * order of correct_order.
     */
    private static boolean isOrderedResponseCorrect(@NonNull List<AnswerAsset> answers, @Nullable FlashcardState state) {
        if (answers.isEmpty()) {
            return false;
        }
        // The raw answer data holds the user's order; answer_ids, ordered_answer_ids or a bare
        // array are all read.
        List<Integer> userOrder = state != null ? readIdsFromRawAnswerData(state.getRawAnswerData()) : Collections.emptyList();
        if (userOrder.isEmpty()) {
            // Without a stored order, the answers' current list order is taken as the user's.
            userOrder = new ArrayList<>();
            for (AnswerAsset answer : answers) {
                userOrder.add(answer.getId());
            }
        }
        final ArrayList<AnswerAsset> sorted = new ArrayList<>(answers);
        // Ids 10, 11 and 12 with correct orders 2, 1 and 3 expect [11, 10, 12]; equal correct
        // orders keep their list order, as the sort is stable.
        Collections.sort(sorted, (a, b) -> Integer.compare(a.getCorrectOrder(), b.getCorrectOrder()));
        // A stored order with missing or extra ids fails outright.
        if (userOrder.size() != sorted.size()) {
            return false;
        }
        for (int i = 0; i < sorted.size(); i++) {
            if (sorted.get(i).getId() != userOrder.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The user's number from the raw answer data equals one of the accepted values.
     */
    private static boolean isNumericEntryCorrect(@NonNull List<AnswerAsset> answers, @Nullable FlashcardState state) {
        if (state == null) {
            return false;
        }
        // An empty or non-numeric entry fails.
        final BigDecimal userValue = toNumber(state.getRawAnswerDataAsNumericEntry().getNumeric());
        if (userValue == null) {
            return false;
        }
        for (AnswerAsset answer : correctOrAll(answers)) {
            // The answer's numeric field is tried first and its plain text second.
            BigDecimal correctValue = toNumber(answer.getAnswerAsNumericEntry().getNumeric());
            if (correctValue == null) {
                correctValue = toNumber(answer.getText());
            }
            // compareTo ignores scale, so "2.50" equals "2.5", which BigDecimal's equals would not
            // accept.
            if (correctValue != null && correctValue.compareTo(userValue) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The user's fraction from the raw answer data equals one of the accepted fractions.
     */
    private static boolean isFractionalNumericEntryCorrect(@NonNull List<AnswerAsset> answers, @Nullable FlashcardState state) {
        if (state == null) {
            return false;
        }
        final AnswerNumericEntry userEntry = state.getRawAnswerDataAsNumericEntry();
        final BigDecimal numerator = toNumber(userEntry.getNumerator());
        final BigDecimal denominator = toNumber(userEntry.getDenominator());
        if (numerator == null || denominator == null) {
            return false;
        }
        for (AnswerAsset answer : correctOrAll(answers)) {
            final AnswerNumericEntry correctEntry = answer.getAnswerAsNumericEntry();
            final BigDecimal correctNumerator = toNumber(correctEntry.getNumerator());
            final BigDecimal correctDenominator = toNumber(correctEntry.getDenominator());
            // Numerator and denominator are each compared on their own, not as a ratio, so an
            // entry of 2/4 does not match an accepted 1/2.
            if (correctNumerator != null && correctDenominator != null
                    && correctNumerator.compareTo(numerator) == 0 && correctDenominator.compareTo(denominator) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The tap falls inside the region of the correct answer (its text holds the region as JSON:
     * width, x1, y1, x2, y2).
     */
    private static boolean isHotspotCorrect(@NonNull List<AnswerAsset> answers, @Nullable FlashcardState state) {
        if (state == null || TextUtils.isEmpty(state.getRawAnswerData())) {
            return false;
        }
        for (AnswerAsset answer : correctOrAll(answers)) {
            try {
                // Each candidate answer's text is parsed as a region; text that is not one is
                // logged and the next answer is tried.
                final HotspotAsset region = new Gson().fromJson(answer.getText(), HotspotAsset.class);
                if (state.getRawAnswerDataAsHotspotEntry().isAnsweredCorrectly(region)) {
                    return true;
                }
            } catch (RuntimeException e) {
                Debug.v("Answer without a hotspot region: %s", answer.getText());
            }
        }
        return false;
    }

    /**
     * The answers marked correct, or every answer when none is marked.
     */
    @NonNull
    private static List<AnswerAsset> correctOrAll(@NonNull List<AnswerAsset> answers) {
        final ArrayList<AnswerAsset> correct = new ArrayList<>();
        for (AnswerAsset answer : answers) {
            if (answer.getCorrect()) {
                correct.add(answer);
            }
        }
        return correct.isEmpty() ? answers : correct;
    }

    /**
     * The text as an exact decimal, or null when it is empty or not a number.
     */
    @Nullable
    private static BigDecimal toNumber(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // Commas are dropped as thousands separators and the ends trimmed: " 1,200.5 " gives
            // 1200.5, while "1/2" gives null.
            return new BigDecimal(text.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
