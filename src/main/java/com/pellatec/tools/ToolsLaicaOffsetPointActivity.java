/*
 * Measures a target point with a distance meter. The receiver's coordinate at the antenna height,
 * the sensor yaw and incline and the measured distance are combined into the target's north, east
 * and height. The flags measuring and measurementStopped drive a two-press Start sequence (open
 * the meter, then start measuring), and sensor events are processed only while measurementStopped
 * is true. Once the sensor data reports stationary with an RTK fixed solution, measuring stops and
 * Save is enabled. saveOffsetPoint stores the displayed coordinates, and the overridden finish
 * closes the meter whenever this activity's finish runs.
 */
package com.pellatec.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.command.DeviceLink;
import com.pellatec.device.event.SensorEvents;
import com.pellatec.device.manager.CompassCalibrationManager;
import com.pellatec.device.manager.GnssDeviceManager;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointRecord;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.CorrectParams;
import com.pellatec.surpad.config.LaicaCorrectStore;

import java.util.Locale;

/**
 * Laica 测距模块投影点
 *
 */

public class ToolsLaicaOffsetPointActivity extends GeoEventBaseActivity implements View.OnClickListener {

    /**
     * True after the first Start press has opened the meter, so the next Start press begins
     * measuring instead of reopening it.
     */
    private boolean measuring = false;

    /**
     * Set when distance measuring starts and cleared when it stops; while it is false,
     * onEventMainThread ignores events and finish skips stopDistanceMeasure.
     */
    private boolean measurementStopped = false;


    /**
     * Read once in onCreate and applied to every sensor event: the distance, tilt and north
     * corrections, plus the antenna height used for the station coordinate.
     */
    CorrectParams offsetParams = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laica_offset_point);


        // 绑定控件
        bindClickListeners();

        // This only warns; measuring is still allowed with an uncalibrated compass.
        if (!CompassCalibrationManager.getInstance().isCalibrated()) {
            showToastMessage(getString(R.string.toast_adjust_magnetic_north));
        }

        //偏差参数
        offsetParams = LaicaCorrectStore.getInstance().getCorrectParams();

        // Save stays disabled until a sensor event gives a stationary RTK fixed result.
        setViewEnabled(R.id.button_Save, false);
    }

    private void bindClickListeners() {
        ((Button) findViewById(R.id.button_Start)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_close)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_Save)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_Cancel)).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        if (R.id.button_Start == v.getId()) {
            // The first press opens the meter, relabels Start and clears old results. The second
            // press starts measuring and disables Start until a capture or Cancel turns it back
            // on.
            if (!measuring) {

                DeviceLink.getInstance(this).openDistanceMeter();
                setTextValue(R.id.button_Start, getString(R.string.main_menu_measurement));
                measuring = true;

                setTextValue(R.id.editText_Dist, "");
                setTextValue(R.id.editText_N, "");
                setTextValue(R.id.editText_E, "");
                setTextValue(R.id.editText_H, "");
                setTextValue(R.id.editText_AzimuthAngle, "");
                setTextValue(R.id.editText_InclineAngle, "");
                setTextValue(R.id.editText_Azimuth, "");
                setTextValue(R.id.editText_State, "");
            } else {
                DeviceLink.getInstance(this).startDistanceMeasure();
                setViewEnabled(R.id.button_Start, false);
                measurementStopped = true;
            }
            // Every Start press disables Save, so an earlier capture cannot be saved once a new
            // sequence has begun.
            setViewEnabled(R.id.button_Save, false);
        } else if (R.id.button_Cancel == v.getId()) {


            // Cancel while measuring stops the measurement and resets both flags, so Start behaves
            // like a first press again; otherwise Cancel leaves the screen.
            if (measurementStopped) {
                DeviceLink.getInstance(this).stopDistanceMeasure();
                setViewEnabled(R.id.button_Start, true);
                setViewEnabled(R.id.button_Save, false);
                setTextValue(R.id.button_Start, getString(R.string.string_diastimeter_alignment));
                measurementStopped = false;
                measuring = false;
            } else {
                finish();

            }

        } else if (R.id.button_close == v.getId()) {
            finish();

        } else if (R.id.button_Save == v.getId()) {
            saveOffsetPoint();
        }


    }


    @Override
    public void finish() {
        // Close, Cancel and Save all reach this method, so the meter is always closed (even if it
        // was never opened), and the measurement is stopped only if it is running.
        if (measurementStopped) {
            DeviceLink.getInstance(this).stopDistanceMeasure();
        }
        DeviceLink.getInstance(this).closeDistanceMeter();
        super.finish();
    }


    /**
     * 保存投影点
     */
    private void saveOffsetPoint() {
        // Save is disabled first so a second tap cannot add the same point again before finish
        // runs.
        setViewEnabled(R.id.button_Save, false);

        // Values are read back from the four-decimal text on screen, so the stored point carries
        // that rounding; parseDouble is used here, not parseDistance.
        double Dx = GeoMath.parseDouble(getTextValue(R.id.editText_N));
        double Dy = GeoMath.parseDouble(getTextValue(R.id.editText_E));
        double Dh = GeoMath.parseDouble(getTextValue(R.id.editText_H));
        PointRecord pointRecord = new PointRecord();
        pointRecord.setNorth(Dx);
        pointRecord.setEast(Dy);
        pointRecord.setHeight(Dh);

        BLHCoord blhCoord = CoordConverter.getInstance().xyhToBlh(Dx, Dy, Dh);
        pointRecord.setLatitude(blhCoord.getDLatitude());
        pointRecord.setLongitude(blhCoord.getDLongitude());
        pointRecord.setAltitude(blhCoord.getDAltitude());


        // Status 4, type 0, code and name are the same for every saved point; the geodetic fields
        // come from converting the stored north, east and height.
        pointRecord.setFixStatus(4);
        pointRecord.setPointType(0);
        pointRecord.setCode("Diastimeter");
        pointRecord.setName("Cal_Pt");


        PointDataManager.getInstance().addPoint(pointRecord);

        finish();
    }


    public void onEventMainThread(SensorEvents.SensorValueEvent sensorValueEvent) {

        if (sensorValueEvent == null) {
            return;
        }

        if (!measurementStopped) {
            return;
        }

        // The raw reading is shown as it is; horizontalDiff is added only for the calculation
        // below.
        double dist = sensorValueEvent.getValue();
        setTextValue(R.id.editText_Dist, String.format(Locale.CHINESE, "%1$.4f", dist));

        GnssDeviceManager deviceManager = GnssDeviceManager.getInstance();

        // Without sensor data only the distance is updated, and the coordinate fields keep their
        // previous text.
        if (deviceManager.getSensorData() == null) {
            return;
        }


        double dDist = sensorValueEvent.getValue() + offsetParams.horizontalDiff;
        // dAzimuthAngle is only displayed; the bearing used for the target is the yaw plus
        // northAngleDiff.
        double dAzimuthAngle = deviceManager.getSensorData().getDAzimuthAngle();
        double dInclineAngle = deviceManager.getSensorData().getDInclineAngle() + offsetParams.tiltAngleDiff;
        double dYawAngle = deviceManager.getSensorData().getDYaw() + offsetParams.northAngleDiff;

        // The station coordinate at the configured antenna height is the origin to which the
        // offset is added.
        xyhCoord  xyhCoord = deviceManager.getCoordAtHeight(offsetParams.antennaHeight);

        setTextValue(R.id.editText_AzimuthAngle, AngleFormatter.format(dAzimuthAngle, 2, 6));
        setTextValue(R.id.editText_InclineAngle, AngleFormatter.format(dInclineAngle, 2, 6));
        setTextValue(R.id.editText_Azimuth, AngleFormatter.format(dYawAngle, 2, 6));


        // 由倾角、方位角和距离推算目标点坐标
        dInclineAngle = (90.0f - dInclineAngle) * Math.PI / 180.0f;
        // The incline has been turned into a zenith angle in radians. Example: dDist 10 and
        // incline 30 give a zenith of 60°, so the height drops by cos 60° × 10 = 5 and the
        // horizontal run is sin 60° × 10 ≈ 8.660. With yaw 0 that run is all north (N + 8.660, E +
        // 0); with yaw 90 it is all east.
        double Dh = xyhCoord.getDh() - Math.cos(dInclineAngle) * dDist;
        double DEast = dDist * Math.sin(dInclineAngle);
        double Dx = xyhCoord.getDx() + Math.cos(dYawAngle * Math.PI / 180.0f) * DEast;
        double Dy = xyhCoord.getDy() + Math.sin(dYawAngle * Math.PI / 180.0f) * DEast;


        //显示结果
        setTextValue(R.id.editText_N, String.format(Locale.CHINESE, "%1$.4f", Dx));
        setTextValue(R.id.editText_E, String.format(Locale.CHINESE, "%1$.4f", Dy));
        setTextValue(R.id.editText_H, String.format(Locale.CHINESE, "%1$.4f", Dh));

        // While moving, only the status text changes and measuring goes on. Stationary with RTK
        // fixed freezes the result: measuring stops, both flags reset and Save is enabled.
        // Stationary without a fixed solution keeps updating.
        if (!deviceManager.getSensorData().getBIsStationary()) {
            setTextValue(R.id.editText_State, String.format("%s(%s)", deviceManager.getSolutionText(), getString(R.string.string_sports)));
        } else {
            setTextValue(R.id.editText_State, String.format("%s(%s)", deviceManager.getSolutionText(), getString(R.string.string_still)));
            if (deviceManager.getSolutionType() == GnssSolutionStatus.ST_RTK_FIX) {

                setTextValue(R.id.editText_State, String.format("%s(%s)", deviceManager.getSolutionText(), getString(R.string.string_collected)));
                DeviceLink.getInstance(this).stopDistanceMeasure();
                setViewEnabled(R.id.button_Start, true);
                setViewEnabled(R.id.button_Save, true);
                setTextValue(R.id.button_Start, getString(R.string.string_diastimeter_alignment));

                measurementStopped = false;
                measuring = false;
            }
        }


    }

}
