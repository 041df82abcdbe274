/*
 * Keeps one shared set of correction parameters and a pair of points, the original point and the
 * current point, and stores them as XML in BaseChangeCorrectPar.cfg under the project config
 * directory. setCorrection and setPoints change the in-memory state and then call save, which
 * rewrites the whole file, and load reads the file back into the objects already held. The getters
 * return the live objects, so edits made through them take effect at once but reach the file only
 * on the next save. load resets nothing first, so any value missing from the file keeps what was
 * in memory.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.surpad.config.FileUtils;
import com.pellatec.base.StringResources;
import com.pellatec.project.ProjectManager;
import com.pellatec.survey.record.PointInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class BaseChangeConfig {
    /**
     * Created lazily by getInstance and shared by all of its callers.
     */
    private static BaseChangeConfig instance = null;

    /**
     * Written to and read from the CorrectParameter element. resetCorrection replaces it as a
     * whole, while setCorrection and load update it field by field.
     */
    private CorrectionParameters correction = new CorrectionParameters();
    /**
     * Saved under the OriginalPoint element. setPoints swaps in the caller's object, and load then
     * writes into whichever object is held at that time.
     */
    private PointInfo originalPoint = new PointInfo();
    /**
     * Saved under the CurrectPoint element, which is the same name that load matches.
     */
    private PointInfo currentPoint = new PointInfo();

    public static BaseChangeConfig getInstance() {
        if (instance == null) {
            instance = new BaseChangeConfig();
        }
        return instance;
    }

    /**
     * Swaps in a fresh object without saving. A reference taken earlier from getCorrection no
     * longer affects this config, and the file keeps the old values until the next save.
     */
    public void resetCorrection() {
        correction = new CorrectionParameters();
    }

    /**
     * Copies the six values instead of keeping param, so later changes to param do not reach this
     * config. The boolean that save returns is not passed on.
     */
    public void setCorrection(CorrectionParameters param) {
        correction.dLatitude = param.dLatitude;
        correction.dLongitude = param.dLongitude;
        correction.dAltitude = param.dAltitude;

        correction.dx = param.dx;
        correction.dy = param.dy;
        correction.dh = param.dh;

        save();
    }

    /**
     * Returns the held object itself, so changing its fields alters the config without writing the
     * file.
     */
    public CorrectionParameters getCorrection() {
        return correction;
    }

    /**
     * The given objects are kept, not copies, so later changes to them reach this config. Only the
     * latitude, longitude and altitude offsets are zeroed; dx, dy and dh keep their values. The
     * return value is save's result, which is false if writing the file fails.
     */
    public boolean setPoints(PointInfo point1, PointInfo point2) {
        originalPoint = point1;
        currentPoint = point2;

        correction.dLatitude = 0.0;
        correction.dLongitude = 0.0;
        correction.dAltitude = 0.0;

        return save();
    }

    /**
     * Returns the held object, which load updates in place.
     */
    public PointInfo getOriginalPoint() {
        return originalPoint;
    }

    public PointInfo getCurrentPoint() {
        return currentPoint;
    }

    /**
     * Returns true when the file was opened, including when parsing stops early on a malformed
     * document. It returns false when the file is missing or cannot be opened, and memory is then
     * left unchanged.
     */
    public boolean load() {
        boolean ret = false;

        String dir = ProjectManager.getInstance().getConfigDir()
                + "/BaseChangeCorrectPar.cfg";
        File file = new File(dir);
        if (file.exists()) {
            XmlPullParser parser = Xml.newPullParser();
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }

            if (inputStream != null) {
                try {
                    parser.setInput(inputStream, "UTF-8");
                    int eventType = parser.getEventType();
                    String currentTag = "";
                    String data = "";
                    // dataName remembers the latest section element, so the leaf tags that appear
                    // in both point sections can be routed to the right object.
                    String dataName = "";
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                currentTag = parser.getName();
                                // Clearing data here keeps the previous element's text from being
                                // applied to this element before its own text arrives.
                                data = "";
                                // Only these three section names are tracked. CorrectCoordinate
                                // does not match, so between the CorrectParameter and
                                // OriginalPoint sections dataName stays CorrectParameter.
                                if (currentTag.endsWith("OriginalPoint")
                                        || currentTag.endsWith("CurrectPoint")
                                        || currentTag
                                        .endsWith("CorrectParameter")) {
                                    dataName = currentTag;
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                            case XmlPullParser.TEXT:
                                // Text that is exactly a newline keeps the previous data, and
                                // END_TAG does not clear currentTag, so such text after a closing
                                // tag applies the same value again.
                                if (!parser.getText().equals("\n")) {
                                    data = parser.getText();
                                }
                                // Empty text is ignored, so an element saved with an empty value
                                // leaves its field as it was.
                                if (data != null && !data.equals("")) {
                                    // Name through Height are taken only inside OriginalPoint or
                                    // CurrectPoint; the same tags under CorrectParameter are
                                    // dropped.
                                    if (currentTag.equals("Name")) {
                                        if (dataName.equals("OriginalPoint")) {
                                            originalPoint.label = data;
                                        } else if (dataName
                                                .equals("CurrectPoint")) {
                                            currentPoint.label = data;
                                        }
                                    } else if (currentTag.equals("Latitude")) {
                                        if (dataName.equals("OriginalPoint")) {
                                            originalPoint.blh
                                                    .setDLatitude(StringResources
                                                            .parseDouble(data));
                                        } else if (dataName
                                                .equals("CurrectPoint")) {
                                            currentPoint.blh
                                                    .setDLatitude(StringResources
                                                            .parseDouble(data));
                                        }
                                    } else if (currentTag.equals("Longitude")) {
                                        if (dataName.equals("OriginalPoint")) {
                                            originalPoint.blh
                                                    .setDLongitude(StringResources
                                                            .parseDouble(data));
                                        } else if (dataName
                                                .equals("CurrectPoint")) {
                                            currentPoint.blh
                                                    .setDLongitude(StringResources
                                                            .parseDouble(data));
                                        }
                                    } else if (currentTag.equals("Altitude")) {
                                        if (dataName.equals("OriginalPoint")) {
                                            originalPoint.blh
                                                    .setDAltitude(StringResources
                                                            .parseDouble(data));
                                        } else if (dataName
                                                .equals("CurrectPoint")) {
                                            currentPoint.blh
                                                    .setDAltitude(StringResources
                                                            .parseDouble(data));
                                        }
                                    } else if (currentTag.equals("North")) {
                                        // North and East fill Dx and Dy of xyh, and Height fills
                                        // Dh, which matches how save writes them.
                                        if (dataName.equals("OriginalPoint")) {
                                            originalPoint.xyh
                                                    .setDx(StringResources
                                                            .parseDouble(data));
                                        } else if (dataName
                                                .equals("CurrectPoint")) {
                                            currentPoint.xyh
                                                    .setDx(StringResources
                                                            .parseDouble(data));
                                        }
                                    } else if (currentTag.equals("East")) {
                                        if (dataName.equals("OriginalPoint")) {
                                            originalPoint.xyh
                                                    .setDy(StringResources
                                                            .parseDouble(data));
                                        } else if (dataName
                                                .equals("CurrectPoint")) {
                                            currentPoint.xyh
                                                    .setDy(StringResources
                                                            .parseDouble(data));
                                        }
                                    } else if (currentTag.equals("Height")) {
                                        if (dataName.equals("OriginalPoint")) {
                                            originalPoint.xyh
                                                    .setDh(StringResources
                                                            .parseDouble(data));
                                        } else if (dataName
                                                .equals("CurrectPoint")) {
                                            currentPoint.xyh
                                                    .setDh(StringResources
                                                            .parseDouble(data));
                                        }
                                    } else if (currentTag.equals("PointType")) {
                                        // PointType, CoordinateType and GPSID use an else branch,
                                        // so any section other than OriginalPoint,
                                        // CorrectParameter included, sends them to currentPoint.
                                        if (dataName.equals("OriginalPoint")) {
                                            originalPoint.type = StringResources
                                                    .parseInt(data);
                                        } else {
                                            currentPoint.type = StringResources
                                                    .parseInt(data);
                                        }
                                    } else if (currentTag
                                            .equals("CoordinateType")) {
                                        if (dataName.equals("OriginalPoint")) {
                                            // CoordinateType is stored in groupId; the GPSID text
                                            // further down goes into code.
                                            originalPoint.groupId = StringResources
                                                    .parseInt(data);
                                        } else {
                                            currentPoint.groupId = StringResources
                                                    .parseInt(data);
                                        }
                                    } else if (currentTag.equals("GPSID")) {
                                        if (dataName.equals("OriginalPoint")) {
                                            originalPoint.code = data;
                                        } else {
                                            currentPoint.code = data;
                                        }
                                    } else if (currentTag.equals("DLatitude")
                                            && dataName
                                            .equals("CorrectParameter")) {
                                        // The six correction tags are honoured only while dataName
                                        // is CorrectParameter, so tags with these names in other
                                        // sections are ignored.
                                        correction.dLatitude = StringResources.parseDouble(data);
                                    } else if (currentTag.equals("DLongitude")
                                            && dataName
                                            .equals("CorrectParameter")) {
                                        correction.dLongitude = StringResources.parseDouble(data);
                                    } else if (currentTag.equals("DAltitude")
                                            && dataName
                                            .equals("CorrectParameter")) {
                                        correction.dAltitude = StringResources.parseDouble(data);
                                    } else if (currentTag.equals("Dx")
                                            && dataName
                                            .equals("CorrectParameter")) {
                                        correction.dx = StringResources.parseDouble(data);
                                    } else if (currentTag.equals("Dy")
                                            && dataName
                                            .equals("CorrectParameter")) {
                                        if (dataName
                                                .equals("CorrectParameter")) {
                                            correction.dy = StringResources
                                                    .parseDouble(data);
                                        }
                                    } else if (currentTag.equals("Dh")
                                            && dataName
                                            .equals("CorrectParameter")) {
                                        correction.dh = StringResources.parseDouble(data);
                                    }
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
                    // inputStream is non-null at this point and is closed even after a parse
                    // error, which the catches above only print.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Rewrites the whole file from memory: CorrectParameter with the six offsets, then
     * CorrectCoordinate holding OriginalPoint and CurrectPoint. These are the element names that
     * load matches against.
     */
    public boolean save() {
        String dir = ProjectManager.getInstance().getConfigDir()
                + "/BaseChangeCorrectPar.cfg";
        File file = new File(dir);
        // The old file is deleted before anything is written, so if the write then fails, the
        // previous settings remain only in memory.
        if (file.exists()) {
            file.delete();
        }
        // Creates a missing config directory so that createNewFile can succeed.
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
            writer.startTag("BaseChangeConfig");
            // Ver is written but load does not read it back.
            writer.writeTextTag("Ver", "1.0.1.1");
            {
                writer.startTag("CorrectParameter");
                {
                    writer.writeTextTag("DLatitude",
                            String.valueOf(correction.dLatitude));
                    writer.writeTextTag("DLongitude",
                            String.valueOf(correction.dLongitude));
                    writer.writeTextTag("DAltitude",
                            String.valueOf(correction.dAltitude));
                    writer.writeTextTag("Dx", String.valueOf(correction.dx));
                    writer.writeTextTag("Dy", String.valueOf(correction.dy));
                    writer.writeTextTag("Dh", String.valueOf(correction.dh));
                }
                writer.endTag("CorrectParameter");

                writer.startTag("CorrectCoordinate");
                {
                    // 写入原坐标
                    writer.startTag("OriginalPoint");
                    {
                        // Each point is written field by field: Name, Latitude, Longitude,
                        // Altitude, North, East, Height, PointType, CoordinateType, GPSID. load
                        // depends only on these names, not on their order.
                        writer.writeTextTag("Name", originalPoint.label);
                        writer.writeTextTag("Latitude",
                                String.valueOf(originalPoint.blh.getDLatitude()));
                        writer.writeTextTag(
                                "Longitude",
                                String.valueOf(originalPoint.blh
                                        .getDLongitude()));
                        writer.writeTextTag("Altitude",
                                String.valueOf(originalPoint.blh.getDAltitude()));
                        writer.writeTextTag("North",
                                String.valueOf(originalPoint.xyh.getDx()));
                        writer.writeTextTag("East",
                                String.valueOf(originalPoint.xyh.getDy()));
                        writer.writeTextTag("Height",
                                String.valueOf(originalPoint.xyh.getDh()));
                        writer.writeTextTag("PointType",
                                String.valueOf(originalPoint.type));
                        writer.writeTextTag("CoordinateType",
                                String.valueOf(originalPoint.groupId));
                        // A null code goes through String.valueOf as the text null, which load
                        // then reads back as that string.
                        writer.writeTextTag("GPSID",
                                String.valueOf(originalPoint.code));
                    }
                    writer.endTag("OriginalPoint");

                    // 写入校正坐标
                    writer.startTag("CurrectPoint");
                    {
                        writer.writeTextTag("Name", currentPoint.label);
                        writer.writeTextTag("Latitude",
                                String.valueOf(currentPoint.blh.getDLatitude()));
                        writer.writeTextTag(
                                "Longitude",
                                String.valueOf(currentPoint.blh.getDLongitude()));
                        writer.writeTextTag(
                                "Altitude",
                                String.valueOf(currentPoint.blh.getDAltitude()));
                        writer.writeTextTag("North",
                                String.valueOf(currentPoint.xyh.getDx()));
                        writer.writeTextTag("East",
                                String.valueOf(currentPoint.xyh.getDy()));
                        writer.writeTextTag("Height",
                                String.valueOf(currentPoint.xyh.getDh()));
                        writer.writeTextTag("PointType",
                                String.valueOf(currentPoint.type));
                        writer.writeTextTag("CoordinateType",
                                String.valueOf(currentPoint.groupId));
                        writer.writeTextTag("GPSID",
                                String.valueOf(currentPoint.code));

                    }
                    writer.endTag("CurrectPoint");
                }
                writer.endTag("CorrectCoordinate");
            }
            writer.endTag("BaseChangeConfig");
            writer.endTag("HEAD");

            serializer.endDocument();
            serializer.flush();
            fileWriter.close();
        } catch (IOException e) {
            // If createNewFile or an earlier step fails, fileWriter is still null and there is
            // nothing to close. Any error raised while closing is ignored.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e2) {
                }
            }
            return false;
        }

        // The result is true once the file has been written. An IOException stops writing, returns
        // false and may leave the file incomplete.
        return true;
    }
}
