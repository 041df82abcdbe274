/*
 * Drop-down attribute style. items collects the menu entries, defaultValue stays null unless it is
 * read, and both flags start false.
 */
package app.export.format;

import java.util.ArrayList;

public class MenuStyle extends AttributeStyle{
    public ArrayList<String> items = new ArrayList<>();
    public String defaultValue;
    public boolean useDefault;
    public boolean allowEdit;

    public MenuStyle() {
        this.useDefault = false;
        this.allowEdit = false;
    }
}
