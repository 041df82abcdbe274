/*
 * Holds one GNSS epoch or averaged survey point: raw and corrected geodetic positions, plane
 * coordinates, accuracy and DOP values, times, reference station, tilt sensor data and self-check
 * data. Setters for times, reference station, pose sensor, sensor options and calibration copy
 * fields into objects the point already owns, while setBlh, setXyh and setCorrection keep the
 * reference passed. computeCorrectedBlh derives the corrected position from blh plus the
 * base-change correction and the tilt correction. applyMeasuredHeight reapplies that correction,
 * or shifts the heights, when the antenna height changes, using refValue as the height last
 * applied. The lower half adds alias accessors over the same fields.
 */
package com.pellatec.survey.record;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.config.CoordinateInfo;
import com.pellatec.device.config.HeightMeasure;
import com.pellatec.device.config.SolutionOptions;
import com.pellatec.device.config.StatusData;
import com.pellatec.device.gnss.InclineHelper;
import com.pellatec.device.gnss.InclineManager;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CoordConverter;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.CorrectionParameters;

public class SurveyPoint {

	// 结果点
	private boolean valid = false;
	/**
	 * Raw position as received; computeCorrectedBlh reads it and never changes it.
	 */
	private BLHCoord blh = new BLHCoord();
	/**
	 * Position after base and tilt corrections. Recorders set it from computeCorrectedBlh, and
	 * applyMeasuredHeight shifts it in place.
	 */
	private BLHCoord correctedBlh = new BLHCoord();
	private xyhCoord xyh = new xyhCoord();
	private int pointIndex = 0;// 点索引
	private int sequence = 0;// 历元
	private double hRms = 0.0;
	private double vRms = 0.0;
	private double hDop = 0.0;
	private double vDop = 0.0;
	private double tiltOffset = 0.0;// 倾斜量
	private double tiltAngle = 0.0;
	private double pdop = 0.0;
	private String pointName = "";
	private int satelliteCount = 0;
	/**
	 * Starts as ST_INVALID_FIX until a recorder sets the real status.
	 */
	private GnssSolutionStatus solutionStatus = GnssSolutionStatus.ST_INVALID_FIX;
	private GnssDataTime collectTime = new GnssDataTime();// 采点时间
	private GnssDataTime receiveTime = new GnssDataTime();
	private GnssDataTime measureTime = new GnssDataTime();// 测量完成时间
	private GnssDataTime lastTime = new GnssDataTime();// 最近点时间
	private GnssRefStationData refStation = new GnssRefStationData();// 参考站信息
	private double distance = 0.0;// 基线长
	/**
	 * Antenna height already applied to the coordinates; applyMeasuredHeight measures a new height
	 * against it.
	 */
	private double refValue = 0.0;// 参考站量高
	private int recordIndex = 0;

	private GnssPoseSensorData poseSensor = new GnssPoseSensorData();// 倾斜数据
	private Offset3 offset = new Offset3();
	/**
	 * Returns the held Offset3 itself, so callers such as HouseCornerRecordMode write its east,
	 * north and up fields in place.
	 */
	public Offset3 getOffset() {
		return offset;
	}

	public double getRefValue() {
		return refValue;
	}

	public void setRefValue(double refValue) {
		this.refValue = refValue;
	}

	private SolutionOptions sensorData = new SolutionOptions();// 传感器数据
	/**
	 * Stays null until a correction is set; getDeviation substitutes an invalid placeholder for
	 * null.
	 */
	private SurveyCorrection correction = null;// 改正数信息

	private String pointCode = "";// 编码
	private double slopeDistance = 0.0;// 斜距
	private double slopeAngle = 0.0;

	private StatusData calibration = new StatusData();// 自检信息

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public com.pellatec.coordconvert.BLHCoord getBlh() {
		return blh;
	}

	public void setBlh(com.pellatec.coordconvert.BLHCoord blh) {
		this.blh = blh;
	}

	// 改正后的Blh
	public com.pellatec.coordconvert.BLHCoord getCorrectedBlh() {
		return correctedBlh;
	}

	public void setCorrectedBlh(com.pellatec.coordconvert.BLHCoord blh) {
		this.correctedBlh = blh;
	}

	public xyhCoord getXyh() {
		return xyh;
	}

	public void setXyh(xyhCoord xyh) {
		this.xyh = xyh;
	}

	// 点号
	public int getPointIndex() {
		return pointIndex;
	}

	public void setPointIndex(int pointIndex) {
		this.pointIndex = pointIndex;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int seq) {
		this.sequence = seq;
	}

	public double getHRms() {
		return hRms;
	}

	public void setHRms(double hRms) {
		this.hRms = hRms;
	}

	public double getVRms() {
		return vRms;
	}

	public void setVRms(double vRms) {
		this.vRms = vRms;
	}

	public double getHDop() {
		return hDop;
	}

	public void setHDop(double hDop) {
		this.hDop = hDop;
	}

	public double getVDop() {
		return vDop;
	}

	public void setVDop(double vDop) {
		this.vDop = vDop;
	}

	public double getTiltOffset() {
		return tiltOffset;
	}

	public void setTiltOffset(double offset) {
		this.tiltOffset = offset;
	}

	public double getTiltAngle() {
		return tiltAngle;
	}

	public void setTiltAngle(double angle) {
		this.tiltAngle = angle;
	}

	public double getPdop() {
		return pdop;
	}

	public void setPdop(double pdop) {
		this.pdop = pdop;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public int getSatelliteCount() {
		return satelliteCount;
	}

	public void setSatelliteCount(int satelliteCount) {
		this.satelliteCount = satelliteCount;
	}

	public String getPointCode() {
		return pointCode;
	}

	public void setPointCode(String pointCode) {
		this.pointCode = pointCode;
	}

	public double getSlopeDistance() {
		return slopeDistance;
	}

	public void setSlopeDistance(double slopeDistance) {
		this.slopeDistance = slopeDistance;
	}

	public double getSlopeAngle() {
		return slopeAngle;
	}

	public void setSlopeAngle(double slopeAngle) {
		this.slopeAngle = slopeAngle;
	}

	public GnssSolutionStatus getSolutionStatus() {
		return solutionStatus;
	}

	public void setSolutionStatus(GnssSolutionStatus status) {
		this.solutionStatus = status;
	}

	public GnssDataTime getCollectTime() {
		return collectTime;
	}

	/**
	 * Copies year through second into the held collectTime instead of storing the argument, so
	 * later changes to the caller's object do not reach this point. A null argument throws
	 * NullPointerException.
	 */
	public void setCollectTime(GnssDataTime collectTime) {

		this.collectTime.setYear(collectTime.getYear());
		this.collectTime.setMonth(collectTime.getMonth());
		this.collectTime.setDay(collectTime.getDay());
		this.collectTime.setHour(collectTime.getHour());
		this.collectTime.setMinute(collectTime.getMinute());
		this.collectTime.setSecond(collectTime.getSecond());
	}

	public GnssDataTime getLastTime() {
		return lastTime;
	}

	/**
	 * Same field-by-field copy as setCollectTime, into lastTime.
	 */
	public void setLastTime(GnssDataTime lastTime) {

		this.lastTime.setYear(lastTime.getYear());
		this.lastTime.setMonth(lastTime.getMonth());
		this.lastTime.setDay(lastTime.getDay());
		this.lastTime.setHour(lastTime.getHour());
		this.lastTime.setMinute(lastTime.getMinute());
		this.lastTime.setSecond(lastTime.getSecond());
	}

	public GnssDataTime getMeasureTime() {
		return measureTime;
	}

	/**
	 * Same field-by-field copy, into measureTime, which getEndTime also returns.
	 */
	public void setMeasureTime(GnssDataTime measureTime) {

		this.measureTime.setYear(measureTime.getYear());
		this.measureTime.setMonth(measureTime.getMonth());
		this.measureTime.setDay(measureTime.getDay());
		this.measureTime.setHour(measureTime.getHour());
		this.measureTime.setMinute(measureTime.getMinute());
		this.measureTime.setSecond(measureTime.getSecond());
	}

	// 采样结束时间
	public GnssDataTime getReceiveTime() {
		return receiveTime;
	}

	/**
	 * Same field-by-field copy, into receiveTime, which getLocalTime and getSystemTime also
	 * return.
	 */
	public void setReceiveTime(GnssDataTime receiveTime) {

		this.receiveTime.setYear(receiveTime.getYear());
		this.receiveTime.setMonth(receiveTime.getMonth());
		this.receiveTime.setDay(receiveTime.getDay());
		this.receiveTime.setHour(receiveTime.getHour());
		this.receiveTime.setMinute(receiveTime.getMinute());
		this.receiveTime.setSecond(receiveTime.getSecond());
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public GnssRefStationData getRefStation() {
		return refStation;
	}

	/**
	 * A null argument resets to a fresh GnssRefStationData. Otherwise id, diff type, latitude,
	 * longitude and altitude are copied into the held object.
	 */
	public void setRefStation(GnssRefStationData refStation) {
		if (refStation == null) {
			this.refStation = new GnssRefStationData();
		}
		else {
			this.refStation.setId(refStation.getId());
			this.refStation.setDiffType(refStation.getDiffType());
			this.refStation.setLatitude(refStation.getLatitude());
			this.refStation.setLongitude(refStation.getLongitude());
			this.refStation.setAltitude(refStation.getAltitude());
		}
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	public void setRecordIndex(int recordIndex) {
		this.recordIndex = recordIndex;
	}

	public GnssPoseSensorData getPoseSensor() {
		return poseSensor;
	}

	public void setPoseSensor(GnssPoseSensorData poseSensor) {

		// A null argument resets to a fresh GnssPoseSensorData. Otherwise every listed value is
		// copied, and the calculate-OK flag is kept only while InclineManager reports active. When
		// it is not active, applyMeasuredHeight takes its plain height-shift branch.
		if (poseSensor == null) {
			this.poseSensor = new GnssPoseSensorData();
		}
		else {
			this.poseSensor.setBIsCalculateOK(poseSensor.getBIsCalculateOK()
					&& InclineManager.getInstance().isActive());
			this.poseSensor.setBIsMagneticInterference(poseSensor
					.getBIsMagneticInterference());
			this.poseSensor.setBIsStationary(poseSensor.getBIsStationary());
			this.poseSensor.setDAcc_x(poseSensor.getDAcc_x());
			this.poseSensor.setDAcc_y(poseSensor.getDAcc_y());
			this.poseSensor.setDAcc_z(poseSensor.getDAcc_z());
			this.poseSensor.setDAzimuthAngle(poseSensor.getDAzimuthAngle());
			this.poseSensor.setDCorrect_x(poseSensor.getDCorrect_x());
			this.poseSensor.setDCorrect_y(poseSensor.getDCorrect_y());
			this.poseSensor.setDCorrect_h(poseSensor.getDCorrect_h());
			this.poseSensor.setDGyro_x(poseSensor.getDGyro_x());
			this.poseSensor.setDGyro_y(poseSensor.getDGyro_y());
			this.poseSensor.setDGyro_z(poseSensor.getDGyro_z());
			this.poseSensor.setDInclineAngle(poseSensor.getDInclineAngle());
			this.poseSensor.setDMag_x(poseSensor.getDMag_x());
			this.poseSensor.setDMag_y(poseSensor.getDMag_y());
			this.poseSensor.setDMag_z(poseSensor.getDMag_z());

			this.poseSensor.setDMag_x_2(poseSensor.getDMag_x_2());
			this.poseSensor.setDMag_y_2(poseSensor.getDMag_y_2());
			this.poseSensor.setDMag_z_2(poseSensor.getDMag_z_2());

			this.poseSensor.setDPitch(poseSensor.getDPitch());
			this.poseSensor.setDRot(poseSensor.getDRot());
			this.poseSensor.setDRoll(poseSensor.getDRoll());
			this.poseSensor.setDYaw(poseSensor.getDYaw());
			this.poseSensor.setDYaw_2(poseSensor.getDYaw_2());
			this.poseSensor.setDYaw_Y(poseSensor.getDYaw_Y());

		}

	}

	// 仪器高变化时，重新计算倾斜改正或直接修正高程
	public void applyMeasuredHeight(HeightMeasure practicalHeight,
			CoordinateInfo coordinateInfo) {
		// dataValue is the change from the height last applied. Example: refValue 1.80 and a new
		// height of 2.00 give 0.20. Changes under 0.0001 leave the point untouched.
		final double dataValue = practicalHeight.heightFor(coordinateInfo)
				- getRefValue();
		final double diff = 0.0001;
		if (!(Math.abs(dataValue) < diff)) {
			// With a valid tilt solution, the pose is recomputed for the configured antenna height
			// and the corrected position and xyh are derived again from blh. The object
			// computePose returns replaces the poseSensor reference.
			if (this.getPoseSensor().getBIsCalculateOK()) {
				double antennaHeight = AntennaConfig.getInstance()
						.getAntennaHeight();
				poseSensor = InclineHelper.computePose(getPoseSensor(),
						antennaHeight);
				com.pellatec.coordconvert.BLHCoord computeBlh = computeCorrectedBlh();
				this.setCorrectedBlh(computeBlh);
				this.setXyh(CoordConverter.getInstance().toXyh(
						computeBlh.getDLatitude(),
						computeBlh.getDLongitude(),
						computeBlh.getDAltitude()));
			}
			else {
				// Without tilt data the change is subtracted directly; in the example, both the
				// corrected altitude and dh drop by 0.20.
				this.getCorrectedBlh().setDAltitude(
						getCorrectedBlh().getDAltitude() - dataValue);
				this.getXyh().setDh(this.getXyh().getDh() - dataValue);
			}
			// The next call measures its difference against heightFor(coordinateInfo).
			this.setRefValue(practicalHeight.heightFor(coordinateInfo));
		}
	}

	// 叠加基站改正量和倾斜改正量后的Blh
	public com.pellatec.coordconvert.BLHCoord computeCorrectedBlh() {
		// Works on a copy of blh, so the raw position stays as received.
		BLHCoord blh = new BLHCoord();
		blh.setDLatitude(this.getBlh().getDLatitude());
		blh.setDLongitude(this.getBlh().getDLongitude());
		blh.setDAltitude(this.getBlh().getDAltitude());

		double epsL = 1e-10;
		double epsH = 0.0001;
		CorrectionParameters correction = BaseChangeConfig.getInstance()
				.getCorrection();
		// A base-change shift counts only when latitude or longitude differs by more than 1e-10,
		// or altitude by more than 0.0001. It is then added in geodetic terms.
		if (Math.abs(correction.dLatitude) > epsL
				|| Math.abs(correction.dLongitude) > epsL
				|| Math.abs(correction.dAltitude) > epsH) {
			blh.setDLatitude(this.getBlh().getDLatitude() + correction.dLatitude);
			blh.setDLongitude(this.getBlh().getDLongitude() + correction.dLongitude);
			blh.setDAltitude(this.getBlh().getDAltitude() + correction.dAltitude);

			// After the geodetic shift, the plane dx, dy and dh of the object getCorrection
			// returned are set to zero, so the plane step below adds only the tilt correction.
			// This writes to that object, not to a local copy.
			correction.dx = 0.0;
			correction.dy = 0.0;
			correction.dh = 0.0;
		}
		// Plane deltas combine any remaining base-change plane correction with the pose sensor's
		// correction. The plane step runs only when one of them exceeds 0.0001.
		double deltaX = correction.dx + this.getPoseSensor().getDCorrect_x();
		double deltaY = correction.dy + this.getPoseSensor().getDCorrect_y();
		double deltaH = correction.dh + this.getPoseSensor().getDCorrect_h();
		double epsilon = 0.0001;
		if (Math.abs(deltaX) > epsilon || Math.abs(deltaY) > epsilon
				|| Math.abs(deltaH) > epsilon) {

			// The same oskB value is passed to both toXyh and toBlh, so both directions of the
			// conversion use it. The deltas are added in the plane in between; for example, deltaX
			// 0.01 raises x by 0.01 before converting back.
			double oskB = blh.getDLongitude();
			xyhCoord xyh = CoordConverter.getInstance().toXyh(blh, oskB);
			xyh.setDx(deltaX + xyh.getDx());
			xyh.setDy(xyh.getDy() + deltaY);
			xyh.setDh(xyh.getDh() + deltaH);
			blh = CoordConverter.getInstance().toBlh(xyh, oskB);
		}

		return blh;
	}

	public void setSensorData(SolutionOptions sensorData) {
		// A null argument resets to a fresh SolutionOptions. Otherwise the listed fields are
		// copied into the held object.
		if (sensorData == null) {
			this.sensorData = new SolutionOptions();
		}
		else {
			this.sensorData.enabled = sensorData.enabled;
			this.sensorData.mode = sensorData.mode;
			this.sensorData.minRatio = sensorData.minRatio;
			this.sensorData.maxRatio = sensorData.maxRatio;
			this.sensorData.elevMask = sensorData.elevMask;
			this.sensorData.ambiguity = sensorData.ambiguity;
			this.sensorData.sigmaPos = sensorData.sigmaPos;
			this.sensorData.sigmaVel = sensorData.sigmaVel;
			this.sensorData.sigmaAmb = sensorData.sigmaAmb;
			this.sensorData.sigmaIono = sensorData.sigmaIono;
			this.sensorData.sigmaTrop = sensorData.sigmaTrop;
		}
	}

	public SolutionOptions getSensorData() {
		return sensorData;
	}

	public void setCorrection(SurveyCorrection correction) {
		this.correction = correction;
	}

	public SurveyCorrection getCorrection() {
		return this.correction;
	}

	// 自检信息
	public void setCalibration(StatusData calibration) {
		// A null argument resets to a fresh StatusData marked ready. Otherwise the six fields are
		// copied into the held object.
		if (calibration == null) {
			this.calibration = new StatusData();
			this.calibration.ready = true;
		}
		else {

			this.calibration.ready = calibration.ready;
			this.calibration.status = calibration.status;
			this.calibration.speed = calibration.speed;
			this.calibration.heading = calibration.heading;
			this.calibration.message = calibration.message;
			this.calibration.code = calibration.code;
		}
	}

	public StatusData getCalibration() {
		return this.calibration;
	}

	// ---- further epoch data, and the names the recorders, database and cloud upload use ----

	private BLHCoord refBlh = new BLHCoord();// 基准坐标
	private int satellitesTracked = 0;
	private int delay = 0;// 延迟
	private double age = 0.0;// 差分龄期
	private double undulation = 0.0;
	private double nrms = 0.0;
	private double erms = 0.0;
	private double offsetNorth = 0.0;
	private double offsetHeight = 0.0;
	private double gridAngle = 0.0;
	/**
	 * Grid scale defaults to 1.0, while the other numeric fields here start at 0.
	 */
	private double gridScale = 1.0;
	private double meanSquareError = 0.0;
	private int compensationType = 0;
	private String statusText = "";
	private String receiverInfo = "";
	private String extraInfo = "";
	private GnssDataTime startTime = new GnssDataTime();
	private Movement movement = new Movement();
	private BaseInfo baseInfo = new BaseInfo();
	private CameraInfo cameraInfo = new CameraInfo();
	private CameraPosition cameraPosition = new CameraPosition();

	/** speed, course and distance to the base of the epoch */
	public static class Movement {
		public float velocity = 0f;
		public float direction = 0f;
		public float distanceToBase = 0f;
	}

	/** the base station reports it has moved when moveFlag is 1 */
	public static class BaseInfo {
		public int moveFlag = 0;
	}

	public static class CameraInfo {
		public float distance = 0f;
		public float elevation = 0f;
		public float azimuth = 0f;
	}

	public static class CameraPosition {
		private double latitude = 0.0;
		private double longitude = 0.0;
		private double altitude = 0.0;

		public double getLatitude() { return latitude; }
		public void setLatitude(double value) { latitude = value; }
		public double getLongitude() { return longitude; }
		public void setLongitude(double value) { longitude = value; }
		public double getAltitude() { return altitude; }
		public void setAltitude(double value) { altitude = value; }
	}

	/**
	 * Created fresh by getVelocityInfo from movement.velocity.
	 */
	public static class VelocityInfo {
		public double value = 0.0;
	}

	/** true when the receiver sent data for this epoch */
	public boolean hasData() {
		return valid;
	}

	/**
	 * These return the same objects as getBlh and getCorrectedBlh, so a change through one name
	 * shows through the others.
	 */
	public BLHCoord getPosition() { return getBlh(); }
	public BLHCoord getWgs84Blh() { return getBlh(); }
	public BLHCoord getLocalBlh() { return getCorrectedBlh(); }

	public BLHCoord getRefBlh() { return refBlh; }
	/**
	 * Copies latitude, longitude and altitude into the held refBlh; value must not be null.
	 */
	public void setRefBlh(BLHCoord value) {
		refBlh.setDLatitude(value.getDLatitude());
		refBlh.setDLongitude(value.getDLongitude());
		refBlh.setDAltitude(value.getDAltitude());
	}

	/**
	 * Each alias forwards to the getter or setter in its body, so both names read and write the
	 * same field.
	 */
	public double getHrms() { return getHRms(); }
	public void setHrms(double value) { setHRms(value); }
	public double getVrms() { return getVRms(); }
	public void setVrms(double value) { setVRms(value); }
	public double getHdop() { return getHDop(); }
	public void setHdop(double value) { setHDop(value); }
	public double getVdop() { return getVDop(); }
	public void setVdop(double value) { setVDop(value); }
	public double getDop() { return getPdop(); }
	public double getNrms() { return nrms; }
	public void setNrms(double value) { nrms = value; }
	public double getErms() { return erms; }
	public void setErms(double value) { erms = value; }
	public double getMeanSquareError() { return meanSquareError; }
	public void setMeanSquareError(double value) { meanSquareError = value; }

	/**
	 * Satellites locked and satellites used both map to satelliteCount; satellites in view maps to
	 * satellitesTracked.
	 */
	public int getSatellitesLocked() { return getSatelliteCount(); }
	public void setSatellitesLocked(int value) { setSatelliteCount(value); }
	public int getSatUsed() { return getSatelliteCount(); }
	public int getSatellitesTracked() { return satellitesTracked; }
	public void setSatellitesTracked(int value) { satellitesTracked = value; }
	public int getSatInView() { return getSatellitesTracked(); }

	public GnssSolutionStatus getSolutionType() { return getSolutionStatus(); }
	public String getStatusText() { return statusText; }
	public void setStatusText(String value) { statusText = value; }
	/** self-check state of the receiver */
	public int getStateCode() { return calibration.code; }
	public String getStateText() { return calibration.message; }

	public int getDelay() { return delay; }
	public void setDelay(int value) { delay = value; }
	/**
	 * PosDelay reads and writes the same delay field as getDelay and setDelay.
	 */
	public int getPosDelay() { return getDelay(); }
	public void setPosDelay(int value) { setDelay(value); }
	public double getAge() { return age; }
	public void setAge(double value) { age = value; }
	public double getAgeOfDiff() { return getAge(); }
	public double getUndulation() { return undulation; }
	public void setUndulation(double value) { undulation = value; }
	public int getCompensationType() { return compensationType; }
	public void setCompensationType(int value) { compensationType = value; }

	public double getOffsetNorth() { return offsetNorth; }
	public void setOffsetNorth(double value) { offsetNorth = value; }
	public double getOffsetHeight() { return offsetHeight; }
	public void setOffsetHeight(double value) { offsetHeight = value; }
	public double getGridAngle() { return gridAngle; }
	public void setGridAngle(double value) { gridAngle = value; }
	public double getGridScale() { return gridScale; }
	public void setGridScale(double value) { gridScale = value; }

	/** plane coordinate of the network (ZHD) conversion, which computeAverage puts in xyh */
	public double getNetworkNorth() { return getXyh().getDx(); }
	public double getNetworkEast() { return getXyh().getDy(); }
	public double getNetworkHeight() { return getXyh().getDh(); }

	/**
	 * The reported antenna height is refValue, the height last applied by applyMeasuredHeight or
	 * set directly.
	 */
	public double getAntennaHeight() { return getRefValue(); }

	public GnssPoseSensorData getPoseSensorData() { return getPoseSensor(); }
	public GnssPoseSensorData getPoseData() { return getPoseSensor(); }
	public void setPoseSensorData(GnssPoseSensorData value) { setPoseSensor(value); }
	public SolutionOptions getCovariance() { return getSensorData(); }

	/** the epoch time */
	public GnssDataTime getEpochTime() { return getCollectTime(); }
	public void setEpochTime(GnssDataTime value) { setCollectTime(value); }
	public GnssDataTime getDataTime() { return getCollectTime(); }
	public void setDataTime(GnssDataTime value) { setCollectTime(value); }
	public GnssDataTime getTime() { return getCollectTime(); }
	public GnssDataTime getGnssTime() { return getCollectTime(); }
	public GnssDataTime getUtcTime() { return getCollectTime(); }
	/**
	 * millis is converted through toDataTime and then copied into collectTime; setSystemTime does
	 * the same for receiveTime.
	 */
	public void setTime(long millis) { setCollectTime(toDataTime(millis)); }
	/** the time the app received the epoch */
	public GnssDataTime getLocalTime() { return getReceiveTime(); }
	public GnssDataTime getSystemTime() { return getReceiveTime(); }
	public void setSystemTime(long millis) { setReceiveTime(toDataTime(millis)); }
	/** first and last epoch of an averaged point */
	public GnssDataTime getStartTime() { return startTime; }
	/**
	 * Unlike the other time setters, this replaces startTime with a new object built from value.
	 */
	public void setStartTime(GnssDataTime value) { startTime = new GnssDataTime(value); }
	public GnssDataTime getEndTime() { return getMeasureTime(); }
	public void setEndTime(GnssDataTime value) { setMeasureTime(value); }

	/**
	 * Reads the fields in the device's default time zone. Calendar months start at 0, hence the +1
	 * (January 0 becomes 1). Milliseconds are dropped.
	 */
	private static GnssDataTime toDataTime(long millis) {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTimeInMillis(millis);
		GnssDataTime t = new GnssDataTime();
		t.setYear(cal.get(java.util.Calendar.YEAR));
		t.setMonth(cal.get(java.util.Calendar.MONTH) + 1);
		t.setDay(cal.get(java.util.Calendar.DAY_OF_MONTH));
		t.setHour(cal.get(java.util.Calendar.HOUR_OF_DAY));
		t.setMinute(cal.get(java.util.Calendar.MINUTE));
		t.setSecond(cal.get(java.util.Calendar.SECOND));
		return t;
	}

	public Movement getMovement() {
		// distanceToBase is refreshed from distance on every call; velocity and direction keep
		// whatever was last set on the held Movement.
		movement.distanceToBase = (float) getDistance();
		return movement;
	}

	public VelocityInfo getVelocityInfo() {
		// Returns a new object each call, so writing to it does not change movement.
		VelocityInfo v = new VelocityInfo();
		v.value = movement.velocity;
		return v;
	}

	public BaseInfo getBaseInfo() { return baseInfo; }
	public CameraInfo getCameraInfo() { return cameraInfo; }
	public CameraPosition getCameraPosition() { return cameraPosition; }
	public void setCameraPosition(CameraPosition value) { cameraPosition = value; }
	public String getReceiverInfo() { return receiverInfo; }
	public void setReceiverInfo(String value) { receiverInfo = value; }
	/** the satellite data (satellites in use and in view, HDOP, VDOP) and the reference station, as the epoch holds them */
	public SurveyPoint getSatelliteInfo() { return this; }
	/**
	 * Copies only satelliteCount, hDop, vDop and satellitesTracked from value; the reference
	 * station and all other fields stay as they are.
	 */
	public void setSatelliteInfo(SurveyPoint value) { setSatelliteCount(value.satelliteCount); hDop = value.hDop; vDop = value.vDop; satellitesTracked = value.satellitesTracked; }
	public GnssRefStationData getStationInfo() { return getRefStation(); }
	public void setStationInfo(GnssRefStationData value) { setRefStation(value); }
	public String getExtraInfo() { return extraInfo; }
	public void setExtraInfo(String value) { extraInfo = value; }
	/** the offset correction stored with the point (LaicaOffsetData); invalid when there is none */
	public SurveyCorrection getDeviation() {
		// Without a correction, each call returns a new invalid SurveyCorrection. It is not
		// stored, so correction stays null.
		if (correction != null) {
			return correction;
		}
		SurveyCorrection none = new SurveyCorrection();
		none.valid = false;
		return none;
	}

	public void setDeviation(SurveyCorrection value) {
		// A null or invalid value clears the correction, so getDeviation again yields a
		// placeholder.
		setCorrection(value != null && value.valid ? value : null);
	}
}
