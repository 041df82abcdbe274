/*
 * Holds the antenna height settings inherited from HeightMeasure as one shared instance, and
 * stores them as XML in AntennaConfig.cfg under the project config directory. load clears the
 * values with reset and then applies the MeasureHeight and Mode elements it finds. save writes
 * those two values plus the derived height from currentHeight(). The getters and setters here only
 * rename the inherited accessors, so paired names such as getTiltMode and getMeasureMode reach the
 * same stored mode.
 */
package com.pellatec.surpad.config;

import com.pellatec.surpad.config.FileUtils;
import com.pellatec.base.StringResources;
import com.pellatec.device.config.HeightMeasure;
import com.pellatec.device.config.TiltMode;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class AntennaConfig extends HeightMeasure {
    private static AntennaConfig instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards; getCurrent
     * is an alias for this method.
     */
    public static AntennaConfig getInstance() {
        if (instance == null) {
            instance = new AntennaConfig();
        }
        return instance;
    }

    public static AntennaConfig getCurrent() {
        return getInstance();
    }

    public double getAntennaHeight() {
        return getHeight();
    }

    public void setAntennaHeight(double value) {
        setHeight(value);
    }

    public TiltMode getTiltMode() {
        return getMode();
    }

    public void setTiltMode(TiltMode value) {
        setMode(value);
    }

    public TiltMode getMeasureMode() {
        return getMode();
    }

    public double getCurrentHeight() {
        return currentHeight();
    }

    /**
     * Gives the same value as getCurrentHeight, since both come from currentHeight().
     */
    public double getReferenceHeight() {
        return currentHeight();
    }

    public java.util.ArrayList<Integer> getTypes() {
        return loadTypes();
    }

    /**
     * Puts mode, height and offset back to upright and zero; load calls it first, so any field
     * absent from the file ends up at these values.
     */
    public void reset() {
        mode = TiltMode.Upright;
        height = 0.0;
        offset = 0.0;
    }

    /**
     * Returns true once the file has been opened, even if parsing stops early on a malformed
     * document, in which case only the values read before the error are applied. A false result
     * means the file is missing or could not be opened, and the values are then the reset
     * defaults.
     */
    public boolean load() {
        boolean ret = false;
        reset();
        String dir = ProjectManager.getInstance().getConfigDir()
                + "/AntennaConfig.cfg";
        File file = new File(dir);
        if (file.exists()) {
            XmlPullParser parser = android.util.Xml.newPullParser();
            InputStream inputStream = null;
            try {
                inputStream = new java.io.FileInputStream(file);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            if (inputStream != null) {
                try {
                    parser.setInput(inputStream, "UTF-8");
                    int eventType = parser.getEventType();
                    // currentTag keeps the last opened element name, because END_TAG does not
                    // clear it, so text that follows a closing tag is still matched to that
                    // element.
                    String currentTag = "";
                    String data = "";
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                currentTag = parser.getName();
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                            case XmlPullParser.TEXT:
                                // Text that is exactly a newline keeps the previous data, so the
                                // element's value is applied again rather than replaced by the
                                // newline.
                                if (!parser.getText().equals("\n"))
                                    data = parser.getText();
                                // Only MeasureHeight and Mode are read back. AntennaHeight, which
                                // save writes from currentHeight(), is skipped, and offset is
                                // never stored, so offset stays at 0 after load.
                                if (currentTag.equals("MeasureHeight"))
                                    height = StringResources.parseDouble(data);
                                else if (currentTag.equals("Mode")) {
                                    mode = TiltMode.fromValue(StringResources.parseInt(data));
                                }
                                break;
                        }
                        eventType = parser.next();
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                ret = true;
            }
        }
        return ret;
    }

    public boolean save() {
        String dir = ProjectManager.getInstance().getConfigDir()
                + "/AntennaConfig.cfg";
        File file = new File(dir);
        // The old file is removed and a new empty one is created before writing; mkdirs builds a
        // missing config directory so that createNewFile can succeed.
        if (file.exists()) {
            file.delete();
        }
        file.getParentFile().mkdirs();
        FileWriter fileWriter = null;
        try {
            file.createNewFile();
            FileUtils.refreshFile(file.getPath());
            XmlSerializer serializer = android.util.Xml.newSerializer();
            XmlWriter writer = new XmlWriter(serializer);
            fileWriter = new FileWriter(file);
            serializer.setOutput(fileWriter);
            writer.writeStartDocument("UTF-8");
            writer.startTag("HEAD");
            // 自定义的配置文件
            writer.startTag("View_Config");
            writer.writeTextTag("Ver", "1.0.1.1");

            {
                // 天线高配置
                writer.startTag("Antenna");
                writer.writeTextTag("MeasureHeight", String.valueOf(height));
                // Mode is stored as its numeric value, which load turns back into a TiltMode with
                // fromValue.
                writer.writeTextTag("Mode", String.valueOf(mode.getValue()));
                writer.writeTextTag("AntennaHeight",
                        String.valueOf(currentHeight()));
                writer.endTag("Antenna");
            }
            writer.endTag("View_Config");
            writer.endTag("HEAD");
            serializer.endDocument();
            serializer.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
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

        // The result is true once writing completed. An IOException stops writing, returns false
        // and may leave the file incomplete.
        return true;
    }
}
