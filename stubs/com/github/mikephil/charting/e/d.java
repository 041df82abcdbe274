/*
 * Stands in for the chart library (MPAndroidChart 1.x, in the obfuscated form the code imports;
 * not served by Maven Central): a plain bar chart with only the members the code calls.
 */
package com.github.mikephil.charting.e;

/** The value formatter: values with one decimal. */
public class d {
    public String format(float value) {
        return String.format(java.util.Locale.ENGLISH, "%.1f", value);
    }
}
