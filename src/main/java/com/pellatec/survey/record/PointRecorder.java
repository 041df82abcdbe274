/*
 * Records surveyed points from the GNSS receiver into the open project and keeps one shared
 * recorder in a static field. The concrete subclass sets `settings` and implements the lifecycle
 * hooks. `collectPoint` loads default name and code, checks the latest epoch, and fills `points`.
 * It then reaches `onConfirm`, either at once or through a prompt dialog. `computeAverage` reduces
 * `points` to `result`. `savePoints` applies the pole-height correction and writes the point,
 * survey, stakeout and optional electric, railway and road rows under one GPS-time id. It then
 * updates the in-memory point list, the cloud client and the receiver's text output.
 */
package com.pellatec.survey.record;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import app.export.format.CoordinateLabel;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.calibration.fragment.ElectronBubbleActivity;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.DeviceCloudClient;
import com.pellatec.device.config.LevelMode;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.device.gnss.InclineManager;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CoordConverter;
import com.pellatec.project.NetConvertManager;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.StakeoutController;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.activity_road.RoadStakeoutManager;
import com.pellatec.survey.electric.ElectricLineRecord;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.electric.ElectricPointRecord;
import com.pellatec.survey.electric.ElectricStakeout;
import com.pellatec.survey.electric.TowerRecord;
import com.pellatec.survey.railway.MeasureSettings;
import com.pellatec.survey.stakeout.ExistingLineStakeout;
import com.pellatec.survey.stakeout.StakeoutManager;
import com.pellatec.survey.stakeout.StakeoutManager2;
import com.pellatec.survey.stakeout.StakeoutRecord;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.BubbleConfig;
import com.pellatec.surpad.config.GlobalStore;
import com.pellatec.surpad.config.OutputConfig;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.surpad.config.StakeoutPointConfig;
import com.pellatec.surpad.config.SurveyParams;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Subclasses supply the record mode and the lifecycle callbacks. The base class holds the
 * collected epochs, the averaged result and the extra attribute records that `savePoints` writes
 * alongside the point.
 */
public abstract class PointRecorder {

    // singleton
    private static PointRecorder instance = null;

    public static void setInstance(PointRecorder instance) {
        PointRecorder.instance = instance;
    }

    public static PointRecorder getInstance() {
        return instance;
    }

    /**
     * Alias of `setInstance`; `setActive` below is another alias for the same field.
     */
    public static void setCurrent(PointRecorder instance) {
        setInstance(instance);
    }

    public static PointRecorder getCurrent() {
        return getInstance();
    }

    public static void setActive(PointRecorder instance) {
        setInstance(instance);
    }

    public static PointRecorder getActive() {
        return getInstance();
    }

    // extra data to save
    protected Context context = null;
    /**
     * Point name and code used by `savePoints`. `loadProjectInfo` resets them, so setters called
     * before `collectPoint` are overwritten.
     */
    protected String name = "";
    protected String code = "";
    /**
     * Optional attribute records. When non-null at save time, each is stamped with the new point's
     * gpsId and inserted into its own table.
     */
    private ElectricPointRecord electricRecord = null;
    private ElectricLineRecord electricLine = null;
    private TowerRecord electricTowerRecord = null;
    private MeasureSettings railwayRecord = null;
    private RailwayElement roadRecord = null;
    /**
     * Holds -1 when no mode is queued. `setPendingMode` stores the value, and `savePoints`
     * compares it with 85 and 86 before resetting it to -1.
     */
    private int pendingMode = -1;
    /**
     * GpsId remembered from a point saved while `pendingMode` was 85. A later save with mode 86
     * copies it into the road record.
     */
    private String savedName = "";

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setElectricRecord(ElectricPointRecord electricRecord) {
        this.electricRecord = electricRecord;
    }

    public void setElectricLine(ElectricLineRecord electricLine) {
        this.electricLine = electricLine;
    }

    public void setElectricTowerRecord(TowerRecord towerRecord) {
        this.electricTowerRecord = towerRecord;
    }

    public void setRailwayRecord(MeasureSettings railwayRecord) {
        this.railwayRecord = railwayRecord;
    }

    public MeasureSettings getRailwayRecord() {
        return this.railwayRecord;
    }

    /**
     * Passing null also discards any queued pending mode, so no stale mode is attached to the next
     * road record.
     */
    public void setRoadRecord(RailwayElement roadRecord) {
        this.roadRecord = roadRecord;
        if(roadRecord == null) {
            pendingMode = -1;
        }
    }

    /**
     * Creates the road record on demand and mirrors the mode as text into its `bridgePtType`. For
     * example, mode 83 becomes `"83"`.
     */
    public void setPendingMode(int mode) {
        if(roadRecord == null) {
            roadRecord = new RailwayElement();
        }
        pendingMode = mode;
        roadRecord.bridgePtType = "" + mode;
    }

    public RailwayElement getRoadRecord() {
        return roadRecord;
    }

    /**
     * Getter for `storeMode`. That field starts as `STORERECORD_MODE_NULL` and is not reassigned
     * in this class.
     */
    public StoreRecordMode getStoreMode() {
        return storeMode;
    }

    public abstract PointRecordMode getRecordMode();

    /**
     * Snapshot of the project's last stored point, taken by `loadProjectInfo`. `collectPoint` uses
     * it to spot a repeated GPS time. `savePoints` uses it for the distance fields.
     */
    com.pellatec.project.data.PointRecord lastStoredPoint = null;

    /**
     * Defaults name and code from the last stored point. The code is copied only when the code
     * value type is 0. In point stakeout with name-setting on, a current stake node's name wins.
     * Otherwise the last name is advanced by the configured step. With no stored point, the
     * increment starts from an empty name.
     */
    protected void loadProjectInfo() {
        name = "";
        code = "";
        lastStoredPoint = PointDataManager.getInstance().getLastPoint();
        if (lastStoredPoint != null) {
            name = lastStoredPoint.getName();
            if (GlobalStore.getInstance().getCodeValueType() == 0)
                code = lastStoredPoint.getCode();
        }
        tagStakeNode node = null;
        if(WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_POINT && StakeoutPointConfig.getInstance().isSettingName()) {
            node = StakeoutManager2.getInstance().getCurrentNode();
        }
        if(node != null) {
            name = node.getName();
        } else {
            name = GeoMath.incrementName(name, GlobalStore.getInstance().getPointNameAddStep(), false);
        }
    }

    /**
     * Adds one quality-checked epoch to `points` and returns whether it was accepted. A rejection
     * increments `errorCount`; an acceptance resets it. `settings` must already be set, because
     * `checkQuality` reads it for any non-empty epoch.
     */
    public boolean recordPoint(Context context) {
        boolean addData = true;
        SurveyPoint data = DeviceManager.getInstance().getLatestPoint();
        String message = checkQuality(data);
        if (message != null) {
            // 连续多历元错误时, 每5次提示一次
            errorCount++;
            // Toasts on the 3rd, 8th, 13th … consecutive failure. For example, errorCount 8 gives
            // 8 % 5 = 3, while 4 through 7 stay silent.
            if (errorCount % 5 == 3)
                Toast.makeText(context == null ? this.context : context, message, Toast.LENGTH_SHORT).show();
            addData = false;
        } else {
            errorCount = 0;
            points.add(data);
        }
        return addData;
    }

    /**
     * Counts consecutive rejected epochs in `recordPoint`. Only a successful epoch sets it back to
     * 0.
     */
    int errorCount = 0;

    /**
     * Averaged point built by `computeAverage`. `collectPoint` sets it back to null, so
     * `hasResult` is false until averaging runs again.
     */
    protected SurveyPoint result = null;

    public boolean hasResult() {
        return result != null;
    }

    public SurveyPoint getResult() {
        return result;
    }

    /**
     * Raw epochs of the current collection, in arrival order. `computeAverage` treats the last
     * entry as the latest epoch.
     */
    protected ArrayList<SurveyPoint> points = new ArrayList<SurveyPoint>();
    /**
     * Quality limits and repeat count. Nothing in this class assigns it; it is read by
     * `collectPoint`, `checkQuality`, `getRequiredCount` and `isDelayFree`.
     */
    protected SurveyParams settings = null;
    protected StoreRecordMode storeMode = StoreRecordMode.STORERECORD_MODE_NULL;

    /**
     * Starts a new collection. It runs in one of three ways. With a pending typed coordinate, it
     * confirms at once with no quality checks. When `settings` is null, it does nothing beyond the
     * reset. Otherwise it validates the receiver's latest epoch and either confirms or asks the
     * user first.
     */
    protected void collectPoint() {
        // load default point info
        loadProjectInfo();

        // Clearing `result` and `points` first keeps epochs and averages from an earlier
        // collection out of this one.
        result = null;
        points.clear();

        // A typed coordinate becomes a single synthetic epoch. Its BLH is derived from the XYH
        // through the project converter and used as both `blh` and `refBlh`, with age 0.
        if(pendingCoord != null) {
            SurveyPoint surveyPoint = new SurveyPoint();
            surveyPoint.setXyh(pendingCoord);

            BLHCoord blh = CoordConverter.getInstance().xyhToBlh(pendingCoord.getDx(), pendingCoord.getDy(), pendingCoord.getDh());
            surveyPoint.setRefBlh(blh);
            surveyPoint.setBlh(blh);
            surveyPoint.setAge(0.0);

            points.add(surveyPoint);
            onConfirm();
        } else if (settings != null) {

            // With an electronic bubble or incline sensor and bubble mode 1, the bubble screen is
            // opened instead of recording, and nothing is added to `points`.
            if ((ReceiverState.getInstance().info.levelMode == LevelMode.E_Bubble || ReceiverState.getInstance().info.levelMode == LevelMode.Incline)
                    && BubbleConfig.getInstance().getLevelBubbleMode() == 1) {
                Intent intent = new Intent();
                intent.setClass(context, ElectronBubbleActivity.class);
                context.startActivity(intent);
                return;
            }
            SurveyPoint sPointDataTemp = null;
            String message = null;
            // 检测GPS数据来源是否正常
            sPointDataTemp = DeviceManager.getInstance().getLatestPoint();
            message = checkQuality(sPointDataTemp);
            // A null epoch ends collection. `checkQuality` has returned the no-GPS-data text in
            // that case, and that text is shown.
            if (sPointDataTemp == null) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Builds the same year-month-day_hour-minute-second id that `savePoints` stores as
                // gpsId. Equality with the last stored point therefore means this epoch's second
                // has already been saved.
                String temp_time = String.format(Locale.CHINESE, "%d%02d%02d_%02d%02d%02d", sPointDataTemp.getDataTime().getYear(), sPointDataTemp.getDataTime().getMonth(),
                        sPointDataTemp.getDataTime().getDay(), sPointDataTemp.getDataTime().getHour(), sPointDataTemp.getDataTime().getMinute(), sPointDataTemp.getDataTime().getSecond());
                if (lastStoredPoint != null && lastStoredPoint.getGpsId().equalsIgnoreCase(temp_time)) {
                    // A non-cancelable prompt blocks a second save of the same GPS second. Its
                    // only button dismisses the dialog, and `points` stays empty.
                    new AlertDialog.Builder(context).setCancelable(false).setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_prompt)
                            .setMessage("\r\n" + StringResources.getString(R.string.dialog_message_record_gps_data_error) + "\r\n")
                            .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;
                }
            }
            // The epoch is added even if it failed a quality check, so that confirming the dialog
            // below still records it. Cancelling clears it again.
            points.add(sPointDataTemp);
            String limitMessage = checkStakeoutLimit(sPointDataTemp.getXyh());
            // Quality and stakeout-range problems are joined with ", ". For example, an HRMS
            // message plus a range message gives "hrms…, range…" inside the formatted prompt.
            if (limitMessage != null)
                if (message != null)
                    message = message + ", " + limitMessage;
                else
                    message = limitMessage;
            if (message != null) {
                message = String.format(Locale.CHINESE, StringResources.getString(R.string.dialog_message_record_inlimit_error), message);
                new AlertDialog.Builder(context).setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_prompt).setMessage(message)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PointRecorder.this.onConfirm();
                            }
                        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        points.clear();
                    }
                }).show();
            } else
                onConfirm();
        }
    }

    /**
     * Returns a message only in point stakeout mode, when the distance to the current stake target
     * exceeds the configured range. For example, with a limit of 0.5 and a distance of 0.62, the
     * message ends in "0.5". A null stake result never produces a message.
     */
    private String checkStakeoutLimit(xyhCoord coord) {
        String result = null;
        if(WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_POINT) {
            tagStakeResult r = StakeoutManager2.getInstance().calculate(coord.getDx(), coord.getDy(), coord.getDh());
            // limit
            double limit = StakeoutPointConfig.getInstance().getStakeoutRecordRange();
            if(r != null && r.getDistance() > limit) {
                result = StringResources.getString(R.string.string_stakeout_record_range_limit) + limit;
            }
        }
        return result;
    }

    /**
     * Coordinate entered by hand instead of measured. `collectPoint` uses it as the only epoch.
     * `savePoints` skips the antenna-height correction for it, marks the point type 4 and then
     * clears it.
     */
    private xyhCoord pendingCoord = null;

    public void setPendingCoord(xyhCoord pendingCoord) {
        this.pendingCoord = pendingCoord;
    }

    public abstract void onStart();

    /**
     * Returns null when the epoch passes, or the first failing check's message. Checks run in
     * order: data present, solution status, base movement, HRMS, VRMS, PDOP, delay, then
     * tilt-sensor state. Any epoch that has data needs `settings` set.
     */
    protected String checkQuality(SurveyPoint data) {
        String message = null;
        if (data == null || !data.hasData()) {
            message = StringResources.getString(R.string.toast_no_gps_data);
            return message;
        }
        // 1.check Solution
        if (!isSolutionAllowed(data.getSolutionStatus(), settings.solutionStatus)) {
            // The message names the required solution level. For a limit outside the four known
            // levels, `isSolutionAllowed` rejects every status, and the generic over-limit text is
            // used.
            if (settings.solutionStatus == GnssSolutionStatus.ST_GPS_FIX)
                message = StringResources.getString(R.string.prompt_record_not_in_single);
            else if (settings.solutionStatus == GnssSolutionStatus.ST_DGPS_FIX)
                message = StringResources.getString(R.string.prompt_record_not_in_dgnss);
            else if (settings.solutionStatus == GnssSolutionStatus.ST_FRTK_FIX)
                message = StringResources.getString(R.string.prompt_record_not_in_float);
            else if (settings.solutionStatus == GnssSolutionStatus.ST_RTK_FIX)
                message = StringResources.getString(R.string.prompt_record_not_in_fixed);
            else
                message = StringResources.getString(R.string.prompt_record_over_solution_limit);
            return message;
        }
        // 1'.check base move
        if (data.getBaseInfo().moveFlag == 1) {
            message = StringResources.getString(R.string.string_base_move_limit);
            return message;
        }
        // 2.check hrms
        if (!isWithinLimit(data.getHrms(), settings.hrmsLimit)) {
            message = String.format(Locale.CHINESE, StringResources.getString(R.string.string_hrms_over_limit), settings.hrmsLimit);
            return message;
        }
        // 3.check vrms
        if (!isWithinLimit(data.getVrms(), settings.vrmsLimit)) {
            message = String.format(Locale.CHINESE, StringResources.getString(R.string.string_vrms_over_limit), settings.vrmsLimit);
            return message;
        }
        // 4.check pdop
        if (!isWithinLimit(data.getPdop(), settings.pdopLimit)) {
            message = String.format(Locale.CHINESE, StringResources.getString(R.string.string_pdop_over_limit), settings.pdopLimit);
            return message;
        }
        // 5.delay
        if (!isWithinIntLimit(data.getDelay(), settings.delayLimit)) {
            message = String.format(Locale.CHINESE, StringResources.getString(R.string.prompt_record_delay_value) + "%d", settings.delayLimit);
            return message;
        }
        // 6 . check incline
        if ((ReceiverState.getInstance().info.levelMode == LevelMode.Incline)
                && (BubbleConfig.getInstance().getLevelBubbleMode() == 2)
                && getRecordMode() != PointRecordMode.POINT_RECORD_MODE_TILT
        ) {
            GnssPoseSensorData poseSensorData = data.getPoseSensorData();
            if (!data.getPoseSensorData().getBIsCalculateOK() || !InclineManager.getInstance().isCalibrated()) {
                message = StringResources.getString(R.string.string_not_calibration_can_not_save_datas);
                return message;
            }
            if (!poseSensorData.getBIsStationary()) {
                message = StringResources.getString(R.string.string_not_stationary);
                return message;
            }
            if (poseSensorData.getBIsMagneticInterference()) {
                message = StringResources.getString(R.string.string_magnetic_interference);
                return message;
            }
            // For example, an incline of -31.5 degrees has an absolute value of 31.5, which is
            // over 30, so recording is refused.
            if (Math.abs(poseSensorData.getDInclineAngle()) > 30) {
                message = StringResources.getString(R.string.string_tilt_angle_adjustment_to_30_degrees);
                return message;
            }
        }
        return message;
    }

    /**
     * Solution levels form a ladder: fixed, then float, then differential, then single. A limit
     * accepts its own level and every better one. For example, limit float accepts fixed or float
     * but rejects differential. The single limit also accepts the fixed-position status.
     */
    private boolean isSolutionAllowed(GnssSolutionStatus s, GnssSolutionStatus solution_limit) {
        boolean allowed = false;
        if (solution_limit == GnssSolutionStatus.ST_RTK_FIX)// 固定解
            allowed = (s == GnssSolutionStatus.ST_RTK_FIX);
        else if (solution_limit == GnssSolutionStatus.ST_FRTK_FIX) // 浮动解
            allowed = (s == GnssSolutionStatus.ST_RTK_FIX) || (s == GnssSolutionStatus.ST_FRTK_FIX);
        else if (solution_limit == GnssSolutionStatus.ST_DGPS_FIX) // 差分
            allowed = (s == GnssSolutionStatus.ST_RTK_FIX) || (s == GnssSolutionStatus.ST_FRTK_FIX) || (s == GnssSolutionStatus.ST_DGPS_FIX);
        else if (solution_limit == GnssSolutionStatus.ST_GPS_FIX) // 单点
            allowed = (s == GnssSolutionStatus.ST_RTK_FIX) || (s == GnssSolutionStatus.ST_FRTK_FIX) || (s == GnssSolutionStatus.ST_DGPS_FIX) || (s == GnssSolutionStatus.ST_GPS_FIX) || (s == GnssSolutionStatus.ST_FIXEDPOS_FIX);
        return allowed;
    }

    /**
     * A limit within 1e-6 of zero disables the check. Otherwise the value must be below the limit
     * by more than 1e-6. For example, HRMS 0.030 against a limit of 0.030 fails, and 0.029 passes.
     */
    private boolean isWithinLimit(double real, double limit) {
        if (Math.abs(limit) < 0.000001 || ((limit - real) > 0.000001))
            return true;
        else
            return false;
    }

    /**
     * A limit of zero or less disables the check. Otherwise a value equal to the limit still
     * passes. For example, delay 5 with limit 5 passes, and 6 fails.
     */
    private boolean isWithinIntLimit(int real, int limit) {
        if (limit <= 0 || ((limit - real) >= 0))
            return true;
        else
            return false;
    }

    /**
     * Returns the live list rather than a copy, so callers that change it change the collection
     * itself.
     */
    public ArrayList<SurveyPoint> getPoints() {
        return this.points;
    }

    public abstract void onConfirm();

    /**
     * Reduces `points` to `result` and returns false for an empty collection or a failed network
     * conversion. A single epoch becomes the result object itself. Several epochs become a new
     * point: positions, precision, offsets, pose corrections and camera position are arithmetic
     * means, and the other fields come from the last epoch.
     */
    protected boolean computeAverage() {
        result = null;

        if (points.size() <= 0) {
            return false;
        }

        if (points.size() == 1) {
            result = points.get(0);
            // With one epoch, the start and end times both equal its epoch time. The notes saved
            // later then show the same instant twice.
            result.setStartTime(result.getEpochTime());
            result.setEndTime(result.getEpochTime());
        } else {
            ArrayList<SurveyPoint> group = getPoints();
            if (group.size() < 1)
                return false;

            // group count
            int count = group.size();
            double sum_dlatitude = 0.0;
            double sum_dlongtitude = 0.0;
            double sum_daltitude = 0.0;

            double sum_ref_dlatitude = 0.0;
            double sum_ref_dlongtitude = 0.0;
            double sum_ref_daltitude = 0.0;

            double sum_dx = 0.0;
            double sum_dy = 0.0;
            double sum_dh = 0.0;
            double sum_hrms = 0.0;
            double sum_vrms = 0.0;
            double sum_pdop = 0.0;
            double sum_age = 0.0;
            double sum_offset_n = 0.0;
            double sum_offset_h = 0.0;
            int sum_quality = 0;

            double sum_correct_x = 0.0;
            double sum_correct_y = 0.0;
            double sum_correct_h = 0.0;
            double sum_azimuth_angle = 0.0;
            double sum_incline_angle = 0.0;
            double sum_yaw = 0;
            double sum_camera_dlatitude = 0;
            double sum_camera_dlongtitude = 0;
            double sum_camera_daltitude = 0;
            double sum_c_lat = 0, sum_c_lon = 0, sum_c_alt = 0;
            for (int i = 0; i < group.size(); i++) {
                sum_c_lat += group.get(i).getCorrectedBlh().getDLatitude();
                sum_c_lon += group.get(i).getCorrectedBlh().getDLongitude();
                sum_c_alt += group.get(i).getCorrectedBlh().getDAltitude();
                sum_dx += group.get(i).getXyh().getDx();
                sum_dy += group.get(i).getXyh().getDy();
                sum_dh += group.get(i).getXyh().getDh();

                sum_dlatitude += group.get(i).getBlh().getDLatitude();
                sum_dlongtitude += group.get(i).getBlh().getDLongitude();
                sum_daltitude += group.get(i).getBlh().getDAltitude();

                sum_ref_dlatitude += group.get(i).getRefBlh().getDLatitude();
                sum_ref_dlongtitude += group.get(i).getRefBlh().getDLongitude();
                sum_ref_daltitude += group.get(i).getRefBlh().getDAltitude();

                sum_hrms += group.get(i).getHrms();
                sum_vrms += group.get(i).getVrms();
                sum_pdop += group.get(i).getPdop();
                sum_offset_n += group.get(i).getOffsetNorth();
                sum_offset_h += group.get(i).getOffsetHeight();
                sum_quality += group.get(i).getDelay();
                sum_age += group.get(i).getAge();

                sum_correct_x += group.get(i).getPoseSensorData().getDCorrect_x();
                sum_correct_y += group.get(i).getPoseSensorData().getDCorrect_y();
                sum_correct_h += group.get(i).getPoseSensorData().getDCorrect_h();
                sum_azimuth_angle += group.get(i).getPoseSensorData().getDAzimuthAngle();
                sum_incline_angle += group.get(i).getPoseSensorData().getDInclineAngle();
                sum_yaw += group.get(i).getPoseSensorData().getDYaw();

                sum_camera_dlatitude += group.get(i).getCameraPosition().getLatitude();
                sum_camera_dlongtitude += group.get(i).getCameraPosition().getLongitude();
                sum_camera_daltitude += group.get(i).getCameraPosition().getAltitude();
            }
            SurveyPoint last = group.get(count - 1);
            result = new SurveyPoint();
            result.setValid(true);
            result.getBlh().setDLatitude(sum_dlatitude / count);
            result.getBlh().setDLongitude(sum_dlongtitude / count);
            result.getBlh().setDAltitude(sum_daltitude / count);
            result.getRefBlh().setDLatitude(sum_ref_dlatitude / count);
            result.getRefBlh().setDLongitude(sum_ref_dlongtitude / count);
            result.getRefBlh().setDAltitude(sum_ref_daltitude / count);
            // the epochs' antenna-corrected position and the antenna height they were lowered by
            result.getCorrectedBlh().setDLatitude(sum_c_lat / count);
            result.getCorrectedBlh().setDLongitude(sum_c_lon / count);
            result.getCorrectedBlh().setDAltitude(sum_c_alt / count);
            result.setRefValue(last.getRefValue());
            result.getXyh().setDx(sum_dx / count);
            result.getXyh().setDy(sum_dy / count);
            result.getXyh().setDh(sum_dh / count);
            result.setHrms(sum_hrms / count);
            result.setVrms(sum_vrms / count);
            result.setPdop(sum_pdop / count);
            result.setOffsetNorth(sum_offset_n / count);
            result.setOffsetHeight(sum_offset_h / count);
            result.setReceiverInfo(last.getReceiverInfo());
            result.setSatelliteInfo(last.getSatelliteInfo());
            result.setStationInfo(last.getStationInfo());
            result.setDistance(last.getDistance());
            // Delays are averaged and rounded half up. For example, delays 2, 3 and 3 give 8 / 3 =
            // 2.67, plus 0.5 is 3.17, truncated to 3.
            result.setDelay((int) (((double) sum_quality / count) + 0.5));
            result.setAge(sum_age / count);
            // Pose data is taken from the last epoch, then its correction and angle fields are
            // replaced by the group means.
            result.setPoseSensorData(last.getPoseSensorData());
            result.getPoseSensorData().setDCorrect_x(sum_correct_x / count);
            result.getPoseSensorData().setDCorrect_y(sum_correct_y / count);
            result.getPoseSensorData().setDCorrect_h(sum_correct_h / count);
            result.getPoseSensorData().setDAzimuthAngle(sum_azimuth_angle / count);
            result.getPoseSensorData().setDInclineAngle(sum_incline_angle / count);
            result.getPoseSensorData().setDYaw(sum_yaw / count);
            result.getCameraPosition().setLatitude(sum_camera_dlatitude / count);
            result.getCameraPosition().setLongitude(sum_camera_dlongtitude / count);
            result.getCameraPosition().setAltitude(sum_camera_daltitude / count);
            result.setCameraPosition(last.getCameraPosition());
            // Distance between the averaged receiver BLH and the averaged camera position,
            // computed from the sums before the camera position is replaced by the last epoch's.
            result.getCameraInfo().distance = (float) GeoMath.blhDistance(
                    sum_dlatitude / count, sum_dlongtitude / count, sum_daltitude / count,
                    sum_camera_dlatitude / count,
                    sum_camera_dlongtitude / count,
                    sum_camera_daltitude / count
            );
            result.setEpochTime(last.getEpochTime());
            result.setDataTime(last.getDataTime());
            result.setReceiveTime(last.getReceiveTime());
            result.getCameraInfo().elevation = last.getCameraInfo().elevation;
            result.getCameraInfo().azimuth = last.getCameraInfo().azimuth;
            result.setExtraInfo(last.getExtraInfo());
            result.setSolutionStatus(last.getSolutionStatus());

            // group started
            result.setStartTime(group.get(0).getEpochTime());

            // group finished
            result.setEndTime(last.getEpochTime());

            // sd
            result.setDeviation(last.getDeviation());
        }
        // 坐标转换
        if (ProjectManager.getInstance().getSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
            BLHCoord coord = result.getBlh();
            xyhCoord xyz = new xyhCoord();
            double[] angle = new double[2];
            boolean okConvert = NetConvertManager.getInstance().convertBlhToXyh(coord.getDLatitude(), coord.getDLongitude(), coord.getDAltitude(), xyz, angle);

            result.setXyh(xyz);
            BLHCoord refBlh = new BLHCoord();
            NetConvertManager.getInstance().convertXyhToBlh(xyz.getDx(), xyz.getDy(), xyz.getDh(), refBlh);
            result.setRefBlh(refBlh);
            result.setGridAngle(angle[0]);
            result.setGridScale(angle[1]);
            if (!okConvert) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same value as `getPointCount`: the number of epochs collected so far. It is unrelated to the
     * separate `sequence` field.
     */
    public int getSequence() {
        return points.size();
    }

    /**
     * Needs `settings` set. It is the number of epochs the subclass's configuration asks for.
     */
    public int getRequiredCount() {
        return settings.repeatCount;
    }

    public int getPointCount() {
        return points.size();
    }

    /**
     * True when `settings.maxSatellites` is zero. It needs `settings` set.
     */
    public boolean isDelayFree() {
        return (settings.maxSatellites == 0);
    }

    /**
     * Prefers the averaged result, then the most recent raw epoch, and otherwise returns null.
     */
    public SurveyPoint getLastPoint() {
        return result != null ? result : getSequence() > 0 ? points.get(getSequence() - 1) : null;
    }

    public String getLabel() {
        return "";
    }

    public abstract void onFinish();

    public abstract void onPause();

    public abstract void onUpdate();

    public abstract void onNewEpoch();

    public abstract void clear();

    /**
     * Delegates to the subclass's `clear`. The base class resets nothing itself here.
     */
    public void reset() {
        clear();
    }

    public void start() {
        onStart();
    }

    /** saves the collected point (the record screens' name for onFinish) */
    public void storePoint() {
        onFinish();
    }

    /** ends a continuous recording (onUpdate) */
    public void stopContinueRecord() {
        onUpdate();
    }

    /** true once a result is there to save */
    public boolean canRecord() {
        return hasResult();
    }

    public StoreRecordMode getStoreRecordMode() {
        return getStoreMode();
    }

    public void setPointName(String name) {
        setName(name);
    }

    /** the remark is stored as the point's code */
    public void setRemark(String remark) {
        setCode(remark);
    }

    /**
     * The coordinate is consumed by the next `collectPoint`, and `savePoints` clears it after use.
     */
    public void setCoordinate(xyhCoord coord) {
        setPendingCoord(coord);
    }

    /**
     * Writes `result` as a new project point, with its survey, stakeout and backup rows plus any
     * attribute records. It returns false if there is no result or if the point or survey insert
     * returns an empty string. It expects `loadProjectInfo` to have run for this collection,
     * because it uses `name`, `code` and `lastStoredPoint`.
     */
    protected boolean savePoints() {
        LabelValue value = null;
        PointInfo pInfo = new PointInfo();
        SurveyRecord sRecord = new SurveyRecord();
        StakeoutRecord stakeout = new StakeoutRecord();
        if (result == null) {
            Toast.makeText(context, R.string.toast_collect_no_finish, Toast.LENGTH_SHORT).show();
            return false;
        }
        pInfo.label = name;
        pInfo.selected = false;
        // 立杆高修正
        if (getRecordMode() != PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER && getRecordMode() != PointRecordMode.POINT_RECORD_MODE_TILT) {
            if(pendingCoord == null) {
                result.applyMeasuredHeight(AntennaConfig.getCurrent(), ReceiverState.getInstance().satelliteInfo.coordinateInfo);
            }
        }

        pInfo.blh.setDLatitude(result.getBlh().getDLatitude());
        pInfo.blh.setDLongitude(result.getBlh().getDLongitude());
        pInfo.blh.setDAltitude(result.getBlh().getDAltitude());
        pInfo.xyh.setDx(result.getXyh().getDx());
        pInfo.xyh.setDy(result.getXyh().getDy());
        pInfo.xyh.setDh(result.getXyh().getDh());
        // 隐藏点/普通点
        pInfo.type = 1;
        pInfo.groupId = 1;

        // Clearing the pending coordinate here makes the next collection measure from the receiver
        // again.
        if (pendingCoord != null) {
            pInfo.type = 4;
            pendingCoord = null;
        }

        // 与上一点的距离及累计距离
        if (lastStoredPoint != null) {
            pInfo.offsetNorth = GeoMath.planeDistance(
                    pInfo.xyh.getDx(),
                    pInfo.xyh.getDy(),
                    lastStoredPoint.getNorth(),
                    lastStoredPoint.getEast()
            );
            pInfo.offsetEast = lastStoredPoint.getOffsetEast() + pInfo.offsetNorth;

            pInfo.scaleFactor = GeoMath.blhDistance(
                    pInfo.blh.getDLatitude(),
                    pInfo.blh.getDLongitude(),
                    pInfo.blh.getDAltitude(),
                    lastStoredPoint.getLatitude(),
                    lastStoredPoint.getLongitude(),
                    lastStoredPoint.getAltitude()
            );

            pInfo.offsetHeight = lastStoredPoint.getOffsetHeight() + pInfo.scaleFactor;
        }

        // The stakeout row records the deltas to the active target for the current work mode.
        // Modes not listed below keep only the work mode value.
        WorkMode mode = WorkModeManager.getInstance().getWorkMode();
        stakeout.start.workMode = mode.getValue();
        if (mode == WorkMode.WORK_MODE_STAKEOUT_POINT) {
            tagStakeResult r = StakeoutManager2.getInstance().calculate(pInfo.xyh.getDx(), pInfo.xyh.getDy(), pInfo.xyh.getDh());
            if (r != null) {
                stakeout.start.target = r.getName();
                stakeout.start.dx = r.getDetalN();
                stakeout.start.dy = r.getDetalE();
                stakeout.start.dh = r.getDetalH();
                stakeout.start.distance = r.getDistance();
            }
            // Point stakeout has no alignment, so its mileage is stored as 0.
            stakeout.start.mileage = 0;
        } else if (mode == WorkMode.WORK_MODE_STAKEOUT_LINE) {
            tagPolylineItem item = StakeoutManager.getInstance().getCurrentLine();
            if (item != null) {
                stakeout.start.target = item.getName();
            }
            tagStakeResult r = StakeoutManager.getInstance().computeStake(pInfo.xyh.getDx(), pInfo.xyh.getDy(), pInfo.xyh.getDh());
            if (r != null) {
                stakeout.start.dx = r.getDetalN();
                stakeout.start.dy = r.getDetalE();
                stakeout.start.dh = r.getDetalH();

                stakeout.start.distance = r.getDistance();
                stakeout.start.mileage = r.getMileage();
            }

        } else if (mode == WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE) {
            tagStakeResult r = ExistingLineStakeout.getInstance().calculateStake(pInfo.xyh.getDx(), pInfo.xyh.getDy(), pInfo.xyh.getDh());
            if (r != null) {
                stakeout.start.dx = r.getDetalN();
                stakeout.start.dy = r.getDetalE();
                stakeout.start.dh = r.getDetalH();

                stakeout.start.distance = r.getOffset();
                stakeout.start.mileage = r.getMileage();

                stakeout.end.workMode = WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE.getValue();

                tagPolylineItem item = ExistingLineStakeout.getInstance().getCurrentItem();
                if (item != null) {
                    stakeout.start.target = item.getName();
                    stakeout.end.target = item.getEndName();
                    stakeout.end.mileage = item.getMileage() + item.getLength();
                    stakeout.end.dx = r.getDetalN();
                    stakeout.end.dy = r.getDetalE();
                    stakeout.end.dh = r.getDetalH();
                    stakeout.end.distance = r.getDistance();
                    stakeout.end.horizontalDistance = r.getHorizontal();
                }
            }

        } else if (mode == WorkMode.WORK_MODE_ELECTRIC_SURVEY || mode == WorkMode.WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE) {
            tagStakeResult r = ElectricLineStakeout.getInstance().calculateStake(pInfo.xyh.getDx(), pInfo.xyh.getDy(), pInfo.xyh.getDh());
            if (r != null) {
                stakeout.start.dx = r.getDetalN();
                stakeout.start.dy = r.getDetalE();
                stakeout.start.dh = r.getDetalH();

                stakeout.start.distance = r.getOffset();
                stakeout.start.mileage = r.getMileage();

                stakeout.end.workMode = mode.getValue();
            }

        } else if (mode == WorkMode.WORK_MODE_ELECTRIC_TOWER) {
            tagStakeResult r = ElectricStakeout.getInstance().calculateStake(pInfo.xyh.getDx(), pInfo.xyh.getDy(), pInfo.xyh.getDh());
            if (r != null) {
                stakeout.start.dx = r.getDetalN();
                stakeout.start.dy = r.getDetalE();
                stakeout.start.dh = r.getDetalH();

                stakeout.start.distance = r.getDistance();
                stakeout.start.mileage = r.getMileage();

                stakeout.end.workMode = WorkMode.WORK_MODE_ELECTRIC_TOWER.getValue();
                if(electricTowerRecord != null) {
                    electricTowerRecord.north = pInfo.xyh.getDx();
                    electricTowerRecord.east = pInfo.xyh.getDy();
                    electricTowerRecord.height = pInfo.xyh.getDh();

                    CoordinateLabel label = ElectricStakeout.getInstance().getStakePoint();
                    if (label != null) {
                        electricTowerRecord.stakeName = label.text;
                        electricTowerRecord.distance = GeoMath.xyhDistance(label.position, pInfo.xyh);
                        electricTowerRecord.heightDiff = label.position.getDh() - pInfo.xyh.getDh();

                        electricTowerRecord.stakeNorth = label.position.getDx();
                        electricTowerRecord.stakeEast = label.position.getDy();
                        electricTowerRecord.stakeHeight = label.position.getDh();
                    }

                    electricTowerRecord.index = ElectricStakeout.getInstance().getCurrentIndex();

                    tagPolylineItem item = ElectricStakeout.getInstance().getCurrentPolyline();
                    electricTowerRecord.endNorth = item.getEndNorth();
                    electricTowerRecord.endEast = item.getEndEast();
                    electricTowerRecord.endHeight = item.getEndHeight();
                }
            }

        } else if (mode == WorkMode.WORK_MODE_STAKEOUT_ROAD || mode == WorkMode.WORK_MODE_STAKEOUT_RAILWAY) {
            tagStakeResult r = RoadStakeoutManager.getInstance2().calculateStake(pInfo.xyh.getDx(), pInfo.xyh.getDy(), pInfo.xyh.getDh());
            if (r != null) {
                stakeout.start.dx = r.getDetalN();
                stakeout.start.dy = r.getDetalE();
                stakeout.start.dh = r.getDetalH();

                stakeout.start.distance = r.getOffset();
                stakeout.start.mileage = r.getMileage();
                stakeout.start.target = RoadStakeoutManager.getInstance2().getRoadName();
            }
            tagStakeNode node = RoadStakeoutManager.getInstance2().getStakeNode();
            stakeout.end.workMode = RoadStakeoutManager.getInstance2().GetStakeMode().swigValue();
            if (node != null && r != null) {
                stakeout.end.target = node.getName();
                stakeout.end.mileage = node.getMileage();
                stakeout.end.dx = r.getDetalN();
                stakeout.end.dy = r.getDetalE();
                stakeout.end.dh = r.getDetalH();
                stakeout.end.distance = r.getDistance();
                stakeout.end.horizontalDistance = r.getHorizontal();
            }
            // 施工放样时, 保存对应里程的放样点
            if (RoadStakeoutManager.getInstance2().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION
                    && r != null && r.getOffset() < 1e+9) {
                ArrayList<tagStakeNode> nodes = RoadStakeoutManager.getInstance2().computeOffsetHeight(r.getMileage(), r.getDetalH());
                for(int i = 0 ; i < nodes.size() ; i++) {
                    nodes.get(i).setHeight(pInfo.xyh.getDh());
                    saveStakeNode(nodes.get(i));
                }
            }
        }
        // label(code)
        if (GlobalStore.getInstance().getCodeValueType() == 0
                || GlobalStore.getInstance().getCodeValueType() == 1)
            pInfo.description = code;
        else if (GlobalStore.getInstance().getCodeValueType() == 2)
            pInfo.description = "";

        // 采集到的第一段数据
        sRecord.subIndex = 1;
        sRecord.subTotal = 1;
        sRecord.recordMode = getRecordMode().getValue();
        sRecord.antenna.setHeight(AntennaConfig.getCurrent().getHeight());
        sRecord.antenna.setMeasureMode(AntennaConfig.getCurrent().getMeasureMode());
        sRecord.setPoint(result);
        sRecord.baseChangeCorrection = BaseChangeConfig.getInstance().getCorrection();
        // 点属性
        ReceiverState state = ReceiverState.getInstance();
        sRecord.instrumentId = state.info.serialNumber;
        pInfo.uid = state.info.serialNumber;
        stakeout.remark = state.info.serialNumber;
        sRecord.recordInfo = RecordConfig.getInstance().getRecordInfo();
        // 同步ID和name，坐标系统一
        GnssDataTime gpsTime = sRecord.point.getDataTime();
        pInfo.gpsId = String.format(Locale.CHINESE, "%d%02d%02d_%02d%02d%02d"
                , gpsTime.getYear(), gpsTime.getMonth(), gpsTime.getDay(), gpsTime.getHour(), gpsTime.getMinute(), gpsTime.getSecond());
        // pLabel
        pInfo.count = ProjectManager.getInstance().getSystemType().getValue();
        // zhd
        if (ProjectManager.getInstance().getSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
            value = new LabelValue();
            value.id = pInfo.gpsId;
            value.north = result.getNetworkNorth();
            value.east = result.getNetworkEast();
            value.height = result.getNetworkHeight();
        }
        // 放样记录使用GPS的时间建库
        stakeout.name = stakeout.gpsId = pInfo.gpsId;
        // 采集记录使用GPS的时间建库
        sRecord.id = pInfo.gpsId;
        // rtk
        pInfo.uid = ReceiverState.getInstance().info.serialNumber;
        stakeout.remark = stakeout.hostImei = ReceiverState.getInstance().info.serialNumber;
        sRecord.hostImei = ReceiverState.getInstance().info.serialNumber;
        // state
        pInfo.state = ReceiverState.getInstance().settings.mode.ordinal();
        // cloumn10
        pInfo.note = String.format(Locale.CHINESE, "%d-%02d-%02d %02d:%02d:%02d"
                , result.getStartTime().getYear(), result.getStartTime().getMonth(), result.getStartTime().getDay()
                , result.getStartTime().getHour(), result.getStartTime().getMinute(), result.getStartTime().getSecond());
        // cloumn11
        pInfo.tag = String.format(Locale.CHINESE, "%d-%02d-%02d %02d:%02d:%02d"
                , result.getEndTime().getYear(), result.getEndTime().getMonth(), result.getEndTime().getDay()
                , result.getEndTime().getHour(), result.getEndTime().getMinute(), result.getEndTime().getSecond());

        // extra info
        String extra = "";
        String railway = "";
        String road = "";
        // insert
        SurveyDatabase.getInstance().saveAntenna(state.satelliteInfo.coordinateInfo, state.info.serialNumber, state.info.model);
        String insertPointResult = SurveyDatabase.getInstance().insertPointRecord(pInfo);
        String insertSurvey = SurveyDatabase.getInstance().saveGpsCoordinate(sRecord);
        String insertStakeout = SurveyDatabase.getInstance().insertStakeout(stakeout);
        if (value != null) {
            SurveyDatabase.getInstance().insertNetworkValue(value);
        }
        // sd
        if (result.getCovariance() != null) {
            SurveyDatabase.getInstance().insertCovariance(pInfo.gpsId, result.getCovariance());
        }
        // sd2
        if (result.getDeviation().valid) {
            extra = SurveyDatabase.getInstance().insertDeviation(pInfo.gpsId, result.getDeviation());
        }
        // electric
        if(electricRecord != null) {
            electricRecord.gpsId = pInfo.gpsId;
            electricRecord.deviceId = ReceiverState.getInstance().info.serialNumber;
            electricRecord.fillColumns();
            SurveyDatabase.getInstance().insertElectricDh(electricRecord);
        }
        if(electricLine != null) {
            electricLine.gpsId = pInfo.gpsId;
            electricLine.deviceId = ReceiverState.getInstance().info.serialNumber;
            electricLine.fillColumns();
            SurveyDatabase.getInstance().insertElectricSw(electricLine);
        }
        if(electricTowerRecord != null) {
            electricTowerRecord.gpsId = pInfo.gpsId;
            electricTowerRecord.deviceId = ReceiverState.getInstance().info.serialNumber;
            electricTowerRecord.fillColumns();
            SurveyDatabase.getInstance().insertElectricTg(electricTowerRecord);
        }
        // railway
        int lastID = 0;
        int size = PointDataManager.getInstance().getPointList().size();
        if(size > 0) {
            lastID = PointDataManager.getInstance().getPointList().get(size - 1).getId();
        }
        // In mode 1, when the record already has its second point, this point fills the third
        // slot. In every other case it fills the second slot, and the third is reset to gpsId "-1"
        // with zero coordinates.
        if(railwayRecord != null) {
            railwayRecord.fillSection();
            if(railwayRecord.mode == 1 && railwayRecord.hasSecondPoint) {
                railwayRecord.pt3GpsId = pInfo.gpsId;
                railwayRecord.pt3Mileage = stakeout.start.mileage;
                railwayRecord.point3.xyh.setDx(pInfo.xyh.getDx());
                railwayRecord.point3.xyh.setDy(pInfo.xyh.getDy());
                railwayRecord.point3.xyh.setDh(pInfo.xyh.getDh());

            } else {
                railwayRecord.pt2GpsId = pInfo.gpsId;
                railwayRecord.pt2Mileage = stakeout.start.mileage;
                railwayRecord.point2.xyh.setDx(pInfo.xyh.getDx());
                railwayRecord.point2.xyh.setDy(pInfo.xyh.getDy());
                railwayRecord.point2.xyh.setDh(pInfo.xyh.getDh());
                railwayRecord.pt3GpsId = "-1";
                railwayRecord.pt3Mileage = 0;
                railwayRecord.point3.xyh.setDx(0);
                railwayRecord.point3.xyh.setDy(0);
                railwayRecord.point3.xyh.setDh(0);
            }
            railway = SurveyDatabase.getInstance().insertBiasSection(railwayRecord);
            //auto set mode here
            if(railwayRecord.mode == 0) {
                if(size > 0)
                    SurveyDatabase.getInstance().updateBridgePtType(PointDataManager.getInstance().getPointList().get(size - 1).getGpsId(), 83);
                setPendingMode(83);
            } else if(railwayRecord.mode == 1) {
                if(!railwayRecord.hasSecondPoint) {
                    SurveyDatabase.getInstance().updateBridgePtType(PointDataManager.getInstance().getPointList().get(size - 1).getGpsId(), 84);
                } else {
                    SurveyDatabase.getInstance().updateBridgePtType(PointDataManager.getInstance().getPointList().get(size - 1).getGpsId(), 84);
                    SurveyDatabase.getInstance().updateBridgePtType(PointDataManager.getInstance().getPointList().get(size - 2).getGpsId(), 84);
                }
            }
        }
        // Road attributes are one-shot and are cleared after insertion. A mode-85 save remembers
        // its gpsId, and a later mode-86 save links to it. Because this block runs after the
        // railway block, a record created there by `setPendingMode(83)` is inserted here for the
        // current point.
        if (roadRecord != null) {
            if (pendingMode == 85) {
                savedName = pInfo.gpsId;
            } else if (pendingMode == 86) {
                roadRecord.bridgeLjdGpsId = savedName;
            }

            road = SurveyDatabase.getInstance().insertLineAttribute(roadRecord, pInfo.gpsId, ReceiverState.getInstance().info.serialNumber);
            roadRecord = null;
            pendingMode = -1;
        }

        // Only the point and survey inserts decide the outcome, and the stakeout controller plays
        // sound 2 on failure or 1 on success. The point is added to the in-memory list and sent to
        // the cloud only on success.
        if (insertPointResult.isEmpty() || insertSurvey.isEmpty()) {
            StakeoutController.getInstance().playSound(2);
            return false;
        } else {
            StakeoutController.getInstance().playSound(1);
        }

        // Mirrors the saved row into the in-memory point list, copying name, code, coordinates,
        // type and the distance fields, with the id one above `lastID`.
        com.pellatec.project.data.PointRecord curPoint = new com.pellatec.project.data.PointRecord();
        curPoint.setGpsId(pInfo.gpsId);
        curPoint.setId(++lastID);
        curPoint.setCode(pInfo.description);
        curPoint.setName(pInfo.label);
        curPoint.setLatitude(pInfo.blh.getDLatitude());
        curPoint.setLongitude(pInfo.blh.getDLongitude());
        curPoint.setAltitude(pInfo.blh.getDAltitude());
        curPoint.setNorth(pInfo.xyh.getDx());
        curPoint.setEast(pInfo.xyh.getDy());
        curPoint.setHeight(pInfo.xyh.getDh());
        curPoint.setType(pInfo.type);

        curPoint.setOffsetNorth(pInfo.offsetNorth);
        curPoint.setOffsetEast(pInfo.offsetEast);
        curPoint.setScaleFactor(pInfo.scaleFactor);
        curPoint.setOffsetHeight(pInfo.offsetHeight);

        PointDataManager.getInstance().getPointList().add(curPoint);

        DeviceCloudClient.getInstance().sendSurveyPoint(pInfo, sRecord, stakeout);

        String txtPrefix = "";
        String command = null;
        // With receiver output on, each saved string is sent as a write-text command to a file
        // named after the project with ".RTK". The point string is always sent, and the stakeout,
        // deviation, railway and road strings only when non-empty.
        if (OutputConfig.getInstance().getGpsOutputMode().isEnabled()) {
            txtPrefix = ProjectManager.getInstance().getProjectName();

            command = String.format(Locale.CHINESE, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", txtPrefix, insertPointResult);
            DeviceConnectManager.getInstance().sendCommand(command);

            command = String.format(Locale.CHINESE, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", txtPrefix, insertSurvey);

            // A survey string over 1000 characters is sent as two commands, split just before
            // "values". If "values" is absent, no command is sent for it.
            if (insertSurvey.length() > 1000)// 过长时在 values 处拆成2条
            {
                int found = insertSurvey.indexOf("values");
                if (found != -1) {
                    String head = insertSurvey.substring(0, found);
                    command = String.format(Locale.CHINESE, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", txtPrefix, head);
                    DeviceConnectManager.getInstance().sendCommand(command);
                    String tail = insertSurvey.substring(found);
                    command = String.format(Locale.CHINESE, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", txtPrefix, tail);
                    DeviceConnectManager.getInstance().sendCommand(command);
                }
            } else {
                DeviceConnectManager.getInstance().sendCommand(command);
            }
            if (!insertStakeout.isEmpty()) {
                command = String.format(Locale.CHINESE, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", txtPrefix, insertStakeout);
                DeviceConnectManager.getInstance().sendCommand(command);
            }
            if (!extra.isEmpty()) {
                command = String.format(Locale.CHINESE, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", txtPrefix, extra);
                DeviceConnectManager.getInstance().sendCommand(command);
            }
            if (!railway.isEmpty()) {
                command = String.format(Locale.CHINESE, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", txtPrefix, railway);
                DeviceConnectManager.getInstance().sendCommand(command);
            }
            if(!road.isEmpty()) {
                command = String.format(Locale.CHINESE, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n", txtPrefix, road);
                DeviceConnectManager.getInstance().sendCommand(command);
            }
        }
        // 保存原始数据
        sRecord.subTotal = points.size();
        for (int i = 0; i < points.size(); i++) {
            sRecord.subIndex = i + 1;
            sRecord.setPoint(points.get(i));
            SurveyDatabase.getInstance().saveGpsBackup(sRecord);
        }
        return true;
    }

    /**
     * Saves a road stake node as a type-4 point in group 0 through the point manager. Its BLH is
     * derived from the node's plane coordinates with the project converter.
     */
    private void saveStakeNode(tagStakeNode node) {
        com.pellatec.project.data.PointRecord record = new com.pellatec.project.data.PointRecord();
        record.setGroupId(0);
        record.setType(4);

        record.setName(node.getName());
        record.setCode(node.getCode());
        record.setNorth(node.getNorth());
        record.setEast(node.getEast());
        record.setHeight(node.getHeight());

        BLHCoord blh = CoordConverter.getInstance().xyhToBlh(
                record.getNorth(),
                record.getEast(),
                record.getHeight()
        );
        record.setLatitude(blh.getDLatitude());
        record.setLongitude(blh.getDLongitude());
        record.setAltitude(blh.getDAltitude());

        PointDataManager.getInstance().addPoint(record);
    }

    /**
     * Returns the separate `sequence` field set through `setSequence`, not the epoch count that
     * `getSequence` gives.
     */
    public int getSequenceValue() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    int sequence = 0;

}
