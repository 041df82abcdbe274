package app.export.format;

/**
 * Name, note and type of an entity.
 */
public class Symbol {
    private String name;
    private String note;
    private int type;

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param note The note
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Type 0 is a point, 1 a line and 2 an area. Other values read no style block.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
