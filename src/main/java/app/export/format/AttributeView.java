/*
 * Links an attribute to its Android View, a height and a Hint. getHint returns the one Hint
 * instance, so callers edit it in place.
 */
package app.export.format;

import android.view.View;

public class AttributeView {
    private View view;
    private int height;
    private Hint hint = new Hint();

    public void setView(View view) {
        this.view = view;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Hint getHint() {
        return hint;
    }
}
