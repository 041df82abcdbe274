package com.pellatec.device.command;

/**
 * Which GNSS board the connected South receiver carries (0 default, 1 OEM_T, 2 OEM_C), chosen from
 * the device name it reports.
 */
public class BoardSelector {
    private static BoardSelector instance = null;
    private int index = 0;

    public static BoardSelector getInstance() {
        if (instance == null)
            instance = new BoardSelector();
        return instance;
    }

    public void onIndexSelected(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
