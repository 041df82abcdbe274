/*
 * Point symbol style made of a font name, a font index, a color and a font size, written only
 * through setters. Entity seeds the defaults and XmlProjectReader overrides them.
 */
package app.export.format;

public class PointStyle {
    private String fontName;
    private int fontIndex;
    private int color;
    private int fontSize;

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
