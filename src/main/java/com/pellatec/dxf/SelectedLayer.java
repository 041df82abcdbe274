package com.pellatec.dxf;

/**
 * Type follows DrawSettings.layerColor: 1 feature, 2 dxf.
 */
public class SelectedLayer {
    public int type;
    public String path;
}
