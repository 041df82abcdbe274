/*
 * Numeric attribute style. By default it shows 3 decimal digits and uses a step of 1. Min, max and
 * default all start at 0 with their use flags false, and unit stays null until it is read.
 */
package app.export.format;

public class NumericStyle extends AttributeStyle {
    public String unit;
    public boolean autoIncrease;
    public boolean useDefault;
    public boolean useMin;
    public boolean useMax;
    public int decimalDigits;
    public double step;
    public double defaultValue;
    public double minValue;
    public double maxValue;

    public NumericStyle() {
        this.autoIncrease = false;
        this.useDefault = false;
        this.useMin = false;
        this.useMax = false;
        this.decimalDigits = 3;
        this.step = 1;
        this.defaultValue = 0;
        this.minValue = 0;
        this.maxValue = 0;
    }
}
