/*
 * Collects tilt-compensated points, averaging only epochs whose pose sensor reports stationary and
 * that pass checkQuality. onStart runs only from NULL mode and needs GNSS data. It reloads the
 * tilt conditions and project info, then onConfirm resets result and points and opens
 * RecordTiltPointActivity. clear resets them again and sets START. Outside START, each epoch posts
 * code 10 with no point. At the required count, onUpdate averages once and posts code 2 or 3.
 */
package com.pellatec.survey.record;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pellatec.device.event.CoordEventPoster;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.base.StringResources;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.StoreConditionConfig;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.StoreRecordMode;

public class TiltRecorder extends PointRecorder {

    public TiltRecorder(Context context) {
        this.context = context;
        settings = StoreConditionConfig.getInstance().getTilt();
    }

    @Override
    public PointRecordMode getRecordMode() {
        return PointRecordMode.POINT_RECORD_MODE_TILT;
    }

    @Override
    public void onStart() {
        // Starting is ignored while a collection is paused or running, so a second onStart cannot
        // reopen the screen mid-session.
        if (StoreRecordMode.STORERECORD_MODE_NULL == storeMode) {
            if (!DeviceManager.getInstance().hasGnssData()) {
                String msg = StringResources.getString(R.string.toast_no_gps_data);
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            } else {
                settings = StoreConditionConfig.getInstance().getTilt();
                loadProjectInfo();

                onConfirm();
            }
        }
    }

    @Override
    public void onConfirm() {
        result = null;
        points.clear();
        Intent intent = new Intent();
        intent.setClass(context, RecordTiltPointActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onNewEpoch() {
        // Every epoch outside START, including after onUpdate sets NULL, posts code 10 with an
        // empty message and a null point.
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START != storeMode) {
            CoordEventPoster.postPoint(10, "", null);
        } else if ((getPointCount() >= getRequiredCount()) && (null == result)) {
            onUpdate();
        } else {
            SurveyPoint point = DeviceManager.getInstance().getCurrentPoint();
            String msg = checkQuality(point);
            if (msg != null) {
                String ret = "<" + getPointCount() + "/" + getRequiredCount() + ">" + msg;
                CoordEventPoster.postPoint(1, ret, point);
            } else {
                // The incline angle is truncated to whole degrees for the message only: 12.8 shows
                // as 12, and the stored point keeps the full value.
                int angle = (int) point.getPoseSensor().getDInclineAngle();
                if(point.getPoseSensor().getBIsStationary()) {
                    points.add(point);

                    String ret = "<" + getPointCount() + "/" + getRequiredCount() + ">" + point.getPointName() + ",[" + StringResources.getString(R.string.string_still) + "," + angle + "]";
                    CoordEventPoster.postPoint(0, ret, point);
                    // Collected enough point.
                    if (getPointCount() >= getRequiredCount()) {
                        onUpdate();
                    }
                } else {
                    String msg2 = "<" + getPointCount() + "/" + getRequiredCount() + ">" + point.getPointName() + ",[" + StringResources.getString(R.string.string_sports) + "," + angle + "]";
                    CoordEventPoster.postPoint(1, msg2, point);
                }
            }
        }
    }

    @Override
    public void clear() {
        // Result must be null again here: otherwise the catch-up branch in onNewEpoch would never
        // call onUpdate once the count reached the total.
        result = null;
        points.clear();
        storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
    }

    @Override
    public void onUpdate() {
        if (storeMode == StoreRecordMode.STORERECORD_MODE_NULL) {
            return;
        }
        storeMode = StoreRecordMode.STORERECORD_MODE_NULL;
        if (computeAverage()) {
            String msg = "<" + getPointCount() + "/" + getRequiredCount()
                    + ">" + StringResources.getString(R.string.string_collected);
            CoordEventPoster.postPoint(2, msg, result);
        } else {
            String msg = StringResources.getString(R.string.dialog_message_collect_data_failed);
            CoordEventPoster.postPoint(3, msg, result);
        }
    }

    @Override
    public void onPause() {
        // In PAUSE, onNewEpoch posts code 10 each epoch and adds nothing until clear.
        storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE;
    }

    @Override
    public void onFinish() {
        savePoints();
    }

}
