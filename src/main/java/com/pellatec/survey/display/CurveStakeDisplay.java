package com.pellatec.survey.display;

import java.util.ArrayList;

/**
 * Status bar items of the curve stakeout mode: the type codes it can show (see DisplayBarFormatter) and
 * its default selection.
 */
public class CurveStakeDisplay extends SelectableIdList
{
    private static final int[] DEFAULT_IDS = {20, 21, 31, 32, 39, 40, 24, 3};

    public CurveStakeDisplay()
    {
        typeCodes = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 17, 18, 20, 21, 22, 23, 24, 31, 32, 39, 40};
        selectedIds = getSelectedIds();
    }

    @Override
    public ArrayList<Integer> getSelectedIds()
    {
        return toList(DEFAULT_IDS);
    }
}
