/*
 * Records a point with a tilted pole: the user takes two or three stationary readings, each turned
 * into a TiltPoint circle around the receiver's plane position. On confirmation, CircleIntersector
 * turns them into the pole-tip coordinate. A Handler polls collectSample every second, while
 * PointEvent callbacks on the main thread track stability and append a TiltPoint whenever a record
 * arrives. Both paths share stableCount and lastInclineAngle, and the tiltPoints list is passed by
 * reference to the drawing view. The receiver's incline measurement is turned off in onCreate and
 * back on in finish.
 */
package com.pellatec.survey.record;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.pellatec.base.GeoBaseFragmentActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.base.custom.EditText_new;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.config.HeightMeasure;
import com.pellatec.device.config.TiltMode;
import com.pellatec.device.event.CoordEvents.PointEvent;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.device.gnss.InclineManager;
import com.pellatec.project.CoordConverter;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.SystemConfig;

import java.util.ArrayList;

public class RecordTiltPointActivity extends GeoBaseFragmentActivity implements View.OnClickListener,
        GeoDropDownSpinner.ItemSelectListener {
    /**
     * Readings in record order; the drawing view holds this same list, and only resetState empties
     * it.
     */
    ArrayList<TiltPoint> tiltPoints = new ArrayList<TiltPoint>();
    protected ArrayList<Integer> antennaTypeIds;
    private GeoDropDownSpinner antennaSpinner;
    HeightMeasure antennaSetting = new HeightMeasure();

    private boolean recording = false;
    /**
     * Count of consecutive stable samples; reaching 3 completes a reading, and any movement or
     * failed check sets it back to 0.
     */
    private int stableCount = 0;
    /**
     * Incline of the last accepted sample; the next sample must stay within 0.3 of it.
     */
    private double lastInclineAngle = 0;
    /**
     * True once enough readings exist, so the hardware key confirms instead of toggling recording.
     */
    private boolean readyToConfirm = false;

    private Handler handler = new Handler();

    /**
     * Polls once a second until collectSample reports three stable samples, then clears the point
     * recorder and resets the count. The task re-posts itself each time, so nothing runs again
     * after success.
     */
    Runnable samplingTask = new Runnable() {
        @Override
        public void run() {
            boolean result = collectSample();
            if (result) {
                PointRecorder.getInstance().clear();
                handler.removeCallbacks(samplingTask);
                stableCount = 0;
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tilt_point_record);
        findViewById(R.id.btn_Start).setOnClickListener(this);
        findViewById(R.id.btn_OK).setOnClickListener(this);
        findViewById(R.id.btn_Back).setOnClickListener(this);
        DrawTiltPointView view = (DrawTiltPointView) findViewById(R.id.view3d);
        view.setResource(tiltPoints);

        // 接收板静止角度量测
        InclineManager.getInstance().setEnabled(false);

        setupViews();
    }

    /**
     * Copies the saved antenna mode and height into the local antennaSetting; they are written
     * back to AntennaConfig only after a successful confirm.
     */
    private void setupViews() {
        antennaSetting.setMode(AntennaConfig.getInstance().getMode());
        antennaSetting.setHeight(AntennaConfig.getInstance().getHeight());
        EditText_new text = (EditText_new) findViewById(R.id.editText_MeasureHeight);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-parses the field, so antennaSetting holds the height as typed.
                double h = GeoMath.parseDouble(getViewText(R.id.editText_MeasureHeight));
                antennaSetting.setHeight(h);
            }
        });
        // setText also fires the watcher, so the height is read back from its displayed form.
        text.setText(String.valueOf(GeoMath.toDisplayValue(antennaSetting.getHeight())));

        antennaSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_antenna_setting_spinner_type);
        antennaSpinner.setOnItemSelectListener(this);
        // Spinner ids are positions 0, 1, 2, … in getTypeNames order, and onItemChosen maps a
        // position back through antennaTypeIds, so both lists must share one order.
        antennaTypeIds = antennaSetting.loadTypes();
        int i = 0;
        for (String type : antennaSetting.getTypeNames()) {
            antennaSpinner.addItem(type, i++);
        }
        int index = antennaSetting.getSelectedIndex();
        antennaSpinner.selectById(index);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_Start: // 按下开始
            toggleRecording();
            break;
        case R.id.btn_OK:
            confirmTiltPoints();
            break;
        case R.id.btn_Back: // 按下返回
            // Back calls PointRecorder.onUpdate before leaving, as stopping does.
            PointRecorder.getInstance().onUpdate();
            finish();
            break;
        }
    }

    /**
     * Stopping clears the drawing, restores the Start label and cancels polling. Starting needs a
     * positive antenna height, since each circle's radius and height derive from it, and polling
     * begins after one second.
     */
    private void toggleRecording() {
        if (recording) { // 点击了停止
            PointRecorder.getInstance().onUpdate();
            DrawTiltPointView view = (DrawTiltPointView) findViewById(R.id.view3d);
            view.clearTiltPoints();
            setViewText(R.id.btn_Start, getString(R.string.button_start));
            recording = false;
            setViewText(R.id.text_state, ""); // 倾斜测量，清空提示
            if (handler != null) {
                handler.removeCallbacks(samplingTask);
            }
        } else {
            if (antennaSetting.currentHeight() <= 0) {
                showToast(R.string.toast_antenna_value_error);
                return;
            }
            setViewText(R.id.btn_Start, getString(R.string.button_stop));
            recording = true;
            handler.postDelayed(samplingTask, 1000);
        }
    }

    /**
     * With three readings the three-circle solver runs; otherwise only the first two readings are
     * solved. Any failure shows a toast and discards all readings through resetState.
     */
    private void confirmTiltPoints() {
        if (!PointRecorder.getInstance().hasResult()) {
            Toast.makeText(this, getString(R.string.toast_tilt_point_is_not_enough), Toast.LENGTH_SHORT).show();
            resetState();
        } else {
            double x, y, h;
            CircleIntersector intersector = new CircleIntersector();
            xyhCoord result = new xyhCoord();
            if (tiltPoints.size() == 3) {
                boolean flag = intersector.intersectThreeCircles(tiltPoints.get(0), tiltPoints.get(1), tiltPoints.get(2),
                        result);
                if (flag == false) {
                    Toast.makeText(this, getString(R.string.toast_circles_do_not_intersect), Toast.LENGTH_SHORT).show();
                    resetState();
                    return;
                }
            } else {
                // 1: 无交点, 2: 方位角偏差太大, 3: 成功
                int flag = intersector.intersectTwoCircles(tiltPoints.get(0), tiltPoints.get(1), result);
                if (flag == 1) {
                    Toast.makeText(this, getString(R.string.toast_circles_do_not_intersect), Toast.LENGTH_SHORT).show();
                    resetState();
                    return;
                } else if (flag == 2) {
                    Toast.makeText(this, getString(R.string.toast_circles_azimuth_deviation_too_large), Toast.LENGTH_SHORT).show();
                    resetState();
                    return;
                }
            }
            x = result.getDx();
            y = result.getDy();
            h = result.getDh();

            // The solved coordinate replaces the position of the recorder's last point, both as
            // xyh and as converted BLH. The antenna settings are saved only on this successful
            // path, so failed attempts leave the stored configuration alone.
            SurveyPoint point = PointRecorder.getInstance().getLastPoint();

            BLHCoord blh = CoordConverter.getInstance().xyhToBlh(x, y, h);
            point.setXyh(result);
            point.setCorrectedBlh(blh);
            point.setBlh(blh);

            // 保存天线高设置
            AntennaConfig.getInstance().setMode(antennaSetting.getMode());
            AntennaConfig.getInstance().setHeight(antennaSetting.getHeight());
            AntennaConfig.getInstance().save();

            // 跳转点记录界面
            Intent intent = new Intent();
            intent.setClass(this, RecordPointActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Events with index 10 drive the stability check while recording. Any other index shows its
     * name, and index 2 carries a recorded point that becomes a new TiltPoint.
     */
    public void onEventMainThread(PointEvent event) {
        if (event == null) {
            return;
        }
        DrawTiltPointView view = (DrawTiltPointView) findViewById(R.id.view3d);
        view.invalidate();
        if(event.getIndex() == 10) {
            // The checks apply only after the first reading exists. Until stableCount reaches 3,
            // each event either counts one more stable sample or resets the count; once it reaches
            // 3, the next event clears the point recorder and restarts the count.
            if (tiltPoints.size() > 0 && recording) {
                if (stableCount < 3) {
                    int ix = tiltPoints.size() + 1;
                    setViewText(R.id.text_state, getString(R.string.dialog_wait_recording_tilt_point) + "(" + ix + ")..." + (3 - stableCount));
                    SurveyPoint survey = DeviceManager.getInstance().getCurrentPoint();
                    // The loop body runs once; each break ends the checks early and skips
                    // counting.
                    do {
                        if (!survey.getPoseSensor().getBIsStationary()) {
                            setViewText(R.id.text_state, getString(R.string.string_not_stationary));
                            stableCount = 0;
                            break;
                        }
                        double angle1 = survey.getPoseSensor().getDInclineAngle();

                        // A sample inclined below 5 resets the count.
                        if (angle1 < 5) {
                            setViewText(R.id.text_state, getString(R.string.dialog_recording_tilt_incline_must_more_than_10));
                            stableCount = 0;
                            break;
                        }

                        if (stableCount > 0 && Math.abs(angle1 - lastInclineAngle) > 0.3) {
                            setViewText(R.id.text_state, getString(R.string.string_not_stationary));
                            stableCount = 0;
                            break;
                        }
                        // 同一点去重
                        boolean flag = false;
                        TiltPoint tiltPoint;
                        // A position within 0.1 in both x and y of an existing reading counts as
                        // the same spot; e.g. (100.05, 200.02) is rejected against (100.00,
                        // 200.00).
                        for (int j = 0; j < tiltPoints.size(); j++) {
                            tiltPoint = tiltPoints.get(j);
                            if (Math.abs(tiltPoint.x - survey.getXyh().getDx()) < 0.1
                                    && Math.abs(tiltPoint.y - survey.getXyh().getDy()) < 0.1) {
                                flag = true;
                                break;
                            }
                        }
                        if (flag) {
                            setViewText(R.id.text_state, getString(R.string.dialog_recording_tilt_incline_now_is_recorded));
                            stableCount = 0;
                            return;
                        }

                        lastInclineAngle = angle1;
                        stableCount++;
                        break;
                    } while (true);
                } else {
                    PointRecorder.getInstance().clear(); // 清空点记录器
                    stableCount = 0;
                    return;
                }
            }
        } else {
            setViewText(R.id.text_state, event.getName());
            if (event.getIndex() == 2) {
                SurveyPoint point = event.getRecord();
                xyhCoord tiltCoord = point.getXyh();

                TiltPoint tiltPoint = new TiltPoint();
                tiltPoint.x = tiltCoord.getDx();
                tiltPoint.y = tiltCoord.getDy();
                tiltPoint.azimuth = point.getPoseSensor().getDAzimuthAngle();
                // Radius is the antenna height times the sine of the incline, and the height adds
                // H(1 − cos incline) to the recorded height. For example, H = 2.0 at 30° gives a
                // radius of 1.0 and adds 0.268.
                double radian = point.getPoseSensor().getDInclineAngle() * Math.PI / 180;
                tiltPoint.radius = antennaSetting.currentHeight() * Math.sin(radian);
                tiltPoint.height = tiltCoord.getDh() + antennaSetting.currentHeight() - antennaSetting.currentHeight() * Math.cos(radian);
                // index is the reading's position in the list, starting at 0.
                tiltPoint.index = tiltPoints.size();
                tiltPoints.add(tiltPoint);
                view.setResource(tiltPoints);

                // Two readings suffice only when the recorder is delay-free, while three always
                // do; either way recording stops and OK replaces Start.
                if ((tiltPoints.size() == 2 && PointRecorder.getInstance().isDelayFree()) || tiltPoints.size() == 3) {
                    setViewVisibility(R.id.btn_OK, View.VISIBLE);
                    setViewVisibility(R.id.btn_Start, View.GONE);
                    recording = false;
                    readyToConfirm = true;
                }
                playBeep();
            }
        }
    }

    @Override
    public void onItemChosen(View parentView, String name, int position) {
        // position indexes antennaTypeIds, which setupViews fills.
        int id = antennaTypeIds.get(position);
        antennaSetting.setMode(TiltMode.fromValue(id));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The tilt key confirms when readings are ready and otherwise starts or stops recording;
        // the key event is consumed.
        if (keyCode == 220 || keyCode == 142 || SystemConfig.getInstance().getKeyCodeTiltPoint() == keyCode) {
            if (readyToConfirm) {
                confirmTiltPoints();
                readyToConfirm = false;
            } else {
                toggleRecording();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One polling step. The first stationary sample always counts, and later ones count only if
     * the incline moved at most 0.3 from the previous sample. Example: 12.0, 12.2, 12.4 give
     * counts 1, 2, 3 and return true, because each step is 0.2 even though the total drift is 0.4.
     */
    private boolean collectSample() {
        boolean result = false;
        int ix = tiltPoints.size() + 1;
        setViewText(R.id.text_state, getString(R.string.dialog_wait_recording_tilt_point) + "(" + ix + ")..." + (3 - stableCount));
        // When this configuration value is 0, a prompt is shown instead of sampling and the count
        // restarts.
        if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 0) {
            setViewText(R.id.text_state, getString(R.string.string_open_tilt_survey));
            stableCount = 0;
            return result;
        }
        SurveyPoint pointInfo = DeviceManager.getInstance().getCurrentPoint();
        if (!pointInfo.getPoseSensor().getBIsStationary()) {
            setViewText(R.id.text_state, getString(R.string.string_not_stationary));
            stableCount = 0;
            return result;
        }
        double inclineAngle = pointInfo.getPoseSensor().getDInclineAngle();
        if (stableCount <= 0 || !(Math.abs(inclineAngle - lastInclineAngle) > 0.3)) {
            lastInclineAngle = inclineAngle;
            stableCount++;
            if (stableCount >= 3) {
                result = true;
            }
        } else {
            setViewText(R.id.text_state, getString(R.string.string_not_stationary));
            stableCount = 0;
        }
        return result;
    }

    private void playBeep() {
        // Plays the default notification sound when the device provides one.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        if (r != null) {
            r.play();
        }
    }

    @Override
    public void finish() {
        // 打开接收板静止角度量测
        InclineManager.getInstance().setEnabled(true);
        // Removing the callback stops polling from running after the screen closes; the incline
        // measurement turned off in onCreate is restored first.
        handler.removeCallbacks(samplingTask);
        super.finish();
    }

    /**
     * Returns the screen to its pre-recording state and discards every reading and counter, so the
     * next attempt starts from scratch.
     */
    private void resetState() {
        setViewVisibility(R.id.btn_OK, View.GONE);
        setViewVisibility(R.id.btn_Start, View.VISIBLE);
        setViewText(R.id.btn_Start, getString(R.string.button_start));
        DrawTiltPointView view = (DrawTiltPointView) findViewById(R.id.view3d);
        view.clearTiltPoints();
        tiltPoints.clear();
        setViewText(R.id.text_state, ""); // 倾斜测量，清空提示
        recording = false;
        stableCount = 0;
        lastInclineAngle = 0;
        readyToConfirm = false;
    }
}
