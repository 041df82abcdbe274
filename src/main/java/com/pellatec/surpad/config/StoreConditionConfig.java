package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.ProjectManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Process-wide holder of the record-condition settings for each survey mode. Each section is
 * persisted as one block in "Record.cfg" under the project config root. The XML tag names are the
 * file format and do not match the field names (HRMS holds minDistance, VRMS minAngle, PDOP
 * minHeightDiff, AgeOfDiff fixMode, SmoothNumber repeatCount, AutoMode outputMode, StepLength
 * timeout), so renaming a field must not rename its tag.
 */
public class StoreConditionConfig {
    private static StoreConditionConfig instance = null;
    protected SurveyParams continuum = new SurveyParams();
    protected SurveyParams landForm = new SurveyParams();
    protected SurveyParams control = new SurveyParams();
    protected SurveyParams quick = new SurveyParams();
    protected SurveyParams corner = new SurveyParams();
    protected SurveyParams gis = new SurveyParams();
    protected SurveyParams stopAndGo = new SurveyParams();
    protected SurveyParams tilt = new SurveyParams();

    protected int pointNameAddStep = 1;
    protected int codeValueType = 0;

    /**
     * Lazily creates the instance and fills it with defaults only. It does not read the file, so
     * callers must call loadFromFile to pick up saved values.
     */
    public static StoreConditionConfig getInstance() {
        if (instance == null) {
            instance = new StoreConditionConfig();
            instance.resetDefaults();
        }
        return instance;
    }

    /**
     * Overwrites every section in place with built-in values. loadFromFile calls this first, so
     * any tag missing from the file keeps these values. Fields not set here for a section keep
     * whatever SurveyParams starts with.
     */
    public void resetDefaults() {
        continuum.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
        continuum.minDistance = 0.05;
        continuum.minAngle = 0.1;
        continuum.minHeightDiff = 3.0;
        continuum.fixMode = 5;
        continuum.sampleInterval = 0.05;
        continuum.maxDeviation = 0.1;
        continuum.repeatCount = 1;
        continuum.outputMode = 0;
        continuum.timeout = 5.0;

        landForm.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
        landForm.minDistance = 0.05;
        landForm.minAngle = 0.1;
        landForm.minHeightDiff = 3.0;
        landForm.fixMode = 5;
        landForm.sampleInterval = 0.05;
        landForm.maxDeviation = 0.1;
        landForm.repeatCount = 1;
        landForm.outputMode = 0;
        landForm.timeout = 5.0;

        corner.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
        corner.minDistance = 0.05;
        corner.minAngle = 0.1;
        corner.minHeightDiff = 3.0;
        corner.fixMode = 5;
        corner.sampleInterval = 0.05;
        corner.maxDeviation = 0.1;
        // Corner defaults to 20 samples, the same value loadFromFile falls back to when a stored
        // count is outside 15..30.
        corner.repeatCount = 20;
        corner.outputMode = 0;
        corner.timeout = 5.0;

        control.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
        control.minDistance = 0.03;
        control.minAngle = 0.05;
        control.minHeightDiff = 3.0;
        control.fixMode = 5;
        control.sampleInterval = 0.03;
        control.maxDeviation = 0.05;
        control.repeatCount = 30;
        control.outputMode = 0;
        control.timeout = 5.0;
        // Only control gets retryCount, decimalPlacesA/B and maxSatellites here, and only control
        // writes and reads the first three.
        control.retryCount = 10;
        control.decimalPlacesA = 2;
        control.decimalPlacesB = 2;
        control.maxSatellites = 15;

        quick.solutionStatus = GnssSolutionStatus.ST_FRTK_FIX;
        quick.minDistance = 0.2;
        quick.minAngle = 0.3;
        quick.minHeightDiff = 3.0;
        quick.fixMode = 30;
        quick.sampleInterval = 0.2;
        quick.maxDeviation = 0.3;
        quick.repeatCount = 1;
        quick.outputMode = 0;
        quick.timeout = 5.0;

        gis.solutionStatus = GnssSolutionStatus.ST_DGPS_FIX;
        gis.minDistance = 0.3;
        gis.minAngle = 0.5;
        gis.minHeightDiff = 3.0;
        gis.fixMode = 10;
        gis.sampleInterval = 0.3;
        gis.maxDeviation = 0.5;
        gis.repeatCount = 1;
        gis.outputMode = 0;
        gis.timeout = 5.0;

        // Only repeatCount of this section is written to the file. After a load, the 99.99 limits,
        // status and fixMode always come from these defaults.
        stopAndGo.solutionStatus = GnssSolutionStatus.ST_GPS_FIX;
        stopAndGo.minDistance = 99.99;
        stopAndGo.minAngle = 99.99;
        stopAndGo.minHeightDiff = 99.99;
        stopAndGo.fixMode = 0;
        stopAndGo.sampleInterval = 99.99;
        stopAndGo.maxDeviation = 99.99;
        stopAndGo.repeatCount = 30;
        stopAndGo.outputMode = 0;
        stopAndGo.timeout = 5.0;

        tilt.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
        tilt.minDistance = 0.05;
        tilt.minAngle = 0.1;
        tilt.minHeightDiff = 3.0;
        tilt.fixMode = 5;
        tilt.sampleInterval = 0.05;
        tilt.maxDeviation = 0.1;
        tilt.repeatCount = 1;
        tilt.outputMode = 0;
        tilt.timeout = 5.0;
        // Tilt is the only section besides control whose maxSatellites is persisted (as
        // FixedDeleay).
        tilt.maxSatellites = 5;

        pointNameAddStep = 1;
        codeValueType = 0;
    }

    /**
     * Returns the live object, not a copy. Edits made through it change this config at once but
     * reach the file only on the next saveToFile.
     */
    public SurveyParams getContinuum() {
        return continuum;
    }

    /**
     * Replaces the section and writes the whole file immediately. The in-memory value stays
     * replaced even when the save returns false.
     */
    public boolean setContinuum(SurveyParams params) {
        continuum = params;
        return saveToFile();
    }

    public SurveyParams getLandForm() {
        return landForm;
    }

    public boolean setLandForm(SurveyParams params) {
        landForm = params;
        return saveToFile();
    }

    public SurveyParams getStopAndGo() {
        return stopAndGo;
    }

    public boolean setStopAndGo(SurveyParams params) {
        this.stopAndGo = params;
        return saveToFile();
    }

    public SurveyParams getTilt() {
        return tilt;
    }

    public boolean setTilt(SurveyParams params) {
        tilt = params;
        return saveToFile();
    }

    public SurveyParams getCorner() {
        return corner;
    }

    public boolean setCorner(SurveyParams params) {
        this.corner = params;
        return saveToFile();
    }

    public SurveyParams getControl() {
        return control;
    }

    public boolean setControl(SurveyParams params) {
        this.control = params;
        return saveToFile();
    }

    public SurveyParams getQuick() {
        return quick;
    }

    public boolean setQuick(SurveyParams params) {
        quick = params;
        return saveToFile();
    }

    public int getPointNameAddStep() {
        return pointNameAddStep;
    }

    public int getCodeValueType() {
        return codeValueType;
    }

    /**
     * Both values are saved as top-level tags, outside any mode section.
     */
    public boolean setPointAndCodeType(int pointNameAddStep, int codeValueType) {
        this.pointNameAddStep = pointNameAddStep;
        this.codeValueType = codeValueType;
        return saveToFile();
    }

    /**
     * Rewrites the whole file from current memory state. Returns false if the file cannot be
     * created or an IOException occurs, and true only after the writer is closed and the path
     * normalised.
     */
    public boolean saveToFile() {
        boolean ret = false;
        FileWriter fileWriter = null;
        try {
            File file = FileUtils.createFile(ProjectManager.getInstance().getConfigRoot() + "/Record.cfg");
            // A null file means creation failed. Nothing is written and false is returned.
            if (file == null) {
                return ret;
            }
            XmlSerializer serializer = Xml.newSerializer();
            XmlWriter xmlWriter = new XmlWriter(serializer);

            fileWriter = new FileWriter(file);
            serializer.setOutput(fileWriter);
            xmlWriter.writeStartDocument("UTF-8");

            xmlWriter.startTag("HEAD");
            xmlWriter.startTag("StoreCondition");
            // Written for the file but never read back by loadFromFile.
            xmlWriter.writeTextTag("Ver", "1.0.1.1");

            // 连续采集
            xmlWriter.startTag("StoreCondition_Continum");
            xmlWriter.startTag("Limit");
            // The enum is stored as its integer swig value and restored with swigToEnum on load.
            xmlWriter.writeTextTag("PosState", String.valueOf(continuum.solutionStatus.swigValue()));
            // An explicit locale makes the number text independent of the device default locale.
            // "%.4f" keeps four places, e.g. 0.05 becomes "0.0500", so values finer than 0.0001
            // are rounded on save.
            xmlWriter.writeTextTag("HRMS", String.format(Locale.CHINESE, "%.4f", continuum.minDistance));
            xmlWriter.writeTextTag("VRMS", String.format(Locale.CHINESE, "%.4f", continuum.minAngle));
            xmlWriter.writeTextTag("PDOP", String.format(Locale.CHINESE, "%.4f", continuum.minHeightDiff));
            xmlWriter.writeTextTag("AgeOfDiff", String.valueOf(continuum.fixMode));
            xmlWriter.endTag("Limit");
            xmlWriter.startTag("Option");
            xmlWriter.writeTextTag("SmoothNumber", String.valueOf(continuum.repeatCount));
            xmlWriter.writeTextTag("AutoMode", String.valueOf(continuum.outputMode));
            xmlWriter.writeTextTag("StepLength", String.format(Locale.CHINESE, "%.4f", continuum.timeout));
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_Continum");

            // 地形特征点
            xmlWriter.startTag("StoreCondition_LandForm");
            xmlWriter.startTag("Limit");
            xmlWriter.writeTextTag("PosState", String.valueOf(landForm.solutionStatus.swigValue()));
            xmlWriter.writeTextTag("HRMS", String.format(Locale.CHINESE, "%.4f", landForm.minDistance));
            xmlWriter.writeTextTag("VRMS", String.format(Locale.CHINESE, "%.4f", landForm.minAngle));
            xmlWriter.writeTextTag("PDOP", String.format(Locale.CHINESE, "%.4f", landForm.minHeightDiff));
            xmlWriter.writeTextTag("AgeOfDiff", String.valueOf(landForm.fixMode));
            xmlWriter.endTag("Limit");
            xmlWriter.startTag("Option");
            xmlWriter.writeTextTag("SmoothNumber", String.valueOf(landForm.repeatCount));
            xmlWriter.writeTextTag("AutoMode", String.valueOf(landForm.outputMode));
            xmlWriter.writeTextTag("StepLength", String.format(Locale.CHINESE, "%.4f", landForm.timeout));
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_LandForm");

            //保存拐角
            xmlWriter.startTag("StoreCondition_Corner");
            xmlWriter.startTag("Limit");
            xmlWriter.writeTextTag("PosState", String.valueOf(corner.solutionStatus.swigValue()));
            xmlWriter.writeTextTag("HRMS", String.format(Locale.CHINESE, "%.4f", corner.minDistance));
            xmlWriter.writeTextTag("VRMS", String.format(Locale.CHINESE, "%.4f", corner.minAngle));
            xmlWriter.writeTextTag("PDOP", String.format(Locale.CHINESE, "%.4f", corner.minHeightDiff));
            xmlWriter.writeTextTag("AgeOfDiff", String.valueOf(corner.fixMode));
            xmlWriter.endTag("Limit");
            xmlWriter.startTag("Option");
            xmlWriter.writeTextTag("SmoothNumber", String.valueOf(corner.repeatCount));
            xmlWriter.writeTextTag("AutoMode", String.valueOf(corner.outputMode));
            xmlWriter.writeTextTag("StepLength", String.format(Locale.CHINESE, "%.4f", corner.timeout));
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_Corner");

            // 精密控制点
            xmlWriter.startTag("StoreCondition_Control");
            xmlWriter.startTag("Limit");
            xmlWriter.writeTextTag("PosState", String.valueOf(control.solutionStatus.swigValue()));
            xmlWriter.writeTextTag("HRMS", String.format(Locale.CHINESE, "%.4f", control.minDistance));
            xmlWriter.writeTextTag("VRMS", String.format(Locale.CHINESE, "%.4f", control.minAngle));
            xmlWriter.writeTextTag("PDOP", String.format(Locale.CHINESE, "%.4f", control.minHeightDiff));
            xmlWriter.writeTextTag("AgeOfDiff", String.valueOf(control.fixMode));
            // LimitPlane, LimitHight, SmoothCount, SmoothInterval and RepeatCount are written only
            // in this section, and loadFromFile assigns them to control whatever section they
            // appear in.
            xmlWriter.writeTextTag("LimitPlane", String.format(Locale.CHINESE, "%.4f", control.sampleInterval));
            xmlWriter.writeTextTag("LimitHight", String.format(Locale.CHINESE, "%.4f", control.maxDeviation));
            xmlWriter.endTag("Limit");
            xmlWriter.startTag("Option");
            xmlWriter.writeTextTag("SmoothNumber", String.valueOf(control.repeatCount));
            xmlWriter.writeTextTag("AutoMode", String.valueOf(control.outputMode));
            xmlWriter.writeTextTag("StepLength", String.format(Locale.CHINESE, "%.4f", control.timeout));
            xmlWriter.writeTextTag("SmoothCount", String.valueOf(control.retryCount));
            xmlWriter.writeTextTag("SmoothInterval", String.valueOf(control.decimalPlacesA));
            xmlWriter.writeTextTag("RepeatCount", String.valueOf(control.decimalPlacesB));
            // The tag spelling "FixedDeleay" must match the string in loadFromFile exactly, or the
            // value silently falls back to its default.
            xmlWriter.writeTextTag("FixedDeleay", String.valueOf(control.maxSatellites) );
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_Control");

            // 快速测图
            xmlWriter.startTag("StoreCondition_Quick");
            xmlWriter.startTag("Limit");
            xmlWriter.writeTextTag("PosState", String.valueOf(quick.solutionStatus.swigValue()));
            xmlWriter.writeTextTag("HRMS", String.format(Locale.CHINESE, "%.4f", quick.minDistance));
            xmlWriter.writeTextTag("VRMS", String.format(Locale.CHINESE, "%.4f", quick.minAngle));
            xmlWriter.writeTextTag("PDOP", String.format(Locale.CHINESE, "%.4f", quick.minHeightDiff));
            xmlWriter.writeTextTag("AgeOfDiff", String.valueOf(quick.fixMode));
            xmlWriter.endTag("Limit");
            xmlWriter.startTag("Option");
            xmlWriter.writeTextTag("SmoothNumber", String.valueOf(quick.repeatCount));
            xmlWriter.writeTextTag("AutoMode", String.valueOf(quick.outputMode));
            xmlWriter.writeTextTag("StepLength", String.format(Locale.CHINESE, "%.4f", quick.timeout));
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_Quick");

            // GIS
            xmlWriter.startTag("StoreCondition_GIS");
            xmlWriter.startTag("Limit");
            xmlWriter.writeTextTag("PosState", String.valueOf(gis.solutionStatus.swigValue()));
            xmlWriter.writeTextTag("HRMS", String.format(Locale.CHINESE, "%.4f", gis.minDistance));
            xmlWriter.writeTextTag("VRMS", String.format(Locale.CHINESE, "%.4f", gis.minAngle));
            xmlWriter.writeTextTag("PDOP", String.format(Locale.CHINESE, "%.4f", gis.minHeightDiff));
            xmlWriter.writeTextTag("AgeOfDiff", String.valueOf(gis.fixMode));
            xmlWriter.endTag("Limit");
            xmlWriter.startTag("Option");
            xmlWriter.writeTextTag("SmoothNumber", String.valueOf(gis.repeatCount));
            xmlWriter.writeTextTag("AutoMode", String.valueOf(gis.outputMode));
            xmlWriter.writeTextTag("StepLength", String.format(Locale.CHINESE, "%.4f", gis.timeout));
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_GIS");

            // StopAndGo
            xmlWriter.startTag("StoreCondition_StopAndGo");
            xmlWriter.startTag("Option");
            xmlWriter.writeTextTag("SmoothNumber", String.valueOf(stopAndGo.repeatCount));
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_StopAndGo");

            // 倾斜测量
            xmlWriter.startTag("StoreCondition_Tilt");
            xmlWriter.startTag("Limit");
            xmlWriter.writeTextTag("PosState", String.valueOf(tilt.solutionStatus.swigValue()));
            xmlWriter.writeTextTag("HRMS", String.format(Locale.CHINESE, "%.4f", tilt.minDistance));
            xmlWriter.writeTextTag("VRMS", String.format(Locale.CHINESE, "%.4f", tilt.minAngle));
            xmlWriter.writeTextTag("PDOP", String.format(Locale.CHINESE, "%.4f", tilt.minHeightDiff));
            xmlWriter.writeTextTag("AgeOfDiff", String.valueOf(tilt.fixMode));
            xmlWriter.endTag("Limit");
            xmlWriter.startTag("Option");
            xmlWriter.writeTextTag("SmoothNumber", String.valueOf(tilt.repeatCount));
            xmlWriter.writeTextTag("AutoMode", String.valueOf(tilt.outputMode));
            xmlWriter.writeTextTag("StepLength", String.format(Locale.CHINESE, "%.4f", tilt.timeout));
            xmlWriter.writeTextTag("FixedDeleay", String.valueOf(tilt.maxSatellites) );
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_Tilt");

            // These two follow the last section and are read regardless of the current section
            // name.
            xmlWriter.writeTextTag("PointNameAddStep", String.valueOf(pointNameAddStep));
            xmlWriter.writeTextTag("CodeValueType", String.valueOf(codeValueType));
            xmlWriter.endTag("StoreCondition");
            xmlWriter.endTag("HEAD");
            serializer.endDocument();
            serializer.flush();
            fileWriter.close();

            // Runs only after the writer is closed, on the finished file.
            StringResources.scanFile(file.getPath());
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileWriter);
        }
        return ret;
    }

    /**
     * Resets to defaults, then overlays whatever tags the file contains. Returns false when the
     * file does not exist, leaving the defaults in place, or on a parse or I/O error, leaving a
     * partly loaded state.
     */
    public boolean loadFromFile() {
        boolean ret = false;
        resetDefaults();

        String path = ProjectManager.getInstance().getConfigRoot() + "/Record.cfg";
        XmlPullParser parser = Xml.newPullParser();
        File file = new File(path);
        FileInputStream inputStream = null;
        try {
            // A missing file is not an error. It simply leaves the defaults and returns false.
            if (file.exists()) {
                inputStream = new FileInputStream(file);
                parser.setInput(inputStream, "UTF-8");
                int eventType = parser.getEventType();
                String strName = "";
                // keeps the last non-newline text across events
                String value = "";
                String strTag = "";
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            strTag = parser.getName();
                            // Only section tags change strName. Nested Limit and Option tags do
                            // not, so leaf tags are routed by the enclosing section. strName
                            // starts empty, so leaf tags before any section match no section
                            // branch.
                            if (strTag.endsWith("Continum") || strTag.endsWith("Control")
                                    || strTag.endsWith("GIS") || strTag.endsWith("LandForm") || strTag.endsWith("Corner")
                                    || strTag.endsWith("Quick") || strTag.endsWith("StopAndGo") || strTag.endsWith("Tilt")) {
                                strName = strTag;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            if (!parser.getText().equals("\n")) {
                                value = parser.getText();
                            }
                            // END_TAG does not clear strTag, so any text event after a closing tag
                            // is still attributed to the last opened tag until the next START_TAG.
                            if (strTag.equals("PosState")) {
                                if (strName.equals("StoreCondition_Continum")) {
                                    continuum.solutionStatus = GnssSolutionStatus.swigToEnum(GeoMath.parseInt(value));
                                } else if (strName.equals("StoreCondition_Control")) {
                                    control.solutionStatus = GnssSolutionStatus.swigToEnum(GeoMath.parseInt(value));
                                } else if (strName.equals("StoreCondition_GIS")) {
                                    gis.solutionStatus = GnssSolutionStatus.swigToEnum(GeoMath.parseInt(value));
                                } else if (strName.equals("StoreCondition_LandForm")) {
                                    landForm.solutionStatus = GnssSolutionStatus.swigToEnum(GeoMath.parseInt(value));
                                } else if (strName.equals("StoreCondition_Corner")) {
                                    corner.solutionStatus = GnssSolutionStatus.swigToEnum(GeoMath.parseInt(value));
                                } else if (strName.equals("StoreCondition_Quick")) {
                                    quick.solutionStatus = GnssSolutionStatus.swigToEnum(GeoMath.parseInt(value));
                                } else if (strName.equals("StoreCondition_Tilt")) {
                                    tilt.solutionStatus = GnssSolutionStatus.swigToEnum(GeoMath.parseInt(value));
                                }
                            } else if (strTag.equals("HRMS")) {
                                if (strName.equals("StoreCondition_Continum")) {
                                    continuum.minDistance = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Control")) {
                                    control.minDistance = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_GIS")) {
                                    gis.minDistance = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_LandForm")) {
                                    landForm.minDistance = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Corner")) {
                                    corner.minDistance = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Quick")) {
                                    quick.minDistance = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Tilt")) {
                                    tilt.minDistance = GeoMath.parseDouble(value);
                                }
                            } else if (strTag.equals("VRMS")) {
                                if (strName.equals("StoreCondition_Continum")) {
                                    continuum.minAngle = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Control")) {
                                    control.minAngle = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_GIS")) {
                                    gis.minAngle = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_LandForm")) {
                                    landForm.minAngle = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Corner")) {
                                    corner.minAngle = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Quick")) {
                                    quick.minAngle = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Tilt")) {
                                    tilt.minAngle = GeoMath.parseDouble(value);
                                }
                            } else if (strTag.equals("PDOP")) {
                                if (strName.equals("StoreCondition_Continum")) {
                                    continuum.minHeightDiff = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Control")) {
                                    control.minHeightDiff = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_GIS")) {
                                    gis.minHeightDiff = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_LandForm")) {
                                    landForm.minHeightDiff = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Corner")) {
                                    corner.minHeightDiff = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Quick")) {
                                    quick.minHeightDiff = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Tilt")) {
                                    tilt.minHeightDiff = GeoMath.parseDouble(value);
                                }
                            } else if (strTag.equals("AgeOfDiff")) {
                                if (strName.equals("StoreCondition_Continum")) {
                                    continuum.fixMode = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_Control")) {
                                    control.fixMode = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_GIS")) {
                                    gis.fixMode = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_LandForm")) {
                                    landForm.fixMode = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_Corner")) {
                                    corner.fixMode = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_Quick")) {
                                    quick.fixMode = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_Tilt")) {
                                    tilt.fixMode = GeoMath.parseInt(value);
                                }
                            } else if (strTag.equals("LimitPlane")) {
                                // Goes to control unconditionally, without checking strName.
                                control.sampleInterval = GeoMath.parseDouble(value);
                            } else if (strTag.equals("LimitHight")) {
                                control.maxDeviation = GeoMath.parseDouble(value);
                            } else if (strTag.equals("SmoothNumber")) {
                                if (strName.equals("StoreCondition_Continum")) {
                                    continuum.repeatCount = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_Control")) {
                                    control.repeatCount = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_GIS")) {
                                    gis.repeatCount = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_LandForm")) {
                                    landForm.repeatCount = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_Corner")) {
                                    corner.repeatCount = GeoMath.parseInt(value);
                                    // Only corner is range-checked. A stored count below 15 or
                                    // above 30, e.g. 10 or 45, becomes 20, while 15 and 30 are
                                    // kept.
                                    if (corner.repeatCount < 15 || corner.repeatCount > 30) {
                                        corner.repeatCount = 20;    // 超出范围恢复默认值
                                    }
                                } else if (strName.equals("StoreCondition_Quick")) {
                                    quick.repeatCount = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_StopAndGo")) {
                                    // StopAndGo is handled only here because SmoothNumber is the
                                    // only tag written for that section.
                                    stopAndGo.repeatCount = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_Tilt")) {
                                    tilt.repeatCount = GeoMath.parseInt(value);
                                }
                            } else if (strTag.equals("AutoMode")) {
                                if (strName.equals("StoreCondition_Continum")) {
                                    continuum.outputMode = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_Control")) {
                                    control.outputMode = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_GIS")) {
                                    gis.outputMode = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_LandForm")) {
                                    landForm.outputMode = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_Corner")) {
                                    corner.outputMode = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_Quick")) {
                                    quick.outputMode = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_Tilt")) {
                                    tilt.outputMode = GeoMath.parseInt(value);
                                }
                            } else if (strTag.equals("StepLength")) {
                                if (strName.equals("StoreCondition_Continum")) {
                                    continuum.timeout = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Control")) {
                                    control.timeout = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_GIS")) {
                                    gis.timeout = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_LandForm")) {
                                    landForm.timeout = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Corner")) {
                                    corner.timeout = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Quick")) {
                                    quick.timeout = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Tilt")) {
                                    tilt.timeout = GeoMath.parseDouble(value);
                                }
                            } else if (strTag.equals("SmoothCount")) {
                                // Like LimitPlane, these three go to control regardless of the
                                // section they appear in.
                                control.retryCount = GeoMath.parseInt(value);
                            } else if (strTag.equals("SmoothInterval")) {
                                control.decimalPlacesA = GeoMath.parseInt(value);
                            } else if (strTag.equals("RepeatCount")) {
                                control.decimalPlacesB = GeoMath.parseInt(value);
                            } else if (strTag.equals("FixedDeleay")) {
                                // FixedDeleay is routed by section because both control and tilt
                                // write it.
                                if (strName.equals("StoreCondition_Control")) {
                                    control.maxSatellites = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_Tilt")) {
                                    tilt.maxSatellites = GeoMath.parseInt(value);
                                }
                            } else if (strTag.equals("PointNameAddStep")) {
                                // Not tied to a section, so the last occurrence in the file wins.
                                pointNameAddStep = GeoMath.parseInt(value);
                            } else if (strTag.equals("CodeValueType")) {
                                codeValueType = GeoMath.parseInt(value);
                            }
                            break;
                    }
                    eventType = parser.next();
                }
                inputStream.close();
                // Reached only after the whole document has been walked without exception.
                ret = true;
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }
        return ret;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
