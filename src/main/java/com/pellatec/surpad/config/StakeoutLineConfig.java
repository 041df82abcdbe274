/*
 * Keeps line-stakeout settings (prompt range, track display, info mode, and the mileage prompt
 * step and range) in one lazily created shared instance and stores them as XML in
 * Stakeout_Line.cfg under the project's config directory. load() parses the file with a pull
 * parser and assigns each recognized leaf element to its field. save() serializes all five fields
 * under HEAD and Stakeout_LineConfig. Booleans are stored as "1" or "0", and the mileage range
 * element is named MileagePromptRang in both directions, so the reader and writer agree.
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

public class StakeoutLineConfig {
    private static StakeoutLineConfig instance = null;
    /**
     * These initial values match reset(); keep both in step when changing a default.
     */
    private double promptRange = 1.0;
    private boolean showTrack = false;
    /**
     * Stored as an integer and carried through the file as the ShowInfo element.
     */
    private int showInfo = 1;
    private double mileagePromptStep = 50;
    private double mileagePromptRange = 2;

    public StakeoutLineConfig() {
    }

    public static StakeoutLineConfig getInstance() {
        if(instance == null) {
            instance = new StakeoutLineConfig();
        }
        return instance;
    }

    /**
     * load() in this class does not call this, so fields whose elements are absent from the file
     * keep their current values unless the caller resets first.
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

    public void setPromptRange(double promptRange) {
        this.promptRange = promptRange;
    }

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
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

    public boolean load() {

        boolean success = false;

        // Same path as in save(); both must change together.
        String filename = ProjectManager.getInstance().getConfigDir()+ "/Stakeout_Line.cfg";
        File file = new File(filename);
        // Without the file, the fields are left as they are and false is returned.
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
                                // The name stays set after the end tag, so the newline text that
                                // follows a closing tag is matched against the element just closed
                                // and reassigns the same value.
                                currentTag = parser.getName();
                                break;
                            case XmlPullParser.TEXT:
                                if (!parser.getText().equals("\n")) {
                                    text = parser.getText();
                                }
                                // Matching is by leaf name only; Ver and the wrapper elements
                                // match nothing and are passed over.
                                if(currentTag.equals("PromptRange")){
                                    promptRange = GeoMath.toDouble(text);
                                }else if(currentTag.equals("ShowTrack")){
                                    // True only when the text converts to 1. Anything else gives
                                    // false, mirroring save(), which writes "1" or "0".
                                    showTrack = GeoMath.toInt(text) == 1;
                                }else if(currentTag.equals("ShowInfo")){
                                    showInfo = GeoMath.toInt(text);
                                }else if(currentTag.equals("MileagePromptStep")){
                                    mileagePromptStep = GeoMath.toDouble(text);
                                }else if(currentTag.equals("MileagePromptRang")){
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
                // Set whenever the stream opened, so a parse exception still returns true with the
                // fields read before it applied.
                success = true;
            }
        }

        return success;
    }

    public boolean save() {
        boolean success = false;

        String filename = ProjectManager.getInstance().getConfigDir()+ "/Stakeout_Line.cfg";
        File file = new File(filename);
        // The existing file is deleted and an empty one created; mkdirs() makes the config
        // directory on the first save.
        if(file.exists()){
            file.delete();
        }
        file.getParentFile().mkdirs();
        // Declared outside the try so that the catch block can close it after a failure partway
        // through the write.
        FileWriter fileWriter = null;
        try {
            file.createNewFile();

            XmlSerializer xmlSerializer = Xml.newSerializer();
            XmlWriter xmlWriter = new XmlWriter(xmlSerializer);

            fileWriter = new FileWriter(file);
            xmlSerializer.setOutput(fileWriter);

            xmlWriter.writeStartDocument("UTF-8");
            xmlWriter.startTag("HEAD");
            xmlWriter.startTag("Stakeout_LineConfig");
            xmlWriter.writeTextTag("Ver","1.0.1.1");

            xmlWriter.writeTextTag("PromptRange",String.valueOf(promptRange));
            // Boolean encoded as "1" or "0" so that load() can read it back with an integer
            // comparison.
            xmlWriter.writeTextTag("ShowTrack",showTrack ? "1" : "0");
            xmlWriter.writeTextTag("ShowInfo",String.valueOf(showInfo));

            xmlWriter.writeTextTag("MileagePromptStep",String.valueOf(mileagePromptStep));
            // Element name must stay identical to the one load() looks for.
            xmlWriter.writeTextTag("MileagePromptRang",String.valueOf(mileagePromptRange));
            xmlWriter.endTag("Stakeout_LineConfig");

            xmlWriter.endTag("HEAD");

            xmlSerializer.endDocument();

            xmlSerializer.flush();

            // Closed before notifyFileSaved so the file is complete. If this close or any earlier
            // step throws, the catch block closes the writer again.
            fileWriter.close();

            // Reached only after every write and the close succeeded.
            StringResources.notifyFileSaved(file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // Any I/O failure returns false and skips notifyFileSaved; the file may then be left
            // partly written.
            return false;
        }

        success = true;

        return success;
    }
}
