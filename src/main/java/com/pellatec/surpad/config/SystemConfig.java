/*
 * Keeps one shared set of application settings in memory and persists them as XML in
 * System_Config.cfg under the project config root. getInstance builds the object on first use and
 * seeds defaults through resetDefaults, which derives the zone from the device time zone.
 * loadConfig resets those same defaults, then walks the file with a pull parser and routes each
 * element's text to its setter by tag name. saveConfig rewrites the whole file through XmlWriter.
 * Both methods build the same path, and they must agree on every tag name, including the spelling
 * "LenghtUnit".
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.GeoMath;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringResources;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * System config class. Singleton mode.
 */
public class SystemConfig {

    /**
     * Created on the first getInstance call; every later call returns this object, so all callers
     * share and change one configuration.
     */
    private static SystemConfig instance = null;
    /**
     * UTC offset of the time zone in hours, e.g. "8" or "-5".
     */
    private String zone;
    /**
     * Indicates the type of arithmetic.
     */
    private int arithmeticType;

    /**
     * Stake-out plays sound.
     */
    private int stakeoutPlaySound;

    /**
     * Coordinate system file encryption.
     */
    private int coordinateSystemParEncrypt;

    /**
     * Whether Baidu map is used. 0 no; 1 yes
     */
    private int useBaiduMap;

    /**
     * Landform Point KeyCode.
     */
    private int keyCodeLandformPoint = 8;

    /**
     * Control Point KeyCode.
     */
    private int keyCodeControlPoint = 9;

    /**
     * Quick Point KeyCode.
     */
    private int keyCodeQuickPoint = 10;

    /**
     * Continuum Point KeyCode.
     */
    private int keyCodeContinuumPoint = 11;

    /**
     * House Corner Point KeyCode.
     */
    private int keyCodeHouseCornerPoint = 12;

    /**
     * Tilt Point KeyCode.
     */
    private int keyCodeTiltPoint = 13;

    /**
     * Farthest Point KeyCode.
     */
    private int keyCodeFarthestPoint = -1;

    /**
     * Latest Point KeyCode.
     */
    private int keyCodeLatestPoint = -1;

    /**
     * Last Point KeyCode.
     */
    private int keyCodeLastPoint = -1;

    /**
     * Next Point KeyCode.
     */
    private int keyCodeNextPoint = -1;

    /**
     * Survey Library KeyCode.
     */
    private int keyCodeSurveyLibrary = -1;

    /**
     * The default height of the Leica equipment.
     */
    private float laicaDeviceHeight = 0;

    /**
     * Persisted under the tag "LenghtUnit", not "LengthUnit", and set back to 0 by resetDefaults.
     */
    private int lengthUnit = 0;

    /**
     * Stored in the file as its numeric code and rebuilt with MileageType.fromCode on load;
     * resetDefaults does not touch it.
     */
    private MileageType mileageType = MileageType.Mileage_TYPE_0;

    /**
     * Runs resetDefaults on first creation, so zone and the other reset fields are filled before
     * anyone reads them. The file is not read here; callers must call loadConfig to get saved
     * values.
     */
    public static SystemConfig getInstance() {
        if (instance == null) {

            instance = new SystemConfig();
            instance.resetDefaults();
        }
        return instance;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setArithmeticType(int arithmeticType) {
        this.arithmeticType = arithmeticType;
    }

    public void setStakeoutPlaySound(int stakeoutPlaySound) {
        this.stakeoutPlaySound = stakeoutPlaySound;
    }

    public void setCoordinateSystemParEncrypt(int coordinateSystemParEncrypt) {
        this.coordinateSystemParEncrypt = coordinateSystemParEncrypt;
    }

    public void setUseBaiduMap(int useBaiduMap) {
        this.useBaiduMap = useBaiduMap;
    }

    public String getZone() {
        return zone;
    }

    public int getArithmeticType() {
        return arithmeticType;
    }

    public int getStakeoutPlaySound() {
        return stakeoutPlaySound;
    }

    public int getCoordinateSystemParEncrypt() {
        return coordinateSystemParEncrypt;
    }

    /**
     * Reads the same stored value as getCoordinateSystemParEncrypt and getInclineMode. There is no
     * separate field, so setting the encryption value also changes what these two return.
     */
    public int getLevelBubbleMode() {
        return getCoordinateSystemParEncrypt();
    }

    public int getInclineMode() {
        return getCoordinateSystemParEncrypt();
    }

    public int getUseBaiduMap() {
        return useBaiduMap;
    }

    public int getKeyCodeLandformPoint() {
        return keyCodeLandformPoint;
    }

    public void setKeyCodeLandformPoint(int keyCodeLandformPoint) {
        this.keyCodeLandformPoint = keyCodeLandformPoint;
    }

    public int getKeyCodeControlPoint() {
        return keyCodeControlPoint;
    }

    public void setKeyCodeControlPoint(int keyCodeControlPoint) {
        this.keyCodeControlPoint = keyCodeControlPoint;
    }

    public int getKeyCodeQuickPoint() {
        return keyCodeQuickPoint;
    }

    public int getLengthUnit() {
        return lengthUnit;
    }

    public void setLengthUnit(int lengthUnit) {
        this.lengthUnit = lengthUnit;
    }

    public void setKeyCodeQuickPoint(int keyCodeQuickPoint) {
        this.keyCodeQuickPoint = keyCodeQuickPoint;
    }

    public int getKeyCodeContinuumPoint() {
        return keyCodeContinuumPoint;
    }

    public void setKeyCodeContinuumPoint(int keyCodeContinuumPoint) {
        this.keyCodeContinuumPoint = keyCodeContinuumPoint;
    }

    public int getKeyCodeHouseCornerPoint() {
        return keyCodeHouseCornerPoint;
    }

    public void setKeyCodeHouseCornerPoint(int keyCodeHouseCornerPoint) {
        this.keyCodeHouseCornerPoint = keyCodeHouseCornerPoint;
    }

    public int getKeyCodeTiltPoint() {
        return keyCodeTiltPoint;
    }

    public void setKeyCodeTiltPoint(int keyCodeTiltPoint) {
        this.keyCodeTiltPoint = keyCodeTiltPoint;
    }

    public int getKeyCodeFarthestPoint() {
        return keyCodeFarthestPoint;
    }

    public void setKeyCodeFarthestPoint(int keyCodeFarthestPoint) {
        this.keyCodeFarthestPoint = keyCodeFarthestPoint;
    }

    public int getKeyCodeLatestPoint() {
        return keyCodeLatestPoint;
    }

    public void setKeyCodeLatestPoint(int keyCodeLatestPoint) {
        this.keyCodeLatestPoint = keyCodeLatestPoint;
    }

    public int getKeyCodeLastPoint() {
        return keyCodeLastPoint;
    }

    public void setKeyCodeLastPoint(int keyCodeLastPoint) {
        this.keyCodeLastPoint = keyCodeLastPoint;
    }

    public int getKeyCodeNextPoint() {
        return keyCodeNextPoint;
    }

    public void setKeyCodeNextPoint(int keyCodeNextPoint) {
        this.keyCodeNextPoint = keyCodeNextPoint;
    }

    public int getKeyCodeSurveyLibrary() {
        return keyCodeSurveyLibrary;
    }

    public void setKeyCodeSurveyLibrary(int keyCodeSurveyLibrary) {
        this.keyCodeSurveyLibrary = keyCodeSurveyLibrary;
    }

    public float getLaicaDeviceHeight() {
        return laicaDeviceHeight;
    }

    /**
     * Takes a boxed Float that is unboxed on assignment, so passing null throws a
     * NullPointerException.
     */
    public void setLaicaDeviceHeight(Float laicaDeviceHeight) {
        this.laicaDeviceHeight = laicaDeviceHeight;
    }

    public MileageType getMileageType() {
        return mileageType;
    }

    public void setMileageType(MileageType mileageType) {
        this.mileageType = mileageType;
    }

    /**
     * Restores only zone, arithmetic type, stake-out sound, encryption, map use and length unit.
     * The key codes, the Leica height and the mileage type keep whatever they hold, starting from
     * their field initializers.
     */
    public void resetDefaults() {
        // May store null when the device's short zone name has no recognizable hour offset; see
        // parseZone.
        zone = parseZone(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        arithmeticType = 0;
        stakeoutPlaySound = 0;
        coordinateSystemParEncrypt = 0;
        // Map use resets to 1, the only numeric setting here whose reset value is not 0.
        useBaiduMap = 1;
        lengthUnit = 0;
    }


    /**
     * Finds the whole-hour UTC offset by testing the name for each signed two-digit hour, from +12
     * down to -12, and returning the first match without its leading zero. For example,
     * "GMT+08:00" contains "+08" and gives "8", while "GMT-05:30" gives "-5" and drops the
     * minutes. A name with no such fragment, such as a letter abbreviation or an offset beyond
     * twelve hours, gives null. A null argument throws a NullPointerException.
     */
    public String parseZone(String timeZoneName) {
        String res = null;
        if (timeZoneName.contains("+12"))
            res = "12";
        else if (timeZoneName.contains("+11"))
            res = "11";
        else if (timeZoneName.contains("+10"))
            res = "10";
        else if (timeZoneName.contains("+09"))
            res = "9";
        else if (timeZoneName.contains("+08"))
            res = "8";
        else if (timeZoneName.contains("+07"))
            res = "7";
        else if (timeZoneName.contains("+06"))
            res = "6";
        else if (timeZoneName.contains("+05"))
            res = "5";
        else if (timeZoneName.contains("+04"))
            res = "4";
        else if (timeZoneName.contains("+03"))
            res = "3";
        else if (timeZoneName.contains("+02"))
            res = "2";
        else if (timeZoneName.contains("+01"))
            res = "1";
        else if (timeZoneName.contains("+00"))
            res = "0";
        else if (timeZoneName.contains("-01"))
            res = "-1";
        else if (timeZoneName.contains("-02"))
            res = "-2";
        else if (timeZoneName.contains("-03"))
            res = "-3";
        else if (timeZoneName.contains("-04"))
            res = "-4";
        else if (timeZoneName.contains("-05"))
            res = "-5";
        else if (timeZoneName.contains("-06"))
            res = "-6";
        else if (timeZoneName.contains("-07"))
            res = "-7";
        else if (timeZoneName.contains("-08"))
            res = "-8";
        else if (timeZoneName.contains("-09"))
            res = "-9";
        else if (timeZoneName.contains("-10"))
            res = "-10";
        else if (timeZoneName.contains("-11"))
            res = "-11";
        else if (timeZoneName.contains("-12"))
            res = "-12";
        return res;
    }

    //load config from file
    public boolean loadConfig() {
        // Resets first, so a reset field that is missing from the file falls back to its default
        // instead of keeping the value from an earlier load.
        resetDefaults();
        // Must match the path built in saveConfig.
        String strPath = ProjectManager.getInstance().getConfigRoot() + "/System_Config.cfg";
        boolean isSucced = false;
        File file = new File(strPath);
        // When the file does not exist, nothing is parsed and false is returned, but the defaults
        // from resetDefaults are already in place.
        if (file.exists()) {
            InputStream inputStream;
            XmlPullParser xmlPullParser = Xml.newPullParser();

            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                inputStream = null;
                e.printStackTrace();
            }
            // If the file could not be opened, inputStream is null here and the method returns
            // false.
            if (inputStream != null) {
                try {
                    xmlPullParser.setInput(inputStream, "UTF-8");

                    int eventType = xmlPullParser.getEventType();
                    // a newline text node keeps the previously read value
                    String value = "";
                    String tagName = "";
                    // Only TEXT events carry data and the tag structure is ignored, so a known tag
                    // name is matched at any depth, whether it sits under WorkOption or not.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                // tagName is never cleared, so it names the most recently opened
                                // element even after that element has closed.
                                tagName = xmlPullParser.getName();
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                            case XmlPullParser.TEXT:
                                // XmlWriter puts a "\n" text node after every tag. Because tagName
                                // still holds the element just closed, that newline runs the same
                                // setter again with the retained value, which assigns the same
                                // value a second time. Text that is not exactly "\n", such as
                                // indentation or "\r\n", replaces value and is handed to the
                                // setter of the last opened tag.
                                if (!xmlPullParser.getText().equals("\n")) {
                                    value = xmlPullParser.getText();
                                }
                                if (tagName.equals("Zone")) {
                                    setZone(value);

                                } else if (tagName.equals("ArithmeticType")) {
                                    setArithmeticType(GeoMath.parseInt(value));

                                } else if (tagName.equals("StakeoutPlaySound")) {
                                    setStakeoutPlaySound(GeoMath.parseInt(value));

                                } else if (tagName.equals("CoordinateSystemParEncrypt")) {
                                    setCoordinateSystemParEncrypt(GeoMath.parseInt(value));

                                } else if (tagName.equals("UseBaiduMap")) {
                                    setUseBaiduMap(GeoMath.parseInt(value));

                                } else if (tagName.equals("KeyCodeLandformPoint")) {
                                    setKeyCodeLandformPoint(GeoMath.parseInt(value));

                                } else if (tagName.equals("KeyCodeControlPoint")) {
                                    setKeyCodeControlPoint(GeoMath.parseInt(value));

                                } else if (tagName.equals("KeyCodeQuickPoint")) {
                                    setKeyCodeQuickPoint(GeoMath.parseInt(value));

                                } else if (tagName.equals("KeyCodeContinuumPoint")) {
                                    setKeyCodeContinuumPoint(GeoMath.parseInt(value));

                                } else if (tagName.equals("KeyCodeHouseCornerPoint")) {
                                    setKeyCodeHouseCornerPoint(GeoMath.parseInt(value));

                                } else if (tagName.equals("KeyCodeTiltPoint")) {
                                    setKeyCodeTiltPoint(GeoMath.parseInt(value));

                                } else if (tagName.equals("KeyCodeFarthestPoint")) {
                                    setKeyCodeFarthestPoint(GeoMath.parseInt(value));

                                } else if (tagName.equals("KeyCodeLatestPoint")) {
                                    setKeyCodeLatestPoint(GeoMath.parseInt(value));

                                } else if (tagName.equals("KeyCodeLastPoint")) {
                                    setKeyCodeLastPoint(GeoMath.parseInt(value));

                                } else if (tagName.equals("KeyCodeNextPoint")) {
                                    setKeyCodeNextPoint(GeoMath.parseInt(value));

                                } else if (tagName.equals("KeyCodeSurveyLibrary")) {
                                    setKeyCodeSurveyLibrary(GeoMath.parseInt(value));

                                } else if (tagName.equals("LaicaDeviceHeight")) {
                                    // Parsed as a double and narrowed to float, to match the float
                                    // field that saveConfig writes with String.valueOf.
                                    setLaicaDeviceHeight((float) GeoMath.parseDouble(value));

                                } else if (tagName.equals("LenghtUnit")) {
                                    // The tag is spelled "LenghtUnit" both here and in saveConfig;
                                    // renaming it on only one side would stop the value from
                                    // round-tripping.
                                    setLengthUnit(GeoMath.parseInt(value));

                                } else if (tagName.equals("MileageType")) {
                                    // The file holds the numeric code that saveConfig writes
                                    // through getCode, and fromCode maps it back to the enum.
                                    setMileageType(MileageType.fromCode(GeoMath.parseInt(value)));

                                }
                                break;
                        }
                        eventType = xmlPullParser.next();
                    }// while
                } catch (XmlPullParserException e) {
                    // A malformed file stops parsing at the error. Settings read before that point
                    // stay applied, and the rest keep their reset or current values.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Set once the stream has opened, whether or not parsing got through the whole
                // file, so true means the file existed and could be opened.
                isSucced = true;

            }

        }
        return isSucced;
    }


    /**
     * Writes every setting to the same file that loadConfig reads, replacing any previous file,
     * and returns false when an IOException occurs while creating or writing it.
     */
    public boolean saveConfig() {

        String strPath = ProjectManager.getInstance().getConfigRoot() + "/System_Config.cfg";

        File file = new File(strPath);

        if (file.exists()) {
            file.delete();
        }
        // Creates the config root directory if it is missing. getParentFile is not null here
        // because the path always contains a "/".
        file.getParentFile().mkdirs();
        FileWriter fileWriter = null;
        try {
            file.createNewFile();

            XmlSerializer serializer = Xml.newSerializer();
            // XmlWriter adds a newline after each tag and element, giving the one-element-per-line
            // layout whose "\n" text nodes loadConfig depends on.
            XmlWriter xmlWriter = new XmlWriter(serializer);
            fileWriter = new FileWriter(file);
            serializer.setOutput(fileWriter);
            xmlWriter.writeStartDocument("UTF-8");
            // The nesting is WORK, then WorkOption, then one element per setting; loadConfig
            // matches by tag name alone, so this nesting is not checked on read.
            xmlWriter.startTag("WORK");

            xmlWriter.startTag("WorkOption");

            // A null zone, which parseZone can return, is written as an empty Zone element.
            xmlWriter.writeTextTag("Zone", getZone());
            xmlWriter.writeTextTag("ArithmeticType", String.valueOf(getArithmeticType()));
            xmlWriter.writeTextTag("StakeoutPlaySound", String.valueOf(getStakeoutPlaySound()));
            xmlWriter.writeTextTag("CoordinateSystemParEncrypt", String.valueOf(getCoordinateSystemParEncrypt()));
            xmlWriter.writeTextTag("UseBaiduMap", String.valueOf(getUseBaiduMap()));
            xmlWriter.writeTextTag("KeyCodeLandformPoint", String.valueOf(getKeyCodeLandformPoint()));
            xmlWriter.writeTextTag("KeyCodeControlPoint", String.valueOf(getKeyCodeControlPoint()));
            xmlWriter.writeTextTag("KeyCodeQuickPoint", String.valueOf(getKeyCodeQuickPoint()));
            xmlWriter.writeTextTag("KeyCodeContinuumPoint", String.valueOf(getKeyCodeContinuumPoint()));
            xmlWriter.writeTextTag("KeyCodeHouseCornerPoint", String.valueOf(getKeyCodeHouseCornerPoint()));
            xmlWriter.writeTextTag("KeyCodeTiltPoint", String.valueOf(getKeyCodeTiltPoint()));
            xmlWriter.writeTextTag("KeyCodeFarthestPoint", String.valueOf(getKeyCodeFarthestPoint()));
            xmlWriter.writeTextTag("KeyCodeLatestPoint", String.valueOf(getKeyCodeLatestPoint()));
            xmlWriter.writeTextTag("KeyCodeLastPoint", String.valueOf(getKeyCodeLastPoint()));
            xmlWriter.writeTextTag("KeyCodeNextPoint", String.valueOf(getKeyCodeNextPoint()));
            xmlWriter.writeTextTag("KeyCodeSurveyLibrary", String.valueOf(getKeyCodeSurveyLibrary()));
            // Written in Float's string form; for example, 1.5f becomes "1.5".
            xmlWriter.writeTextTag("LaicaDeviceHeight", String.valueOf(getLaicaDeviceHeight()));
            xmlWriter.writeTextTag("LenghtUnit", String.valueOf(getLengthUnit()));
            // Reads the field directly, so a null mileageType throws a NullPointerException, which
            // is not an IOException and therefore escapes this method.
            xmlWriter.writeTextTag("MileageType", String.valueOf(mileageType.getCode()));

            xmlWriter.endTag("WorkOption");

            xmlWriter.endTag("WORK");
            // endDocument closes any open tags before the flush pushes everything into the
            // FileWriter.
            serializer.endDocument();
            serializer.flush();
            // Closed here so the file is complete before scanFile sees it. The finally block
            // closes it again, which a Writer allows with no effect.
            fileWriter.close();

            // Passes the saved path to StringResources.scanFile, which happens only after the
            // write succeeded.
            StringResources.scanFile(file.getPath());

        } catch (IOException e) {
            // Returning from the catch still runs the finally block, which closes the writer if it
            // was opened.
            return false;
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }


}
