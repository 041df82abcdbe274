package com.pellatec.device.gnss;

import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.config.SolutionOptions;
import com.pellatec.device.config.SolutionState;
import com.pellatec.device.config.StatusData;
import com.pellatec.device.event.DeviceEventPoster;
import com.pellatec.device.manager.GnssDeviceManager;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssLocationData;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CoordConverter;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.survey.record.SurveyPoint;

/**
 * The latest GNSS state of the connected receiver: position, quality, time, satellites, reference
 * station, tilt sensor and the receiver's own status lines. DeviceConnectManager feeds it from the
 * parser callbacks while holding {@link #lock}. Latitude/longitude/altitude are the receiver's
 * antenna position (degrees, ellipsoidal metres); local coordinates are the current project's
 * CoordConverter plane coordinates of that position, corrected as a recorded point is (base
 * shift, tilt) and with the antenna height taken off the height.
 */
public class DeviceManager {
    public static final Object lock = new Object();

    private static DeviceManager instance = null;

    private GnssLocationData location = null;
    private boolean newPosition = false;
    private GnssRefStationData refStation = null;
    private GnssPoseSensorData pose = null;
    private GnssSateInfoList satellites = null;
    private SolutionOptions options = new SolutionOptions();
    private SolutionState solution = new SolutionState();
    private StatusData status = new StatusData();
    /** value of the network coordinate transformation (cm); nothing in the program feeds it yet */
    private double transformValue = 0;

    protected DeviceManager() {
    }

    /** The single instance; it is a GnssDeviceManager, the same state under its other name. */
    public static synchronized DeviceManager getInstance() {
        if (instance == null)
            instance = new GnssDeviceManager();
        return instance;
    }

    // ---- updaters ----

    public void updateLocation(GnssLocationData data) {
        location = data;
        newPosition = true;
    }

    public void updateRefStation(GnssRefStationData data) {
        refStation = data;
    }

    /** Keeps the tilt sensor data and posts it to the screens. */
    public void updatePose(GnssPoseSensorData data) {
        pose = data;
        DeviceEventPoster.postPose(data);
    }

    public void postPoseData(GnssPoseSensorData data) {
        updatePose(data);
    }

    public void updateSatelliteInfo(GnssSateInfoList list) {
        satellites = list;
    }

    public void updateOptions(SolutionOptions value) {
        options = value;
    }

    public void updateSolution(SolutionState value) {
        solution = value;
    }

    public void updateStatus(StatusData value) {
        status = value;
    }

    /** Forgets everything of the last connection. */
    public void reset() {
        synchronized (lock) {
            location = null;
            newPosition = false;
            refStation = null;
            pose = null;
            satellites = null;
            options = new SolutionOptions();
            solution = new SolutionState();
            status = new StatusData();
        }
    }

    // ---- state ----

    public boolean isConnected() {
        return DeviceConnectManager.getInstance().getConnectState()
            == com.pellatec.device.result.StatusCodes.ResultCode.SUCCESS;
    }

    /** A position sentence arrived since the connection was made. */
    public boolean hasData() {
        return location != null;
    }

    public boolean hasGnssData() {
        return hasData();
    }

    public boolean hasGpsData() {
        return hasData();
    }

    /** The last position has a latitude or longitude other than zero. */
    public boolean hasPosition() {
        return location != null
            && (Math.abs(location.getLatitude()) > 1e-8 || Math.abs(location.getLongitude()) > 1e-8);
    }

    /** The last position is a solution (not "no fix"). */
    public boolean hasValidPosition() {
        return hasPosition() && getSolutionType() != GnssSolutionStatus.ST_INVALID_FIX;
    }

    public boolean isLocationValid() {
        return hasValidPosition();
    }

    public boolean hasSolution() {
        return hasValidPosition();
    }

    /** True once for every position received: reading it clears it. */
    public boolean hasNewPosition() {
        synchronized (lock) {
            boolean value = newPosition;
            newPosition = false;
            return value;
        }
    }

    // ---- position ----

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public double getAltitude() {
        return location == null ? 0 : location.getAltitude();
    }

    public BLHCoord getBlhCoord() {
        return new BLHCoord(getLatitude(), getLongitude(), getAltitude());
    }

    /** Plane coordinates of the antenna position with antennaHeight taken off the height. */
    public xyhCoord getCoordAtHeight(double antennaHeight) {
        return CoordConverter.getInstance().toXyh(getLatitude(), getLongitude(), getAltitude() - antennaHeight);
    }

    public xyhCoord getCurrentCoord(double antennaHeight) {
        return getCoordAtHeight(antennaHeight);
    }

    public xyhCoord getXyhCoord(double antennaHeight) {
        return getCoordAtHeight(antennaHeight);
    }

    /** Plane coordinates of the ground point under the antenna: those a point recorded now stores. */
    public xyhCoord getCurrentCoord() {
        return getCurrentPoint().getXyh();
    }

    public xyhCoord getCoord() {
        return getCurrentCoord();
    }

    public xyhCoord getCurrentCoordinate() {
        return getCurrentCoord();
    }

    public xyhCoord getCurrentPosition() {
        return getCurrentCoord();
    }

    public xyhCoord getXyhCoord() {
        return getCurrentCoord();
    }

    public xyhCoord getLocalPos() {
        return getCurrentCoord();
    }

    public xyhCoord getXyz() {
        return getCurrentCoord();
    }

    public xyhCoord getPosition() {
        return getCurrentCoord();
    }

    /**
     * A survey point of the current epoch: raw BLH, the antenna height as reference value, BLH
     * corrected (base shift, tilt) and lowered by the antenna height, its plane coordinates, the
     * quality figures, times, reference station and sensor data.
     */
    public SurveyPoint getCurrentPoint() {
        SurveyPoint point = new SurveyPoint();
        synchronized (lock) {
            double antennaHeight = AntennaConfig.getInstance().currentHeight();
            point.setValid(hasPosition());
            point.setBlh(getBlhCoord());
            point.setRefValue(antennaHeight);
            point.setHRms(getHrms());
            point.setVRms(getVrms());
            point.setHDop(getHdop());
            point.setVDop(getVdop());
            point.setPdop(getPdop());
            point.setSatelliteCount(location == null ? 0 : location.getSatellitesInUse());
            point.setSatellitesTracked(satellites == null ? 0 : satellites.getSatInView());
            point.setSolutionStatus(getSolutionType());
            point.setCollectTime(getDatatime());
            point.setReceiveTime(getDatatime());
            point.setLastTime(getDatatime());
            if (refStation != null) {
                point.setRefStation(refStation);
                point.setDistance(distanceTo(refStation));
            }
            point.setPoseSensor(pose);
            point.setSensorData(options);
            point.setCalibration(status);
            BLHCoord corrected = point.computeCorrectedBlh();
            corrected.setDAltitude(corrected.getDAltitude() - antennaHeight);
            point.setCorrectedBlh(corrected);
            point.setXyh(CoordConverter.getInstance().toXyh(corrected.getDLatitude(),
                corrected.getDLongitude(), corrected.getDAltitude()));
        }
        return point;
    }

    public SurveyPoint getLatestPoint() {
        return getCurrentPoint();
    }

    public SurveyPoint currentPoint() {
        return getCurrentPoint();
    }

    /** Straight distance (m) from the reference station to the antenna, on the WGS-84 ellipsoid. */
    private double distanceTo(GnssRefStationData ref) {
        double[] a = toEcef(getLatitude(), getLongitude(), getAltitude());
        double[] b = toEcef(ref.getLatitude(), ref.getLongitude(), ref.getAltitude());
        return Math.sqrt((a[0] - b[0]) * (a[0] - b[0]) + (a[1] - b[1]) * (a[1] - b[1]) + (a[2] - b[2]) * (a[2] - b[2]));
    }

    private static double[] toEcef(double lat, double lon, double h) {
        double a = 6378137.0, f = 1 / 298.257223563, e2 = f * (2 - f);
        double b = Math.toRadians(lat), l = Math.toRadians(lon);
        double n = a / Math.sqrt(1 - e2 * Math.sin(b) * Math.sin(b));
        return new double[] {(n + h) * Math.cos(b) * Math.cos(l), (n + h) * Math.cos(b) * Math.sin(l),
            (n * (1 - e2) + h) * Math.sin(b)};
    }

    // ---- quality ----

    public GnssSolutionStatus getSolutionType() {
        return location == null ? GnssSolutionStatus.ST_INVALID_FIX : location.getSolutionType();
    }

    public String getSolutionText() {
        switch (getSolutionType()) {
            case ST_GPS_FIX:
                return StringResources.getString(R.string.string_solution_single);
            case ST_DGPS_FIX:
                return StringResources.getString(R.string.string_solution_dgnss);
            case ST_FRTK_FIX:
                return StringResources.getString(R.string.string_solution_float);
            case ST_RTK_FIX:
            case ST_FIXEDPOS_FIX:
                return StringResources.getString(R.string.string_solution_fixed);
            default:
                return StringResources.getString(R.string.string_solution_no_signal);
        }
    }

    public String getSolutionStateText() {
        return getSolutionText();
    }

    public String getStateText() {
        return getSolutionText();
    }

    /** The receiver's solution line (@GELBD). */
    public SolutionState getSolutionState() {
        return solution;
    }

    public double getHrms() {
        return location == null ? 0 : location.getHrms();
    }

    public double getVrms() {
        return location == null ? 0 : location.getVrms();
    }

    public double getErms() {
        return location == null ? 0 : location.getErms();
    }

    public double getNrms() {
        return location == null ? 0 : location.getNrms();
    }

    public double getPdop() {
        return location == null ? 0 : location.getPdop();
    }

    public double getHdop() {
        return location == null ? 0 : location.getHdop();
    }

    public double getVdop() {
        return location == null ? 0 : location.getVdop();
    }

    /** Age of the differential corrections in whole seconds. */
    public int getAgeOfDiff() {
        return location == null ? 0 : (int) location.getAgeOfDiff();
    }

    public int getNBaseId() {
        return location == null ? 0 : location.getBaseId();
    }

    /** Speed over ground, m/s. */
    public double getVelocity() {
        return location == null ? 0 : location.getSpeed();
    }

    /** Course over ground, degrees from north. */
    public double getAzimuth() {
        return location == null ? 0 : location.getHeading();
    }

    /** Delay of the corrections (s): their age. */
    public double getNetworkDelay() {
        return location == null ? 0 : location.getAgeOfDiff();
    }

    public double getDelayedSeconds() {
        return getNetworkDelay();
    }

    public double getTransformValue() {
        return transformValue;
    }

    public double getCoordDiff() {
        return getTransformValue();
    }

    // ---- time ----

    public GnssDataTime getDatatime() {
        return location == null ? new GnssDataTime() : location.getDatatime();
    }

    public GnssDataTime getGnssTime() {
        return getDatatime();
    }

    public GnssDataTime getReceiverTime() {
        return getDatatime();
    }

    // ---- satellites, base, sensor ----

    public GnssSateInfoList getSatelliteInfo() {
        return satellites;
    }

    public GnssSateInfoList getSatInfo() {
        return satellites;
    }

    public GnssSateInfoList getGnssSateInfoList() {
        return satellites;
    }

    public GnssSateInfoList getSateInfoList() {
        return satellites;
    }

    /** The reference station of the corrections, null before the first one. */
    public GnssRefStationData getRefStation() {
        return refStation;
    }

    public GnssRefStationData getRefStationData() {
        return refStation;
    }

    public GnssRefStationData getBaseStation() {
        return refStation;
    }

    /** The receiver's base status line (@GEBASE). */
    public StatusData getStatusData() {
        return status;
    }

    /** The latest tilt sensor data, null before the first one. */
    public GnssPoseSensorData getInclineData() {
        return pose;
    }

    public GnssPoseSensorData getSensorData() {
        return pose;
    }
}
