/*
 * Time attribute style that defaults to format 0, filled automatically on create but not on
 * update.
 */
package app.export.format;

public class TimeStyle extends AttributeStyle {
    public int format;
    public boolean autoGetCreate;
    public boolean autoGetUpdate;

    public TimeStyle() {
        this.format = 0;
        this.autoGetCreate = true;
        this.autoGetUpdate = false;
    }
}
