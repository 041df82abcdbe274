/*
 * Keeps a list of integer ids chosen by a subclass and converts it to and from a comma-separated
 * string. getVisibleIds filters the stored ids, and getUnselectedTypes filters the fixed
 * typeCodes. Both drop 14 and 15 unless the project's coordinate system type is
 * SYSTEM_TYPE_NETWORD_ZHD. getItems, getDisplayString and setDisplayString just forward to
 * getVisibleIds, toCsv and parseSelectedIds.
 */
package com.pellatec.survey.display;

import com.pellatec.base.GeoMath;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;

import java.util.ArrayList;

public abstract class SelectableIdList
{
    protected ArrayList<Integer> selectedIds = new ArrayList<Integer>();
    /**
     * Candidate codes that getUnselectedTypes walks in this order; the array is protected, so a
     * subclass can replace it.
     */
    protected int[] typeCodes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 17, 18};

    public void setSelectedIds(ArrayList<Integer> selectedIds)
    {
        // The list is stored by reference, so a later parseSelectedIds clears and refills the
        // caller's list.
        this.selectedIds = selectedIds;
    }

    public abstract ArrayList<Integer> getSelectedIds();

    public ArrayList<Integer> getVisibleIds()
    {
        ArrayList<Integer> visibles = new ArrayList<Integer>();
        for (int i = 0; i < selectedIds.size(); i++)
        {
            // For example, ids [3, 14, 17] give [3, 17] under any other system type and all three
            // under SYSTEM_TYPE_NETWORD_ZHD; order is kept.
            if (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD
                    || (14 != selectedIds.get(i) && 15 != selectedIds.get(i)))
            {
                visibles.add(selectedIds.get(i));
            }
        }
        return visibles;
    }

    public ArrayList<Integer> getUnselectedTypes(ArrayList<Integer> selectedTypes)
    {
        ArrayList<Integer> unselectedTypes = new ArrayList<Integer>();
        for (int i = 0; i < typeCodes.length; i++)
        {
            boolean isSelected = false;
            for (int j = 0; j < selectedTypes.size(); j++)
            {
                // get(j) is unboxed for the comparison with the int code, so the values are
                // compared.
                if (selectedTypes.get(j) == typeCodes[i])
                {
                    isSelected = true;
                    break;
                }
            }
            if (!isSelected && (ProjectManager.getInstance().getCoordSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD
                    || (14 != typeCodes[i] && 15 != typeCodes[i])))
            {
                unselectedTypes.add(typeCodes[i]);
            }
        }
        return unselectedTypes;

    }

    /**
     * 从CSV字符串中解析出所有ID
     *
     * @param idsCsv CSV字符串
     */
    public void parseSelectedIds(String idsCsv)
    {
        // Clearing first means the result holds only ids from this string. split drops trailing
        // empty pieces and the check below skips inner ones, so "3,,5," gives [3, 5] and an empty
        // string gives an empty list.
        selectedIds.clear();
        String[] values = idsCsv.split(",");
        if (values == null)
        {
            return;
        }
        for (int i = 0; i < values.length; i++)
        {
            if (values[i].isEmpty())
            {
                continue;
            }
            selectedIds.add(GeoMath.parseInt(values[i]));
        }
    }

    /**
     * 将所有ID转换为CSV字符串
     *
     * @return CSV字符串
     */
    public String toCsv()
    {
        // Ids are joined with no trailing comma: [3, 5] gives "3,5" and an empty list gives an
        // empty string; parseSelectedIds reads either back into the same ids.
        String csv = "";
        for (int i = 0; i < selectedIds.size(); i++)
        {
            csv += String.valueOf(selectedIds.get(i));
            if (i != selectedIds.size() - 1)
            {
                csv += ",";
            }
        }
        return csv;
    }

    /** the ids the status bar shows */
    public ArrayList<Integer> getItems()
    {
        return getVisibleIds();
    }

    public String getDisplayString()
    {
        return toCsv();
    }

    public void setDisplayString(String idsCsv)
    {
        parseSelectedIds(idsCsv);
    }

    protected static ArrayList<Integer> toList(int[] ids)
    {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int id : ids)
        {
            list.add(id);
        }
        return list;
    }
}
