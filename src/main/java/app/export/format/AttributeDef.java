/*
 * Carries one attribute definition read from an ATTRIBUTE element: its name, numeric type, note
 * and two entry flags. getType is the only getter, and XmlProjectReader switches on it to pick
 * which style subclass to build.
 */
package app.export.format;

public class AttributeDef {
    private String name;
    private int type;
    private String note;
    private int enterCreate;
    private int enterUpdate;

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setEnterCreate(int enterCreate) {
        this.enterCreate = enterCreate;
    }

    public void setEnterUpdate(int enterUpdate) {
        this.enterUpdate = enterUpdate;
    }
}
