/*
 * Turns an ISO 8601 period string into its year, month, week and day counts and converts them to
 * an approximate number of days. parse is the only way to build one, and any input it cannot match
 * becomes an all-zero period.
 */
package com.qualadex.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An ISO 8601 period as the store gives billing periods and free trials ("P7D", "P1W", "P1M",
 * "P1Y2M3W4D").
 */
public final class TimePeriod {

    /**
     * Each unit is optional but their order Y, M, W, D is fixed, so "P1W2D" matches while "P2D1W"
     * does not, and a bare "P" yields all zeros.
     */
    private static final Pattern PERIOD = Pattern.compile("^P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?$");

    private final int years;
    private final int months;
    private final int weeks;
    private final int days;

    private TimePeriod(int years, int months, int weeks, int days) {
        this.years = years;
        this.months = months;
        this.weeks = weeks;
        this.days = days;
    }

    /**
     * An empty, missing or unreadable period is a period of nothing.
     */
    @NonNull
    public static TimePeriod parse(@Nullable String period) {
        if (period == null) {
            return new TimePeriod(0, 0, 0, 0);
        }
        // Trimming and upper-casing first lets " p1m " read the same as "P1M".
        final Matcher matcher = PERIOD.matcher(period.trim().toUpperCase(java.util.Locale.US));
        if (!matcher.matches()) {
            return new TimePeriod(0, 0, 0, 0);
        }
        return new TimePeriod(number(matcher.group(1)), number(matcher.group(2)), number(matcher.group(3)), number(matcher.group(4)));
    }

    private static int number(@Nullable String group) {
        return group == null ? 0 : Integer.parseInt(group);
    }

    /**
     * The whole period in days, a month counted as 30 days and a year as 365.
     */
    public int getDays() {
        // For "P1Y2M3W4D" this gives 365 + 60 + 21 + 4 = 450 days.
        return years * 365 + months * 30 + weeks * 7 + days;
    }
}
