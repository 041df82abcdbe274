package com.pellatec.survey.display;

import java.util.ArrayList;

/**
 * Status bar items of the elevation control mode: the type codes it can show (see DisplayBarFormatter) and
 * its default selection.
 */
public class HeightStakeDisplay extends SelectableIdList
{
    private static final int[] DEFAULT_IDS = {20, 24, 30, 1, 2, 3};

    public HeightStakeDisplay()
    {
        typeCodes = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 17, 18, 20, 24, 30};
        selectedIds = getSelectedIds();
    }

    @Override
    public ArrayList<Integer> getSelectedIds()
    {
        return toList(DEFAULT_IDS);
    }
}
