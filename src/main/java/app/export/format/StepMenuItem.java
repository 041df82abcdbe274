/*
 * One cascading menu entry holding a label, a value and a step level, each set by
 * XmlProjectReader.
 */
package app.export.format;

public class StepMenuItem {
    private String label;
    private String value;
    private int step;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
