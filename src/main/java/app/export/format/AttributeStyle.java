/*
 * Base class for every attribute input style. It pairs an AttributeDef with an AttributeView and a
 * stored Value, and its constructor sets shared defaults that each subclass gets through the
 * implicit super() call.
 */
package app.export.format;

public class AttributeStyle {
    public AttributeDef attribute = new AttributeDef();
    public AttributeView view = new AttributeView();
    private int lineCount = 2;
    /** The value last stored for this attribute, read from its entity table. */
    public final Value value = new Value();

    public static class Value {
        public boolean modified;
        public String text = "";

        public void setModified(boolean modified) {
            this.modified = modified;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public AttributeStyle() {
        this.attribute.setEnterCreate(0);
        this.attribute.setEnterUpdate(0);
        this.view.setView(null);
        // The height is 40 per line, so a lineCount of 2 gives a starting height of 80.
        this.view.setHeight(40 * this.lineCount);
        this.view.getHint().setVisible(false);
        this.view.getHint().setText("");
    }
}
