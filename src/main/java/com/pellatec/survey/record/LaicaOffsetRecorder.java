/*
 * Records a point offset from the GNSS position by a distance reading from the linked device,
 * combined with tilt and yaw from the pose sensor. onStart checks for GNSS data and magnetic north
 * calibration, registers a distance callback, and goes through onConfirm, which opens
 * RecordPointActivity in PAUSE mode and starts the device measurement. clear switches to START,
 * and each onNewEpoch then turns the latest stored distance into a corrected point. Only
 * stationary points that pass checkQuality are added. Once the count reaches the required total,
 * onUpdate stops the measurement, averages, and posts code 2 on success or 3 on failure; onFinish
 * stops the device, drops the callback and saves.
 */
package com.pellatec.survey.record;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.command.DeviceLink;
import com.pellatec.device.command.FloatCallback;
import com.pellatec.device.event.CoordEventPoster;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.device.gnss.InclineManager;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.base.StringResources;
import com.pellatec.project.CoordConverter;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.LaicaCorrectStore;
import com.pellatec.surpad.config.SurveyParams;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.StoreRecordMode;

public class LaicaOffsetRecorder extends PointRecorder {

    /**
     * Latest distance from the device callback. It is reset to -1.0 on start and on confirm, and
     * onNewEpoch treats any value up to 1.0E-4 as a failed reading.
     */
    protected double measuredDistance = -1.0;

    /**
     * Builds fixed quality limits instead of reading stored conditions: RTK fix, HRMS 0.03, VRMS
     * 0.05, PDOP 0.1 and maxSatellites 5.
     */
    public LaicaOffsetRecorder(Context context) {
        this.context = context;
        settings = new SurveyParams();
        settings.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
        settings.hrmsLimit = 0.03;
        settings.vrmsLimit = 0.05;
        settings.pdopLimit = 0.1;
        settings.maxSatellites = 5;
    }

    @Override
    public PointRecordMode getRecordMode() {
        return PointRecordMode.POINT_RECORD_MODE_LAICA_OFFSET;
    }

    @Override
    public void onStart() {
        // Each failed precondition shows a toast and returns without registering the callback or
        // opening the screen.
        if ( !DeviceManager.getInstance().hasGnssData() ) {
            String msg = StringResources.getString(R.string.toast_no_gps_data);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else if ( !InclineManager.getInstance().isMagneticNorthAdjusted() ) {
            String msg = StringResources.getString(R.string.toast_adjust_magnetic_north);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Clears any distance left from an earlier session so onNewEpoch cannot reuse it.
            measuredDistance = -1.0;
            // In PAUSE mode each reading becomes a preview point posted with code 1 and a
            // moving/still label. In START mode the reading is only stored for onNewEpoch to use.
            // Readings in any other mode are ignored.
            DeviceLink.getInstance((Context)null).setCallback(new FloatCallback() {
                @Override
                public void onValue(float fDistance) {
                    if(storeMode == StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE) {
                        // The preview point is computed but never added to points, so PAUSE
                        // readings do not count toward the required total.
                        SurveyPoint point = computePoint(fDistance);
                        if(!point.getPoseSensor().getBIsStationary()) {
                            String msg = String.format("<%d/%d>%s(%s)", getPointCount(), getRequiredCount(), point.getPointName(), StringResources.getString(R.string.string_sports));
                            CoordEventPoster.postPoint(1, msg, point);
                        } else {
                            String msg = String.format("<%d/%d>%s(%s)", getPointCount(), getRequiredCount(), point.getPointName(), StringResources.getString(R.string.string_still));
                            CoordEventPoster.postPoint(1, msg, point);
                        }
                    }
                    if(storeMode == StoreRecordMode.STORERECORD_MODE_CONTINUE_START) {
                        measuredDistance = fDistance;
                    }
                }
            });

            // Project info is loaded before onConfirm opens the recording screen.
            loadProjectInfo();
            onConfirm();
        }
    }

    @Override
    public void onConfirm() {
        // onPause sets PAUSE and starts the device measurement, so the callback begins producing
        // preview points; points is then emptied for a fresh count.
        measuredDistance = -1.0;
        onPause();
        points.clear();
        Intent intent = new Intent();
        intent.setClass(context, RecordPointActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onFinish() {
        // The measurement is stopped and the callback removed before saving, so no further
        // readings reach this recorder.
        DeviceLink.getInstance(null).stopTest();
        DeviceLink.getInstance(null).setCallback((FloatCallback) null);
        savePoints();
    }

    @Override
    public void onPause(){
        storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE;
        DeviceLink.getInstance(null).startTest();
    }

    @Override
    public void clear(){
        // Switching to START makes the callback store distances and lets onNewEpoch collect
        // points; the measurement started in onPause keeps running.
        storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
    }

    @Override
    public void onUpdate(){
        // NULL acts as a done flag: the body runs once and then returns early until another method
        // sets the mode again, even though both onNewEpoch branches can call it.
        if(storeMode == StoreRecordMode.STORERECORD_MODE_NULL) {
            return;
        }
        // The device is stopped before averaging, so no further readings arrive while the result
        // is posted.
        DeviceLink.getInstance(null).stopTest();
        storeMode = StoreRecordMode.STORERECORD_MODE_NULL;
        if (computeAverage()) {
            String msg = "<" + getPointCount() + "/" + getRequiredCount() + ">" + StringResources.getString(R.string.string_collected);
            CoordEventPoster.postPoint(2, msg, result);
        } else {
            String msg = StringResources.getString(R.string.dialog_message_collect_data_failed);
            CoordEventPoster.postPoint(3, msg, result);
        }
    }

    /**
     * Takes the current device point and writes its correction, corrected BLH and xyh in place, so
     * the returned object is the same one DeviceManager supplied. The tilt distance is the device
     * reading plus the stored horizontalDiff. The base position comes from the device at the
     * stored antenna height.
     */
    private SurveyPoint computePoint(double measuredDistance) {
        SurveyPoint point = DeviceManager.getInstance().getCurrentPoint();

        SurveyCorrection surveyCorrection = new SurveyCorrection();
        surveyCorrection.sensorInfo = LaicaCorrectStore.getInstance().getParams();

        surveyCorrection.tiltDistance = surveyCorrection.sensorInfo.horizontalDiff + measuredDistance;
        surveyCorrection.xyh = DeviceManager.getInstance().getXyhCoord(surveyCorrection.sensorInfo.antennaHeight);
        surveyCorrection.azimuthAngle = point.getPoseSensor().getDAzimuthAngle();
        // inclineAngle holds the incline angle plus its offset, and yawAngle holds the yaw plus
        // its offset. Both are used as degrees below.
        surveyCorrection.inclineAngle = point.getPoseSensor().getDInclineAngle() + surveyCorrection.sensorInfo.tiltAngleDiff;
        surveyCorrection.yawAngle = point.getPoseSensor().getDYaw() + surveyCorrection.sensorInfo.northAngleDiff;

        point.setCorrection(surveyCorrection);

        // cos(90-a) equals sin(a). For distance 2.0 and inclineAngle 30: h = dh - 1.0 and s ≈ 1.732.
        // At inclineAngle 0 the offset is fully horizontal; at 90 it is straight down.
        double h = surveyCorrection.xyh.getDh() - surveyCorrection.tiltDistance* Math.cos(Math.PI*(90.0-surveyCorrection.inclineAngle)/180.0);
        double s = surveyCorrection.tiltDistance*Math.sin((Math.PI)*(90.0-surveyCorrection.inclineAngle)/180.0);
        // The horizontal part s is split by the yaw: at yawAngle 0 all of it goes to x, at 90
        // all of it goes to y.
        double x = surveyCorrection.xyh.getDx() + Math.cos(Math.PI*surveyCorrection.yawAngle/180.0)*s;
        double y = surveyCorrection.xyh.getDy() + Math.sin(Math.PI*surveyCorrection.yawAngle/180.0)*s;

        xyhCoord xyh = new xyhCoord();
        xyh.setDx(x);
        xyh.setDy(y);
        xyh.setDh(h);

        // The corrected x, y and h are turned back into BLH through the project's CoordConverter.
        point.setCorrectedBlh(CoordConverter.getInstance().toBlh(x, y, h));
        point.setXyh(xyh);

        return point;
    }

    @Override
    public void onNewEpoch() {
        // Acts only in START mode. The first branch covers an epoch that arrives with enough
        // points already gathered but no result yet.
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == storeMode ) {
            if ( (getPointCount()>=getRequiredCount()) &&( null == result )  ) {
                onUpdate();
            } else {
                // The point is computed even when no valid distance has arrived. Readings at or
                // below 1.0E-4, including the -1.0 reset value, are posted with the range-failure
                // message and never stored.
                SurveyPoint point = computePoint(measuredDistance);
                if(measuredDistance <= 1.0E-4) {
                    String msg = String.format("<%d/%d>%s", getPointCount(), getRequiredCount(), StringResources.getString(R.string.string_diastimeter_return_failed));
                    CoordEventPoster.postPoint(1, msg, point);
                } else {
                    String msg = checkQuality(point);
                    if ( msg != null ) {
                        String ret = "<" + getPointCount() + "/" + getRequiredCount() + ">" + msg;
                        CoordEventPoster.postPoint(1, ret, point);
                    } else {
                        // Only a stationary pose is added. A moving one is posted with code 1 and
                        // not counted.
                        if(point.getPoseSensor().getBIsStationary()) {
                            points.add(point);

                            String ret = "<" + getPointCount() + "/" + getRequiredCount() + ">" + StringResources.getString(R.string.string_collecting);
                            CoordEventPoster.postPoint(0, ret, point);
                            //Collected enough point.
                            if( getPointCount()>=getRequiredCount() ) {
                                onUpdate();
                            }
                        } else {
                            String msg2 = String.format("<%d/%d>%s(%s)", getPointCount(), getRequiredCount(), point.getPointName(), StringResources.getString(R.string.string_sports));
                            CoordEventPoster.postPoint(1, msg2, point);
                        }
                    }
                }
            }
        }
    }
}
