/*
 * Stores road-stakeout settings in a lazily created shared instance and keeps them as XML in
 * Stakeout_Road.cfg under the project's config directory. It uses the same element names as the
 * line-stakeout settings, under a Stakeout_RoadConfig wrapper. load() resets every field to its
 * default, then walks the file with a pull parser and assigns each leaf element it recognizes.
 * save() rebuilds the file from all five fields. showTrack has no accessor here and promptRange
 * has only a getter, so those two change only through load() or reset().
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

public class StakeoutRoadConfig {
    private static StakeoutRoadConfig instance = null;
    private double promptRange = 1.0;
    private boolean showTrack = false;
    private int showInfo = 1;
    private double mileagePromptStep = 50;
    private double mileagePromptRange = 2;

    public StakeoutRoadConfig() {
    }

    public static StakeoutRoadConfig getInstance() {
        if(instance == null) {
            instance = new StakeoutRoadConfig();
        }
        return instance;
    }

    /**
     * Must match the field initializers; load() depends on it so that missing elements fall back
     * to these defaults.
     */
    public void reset() {
        promptRange = 1.0;
        showTrack = false;
        showInfo = 1;
        mileagePromptStep = 50;
        mileagePromptRange = 2;
    }

    public double getPromptRange() {
        return promptRange;
    }

    public int getShowInfo() {
        return showInfo;
    }

    public void setShowInfo(int showInfo) {
        this.showInfo = showInfo;
    }

    public double getMileagePromptStep() {
        return mileagePromptStep;
    }

    public void setMileagePromptStep(double mileagePromptStep) {
        this.mileagePromptStep = mileagePromptStep;
    }

    public double getMileagePromptRange() {
        return mileagePromptRange;
    }

    public void setMileagePromptRange(double mileagePromptRange) {
        this.mileagePromptRange = mileagePromptRange;
    }

    /**
     * Returns true once the file opened and false when it is missing; in both cases the fields
     * start from reset().
     */
    public boolean load() {
        reset();

        boolean success = false;

        String filename = ProjectManager.getInstance().getConfigDir()+"/Stakeout_Road.cfg";
        File file = new File(filename);
        // A missing file leaves the reset defaults in place.
        if(file.exists()) {
            XmlPullParser parser = Xml.newPullParser();
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (inputStream != null) {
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
                                // The tag name is kept past the end tag, so the newline after a
                                // closing tag reapplies the same element's value.
                                currentTag = parser.getName();
                                break;
                            case XmlPullParser.TEXT:
                                // Only an exact single newline is skipped; other text, even
                                // whitespace, replaces text.
                                if (!parser.getText().equals("\n")) {
                                    text = parser.getText();
                                }
                                if(currentTag.equals("PromptRange")){
                                    promptRange = GeoMath.toDouble(text);
                                }else if(currentTag.equals("ShowTrack")){
                                    // "1" gives true and anything else false, the inverse of the
                                    // "1" or "0" written by save().
                                    showTrack = GeoMath.toInt(text) == 1;
                                }else if(currentTag.equals("ShowInfo")){
                                    showInfo = GeoMath.toInt(text);
                                }else if(currentTag.equals("MileagePromptStep")){
                                    mileagePromptStep = GeoMath.toDouble(text);
                                }else if(currentTag.equals("MileagePromptRang")){
                                    // The element name MileagePromptRang must match save()
                                    // exactly, or mileagePromptRange stays at its default after
                                    // loading.
                                    mileagePromptRange = GeoMath.toDouble(text);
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
                // Set whenever the stream opened, even if parsing stopped on an exception partway.
                success = true;
            }
        }

        return success;
    }

    public boolean save() {
        boolean success = false;

        String filename = ProjectManager.getInstance().getConfigDir()+"/Stakeout_Road.cfg";
        File file = new File(filename);
        // The old file is deleted and an empty one created; mkdirs() ensures the config directory
        // exists.
        if(file.exists()){
            file.delete();
        }
        file.getParentFile().mkdirs();
        // Declared outside the try so that the finally block can close it.
        FileWriter fileWriter = null;
        try {
            file.createNewFile();

            XmlSerializer xmlSerializer = Xml.newSerializer();
            XmlWriter xmlWriter = new XmlWriter(xmlSerializer);

            fileWriter = new FileWriter(file);
            xmlSerializer.setOutput(fileWriter);

            xmlWriter.writeStartDocument("UTF-8");
            xmlWriter.startTag("HEAD");
            xmlWriter.startTag("Stakeout_RoadConfig");
            xmlWriter.writeTextTag("Ver","1.0.1.1");

            xmlWriter.writeTextTag("PromptRange",String.valueOf(promptRange));
            // Boolean stored as "1" or "0" for load() to read back as an integer.
            xmlWriter.writeTextTag("ShowTrack",showTrack ? "1" : "0");
            xmlWriter.writeTextTag("ShowInfo",String.valueOf(showInfo));

            xmlWriter.writeTextTag("MileagePromptStep",String.valueOf(mileagePromptStep));
            xmlWriter.writeTextTag("MileagePromptRang",String.valueOf(mileagePromptRange));
            xmlWriter.endTag("Stakeout_RoadConfig");

            xmlWriter.endTag("HEAD");

            xmlSerializer.endDocument();

            xmlSerializer.flush();

            // Closed here so the file is complete before notifyFileSaved. The finally block closes
            // it again, which has no effect on an already closed FileWriter.
            fileWriter.close();

            StringResources.notifyFileSaved(file.getPath());
            // The only place success becomes true; any IOException above skips it.
            success = true;
        } catch (IOException e) {
        } finally {
            // Runs on both paths. An IOException from any write step is caught without logging, so
            // the false return value is the only sign of failure.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }
}
