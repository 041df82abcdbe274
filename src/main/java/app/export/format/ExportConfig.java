/*
 * Holds one serializable export setting: a name, a comma-separated list of field codes in
 * selectedItems, a separator, a mode, a file extension and a header flag. parseItems turns the
 * codes into FormatField values. formatItems renders the same list as bracketed names joined by
 * the separator.
 */
package app.export.format;

import com.pellatec.base.GeoMath;
import com.pellatec.project.export.FormatField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class ExportConfig implements Serializable {
    public int formatIndex=-1;
    public String name = "";
    public String selectedItems = "";
    public String separator = "";
    public int mode = 0;
    public String fileExtension = "dat";
    public boolean includeHeader = false;

    public ArrayList<FormatField> parseItems() {
        String parts[];
        String part;
        ArrayList<FormatField> fields = new ArrayList();

        parts = selectedItems.split(",");
        if (parts != null)
            for (int i = 0; i < parts.length; i++) {
                part = parts[i];
                // Empty parts are skipped. "3,,5" gives two fields, and an empty selectedItems
                // gives an empty list, because splitting "" yields one empty part.
                if (part != null && part.length() > 0) {
                    fields.add(FormatField.fromCode(GeoMath.toInt(part)));
                }
            }

        return fields;
    }

    public String formatItems() {
        // With no separator, the raw code list is returned as is.
        if (separator.isEmpty())
            return selectedItems;

        ArrayList<FormatField> fields;
        String parts[];
        String part;

        fields = new ArrayList<>();
        parts = selectedItems.split(",");
        if (parts != null)
            for (int i = 0; i < parts.length; i++) {
                part = parts[i];
                if (part != null && part.length() > 0) {
                    fields.add(FormatField.fromCode(GeoMath.toInt(part)));
                }
            }

        StringBuilder sb = new StringBuilder();
        // For codes "3,5" and separator ";" the result is "[a];[b]", where a and b are the
        // toString values of the two FormatFields. Only later entries get the separator in front.
        for (int i=0;i<fields.size();i++){
            if (i==0)
                sb.append(String.format(Locale.CHINESE,"[%s]",fields.get(i).toString()));
            else
                sb.append(String.format(Locale.CHINESE,"%s[%s]",separator,fields.get(i).toString()));
        }

        return sb.toString();
    }
}
