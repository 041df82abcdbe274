/*
 * Stands in for the chart library (MPAndroidChart 1.x, in the obfuscated form the code imports;
 * not served by Maven Central): a plain bar chart with only the members the code calls.
 */
package com.github.mikephil.charting.e;

/** X axis labels: colour, position, text size, and label spacing. */
public class l {
    public enum a_2 { TOP, BOTTOM, BOTH_SIDED }

    public int textColor = 0xFF000000;
    public a_2 position = a_2.BOTTOM;
    public float textSize = 10f;
    public boolean avoidFirstLastClipping = false;
    public int spaceBetweenLabels = 1;

    public void b(int color) { textColor = color; }
    public void a(a_2 value) { position = value; }
    public void a(float size) { textSize = size; }
    public void a(boolean value) { avoidFirstLastClipping = value; }
    public void a(int space) { spaceBetweenLabels = space; }
}
