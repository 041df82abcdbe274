/*
 * Keeps one shared set of record-condition settings, one SurveyParams per survey mode plus two
 * global values, and saves them to and loads them from an XML file named Record.cfg under the
 * project config root. getInstance creates the holder on first use and fills it from
 * resetDefaults, but reads nothing from disk, so loadFromFile must run before saved values are
 * seen. Each setter replaces one section and then rewrites the whole file through saveToFile.
 * loadFromFile starts from the defaults and overwrites only the fields whose tags it finds, so a
 * value that is not written to the file always comes back as its default. Getters hand out the
 * live objects, so edits made through them are kept in memory but reach the file only on the next
 * save.
 */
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
 * file format and do not all match the field names (AgeOfDiff holds delayLimit, LimitPlane
 * planeTolerance, LimitHight heightTolerance, SmoothNumber repeatCount, AutoMode outputMode,
 * SmoothCount counts, SmoothInterval interval, RepeatCount times, FixedDeleay maxSatellites), so
 * renaming a field must not rename its tag.
 */
public class StoreConditionConfig {
    /**
     * Shared instance, built by getInstance on its first call and never replaced afterwards.
     */
    private static StoreConditionConfig instance = null;
    /**
     * Settings for continuous collection, written under the StoreCondition_Continum tag; that
     * spelling must stay, because loadFromFile matches it by suffix and by exact name.
     */
    protected SurveyParams continuum = new SurveyParams();
    protected SurveyParams landForm = new SurveyParams();
    /**
     * Control is the only section whose planeTolerance, heightTolerance, counts, interval and
     * times are written and read; it also stores maxSatellites.
     */
    protected SurveyParams control = new SurveyParams();
    protected SurveyParams quick = new SurveyParams();
    protected SurveyParams corner = new SurveyParams();
    protected SurveyParams gis = new SurveyParams();
    /**
     * Only repeatCount of this section reaches the file; every other field always comes from
     * resetDefaults.
     */
    protected SurveyParams stopAndGo = new SurveyParams();
    /**
     * Besides the common fields, tilt also stores maxSatellites, saved under FixedDeleay.
     */
    protected SurveyParams tilt = new SurveyParams();

    /**
     * Global value saved as PointNameAddStep directly under StoreCondition, outside every section;
     * its default is 1.
     */
    protected int pointNameAddStep = 1;
    /**
     * Global value saved as CodeValueType next to PointNameAddStep; its default is 0.
     */
    protected int codeValueType = 0;

    /**
     * The first call builds the instance and applies resetDefaults, so callers always get
     * filled-in values, but they are the defaults until loadFromFile has run.
     */
    public static StoreConditionConfig getInstance() {
        if (instance == null) {
            instance = new StoreConditionConfig();
            instance.resetDefaults();
        }
        return instance;
    }

    /**
     * Writes into the SurveyParams objects held right now and builds no new ones, so an object
     * that a caller passed to a setter or got from a getter is changed in place. loadFromFile
     * calls this before parsing, which makes these values the fallback for any missing tag and for
     * every field the file never holds.
     */
    public void resetDefaults() {
        continuum.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
        continuum.hrmsLimit = 0.05;
        continuum.vrmsLimit = 0.1;
        continuum.pdopLimit = 3.0;
        continuum.delayLimit = 5;
        continuum.planeTolerance = 0.05;
        continuum.heightTolerance = 0.1;
        continuum.repeatCount = 1;
        continuum.outputMode = 0;
        continuum.stepLength = 5.0;

        landForm.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
        landForm.hrmsLimit = 0.05;
        landForm.vrmsLimit = 0.1;
        landForm.pdopLimit = 3.0;
        landForm.delayLimit = 5;
        landForm.planeTolerance = 0.05;
        landForm.heightTolerance = 0.1;
        landForm.repeatCount = 1;
        landForm.outputMode = 0;
        landForm.stepLength = 5.0;

        corner.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
        corner.hrmsLimit = 0.05;
        corner.vrmsLimit = 0.1;
        corner.pdopLimit = 3.0;
        corner.delayLimit = 5;
        corner.planeTolerance = 0.05;
        corner.heightTolerance = 0.1;
        // Twenty is also the value loadFromFile falls back to when a saved corner count lies
        // outside 15 to 30, so change both places together.
        corner.repeatCount = 20;
        corner.outputMode = 0;
        corner.stepLength = 5.0;

        control.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
        control.hrmsLimit = 0.03;
        control.vrmsLimit = 0.05;
        control.pdopLimit = 3.0;
        control.delayLimit = 5;
        control.planeTolerance = 0.03;
        control.heightTolerance = 0.05;
        // Control needs the most repeats by default, 30, against 20 for corner and 1 for most
        // other sections.
        control.repeatCount = 30;
        control.outputMode = 0;
        control.stepLength = 5.0;
        // Only control gets counts, interval, times and maxSatellites here, and only control
        // writes and reads the first three.
        control.counts = 10;
        control.interval = 2;
        control.times = 2;
        control.maxSatellites = 15;

        // Quick and gis start from a different solution status from the RTK sections and have
        // looser limits, such as 0.2 and 0.3 HRMS against 0.05.
        quick.solutionStatus = GnssSolutionStatus.ST_FRTK_FIX;
        quick.hrmsLimit = 0.2;
        quick.vrmsLimit = 0.3;
        quick.pdopLimit = 3.0;
        quick.delayLimit = 30;
        quick.planeTolerance = 0.2;
        quick.heightTolerance = 0.3;
        quick.repeatCount = 1;
        quick.outputMode = 0;
        quick.stepLength = 5.0;

        gis.solutionStatus = GnssSolutionStatus.ST_DGPS_FIX;
        gis.hrmsLimit = 0.3;
        gis.vrmsLimit = 0.5;
        gis.pdopLimit = 3.0;
        gis.delayLimit = 10;
        gis.planeTolerance = 0.3;
        gis.heightTolerance = 0.5;
        gis.repeatCount = 1;
        gis.outputMode = 0;
        gis.stepLength = 5.0;

        // Only repeatCount of this section is written to the file. After a load, the 99.99 limits,
        // status and delayLimit always come from these defaults.
        stopAndGo.solutionStatus = GnssSolutionStatus.ST_GPS_FIX;
        stopAndGo.hrmsLimit = 99.99;
        stopAndGo.vrmsLimit = 99.99;
        stopAndGo.pdopLimit = 99.99;
        stopAndGo.delayLimit = 0;
        stopAndGo.planeTolerance = 99.99;
        stopAndGo.heightTolerance = 99.99;
        // Unlike corner, this count gets no range check when it is loaded; any parsed integer is
        // kept.
        stopAndGo.repeatCount = 30;
        stopAndGo.outputMode = 0;
        stopAndGo.stepLength = 5.0;

        tilt.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
        tilt.hrmsLimit = 0.05;
        tilt.vrmsLimit = 0.1;
        tilt.pdopLimit = 3.0;
        tilt.delayLimit = 5;
        tilt.planeTolerance = 0.05;
        tilt.heightTolerance = 0.1;
        tilt.repeatCount = 1;
        tilt.outputMode = 0;
        tilt.stepLength = 5.0;
        // Only tilt and control set maxSatellites here; the other sections never write or read it.
        tilt.maxSatellites = 5;

        // The two global values are reset too, so a file that lacks their tags loads as 1 and 0.
        pointNameAddStep = 1;
        codeValueType = 0;
    }

    /**
     * Returns the live object, not a copy of it; changes made through it are saved only when
     * saveToFile next runs.
     */
    public SurveyParams getContinuum() {
        return continuum;
    }

    /**
     * Stores the given object itself and then rewrites every section, returning what saveToFile
     * returns. The new object stays in place even if that returns false. Each setter below works
     * the same way.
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

    /**
     * Of the object passed in, only repeatCount will survive a later loadFromFile.
     */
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

    /**
     * The object passed in should carry counts, interval, times and maxSatellites, because all
     * four are written to the file from it.
     */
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
     * Both global values are set before the single save, so one file write covers them both.
     */
    public boolean setPointAndCodeType(int pointNameAddStep, int codeValueType) {
        this.pointNameAddStep = pointNameAddStep;
        this.codeValueType = codeValueType;
        return saveToFile();
    }

    /**
     * Builds the whole file from the in-memory state on every call, with no merge with what is
     * already on disk. Returns true only when every write, the flush, the close and the scan all
     * finish. Any IOException is printed and gives false.
     */
    public boolean saveToFile() {
        boolean ret = false;
        FileWriter fileWriter = null;
        try {
            // When createFile gives null, the method returns false before anything is opened or
            // written.
            File file = FileUtils.createFile(ProjectManager.getInstance().getConfigRoot() + "/Record.cfg");
            if (file == null) {
                return ret;
            }
            XmlSerializer serializer = Xml.newSerializer();
            XmlWriter xmlWriter = new XmlWriter(serializer);

            // Opening this writer truncates any existing Record.cfg, so an IOException from here
            // on leaves a partly written file behind.
            fileWriter = new FileWriter(file);
            serializer.setOutput(fileWriter);
            xmlWriter.writeStartDocument("UTF-8");

            xmlWriter.startTag("HEAD");
            xmlWriter.startTag("StoreCondition");
            // Ver is written but loadFromFile never reads it back.
            xmlWriter.writeTextTag("Ver", "1.0.1.1");

            // 连续采集
            xmlWriter.startTag("StoreCondition_Continum");
            xmlWriter.startTag("Limit");
            // The status is stored as its integer swigValue; loadFromFile turns it back into the
            // enum with swigToEnum.
            xmlWriter.writeTextTag("PosState", String.valueOf(continuum.solutionStatus.swigValue()));
            // Doubles are written with four decimals and a dot as decimal separator under
            // Locale.CHINESE, for example 0.05 becomes "0.0500". Precision finer than 0.0001 is
            // lost on a save and load round trip.
            xmlWriter.writeTextTag("HRMS", String.format(Locale.CHINESE, "%.4f", continuum.hrmsLimit));
            xmlWriter.writeTextTag("VRMS", String.format(Locale.CHINESE, "%.4f", continuum.vrmsLimit));
            xmlWriter.writeTextTag("PDOP", String.format(Locale.CHINESE, "%.4f", continuum.pdopLimit));
            // delayLimit is an int written as plain digits under AgeOfDiff, for example 5 becomes
            // "5".
            xmlWriter.writeTextTag("AgeOfDiff", String.valueOf(continuum.delayLimit));
            xmlWriter.endTag("Limit");
            xmlWriter.startTag("Option");
            // repeatCount is written as SmoothNumber, and outputMode on the next line as AutoMode.
            xmlWriter.writeTextTag("SmoothNumber", String.valueOf(continuum.repeatCount));
            xmlWriter.writeTextTag("AutoMode", String.valueOf(continuum.outputMode));
            xmlWriter.writeTextTag("StepLength", String.format(Locale.CHINESE, "%.4f", continuum.stepLength));
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_Continum");

            // 地形特征点
            xmlWriter.startTag("StoreCondition_LandForm");
            xmlWriter.startTag("Limit");
            xmlWriter.writeTextTag("PosState", String.valueOf(landForm.solutionStatus.swigValue()));
            xmlWriter.writeTextTag("HRMS", String.format(Locale.CHINESE, "%.4f", landForm.hrmsLimit));
            xmlWriter.writeTextTag("VRMS", String.format(Locale.CHINESE, "%.4f", landForm.vrmsLimit));
            xmlWriter.writeTextTag("PDOP", String.format(Locale.CHINESE, "%.4f", landForm.pdopLimit));
            xmlWriter.writeTextTag("AgeOfDiff", String.valueOf(landForm.delayLimit));
            xmlWriter.endTag("Limit");
            xmlWriter.startTag("Option");
            xmlWriter.writeTextTag("SmoothNumber", String.valueOf(landForm.repeatCount));
            xmlWriter.writeTextTag("AutoMode", String.valueOf(landForm.outputMode));
            xmlWriter.writeTextTag("StepLength", String.format(Locale.CHINESE, "%.4f", landForm.stepLength));
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_LandForm");

            //保存拐角
            xmlWriter.startTag("StoreCondition_Corner");
            xmlWriter.startTag("Limit");
            xmlWriter.writeTextTag("PosState", String.valueOf(corner.solutionStatus.swigValue()));
            xmlWriter.writeTextTag("HRMS", String.format(Locale.CHINESE, "%.4f", corner.hrmsLimit));
            xmlWriter.writeTextTag("VRMS", String.format(Locale.CHINESE, "%.4f", corner.vrmsLimit));
            xmlWriter.writeTextTag("PDOP", String.format(Locale.CHINESE, "%.4f", corner.pdopLimit));
            xmlWriter.writeTextTag("AgeOfDiff", String.valueOf(corner.delayLimit));
            xmlWriter.endTag("Limit");
            xmlWriter.startTag("Option");
            xmlWriter.writeTextTag("SmoothNumber", String.valueOf(corner.repeatCount));
            xmlWriter.writeTextTag("AutoMode", String.valueOf(corner.outputMode));
            xmlWriter.writeTextTag("StepLength", String.format(Locale.CHINESE, "%.4f", corner.stepLength));
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_Corner");

            // 精密控制点
            xmlWriter.startTag("StoreCondition_Control");
            xmlWriter.startTag("Limit");
            xmlWriter.writeTextTag("PosState", String.valueOf(control.solutionStatus.swigValue()));
            xmlWriter.writeTextTag("HRMS", String.format(Locale.CHINESE, "%.4f", control.hrmsLimit));
            xmlWriter.writeTextTag("VRMS", String.format(Locale.CHINESE, "%.4f", control.vrmsLimit));
            xmlWriter.writeTextTag("PDOP", String.format(Locale.CHINESE, "%.4f", control.pdopLimit));
            xmlWriter.writeTextTag("AgeOfDiff", String.valueOf(control.delayLimit));
            // Only this section writes the plane and height tolerances; loadFromFile applies
            // LimitPlane and LimitHight to control whatever section they appear in.
            xmlWriter.writeTextTag("LimitPlane", String.format(Locale.CHINESE, "%.4f", control.planeTolerance));
            xmlWriter.writeTextTag("LimitHight", String.format(Locale.CHINESE, "%.4f", control.heightTolerance));
            xmlWriter.endTag("Limit");
            xmlWriter.startTag("Option");
            xmlWriter.writeTextTag("SmoothNumber", String.valueOf(control.repeatCount));
            xmlWriter.writeTextTag("AutoMode", String.valueOf(control.outputMode));
            xmlWriter.writeTextTag("StepLength", String.format(Locale.CHINESE, "%.4f", control.stepLength));
            // These three tags are read back into control no matter which section holds them, so
            // they must not be reused in another section.
            xmlWriter.writeTextTag("SmoothCount", String.valueOf(control.counts));
            xmlWriter.writeTextTag("SmoothInterval", String.valueOf(control.interval));
            xmlWriter.writeTextTag("RepeatCount", String.valueOf(control.times));
            // maxSatellites goes out under the FixedDeleay tag, which loadFromFile routes to
            // control or tilt by the current section.
            xmlWriter.writeTextTag("FixedDeleay", String.valueOf(control.maxSatellites) );
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_Control");

            // 快速测图
            xmlWriter.startTag("StoreCondition_Quick");
            xmlWriter.startTag("Limit");
            xmlWriter.writeTextTag("PosState", String.valueOf(quick.solutionStatus.swigValue()));
            xmlWriter.writeTextTag("HRMS", String.format(Locale.CHINESE, "%.4f", quick.hrmsLimit));
            xmlWriter.writeTextTag("VRMS", String.format(Locale.CHINESE, "%.4f", quick.vrmsLimit));
            xmlWriter.writeTextTag("PDOP", String.format(Locale.CHINESE, "%.4f", quick.pdopLimit));
            xmlWriter.writeTextTag("AgeOfDiff", String.valueOf(quick.delayLimit));
            xmlWriter.endTag("Limit");
            xmlWriter.startTag("Option");
            xmlWriter.writeTextTag("SmoothNumber", String.valueOf(quick.repeatCount));
            xmlWriter.writeTextTag("AutoMode", String.valueOf(quick.outputMode));
            xmlWriter.writeTextTag("StepLength", String.format(Locale.CHINESE, "%.4f", quick.stepLength));
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_Quick");

            // GIS
            xmlWriter.startTag("StoreCondition_GIS");
            xmlWriter.startTag("Limit");
            xmlWriter.writeTextTag("PosState", String.valueOf(gis.solutionStatus.swigValue()));
            xmlWriter.writeTextTag("HRMS", String.format(Locale.CHINESE, "%.4f", gis.hrmsLimit));
            xmlWriter.writeTextTag("VRMS", String.format(Locale.CHINESE, "%.4f", gis.vrmsLimit));
            xmlWriter.writeTextTag("PDOP", String.format(Locale.CHINESE, "%.4f", gis.pdopLimit));
            xmlWriter.writeTextTag("AgeOfDiff", String.valueOf(gis.delayLimit));
            xmlWriter.endTag("Limit");
            xmlWriter.startTag("Option");
            xmlWriter.writeTextTag("SmoothNumber", String.valueOf(gis.repeatCount));
            xmlWriter.writeTextTag("AutoMode", String.valueOf(gis.outputMode));
            xmlWriter.writeTextTag("StepLength", String.format(Locale.CHINESE, "%.4f", gis.stepLength));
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
            xmlWriter.writeTextTag("HRMS", String.format(Locale.CHINESE, "%.4f", tilt.hrmsLimit));
            xmlWriter.writeTextTag("VRMS", String.format(Locale.CHINESE, "%.4f", tilt.vrmsLimit));
            xmlWriter.writeTextTag("PDOP", String.format(Locale.CHINESE, "%.4f", tilt.pdopLimit));
            xmlWriter.writeTextTag("AgeOfDiff", String.valueOf(tilt.delayLimit));
            xmlWriter.endTag("Limit");
            xmlWriter.startTag("Option");
            xmlWriter.writeTextTag("SmoothNumber", String.valueOf(tilt.repeatCount));
            xmlWriter.writeTextTag("AutoMode", String.valueOf(tilt.outputMode));
            xmlWriter.writeTextTag("StepLength", String.format(Locale.CHINESE, "%.4f", tilt.stepLength));
            // Same FixedDeleay tag as control; the enclosing section name decides which object
            // gets it when the file is read.
            xmlWriter.writeTextTag("FixedDeleay", String.valueOf(tilt.maxSatellites) );
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_Tilt");

            // Written after the last section and still inside StoreCondition; loadFromFile matches
            // these two tags by name only.
            xmlWriter.writeTextTag("PointNameAddStep", String.valueOf(pointNameAddStep));
            xmlWriter.writeTextTag("CodeValueType", String.valueOf(codeValueType));
            xmlWriter.endTag("StoreCondition");
            xmlWriter.endTag("HEAD");
            // Ending the document and flushing push everything the serializer holds into the
            // writer before it is closed.
            serializer.endDocument();
            serializer.flush();
            // Closed here so the file is complete before scanFile sees it; the second close in
            // finally leaves a closed writer as it is.
            fileWriter.close();

            // Runs only after the file is fully written and closed; an IOException from it still
            // makes the method return false.
            StringResources.scanFile(file.getPath());
            ret = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the writer on the paths that exit early or throw; on success it is already
            // closed.
            closeQuietly(fileWriter);
        }
        return ret;
    }

    /**
     * Resets to defaults, then walks the pull-parser events once. Each start tag updates strTag,
     * and a tag that ends with a known section suffix also updates strName. Each text event is
     * applied to the field that the pair (strTag, strName) picks. Returns false when the file is
     * missing or reading fails; any values assigned before a failure stay in memory.
     */
    public boolean loadFromFile() {
        boolean ret = false;
        // Without this reset, values from an earlier load or setter would survive for every tag
        // the file lacks.
        resetDefaults();

        String path = ProjectManager.getInstance().getConfigRoot() + "/Record.cfg";
        XmlPullParser parser = Xml.newPullParser();
        File file = new File(path);
        FileInputStream inputStream = null;
        try {
            // A missing file is not treated as an error: the defaults stay in place and the method
            // returns false.
            if (file.exists()) {
                inputStream = new FileInputStream(file);
                parser.setInput(inputStream, "UTF-8");
                int eventType = parser.getEventType();
                // Name of the section tag seen most recently; it stays set until another section
                // tag starts, so tags after a section's end, such as PointNameAddStep, still see
                // the last section name.
                String strName = "";
                // keeps the last non-newline text across events
                String value = "";
                // Last start tag seen. END_TAG does not clear it, so text between tags is still
                // sent to that tag's branch.
                String strTag = "";
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        // Only start tags change state here; END_TAG and START_DOCUMENT are passed
                        // over.
                        case XmlPullParser.START_TAG:
                            strTag = parser.getName();
                            // A new section has to be added to this suffix list and to the branch
                            // of every tag it uses, or its values are ignored on load.
                            if (strTag.endsWith("Continum") || strTag.endsWith("Control")
                                    || strTag.endsWith("GIS") || strTag.endsWith("LandForm") || strTag.endsWith("Corner")
                                    || strTag.endsWith("Quick") || strTag.endsWith("StopAndGo") || strTag.endsWith("Tilt")) {
                                strName = strTag;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            // A text event that is exactly "\n" leaves value as it was, so it only
                            // applies the previous text again to the same strTag. Any other text,
                            // whitespace included, replaces value before it is parsed.
                            if (!parser.getText().equals("\n")) {
                                value = parser.getText();
                            }
                            // The field is chosen first by tag, then by section name. A pair that
                            // matches no branch is ignored, for example PosState inside
                            // StoreCondition_StopAndGo.
                            if (strTag.equals("PosState")) {
                                if (strName.equals("StoreCondition_Continum")) {
                                    // The integer written from swigValue is turned back into the
                                    // status with swigToEnum.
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
                                    continuum.hrmsLimit = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Control")) {
                                    control.hrmsLimit = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_GIS")) {
                                    gis.hrmsLimit = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_LandForm")) {
                                    landForm.hrmsLimit = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Corner")) {
                                    corner.hrmsLimit = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Quick")) {
                                    quick.hrmsLimit = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Tilt")) {
                                    tilt.hrmsLimit = GeoMath.parseDouble(value);
                                }
                            } else if (strTag.equals("VRMS")) {
                                if (strName.equals("StoreCondition_Continum")) {
                                    continuum.vrmsLimit = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Control")) {
                                    control.vrmsLimit = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_GIS")) {
                                    gis.vrmsLimit = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_LandForm")) {
                                    landForm.vrmsLimit = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Corner")) {
                                    corner.vrmsLimit = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Quick")) {
                                    quick.vrmsLimit = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Tilt")) {
                                    tilt.vrmsLimit = GeoMath.parseDouble(value);
                                }
                            } else if (strTag.equals("PDOP")) {
                                if (strName.equals("StoreCondition_Continum")) {
                                    continuum.pdopLimit = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Control")) {
                                    control.pdopLimit = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_GIS")) {
                                    gis.pdopLimit = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_LandForm")) {
                                    landForm.pdopLimit = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Corner")) {
                                    corner.pdopLimit = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Quick")) {
                                    quick.pdopLimit = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Tilt")) {
                                    tilt.pdopLimit = GeoMath.parseDouble(value);
                                }
                            } else if (strTag.equals("AgeOfDiff")) {
                                if (strName.equals("StoreCondition_Continum")) {
                                    continuum.delayLimit = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_Control")) {
                                    control.delayLimit = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_GIS")) {
                                    gis.delayLimit = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_LandForm")) {
                                    landForm.delayLimit = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_Corner")) {
                                    corner.delayLimit = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_Quick")) {
                                    quick.delayLimit = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_Tilt")) {
                                    tilt.delayLimit = GeoMath.parseInt(value);
                                }
                            } else if (strTag.equals("LimitPlane")) {
                                control.planeTolerance = GeoMath.parseDouble(value);
                            } else if (strTag.equals("LimitHight")) {
                                control.heightTolerance = GeoMath.parseDouble(value);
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
                                    // The corner count is kept only inside 15 to 30: a saved 25
                                    // stays, while 10 or 31 becomes 20, the same as the default.
                                    if (corner.repeatCount < 15 || corner.repeatCount > 30) {
                                        corner.repeatCount = 20;    // 超出范围恢复默认值
                                    }
                                } else if (strName.equals("StoreCondition_Quick")) {
                                    quick.repeatCount = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_StopAndGo")) {
                                    // This is the one field of StopAndGo that is read; its tag
                                    // only appears inside StoreCondition_StopAndGo when the file
                                    // is written.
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
                                    continuum.stepLength = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Control")) {
                                    control.stepLength = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_GIS")) {
                                    gis.stepLength = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_LandForm")) {
                                    landForm.stepLength = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Corner")) {
                                    corner.stepLength = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Quick")) {
                                    quick.stepLength = GeoMath.parseDouble(value);
                                } else if (strName.equals("StoreCondition_Tilt")) {
                                    tilt.stepLength = GeoMath.parseDouble(value);
                                }
                            } else if (strTag.equals("SmoothCount")) {
                                control.counts = GeoMath.parseInt(value);
                            } else if (strTag.equals("SmoothInterval")) {
                                control.interval = GeoMath.parseInt(value);
                            } else if (strTag.equals("RepeatCount")) {
                                control.times = GeoMath.parseInt(value);
                            } else if (strTag.equals("FixedDeleay")) {
                                // FixedDeleay is the one shared option tag split by section; in
                                // any section other than Control or Tilt it is dropped.
                                if (strName.equals("StoreCondition_Control")) {
                                    control.maxSatellites = GeoMath.parseInt(value);
                                } else if (strName.equals("StoreCondition_Tilt")) {
                                    tilt.maxSatellites = GeoMath.parseInt(value);
                                }
                            } else if (strTag.equals("PointNameAddStep")) {
                                pointNameAddStep = GeoMath.parseInt(value);
                            } else if (strTag.equals("CodeValueType")) {
                                codeValueType = GeoMath.parseInt(value);
                            }
                            break;
                    }
                    // Moves to the next event; the loop ends on END_DOCUMENT, and a parse error
                    // leaves through the catch blocks below.
                    eventType = parser.next();
                }
                inputStream.close();
                // True means the whole document was walked, not that every expected tag was in it.
                ret = true;
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Covers the error paths; after a normal finish the stream is already closed, and
            // inputStream is still null when the file does not exist.
            closeQuietly(inputStream);
        }
        return ret;
    }

    /**
     * Closes any Closeable while accepting null, and prints an IOException rather than throwing
     * it, so cleanup in the finally blocks cannot replace the method's return value.
     */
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
