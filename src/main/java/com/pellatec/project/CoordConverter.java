/*
 * Keeps the active coordinate system parameters in the inherited CoordinateSystem_Parameter fields
 * and turns geodetic positions (latitude, longitude, altitude) into grid coordinates and back. A
 * CCoordinateSystem object reads and writes these parameters to a file, and they can also be
 * written to and read from a single semicolon-separated text string. Whenever a method here
 * changes the parameters, updateConverters must run afterwards so that baseConverter and the
 * optional projectCoordConverter use the new values. systemType decides which converter toXyh and
 * toBlh call: a network service, the RTCM-driven rtcmConverter, the projection converter, or
 * baseConverter. RTCM override parameters are saved as pipe-separated strings in ProjectManager
 * and loaded back from there.
 */
package com.pellatec.project;

import com.pellatec.base.AppId;
import com.pellatec.base.SplitFields;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CCoordinateConvert;
import com.pellatec.coordconvert.CCoordinateSystem;
import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.coordconvert.XYZCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.project.data.PendingRecordSaver;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.SurveyDatabase;

import java.util.Locale;

/**
 * Shared through getInstance, so every caller reads and changes the same parameter set and the
 * same converters.
 */
public class CoordConverter extends CoordinateSystem_Parameter {

    /**
     * Created on the first getInstance call and kept for as long as the class stays loaded.
     */
    private static CoordConverter instance = null;

    /**
     * saveCoordSystem starts this task on a new thread each time it saves. The cache reload comes
     * after saveRecords, so the cache is rebuilt once the pending records have been written.
     */
    private Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            new PendingRecordSaver().saveRecords();
            PointDataManager.getInstance().reloadCache();
        }
    };

    /**
     * Used only by prepareMeridianConverter. Every call changes its projection and ellipsoids, so
     * a conversion always uses the central meridian passed in that call.
     */
    private CCoordinateConvert tempConverter = new CCoordinateConvert();
    /**
     * Picks the conversion route in toXyh and toBlh. It starts as LOCAL, and saveCoordSystem
     * refuses to save in any other type.
     */
    private SystemType systemType = SystemType.SYSTEM_TYPE_LOCAL;
    /**
     * File-backed store. It holds the file name and passwords and reads and saves the file.
     * isParameterChanged compares against the parameter it holds.
     */
    private CCoordinateSystem coordSystem = new CCoordinateSystem();
    /**
     * updateConverters loads the local parameters into this converter. toXyh and toBlh use it only
     * when no other route applies. blhToXyz and xyzToBlh always use it.
     */
    private CCoordinateConvert baseConverter = new CCoordinateConvert();
    /**
     * Stays non-null only while the projection type is ProjectType_Romania_70 or
     * ProjectType_Romania_30. updateConverters sets it to null for every other type.
     */
    private ProjectCoordConverter projectCoordConverter = null;
    /**
     * Receives the data streams through processRtk and processRtcm. Its override parameters come
     * from loadRtcmParams, and it does the conversions while systemType is one of the RTCM types.
     */
    private CRtcm31Convert rtcmConverter = new CRtcm31Convert();

    /**
     * No locking is used, and once created the same object is returned on every later call.
     */
    public static CoordConverter getInstance() {
        if (instance == null) {
            instance = new CoordConverter();
        }
        return instance;
    }

    /**
     * Reads the given file with both passwords cleared. On success it applies the parameters,
     * rebuilds the converters, marks the first location as pending and stores the parameter in
     * SurveyDatabase. On a failed read it falls back to Initialize and returns false.
     */
    public boolean loadFile(String fileName) {
        // Both passwords are cleared before the read, so a file that needs a password fails here.
        // The caller can then retry with loadWithPassword.
        coordSystem.SetPassword("");
        coordSystem.SetPassword_Advance("");
        coordSystem.SetFileName(fileName);
        boolean result = coordSystem.Read();
        if (!result) {
            // Failure resets this object to the defaults instead of keeping the parameters from
            // the previous file.
            Initialize();
            return false;
        }
        CoordinateSystem_Parameter parameter = coordSystem.GetCoordinateSystemPar();
        applyParameter(parameter);
        updateConverters();
        DeviceConnectManager.getInstance().setFirstLocationPending(true);
        SurveyDatabase.getInstance().saveCoordinateSystem(parameter);
        return result;
    }

    /**
     * Reads the file named by the last SetFileName call, this time with the given password set as
     * both the plain and the advanced password.
     */
    public boolean loadWithPassword(String password) {
        coordSystem.SetPassword(password);
        coordSystem.SetPassword_Advance(password);
        boolean success = coordSystem.Read();
        // The parameters are applied and the converters rebuilt even when Read fails. Whatever the
        // store then holds becomes active.
        applyParameter(coordSystem.GetCoordinateSystemPar());
        updateConverters();
        if (success) {
            DeviceConnectManager.getInstance().setFirstLocationPending(true);
            // On success the advanced password is cleared before Save, while the plain password
            // set above stays on the store for this save.
            coordSystem.SetPassword_Advance("");
            coordSystem.Save();
        }
        return success;
    }

    /**
     * Files that are not encrypted are always valid. Otherwise the limit is compared by year, then
     * month, then day. A date equal to the limit still counts as valid because the day test is >=,
     * while a later day in the same month fails.
     */
    public boolean isNotExpired(int year, int month, int day) {
        return !coordSystem.IsEncrypt()
                || coordSystem.GetLimitYear() > year
                || coordSystem.GetLimitYear() == year && coordSystem.GetLimitMonth() > month
                || coordSystem.GetLimitYear() == year && coordSystem.GetLimitMonth() == month
                && coordSystem.GetLimitDay() >= day;
    }

    /**
     * Month and day are padded to two digits, so a limit of year 7, month 3, day 9 gives
     * "7-03-09". Locale.ENGLISH keeps the digits ASCII whatever the device locale.
     */
    public String getLimitDate() {
        return String.format(Locale.ENGLISH, "%d-%02d-%02d",
                coordSystem.GetLimitYear(), coordSystem.GetLimitMonth(), coordSystem.GetLimitDay());
    }

    /**
     * Resets the store with this object and names the system "Default". For two specific app ids
     * it then replaces the ellipsoid with the WGS-84 values below and sets projection type 1. The
     * converters are rebuilt last, so they always reflect the final defaults.
     */
    @Override
    public void Initialize() {
        coordSystem.Initialize(this);
        setStrName("Default");
        if (StringResources.appId == AppId.APP_ID_HEMISPHERE || StringResources.appId == AppId.APP_ID_STONEX) {
            CoordinateSystem_EllipsoidParameter ell = new CoordinateSystem_EllipsoidParameter();
            ell.setStrName("WGS-84");
            ell.setDf(298.257223563);
            ell.setDa(6378137.0);
            setEllipsoidPar(ell);
            // The changed projection is written back with setProjectPar instead of relying on the
            // getter to return a shared object.
            CoordinateSystem_ProjectParameter proj = getProjectPar();
            proj.setNType(1);
            setProjectPar(proj);
        }
        updateConverters();
        DeviceConnectManager.getInstance().setFirstLocationPending(true);
    }

    /**
     * Re-reads with the file name and passwords already on the store. Unlike loadFile it neither
     * rebuilds the converters nor sets the pending flag, so callers must call updateConverters
     * themselves before converting.
     */
    public boolean reloadFile() {
        if (!coordSystem.Read()) {
            return false;
        }
        applyParameter(coordSystem.GetCoordinateSystemPar());
        return true;
    }

    /**
     * Returns false without doing anything unless the system type is LOCAL. Otherwise it stores
     * the current parameters in the file object, rebuilds the converters, starts saveTask, records
     * changed parameters in the database, and returns the result of the file save.
     */
    public boolean saveCoordSystem() {
        if (systemType != SystemType.SYSTEM_TYPE_LOCAL) {
            return false;
        }
        // This has to run before SetCoordinateSystemPar below. Afterwards the stored parameter
        // would already equal the current one and the change would never be seen.
        boolean changed = isParameterChanged();
        CoordinateSystem_Parameter cp = buildCurrentParameter();
        coordSystem.SetCoordinateSystemPar(cp);
        updateConverters();
        // The record saving runs alongside the file Save below, and its result is not awaited or
        // checked.
        new Thread(saveTask).start();
        if (changed) {
            // The database copy is only written when a parameter actually differs, so saving
            // unchanged settings adds no database entry.
            SurveyDatabase.getInstance().saveCoordinateSystem(cp);
        }
        DeviceConnectManager.getInstance().setFirstLocationPending(true);
        return coordSystem.Save();
    }

    // True when the current parameters differ from those stored in the coordinate system file.
    private boolean isParameterChanged() {
        // Checks the groups in order and returns true at the first difference. Numbers are
        // compared with exact !=, so even a change in the last decimal counts. Names and the geoid
        // file path ignore case, so "wgs84" and "WGS84" count as equal.
        CoordinateSystem_Parameter cp = coordSystem.GetCoordinateSystemPar();

        // Only the names are compared here. The nested groups are checked one by one below.
        if (!getStrName().equalsIgnoreCase(cp.getStrName())) {
            return true;
        }
        CoordinateSystem_EllipsoidParameter ell = getEllipsoidPar();
        CoordinateSystem_EllipsoidParameter cellp = cp.getEllipsoidPar();
        if (!ell.getStrName().equalsIgnoreCase(cellp.getStrName()) || ell.getDa() != cellp.getDa() || ell.getDf() != cellp.getDf()) {
            return true;
        }
        CoordinateSystem_ProjectParameter pp = getProjectPar();
        CoordinateSystem_ProjectParameter cpp = cp.getProjectPar();
        if (pp.getDCentralMeridian() != cpp.getDCentralMeridian()
                || pp.getBSouth() != cpp.getBSouth()
                || pp.getDAzimuth() != cpp.getDAzimuth()
                || pp.getDGridAngle() != cpp.getDGridAngle()
                || pp.getDParallel1() != cpp.getDParallel1()
                || pp.getDParallel2() != cpp.getDParallel2()
                || pp.getDProjectionHeight() != cpp.getDProjectionHeight()
                || pp.getDReferenceLatitude() != cpp.getDReferenceLatitude()
                || pp.getDTK() != cpp.getDTK()
                || pp.getDTx() != cpp.getDTx()
                || pp.getDTy() != cpp.getDTy()
                || pp.getNType() != cpp.getNType()) {
            return true;
        }
        CoordinateSystem_SevenParameter sp = getSevenPar();
        CoordinateSystem_SevenParameter csp = cp.getSevenPar();
        if (sp.getBUse() != csp.getBUse()
                || sp.getDdX() != csp.getDdX()
                || sp.getDdY() != csp.getDdY()
                || sp.getDdZ() != csp.getDdZ()
                || sp.getDK() != csp.getDK()
                || sp.getDRX() != csp.getDRX()
                || sp.getDRY() != csp.getDRY()
                || sp.getDRZ() != csp.getDRZ()
                || sp.getNMode() != csp.getNMode()) {
            return true;
        }
        CoordinateSystem_FourParameter fp = getFourPar();
        CoordinateSystem_FourParameter cfp = cp.getFourPar();
        if (fp.getBUse() != cfp.getBUse()
                || fp.getDCa() != cfp.getDCa()
                || fp.getDCk() != cfp.getDCk()
                || fp.getDCx() != cfp.getDCx()
                || fp.getDCy() != cfp.getDCy()
                || fp.getDOrgx() != cfp.getDOrgx()
                || fp.getDOrgy() != cfp.getDOrgy()) {
            return true;
        }
        CoordinateSystem_HeightFittingParameter hp = getHeightFittingPar();
        CoordinateSystem_HeightFittingParameter chp = cp.getHeightFittingPar();
        if (hp.getBUse() != chp.getBUse()
                || hp.getA0() != chp.getA0()
                || hp.getA1() != chp.getA1()
                || hp.getA2() != chp.getA2()
                || hp.getA3() != chp.getA3()
                || hp.getA4() != chp.getA4()
                || hp.getA5() != chp.getA5()
                || hp.getX0() != chp.getX0()
                || hp.getY0() != chp.getY0()) {
            return true;
        }
        CoordinateSystem_CorrectParameter cop = getCorrectPar();
        CoordinateSystem_CorrectParameter ccop = cp.getCorrectPar();
        if (cop.getBUse() != ccop.getBUse()
                || cop.getDdh() != ccop.getDdh()
                || cop.getDdx() != ccop.getDdx()
                || cop.getDdy() != ccop.getDdy()) {
            return true;
        }
        CoordinateSystem_VerticalBalancingParameter vp = getVerPar();
        CoordinateSystem_VerticalBalancingParameter cvp = cp.getVerPar();
        if (vp.getBUse() != cvp.getBUse()
                || vp.getDdH() != cvp.getDdH()
                || vp.getDEastSlope() != cvp.getDEastSlope()
                || vp.getDNorthSlope() != cvp.getDNorthSlope()
                || vp.getDOrgx() != cvp.getDOrgx()
                || vp.getDOrgy() != cvp.getDOrgy()
                || vp.getNMode() != cvp.getNMode()) {
            return true;
        }
        CoordinateSystem_GeoidPar gp = getGeoidPar();
        CoordinateSystem_GeoidPar cgp = cp.getGeoidPar();
        // The geoid file path is compared without regard to case.
        if (gp.getBUse() != cgp.getBUse()
                || gp.getNGeoidMode() != cgp.getNGeoidMode()
                || !gp.getSzGeoidFile().equalsIgnoreCase(cgp.getSzGeoidFile())) {
            return true;
        }
        CoordinateSystem_ITRFParameter ip = getITRFPar();
        CoordinateSystem_ITRFParameter cip = cp.getITRFPar();
        // ITRF is the last group, so its result decides the outcome when all earlier groups
        // matched.
        return ip.getBUse() != cip.getBUse()
                || ip.getBInputVelocity() != cip.getBInputVelocity()
                || ip.getDSrcEph() != cip.getDSrcEph()
                || ip.getDVelocityX() != cip.getDVelocityX()
                || ip.getDVelocityY() != cip.getDVelocityY()
                || ip.getDVelocityZ() != cip.getDVelocityZ()
                || ip.getNType() != cip.getNType();
    }

    /**
     * For LOCAL it starts from the store's parameter object and overwrites every group with the
     * current values. For RTCM it builds a new object from rtcmConverter's groups, leaving ITRF as
     * created. For any other system type it returns null.
     */
    public CoordinateSystem_Parameter buildCurrentParameter() {
        CoordinateSystem_Parameter cp = null;
        if (systemType == SystemType.SYSTEM_TYPE_LOCAL) {
            cp = coordSystem.GetCoordinateSystemPar();
            cp.setStrName(getStrName());
            cp.setEllipsoidPar(getEllipsoidPar());
            cp.setProjectPar(getProjectPar());
            cp.setSevenPar(getSevenPar());
            cp.setFourPar(getFourPar());
            cp.setHeightFittingPar(getHeightFittingPar());
            cp.setCorrectPar(getCorrectPar());
            cp.setVerPar(getVerPar());
            cp.setGeoidPar(getGeoidPar());
            cp.setITRFPar(getITRFPar());
        } else if (systemType == SystemType.SYSTEM_TYPE_RTCM) {
            cp = new CoordinateSystem_Parameter();
            // The RTCM parameter always carries this fixed name, whatever the stream contains.
            cp.setStrName("RTCM1021~1027");
            cp.setEllipsoidPar(rtcmConverter.getDestinationEllipsoid());
            cp.setProjectPar(rtcmConverter.getProjectionPar());
            cp.setSevenPar(rtcmConverter.getSevenPar());
            cp.setFourPar(rtcmConverter.getFourPar());
            cp.setHeightFittingPar(rtcmConverter.getHeightFittingPar());
            cp.setCorrectPar(rtcmConverter.getCorrectPar());
            cp.setVerPar(rtcmConverter.getVerticalBalancingPar());
            cp.setGeoidPar(rtcmConverter.getGeoidPar());
        }
        return cp;
    }

    /**
     * Copies all ten groups into this object but does not rebuild the converters. Callers must
     * follow it with updateConverters before converting.
     */
    public void applyParameter(CoordinateSystem_Parameter parameter) {
        setStrName(parameter.getStrName());
        setEllipsoidPar(parameter.getEllipsoidPar());
        setProjectPar(parameter.getProjectPar());
        setSevenPar(parameter.getSevenPar());
        setFourPar(parameter.getFourPar());
        setHeightFittingPar(parameter.getHeightFittingPar());
        setCorrectPar(parameter.getCorrectPar());
        setVerPar(parameter.getVerPar());
        setGeoidPar(parameter.getGeoidPar());
        setITRFPar(parameter.getITRFPar());
    }

    /**
     * Produces
     * "GEOCOORDSYSTEM;name;ellipsoid;projection;seven;four;height;vertical;geoid;correct;itrf".
     * Fields are separated by ';' and values within a field by '|'. The ellipsoid and projection
     * fields are always filled. Each optional group is written only when its BUse flag is set, so
     * the field order is the same one parseSystemString reads. For example, a of 6378137.0 and f
     * of 298.257223563 give ";WGS-84|6378137|298.257223563".
     */
    public String toSystemString() {
        String result = String.format("GEOCOORDSYSTEM;%s", getStrName());

        CoordinateSystem_EllipsoidParameter ell = getEllipsoidPar();
        result += String.format(";%s|%s|%s", ell.getStrName(), formatNumber(ell.getDa(), 4), formatNumber(ell.getDf(), 9));

        CoordinateSystem_ProjectParameter proj = getProjectPar();
        result += String.format(";%d|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s",
                proj.getNType(),
                formatNumber(proj.getDCentralMeridian(), 10),
                formatNumber(proj.getDTx(), 4),
                formatNumber(proj.getDTy(), 4),
                formatNumber(proj.getDTK(), 10),
                formatNumber(proj.getDProjectionHeight(), 4),
                formatNumber(proj.getDReferenceLatitude(), 9),
                formatNumber(proj.getDParallel1(), 10),
                formatNumber(proj.getDParallel2(), 10),
                formatNumber(proj.getDAzimuth(), 10),
                formatNumber(proj.getDGridAngle(), 10));

        CoordinateSystem_SevenParameter seven = getSevenPar();
        if (seven.getBUse()) {
            result += String.format(";%d|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s",
                    seven.getNMode(),
                    formatNumber(seven.getDdX(), 10),
                    formatNumber(seven.getDdY(), 10),
                    formatNumber(seven.getDdZ(), 10),
                    formatNumber(seven.getDRX(), 18),
                    formatNumber(seven.getDRY(), 18),
                    formatNumber(seven.getDRZ(), 18),
                    formatNumber(seven.getDK(), 18),
                    formatNumber(seven.getDX0(), 10),
                    formatNumber(seven.getDY0(), 10),
                    formatNumber(seven.getDZ0(), 10));
        } else {
            // A disabled group still adds its separator and leaves an empty field. That keeps
            // every later group at its fixed position, and the parser treats the empty field as
            // disabled.
            result += ";";
        }

        CoordinateSystem_FourParameter four = getFourPar();
        if (four.getBUse()) {
            result += String.format(";%s|%s|%s|%s|%s|%s",
                    formatNumber(four.getDCx(), 6),
                    formatNumber(four.getDCy(), 6),
                    formatNumber(four.getDCa(), 12),
                    formatNumber(four.getDCk(), 18),
                    formatNumber(four.getDOrgx(), 6),
                    formatNumber(four.getDOrgy(), 6));
        } else {
            result += ";";
        }

        CoordinateSystem_HeightFittingParameter heightFit = getHeightFittingPar();
        if (heightFit.getBUse()) {
            result += String.format(";%s|%s|%s|%s|%s|%s|%s|%s",
                    formatNumber(heightFit.getA0(), 6),
                    formatNumber(heightFit.getA1(), 10),
                    formatNumber(heightFit.getA2(), 10),
                    formatNumber(heightFit.getA3(), 15),
                    formatNumber(heightFit.getA4(), 15),
                    formatNumber(heightFit.getA5(), 15),
                    formatNumber(heightFit.getX0(), 6),
                    formatNumber(heightFit.getY0(), 6));
        } else {
            result += ";";
        }

        CoordinateSystem_VerticalBalancingParameter vertical = getVerPar();
        if (vertical.getBUse()) {
            result += String.format(";%s|%s|%s|%s|%s",
                    formatNumber(vertical.getDdH(), 6),
                    formatNumber(vertical.getDNorthSlope(), 6),
                    formatNumber(vertical.getDEastSlope(), 6),
                    formatNumber(vertical.getDOrgx(), 6),
                    formatNumber(vertical.getDOrgy(), 6));
        } else {
            result += ";";
        }

        CoordinateSystem_GeoidPar geoid = getGeoidPar();
        if (geoid.getBUse()) {
            result += String.format(";%d|%s", geoid.getNGeoidMode(), geoid.getSzGeoidFile());
        } else {
            result += ";";
        }

        CoordinateSystem_CorrectParameter correct = getCorrectPar();
        if (correct.getBUse()) {
            result += String.format(";%s|%s|%s",
                    formatNumber(correct.getDdx(), 6),
                    formatNumber(correct.getDdy(), 6),
                    formatNumber(correct.getDdh(), 6));
        } else {
            result += ";";
        }

        CoordinateSystem_ITRFParameter itrf = getITRFPar();
        if (itrf.getBUse()) {
            result += String.format(";%d|%s|%d|%s|%s|%s",
                    itrf.getNType(),
                    formatNumber(itrf.getDSrcEph(), 6),
                    itrf.getBInputVelocity() ? 1 : 0,
                    formatNumber(itrf.getDVelocityX(), 6),
                    formatNumber(itrf.getDVelocityY(), 6),
                    formatNumber(itrf.getDVelocityZ(), 6));
        } else {
            result += ";";
        }

        return result;
    }

    // Formats with the given number of decimals and strips trailing zeros and a trailing point.
    private String formatNumber(double value, int decimals) {
        // Builds a "%.Nf" pattern with English formatting, so the decimal separator is always '.'.
        // For example, 0.5 with 6 decimals formats as "0.500000" and is trimmed to "0.5", and 3.0
        // becomes "3".
        String decimalsText = String.format(Locale.ENGLISH, "%d", decimals);
        String pattern = "%." + decimalsText + "f";
        String text = String.format(Locale.ENGLISH, pattern, value);
        // Trimming only happens when a point is present. With 0 decimals, text such as "100" has
        // no point and keeps its zeros instead of shrinking to "1".
        if (text.indexOf('.') > 0) {
            int length = text.length();
            // Because a point exists, the loop stops at the latest on that point. The length > 0
            // check only guards the index.
            while (length > 0 && text.charAt(length - 1) == '0') {
                --length;
            }
            // Drops a point left with no digits after it, so "6378137.0000" ends as "6378137". A
            // tiny negative value such as -0.0000001 at 6 decimals ends as "-0".
            if (text.charAt(length - 1) == '.') {
                --length;
            }
            text = text.substring(0, length);
        }
        return text;
    }

    /**
     * Returns false when there are fewer than 3 fields or the first field is not the
     * GEOCOORDSYSTEM tag. Otherwise it replaces every group and returns true without checking the
     * numbers. Like applyParameter, it leaves the converters as they were until updateConverters
     * runs.
     */
    public boolean parseSystemString(String text) {
        SplitFields fields = new SplitFields();
        if (fields.splitInto(text, ";") < 3 || !fields.getString(0).equals("GEOCOORDSYSTEM")) {
            return false;
        }
        setStrName(fields.getString(1));
        SplitFields subFields = new SplitFields();

        // Ellipsoid and projection are read without checking the count, because toSystemString
        // always fills them.
        subFields.splitInto(fields.getString(2), "\\|");
        CoordinateSystem_EllipsoidParameter ell = new CoordinateSystem_EllipsoidParameter();
        ell.setStrName(subFields.getString(0));
        ell.setDa(subFields.getDouble(1));
        ell.setDf(subFields.getDouble(2));
        setEllipsoidPar(ell);

        subFields.splitInto(fields.getString(3), "\\|");
        CoordinateSystem_ProjectParameter proj = new CoordinateSystem_ProjectParameter();
        proj.setNType(subFields.getInt(0));
        proj.setDCentralMeridian(subFields.getDouble(1));
        proj.setDTx(subFields.getDouble(2));
        proj.setDTy(subFields.getDouble(3));
        proj.setDTK(subFields.getDouble(4));
        proj.setDProjectionHeight(subFields.getDouble(5));
        proj.setDReferenceLatitude(subFields.getDouble(6));
        proj.setDParallel1(subFields.getDouble(7));
        proj.setDParallel2(subFields.getDouble(8));
        proj.setDAzimuth(subFields.getDouble(9));
        proj.setDGridAngle(subFields.getDouble(10));
        setProjectPar(proj);

        // A group is enabled only when its field splits into more than one value. The empty field
        // written for a disabled group therefore turns BUse off.
        int count = subFields.splitInto(fields.getString(4), "\\|");
        CoordinateSystem_SevenParameter seven = new CoordinateSystem_SevenParameter();
        // Each group starts disabled, so values from an earlier parse or load never carry over
        // into a disabled group.
        seven.setBUse(false);
        if (count > 1) {
            seven.setBUse(true);
            seven.setNMode(subFields.getInt(0));
            seven.setDdX(subFields.getDouble(1));
            seven.setDdY(subFields.getDouble(2));
            seven.setDdZ(subFields.getDouble(3));
            seven.setDRX(subFields.getDouble(4));
            seven.setDRY(subFields.getDouble(5));
            seven.setDRZ(subFields.getDouble(6));
            seven.setDK(subFields.getDouble(7));
            seven.setDX0(subFields.getDouble(8));
            seven.setDY0(subFields.getDouble(9));
            seven.setDZ0(subFields.getDouble(10));
        }
        setSevenPar(seven);

        count = subFields.splitInto(fields.getString(5), "\\|");
        CoordinateSystem_FourParameter four = new CoordinateSystem_FourParameter();
        four.setBUse(false);
        if (count > 1) {
            four.setBUse(true);
            four.setDCx(subFields.getDouble(0));
            four.setDCy(subFields.getDouble(1));
            four.setDCa(subFields.getDouble(2));
            four.setDCk(subFields.getDouble(3));
            four.setDOrgx(subFields.getDouble(4));
            four.setDOrgy(subFields.getDouble(5));
        }
        setFourPar(four);

        count = subFields.splitInto(fields.getString(6), "\\|");
        CoordinateSystem_HeightFittingParameter heightFit = new CoordinateSystem_HeightFittingParameter();
        heightFit.setBUse(false);
        if (count > 1) {
            heightFit.setBUse(true);
            heightFit.setA0(subFields.getDouble(0));
            heightFit.setA1(subFields.getDouble(1));
            heightFit.setA2(subFields.getDouble(2));
            heightFit.setA3(subFields.getDouble(3));
            heightFit.setA4(subFields.getDouble(4));
            heightFit.setA5(subFields.getDouble(5));
            heightFit.setX0(subFields.getDouble(6));
            heightFit.setY0(subFields.getDouble(7));
        }
        setHeightFittingPar(heightFit);

        count = subFields.splitInto(fields.getString(7), "\\|");
        CoordinateSystem_VerticalBalancingParameter vertical = new CoordinateSystem_VerticalBalancingParameter();
        vertical.setBUse(false);
        if (count > 1) {
            vertical.setBUse(true);
            vertical.setDdH(subFields.getDouble(0));
            vertical.setDNorthSlope(subFields.getDouble(1));
            vertical.setDEastSlope(subFields.getDouble(2));
            vertical.setDOrgx(subFields.getDouble(3));
            vertical.setDOrgy(subFields.getDouble(4));
        }
        setVerPar(vertical);

        count = subFields.splitInto(fields.getString(8), "\\|");
        CoordinateSystem_GeoidPar geoid = new CoordinateSystem_GeoidPar();
        geoid.setBUse(false);
        if (count > 1) {
            geoid.setBUse(true);
            // The geoid field holds the mode as an integer and then the geoid file name as text.
            geoid.setNGeoidMode(subFields.getInt(0));
            geoid.setSzGeoidFile(subFields.getString(1));
        }
        setGeoidPar(geoid);

        count = subFields.splitInto(fields.getString(9), "\\|");
        CoordinateSystem_CorrectParameter correct = new CoordinateSystem_CorrectParameter();
        correct.setBUse(false);
        if (count > 1) {
            correct.setBUse(true);
            correct.setDdx(subFields.getDouble(0));
            correct.setDdy(subFields.getDouble(1));
            correct.setDdh(subFields.getDouble(2));
        }
        setCorrectPar(correct);

        CoordinateSystem_ITRFParameter itrf = new CoordinateSystem_ITRFParameter();
        itrf.setBUse(false);
        // ITRF is the only optional field. A string with exactly ten fields leaves ITRF disabled.
        if (fields.size() > 10) {
            count = subFields.splitInto(fields.getString(10), "\\|");
            if (count > 1) {
                itrf.setBUse(true);
                itrf.setNType(subFields.getInt(0));
                itrf.setDSrcEph(subFields.getDouble(1));
                // The velocity flag is written as 1 or 0, and only 1 reads back as true.
                itrf.setBInputVelocity(subFields.getInt(2) == 1);
                itrf.setDVelocityX(subFields.getDouble(3));
                itrf.setDVelocityY(subFields.getDouble(4));
                itrf.setDVelocityZ(subFields.getDouble(5));
            }
        }
        setITRFPar(itrf);

        return true;
    }

    /**
     * Loads the current ellipsoid as destination plus the projection, seven, four, height fitting,
     * correction, vertical balancing and geoid groups into baseConverter. ITRF and the source
     * ellipsoid are not passed here. It then decides whether the projection converter is used.
     */
    public void updateConverters() {
        baseConverter.SetDestinationEllipsoid(getEllipsoidPar());
        baseConverter.SetProjection(getProjectPar());
        baseConverter.SetSevenParameter(getSevenPar());
        baseConverter.SetFourParameter(getFourPar());
        baseConverter.SetHeightFittingPar(getHeightFittingPar());
        baseConverter.SetCorrectPar(getCorrectPar());
        baseConverter.SetVerticalBalancingPar(getVerPar());
        baseConverter.SetGeoidPar(getGeoidPar());

        // Maps the stored integer projection type to the enum, so the two special types can be
        // detected.
        CoordinateSystem_ProjectType projectType = CoordinateSystem_ProjectType.swigToEnum(getProjectPar().getNType());
        if (projectType == CoordinateSystem_ProjectType.ProjectType_Romania_70
                || projectType == CoordinateSystem_ProjectType.ProjectType_Romania_30) {

            // An existing projection converter is reused and only its type is updated when
            // switching between the two special types.
            if (projectCoordConverter == null) {
                projectCoordConverter = new ProjectCoordConverter();
            }
            projectCoordConverter.setProjectType(projectType);
        } else {
            // Clearing the field makes toXyh and toBlh fall back to baseConverter.
            projectCoordConverter = null;
        }
    }

    /**
     * Writes into a new xyhCoord and returns it. The route follows the same rules as the
     * four-argument overload.
     */
    public xyhCoord toXyh(double lat, double lon, double alt) {
        xyhCoord outXyh = new xyhCoord();
        toXyh(lat, lon, alt, outXyh);
        return outXyh;
    }

    /**
     * The route is chosen in this order: the network service, the RTCM types, the projection
     * converter, then baseConverter. Only the baseConverter call is made while holding a lock on
     * that converter.
     */
    public void toXyh(double lat, double lon, double alt, xyhCoord outXyh) {
        BLHCoord inBlh = new BLHCoord();
        inBlh.setDLatitude(lat);
        inBlh.setDLongitude(lon);
        inBlh.setDAltitude(alt);
        if (systemType == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
            // The network manager receives the raw values directly and null as its last argument.
            // The BLHCoord built above is not used on this route.
            NetConvertManager.getInstance().convertBlhToXyh(lat, lon, alt, outXyh, null);
        } else if (systemType == SystemType.SYSTEM_TYPE_RTCM || systemType == SystemType.SYSTEM_TYPE_RTCM_4068) {
            rtcmConverter.BLHToxyh(inBlh, outXyh);
        } else if (projectCoordConverter != null) {
            projectCoordConverter.blhToXyh(inBlh, outXyh);
        } else {
            synchronized (baseConverter) {
                baseConverter.BLHToxyh(inBlh, outXyh);
            }
        }
    }

    /**
     * Takes the same route order as toXyh and always returns a new BLHCoord filled by the chosen
     * converter. Unlike toXyh, the baseConverter call here is made without a lock.
     */
    public BLHCoord toBlh(double x, double y, double h) {
        BLHCoord blh = new BLHCoord();
        xyhCoord xyh = new xyhCoord();
        xyh.setDx(x);
        xyh.setDy(y);
        xyh.setDh(h);

        if (systemType == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
            NetConvertManager.getInstance().convertXyhToBlh(x, y, h, blh);
        } else if (systemType == SystemType.SYSTEM_TYPE_RTCM || systemType == SystemType.SYSTEM_TYPE_RTCM_4068) {
            rtcmConverter.xyhToBLH(xyh, blh);
        } else if (projectCoordConverter != null) {
            projectCoordConverter.xyhToBlh(xyh, blh);
        } else {
            baseConverter.xyhToBLH(xyh, blh);
        }

        return blh;
    }

    // Configures the shared temporary converter for a WGS84 projection around the given central meridian.
    private CCoordinateConvert prepareMeridianConverter(double centralMeridian) {
        // Starts from tempConverter's current projection and overwrites type, central meridian,
        // offsets, scale, height and parallels. It sets Tx to 0, Ty to 500000 and scale to 1, and
        // sets the source and destination ellipsoids to the same WGS84 values. Azimuth and grid
        // angle are not set here.
        CoordinateSystem_ProjectParameter projection = tempConverter.GetProjection();
        projection.setNType(0);
        projection.setDCentralMeridian(centralMeridian);
        projection.setDTx(0.0);
        projection.setDTy(500000.0);
        projection.setDTK(1.0);
        projection.setDProjectionHeight(0.0);
        projection.setDReferenceLatitude(0.0);
        projection.setDParallel1(0.0);
        projection.setDParallel2(0.0);
        tempConverter.SetProjection(projection);
        CoordinateSystem_EllipsoidParameter ellipsoid = new CoordinateSystem_EllipsoidParameter();
        ellipsoid.setStrName("WGS84");
        ellipsoid.setDa(6378137.0);
        ellipsoid.setDf(298.257223563);
        tempConverter.SetSouceEllipsoid(ellipsoid);
        tempConverter.SetDestinationEllipsoid(ellipsoid);
        return tempConverter;
    }

    /**
     * Ignores systemType and the local parameters and projects with the fixed WGS84 setup around
     * the given meridian.
     */
    public xyhCoord blhToXyhAt(BLHCoord blh, double centralMeridian) {
        xyhCoord xyh = new xyhCoord();
        CCoordinateConvert converter = prepareMeridianConverter(centralMeridian);
        converter.BLHToxyh(blh, xyh);
        return xyh;
    }

    /**
     * The inverse of blhToXyhAt with the same fixed WGS84 setup, so a point converted there and
     * back at the same meridian uses matching parameters.
     */
    public BLHCoord xyhToBlhAt(xyhCoord xyh, double centralMeridian) {
        BLHCoord blh = new BLHCoord();
        CCoordinateConvert converter = prepareMeridianConverter(centralMeridian);
        converter.xyhToBLH(xyh, blh);
        return blh;
    }

    /**
     * Always uses baseConverter, whatever systemType is.
     */
    public XYZCoord blhToXyz(BLHCoord blh) {
        XYZCoord xyz = new XYZCoord();
        baseConverter.BLH2XYZ(blh, xyz);
        return xyz;
    }

    /**
     * Like blhToXyz, this always uses baseConverter and ignores systemType.
     */
    public BLHCoord xyzToBlh(XYZCoord xyz) {
        BLHCoord blh = new BLHCoord();
        baseConverter.XYZ2BLH(xyz, blh);
        return blh;
    }

    /**
     * Only records the name on the store. Nothing is read until loadFile, loadWithPassword or
     * reloadFile runs.
     */
    public void setFileName(String fileName) {
        coordSystem.SetFileName(fileName);
    }

    /**
     * Switching to the network type logs in only when auto login is on. Any other type disconnects
     * the network service. Every switch marks the first location as pending again.
     */
    public void setSystemType(SystemType type) {
        systemType = type;
        if (systemType == SystemType.SYSTEM_TYPE_NETWORD_ZHD) {
            if (NetConvertManager.getInstance().isAutoLogin()) {
                NetConvertManager.getInstance().login();
            }
        } else {
            NetConvertManager.getInstance().disconnect();
        }
        DeviceConnectManager.getInstance().setFirstLocationPending(true);
    }

    /**
     * Data is dropped unless the system type is one of the two RTCM types, so the converter only
     * receives data while it is the active route.
     */
    public void processRtk(byte data[], int length) {
        if (systemType != SystemType.SYSTEM_TYPE_RTCM && systemType != SystemType.SYSTEM_TYPE_RTCM_4068) {
            return;
        }
        rtcmConverter.ProcessRTK(data, length);
    }

    /**
     * Has the same type check as processRtk but passes the bytes to Process instead of ProcessRTK.
     */
    public void processRtcm(byte data[], int length) {
        if (systemType != SystemType.SYSTEM_TYPE_RTCM && systemType != SystemType.SYSTEM_TYPE_RTCM_4068) {
            return;
        }
        rtcmConverter.Process(data, length);
    }

    /**
     * Returns the live converter, so changes made through it take effect at once. They are only
     * persisted by saveRtcmParams.
     */
    public CRtcm31Convert getRtcmConverter() {
        return rtcmConverter;
    }

    /**
     * Reads eight override strings from ProjectManager. In each, a leading 1 means the override is
     * used; any other first value passes a new default object with the flag false. Except for the
     * ellipsoid and projection, field 1 holds the group's own BUse flag, so the values start at
     * index 2. The layout matches what saveRtcmParams writes.
     */
    public void loadRtcmParams() {
        // One SplitFields object is reused for all eight strings, and each splitInto call below
        // replaces the previous split.
        SplitFields sf = new SplitFields();
        sf.splitInto(ProjectManager.getInstance().getRtcmInputEllipsoid(), "\\|");
        if (sf.getInt(0) == 1) {
            CoordinateSystem_EllipsoidParameter destElp = new CoordinateSystem_EllipsoidParameter();
            destElp.setStrName(sf.getString(1));
            destElp.setDa(sf.getDouble(2));
            destElp.setDf(sf.getDouble(3));
            rtcmConverter.setDestEllipsoid(true, destElp);
        } else {
            rtcmConverter.setDestEllipsoid(false, new CoordinateSystem_EllipsoidParameter());
        }
        sf.splitInto(ProjectManager.getInstance().getRtcmInputProjectPar(), "\\|");
        if (sf.getInt(0) == 1) {
            CoordinateSystem_ProjectParameter proj = new CoordinateSystem_ProjectParameter();
            proj.setNType(sf.getInt(1));
            proj.setDCentralMeridian(sf.getDouble(2));
            proj.setDTx(sf.getDouble(3));
            proj.setDTy(sf.getDouble(4));
            proj.setDTK(sf.getDouble(5));
            proj.setDProjectionHeight(sf.getDouble(6));
            proj.setDReferenceLatitude(sf.getDouble(7));
            proj.setDParallel1(sf.getDouble(8));
            proj.setDParallel2(sf.getDouble(9));
            proj.setDAzimuth(sf.getDouble(10));
            proj.setDGridAngle(sf.getDouble(11));
            rtcmConverter.setProjectPar(true, proj);
        } else {
            rtcmConverter.setProjectPar(false, new CoordinateSystem_ProjectParameter());
        }
        sf.splitInto(ProjectManager.getInstance().getRtcmInputSevenPar(), "\\|");
        if (sf.getInt(0) == 1) {
            // Only the mode, three shifts, three rotations and scale are read here. That is the
            // same set saveRtcmParams writes.
            CoordinateSystem_SevenParameter sevenPars = new CoordinateSystem_SevenParameter();
            sevenPars.setBUse(sf.getInt(1) == 1);
            sevenPars.setNMode(sf.getInt(2));
            sevenPars.setDdX(sf.getDouble(3));
            sevenPars.setDdY(sf.getDouble(4));
            sevenPars.setDdZ(sf.getDouble(5));
            sevenPars.setDRX(sf.getDouble(6));
            sevenPars.setDRY(sf.getDouble(7));
            sevenPars.setDRZ(sf.getDouble(8));
            sevenPars.setDK(sf.getDouble(9));
            rtcmConverter.setSevenPar(true, sevenPars);
        } else {
            rtcmConverter.setSevenPar(false, new CoordinateSystem_SevenParameter());
        }
        sf.splitInto(ProjectManager.getInstance().getRtcmInputFourPar(), "\\|");
        if (sf.getInt(0) == 1) {
            CoordinateSystem_FourParameter fourPars = new CoordinateSystem_FourParameter();
            fourPars.setBUse(sf.getInt(1) == 1);
            fourPars.setDCx(sf.getDouble(2));
            fourPars.setDCy(sf.getDouble(3));
            fourPars.setDCa(sf.getDouble(4));
            fourPars.setDCk(sf.getDouble(5));
            fourPars.setDOrgx(sf.getDouble(6));
            fourPars.setDOrgy(sf.getDouble(7));
            rtcmConverter.setFourPar(true, fourPars);
        } else {
            rtcmConverter.setFourPar(false, new CoordinateSystem_FourParameter());
        }
        sf.splitInto(ProjectManager.getInstance().getRtcmInputHeightFitting(), "\\|");
        if (sf.getInt(0) == 1) {
            CoordinateSystem_HeightFittingParameter heightPar = new CoordinateSystem_HeightFittingParameter();
            heightPar.setBUse(sf.getInt(1) == 1);
            heightPar.setA0(sf.getDouble(2));
            heightPar.setA1(sf.getDouble(3));
            heightPar.setA2(sf.getDouble(4));
            heightPar.setA3(sf.getDouble(5));
            heightPar.setA4(sf.getDouble(6));
            heightPar.setA5(sf.getDouble(7));
            heightPar.setX0(sf.getDouble(8));
            heightPar.setY0(sf.getDouble(9));
            rtcmConverter.setHeightFittingPar(true, heightPar);
        } else {
            rtcmConverter.setHeightFittingPar(false, new CoordinateSystem_HeightFittingParameter());
        }
        sf.splitInto(ProjectManager.getInstance().getRtcmInputVerticalPar(), "\\|");
        if (sf.getInt(0) == 1) {
            CoordinateSystem_VerticalBalancingParameter verticalPar = new CoordinateSystem_VerticalBalancingParameter();
            verticalPar.setBUse(sf.getInt(1) == 1);
            verticalPar.setDdH(sf.getDouble(2));
            verticalPar.setDNorthSlope(sf.getDouble(3));
            verticalPar.setDEastSlope(sf.getDouble(4));
            verticalPar.setDOrgx(sf.getDouble(5));
            verticalPar.setDOrgy(sf.getDouble(6));
            rtcmConverter.setVerticalBalancingPar(true, verticalPar);
        } else {
            rtcmConverter.setVerticalBalancingPar(false, new CoordinateSystem_VerticalBalancingParameter());
        }
        sf.splitInto(ProjectManager.getInstance().getRtcmInputGeoidPar(), "\\|");
        if (sf.getInt(0) == 1) {
            CoordinateSystem_GeoidPar geoidPar = new CoordinateSystem_GeoidPar();
            geoidPar.setBUse(sf.getInt(1) == 1);
            geoidPar.setNGeoidMode(sf.getInt(2));
            geoidPar.setSzGeoidFile(sf.getString(3));
            rtcmConverter.setGeoidPar(true, geoidPar);
        } else {
            rtcmConverter.setGeoidPar(false, new CoordinateSystem_GeoidPar());
        }
        sf.splitInto(ProjectManager.getInstance().getRtcmInputCorrectPar(), "\\|");
        if (sf.getInt(0) == 1) {
            CoordinateSystem_CorrectParameter correctPar = new CoordinateSystem_CorrectParameter();
            correctPar.setBUse(sf.getInt(1) == 1);
            correctPar.setDdx(sf.getDouble(2));
            correctPar.setDdy(sf.getDouble(3));
            correctPar.setDdh(sf.getDouble(4));
            rtcmConverter.setCorrectPar(true, correctPar);
        } else {
            rtcmConverter.setCorrectPar(false, new CoordinateSystem_CorrectParameter());
        }

        // The password is handed to the converter as stored in ProjectManager.
        String password = ProjectManager.getInstance().getRtcmPassword();
        rtcmConverter.setPassword(password);
    }

    /**
     * Writes each RTCM override into ProjectManager, using an empty string when the override is
     * off, which loadRtcmParams then reads as not used. All eight groups are stored before
     * saveProjectFile runs once at the end. For example, an enabled WGS-84 ellipsoid is stored as
     * "1|WGS-84|6378137|298.257223563".
     */
    public void saveRtcmParams() {
        String ellipsoidData = "";
        if (rtcmConverter.isUseInputDestEllipsoid()) {
            CoordinateSystem_EllipsoidParameter ell = rtcmConverter.getDestinationEllipsoid();
            ellipsoidData = String.format("1|%s|%s|%s", ell.getStrName(),
                    formatNumber(ell.getDa(), 4),
                    formatNumber(ell.getDf(), 9));
        }
        ProjectManager.getInstance().setRtcmInputEllipsoid(ellipsoidData);

        String projectionData = "";
        if (rtcmConverter.isUseInputProjectPar()) {
            CoordinateSystem_ProjectParameter proj = rtcmConverter.getProjectionPar();
            projectionData = String.format("1|%d|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s",
                    proj.getNType(),
                    formatNumber(proj.getDCentralMeridian(), 10),
                    formatNumber(proj.getDTx(), 4),
                    formatNumber(proj.getDTy(), 4),
                    formatNumber(proj.getDTK(), 10),
                    formatNumber(proj.getDProjectionHeight(), 4),
                    formatNumber(proj.getDReferenceLatitude(), 9),
                    formatNumber(proj.getDParallel1(), 10),
                    formatNumber(proj.getDParallel2(), 10),
                    formatNumber(proj.getDAzimuth(), 10),
                    formatNumber(proj.getDGridAngle(), 10));
        }
        ProjectManager.getInstance().setRtcmInputProjectPar(projectionData);

        String sevenData = "";
        if (rtcmConverter.isUseInputSevenPar()) {
            CoordinateSystem_SevenParameter sp = rtcmConverter.getSevenPar();
            // After the leading 1, the seven-parameter string holds the BUse flag as 1 or 0 and
            // then the mode. This matches indexes 1 and 2 in loadRtcmParams.
            sevenData = String.format("1|%d|%d|%s|%s|%s|%s|%s|%s|%s",
                    sp.getBUse() ? 1 : 0, sp.getNMode(),
                    formatNumber(sp.getDdX(), 10),
                    formatNumber(sp.getDdY(), 10),
                    formatNumber(sp.getDdZ(), 10),
                    formatNumber(sp.getDRX(), 18),
                    formatNumber(sp.getDRY(), 18),
                    formatNumber(sp.getDRZ(), 18),
                    formatNumber(sp.getDK(), 18));
        }
        ProjectManager.getInstance().setRtcmInputSevenPar(sevenData);

        String fourData = "";
        if (rtcmConverter.isUseInputFourPar()) {
            CoordinateSystem_FourParameter fp = rtcmConverter.getFourPar();
            fourData = String.format("1|%d|%s|%s|%s|%s|%s|%s",
                    fp.getBUse() ? 1 : 0,
                    formatNumber(fp.getDCx(), 6),
                    formatNumber(fp.getDCy(), 6),
                    formatNumber(fp.getDCa(), 12),
                    formatNumber(fp.getDCk(), 18),
                    formatNumber(fp.getDOrgx(), 6),
                    formatNumber(fp.getDOrgy(), 6));
        }
        ProjectManager.getInstance().setRtcmInputFourPar(fourData);

        String heightFitData = "";
        if (rtcmConverter.isUseInputHeightFittingPar()) {
            CoordinateSystem_HeightFittingParameter hfp = rtcmConverter.getHeightFittingPar();
            // Decimal places match those used by toSystemString for the same group. The flag sits
            // before the coefficients, as loadRtcmParams expects.
            heightFitData = String.format("1|%d|%s|%s|%s|%s|%s|%s|%s|%s",
                    hfp.getBUse() ? 1 : 0,
                    formatNumber(hfp.getA0(), 6),
                    formatNumber(hfp.getA1(), 10),
                    formatNumber(hfp.getA2(), 10),
                    formatNumber(hfp.getA3(), 15),
                    formatNumber(hfp.getA4(), 15),
                    formatNumber(hfp.getA5(), 15),
                    formatNumber(hfp.getX0(), 6),
                    formatNumber(hfp.getY0(), 6));
        }
        ProjectManager.getInstance().setRtcmInputHeightFitting(heightFitData);

        String verticalData = "";
        if (rtcmConverter.isUseInputVerticalBalancingPar()) {
            CoordinateSystem_VerticalBalancingParameter vbp = rtcmConverter.getVerticalBalancingPar();
            verticalData = String.format("1|%d|%s|%s|%s|%s|%s",
                    vbp.getBUse() ? 1 : 0,
                    formatNumber(vbp.getDdH(), 6),
                    formatNumber(vbp.getDNorthSlope(), 6),
                    formatNumber(vbp.getDEastSlope(), 6),
                    formatNumber(vbp.getDOrgx(), 6),
                    formatNumber(vbp.getDOrgy(), 6));
        }
        ProjectManager.getInstance().setRtcmInputVerticalPar(verticalData);

        String geoidData = "";
        if (rtcmConverter.isUseInputGeoidPar()) {
            CoordinateSystem_GeoidPar gp = rtcmConverter.getGeoidPar();
            // The geoid file name is written as given, so a name containing '|' would shift the
            // fields when read back.
            geoidData = String.format("1|%d|%d|%s",
                    gp.getBUse() ? 1 : 0, gp.getNGeoidMode(), gp.getSzGeoidFile());
        }
        ProjectManager.getInstance().setRtcmInputGeoidPar(geoidData);

        String correctData = "";
        if (rtcmConverter.isUseInputCorrectPar()) {
            CoordinateSystem_CorrectParameter cp = rtcmConverter.getCorrectPar();
            correctData = String.format("1|%d|%s|%s|%s",
                    cp.getBUse() ? 1 : 0,
                    formatNumber(cp.getDdx(), 6),
                    formatNumber(cp.getDdy(), 6),
                    formatNumber(cp.getDdh(), 6));
        }
        ProjectManager.getInstance().setRtcmInputCorrectPar(correctData);

        // The file is written only once all eight strings are set.
        ProjectManager.getInstance().saveProjectFile();
    }

    // Other names the callers use for the members above.
    public BLHCoord xyhToBlh(double x, double y, double h) { return toBlh(x, y, h); }

    /**
     * Same conversion as toBlh(x, y, h), including the systemType route.
     */
    public BLHCoord toBLH(double x, double y, double h) { return toBlh(x, y, h); }

    /**
     * Takes three numbers, so it follows the systemType route. The BLHCoord overload below uses
     * the fixed meridian projection instead.
     */
    public xyhCoord blhToXyh(double lat, double lon, double alt) { return toXyh(lat, lon, alt); }

    /**
     * Fills the caller's xyhCoord in place through the same route as toXyh.
     */
    public void recalcXyh(double lat, double lon, double alt, xyhCoord outXyh) { toXyh(lat, lon, alt, outXyh); }

    /**
     * Because it takes a BLHCoord and a meridian, this overload ignores systemType and the local
     * parameters.
     */
    public xyhCoord blhToXyh(BLHCoord blh, double centralMeridian) { return blhToXyhAt(blh, centralMeridian); }

    public xyhCoord blhToXyhAtMeridian(BLHCoord blh, double centralMeridian) { return blhToXyhAt(blh, centralMeridian); }

    public BLHCoord xyhToBlh(xyhCoord xyh, double centralMeridian) { return xyhToBlhAt(xyh, centralMeridian); }

    public BLHCoord xyhToBlhAtMeridian(xyhCoord xyh, double centralMeridian) { return xyhToBlhAt(xyh, centralMeridian); }

    /**
     * Unlike the three-number toXyh, this overload always uses the WGS84 meridian projection from
     * prepareMeridianConverter.
     */
    public xyhCoord toXyh(BLHCoord blh, double centralMeridian) { return blhToXyhAt(blh, centralMeridian); }

    /**
     * Ignores systemType and converts with the fixed WGS84 meridian setup.
     */
    public BLHCoord toBlh(xyhCoord xyh, double centralMeridian) { return xyhToBlhAt(xyh, centralMeridian); }

    /**
     * Returns null when the system type is neither LOCAL nor RTCM.
     */
    public CoordinateSystem_Parameter getParameter() { return buildCurrentParameter(); }

    /**
     * Unencrypted files always count as valid, exactly as in isNotExpired.
     */
    public boolean isDateValid(int year, int month, int day) { return isNotExpired(year, month, day); }
}
