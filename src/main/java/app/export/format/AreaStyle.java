/*
 * Holds an area's drawing style as plain ints: outline style, color and width, plus fill style and
 * color, all write-only. Entity.initDefaults seeds them, and XmlProjectReader replaces each one
 * from ENTITY_STYLE_PLANE_* elements.
 */
package app.export.format;

public class AreaStyle {
    private int outlineStyle;
    private int outlineColor;
    private int outlineWidth;

    private int fillStyle;
    private int fillColor;

    public void setOutlineStyle(int outlineStyle) {
        this.outlineStyle = outlineStyle;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setOutlineWidth(int outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public void setFillStyle(int fillStyle) {
        this.fillStyle = fillStyle;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }
}
