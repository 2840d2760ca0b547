/*
 * Rebuilds the launcher's dynamic app shortcuts from the locally stored navigation group named
 * "shortcuts". Each item in that group becomes one shortcut, with the item id as its id, the item
 * name as its label, an optional rank and icon, and an intent carrying ACTION with a deeplink URI
 * built from the item. The finished list replaces all existing dynamic shortcuts in one call.
 */
package com.qualadex.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.annotation.NonNull;

import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;
import java.util.List;

public class ShortcutsHelper {
    public static final String ACTION = "com.gwhizmobile.mghfirstaidusmle.shortcuts";

    public static void updateShortcuts(@NonNull Context context) {
        Debug.v();
        // ShortcutManager exists only from API 25 (N_MR1), so on older devices the method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                // Build the shortcut navigation items.
                List<ShortcutInfo> shortcuts = new ArrayList<>();
                BaseAsset shortcutNavigationGroup = AssetHelper.loadNavigationGroupByName(context,
                        "shortcuts");
                // With no such group the list stays empty, and setting it below clears any dynamic
                // shortcuts published earlier.
                if (shortcutNavigationGroup != null) {
                    for (NavigationItemAsset navigationItemAsset : AssetHelper.loadNavigationItemsByGroupId(context,
                            shortcutNavigationGroup.getId(), null)) {
                        Debug.v("Creating shortcut for navigation item: %s", navigationItemAsset);
                        // Using the item id as the shortcut id keeps the same shortcut identity
                        // for an item across rebuilds.
                        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, String.valueOf(navigationItemAsset.getId()));
                        builder.setShortLabel(navigationItemAsset.getName());
                        // An order of 0 or below leaves the system's default rank.
                        if (navigationItemAsset.getOrder() > 0) {
                            builder.setRank(navigationItemAsset.getOrder());
                        }

                        // Set shortcut icon.
                        int navigationIconId = navigationItemAsset.getNavigationIconId();
                        if (navigationIconId != 0) {
                            // The icon is looked up by resource name, so icon id 7 looks for
                            // "nav_icon_7"; a result of 0 means no such drawable exists, and the
                            // shortcut gets no icon.
                            int drawableId = Utils.getResourceDrawableFromString(context, "nav_icon_" + navigationIconId);
                            if (drawableId != 0) {
                                builder.setIcon(Icon.createWithResource(context, drawableId));
                            }
                        }

                        // Set the intent.
                        builder.setIntent(new Intent(ACTION, Utils.createDeeplinkUri(navigationItemAsset)));

                        shortcuts.add(builder.build());
                    }
                }

                // Update the shortcuts.
                shortcutManager.setDynamicShortcuts(shortcuts);
            }
        }
    }
}
