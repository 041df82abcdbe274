package com.pellatec.survey.display;

import java.util.ArrayList;

/**
 * Status bar items of the point survey mode: the type codes it can show (see DisplayBarFormatter) and
 * its default selection.
 */
public class PointSurveyDisplay extends SelectableIdList
{
    private static final int[] DEFAULT_IDS = {0, 1, 2, 3, 7, 9, 17, 18};

    public PointSurveyDisplay()
    {
        typeCodes = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 17, 18};
        selectedIds = getSelectedIds();
    }

    @Override
    public ArrayList<Integer> getSelectedIds()
    {
        return toList(DEFAULT_IDS);
    }
}
