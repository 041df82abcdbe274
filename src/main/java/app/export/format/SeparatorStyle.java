/*
 * Separator attribute style with optional default text; useDefault starts false.
 */
package app.export.format;

public class SeparatorStyle extends AttributeStyle {
    public String defaultText;
    public boolean useDefault;

    public SeparatorStyle() {
        this.useDefault = false;
    }
}
