package com.pellatec.dxf;

/**
 * Type follows DrawSettings.layerType: 1 feature, 2 dxf.
 */
public class SelectedLayer {
    public int type;
    public String path;
}
