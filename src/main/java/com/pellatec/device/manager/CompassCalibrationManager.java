package com.pellatec.device.manager;

import com.pellatec.device.gnss.InclineManager;

/**
 * The tilt sensor's compass calibration under the name the offset tool uses: it is calibrated when
 * InclineManager has a magnetic north adjustment.
 */
public class CompassCalibrationManager {
    private static CompassCalibrationManager instance = null;

    public static CompassCalibrationManager getInstance() {
        if (instance == null)
            instance = new CompassCalibrationManager();
        return instance;
    }

    public boolean isCalibrated() {
        return InclineManager.getInstance().isMagneticNorthAdjusted();
    }
}
