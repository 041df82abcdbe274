/*
 * Stands in for the chart library (MPAndroidChart 1.x, in the obfuscated form the code imports;
 * not served by Maven Central): a plain bar chart with only the members the code calls.
 */
package com.github.mikephil.charting.a;

/** A bar entry: value at x index. */
public class c_2 {
    public final float value;
    public final int xIndex;

    public c_2(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }
}
