package com.pellatec.survey.display;

import java.util.ArrayList;

/**
 * Status bar items of the road construction stakeout mode: the type codes it can show (see DisplayBarFormatter) and
 * its default selection.
 */
public class RoadConstructStakeDisplay extends SelectableIdList
{
    private static final int[] DEFAULT_IDS = {20, 31, 32, 33, 34, 37, 24, 3};

    public RoadConstructStakeDisplay()
    {
        typeCodes = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 17, 18, 20, 21, 22, 23, 24, 30, 31, 32, 33, 34, 36, 37, 39, 40, 41};
        selectedIds = getSelectedIds();
    }

    @Override
    public ArrayList<Integer> getSelectedIds()
    {
        return toList(DEFAULT_IDS);
    }
}
