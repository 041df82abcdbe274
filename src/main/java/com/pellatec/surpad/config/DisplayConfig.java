/*
 * Holds four display settings (Content, Type, Code and LastPtCount) in one lazily created shared
 * instance and stores them as XML in DisplayConfig.cfg under the project's config root. load()
 * first restores the defaults through reset(), then walks the file with a pull parser and copies
 * the text of each matching leaf element into its field. save() rewrites the whole file from the
 * current fields. Values changed through the setters reach disk only when save() runs.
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

public class DisplayConfig {
    /**
     * Created on the first getInstance() call; the public constructor still allows separate
     * instances that do not share this state.
     */
    private static DisplayConfig instance = null;
    private int content = 0;
    private int type = 0;
    private String code = "";
    /**
     * Default of 100, restored by reset() and kept by load() when the file has no LastPtCount
     * element.
     */
    private int lastPtCount = 100;

    public DisplayConfig() {
    }

    public static DisplayConfig getInstance() {
        if (instance == null)
            instance = new DisplayConfig();
        return instance;
    }

    /**
     * Must list the same defaults as the field initializers, because load() calls this first so
     * that elements missing from the file fall back to these values rather than to whatever was
     * set before.
     */
    public void reset() {
        content = 0;
        type = 0;
        code = "";
        lastPtCount = 100;
    }

    public void setContent(int value) {
        content = value;
    }

    public void setType(int value) {
        type = value;
    }

    public void setCode(String value) {
        code = value;
    }

    public void setLastPtCount(int value) {
        lastPtCount = value;
    }

    public int getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public int getLastPtCount() {
        return lastPtCount;
    }

    public boolean load() {
        reset();

        boolean success = false;

        // Same path as in save(); changing one without the other makes load() miss what save()
        // wrote.
        String filename = ProjectManager.getInstance().getConfigRoot() + "/DisplayConfig.cfg";

        File file = new File(filename);
        // A missing file leaves the defaults from reset() in place and returns false.
        if (file.exists()) {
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
                    // currentTag keeps the last start tag's name even after its end tag, so text
                    // events between elements are still matched against the element just closed.
                    String currentTag = "";
                    String text = "";

                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                currentTag = parser.getName();
                                // Clearing text on each start tag means an element with no text
                                // event, such as an empty Code element, does not take the previous
                                // element's value; Code then stays at the empty default from
                                // reset().
                                text = "";
                                break;
                            case XmlPullParser.TEXT:
                                // Only an exact single newline is skipped, and text keeps its
                                // prior value; so after the Type element closes, the newline is
                                // matched to Type again and reapplies the same number.
                                if (!parser.getText().equals("\n")) {
                                    text = parser.getText();
                                }
                                // Matching uses the tag name only, regardless of nesting, so Ver,
                                // Display and the outer wrapper elements are passed over.
                                if(currentTag.equals("Content")){
                                    setContent(GeoMath.toInt(text));
                                }else if(currentTag.equals("Type")){
                                    setType(GeoMath.toInt(text));
                                }else if(currentTag.equals("Code")){
                                    setCode(text);
                                }else if(currentTag.equals("LastPtCount")){
                                    setLastPtCount(GeoMath.toInt(text));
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
                // Reached whenever the stream opened, so a parse exception still returns true,
                // with the fields read before it kept and the rest at their defaults.
                success = true;
            }
        }

        return success;
    }

    public boolean save() {
        boolean success = false;

        String filename = ProjectManager.getInstance().getConfigRoot() + "/DisplayConfig.cfg";

        File file = new File(filename);
        // The old file is deleted and an empty one created before writing; mkdirs() creates the
        // config directory on the first save.
        if(file.exists()){
            file.delete();
        }
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();

            XmlSerializer xmlSerializer = Xml.newSerializer();
            XmlWriter xmlWriter = new XmlWriter(xmlSerializer);

            FileWriter fileWriter = new FileWriter(file);
            try {
            xmlSerializer.setOutput(fileWriter);

            xmlWriter.writeStartDocument("UTF-8");
            // Nesting is HEAD, View_Config, then Display holding the fields. load() reads only the
            // leaf names, so the wrappers can change without affecting loading as long as the leaf
            // names stay.
            xmlWriter.startTag("HEAD");
            xmlWriter.startTag("View_Config");
            xmlWriter.writeTextTag("Ver","1.0.1.1");

           //Display 节点
            xmlWriter.startTag("Display");

            xmlWriter.writeTextTag("Content",String.valueOf(getContent()));
            xmlWriter.writeTextTag("Type",String.valueOf(getType()));
            // Written as-is; load() reads it back without conversion.
            xmlWriter.writeTextTag("Code",getCode());
            xmlWriter.writeTextTag("LastPtCount",String.valueOf(getLastPtCount()));

            xmlWriter.endTag("Display");

            xmlWriter.endTag("View_Config");

            xmlWriter.endTag("HEAD");

            xmlSerializer.endDocument();

            xmlSerializer.flush();

            } finally {
                // Closes the writer even when serialization throws; the IOException then reaches
                // the outer catch and success stays false.
                fileWriter.close();
            }

            // Runs only after a complete write and close.
            StringResources.notifyFileSaved(file.getPath());
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return success;
    }
}
