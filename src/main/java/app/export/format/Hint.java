/*
 * Holds whether a hint is shown and its text, through setters only.
 */
package app.export.format;

public class Hint {
    private boolean visible;
    private String text;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setText(String text) {
        this.text = text;
    }
}
