// Stand-in for the Localytics SDK's Localytics class (com.localytics.androidx is not served here,
// and its analytics service is not on this machine). It keeps the custom dimensions, profile
// attributes it is given in memory, so a value read back is the one last set; customer fields,
// events, screens and purchases go nowhere, and no sessions are opened.
package com.localytics.androidx;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public final class Localytics {
    private static final Map<Integer, String> sDimensions = new HashMap<>();
    private static final Map<String, Object> sProfileAttributes = new HashMap<>();

    private Localytics() {
    }

    public static void setOption(String key, Object value) {
    }

    /**
     * Registers nothing; the Localytics SDK's autoIntegrate hooks the application's activity
     * lifecycle to open and close sessions.
     */
    public static void autoIntegrate(Application application) {
    }

    /**
     * The listener is dropped; the Localytics SDK keeps it and calls it as a session opens.
     */
    public static void setAnalyticsListener(AnalyticsListenerAdapter listener) {
    }

    public static synchronized void setCustomDimension(int dimension, String value) {
        sDimensions.put(dimension, value);
    }

    public static synchronized String getCustomDimension(int dimension) {
        return sDimensions.get(dimension);
    }

    public static synchronized void setProfileAttribute(String attribute, String value) {
        sProfileAttributes.put(attribute, value);
    }

    /** Adds to a numeric attribute; one that is missing or not a number counts as 0. */
    public static synchronized void incrementProfileAttribute(String attribute, long amount) {
        Object current = sProfileAttributes.get(attribute);
        long value = current instanceof Long ? (Long) current : 0L;
        sProfileAttributes.put(attribute, value + amount);
    }

    public static void setCustomerId(String customerId) {
    }

    public static void setCustomerEmail(String email) {
    }

    public static void setCustomerFirstName(String firstName) {
    }

    public static void tagCustomerRegistered(Customer customer, String methodName, Map<String, String> attributes) {
    }

    public static void tagCustomerLoggedIn(Customer customer, String methodName, Map<String, String> attributes) {
    }

    public static void tagCustomerLoggedOut(Map<String, String> attributes) {
    }

    public static void tagEvent(String event, Map<String, String> attributes) {
    }

    public static void tagScreen(String screen) {
    }

    public static void tagPurchased(String itemName, String itemId, String itemType, Long itemPrice,
                                    Map<String, String> attributes) {
    }
}
