/*
 * Plain holder for an integer width, height and depth and a double scale. All of them start at
 * zero, and the setters store values without any checks.
 */
package app.export.format;

public class Dimensions {
    private int width;
    private int height;
    private int depth;
    private double scale;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }
}
