/*
 * Stands in for the chart library (MPAndroidChart 1.x, in the obfuscated form the code imports;
 * not served by Maven Central): a plain bar chart with only the members the code calls.
 */
package com.github.mikephil.charting.a;

import java.util.ArrayList;

/** Bar data: x labels and the data sets drawn side by side at each label. */
public class a_2 {
    public final ArrayList<String> labels;
    public final ArrayList<b_2> sets;
    /** space between groups, in percent of a bar width */
    public float groupSpace = 80f;

    public a_2(ArrayList<String> labels, ArrayList<b_2> sets) {
        this.labels = labels;
        this.sets = sets;
    }

    /** Number of x labels. */
    public int e() {
        return labels.size();
    }

    /** Number of entries over all sets. */
    public int d() {
        int n = 0;
        for (b_2 set : sets)
            n += set.entries.size();
        return n;
    }

    /** Sets the space between bar groups (percent of a bar width). */
    public void a(float space) {
        groupSpace = space;
    }
}
