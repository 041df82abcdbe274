/*
 * Text attribute style with no constructor, so every field starts at its Java default of 0, false
 * or null.
 */
package app.export.format;

public class TextStyle extends AttributeStyle {
    public int length;
    public boolean useDefault;
    public String defaultText;
    public boolean autoIncrease;
    public int autoIncreaseStep;
}
