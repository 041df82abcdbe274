/*
 * File attribute style. fileName stays null until XmlProjectReader reads FILE_FILENAME.
 */
package app.export.format;

public class FileStyle extends AttributeStyle {
    public String fileName;
}
