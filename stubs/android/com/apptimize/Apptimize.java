// Stand-in for the Apptimize SDK's Apptimize class (com.apptimize is not served here, and its
// experiment service is not on this machine). No experiments reach the app, so there are no
// tests or variants to enrol in, force or clear; attributes and events go nowhere.
package com.apptimize;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

public final class Apptimize {
    private Apptimize() {
    }

    public static void setup(Context context, String appKey) {
    }

    public static void disable() {
    }

    public static void setCustomerUserId(String customerUserId) {
    }

    public static void setUserAttribute(String name, String value) {
    }

    public static void track(String eventName, double value) {
    }

    /** The tests the user is enrolled in, by test name: none, as no experiment service answers. */
    public static Map<String, ApptimizeTestInfo> getTestInfo() {
        return Collections.emptyMap();
    }

    /** Every experiment's variants, by variant id: none, as no experiment service answers. */
    public static Map<Long, Map<String, Object>> getVariants() {
        return Collections.emptyMap();
    }

    public static void forceVariant(long variantId) {
    }

    public static void clearForcedVariant(long variantId) {
    }

    public static void clearAllForcedVariants() {
    }
}
