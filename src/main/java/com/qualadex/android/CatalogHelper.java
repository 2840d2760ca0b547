/*
 * Static helpers that drive the add-on catalog UI: they decide which action button a catalog page
 * shows, build its click listeners and dialogs, and look up catalog pages and purchase orders
 * through the content resolver. Button state comes from the page's free and paid receipt expiry
 * times, where 0 means no expiry and any other value must be later than the given time. Click
 * listeners open dialogs whose positive buttons start the questionnaire, expire a receipt locally,
 * or activate a delayed purchase over the network through ActivatePurchaseReceiptCallback. Several
 * methods cast the given Context to Activity, so callers must pass an Activity.
 */
package com.qualadex.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.Html;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.BaseDialogFragment;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.PurchaseReceiptAsset;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.text.StringSubstitutor;

public class CatalogHelper {

    /**
     * Key under which openCatalogUpgradeScreen stores the requested tab index in the navigation
     * item's extra bundle.
     */
    public static final String EXTRA_BUNDLE_ADD_ON_PURCHASE_TAB_INDEX = "extra_bundle_add_on_tab_index";

    /**
     * The listener only opens the add dialog. The selection event is tracked inside
     * displayDialogAdd when the button is tapped, not when this listener is created.
     */
    public static View.OnClickListener createActionButtonOnClickListenerAdd(@NonNull Context context, @NonNull CatalogPageAsset catalogPageAsset, @NonNull HashMap<String, String> analyticsProperties) {
        Debug.v();
        return v -> displayDialogAdd(context, catalogPageAsset, analyticsProperties);
    }

    /**
     * The callback is forwarded unchanged and may be null. It is invoked only after the disable
     * dialog's positive button finds a receipt to expire.
     */
    public static View.OnClickListener createActionButtonOnClickListenerDisable(@NonNull Context context, @NonNull CatalogPageAsset catalogPageAsset, @NonNull HashMap<String, String> analyticsProperties, @Nullable Callback callback) {
        Debug.v();
        return v -> displayDialogDisable(context, catalogPageAsset, analyticsProperties, callback);
    }

    public static View.OnClickListener createActionButtonOnClickListenerOpen(@NonNull Context context, @NonNull CatalogPageAsset catalogPageAsset, @NonNull HashMap<String, String> analyticsProperties) {
        Debug.v();
        return v -> {
            Debug.v();
            // The event is tracked before the lookup, so it is recorded even when no dashboard
            // exists for this page and nothing opens.
            Analytics.trackEvent(context, context.getString(R.string.event_opened_add_on), analyticsProperties);
            BaseAsset dashboardAsset = AssetHelper.loadCatalogAppDashboardAsset(context, catalogPageAsset.getId());
            if (dashboardAsset != null) {
                // The cast requires the Context given to the factory to be an Activity; any other
                // Context type throws ClassCastException on click.
                CatalogHelper.openDashboard((Activity)context, dashboardAsset.getId());
            }
        };
    }

    /**
     * The button is shown exactly when purchasing is enabled on the page; expiry times play no
     * part in this check.
     */
    public static boolean displayActionButton(@NonNull CatalogPageAsset catalogPageAsset) {
        Debug.v("purchaseEnabled: %b", catalogPageAsset.getPurchaseEnabled());
        boolean result = (catalogPageAsset.getPurchaseEnabled());
        Debug.v("displayActionButton: %b", result);
        return result;
    }

    public static boolean displayActionButtonAsDisableButton(@NonNull CatalogPageAsset catalogPageAsset, long timeNow) {
        Debug.v("expiresAtFree: %s, expiresAtPaid: %s, timeNow: %s", catalogPageAsset.getPurchaseReceiptExpiresAtFree(), catalogPageAsset.getPurchaseReceiptExpiresAtPaid(), timeNow);
        // True only for a page that can be purchased, has no active paid receipt, and has an
        // active free receipt. Example with timeNow 1000: a free expiry of 0 or 1500 gives true,
        // while 500 or null gives false. Any active paid expiry also gives false.
        boolean result = (displayActionButton(catalogPageAsset) &&
                isCatalogPurchased(catalogPageAsset, timeNow) == false && (
                (catalogPageAsset.getPurchaseReceiptExpiresAtFree() != null && (catalogPageAsset.getPurchaseReceiptExpiresAtFree() == 0 || catalogPageAsset.getPurchaseReceiptExpiresAtFree() > timeNow))));
        Debug.v("displayActionButtonAsDisableButton: %b", result);
        return result;
    }

    public static boolean displayActionButtonAsOpenButton(@NonNull CatalogPageAsset catalogPageAsset, long timeNow) {
        Debug.v("expiresAtFree: %s, expiresAtPaid: %s, timeNow: %s", catalogPageAsset.getPurchaseReceiptExpiresAtFree(), catalogPageAsset.getPurchaseReceiptExpiresAtPaid(), timeNow);
        // An active free receipt or an active paid receipt is enough. Unlike the disable check,
        // this one does not require purchasing to be enabled. Example at timeNow 1000: free 500
        // with paid 0 gives true through the paid term, and both null gives false.
        boolean result = (catalogPageAsset.getPurchaseReceiptExpiresAtFree() != null && (catalogPageAsset.getPurchaseReceiptExpiresAtFree() == 0 || catalogPageAsset.getPurchaseReceiptExpiresAtFree() > timeNow)) ||
                (catalogPageAsset.getPurchaseReceiptExpiresAtPaid() != null && (catalogPageAsset.getPurchaseReceiptExpiresAtPaid() == 0 || catalogPageAsset.getPurchaseReceiptExpiresAtPaid() > timeNow));
        Debug.v("displayActionButtonAsOpenButton: %b", result);
        return result;

    }

    /**
     * When the receipt's purchase order is not found locally, nothing is shown and dismissListener
     * is not passed to any dialog, so the caller gets no dismiss notification.
     */
    public static void displayActivatePurchaseReceiptDialog(@NonNull Context context, @NonNull PurchaseReceiptAsset purchaseReceiptAsset, @NonNull HashMap<String, String> analyticsProperties, @Nullable BaseDialogFragment.OnDismissListener dismissListener) {
        Debug.v();

        PurchaseOrderAsset purchaseOrderAsset = AssetHelper.loadPurchaseOrder(context.getContentResolver(), purchaseReceiptAsset.getPurchaseOrderId());
        if (purchaseOrderAsset != null) {
            // These puts modify the caller's map. The same map is later handed to the activation
            // callback, so its success event also carries the order id and name.
            analyticsProperties.put(context.getString(R.string.property_unrealized_purchase_order_id), String.valueOf(purchaseOrderAsset.getId()));
            analyticsProperties.put(context.getString(R.string.property_unrealized_purchase_order_name), purchaseOrderAsset.getName());
            Analytics.trackEvent(context, context.getString(R.string.event_viewed_delayed_purchase_modal), analyticsProperties);
            new CustomDialogFragment.Builder(context)
                    .setIcon(R.drawable.ic_calendar_countdown)
                    .setIconHeight(R.dimen.catalog_dialog_icon_size)
                    .setTitle(context.getString(R.string.catalog_is_it_go_time))
                    .setSubTitle(context.getString(R.string.catalog_activate_add_on, purchaseOrderAsset.getDaysUntilExpiration()))
                    .setExplicitlyDismissDialog(true)
                    .setOnDismissListener(dismissListener)
                    .setPositiveButton(context.getString(R.string.catalog_ready_to_activate), (DialogInterface dialogInf, int which) -> {
                        // The cast assumes the builder passes the fragment as the DialogInterface.
                        // The fragment is kept so that the network callback can close it once
                        // activation finishes.
                        CustomDialogFragment dialogFragment = ((CustomDialogFragment)dialogInf);
                        Dialog d = dialogFragment.getDialog();
                        // Locking the dialog against cancel and disabling both buttons while the
                        // loading indicator shows stops a second activation request from starting
                        // before the callback closes the dialog.
                        d.setCancelable(false);
                        d.findViewById(R.id.button_positive).setEnabled(false);
                        d.findViewById(R.id.button_negative).setEnabled(false);
                        d.findViewById(R.id.loading_indicator).setVisibility(View.VISIBLE);
                        // The dialog stays open here. ActivatePurchaseReceiptCallback later
                        // dismisses it with true on success, or with false and a toast on failure.
                        PurchaseHelper.activatePurchaseReceipt(context, purchaseReceiptAsset, new ActivatePurchaseReceiptCallback(context, analyticsProperties, dialogFragment));
                    })
                    .setNegativeButton(R.string.catalog_not_yet, (DialogInterface dialogInf, int which) -> {
                        Analytics.trackEvent(context, context.getString(R.string.event_selected_later_on_delayed_purchase), analyticsProperties);
                        ((CustomDialogFragment)dialogInf).dismissWithResult(false);
                    })
                    .create()
                    .show();
        }
    }

    /**
     * The selection event is logged as soon as the dialog opens, and the prompt event only after
     * the positive button starts the questionnaire, so the two events separate opening the offer
     * from accepting it.
     */
    public static void displayDialogAdd(@NonNull Context context, @NonNull CatalogPageAsset catalogPageAsset, @NonNull HashMap<String, String> analyticsProperties) {
        Debug.v();
        Analytics.trackEvent(context, context.getString(R.string.event_selected_add_on), analyticsProperties);
        new CustomDialogFragment.Builder(context)
                .setIconUrl(catalogPageAsset.getAddIconUrl())
                .setIconHeight(R.dimen.catalog_card_item_icon_size)
                .setTitle(catalogPageAsset.getAddTitle())
                .setSubTitle(Html.fromHtml((catalogPageAsset.getAddDescription() == null ? "" : catalogPageAsset.getAddDescription()), Html.FROM_HTML_MODE_LEGACY))
                .setPositiveButton(catalogPageAsset.getAddAffirmativeButtonText(), (DialogInterface dialogInf, int which) -> {
                    Debug.v();
                    // This requires an Activity context because of the cast.
                    FragmentFactory.startCatalogQuestionnaireForResults((Activity)context, catalogPageAsset, analyticsProperties);
                    Analytics.trackEvent(context, context.getString(R.string.event_viewed_add_on_prompt), analyticsProperties);
                })
                .setNegativeButton(catalogPageAsset.getAddNegativeButtonText(), null)
                .create()
                .show();
    }

    /**
     * Unlike the add dialog, nothing is tracked when this dialog opens. The disabled event is
     * tracked only after the positive button, whether or not a receipt was found.
     */
    public static void displayDialogDisable(@NonNull Context context, @NonNull CatalogPageAsset catalogPageAsset, @NonNull HashMap<String, String> analyticsProperties, @Nullable Callback callback) {
        Debug.v();
        new CustomDialogFragment.Builder(context)
                .setIconUrl(catalogPageAsset.getRemoveIconUrl())
                .setIconHeight(R.dimen.catalog_card_item_icon_size)
                .setTitle(catalogPageAsset.getRemoveTitle())
                .setSubTitle(Html.fromHtml((catalogPageAsset.getRemoveDescription() == null ? "" : catalogPageAsset.getRemoveDescription()), Html.FROM_HTML_MODE_LEGACY))
                .setPositiveButton(catalogPageAsset.getRemoveAffirmativeButtonText(), (DialogInterface dialogInf, int which) -> {
                    Debug.v();
                    PurchaseReceiptAsset purchaseReceiptAsset = AssetHelper.loadPurchaseReceiptCatalog(context, catalogPageAsset.getPurchaseOrderId(), true);
                    Debug.v("purchaseReceiptAsset: %s", purchaseReceiptAsset);
                    // A null receipt skips the expiry and the callback, but the disabled event
                    // below is still tracked.
                    if (purchaseReceiptAsset != null) {
                        // One timestamp serves both fields so that the expiry and the recorded
                        // creation time match exactly.
                        long timeNow = System.currentTimeMillis();
                        // Expire the receipt now.
                        purchaseReceiptAsset.setExpiresAt(timeNow);
                        purchaseReceiptAsset.setMobileCreatedAt(timeNow);
                        // The expiry is persisted before the callback runs. Under the rule the
                        // checks above use (0, or later than now), an expiry equal to the current
                        // time no longer counts as active.
                        AssetHelper.saveState(context, purchaseReceiptAsset);
                        // The callback runs only with true and only when a receipt was expired; it
                        // is not told about the case where no receipt was found.
                        if (callback != null) {
                            callback.onCompleted(true);
                        }
                    }
                    Analytics.trackEvent(context, context.getString(R.string.event_disabled_add_on), analyticsProperties);
                })
                .setNegativeButton(catalogPageAsset.getRemoveNegativeButtonText(), null)
                .create()
                .show();
    }

    @Nullable
    public static CatalogPageAsset getCatalogPageForAssetTypePurchaseOrder(@NonNull Context context, @NonNull PurchaseOrderAsset purchaseOrderAsset) {
        // User id 0 is passed for callers that have no specific user.
        Debug.v();
        return getCatalogPageForAssetTypePurchaseOrder(context, purchaseOrderAsset, 0);
    }

    @Nullable
    public static CatalogPageAsset getCatalogPageForAssetTypePurchaseOrder(@NonNull Context context, @NonNull PurchaseOrderAsset purchaseOrderAsset, int userId) {
        Debug.v();
        // Example: an order with id 42 and parent id 7 looks up the page of order 7; with a parent
        // id of 0 or less, it uses 42 itself.
        return AssetHelper.loadCatalogPageAssetByPurchaseOrder(
                context,
                // Child purchase orders are looked up by their parent's id.
                (purchaseOrderAsset.getParentId() > 0 ? purchaseOrderAsset.getParentId() : purchaseOrderAsset.getId()),
                userId
        );
    }

    @NonNull
    public static ArrayList<CatalogPageAsset> getCatalogPagesForAssetTypeAttachment(@NonNull Context context, int id, int userId) {
        // Returns the catalog pages linked to one attachment in section sort order, without
        // duplicates. The list is empty when no rows match or the query returns no cursor.
        Debug.v();
        ArrayList<CatalogPageAsset> catalogPageAssets = new ArrayList<>();
        // The sort column belongs to the joined section table, so rows arrive ordered by section
        // position rather than by page.
        Cursor cursor = context.getContentResolver().query(
                DatabaseContract.CatalogPages.buildCatalogPagesAssetTypeAttachmentUri(String.valueOf(id)),
                CatalogPageAsset.getProjectionCatalogSection(userId),
                null,
                null,
                "catalog_pages_catalog_sections.sort_order"
        );
        // A null cursor yields an empty list rather than null, which keeps the @NonNull return.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CatalogPageAsset asset = new CatalogPageAsset(cursor);
                // contains compares with equals, so when the same page comes back in several rows,
                // only the first row, the one with the lowest sort order, is kept. The check scans
                // the list each time, so n rows cost on the order of n squared comparisons.
                if (catalogPageAssets.contains(asset) == false) {
                    // Add new CatalogPageAsset.
                    catalogPageAssets.add(asset);
                }
            }
            cursor.close();
        }
        return catalogPageAssets;
    }

    @NonNull
    public static ArrayList<CatalogPageAsset> getCatalogPagesForAssetTypeCategory(@NonNull Context context, int id, int userId) {
        // Same query, ordering and de-duplication as the attachment lookup, keyed by a category id
        // instead.
        Debug.v();
        ArrayList<CatalogPageAsset> catalogPageAssets = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                DatabaseContract.CatalogPages.buildCatalogPagesAssetTypeCategoryUri(String.valueOf(id)),
                CatalogPageAsset.getProjectionCatalogSection(userId),
                null,
                null,
                "catalog_pages_catalog_sections.sort_order"
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CatalogPageAsset asset = new CatalogPageAsset(cursor);
                // Keeping the first occurrence means each page sits at the position of its lowest
                // sort order.
                if (catalogPageAssets.contains(asset) == false) {
                    // Add new CatalogPageAsset.
                    catalogPageAssets.add(asset);
                }
            }
            cursor.close();
        }
        return catalogPageAssets;
    }

    @NonNull
    public static ArrayList<CatalogPageAsset> getCatalogPagesForAssetTypeFlashcard(@NonNull Context context, int id, int userId) {
        // Flashcard variant: only the URI builder differs from the other page lookups.
        Debug.v();
        ArrayList<CatalogPageAsset> catalogPageAssets = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                DatabaseContract.CatalogPages.buildCatalogPagesAssetTypeFlashcardUri(String.valueOf(id)),
                CatalogPageAsset.getProjectionCatalogSection(userId),
                null,
                null,
                "catalog_pages_catalog_sections.sort_order"
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CatalogPageAsset asset = new CatalogPageAsset(cursor);
                // A page repeated across rows is added once, at its first position.
                if (catalogPageAssets.contains(asset) == false) {
                    // Add new CatalogPageAsset.
                    catalogPageAssets.add(asset);
                }
            }
            cursor.close();
        }
        return catalogPageAssets;
    }

    @NonNull
    public static ArrayList<CatalogPageAsset> getCatalogPagesForAssetTypeLearningModule(@NonNull Context context, int id, int userId) {
        // Learning module variant of the same lookup; the result is empty, never null, when
        // nothing matches.
        Debug.v();
        ArrayList<CatalogPageAsset> catalogPageAssets = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                DatabaseContract.CatalogPages.buildCatalogPagesAssetTypeLearningModuleUri(String.valueOf(id)),
                CatalogPageAsset.getProjectionCatalogSection(userId),
                null,
                null,
                "catalog_pages_catalog_sections.sort_order"
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CatalogPageAsset asset = new CatalogPageAsset(cursor);
                // Later rows equal to an earlier page are dropped, so the order follows first
                // appearance.
                if (catalogPageAssets.contains(asset) == false) {
                    // Add new CatalogPageAsset.
                    catalogPageAssets.add(asset);
                }
            }
            cursor.close();
        }
        return catalogPageAssets;
    }

    @NonNull
    public static ArrayList<CatalogPageAsset> getCatalogPagesForAssetTypeNavigationItem(@NonNull Context context, int id, int userId) {
        // Navigation item variant; only the URI builder changes.
        Debug.v();
        ArrayList<CatalogPageAsset> catalogPageAssets = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                DatabaseContract.CatalogPages.buildCatalogPagesAssetTypeNavigationItemUri(String.valueOf(id)),
                CatalogPageAsset.getProjectionCatalogSection(userId),
                null,
                null,
                "catalog_pages_catalog_sections.sort_order"
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CatalogPageAsset asset = new CatalogPageAsset(cursor);
                // Same first-occurrence de-duplication as the other lookups.
                if (catalogPageAssets.contains(asset) == false) {
                    // Add new CatalogPageAsset.
                    catalogPageAssets.add(asset);
                }
            }
            cursor.close();
        }
        return catalogPageAssets;
    }

    @NonNull
    public static ArrayList<CatalogPageAsset> getCatalogPagesForAssetTypeTopic(@NonNull Context context, int id, int userId) {
        // Topic variant of the same page lookup.
        Debug.v();
        ArrayList<CatalogPageAsset> catalogPageAssets = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                DatabaseContract.CatalogPages.buildCatalogPagesAssetTypeTopicUri(String.valueOf(id)),
                CatalogPageAsset.getProjectionCatalogSection(userId),
                null,
                null,
                "catalog_pages_catalog_sections.sort_order"
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CatalogPageAsset asset = new CatalogPageAsset(cursor);
                // Repeated pages are skipped after their first row.
                if (catalogPageAssets.contains(asset) == false) {
                    // Add new CatalogPageAsset.
                    catalogPageAssets.add(asset);
                }
            }
            cursor.close();
        }
        return catalogPageAssets;
    }

    /**
     * Fills the remain_time and product_name tags in a page string, then parses the result as HTML
     * into styled text.
     */
    @NonNull
    public static CharSequence getCatalogSubstitutedString(@NonNull CatalogPageAsset catalogPageAsset, @NonNull String stringWithTags, @NonNull String timeString) {
        Debug.v();

        // Apply substitutions to a CatalogPageAsset string.
        // For example: "Your free add-on subscription expires in {{remain_time}}"

        Map<String, Object> map = new HashMap<>();
        // Only these two tags are filled. Any other {{name}} in the text is left as written, which
        // is what StringSubstitutor does with unknown variables.
        map.put("remain_time", timeString);
        map.put("product_name", catalogPageAsset.getTitle());

        // The arguments are prefix {{, suffix }}, escape character $ and default separator |.
        // Example: with timeString "3 days", "expires in {{remain_time}}" becomes "expires in 3
        // days", "{{other|soon}}" becomes "soon", and "${{remain_time}}" stays literal as
        // "{{remain_time}}".
        StringSubstitutor substitutor = new StringSubstitutor(map, "{{", "}}", '$', "|");
        String toReplace = substitutor.replace(stringWithTags);
        // Substitution happens before HTML parsing, so markup inside the page title is rendered as
        // well.
        return Html.fromHtml(toReplace, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * True when at least one purchase order linked to this attachment, filtered by order type name
     * and user classification, also appears in the shared PurchaseOrderHelper's available orders.
     * The result is false when either list is empty.
     */
    public static boolean isBasePlanAssetTypeAttachment(Context context, final int assetId, @NonNull String purchaseOrderTypeName, @Nullable String userClassification) {
        Debug.v("attachmentId: %d, purchaseOrderTypeName: %s, userClassificationName: %s", assetId, purchaseOrderTypeName, userClassification);

        ArrayList<PurchaseOrderAsset> assets = new ArrayList<>();

        boolean isBasePlanAsset = false;

        // Load PurchaseOrder Assets.
        Cursor cursor = context.getContentResolver().query(
                DatabaseContract.PurchaseOrders.buildAssetTypeAttachmentUri(String.valueOf(assetId)),
                PurchaseOrderAsset.PROJECTION,
                "purchase_order_types.name=? AND purchase_orders.user_classification IS ?",
                new String[] {purchaseOrderTypeName, (userClassification == null ? "" : userClassification)},
                null
        );
        // Every matching row is collected with no de-duplication, since the overlap check only
        // asks whether any element is shared.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PurchaseOrderAsset asset = new PurchaseOrderAsset(cursor);
                assets.add(asset);
            }
            cursor.close();
        }
        // Collections.disjoint compares with equals, so a match depends on how PurchaseOrderAsset
        // defines equality, not on object identity.
        if (!Collections.disjoint(PurchaseOrderHelper.getInstance(context).getPurchaseData().availableOrderAssets, assets)) {
            isBasePlanAsset = true;
        }

        return isBasePlanAsset;
    }

    /**
     * Category variant of the base-plan check; only the purchase order URI differs.
     */
    public static boolean isBasePlanAssetTypeCategory(Context context, final int assetId, @NonNull String purchaseOrderTypeName, @Nullable String userClassification) {
        Debug.v("categoryId: %d, purchaseOrderTypeName: %s, userClassificationName: %s", assetId, purchaseOrderTypeName, userClassification);

        ArrayList<PurchaseOrderAsset> assets = new ArrayList<>();

        boolean isBasePlanAsset = false;

        // Load PurchaseOrder Assets.
        Cursor cursor = context.getContentResolver().query(
                DatabaseContract.PurchaseOrders.buildAssetTypeCategoryUri(String.valueOf(assetId)),
                PurchaseOrderAsset.PROJECTION,
                "purchase_order_types.name=? AND purchase_orders.user_classification IS ?",
                new String[] {purchaseOrderTypeName, (userClassification == null ? "" : userClassification)},
                null
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PurchaseOrderAsset asset = new PurchaseOrderAsset(cursor);
                assets.add(asset);
            }
            cursor.close();
        }
        // The overlap with available orders decides the result; it is false when nothing is
        // shared.
        if (!Collections.disjoint(PurchaseOrderHelper.getInstance(context).getPurchaseData().availableOrderAssets, assets)) {
            isBasePlanAsset = true;
        }

        return isBasePlanAsset;
    }

    /**
     * Flashcard variant of the base-plan check with the same filter and overlap test.
     */
    public static boolean isBasePlanAssetTypeFlashcard(Context context, final int assetId, @NonNull String purchaseOrderTypeName, @Nullable String userClassification) {
        Debug.v("flashcardId: %d, purchaseOrderTypeName: %s, userClassificationName: %s", assetId, purchaseOrderTypeName, userClassification);

        ArrayList<PurchaseOrderAsset> assets = new ArrayList<>();

        boolean isBasePlanAsset = false;

        // Load PurchaseOrder Assets.
        Cursor cursor = context.getContentResolver().query(
                DatabaseContract.PurchaseOrders.buildAssetTypeFlashcardUri(String.valueOf(assetId)),
                PurchaseOrderAsset.PROJECTION,
                "purchase_order_types.name=? AND purchase_orders.user_classification IS ?",
                new String[] {purchaseOrderTypeName, (userClassification == null ? "" : userClassification)},
                null
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PurchaseOrderAsset asset = new PurchaseOrderAsset(cursor);
                assets.add(asset);
            }
            cursor.close();
        }
        if (!Collections.disjoint(PurchaseOrderHelper.getInstance(context).getPurchaseData().availableOrderAssets, assets)) {
            isBasePlanAsset = true;
        }

        return isBasePlanAsset;
    }

    /**
     * Learning module variant of the base-plan check.
     */
    public static boolean isBasePlanAssetTypeLearningModule(Context context, final int assetId, @NonNull String purchaseOrderTypeName, @Nullable String userClassification) {
        Debug.v("learningModuleId: %d, purchaseOrderTypeName: %s, userClassificationName: %s", assetId, purchaseOrderTypeName, userClassification);

        ArrayList<PurchaseOrderAsset> assets = new ArrayList<>();

        boolean isBasePlanAsset = false;

        // Load PurchaseOrder Assets.
        Cursor cursor = context.getContentResolver().query(
                DatabaseContract.PurchaseOrders.buildAssetTypeLearningModuleUri(String.valueOf(assetId)),
                PurchaseOrderAsset.PROJECTION,
                "purchase_order_types.name=? AND purchase_orders.user_classification IS ?",
                new String[] {purchaseOrderTypeName, (userClassification == null ? "" : userClassification)},
                null
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PurchaseOrderAsset asset = new PurchaseOrderAsset(cursor);
                assets.add(asset);
            }
            cursor.close();
        }
        // It is true as soon as one loaded order equals one available order.
        if (!Collections.disjoint(PurchaseOrderHelper.getInstance(context).getPurchaseData().availableOrderAssets, assets)) {
            isBasePlanAsset = true;
        }

        return isBasePlanAsset;
    }

    /**
     * Navigation item variant of the base-plan check.
     */
    public static boolean isBasePlanAssetTypeNavigationItem(Context context, final int assetId, @NonNull String purchaseOrderTypeName, @Nullable String userClassification) {
        Debug.v("navigationItemId: %d, purchaseOrderTypeName: %s, userClassificationName: %s", assetId, purchaseOrderTypeName, userClassification);

        ArrayList<PurchaseOrderAsset> assets = new ArrayList<>();

        boolean isBasePlanAsset = false;

        // Load PurchaseOrder Assets.
        Cursor cursor = context.getContentResolver().query(
                DatabaseContract.PurchaseOrders.buildAssetTypeNavigationItemUri(String.valueOf(assetId)),
                PurchaseOrderAsset.PROJECTION,
                "purchase_order_types.name=? AND purchase_orders.user_classification IS ?",
                new String[] {purchaseOrderTypeName, (userClassification == null ? "" : userClassification)},
                null
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PurchaseOrderAsset asset = new PurchaseOrderAsset(cursor);
                assets.add(asset);
            }
            cursor.close();
        }
        if (!Collections.disjoint(PurchaseOrderHelper.getInstance(context).getPurchaseData().availableOrderAssets, assets)) {
            isBasePlanAsset = true;
        }

        return isBasePlanAsset;
    }

    /**
     * Topic variant of the base-plan check.
     */
    public static boolean isBasePlanAssetTypeTopic(Context context, final int assetId, @NonNull String purchaseOrderTypeName, @Nullable String userClassification) {
        Debug.v("topicId: %d, purchaseOrderTypeName: %s, userClassificationName: %s", assetId, purchaseOrderTypeName, userClassification);

        ArrayList<PurchaseOrderAsset> assets = new ArrayList<>();

        boolean isBasePlanAsset = false;

        // Load PurchaseOrder Assets.
        Cursor cursor = context.getContentResolver().query(
                DatabaseContract.PurchaseOrders.buildAssetTypeTopicUri(String.valueOf(assetId)),
                PurchaseOrderAsset.PROJECTION,
                "purchase_order_types.name=? AND purchase_orders.user_classification IS ?",
                new String[] {purchaseOrderTypeName, (userClassification == null ? "" : userClassification)},
                null
        );
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PurchaseOrderAsset asset = new PurchaseOrderAsset(cursor);
                assets.add(asset);
            }
            cursor.close();
        }
        // The result is false when the query found nothing, because an empty list is disjoint from
        // any collection.
        if (!Collections.disjoint(PurchaseOrderHelper.getInstance(context).getPurchaseData().availableOrderAssets, assets)) {
            isBasePlanAsset = true;
        }

        return isBasePlanAsset;
    }

    /**
     * Only the paid receipt counts; a free receipt never makes a page purchased. Example at
     * timeNow 1000: paid 0 or 2000 gives true, while paid 1000 (equal to now), 999 or null gives
     * false.
     */
    public static boolean isCatalogPurchased(@NonNull CatalogPageAsset catalogPageAsset, long timeNow) {
        Debug.v("expiresAtFree: %s, expiresAtPaid: %s, timeNow: %s", catalogPageAsset.getPurchaseReceiptExpiresAtFree(), catalogPageAsset.getPurchaseReceiptExpiresAtPaid(), timeNow);
        return (catalogPageAsset.getPurchaseReceiptExpiresAtPaid() != null && (catalogPageAsset.getPurchaseReceiptExpiresAtPaid() == 0 || catalogPageAsset.getPurchaseReceiptExpiresAtPaid() > timeNow));
    }

    /**
     * Builds a purchase-order navigation item for the page's order and opens it, then returns the
     * same item so callers can read its bundle.
     */
    @NonNull
    public static NavigationItemAsset openCatalogUpgradeScreen(@NonNull Context context, @NonNull CatalogPageAsset catalogPageAsset, int productTabIndex) {
        Debug.v();
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("purchase_order");
        navigationItemAsset.setResourceId(catalogPageAsset.getPurchaseOrderId());
        navigationItemAsset.getExtraBundle().putInt(CatalogHelper.EXTRA_BUNDLE_ADD_ON_PURCHASE_TAB_INDEX, productTabIndex);
        // The page itself is placed in the bundle under this literal key, next to the tab index.
        navigationItemAsset.getExtraBundle().putParcelable("key_extra_bundle_asset", catalogPageAsset);
        // This requires an Activity context because of the cast.
        FragmentFactory.setFragment((Activity)context, navigationItemAsset);
        return navigationItemAsset;
    }

    /**
     * Opens a dashboard through a deep link rather than a fragment: the navigation item is
     * converted to a URI and carried as the Intent's data to HomeWidgetActivity.
     */
    public static void openDashboard(@NonNull Activity activity, int dashboardId) {
        Debug.v("dashboardId: %d", dashboardId);
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setNavigationDestination("dashboard");
        navigationItemAsset.setResourceId(dashboardId);

        Intent intent = new Intent(activity, HomeWidgetActivity.class);
        intent.setData(Utils.createDeeplinkUri(navigationItemAsset));

        FragmentFactory.startHomeActivity(activity, intent, null, null);
    }

}
