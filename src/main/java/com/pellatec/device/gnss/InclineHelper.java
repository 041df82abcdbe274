/*
 * Static helpers that run tilt-compensation maths on one shared CInclinePosition. The setters load
 * magnetic calibration into that instance. computePose converts a GnssPoseSensorData into the
 * library's input and solves the pose. It then writes back incline and azimuth, plus yaw,
 * correction and status values when the result passes a range check. Because the instance is
 * static, calibration set by any caller applies to every later computation.
 */
package com.pellatec.device.gnss;

import com.pellatec.parse.GnssPoseSensorData;

import library.geoposition.CInclinePosition;
import library.geoposition.Incline_MagneticCorrectParameter;
import library.geoposition.Incline_MagneticTranslationParameter;
import library.geoposition.Incline_PosePosition;
import library.geoposition.Incline_PoseSensorData;

// 测斜工具
public class InclineHelper {
    /**
     * IsStationary and IsMagneticInterference are read from this instance after Position runs, so
     * computePose must call Position first.
     */
    private static CInclinePosition position = new CInclinePosition();

    /**
     * Copies each sensor field one to one; a null posData throws NullPointerException.
     */
    public static Incline_PoseSensorData toPoseSensorData(GnssPoseSensorData posData) {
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

    public static GnssPoseSensorData computePose(GnssPoseSensorData poseSensorData, double magneticRotate) {
        Incline_PoseSensorData sensorData = toPoseSensorData(poseSensorData);
        Incline_PosePosition position = InclineHelper.position.Position(sensorData, magneticRotate);

        // Incline and azimuth are written whether or not the check below passes.
        poseSensorData.setDInclineAngle(computeInclineAngle(poseSensorData.getDPitch(), poseSensorData.getDRoll()));
        poseSensorData.setDAzimuthAngle(computeAzimuth(poseSensorData.getDPitch(), poseSensorData.getDRoll(), position.getYaw()));

        // Accepted only when both correction offsets are strictly inside ±10; for example, 9.9
        // passes and 10.0 does not. The flag is only ever set to true here, so an object that
        // arrives already flagged also runs the block below.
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

            poseSensorData.setBIsStationary(InclineHelper.position.IsStationary());
            poseSensorData.setBIsMagneticInterference(InclineHelper.position.IsMagneticInterference());
        }

        return poseSensorData;
    }

    public static double computeAzimuth(double pitch, double roll, double yaw) {
        double azimuthAngleRaw = position.GetAngleofPoleProject(pitch, roll, yaw);
        // Shifts the pole projection angle by 180° and wraps it into 0–360. For example, raw 90
        // gives -90, which wraps to 270, and raw 200 gives 20. Results between -1e-6 and 0 are
        // left as they are rather than being wrapped to nearly 360.
        double azimuthAngle = azimuthAngleRaw - 180.0;
        double azimuthFix = 360;

        if (azimuthAngle < -1.0e-6) {
            azimuthAngle += azimuthFix;
        }

        return azimuthAngle;
    }

    public static double computeInclineAngle(double pitch, double roll) {
        // Turns the angle to the horizontal into tilt from vertical; for example, 85° gives an
        // incline of 5°.
        return 90.0 - position.GetAngleofPoletoHorizontal(pitch, roll);
    }

    /**
     * Each setter changes the shared instance, so the change takes effect on the next computePose
     * call from any caller.
     */
    public static void setCorrectA(Incline_MagneticCorrectParameter correctA) {
        position.SetMagneticCorrectPar_A(correctA);
    }

    public static void setCorrectB(Incline_MagneticCorrectParameter correctB) {
        position.SetMagneticCorrectPar_B(correctB);
    }

    public static void setTranslation(Incline_MagneticTranslationParameter translation) {
        position.SetMagneticTranslationPar(translation);
    }

    public static void setBiasAngleA(double biasAngleA) {
        position.SetMagneticBiasAngle_A(biasAngleA);
    }

    public static void setBiasAngleB(double biasAngleB) {
        position.SetMagneticBiasAngle_B(biasAngleB);
    }
}
