/*
 * Shared base for the calibration pages: it holds each page's inflated root view and declares
 * updateData, through which pose-sensor samples reach a page.
 */
package com.pellatec.calibration.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.pellatec.parse.GnssPoseSensorData;

/**
 * 校正界面的基类
 */

public abstract class CalibrationBaseFragment extends Fragment {
	protected View rootView = null;

	public abstract void updateData(GnssPoseSensorData gnssPoseSensorData);

}
