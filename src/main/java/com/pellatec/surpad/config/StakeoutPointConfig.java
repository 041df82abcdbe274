/*
 * Holds point-stakeout settings (the SettingName flag, prompt range, track display, info mode and
 * record range) in one lazily created shared instance, stored as XML in Stakeout_Point.cfg under
 * the project's config directory. load() restores the defaults via reset(), then reads the file
 * with a pull parser and overwrites each field whose leaf element it finds, so absent elements
 * keep their defaults. save() deletes and recreates the file and writes every field under HEAD and
 * Stakeout_PointConfig, encoding booleans as "1" and "0".
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class StakeoutPointConfig {
    private static StakeoutPointConfig instance = null;
    private boolean settingName = false;
    private double promptRange = 1.0;
    private boolean showTrack = false;
    private int showInfo = 1;
    /**
     * Default of 0.2, restored by reset() and kept when the file has no StakeoutRecordRange
     * element.
     */
    private double stakeoutRecordRange = 0.2;

    public StakeoutPointConfig() {
    }

    public static StakeoutPointConfig getInstance() {
        if(instance == null)
            instance = new StakeoutPointConfig();
        return instance;
    }

    /**
     * Must match the field initializers; load() calls this first so every load starts from the
     * same known state.
     */
    public void reset() {
        settingName = false;
        promptRange = 1.0;
        showTrack = false;
        showInfo = 1;
        stakeoutRecordRange = 0.2;
    }

    public double getPromptRange() {
        return promptRange;
    }

    public void setPromptRange(double promptRange) {
        this.promptRange = promptRange;
    }

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    public int getShowInfo() {
        return showInfo;
    }

    public void setShowInfo(int value) {
        showInfo = value;
    }

    public double getStakeoutRecordRange() {
        return stakeoutRecordRange;
    }

    public void setStakeoutRecordRange(double stakeoutRecordRange) {
        this.stakeoutRecordRange = stakeoutRecordRange;
    }

    public boolean isSettingName() {
        return settingName;
    }

    public void setSettingName(boolean settingName) {
        this.settingName = settingName;
    }

    public boolean load() {
        reset();

        boolean success = false;

        // Same path as in save(); both must change together.
        String filename = ProjectManager.getInstance().getConfigDir()+ "/Stakeout_Point.cfg";
        File file = new File(filename);
        // A missing file leaves the reset defaults and returns false.
        if(file.exists()){
            XmlPullParser parser = Xml.newPullParser();
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if(inputStream != null){
                try {
                    parser.setInput(inputStream, "UTF-8");

                    int eventType = parser.getEventType();
                    String currentTag = "";
                    String text = "";

                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                // The name stays set after the end tag, so the newline after a
                                // closing tag is matched against the element just closed.
                                currentTag = parser.getName();
                                break;
                            case XmlPullParser.TEXT:
                                // Only an exact single newline is skipped, and text keeps its
                                // prior value; for example, StakeoutRecordRange 0.2 is then
                                // assigned twice, which leaves the same result.
                                if (!parser.getText().equals("\n")) {
                                    text = parser.getText();
                                }
                                if(currentTag.equals("PromptRange")){
                                    promptRange = GeoMath.toDouble(text);
                                }else if(currentTag.equals("ShowTrack")){
                                    // True only for the integer 1, matching the "1" or "0" that
                                    // save() writes.
                                    showTrack = GeoMath.toInt(text)==1;
                                }else if(currentTag.equals("ShowInfo")){
                                    showInfo = GeoMath.toInt(text);
                                }else if(currentTag.equals("StakeoutRecordRange")){
                                    stakeoutRecordRange = GeoMath.toDouble(text);
                                }else if(currentTag.equals("SettingName")){
                                    // Same "1"-means-true rule as ShowTrack; any other text,
                                    // including "0", gives false.
                                    settingName = GeoMath.toInt(text)==1;
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                            default:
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
                // Set whenever the stream opened, so a parse exception still returns true with the
                // fields read before it applied.
                success = true;
            }
        }

        return success;
    }

    public boolean save() {
        boolean success = false;

        String filename = ProjectManager.getInstance().getConfigDir()+ "/Stakeout_Point.cfg";
        File file = new File(filename);
        if(file.exists()){
            file.delete();
        }
        // Creates the config directory if needed before createNewFile(), which would otherwise
        // fail on a first save.
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();

            XmlSerializer xmlSerializer = Xml.newSerializer();
            XmlWriter xmlWriter = new XmlWriter(xmlSerializer);

            FileWriter fileWriter = new FileWriter(file);
            // The inner try and finally guarantee the writer is closed even if serialization
            // throws.
            try {
            xmlSerializer.setOutput(fileWriter);

            xmlWriter.writeStartDocument("UTF-8");
            xmlWriter.startTag("HEAD");
            xmlWriter.startTag("Stakeout_PointConfig");
            xmlWriter.writeTextTag("Ver","1.0.1.1");

            // Write order does not matter to load(), which matches elements by name; SettingName
            // first is only the file layout.
            xmlWriter.writeTextTag("SettingName",settingName ? "1" : "0");
            xmlWriter.writeTextTag("PromptRange",String.valueOf(promptRange));
            xmlWriter.writeTextTag("ShowTrack",showTrack ? "1" : "0");
            xmlWriter.writeTextTag("ShowInfo",String.valueOf(showInfo));
            xmlWriter.writeTextTag("StakeoutRecordRange",String.valueOf(stakeoutRecordRange));
            xmlWriter.endTag("Stakeout_PointConfig");

            xmlWriter.endTag("HEAD");

            xmlSerializer.endDocument();

            xmlSerializer.flush();

            } finally {
                // Runs on both paths; an exception from the writes still reaches the outer catch
                // afterwards, so success stays false.
                fileWriter.close();
            }

            // Runs only after the document was fully written and the writer closed.
            StringResources.notifyFileSaved(file.getPath());
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return success;
    }
}
