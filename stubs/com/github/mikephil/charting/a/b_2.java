/*
 * Stands in for the chart library (MPAndroidChart 1.x, in the obfuscated form the code imports;
 * not served by Maven Central): a plain bar chart with only the members the code calls.
 */
package com.github.mikephil.charting.a;

import java.util.ArrayList;

/** A bar data set: its entries, a label and a colour. */
public class b_2 {
    public final ArrayList<c_2> entries;
    public final String label;
    public int color = 0xFF888888;

    public b_2(ArrayList<c_2> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Sets the bar colour. */
    public void c(int color) {
        this.color = color;
    }
}
