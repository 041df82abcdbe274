/*
 * Records a point while the receiver logs a marked stop-and-go interval, talking to it through
 * text commands. onStart reloads the stop-and-go conditions, opens the recording screen in PAUSE,
 * and asks for the receiver's record status. In PAUSE, onNewEpoch relays the receiver's status
 * text and re-requests it until status code 502 or 505 calls clear, which sends MARKER_START and
 * switches to START. In START, each epoch's current point is added. At the required count,
 * onUpdate averages and sends MARKER_STOP, or MARKER_CANCEL if averaging fails. onFinish sends the
 * antenna height and the marker name and code before saving.
 */
package com.pellatec.survey.record;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.event.CoordEventPoster;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.base.StringResources;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.StoreConditionConfig;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.StoreRecordMode;

import java.util.Locale;

public class StopAndGoRecorder extends PointRecorder {
    /**
     * Used only by the pause branch of onNewEpoch to space out status requests.
     */
    int pollCounter = 0;

    public StopAndGoRecorder(Context context) {
        this.context = context;
        settings = StoreConditionConfig.getInstance().getStopAndGo();
    }

    @Override
    public PointRecordMode getRecordMode() {
        return PointRecordMode.POINT_RECORD_MODE_STOP_AND_GO;
    }

    @Override
    public void onStart() {
        settings = StoreConditionConfig.getInstance().getStopAndGo();
        loadProjectInfo();

        // Result and points are reset here because this onConfirm, unlike the tilt recorder's,
        // does not reset them.
        result = null;
        points.clear();
        SurveyPoint sp = DeviceManager.getInstance().getCurrentPoint();
        // Without a current point, the toast text comes from checkQuality, and no screen is opened
        // and no command is sent.
        if (null == sp) {
            String msg = checkQuality(sp);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            onConfirm();
            // The old status message is cleared so onNewEpoch does not post it again before the
            // receiver replies.
            ReceiverState.getInstance().settings.record.status = "";
            DeviceConnectManager.getInstance().sendCommand(
                    "GET,DEVICE.RECORD.STATUS\r\n");
        }
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent();
        intent.setClass(context, RecordPointActivity.class);
        context.startActivity(intent);
        // Ends in PAUSE, so onNewEpoch polls the receiver status until clear switches to START.
        onPause();
    }

    @Override
    public void onFinish() {
        double antennaHeight = AntennaConfig.getInstance().getAntennaHeight();
        // The antenna height is sent as whole millimetres, rounded: 1.001 becomes 1001.
        // Locale.ENGLISH keeps the digits ASCII.
        String command = String.format(java.util.Locale.ENGLISH, "SET,DEVICE.ANT_HEIGHT,%d\r\n", (int) Math.round(antennaHeight * 1000));
        DeviceConnectManager.getInstance().sendCommand(command);
        // The point name and code are joined by a vertical bar after the MARKER_INFO field.
        command = String.format(Locale.ENGLISH, "SET,DEVICE.RECORD.MARKER_INFO,%s|%s\r\n", getName(), getCode());
        DeviceConnectManager.getInstance().sendCommand(command);

        savePoints();
    }

    @Override
    public void onPause() {
        storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE;
    }

    @Override
    public void clear() {
        storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
        // MARKER_START is sent each time clear runs, together with the switch to START that lets
        // the next onNewEpoch add points.
        DeviceConnectManager.getInstance().sendCommand(
                "SET,DEVICE.RECORD.MARKER_START\r\n");
    }

    @Override
    public void onUpdate() {
        // NULL acts as a done flag, so only one STOP or CANCEL command is sent per collection.
        if (storeMode == StoreRecordMode.STORERECORD_MODE_NULL) {
            return;
        }
        storeMode = StoreRecordMode.STORERECORD_MODE_NULL;
        if (computeAverage()) {
            // Only a successful average ends the receiver marker with STOP; a failed one cancels
            // it.
            DeviceConnectManager.getInstance().sendCommand(
                    "SET,DEVICE.RECORD.MARKER_STOP\r\n");
            String msg = "<" + getPointCount() + "/" + getRequiredCount()
                    + ">" + StringResources.getString(R.string.string_collected);
            CoordEventPoster.postPoint(2, msg, result);
        } else {
            DeviceConnectManager.getInstance().sendCommand(
                    "SET,DEVICE.RECORD.MARKER_CANCEL\r\n");
            String msg = StringResources.getString(R.string.dialog_message_collect_data_failed);
            CoordEventPoster.postPoint(3, msg, result);
        }
    }

    @Override
    public void onNewEpoch() {
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE == storeMode) {
            SurveyPoint sp = DeviceManager.getInstance().getCurrentPoint();
            if (null != sp) {
                // This is the code last stored in ReceiverState. A code of 502 or 505 moves to
                // START through clear, after which this PAUSE branch no longer runs.
                int nResult = ReceiverState.getInstance().settings.record.statusCode;
                if ((nResult == 502)||(nResult == 505)) {
                    clear();
                } else {
                    // Poll the receiver's record status every fourth cycle.
                    pollCounter++;
                    // Trace: counts 1, 2 and 3 pass, and the fourth paused epoch resets the
                    // counter to 0 and sends the request.
                    if (pollCounter>3) {
                        pollCounter = 0;
                        DeviceConnectManager.getInstance().sendCommand(
                                "GET,DEVICE.RECORD.STATUS\r\n");
                    }

                    // Status text is posted only while a positive code is held; a code of 0 or
                    // below posts nothing.
                    if (nResult > 0 ) {
                        String ret = ReceiverState.getInstance().settings.record.status;

                        CoordEventPoster.postPoint(1, ret,
                                sp);

                    }
                }
            }
        } else if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == storeMode) {
            if ((getPointCount() >= getRequiredCount()) && (null == result)) {
                onUpdate();
            } else {
                SurveyPoint sp = DeviceManager.getInstance().getCurrentPoint();
                // Unlike the other recorders here, START adds every non-null current point without
                // checkQuality or a pose check.
                if (null != sp) {
                    points.add(sp);

                    String ret = "<" + getPointCount() + "/"
                            + getRequiredCount() + ">"
                            + StringResources.getString(R.string.string_collecting);
                    CoordEventPoster.postPoint(0, ret, sp);
                    // Collected enough point.
                    if (getPointCount() >= getRequiredCount()) {
                        onUpdate();
                    }
                }
            }
        }
    }
}
