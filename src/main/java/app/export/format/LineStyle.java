/*
 * Line drawing style made of a style code, a color and a width, set through write-only setters.
 */
package app.export.format;

public class LineStyle {
    private int style;
    private int color;
    private int width;

    public void setStyle(int style) {
        this.style = style;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
