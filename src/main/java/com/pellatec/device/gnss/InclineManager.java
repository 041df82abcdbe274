/*
 * A singleton that holds the receiver's magnetic tilt calibration and computes pose with it, using
 * the maths inherited from CInclinePosition. loadParameters parses an '@'-separated string of 21
 * numbers into two correction sets, a translation and two bias angles. It applies them to this
 * instance and, when the A set is not all zero, to InclineHelper's shared instance too.
 * updateBiasAngles rebuilds that string with new bias angles and queues it as device commands
 * while connected. computePose follows the same steps as InclineHelper.computePose but uses this
 * instance's calibration.
 */
package com.pellatec.device.gnss;

import com.pellatec.base.GeoMath;
import com.pellatec.device.command.Command;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.DeviceProtocol;
import com.pellatec.device.result.StatusCodes;
import com.pellatec.parse.GnssPoseSensorData;

import java.util.ArrayList;
import java.util.Locale;

import library.geoposition.CInclinePosition;
import library.geoposition.Incline_MagneticCorrectParameter;
import library.geoposition.Incline_MagneticTranslationParameter;
import library.geoposition.Incline_PosePosition;
import library.geoposition.Incline_PoseSensorData;

public class InclineManager extends CInclinePosition {
    // 单例
    private static InclineManager instance = null;

    /**
     * Creates the instance on first use. After reset or resetInstance, callers must call
     * getInstance again, because a reference kept from before still points to the old object.
     */
    public static InclineManager getInstance() {
        if (instance == null) {
            instance = new InclineManager();
        }

        return instance;
    }

    /**
     * The replacement starts with null parameters, calibrated false and enabled true.
     */
    public void resetInstance() {
        instance = new InclineManager();
    }

    // 标定参数
    private Incline_MagneticCorrectParameter correctA = null; // 磁姿A校正参数
    private Incline_MagneticCorrectParameter correctB = null; // 磁姿B校正参数
    private Incline_MagneticTranslationParameter translation = null; // 磁姿平移参数
    /**
     * Bias angles as parsed by loadParameters; updateBiasAngles does not change these fields.
     */
    private double biasAngleA = 0;
    private double biasAngleB = 0;
    /**
     * Set to true only by loadParameters when correctA has a value beyond 1e-6, or directly
     * through setCalibrated.
     */
    private boolean calibrated = false;
    private boolean enabled = true;

    // 解析以@分隔的磁姿标定参数
    public void loadParameters(String parameters) {
        // Field layout: 0–7 are correctA a, b, c, d, e, x0, y0, z0; 8–15 are correctB in the same
        // order; 16–18 are translation X, Y, Z; 19–20 are bias A and B. Fewer than 21 fields
        // throws ArrayIndexOutOfBoundsException. split drops trailing empty strings, so a trailing
        // '@' is harmless.
        String[] arr = parameters.split("@");
        translation = new Incline_MagneticTranslationParameter();
        correctA = new Incline_MagneticCorrectParameter();
        correctB = new Incline_MagneticCorrectParameter();

        correctA.seta(GeoMath.parseDouble(arr[0]));
        correctA.setb(GeoMath.parseDouble(arr[1]));
        correctA.setc(GeoMath.parseDouble(arr[2]));
        correctA.setd(GeoMath.parseDouble(arr[3]));
        correctA.sete(GeoMath.parseDouble(arr[4]));
        correctA.setx0(GeoMath.parseDouble(arr[5]));
        correctA.sety0(GeoMath.parseDouble(arr[6]));
        correctA.setz0(GeoMath.parseDouble(arr[7]));

        correctB.seta(GeoMath.parseDouble(arr[8]));
        correctB.setb(GeoMath.parseDouble(arr[9]));
        correctB.setc(GeoMath.parseDouble(arr[10]));
        correctB.setd(GeoMath.parseDouble(arr[11]));
        correctB.sete(GeoMath.parseDouble(arr[12]));
        correctB.setx0(GeoMath.parseDouble(arr[13]));
        correctB.sety0(GeoMath.parseDouble(arr[14]));
        correctB.setz0(GeoMath.parseDouble(arr[15]));

        translation.setX(GeoMath.parseDouble(arr[16]));
        translation.setY(GeoMath.parseDouble(arr[17]));
        translation.setZ(GeoMath.parseDouble(arr[18]));

        biasAngleA = GeoMath.parseDouble(arr[19]);
        biasAngleB = GeoMath.parseDouble(arr[20]);

        // Applied to this instance even when the check below marks the device as uncalibrated.
        SetMagneticCorrectPar_A(correctA);
        SetMagneticCorrectPar_B(correctB);

        SetMagneticTranslationPar(translation);

        SetMagneticBiasAngle_A(biasAngleA);
        SetMagneticBiasAngle_B(biasAngleB);

        // Only correctA is tested. If every value in it is within 1e-6 of zero, InclineHelper
        // keeps whatever calibration it already had.
        if (Math.abs(correctA.geta()) < 1.0e-6
                && Math.abs(correctA.getb()) < 1.0e-6
                && Math.abs(correctA.getc()) < 1.0e-6
                && Math.abs(correctA.getd()) < 1.0e-6
                && Math.abs(correctA.gete()) < 1.0e-6
                && Math.abs(correctA.getx0()) < 1.0e-6
                && Math.abs(correctA.gety0()) < 1.0e-6
                && Math.abs(correctA.getz0()) < 1.0e-6) {
            calibrated = false;
        } else {
            InclineHelper.setCorrectA(correctA);
            InclineHelper.setCorrectB(correctB);
            InclineHelper.setTranslation(translation);
            InclineHelper.setBiasAngleA(biasAngleA);
            InclineHelper.setBiasAngleB(biasAngleB);
            calibrated = true;
        }
    }

    public boolean updateBiasAngles(double biasA, double biasB) {
        boolean result = false;
        // Needs a prior loadParameters call; without one, the method returns false and changes
        // nothing.
        if (correctA != null && correctB != null && translation != null) {
            result = true;
            // The new angles go into this instance only. The fields and InclineHelper keep the
            // loaded values, so getBiasAngleA and isMagneticNorthAdjusted still report them.
            SetMagneticBiasAngle_A(biasA);
            SetMagneticBiasAngle_B(biasB);

            // When not connected, the result is still true but the change stays local.
            if (DeviceConnectManager.getInstance().getConnectState() == StatusCodes.ResultCode.SUCCESS) {
                // Each value ends with '@', so joining the four parts gives the 8 + 8 + 3 + 2 =
                // 21-field layout that loadParameters reads. Locale.CHINESE formats with '.' as
                // the decimal separator. The a–e values get 12 decimals and the rest get 6; for
                // example, biasA 1.5 becomes "1.500000@".
                String pos_a = String.format(Locale.CHINESE, "%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@",
                        correctA.geta(), correctA.getb(), correctA.getc(), correctA.getd(), correctA.gete(), correctA.getx0(), correctA.gety0(),
                        correctA.getz0());
                String pos_b = String.format(Locale.CHINESE, "%.12f@%.12f@%.12f@%.12f@%.12f@%.6f@%.6f@%.6f@",
                        correctB.geta(), correctB.getb(), correctB.getc(), correctB.getd(), correctB.gete(), correctB.getx0(), correctB.gety0(),
                        correctB.getz0());
                String pos_t = String.format(Locale.CHINESE, "%.6f@%.6f@%.6f@", translation.getX(), translation.getY(), translation.getZ());
                String ang = String.format(Locale.CHINESE, "%.6f@%.6f@", biasA, biasB);
                String cmd = String.format(Locale.CHINESE, "%s%s%s%s", pos_a, pos_b, pos_t, ang);
                // The parameter string is turned into device commands and handed to the shared
                // command queue.
                ArrayList<Command> sets = DeviceProtocol.getInstance().buildQueryCommands(cmd, true);
                CommandQueue.getInstance().setQueue(sets);
            }
        }

        return result;
    }

    public Incline_MagneticCorrectParameter getCorrectA() {
        return correctA;
    }

    public Incline_MagneticCorrectParameter getCorrectB() {
        return correctB;
    }

    // 计算位姿数据
    public GnssPoseSensorData computePose(GnssPoseSensorData poseSensorData, double magneticRotate) {
        // Uses the Position, IsStationary and IsMagneticInterference state of this instance, which
        // loadParameters configured.
        Incline_PoseSensorData sensorData = toPoseSensorData(poseSensorData);
        Incline_PosePosition position = Position(sensorData, magneticRotate);

        poseSensorData.setDInclineAngle(90.0 - GetAngleofPoletoHorizontal(poseSensorData.getDPitch(), poseSensorData.getDRoll()));
        poseSensorData.setDAzimuthAngle(computeAzimuth(poseSensorData.getDPitch(), poseSensorData.getDRoll(), position.getYaw()));

        // Same acceptance rule as InclineHelper: both offsets must be strictly inside ±10.
        if (Math.abs(position.getx()) < 10.0 && Math.abs(position.gety()) < 10.0) {
            poseSensorData.setBIsCalculateOK(true);
        }

        if (poseSensorData.getBIsCalculateOK()) {
            poseSensorData.setDYaw(position.getYaw());
            poseSensorData.setDYaw_2(position.getYaw_2());
            poseSensorData.setDYaw_Y(position.getYaw_Y());
            poseSensorData.setDCorrect_x(position.getx());
            poseSensorData.setDCorrect_y(position.gety());
            poseSensorData.setDCorrect_h(position.geth());

            poseSensorData.setBIsStationary(IsStationary());
            poseSensorData.setBIsMagneticInterference(IsMagneticInterference());
        }

        return poseSensorData;
    }

    private Incline_PoseSensorData toPoseSensorData(GnssPoseSensorData posData) {
        Incline_PoseSensorData sensorData = new Incline_PoseSensorData();

        sensorData.setPitch(posData.getDPitch());
        sensorData.setRoll(posData.getDRoll());
        sensorData.setRot(posData.getDRot());
        sensorData.setGyro_x(posData.getDGyro_x());
        sensorData.setGyro_y(posData.getDGyro_y());
        sensorData.setGyro_z(posData.getDGyro_z());
        sensorData.setAcc_x(posData.getDAcc_x());
        sensorData.setAcc_y(posData.getDAcc_y());
        sensorData.setAcc_z(posData.getDAcc_z());
        sensorData.setMag_x(posData.getDMag_x());
        sensorData.setMag_y(posData.getDMag_y());
        sensorData.setMag_z(posData.getDMag_z());
        sensorData.setMag_x_2(posData.getDMag_x_2());
        sensorData.setMag_y_2(posData.getDMag_y_2());
        sensorData.setMag_z_2(posData.getDMag_z_2());

        return sensorData;
    }

    private double computeAzimuth(double pitch, double roll, double yaw) {
        double azimuthAngleRaw = GetAngleofPoleProject(pitch, roll, yaw);
        // Same 0–360 wrap as InclineHelper.computeAzimuth; for example, raw 90 gives 270.
        double azimuthAngle = azimuthAngleRaw - 180.0;
        double azimuthFix = 360;

        if (azimuthAngle < -1.0e-6) {
            azimuthAngle += azimuthFix;
        }

        return azimuthAngle;
    }

    public Incline_MagneticTranslationParameter getTranslation() {
        return translation;
    }

    public double getBiasAngleA() {
        return biasAngleA;
    }

    public boolean isActive() {
        // Both flags are required, so setEnabled(false) turns the feature off without losing
        // calibration.
        return calibrated && enabled;
    }

    public boolean isCalibrated() {
        return calibrated;
    }

    /** A magnetic north bias angle was loaded from the receiver. */
    public boolean isMagneticNorthAdjusted() {
        // True if either loaded bias angle is more than 1e-9 away from zero.
        return Math.abs(biasAngleA) > 1e-9 || Math.abs(biasAngleB) > 1e-9;
    }

    public void reset() {
        // Replaces the singleton; this object keeps its own parameters.
        resetInstance();
    }

    public void setCalibrated(boolean calibrated) {
        this.calibrated = calibrated;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
