/*
 * Holds a road design in memory and moves it between files and the stakeout calculations. The
 * loaders parse text files of intersection points or alignment elements, or a full XML road
 * library, into the base class and into this class's left and right cross-section lists and four
 * slope lists; saveToXml writes the same XML back. Each loader records designType, which
 * recalculate passes to DesignCalculate. The geometry methods all read the same shared lists:
 * computeOffsetHeight walks the sections outwards from the centre line, and findSlopeAt picks or
 * interpolates a slope set by mileage. computeSlopeHeight, buildProfilePoints and getTextNodes
 * combine the two into heights, cross-section outlines and labels.
 */
package com.pellatec.survey.activity_road;

import android.util.Xml;

import com.pellatec.base.StringResources;
import com.pellatec.base.GeoMath;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.CStakeRoadManage;
import com.pellatec.roadlib.VectorNodeNE;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.tagBrokenChainItem;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagElementItem.eElementType;
import com.pellatec.roadlib.tagIntersectItem;
import com.pellatec.roadlib.tagNodeNE;
import com.pellatec.roadlib.tagNodeText;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagVtcSectionItem;
import com.pellatec.surpad.config.XmlWriter;
import com.pellatec.survey.stakeout.NorthEastPair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A process-wide singleton reached through getInstance. Its design data lives partly in the base
 * class, reached through calls such as AddElementItem and GetVtcSectionItem, and partly in the
 * section and slope lists declared below.
 */
public class RoadDesignManager extends CStakeRoadManage {
    /**
     * Created on the first getInstance call and kept from then on; reset empties it but does not
     * replace it.
     */
    private static RoadDesignManager instance = null;
    /**
     * Null until a loader or setDesignType sets it. While it is null, recalculate does nothing and
     * saveToXml writes a Flat_Curve element with no children.
     */
    protected eRoadDesignType designType = null;
    private String roadName = "";
    /**
     * Cross-section pieces ordered from the centre line outwards: computeOffsetHeight,
     * buildProfilePoints and the total-width sums walk them in list order. When loading XML, a
     * section goes here when its LeftOrRight is 1; that flag is held in the section's closed
     * field.
     */
    protected ArrayList<VerticalAlignment> rightSections = new ArrayList<VerticalAlignment>();
    /**
     * The left counterpart, filled from sections whose LeftOrRight is 0. SuperHigh and Widen
     * entries point at list positions here through InSectionIndex, so the order must match the
     * order in the file.
     */
    protected ArrayList<VerticalAlignment> leftSections = new ArrayList<VerticalAlignment>();

    /**
     * Slope sets split by side (enabled false is left, true is right) and by mode (0 primary, 1
     * secondary), as addSlope files them. addSlope keeps each list sorted by ascending interval so
     * findSlopeAt can search it by mileage. getSlopeAt numbers the sets left primary, left
     * secondary, right primary, right secondary.
     */
    protected  ArrayList<StakeoutSettings> leftPrimarySlopes = new ArrayList<StakeoutSettings>();
    protected  ArrayList<StakeoutSettings> leftSecondarySlopes = new ArrayList<StakeoutSettings>();
    protected  ArrayList<StakeoutSettings> rightPrimarySlopes = new ArrayList<StakeoutSettings>();
    protected  ArrayList<StakeoutSettings> rightSecondarySlopes = new ArrayList<StakeoutSettings>();

    /**
     * Creates the shared instance lazily and sets the base class's mileage interval once, at
     * creation. Later calls return the same object with whatever data it holds.
     */
    public static RoadDesignManager getInstance() {
        if (instance == null) {
            instance = new RoadDesignManager();
            instance.SetMileageInterval(10000000000.0f);
        }
        return instance;
    }

    /**
     * Returns the instance to its empty state, including the design type and road name that
     * clearAll leaves alone.
     */
    public void reset() {
        designType = null;
        roadName = "";
        clearAll();
    }

    /**
     * Empties the base class through ClearFile and empties every section and slope list, but keeps
     * designType and roadName. The loaders set designType before calling this, so the new value
     * survives the clear.
     */
    public void clearAll() {
        ClearFile();
        rightSections.clear();
        leftSections.clear();
        leftPrimarySlopes.clear();
        leftSecondarySlopes.clear();
        rightPrimarySlopes.clear();
        rightSecondarySlopes.clear();
    }

    /**
     * Recomputes the base class's derived data for the current design type. A type has to be set
     * first, otherwise nothing happens.
     */
    public void recalculate() {
        if (designType != null) {
            DesignCalculate(designType);
        }
    }

    public boolean loadFile(String fileName) {
        boolean success = false;

        if (fileName.length() < 4) {
            return success;
        }

        // a leading '@' stands for the project directory
        if (fileName.charAt(0) == '@') {
            // The directory string and the rest of the path are joined as they are, with no
            // separator added.
            fileName =
                    ProjectManager.getInstance().getProjectDir()+fileName.substring(1);
        }

        // indexOf finds the first dot, so a dotted folder name makes the extension run over the
        // rest of the path. Suffix matching still works: "v1.2/road.le" gives ".2/ROAD.LE", which
        // ends with LE.
        int dotIndex = fileName.indexOf('.');
        if (dotIndex < 0) {
            return success;
        }
        String extension = fileName.substring(dotIndex).toUpperCase();
        // The suffixes differ in their last letters, so ".REC" does not end with RE and reaches
        // its own branch further down.
        if (extension.endsWith("RP")) {
            success = loadIntersectFile(fileName);
        } else if (extension.endsWith("LE")) {
            success = loadElementFile(fileName);
        } else if (extension.endsWith("RE")) {
            success = loadElementTextFile(fileName);
        } else if (extension.endsWith("REC")) {
            success = loadFromXml(fileName);
        } else if (extension.endsWith("IP")) {
            // Only this branch sets designType itself; the other branches call loaders here that
            // set it on their own.
            designType = eRoadDesignType.DESIGN_TYPE_INTERSECT;
            success = LoadRoadFile(fileName);
        }

        return success;
    }

    /**
     * Takes the end mileage from the last plane element as its start mileage plus its length, for
     * example 1200 + 85.5 = 1285.5. With one element or none it falls back to the start mileage.
     */
    public double getEndMileage() {
        double endMileage = 0.0f;

        if (GetElementCount() > 1) {
            tagElementItem endItem = new tagElementItem();

            GetElementItem(GetElementCount() - 1, endItem);

            endMileage = endItem.getMileage() + endItem.getLength();
        } else {
            endMileage = GetStartMileage();
        }

        return endMileage;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public String getRoadName() {
        return roadName;
    }

    /**
     * Reads a text file of key:value lines whose values are separated by commas. ROADNAME sets the
     * road name, and each CROSSPT line with at least nine values adds one intersection point;
     * other keys are ignored. designType is set and old data is cleared before the path is
     * checked, so a missing file still leaves an empty intersection design. Once the file exists,
     * the method returns true.
     */
    public boolean loadIntersectFile(String path) {
        designType = eRoadDesignType.DESIGN_TYPE_INTERSECT;

        clearAll();

        path = path.trim();

        if (path.length() < 4) {
            return false;
        }

        if (path.charAt(0) == '@') {
            path = ProjectManager.getInstance().getProjectDir()+path.substring(1);
        }

        if (!new File(path).exists()) {
            return false;
        }

        // The whole file is read into memory and decoded with the platform default charset before
        // it is split into lines.
        try {
            FileInputStream fis = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // read returns how many bytes it filled, so only those bytes are copied from each
            // chunk.
            for (int ch = 0; (ch = fis.read(buffer)) != -1; ) {
                os.write(buffer, 0, ch);
            }
            fis.close();
            os.close();
            buffer = os.toByteArray();

            String temp = new String(buffer);
            // Lines are split only on CRLF. A file with bare LF endings arrives as one line, and
            // only its first key:value pair is seen.
            String[] lines = temp.split("\r\n");

            for (int i = 0; i < lines.length; i++) {
                // Only the text between the first and second colon becomes the value, so a colon
                // inside a value cuts it short.
                String[] data = lines[i].split(":");

                if (data != null && data.length >= 2) {
                    String key = data[0].trim();

                    String[] value = data[1].split(",");

                    if (value == null || value.length < 1) {
                        continue;
                    }

                    if (key.compareTo("ROADNAME") == 0) {
                        // The name is the first comma-separated value, and it is not trimmed.
                        roadName = value[0];
                    } else if (key.compareTo("CROSSPT") == 0) {
                        // Value positions: 0 name, 1 north, 2 east, 5 A1, 6 radius, 7 A2, 8
                        // mileage. Positions 3 and 4 are not read, and a line with fewer than nine
                        // values is skipped.
                        if (value.length >= 9) {
                            tagIntersectItem item = new tagIntersectItem();

                            item.setName(value[0]);
                            item.setNorth(GeoMath.parseDouble(value[1]));
                            item.setEast(GeoMath.parseDouble(value[2]));
                            item.setA1(GeoMath.parseDouble(value[5]));
                            item.setRadius(GeoMath.parseDouble(value[6]));
                            item.setA2(GeoMath.parseDouble(value[7]));
                            item.setMileage(GeoMath.parseDouble(value[8]));

                            AddIntersectItem(item);
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Uses the same line format as loadIntersectFile but builds an element design. MILEAGE sets
     * the start mileage, POINTELEMENT adds the starting point element, and each LINEELEMENT adds
     * one curve piece in file order.
     */
    public boolean loadElementFile(String path) {
        designType = eRoadDesignType.DESIGN_TYPE_ELEMENT;

        clearAll();

        path = path.trim();

        if (path.length() < 4) {
            return false;
        }

        if (path.charAt(0) == '@') {
            path = ProjectManager.getInstance().getProjectDir()+path.substring(1);
        }

        if (!new File(path).exists()) {
            return false;
        }

        try {
            FileInputStream fis = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            for (int ch = 0; (ch = fis.read(buffer)) != -1; ) {
                os.write(buffer, 0, ch);
            }
            fis.close();
            os.close();
            buffer = os.toByteArray();

            String temp = new String(buffer);
            String[] lines = temp.split("\r\n");

            for (int i = 0; i < lines.length; i++) {
                String[] data = lines[i].split(":");

                if (data != null && data.length >= 2) {
                    String key = data[0].trim();

                    String[] value = data[1].split(",");

                    if (value == null || value.length < 1) {
                        continue;
                    }

                    if (key.compareTo("ROADNAME") == 0) {
                        roadName = value[0];
                    } else if (key.compareTo("MILEAGE") == 0) {
                        SetStartMileage(GeoMath.parseDouble(value[0]));
                    } else if (key.compareTo("POINTELEMENT") == 0) {
                        // POINTELEMENT needs seven values: 1 north, 2 east, 4 mileage, 5 length
                        // and 6 azimuth. Positions 0 and 3 are not read.
                        if (value.length >= 7) {
                            tagElementItem item = new tagElementItem();

                            item.setType(eElementType.ELEMENT_TYPE_POINT);
                            item.setNorth(GeoMath.parseDouble(value[1]));
                            item.setEast(GeoMath.parseDouble(value[2]));
                            item.setMileage(GeoMath.parseDouble(value[4]));
                            item.setLength(GeoMath.parseDouble(value[5]));
                            item.setAzimuth(GeoMath.parseDouble(value[6]));

                            AddElementItem(item);
                        }
                    } else if (key.compareTo("LINEELEMENT") == 0) {
                        if (value.length >= 5) {
                            tagElementItem item = new tagElementItem();

                            // Value 0 is a numeric element type code converted through swigToEnum.
                            // Value 1 is the turn direction, where only 1 means right.
                            item.setType(eElementType.swigToEnum(GeoMath.parseInt(value[0])));
                            item.setDirectionR(GeoMath.parseInt(value[1]) == 1 ? true : false);
                            item.setStartRadius(GeoMath.parseDouble(value[2]));
                            item.setEndRadius(GeoMath.parseDouble(value[3]));
                            item.setLength(GeoMath.parseDouble(value[4]));

                            // The azimuth in position 5 is optional; without it the item keeps the
                            // azimuth its constructor gave it.
                            if (value.length > 5) {
                                item.setAzimuth(GeoMath.parseDouble(value[5]));
                            }

                            AddElementItem(item);
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Reads the ELEMENT text format, where each line carries a type code and positional values,
     * and some pieces take fields from their neighbours. Unlike the public loaders, it does not
     * expand '@' and has no minimum length; loadFile has already expanded the path before calling
     * it.
     */
    private boolean loadElementTextFile(String path) {
        designType = eRoadDesignType.DESIGN_TYPE_ELEMENT;

        clearAll();

        path = path.trim();

        if (path.isEmpty() || new File(path).exists() == false) {
            return false;
        }

        try {
            FileInputStream fis = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            for (int ch = 0; (ch = fis.read(buffer)) != -1; ) {
                os.write(buffer, 0, ch);
            }
            fis.close();
            os.close();
            buffer = os.toByteArray();

            String temp = new String(buffer);
            String[] lines = temp.split("\r\n");

            for (int i = 0; i < lines.length; i++) {
                String[] data = lines[i].split(":");

                if (data != null && data.length >= 2) {
                    String key = data[0].trim();

                    String[] value = data[1].split(",");

                    if (value == null || value.length < 1) {
                        continue;
                    }

                    if (key.compareTo("ROADNAME") == 0) {
                        roadName = value[0];
                    } else if (key.compareTo("MILEAGE") == 0) {
                        SetStartMileage(GeoMath.parseDouble(value[0]));
                    } else if (key.compareTo("ELEMENT") == 0) {
                        // A line needs nine values even when its type code reads fewer of them.
                        if (value.length >= 9) {
                            tagElementItem item = new tagElementItem();

                            // Type codes are 1 point (north at 2, east at 3), 2 straight line, 3
                            // circle and 4 transition. Every line piece reads its length from
                            // position 7. Any other code adds the item without setting a type.
                            switch (GeoMath.parseInt(value[0])) {
                                case 1:
                                    item.setType(eElementType.ELEMENT_TYPE_POINT);
                                    item.setNorth(GeoMath.parseDouble(value[2]));
                                    item.setEast(GeoMath.parseDouble(value[3]));
                                    break;
                                case 2:
                                    item.setType(eElementType.ELEMENT_TYPE_LINE);
                                    item.setLength(GeoMath.parseDouble(value[7]));
                                    // When exactly one element is stored, it is the starting
                                    // point, which code 1 gives no azimuth. The first straight
                                    // line's azimuth is copied onto that point.
                                    if(this.GetElementCount() == 1)
                                    {
                                        tagElementItem firstItem = new tagElementItem();
                                        GetElementItem(0, firstItem);
                                        firstItem.setAzimuth(GeoMath.parseDouble(value[6]));
                                        SetElementItem(0, firstItem);
                                    }
                                    item.setAzimuth(GeoMath.parseDouble(value[6]));
                                    break;
                                // The sign of position 8 carries the turn. For example, -250
                                // stores radius 250 turning left, and 250 stores radius 250
                                // turning right.
                                case 3: {
                                    item.setType(eElementType.ELEMENT_TYPE_CIRCLE);
                                    item.setLength(GeoMath.parseDouble(value[7]));
                                    // a negative radius turns left
                                    double r = GeoMath.parseDouble(value[8]);
                                    item.setStartRadius(Math.abs(r));
                                    if (r < 0) {
                                        item.setDirectionR(false);
                                    } else {
                                        item.setDirectionR(true);
                                    }
                                    // A transition read just before this circle takes its end
                                    // radius and direction from the circle, since the file gives a
                                    // transition only a length. The count must be above one so the
                                    // starting point is never treated as the previous piece.
                                    if (this.GetElementCount() > 1) {
                                        tagElementItem lastItem = new tagElementItem();

                                        GetElementItem(this.GetElementCount() - 1, lastItem);
                                        if (lastItem.getType() == eElementType.ELEMENT_TYPE_EASE) {
                                            lastItem.setEndRadius(item.getStartRadius());
                                            lastItem.setDirectionR(item.getDirectionR());
                                            SetElementItem(this.GetElementCount() - 1, lastItem);
                                        }
                                    }
                                    break;
                                }
                                case 4:
                                    item.setType(eElementType.ELEMENT_TYPE_EASE);
                                    item.setLength(GeoMath.parseDouble(value[7]));

                                    // A transition that follows a circle starts at that circle's
                                    // radius and turns the same way. A transition after a line
                                    // keeps the start radius its constructor set.
                                    if (this.GetElementCount() > 1) {
                                        tagElementItem lastItem = new tagElementItem();

                                        GetElementItem(this.GetElementCount() - 1, lastItem);
                                        if (lastItem.getType() == eElementType.ELEMENT_TYPE_CIRCLE) {
                                            item.setStartRadius(lastItem.getStartRadius());
                                            item.setDirectionR(lastItem.getDirectionR());
                                        }
                                    }
                                    break;
                            }

                            // The item is appended after the neighbour adjustments, so the
                            // previous item read back above is the one added by the previous
                            // ELEMENT line.
                            AddElementItem(item);
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Writes the whole design as an XML road library that loadFromXml reads: broken chains, the
     * plane curve in the current design type, vertical curve items, cross sections, their
     * superelevation and widening profiles, and the slope sets. Any existing file is deleted
     * first. The method returns false for a path under four characters or when an IOException is
     * thrown, and true once everything has been written and the writer closed.
     */
    public boolean saveToXml(String path) {
        boolean result = false;

        if (path.length() < 4) {
            return false;
        }

        if (path.charAt(0) == '@') {
            path = ProjectManager.getInstance().getProjectDir()+path.substring(1);
        }

        File file = new File(path);
        try {
            if (file.exists()) {
                file.delete();
            }

            // Missing parent directories are created, so a path inside a new folder can be
            // written.
            file.getParentFile().mkdirs();
            file.createNewFile();

            XmlSerializer serializer = Xml.newSerializer();
            XmlWriter xmlWriter = new XmlWriter(serializer);
            FileWriter writer = new FileWriter(file);
            serializer.setOutput(writer);

            xmlWriter.writeStartDocument("UTF-8");
            xmlWriter.startTag("HEAD");
            xmlWriter.startTag("RoadLibrary");
            // The version text is fixed, and loadFromXml does not read it.
            xmlWriter.writeTextTag("Ver", "1.0.1.1");
            xmlWriter.startTag("Scisson");
            // An item the base class fails to return is skipped rather than written empty.
            for (int i = 0; i < GetBrokenChainCount(); i++) {
                tagBrokenChainItem item = new tagBrokenChainItem();
                if (GetBrokenChainItem(i, item)) {
                    xmlWriter.startTag("Scisson_Item");

                    // Type records whether the chain lengthens or shortens the mileage. Before
                    // 1000 and after 1020 give Type 1 and Length 20; before 1020 and after 1000
                    // give Type 0 and Length 20. The loader reads back only the two mileages.
                    double mileage = item.getAfterMileage() - item.getBeforMileage();
                    if (mileage > 0) {
                        xmlWriter.writeTextTag("Type", "1");
                    } else {
                        xmlWriter.writeTextTag("Type", "0");
                    }

                    mileage = Math.abs(mileage);

                    xmlWriter.writeTextTag("Length", "" + mileage);
                    xmlWriter.writeTextTag("Before_mileage", "" + (item.getBeforMileage()));
                    xmlWriter.writeTextTag("After_mileage", "" + (item.getAfterMileage()));

                    xmlWriter.endTag("Scisson_Item");
                }
            }
            xmlWriter.endTag("Scisson");

            xmlWriter.startTag("Flat_Curve");
            // FlatcurveType 0 marks intersection data and 2 marks element data. The loader also
            // accepts 1 for the positional ELEMENT format, which this method does not write.
            if (designType != null) {
                if (eRoadDesignType.DESIGN_TYPE_INTERSECT == designType) {
                    xmlWriter.writeTextTag("FlatcurveType", "0");

                    for (int i = 0; i < GetIntersectCount(); i++) {
                        tagIntersectItem item = new tagIntersectItem();
                        if (GetIntersectItem(i, item)) {
                            xmlWriter.startTag("CROSSPT");

                            xmlWriter.writeTextTag("Name", item.getName());
                            xmlWriter.writeTextTag("Dx", "" + item.getNorth());
                            xmlWriter.writeTextTag("Dy", "" + item.getEast());
                            xmlWriter.writeTextTag("CurveLength_Left", "" + item.getA1());
                            xmlWriter.writeTextTag("CurveLength_Right", "" + item.getA2());
                            xmlWriter.writeTextTag("Radius", "" + item.getRadius());
                            xmlWriter.writeTextTag("Mileage", "" + item.getMileage());
                            // The four extra values are written only when FullParam is set; the
                            // loader reads them whenever they are present.
                            xmlWriter.writeTextTag("FullParam", item.getFullParam() ? "1" : "0");
                            if (item.getFullParam()) {
                                xmlWriter.writeTextTag("Circle_Length1", "" + item.getLength());
                                xmlWriter.writeTextTag("Circle_Length2", "" + item.getLength2());
                                xmlWriter.writeTextTag("Radius2", "" + item.getRadius2());
                                xmlWriter.writeTextTag("CurveLength3", "" + item.getA3());
                            }

                            xmlWriter.endTag("CROSSPT");
                        }
                    }
                } else if (eRoadDesignType.DESIGN_TYPE_ELEMENT == designType) {
                    xmlWriter.writeTextTag("FlatcurveType", "2");

                    for (int i = 0; i < GetElementCount(); i++) {
                        tagElementItem item = new tagElementItem();
                        if (GetElementItem(i, item)) {
                            xmlWriter.startTag("LINEELEMENT");

                            xmlWriter.writeTextTag("Dx", "" + item.getNorth());
                            xmlWriter.writeTextTag("Dy", "" + item.getEast());
                            xmlWriter.writeTextTag("Type", "" + item.getType().swigValue());
                            xmlWriter.writeTextTag("Mileage", "" + item.getMileage());
                            xmlWriter.writeTextTag("Deviation", item.getDirectionR() ? "1" : "0");
                            xmlWriter.writeTextTag("StartRadius", "" + item.getStartRadius());
                            xmlWriter.writeTextTag("EndRadius", "" + item.getEndRadius());
                            xmlWriter.writeTextTag("Length", "" + item.getLength());
                            xmlWriter.writeTextTag("Azimuth", "" + item.getAzimuth());

                            xmlWriter.endTag("LINEELEMENT");
                        }
                    }
                }
            }
            xmlWriter.endTag("Flat_Curve");

            xmlWriter.startTag("Vertical_Curve");
            // Of these fields, the loader reads only Mileage, High, Radius, I1 and I2. CurveL,
            // InLength, OutLength and the fixed CalMode are written but not read back.
            for (int i = 0; i < GetVtcSectionCount(); i++) {
                tagVtcSectionItem item = new tagVtcSectionItem();
                if (GetVtcSectionItem(i, item)) {
                    xmlWriter.startTag("Curve_Item");

                    xmlWriter.writeTextTag("Mileage", "" + item.getMileage());
                    xmlWriter.writeTextTag("High", "" + item.getElevation());
                    xmlWriter.writeTextTag("Radius", "" + item.getRadius());
                    xmlWriter.writeTextTag("I1", "" + item.getSlopeRatio1());
                    xmlWriter.writeTextTag("I2", "" + item.getSlopeRatio2());
                    xmlWriter.writeTextTag("CurveL", "" + (item.getInLength() + item.getOutLength()));
                    xmlWriter.writeTextTag("InLength", "" + item.getInLength());
                    xmlWriter.writeTextTag("OutLength", "" + item.getOutLength());
                    xmlWriter.writeTextTag("CalMode", "0");

                    xmlWriter.endTag("Curve_Item");
                }
            }
            xmlWriter.endTag("Vertical_Curve");

            // While the sections are written, their slope and elevation point lists are gathered
            // into ProfileLine entries so the SuperHigh and Widen blocks can follow. In these
            // entries startIndex holds the side (0 left, 1 right) and endIndex the position in
            // that side's list; applySuperHigh and applyWiden look sections up by these two values
            // on load.
            ArrayList<ProfileLine> SHPoints = new ArrayList<>();
            ArrayList<ProfileLine> WDPoints = new ArrayList<>();

            xmlWriter.startTag("Cross_Section");
            for (int i = 0; i < getLeftSectionCount(); i++) {
                VerticalAlignment section = leftSections.get(i);

                xmlWriter.startTag("Section");

                xmlWriter.writeTextTag("LeftOrRight", "0");
                xmlWriter.writeTextTag("ModuleName", section.name);
                xmlWriter.writeTextTag("Width", "" + (section.defaultElevation));
                // The slope is stored as a percentage and divided by 100 on load, so -0.02 is
                // written as -2.0.
                xmlWriter.writeTextTag("Slope", "" + (section.defaultSlope * 100));
                xmlWriter.writeTextTag("Roadteeth", "" + (section.totalLength));

                xmlWriter.endTag("Section");

                ProfileLine shLine = new ProfileLine();
                ProfileLine wdline = new ProfileLine();

                shLine.name = section.name;
                wdline.name = section.name;
                shLine.startIndex = 0;
                wdline.startIndex = 0;
                shLine.endIndex = i;
                wdline.endIndex = i;

                shLine.points.clear();
                // The points are shared with the section; only the list that holds them is new.
                shLine.points.addAll(section.slopePoints);
                wdline.points.clear();
                wdline.points.addAll(section.elevationPoints);
                SHPoints.add(shLine);
                WDPoints.add(wdline);
            }
            for (int i = 0; i < getRightSectionCount(); i++) {
                VerticalAlignment section = rightSections.get(i);

                xmlWriter.startTag("Section");

                xmlWriter.writeTextTag("LeftOrRight", "1");
                xmlWriter.writeTextTag("ModuleName", section.name);
                xmlWriter.writeTextTag("Width", "" + (section.defaultElevation));
                xmlWriter.writeTextTag("Slope", "" + (section.defaultSlope * 100));
                xmlWriter.writeTextTag("Roadteeth", "" + (section.totalLength));

                xmlWriter.endTag("Section");

                ProfileLine shLine = new ProfileLine();
                ProfileLine wdline = new ProfileLine();

                shLine.name = section.name;
                wdline.name = section.name;
                shLine.startIndex = 1;
                wdline.startIndex = 1;
                shLine.endIndex = i;
                wdline.endIndex = i;

                shLine.points.clear();
                shLine.points.addAll(section.slopePoints);
                wdline.points.clear();
                wdline.points.addAll(section.elevationPoints);
                SHPoints.add(shLine);
                WDPoints.add(wdline);
            }
            xmlWriter.endTag("Cross_Section");

            // An empty Change_Section block is written every time.
            xmlWriter.startTag("Change_Section");

            xmlWriter.endTag("Change_Section");

            xmlWriter.startTag("SuperHigh");
            for (int i = 0; i < SHPoints.size(); i++) {
                ProfileLine shLine = SHPoints.get(i);

                xmlWriter.startTag("SuperHighItem");

                xmlWriter.writeTextTag("LeftRight", "" + (shLine.startIndex));
                xmlWriter.writeTextTag("SectionName", shLine.name);
                xmlWriter.writeTextTag("InSectionIndex", "" + (shLine.endIndex));

                xmlWriter.startTag("Value_Array");
                for (int j = 0; j < shLine.points.size(); j++) {
                    ProfilePoint pt = shLine.points.get(j);

                    // Each superelevation value is written as station|percent|curve type with
                    // three decimals, the slope scaled by 100 as in Slope above. Loading divides
                    // by 100 again, so 0.0215 is written as 2.150 and comes back as 0.0215, while
                    // any fourth decimal of the percentage is lost. The fixed locale keeps the
                    // decimal point independent of device settings.
                    xmlWriter.writeTextTag("Value", String.format(Locale.CHINESE, "%.3f|%.3f|%d", pt.station, (pt.elevation * 100), pt.curveType));
                }
                xmlWriter.endTag("Value_Array");

                xmlWriter.endTag("SuperHighItem");
            }
            xmlWriter.endTag("SuperHigh");

            xmlWriter.startTag("Widen");
            for (int i = 0; i < WDPoints.size(); i++) {
                ProfileLine wdLine = WDPoints.get(i);

                xmlWriter.startTag("WidenItem");

                xmlWriter.writeTextTag("LeftRight", "" + (wdLine.startIndex));
                xmlWriter.writeTextTag("SectionName", wdLine.name);
                xmlWriter.writeTextTag("InSectionIndex", "" + (wdLine.endIndex));

                xmlWriter.startTag("Value_Array");
                for (int j = 0; j < wdLine.points.size(); j++) {
                    ProfilePoint pt = wdLine.points.get(j);

                    // Widening values keep the elevation point value unscaled, rounded to three
                    // decimals.
                    xmlWriter.writeTextTag("Value", String.format(Locale.CHINESE, "%.3f|%.3f|%d", pt.station, pt.elevation, pt.curveType));
                }
                xmlWriter.endTag("Value_Array");

                xmlWriter.endTag("WidenItem");
            }
            xmlWriter.endTag("Widen");

            // The slope sets are written first, each with its flat index from getSlopeAt. All
            // their stake items follow in one list, each tagged with that index, so the loader can
            // pair items with sets once the block ends.
            xmlWriter.startTag("SlopeCrossSection");
            ArrayList<StakeItem> items = new ArrayList<StakeItem>();
            for (int i = 0; i < getSlopeCount(); i++) {
                StakeoutSettings slope = getSlopeAt(i);

                xmlWriter.startTag("SlopeCrossSection_Array");

                xmlWriter.writeTextTag("Index", String.valueOf(i));
                xmlWriter.writeTextTag("Type", "" + slope.mode);
                // LeftRight carries enabled and Type carries mode, the two flags addSlope uses to
                // choose a list when the file is loaded.
                xmlWriter.writeTextTag("LeftRight", slope.enabled ? "1" : "0");
                xmlWriter.writeTextTag("Mileage", "" + (slope.interval));

                xmlWriter.endTag("SlopeCrossSection_Array");

                // each slope item remembers the index of the section it belongs to
                for (int j = 0; j < slope.stakeItems.size(); j++) {
                    StakeItem item = slope.stakeItems.get(j);
                    // This overwrites the id of the stored item itself, so saving renumbers the
                    // in-memory items to the current index of their slope set.
                    item.id = i;
                    items.add(item);
                }
            }

            for (int i = 0; i < items.size(); i++) {
                StakeItem item = items.get(i);

                xmlWriter.startTag("SlopeItem_Array");

                xmlWriter.writeTextTag("Index", String.valueOf(item.id));
                xmlWriter.writeTextTag("Mode", "" + item.type);
                // Tag names differ from field names here: SlopeH holds distance, SlopeScale holds
                // slope and Width holds height. The loader maps them back the same way.
                xmlWriter.writeTextTag("SlopeH", "" + item.distance);
                xmlWriter.writeTextTag("SlopeScale", "" + item.slope);
                xmlWriter.writeTextTag("Width", "" + item.height);

                xmlWriter.endTag("SlopeItem_Array");
            }
            items.clear();
            xmlWriter.endTag("SlopeCrossSection");

            xmlWriter.endTag("RoadLibrary");
            xmlWriter.endTag("HEAD");

            serializer.endDocument();
            serializer.flush();
            writer.close();

            // Reached only after every write has succeeded.
            StringResources.scanFile(file.getPath());

            result = true;
        } catch (IOException e) {
        }

        return result;
    }

    /**
     * Which top-level block the parser is inside. End tags are interpreted only for the current
     * block, so one tag name, such as Mileage or Width, can fill different fields in different
     * blocks.
     */
    enum RoadItemType {
        ROAD_ITEM_TYPE_NULL,
        ROAD_ITEM_TYPE_SCISSION,
        ROAD_ITEM_TYPE_FLAT_CURVE,
        ROAD_ITEM_TYPE_VERTICAL_CURVE,
        ROAD_ITEM_TYPE_CROSS_SECTION,
        ROAD_ITEM_TYPE_ULTRAL_HEIGHT,
        ROAD_ITEM_TYPE_ULTRAL_WIDTH,
        ROAD_ITEM_TYPE_SLOPE
    }

    /**
     * Parses an XML road library with a pull parser, handling each block by its own rules and
     * building each item between its start and end tags. Field values are applied at end tags,
     * using the text captured just before. START_DOCUMENT clears the current data, but designType
     * changes only at a FlatcurveType tag, and roadName is not touched. The method returns true
     * whenever the file exists; an exception is printed, and whatever was read before it stays in
     * place.
     */
    public boolean loadFromXml(String path) {
        path = path.trim();

        if (path.isEmpty()) {
            return false;
        }

        if (path.charAt(0) == '@') {
            path = ProjectManager.getInstance().getProjectDir()+path.substring(1);
        }

        File file = new File(path);
        if (!file.exists()) {
            return false;
        }

        FileInputStream fin = null;
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            fin = new FileInputStream(file);

            // The input is decoded as UTF-8, the encoding that saveToXml declares.
            pullParser.setInput(fin, "UTF-8");
            int event = pullParser.getEventType();
            String nodeName = pullParser.getName();
            ArrayList<StakeItem> items = new ArrayList<StakeItem>();
            // Stake items wait here until the SlopeCrossSection block ends, because they come
            // after all the slope sets and must be matched to them by index.
            RoadItemType type = RoadItemType.ROAD_ITEM_TYPE_NULL;
            // tagText keeps the last text event and is cleared at each start tag, and end tags take
            // their value from it. An element with no text therefore gets an empty value.
            String tagText = "";
            tagBrokenChainItem chainItem = null;
            tagIntersectItem interItem = null;
            tagElementItem elementItem = null;
            VerticalAlignment section = null;
            StakeoutSettings slope = null;
            StakeItem slopeItem = null;
            tagVtcSectionItem vtcSection = null;
            ProfileLine wdLine = null;
            // The fields of the positional ELEMENT format collect in these locals and are combined
            // when ELEMENT closes. They are not reset between elements, so a tag missing from one
            // element reuses the previous element's value.
            double x = 0.0f;
            double y = 0.0f;
            double mileage = 0.0f;
            double r = 0.0f;
            double length = 0.0f;
            double azimuth = 0.0f;
            // flatType mirrors FlatcurveType (0, 1 or 2, or -1 when unknown) and decides which
            // object the shared tag names write to.
            int elementType = 0;
            int flatType = 0;

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // The first event is START_DOCUMENT, so the existing sections, slopes and
                        // base data are cleared before any tag is read.
                        clearAll();

                        break;

                    // Block tags only switch the current block. Item tags create a fresh object;
                    // the end tags that follow fill it in, and the item's own end tag stores it.
                    case XmlPullParser.START_TAG:
                        nodeName = pullParser.getName();
                        tagText = "";
                        if (nodeName.equals("Scisson")) {
                            type = RoadItemType.ROAD_ITEM_TYPE_SCISSION;
                        } else if (nodeName.equals("Flat_Curve")) {
                            type = RoadItemType.ROAD_ITEM_TYPE_FLAT_CURVE;
                        } else if (nodeName.equals("Vertical_Curve")) {
                            type = RoadItemType.ROAD_ITEM_TYPE_VERTICAL_CURVE;
                        } else if (nodeName.equals("Cross_Section")) {
                            type = RoadItemType.ROAD_ITEM_TYPE_CROSS_SECTION;
                        } else if (nodeName.equals("SlopeCrossSection")) {
                            type = RoadItemType.ROAD_ITEM_TYPE_SLOPE;
                        } else if (nodeName.equals("SuperHigh")) {
                            type = RoadItemType.ROAD_ITEM_TYPE_ULTRAL_HEIGHT;
                        } else if (nodeName.equals("Widen")) {
                            type = RoadItemType.ROAD_ITEM_TYPE_ULTRAL_WIDTH;
                        } else if (nodeName.equals("Scisson_Item")) {
                            chainItem = new tagBrokenChainItem();
                        } else if (nodeName.equals("CROSSPT")) {
                            interItem = new tagIntersectItem();
                        } else if (nodeName.equals("ELEMENT") || nodeName.equals("LINEELEMENT")) {
                            elementItem = new tagElementItem();
                        } else if (nodeName.equals("Curve_Item")) {
                            vtcSection = new tagVtcSectionItem();
                        } else if (nodeName.equals("Section")) {
                            section = new VerticalAlignment();
                        } else if (nodeName.equals("SlopeCrossSection_Array")) {
                            slope = new StakeoutSettings();
                        } else if (nodeName.equals("SlopeItem_Array")) {
                            slopeItem = new StakeItem();
                        } else if (nodeName.equals("SuperHighItem") || nodeName.equals("WidenItem")) {
                            wdLine = new ProfileLine();
                        }
                        break;

                    // End tags are checked first against the current block and then by name.
                    // Closing the block's own tag returns the parser to no block.
                    case XmlPullParser.END_TAG:
                        nodeName = pullParser.getName();
                        if (RoadItemType.ROAD_ITEM_TYPE_SCISSION == type) {
                            if (nodeName.equals("Scisson")) {
                                type = RoadItemType.ROAD_ITEM_TYPE_NULL;
                            } else if (nodeName.equals("Scisson_Item")) {
                                // The finished item is stored and the reference cleared before the
                                // next Scisson_Item starts.
                                AddChainItem(chainItem);
                                chainItem = null;
                            } else if (nodeName.equals("Before_mileage")) {
                                chainItem.setBeforMileage(GeoMath.parseDouble(tagText));
                            } else if (nodeName.equals("After_mileage")) {
                                chainItem.setAfterMileage(GeoMath.parseDouble(tagText));
                            }
                        } else if (RoadItemType.ROAD_ITEM_TYPE_FLAT_CURVE == type) {
                            if (nodeName.equals("Flat_Curve")) {
                                type = RoadItemType.ROAD_ITEM_TYPE_NULL;
                            } else if (nodeName.equals("FlatcurveType")) {
                                if (tagText.equals("0")) {
                                    designType = eRoadDesignType.DESIGN_TYPE_INTERSECT;
                                    flatType = 0;
                                } else if (tagText.equals("1")) {
                                    designType = eRoadDesignType.DESIGN_TYPE_ELEMENT;
                                    flatType = 1;
                                } else if (tagText.equals("2")) {
                                    designType = eRoadDesignType.DESIGN_TYPE_ELEMENT;
                                    flatType = 2;
                                } else {
                                    // An unknown FlatcurveType leaves the block, so the remaining
                                    // plane-curve tags are ignored until another block starts.
                                    // designType keeps its earlier value.
                                    type = RoadItemType.ROAD_ITEM_TYPE_NULL;

                                    flatType = -1;
                                }
                            } else if (nodeName.equals("Dx")) {
                                // saveToXml writes Dx from north and Dy from east, so in every
                                // format Dx is north and Dy is east.
                                if (flatType == 2) {
                                    elementItem.setNorth(GeoMath.parseDouble(tagText));
                                } else if (flatType == 0) {
                                    interItem.setNorth(GeoMath.parseDouble(tagText));
                                } else if (flatType == 1) {
                                    x = GeoMath.parseDouble(tagText);
                                }
                            } else if (nodeName.equals("Dy")) {
                                if (flatType == 2) {
                                    elementItem.setEast(GeoMath.parseDouble(tagText));
                                } else if (flatType == 0) {
                                    interItem.setEast(GeoMath.parseDouble(tagText));
                                } else if (flatType == 1) {
                                    y = GeoMath.parseDouble(tagText);
                                }
                            } else if (nodeName.equals("Mileage")) {
                                if (flatType == 2) {
                                    elementItem.setMileage(GeoMath.parseDouble(tagText));
                                } else if (flatType == 0) {
                                    interItem.setMileage(GeoMath.parseDouble(tagText));
                                } else if (flatType == 1) {
                                    mileage = GeoMath.parseDouble(tagText);
                                }
                            } else if (nodeName.equals("Name")) {
                                // Name and the CurveLength and FullParam tags go to the
                                // intersection item whatever flatType is.
                                interItem.setName(tagText);
                            } else if (nodeName.equals("CurveLength_Left")) {
                                interItem.setA1(GeoMath.parseDouble(tagText));
                            } else if (nodeName.equals("CurveLength_Right")) {
                                interItem.setA2(GeoMath.parseDouble(tagText));
                            } else if (nodeName.equals("FullParam")) {
                                interItem.setFullParam(GeoMath.parseInt(tagText) == 1 ? true : false);
                            } else if (nodeName.equals("Circle_Length1")) {
                                interItem.setLength(GeoMath.parseDouble(tagText));
                            } else if (nodeName.equals("Circle_Length2")) {
                                interItem.setLength2(GeoMath.parseDouble(tagText));
                            } else if (nodeName.equals("Radius2")) {
                                interItem.setRadius2(GeoMath.parseDouble(tagText));
                            } else if (nodeName.equals("CurveLength3")) {
                                interItem.setA3(GeoMath.parseDouble(tagText));
                            } else if (nodeName.equals("Radius")) {
                                // In format 1 the radius is signed, and its sign sets the turn
                                // direction when ELEMENT closes. Element data in format 2 uses
                                // StartRadius and EndRadius instead.
                                if (flatType == 0) {
                                    interItem.setRadius(GeoMath.parseDouble(tagText));
                                } else if (flatType == 1) {
                                    r = GeoMath.parseDouble(tagText);
                                }
                            } else if (nodeName.equals("Type")) {
                                // Format 2 stores the type code directly; format 1 keeps it for
                                // the switch at the ELEMENT end tag.
                                if (flatType == 2) {
                                    elementItem.setType(eElementType.swigToEnum(GeoMath.parseInt(tagText)));
                                } else if (flatType == 1) {
                                    elementType = GeoMath.parseInt(tagText);
                                }
                            } else if (nodeName.equals("Deviation")) {
                                if (flatType == 2) {
                                    elementItem.setDirectionR(GeoMath.parseInt(tagText) == 1 ? true : false);
                                }
                            } else if (nodeName.equals("StartRadius")) {
                                if (flatType == 2) {
                                    elementItem.setStartRadius(GeoMath.parseDouble(tagText));
                                }
                            } else if (nodeName.equals("EndRadius")) {
                                if (flatType == 2) {
                                    elementItem.setEndRadius(GeoMath.parseDouble(tagText));
                                }
                            } else if (nodeName.equals("Length")) {
                                if (flatType == 2) {
                                    elementItem.setLength(GeoMath.parseDouble(tagText));
                                } else if (flatType == 1) {
                                    length = GeoMath.parseDouble(tagText);
                                }
                            } else if (nodeName.equals("Azimuth")) {
                                if (flatType == 2) {
                                    elementItem.setAzimuth(GeoMath.parseDouble(tagText));
                                } else if (flatType == 1) {
                                    azimuth = GeoMath.parseDouble(tagText);
                                }
                            } else if (nodeName.equals("ELEMENT")) {
                                // The ELEMENT end tag builds the item the way loadElementTextFile
                                // does for codes 1 to 4. That includes copying the first line's
                                // azimuth onto the start point and passing radius and direction
                                // between circles and transitions.
                                switch (elementType) {
                                    case 1:
                                        elementItem.setType(eElementType.ELEMENT_TYPE_POINT);
                                        elementItem.setNorth(x);
                                        elementItem.setEast(y);
                                        // In this format the point element also carries the road's
                                        // start mileage.
                                        SetStartMileage(mileage);
                                        break;
                                    case 2:
                                        elementItem.setType(eElementType.ELEMENT_TYPE_LINE);
                                        elementItem.setLength(length);
                                        if(this.GetElementCount() == 1)
                                        {
                                            tagElementItem firstItem = new tagElementItem();
                                            GetElementItem(0, firstItem);
                                            firstItem.setAzimuth(azimuth);
                                            SetElementItem(0, firstItem);
                                        }
                                        elementItem.setAzimuth(azimuth);
                                        break;
                                    case 3: {
                                        elementItem.setType(eElementType.ELEMENT_TYPE_CIRCLE);
                                        elementItem.setLength(length);
                                        elementItem.setStartRadius(Math.abs(r));
                                        if (r < 0) {
                                            elementItem.setDirectionR(false);
                                        } else {
                                            elementItem.setDirectionR(true);
                                        }
                                        if (this.GetElementCount() > 1) {
                                            tagElementItem lastItem = new tagElementItem();

                                            GetElementItem(this.GetElementCount() - 1, lastItem);
                                            if (lastItem.getType() == eElementType.ELEMENT_TYPE_EASE) {
                                                lastItem.setEndRadius(elementItem.getStartRadius());
                                                lastItem.setDirectionR(elementItem.getDirectionR());
                                                SetElementItem(this.GetElementCount() - 1, lastItem);
                                            }
                                        }
                                        break;
                                    }
                                    case 4:
                                        elementItem.setType(eElementType.ELEMENT_TYPE_EASE);

                                        elementItem.setLength(length);

                                        if (this.GetElementCount() > 1) {
                                            tagElementItem lastItem = new tagElementItem();

                                            GetElementItem(this.GetElementCount() - 1, lastItem);
                                            if (lastItem.getType() == eElementType.ELEMENT_TYPE_CIRCLE) {
                                                elementItem.setStartRadius(lastItem.getStartRadius());
                                                elementItem.setDirectionR(lastItem.getDirectionR());
                                            }
                                        }
                                        break;
                                }

                                // Every ELEMENT is added, including one with an unknown code,
                                // which then has no type set.
                                AddElementItem(elementItem);
                                elementItem = null;
                            } else if (nodeName.equals("LINEELEMENT")) {
                                AddElementItem(elementItem);
                                // Element data in format 2 has no separate start mileage tag, so
                                // the first element's mileage becomes the road's start mileage.
                                if (this.GetElementCount() == 1) {
                                    SetStartMileage(elementItem.getMileage());
                                }
                                elementItem = null;
                            } else if (nodeName.equals("CROSSPT")) {
                                AddIntersectItem(interItem);
                                interItem = null;
                            }
                        } else if (RoadItemType.ROAD_ITEM_TYPE_VERTICAL_CURVE == type) {
                            if (nodeName.equals("Vertical_Curve")) {
                                type = RoadItemType.ROAD_ITEM_TYPE_NULL;
                            } else if (nodeName.equals("Curve_Item")) {
                                AddVtcSectionItem(vtcSection);
                                vtcSection = null;
                            } else if (nodeName.equals("Mileage")) {
                                vtcSection.setMileage(GeoMath.parseDouble(tagText));
                            } else if (nodeName.equals("High")) {
                                vtcSection.setElevation(GeoMath.parseDouble(tagText));
                            } else if (nodeName.equals("Radius")) {
                                vtcSection.setRadius(GeoMath.parseDouble(tagText));
                            } else if (nodeName.equals("I1")) {
                                vtcSection.setSlopeRatio1(GeoMath.parseDouble(tagText));
                            } else if (nodeName.equals("I2")) {
                                vtcSection.setSlopeRatio2(GeoMath.parseDouble(tagText));
                            }
                        } else if (RoadItemType.ROAD_ITEM_TYPE_CROSS_SECTION == type) {
                            if (nodeName.equals("Cross_Section")) {
                                type = RoadItemType.ROAD_ITEM_TYPE_NULL;
                            } else if (nodeName.equals("Section")) {
                                // The closed flag carries LeftOrRight here: 1 puts the section on
                                // the right list, anything else on the left. Sections keep their
                                // file order, which the SuperHigh and Widen indices rely on.
                                if (section.closed) {
                                    addRightSection(section);
                                } else {
                                    addLeftSection(section);
                                }
                                section = null;
                            } else if (nodeName.equals("ModuleName")) {
                                section.name = tagText;
                            } else if (nodeName.equals("Width")) {
                                section.defaultElevation = GeoMath.parseDouble(tagText);
                            } else if (nodeName.equals("Slope")) {
                                // Undoes the percentage scaling applied by saveToXml.
                                section.defaultSlope = GeoMath.parseDouble(tagText) / 100.0f;
                            } else if (nodeName.equals("Roadteeth")) {
                                section.totalLength = GeoMath.parseDouble(tagText);
                            } else if (nodeName.equals("LeftOrRight")) {
                                section.closed = (GeoMath.parseInt(tagText) == 1);
                            }
                        } else if (RoadItemType.ROAD_ITEM_TYPE_SLOPE == type) {
                            if (nodeName.equals("SlopeCrossSection")) {
                                type = RoadItemType.ROAD_ITEM_TYPE_NULL;

                                // hand the collected slope items to the sections with the same index
                                for (int i = 0; i < getSlopeCount(); i++) {
                                    // Each slope set collects every item whose id equals its
                                    // selectedIndex, the index the set had when it was saved. A
                                    // set that addSlope rejected for a duplicate mileage is not in
                                    // the lists, so its items are dropped.
                                    StakeoutSettings st = getSlopeAt(i);

                                    for (int j = 0; j < items.size(); j++) {
                                        StakeItem item = items.get(j);

                                        if (item.id == st.selectedIndex) {
                                            st.stakeItems.add(item);
                                        }
                                    }
                                }
                            } else if (nodeName.equals("SlopeCrossSection_Array")) {
                                // addSlope files the set by enabled and mode and then re-sorts by
                                // interval, so the order in the file does not fix the set's
                                // position in the list.
                                addSlope(slope);
                                slope = null;
                            } else if (nodeName.equals("SlopeItem_Array")) {
                                items.add(slopeItem);
                                slopeItem = null;
                            } else if (nodeName.equals("Index")) {
                                // Index belongs to the slope set while one is open and to the
                                // stake item otherwise. Saved files list all sets before any item,
                                // so the two do not overlap.
                                if (slope != null) {
                                    slope.selectedIndex = GeoMath.parseInt(tagText);
                                } else if (slopeItem != null) {
                                    slopeItem.id = GeoMath.parseInt(tagText);
                                }
                            } else if (nodeName.equals("Type")) {
                                slope.mode = GeoMath.parseInt(tagText);
                            } else if (nodeName.equals("LeftRight")) {
                                slope.enabled = (GeoMath.parseInt(tagText) == 1);
                            } else if (nodeName.equals("Mileage")) {
                                slope.interval = GeoMath.parseDouble(tagText);
                            } else if (nodeName.equals("Mode")) {
                                slopeItem.type = GeoMath.parseInt(tagText);
                            } else if (nodeName.equals("SlopeH")) {
                                slopeItem.distance = GeoMath.parseDouble(tagText);
                            } else if (nodeName.equals("SlopeScale")) {
                                slopeItem.slope = GeoMath.parseDouble(tagText);
                            } else if (nodeName.equals("Width")) {
                                slopeItem.height = GeoMath.parseDouble(tagText);
                            }
                        } else if (RoadItemType.ROAD_ITEM_TYPE_ULTRAL_HEIGHT == type) {
                            if (nodeName.equals("SuperHigh")) {
                                type = RoadItemType.ROAD_ITEM_TYPE_NULL;
                            } else if (nodeName.equals("SuperHighItem")) {
                                // The finished line replaces the slope points of the section it
                                // names. Sections must already be loaded, and saveToXml writes the
                                // Cross_Section block before SuperHigh.
                                applySuperHigh(wdLine);
                                wdLine = null;
                            } else if (nodeName.equals("LeftRight")) {
                                wdLine.startIndex = GeoMath.parseInt(tagText);
                            } else if (nodeName.equals("SectionName")) {
                                wdLine.name = tagText;
                            } else if (nodeName.equals("InSectionIndex")) {
                                wdLine.endIndex = GeoMath.parseInt(tagText);
                            } else if (nodeName.equals("Value")) {
                                ProfilePoint pt = new ProfilePoint();
                                // Each value is station|value|curve type. A value with fewer than
                                // three parts throws, and the outer catch then ends parsing.
                                String[] temp = tagText.trim().split("\\|");

                                pt.station = GeoMath.parseDouble(temp[0]);
                                // Turns the percentage back into a slope, undoing the factor of
                                // 100 applied when saving.
                                pt.elevation = GeoMath.parseDouble(temp[1]) / 100.0f;
                                pt.curveType = GeoMath.parseInt(temp[2]);
                                wdLine.points.add(pt);
                            }
                        } else if (RoadItemType.ROAD_ITEM_TYPE_ULTRAL_WIDTH == type) {
                            if (nodeName.equals("Widen")) {
                                type = RoadItemType.ROAD_ITEM_TYPE_NULL;
                            } else if (nodeName.equals("WidenItem")) {
                                // Widen lines replace elevation points instead of slope points.
                                applyWiden(wdLine);
                                wdLine = null;
                            } else if (nodeName.equals("LeftRight")) {
                                wdLine.startIndex = GeoMath.parseInt(tagText);
                            } else if (nodeName.equals("SectionName")) {
                                wdLine.name = tagText;
                            } else if (nodeName.equals("InSectionIndex")) {
                                wdLine.endIndex = GeoMath.parseInt(tagText);
                            } else if (nodeName.equals("Value")) {
                                ProfilePoint pt = new ProfilePoint();
                                String[] temp = tagText.trim().split("\\|");

                                pt.station = GeoMath.parseDouble(temp[0]);
                                // Widening values are stored unscaled, as they were written.
                                pt.elevation = GeoMath.parseDouble(temp[1]);
                                pt.curveType = GeoMath.parseInt(temp[2]);
                                wdLine.points.add(pt);
                            }
                        }

                        break;

                    case XmlPullParser.TEXT:
                        // Each text event overwrites tagText, so only the last text chunk before
                        // an end tag is used.
                        tagText = pullParser.getText();
                        break;
                }

                event = pullParser.next();
            }

            fin.close();
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Replaces the elevation points of one section with the line's points. startIndex picks the
     * side (0 left, 1 right, other values ignored) and endIndex the position in that side's list.
     * The points are applied only when the stored section name matches, ignoring case. A position
     * outside the list throws IndexOutOfBoundsException.
     */
    public void applyWiden(ProfileLine line) {
        switch (line.startIndex) {
            case 0:
                if (line.name.equalsIgnoreCase(leftSections.get(line.endIndex).name)) {
                    leftSections.get(line.endIndex).elevationPoints.clear();
                    leftSections.get(line.endIndex).elevationPoints.addAll(line.points);
                }
                break;
            case 1:
                if (line.name.equalsIgnoreCase(rightSections.get(line.endIndex).name)) {
                    rightSections.get(line.endIndex).elevationPoints.clear();
                    rightSections.get(line.endIndex).elevationPoints.addAll(line.points);
                }
                break;
        }
    }

    /**
     * Uses the same lookup and name check as applyWiden but replaces the section's slope points.
     */
    public void applySuperHigh(ProfileLine line) {
        switch (line.startIndex) {
            case 0:
                if (line.name.equalsIgnoreCase(leftSections.get(line.endIndex).name)) {
                    leftSections.get(line.endIndex).slopePoints.clear();
                    leftSections.get(line.endIndex).slopePoints.addAll(line.points);
                }
                break;
            case 1:
                if (line.name.equalsIgnoreCase(rightSections.get(line.endIndex).name)) {
                    rightSections.get(line.endIndex).slopePoints.clear();
                    rightSections.get(line.endIndex).slopePoints.addAll(line.points);
                }
                break;
        }
    }


    public eRoadDesignType getDesignType() {
        return designType;
    }

    public void setDesignType(eRoadDesignType descType) {
        designType = descType;
    }


    public void addRightSection(VerticalAlignment section) {
        rightSections.add(section);
    }

    public int getRightSectionCount() {
        return rightSections.size();
    }

    public VerticalAlignment getRightSection(int i) {
        return rightSections.get(i);
    }

    /**
     * Builds a new section with the same scalar fields and new point lists. The ProfilePoint
     * objects themselves are shared with the source, so editing a point changes both sections.
     * bLeft chooses whether index refers to the left or the right list.
     */
    public VerticalAlignment copySection(int index, boolean bLeft) {
        VerticalAlignment to = new VerticalAlignment();
        if (bLeft) {
            to.name = leftSections.get(index).name;
            to.defaultElevation = leftSections.get(index).defaultElevation;
            to.defaultSlope = leftSections.get(index).defaultSlope;
            to.totalLength = leftSections.get(index).totalLength;
            to.closed = leftSections.get(index).closed;
            to.slopePoints.clear();
            to.slopePoints.addAll(leftSections.get(index).slopePoints);
            to.elevationPoints.clear();
            to.elevationPoints.addAll(leftSections.get(index).elevationPoints);
        } else {
            to.name = rightSections.get(index).name;
            to.defaultElevation = rightSections.get(index).defaultElevation;
            to.defaultSlope = rightSections.get(index).defaultSlope;
            to.totalLength = rightSections.get(index).totalLength;
            to.closed = rightSections.get(index).closed;
            to.slopePoints.clear();
            to.slopePoints.addAll(rightSections.get(index).slopePoints);
            to.elevationPoints.clear();
            to.elevationPoints.addAll(rightSections.get(index).elevationPoints);
        }
        return to;
    }

    public void clearRightSections() {
        rightSections.clear();
    }

    public void addLeftSection(VerticalAlignment section) {
        leftSections.add(section);
    }

    public int getLeftSectionCount() {
        return leftSections.size();
    }

    public VerticalAlignment getLeftSection(int i) {
        return leftSections.get(i);
    }

    public void clearLeftSections() {
        leftSections.clear();
    }


    /**
     * Files a slope set into one of the four lists: enabled false means left and true means right,
     * mode 0 means primary and 1 secondary. Other modes return false. A set whose interval lies
     * within 0.0001 of an existing one in the same list is also rejected; for example, 120.00005
     * next to 120.0 returns false. An accepted set is appended and the list re-sorted by interval.
     */
    public boolean addSlope(StakeoutSettings slope) {
        boolean result = false;

        ArrayList<StakeoutSettings> list = null;
        if (!slope.enabled && slope.mode == 0) {
            list = leftPrimarySlopes;
        } else if (!slope.enabled && slope.mode == 1) {
            list = leftSecondarySlopes;
        } else if (slope.enabled && slope.mode == 0) {
            list = rightPrimarySlopes;
        } else if (slope.enabled && slope.mode == 1) {
            list = rightSecondarySlopes;
        } else {
            return result;
        }

        // reject a second slope at the same mileage
        for (int i = 0; i < list.size(); i++) {
            if (Math.abs(list.get(i).interval - slope.interval) < 0.0001) {
                return result;
            }
        }

        list.add(slope);

        sortSlopes(list);
        result = true;

        return result;
    }

    /**
     * The total across all four lists; getSlopeAt accepts indices from 0 to this count minus one.
     */
    public int getSlopeCount() {
        return (leftPrimarySlopes.size() + leftSecondarySlopes.size() +
                rightPrimarySlopes.size() + rightSecondarySlopes.size());
    }

    public ArrayList<StakeoutSettings> getLeftPrimarySlopes() {
        return leftPrimarySlopes;
    }

    public ArrayList<StakeoutSettings> getLeftSecondarySlopes() {
        return leftSecondarySlopes;
    }

    public ArrayList<StakeoutSettings> getRightPrimarySlopes() {
        return rightPrimarySlopes;
    }

    public ArrayList<StakeoutSettings> getRightSecondarySlopes() {
        return rightSecondarySlopes;
    }

    /**
     * Treats the four lists as one sequence in the order left primary, left secondary, right
     * primary, right secondary. With sizes 2, 1, 3 and 0, index 4 skips 2 and then 1 and returns
     * item 1 of the right primary list. An index past the end returns null.
     */
    public StakeoutSettings getSlopeAt(int i) {
        StakeoutSettings result = null;

        if (i < leftPrimarySlopes.size())
        {
            result = leftPrimarySlopes.get(i);
        } else
        {
            int k = 0;
            k += leftPrimarySlopes.size();
            if (i - k < leftSecondarySlopes.size())
            {
                result = leftSecondarySlopes.get(i - k);
            } else
            {
                k += leftSecondarySlopes.size();
                if (i - k < rightPrimarySlopes.size())
                {
                    result = rightPrimarySlopes.get(i - k);
                } else
                {
                    k += rightPrimarySlopes.size();

                    if (i - k < rightSecondarySlopes.size())
                    {
                        result = rightSecondarySlopes.get(i - k);
                    }
                }
            }
        }

        return result;
    }

    /**
     * An insertion sort by ascending interval: each item moves in front of the first earlier item
     * with a larger interval. For intervals 30, 10, 20 the passes give 10, 30, 20 and then 10, 20,
     * 30. Equal intervals keep their order because the comparison is strict.
     */
    public void sortSlopes(ArrayList<StakeoutSettings> settings) {
        if (settings == null || settings.size() <= 1) {
            return;
        }

        for (int i = 1; i < settings.size(); i++) {
            for (int j = 0; j < i; j++) {
                if (settings.get(i).interval < settings.get(j).interval) {
                    StakeoutSettings temp = settings.get(i);
                    settings.remove(i);

                    settings.add(j, temp);
                    break;
                }
            }
        }
    }

    public void clearSlopes() {
        leftPrimarySlopes.clear();
        leftSecondarySlopes.clear();
        rightPrimarySlopes.clear();
        rightSecondarySlopes.clear();
    }

    /**
     * Appends design-height samples along the road to heights without clearing it. The range is
     * clipped to the road's start and end and sampled every mileageStep from the start, and the
     * exact end is added last: start 100, end 125 and step 10 give 100, 110, 120 and 125.
     * mileageStep must be positive whenever the clipped start lies before the end, or the loop
     * does not end. With no vertical curve items the method returns false and adds nothing.
     */
    public boolean collectDesignHeights(double mileageStep, VectorNodeNE heights, double startMlg, double endMlg) {
        boolean result = true;

        if (GetVtcSectionCount() <= 0) {
            return false;
        }

        startMlg = Math.max(startMlg, GetStartMileage());
        endMlg = Math.min(endMlg, getEndMileage());

        // north holds the design height, east the mileage
        while (startMlg < endMlg) {
            tagNodeNE item = new tagNodeNE();

            item.setNorth(getVtcSectionDesignHeight(startMlg));
            item.setEast(startMlg);
            heights.add(item);

            startMlg += mileageStep;
        }

        // The end sample is added even when the loop did not run, so a clipped range that is empty
        // or reversed still yields one point at endMlg.
        tagNodeNE item = new tagNodeNE();
        item.setEast(endMlg);
        item.setNorth(getVtcSectionDesignHeight(item.getEast()));
        heights.add(item);

        return result;
    }

    /**
     * Reports the elevation range of the vertical curve items, and the mileage span they cover,
     * through one-element arrays. The elevations are the items' stored values, not sampled
     * heights. The span is the road's span narrowed to the first item's start and the last item's
     * end. With no items it returns false and leaves the arrays untouched.
     */
    public boolean getVtcElevationRange(double[] minElev, double[] minMlg, double[] maxElev, double[] maxMlg) {
        boolean result = false;

        if (GetVtcSectionCount() <= 0) {
            return result;
        }

        minMlg[0] = GetStartMileage();
        maxMlg[0] = getEndMileage();

        // One item object is reused for every read.
        tagVtcSectionItem item = new tagVtcSectionItem();

        for (int i = 0; i < GetVtcSectionCount(); i++) {
            GetVtcSectionItem(i, item);

            if (i == 0) {
                // The first item sets both extremes; later items only widen the range.
                maxElev[0] = minElev[0] = item.getElevation();
                minMlg[0] = Math.max(minMlg[0], item.getStartMileage());
            } else {
                minElev[0] = Math.min(minElev[0], item.getElevation());
                maxElev[0] = Math.max(maxElev[0], item.getElevation());
            }

            if (i == GetVtcSectionCount() - 1) {
                maxMlg[0] = Math.min(maxMlg[0], item.getEndMileage());
            }
        }

        result = true;

        return result;
    }

    /**
     * Returns the design height at a mileage and signed offset (negative is left), extended along
     * the side slope when the offset lies beyond the road surface. It also fills stakeDistance:
     * [0] is the horizontal distance from the offset to where the slope surface reaches the given
     * height, positive outwards, and [1] is that height above the base of the slope segment
     * holding it. Both stay 1E10 when no slope set exists or no segment contains the height.
     */
    public double computeSlopeHeight(double mileage, double height, double offset, double[] stakeDistance) {
        stakeDistance[1] = 1E10;
        stakeDistance[0] = 1E10;

        // The surface height at the offset: the centre design height plus the cross-section rise,
        // which stops growing at the outer section edge.
        double designHeight = getVtcSectionDesignHeight(mileage) + computeOffsetHeight(mileage, offset);
        // A point below the design height selects the secondary list and one above it the primary
        // list; offset > 0 selects the right side. The last argument, true, falls back to the
        // other list on that side when the preferred one is empty.
        StakeoutSettings slopeSet = findSlopeAt(mileage, height < designHeight, offset > 0, true);

        if (slopeSet != null) {
            double baseHeight;
            double distance = 0.0;
            double maxDistance;

            if (offset < 0) {
                maxDistance = getLeftTotalWidth(mileage);
            } else {
                maxDistance = getRightTotalWidth(mileage);
            }

            // the offset lies beyond the road surface: follow the slope items outwards
            double delta = Math.abs(offset) - maxDistance;
            // Up to 0.0001 beyond the edge still counts as on the surface and keeps the surface
            // height.
            if (delta > 0.0001) {

                for (int i = 0; i < slopeSet.stakeItems.size(); i++) {
                    int sign = 1;
                    // Mode 1 sets negate each segment's signed offset.
                    if (slopeSet.mode == 1) {
                        sign = -1;
                    }

                    final StakeItem item = slopeSet.stakeItems.get(i);
                    double width = item.computeSpan();

                    // A segment the point has fully passed, or one with no width, adds its whole
                    // rise; the segment that holds the point adds the rise up to the point and
                    // ends the walk. For example, delta 3 with a first segment 2 wide rising 1,
                    // then a type 0 segment with slope 1.5, adds 1 and then (3 - 2) / 1.5 = 0.667.
                    if ((delta - distance > width) || (width < 0.0001)) {
                        designHeight += sign * item.computeSignedOffset();
                        distance += width;
                    } else {
                        if (Math.abs(item.slope) > 0.0001) {
                            // Type 1 multiplies the remaining distance by slope. Other types
                            // divide by it, treating slope as the n of the 1:n ratio that
                            // getTextNodes labels.
                            if (item.type == 1) {
                                designHeight += item.slope * ((delta - distance) * sign);
                            } else {
                                designHeight += (delta - distance) * sign / item.slope;
                            }
                        }
                        break;
                    }
                }
            }

            // The second walk starts at the height of the road edge and looks for the segment
            // whose height range contains the given height.
            baseHeight = getVtcSectionDesignHeight(mileage) + computeOffsetHeight(mileage, offset >= 0.0f ? maxDistance : -maxDistance);

            distance = maxDistance;
            for (int i = 0; i < slopeSet.stakeItems.size(); i++) {
                int sign = 1;
                if (slopeSet.mode == 1) {
                    sign = -1;
                }

                final StakeItem item = slopeSet.stakeItems.get(i);
                double width = item.computeSpan();
                double height2 = item.computeSignedOffset();

                // Mode 0 looks for a height above the segment base and within the segment's rise;
                // mode 1 looks below the base, within the segment's negated offset.
                if (slopeSet.mode == 0 &&
                        baseHeight < height && height < baseHeight + sign * height2) {
                    double h = height - baseHeight;
                    // The fraction of the segment reached, times its width, places that height
                    // relative to the centre line; subtracting |offset| turns this into a distance
                    // from the given point. With the edge at 5, offset 6, base 100, a segment 2
                    // wide rising 1 and height 100.5, h is 0.5 and the distance is 5 + 0.5 / 1 * 2
                    // - 6 = 0.
                    stakeDistance[0] = distance + h / (sign * height2) * width - Math.abs(offset);
                    stakeDistance[1] = h;
                    break;
                } else if (slopeSet.mode == 1 &&
                        item.computeSignedOffset() * sign + baseHeight < height &&
                        height < baseHeight) {
                    double h = height - baseHeight;
                    stakeDistance[0] = distance + h / (sign * height2) * width - Math.abs(offset);
                    stakeDistance[1] = h;
                    break;
                }

                // Move the base height and distance to the outer end of this segment before
                // testing the next one.
                baseHeight += sign * height2;
                distance += width;
            }

            return designHeight;
        }

        return designHeight;
    }

    /**
     * Builds the cross-section outline at one mileage as pairs whose north is the horizontal
     * offset (negative is left) and whose east is the height. sectionPoints runs left to right
     * across the road surface through the centre point. leftSlopePoints holds the left primary
     * slope from its outer end to the left edge, then the secondary slope from that edge outwards;
     * rightSlopePoints is built the same way on the right. All three lists are cleared first.
     */
    public boolean buildProfilePoints(double mileage, ArrayList<NorthEastPair> leftSlopePoints,
                                      ArrayList<NorthEastPair> sectionPoints,
                                      ArrayList<NorthEastPair> rightSlopePoints) {
        leftSlopePoints.clear();
        sectionPoints.clear();
        rightSlopePoints.clear();

        if (this.leftSections.size() < 0 && this.rightSections.size() < 0 && getSlopeCount() < 0) {
            return false;
        }

        double centerHeight = getVtcSectionDesignHeight(mileage);


        double offset = 0.0;

        double elevation = 0.0;

        // The centre point at offset 0 and the design height comes first; left points are inserted
        // before it and right points after it.
        NorthEastPair point = new NorthEastPair();
        point.north = 0.0;
        point.east = centerHeight;
        sectionPoints.add(point);

        // left sections are prepended so the points run from left to right
        for (int i = 0; i < this.leftSections.size(); i++) {
            final VerticalAlignment section = this.leftSections.get(i);

            // totalLength adds a vertical step at the inner side of the section. A nonzero step
            // adds an extra point at the same offset so the outline shows the step.
            elevation += section.totalLength;

            if (Math.abs(section.totalLength) > 0.0001) {
                NorthEastPair elevPoint = new NorthEastPair();
                elevPoint.north = offset;
                elevPoint.east = elevation + centerHeight;
                sectionPoints.add(0, elevPoint);
            }

            // interpolateElevation gives the section's width at this mileage and interpolateSlope
            // its cross slope. For example, width 3.5 and slope -0.02 at centre height 100 give a
            // point at offset -3.5 and height 99.93.
            double width = section.interpolateElevation(mileage);
            elevation += section.interpolateSlope(mileage) * width;

            offset -= width;

            point = new NorthEastPair();
            point.north = offset;
            point.east = elevation + centerHeight;
            sectionPoints.add(0, point);
        }

        // The left primary slope points continue outwards from the outermost section point. They
        // are prepended, so they read from the outer end towards the edge.
        StakeoutSettings slopeSet = findSlope(mileage, false, false);
        if (slopeSet != null) {
            for (int i = 0; i < slopeSet.stakeItems.size(); i++) {
                int sign = 1;
                if (slopeSet.mode == 1) {
                    sign = -1;
                }

                final StakeItem item = slopeSet.stakeItems.get(i);
                double width = item.computeSpan();

                elevation += item.computeSignedOffset() * sign;
                offset -= width;

                NorthEastPair slopePoint = new NorthEastPair();
                slopePoint.north = offset;
                slopePoint.east = elevation + centerHeight;
                leftSlopePoints.add(0, slopePoint);
            }
        }

        // The left edge point joins the two slope runs inside one list.
        leftSlopePoints.add(sectionPoints.get(0));

        // The secondary walk restarts from the stored left edge point, because the primary walk
        // has already moved the running totals outwards.
        elevation = sectionPoints.get(0).east - centerHeight;
        offset = sectionPoints.get(0).north;
        slopeSet = findSlope(mileage, true, false);
        if (slopeSet != null) {
            for (int i = 0; i < slopeSet.stakeItems.size(); i++) {
                int sign = 1;
                if (slopeSet.mode == 1) {
                    sign = -1;
                }

                final StakeItem item = slopeSet.stakeItems.get(i);
                double width = item.computeSpan();

                elevation += item.computeSignedOffset() * sign;
                offset -= width;

                NorthEastPair slopePoint = new NorthEastPair();
                slopePoint.north = offset;
                slopePoint.east = elevation + centerHeight;
                leftSlopePoints.add(slopePoint);
            }
        }

        // The right side restarts from the centre line at height 0.
        offset = 0.0f;

        elevation = 0.0f;

        for (int i = 0; i < this.rightSections.size(); i++) {
            final VerticalAlignment section = this.rightSections.get(i);

            // The steps and widths work as on the left, but points are appended so they run
            // outwards to the right.
            elevation += section.totalLength;
            if (Math.abs(section.totalLength) > 0.0001) {
                NorthEastPair elevPoint = new NorthEastPair();
                elevPoint.north = offset;
                elevPoint.east = elevation + centerHeight;
                sectionPoints.add(elevPoint);
            }

            double width = section.interpolateElevation(mileage);
            elevation += section.interpolateSlope(mileage) * width;

            offset += width;

            point = new NorthEastPair();
            point.north = offset;
            point.east = elevation + centerHeight;
            sectionPoints.add(point);
        }

        slopeSet = findSlope(mileage, false, true);
        if (slopeSet != null) {
            for (int i = 0; i < slopeSet.stakeItems.size(); i++) {
                int sign = 1;
                if (slopeSet.mode == 1) {
                    sign = -1;
                }

                final StakeItem item = slopeSet.stakeItems.get(i);

                double width = item.computeSpan();

                elevation += item.computeSignedOffset() * sign;

                offset += width;

                NorthEastPair slopePoint = new NorthEastPair();
                slopePoint.north = offset;
                slopePoint.east = elevation + centerHeight;
                rightSlopePoints.add(0, slopePoint);
            }
        }

        // The right edge point joins the two right slope runs in the same way.
        rightSlopePoints.add(sectionPoints.get(sectionPoints.size() - 1));

        // As on the left, the secondary walk restarts from the right edge point.
        elevation = sectionPoints.get(sectionPoints.size() - 1).east - centerHeight;
        offset = sectionPoints.get(sectionPoints.size() - 1).north;
        slopeSet = findSlope(mileage, true, true);
        if (slopeSet != null) {
            for (int i = 0; i < slopeSet.stakeItems.size(); i++) {
                int sign = 1;
                if (slopeSet.mode == 1) {
                    sign = -1;
                }

                final StakeItem item = slopeSet.stakeItems.get(i);
                double width = item.computeSpan();

                elevation += item.computeSignedOffset()*sign;
                offset += width;

                NorthEastPair slopePoint = new NorthEastPair();
                slopePoint.north = offset;
                slopePoint.east = elevation + centerHeight;
                rightSlopePoints.add(slopePoint);
            }
        }

        return true;
    }

    /**
     * Builds ratio labels for the slope segments at one mileage. Each type 0 segment in the slope
     * sets found for the four list choices gets a text node named "1:" plus its slope, placed at
     * the segment's midpoint. Here north is the height and east the offset, the reverse of
     * buildProfilePoints.
     */
    public ArrayList<tagNodeText> getTextNodes(double mileage) {
        ArrayList<tagNodeText> nodes = new ArrayList<tagNodeText>();

        double centerHeight = getVtcSectionDesignHeight(mileage);

        // Each of the four walks starts at the edge of the road surface on its side, at the height
        // computeOffsetHeight gives there.
        double offset = -getLeftTotalWidth(mileage);
        double elevation = centerHeight + computeOffsetHeight(mileage, offset);

        StakeoutSettings slopeSet = findSlope(mileage, false, false);
        if (slopeSet != null) {
            for (int i = 0; i < slopeSet.stakeItems.size(); i++) {
                int sign = 1;
                if (slopeSet.mode == 1) {
                    sign = -1;
                }

                final StakeItem item = slopeSet.stakeItems.get(i);
                double width = item.computeSpan();

                double elevation3 = item.computeSignedOffset() * sign;

                elevation += elevation3;

                offset -= width;

                // label the middle of each ratio slope segment
                if (item.type == 0) {
                    tagNodeText text = new tagNodeText();

                    // The label height is half the segment's rise below its outer end, i.e. the
                    // segment's midpoint.
                    text.setNorth(elevation - elevation3 / 2);
                    text.setEast(offset + width / 2);
                    // String.valueOf prints the double as it is, so slope 2 gives the label
                    // "1:2.0".
                    text.setName("1:" + String.valueOf(item.slope));
                    nodes.add(text);
                }
            }
        }


        // The secondary set restarts from the same left edge.
        offset = -getLeftTotalWidth(mileage);
        elevation = centerHeight + computeOffsetHeight(mileage, offset);
        slopeSet = findSlope(mileage, true, false);
        if (slopeSet != null) {
            for (int i = 0; i < slopeSet.stakeItems.size(); i++) {
                int sign = 1;
                if (slopeSet.mode == 1) {
                    sign = -1;
                }

                final StakeItem item = slopeSet.stakeItems.get(i);
                double width = item.computeSpan();

                double elevation3 = item.computeSignedOffset() * sign;

                elevation += elevation3;

                offset -= width;
                if (item.type == 0) {
                    tagNodeText text = new tagNodeText();

                    text.setNorth(elevation - elevation3 / 2);
                    text.setEast(offset + width / 2);
                    text.setName("1:" + String.valueOf(item.slope));
                    nodes.add(text);
                }
            }
        }

        offset = getRightTotalWidth(mileage);
        elevation = centerHeight + computeOffsetHeight(mileage, offset);

        slopeSet = findSlope(mileage, false, true);
        if (slopeSet != null) {
            for (int i = 0; i < slopeSet.stakeItems.size(); i++) {
                int sign = 1;
                if (slopeSet.mode == 1) {
                    sign = -1;
                }

                final StakeItem item = slopeSet.stakeItems.get(i);
                double width = item.computeSpan();

                double elevation3 = item.computeSignedOffset() * sign;
                elevation += item.computeSignedOffset() * sign;

                offset += width;
                if (item.type == 0) {
                    tagNodeText text = new tagNodeText();

                    text.setNorth(elevation - elevation3 / 2);
                    // On the right the offset grows outwards, so the midpoint lies half a width
                    // back towards the road.
                    text.setEast(offset - width / 2);
                    text.setName("1:" + String.valueOf(item.slope));
                    nodes.add(text);
                }
            }
        }


        offset = getRightTotalWidth(mileage);
        elevation = centerHeight + computeOffsetHeight(mileage, offset);

        slopeSet = findSlope(mileage, true, true);
        if (slopeSet != null) {
            for (int i = 0; i < slopeSet.stakeItems.size(); i++) {
                int sign = 1;
                if (slopeSet.mode == 1) {
                    sign = -1;
                }

                final StakeItem item = slopeSet.stakeItems.get(i);
                double width = item.computeSpan();

                double elevation3 = item.computeSignedOffset() * sign;
                elevation += item.computeSignedOffset() * sign;

                offset += width;

                if (item.type == 0) {
                    tagNodeText text = new tagNodeText();

                    text.setNorth(elevation - elevation3 / 2);
                    text.setEast(offset - width / 2);
                    text.setName("1:" + String.valueOf(item.slope));
                    nodes.add(text);
                }
            }
        }

        return nodes;
    }

    /**
     * Strict lookup: returns null when the requested list on that side is empty instead of trying
     * the other list.
     */
    private StakeoutSettings findSlope(double mileage, boolean flag, boolean bLeft) {
        return findSlopeAt(mileage, flag, bLeft, false);
    }

    /**
     * Returns the slope set in force at a mileage. bLeft true selects the right lists (the enabled
     * ones), and flag chooses secondary over primary; with bOutidle, an empty list falls back to
     * that side's primary list and then its secondary list. Within the list, a single set or a
     * mileage before the first set gives the first set, a mileage within 0.01 of a set gives that
     * set, and one past the last gives the last. A mileage between two sets gives a new set
     * interpolated between them.
     */
    private StakeoutSettings findSlopeAt(double mileage, boolean flag, boolean bLeft, boolean bOutidle) {
        StakeoutSettings result = null;
        ArrayList<StakeoutSettings> list = null;

        if (bLeft) {
            if (!flag && rightPrimarySlopes.size() > 0) {
                list = rightPrimarySlopes;
            } else if (flag && rightSecondarySlopes.size() > 0) {
                list = rightSecondarySlopes;
            } else if (bOutidle) {
                if (rightPrimarySlopes.size() > 0) {
                    list = rightPrimarySlopes;
                } else if (rightSecondarySlopes.size() > 0) {
                    list = rightSecondarySlopes;
                }
            }
        } else {
            if (!flag && leftPrimarySlopes.size() > 0) {
                list = leftPrimarySlopes;
            } else if (flag && leftSecondarySlopes.size() > 0) {
                list = leftSecondarySlopes;
            } else if (bOutidle) {
                if (leftPrimarySlopes.size() > 0) {
                    list = leftPrimarySlopes;
                } else if (leftSecondarySlopes.size() > 0) {
                    list = leftSecondarySlopes;
                }
            }
        }

        if (list == null) {
            return result;
        } else if (list.size() == 1) {
            result = list.get(0);
        } else if (list.get(0).interval > mileage) {
            result = list.get(0);
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (Math.abs(list.get(i).interval - mileage) < 0.01) {
                    result = list.get(i);
                    break;
                } else if (list.get(i).interval > mileage) {
                    if (i == 0) {
                        result = list.get(0);
                    } else {
                        // linear interpolation between the two neighbouring slopes
                        StakeoutSettings slope1 = list.get(i - 1);
                        StakeoutSettings slope2 = list.get(i);

                        // The interpolated set is new and is not stored. It copies the earlier
                        // set's mode and pairs stake items by position, skipping pairs whose types
                        // differ, so it can hold fewer items than either neighbour.
                        result = new StakeoutSettings();
                        result.interval = mileage;
                        result.enabled = bLeft;
                        result.mode = slope1.mode;

                        for (int j = 0; j < slope1.stakeItems.size() && j < slope2.stakeItems.size(); j++) {
                            final StakeItem item1 = slope1.stakeItems.get(j);
                            final StakeItem item2 = slope2.stakeItems.get(j);
                            if (item1.type != item2.type) {
                                continue;
                            }

                            StakeItem item3 = new StakeItem();
                            item3.type = item2.type;

                            // r is the fraction of the way from the earlier set to the later one.
                            // Sets at 100 and 200 with mileage 150 give r = 0.5, so distances 2
                            // and 4 interpolate to 3. Type 0 items interpolate distance and slope,
                            // other types height and slope; the remaining fields keep the values
                            // the constructor set.
                            double r = (mileage - slope1.interval) / (slope2.interval - slope1.interval);

                            if (item2.type == 0) {
                                item3.distance = item1.distance + r * (item2.distance - item1.distance);
                                item3.slope = item1.slope + r * (item2.slope - item1.slope);
                            } else {
                                item3.height = item1.height + r * (item2.height - item1.height);
                                item3.slope = item1.slope + r * (item2.slope - item1.slope);
                            }

                            result.stakeItems.add(item3);
                        }
                    }

                    break;
                } else if (i == list.size() - 1) {
                    result = list.get(list.size() - 1);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Sums each left section's interpolateElevation value at the mileage, the same per-section
     * width that buildProfilePoints and computeOffsetHeight use.
     */
    public double getLeftTotalWidth(double mileage) {
        double width = 0;

        for (int i = 0; i < leftSections.size(); i++) {
            width += leftSections.get(i).interpolateElevation(mileage);
        }

        return width;
    }

    /**
     * The right-side counterpart; an empty list gives 0.
     */
    public double getRightTotalWidth(double mileage) {
        double width = 0;

        for (int i = 0; i < rightSections.size(); i++) {
            width += rightSections.get(i).interpolateElevation(mileage);
        }

        return width;
    }

    // height relative to the centre line at a signed offset (negative = left)
    private double computeOffsetHeight(double mileage, double x) {
        double elevation = 0.0;

        // Offsets within 0.0001 of the centre give 0. Otherwise the walk adds each section's
        // totalLength step, then its full width times its slope while the offset lies beyond that
        // section, and stops with a partial width in the section that holds the offset. Widths 3
        // and 2 with slopes -0.02 and -0.04 and x = 4 give -0.06 and then 1 * -0.04, a total of
        // -0.10. Beyond the last section the result stays at the height of the outer edge.
        if (x < -0.0001)
        {
            double width2 = 0.0f;

            elevation = width2;

            for (int i = 0; i < leftSections.size(); i++) {
                VerticalAlignment s = leftSections.get(i);

                double width = s.interpolateElevation(mileage);

                elevation += s.totalLength;

                if ((Math.abs(x) - width2) > width) {
                    width2 += width;
                    elevation += width * s.interpolateSlope(mileage);
                } else {
                    double elevation2 = Math.abs(x) - width2;
                    elevation += elevation2 * s.interpolateSlope(mileage);
                    break;
                }
            }
        } else if (x > 0.0001) {
            double width2 = 0.0f;

            elevation = width2;

            for (int i = 0; i < rightSections.size(); i++) {
                VerticalAlignment s = rightSections.get(i);

                double width = s.interpolateElevation(mileage);

                elevation += s.totalLength;

                if ((Math.abs(x) - width2) > width) {
                    width2 += width;
                    elevation += width * s.interpolateSlope(mileage);
                } else {
                    double elevation2 = Math.abs(x) - width2;
                    elevation += elevation2 * s.interpolateSlope(mileage);
                    break;
                }
            }
        }

        return elevation;
    }

    /**
     * Writes the base class's stake nodes as CRLF text lines: name, north, east, height, mileage
     * and offset at four decimals after GeoMath.toDisplayValue, then the raw azimuth at ten
     * decimals. The offset column holds the same GetOffset value on every line. Only a new file is
     * written; an existing path returns false and is left untouched.
     */
    public boolean saveRoadNodes(String filePath) {
        boolean result = false;

        if (new File(filePath).exists() == false) {
            try {
                FileOutputStream fos = new FileOutputStream(filePath);

                int count = GetRoadNodeCount();
                // One node object is reused for every read.
                tagStakeNode item = new tagStakeNode();
                int nCount = 0;

                for (int i = 0; i < count; i++) {
                    GetRoadNodeItem(i, item);

                    nCount++;
                    StringBuffer sb = new StringBuffer();

                    // The fixed locale keeps the decimal point independent of device settings.
                    sb.append(String.format(Locale.CHINESE, "%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.10f\r\n",
                            item.getName(),
                            GeoMath.toDisplayValue(item.getNorth()),
                            GeoMath.toDisplayValue(item.getEast()),
                            GeoMath.toDisplayValue(item.getHeight()),
                            GeoMath.toDisplayValue(item.getMileage()),
                            GeoMath.toDisplayValue(GetOffset()),
                            item.getAzimuth()));
                    // getBytes encodes with the platform default charset.
                    byte[] data = sb.toString().getBytes();

                    fos.write(data);
                    fos.flush();
                }

                fos.close();
                StringResources.scanFile(filePath);
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
