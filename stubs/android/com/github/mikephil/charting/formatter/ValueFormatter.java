// Stand-in for MPAndroidChart's ValueFormatter (MPAndroidChart is not served here): turns an axis
// value into its label; by default the number itself.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
