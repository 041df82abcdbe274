package com.pellatec.survey.display;

import java.util.ArrayList;

/**
 * Status bar items of the electric tower stakeout, point view mode: the type codes it can show (see DisplayBarFormatter) and
 * its default selection.
 */
public class ElectricTowerPointDisplay extends SelectableIdList
{
    private static final int[] DEFAULT_IDS = {20, 21, 22, 23, 24, 28, 29, 3};

    public ElectricTowerPointDisplay()
    {
        typeCodes = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 17, 18, 20, 21, 22, 23, 24, 26, 27, 28, 29, 42, 43};
        selectedIds = getSelectedIds();
    }

    @Override
    public ArrayList<Integer> getSelectedIds()
    {
        return toList(DEFAULT_IDS);
    }
}
