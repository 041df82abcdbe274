/*
 * Keeps an in-memory list of ElectricLine records keyed by centre point, plus two tower size
 * settings, and persists both in the project. load reads the settings file first, then rebuilds
 * every line from the parameters stored in a comma-separated data file. save writes the settings
 * back and rewrites the data file from the list. Lookup, replacement and removal all go through
 * ElectricLine.matches and act on the first matching line only. getInstance hands out one shared
 * instance, so every caller sees the same list and settings.
 */
package com.pellatec.survey.electric;

import android.util.Xml;

import app.export.format.CoordinateLabel;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.config.XmlWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ElectricLineLibrary {
    
    /**
     * Created lazily on the first getInstance call and never reset here.
     */
    private static ElectricLineLibrary instance = null;
    private ArrayList<ElectricLine> lines = new ArrayList<ElectricLine>();
    
    /**
     * These defaults stay in effect when the settings file is missing or lacks a Length or Width
     * entry.
     */
    private double towerLength = 50;
    private double towerWidth = 0;
    
    public static ElectricLineLibrary getInstance() {
    
        if (instance == null) {
            instance = new ElectricLineLibrary();
        }
        return instance;
    }
    
    /**
     * Returns the first stored line whose centre matches the given point, or null for a null point
     * or no match.
     */
    public ElectricLine findLine(CoordinateLabel centralPoint) {
    
        ElectricLine line = null;
        
        if (centralPoint != null) {
        
            for (int i = 0; i < lines.size(); i++) {
            
                line = lines.get(i);
                
                if (line.matches(centralPoint)) {
                
                    return line;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Replaces the first stored line whose centre matches the new line's centre, otherwise
     * appends. Each centre therefore appears once as long as every insertion goes through here.
     * The new line must already be built, because its centre is read.
     */
    public void putLine(ElectricLine line) {
    
        for (int i = 0; i < lines.size(); i++) {
        
            if (lines.get(i).matches(line.getCenterPoint())) {
            
                lines.set(i, line);
                return;
            }
        }
        
        lines.add(line);
    }
    
    /**
     * Removes only the first match; a point with no match leaves the list unchanged.
     */
    public void removeLine(CoordinateLabel centralPoint) {
    
        for (int i = 0; i < lines.size(); i++) {
        
            if (lines.get(i).matches(centralPoint)) {
            
                lines.remove(i);
                break;
            }
        }
    }
    
    public double getTowerLength() {
    
        return towerLength;
    }
    
    public void setTowerLength(double value) {
    
        towerLength = value;
    }
    
    public double getTowerWidth() {
    
        return towerWidth;
    }
    
    public void setTowerWidth(double value) {
    
        towerWidth = value;
    }
    
    /**
     * Settings are read first, and the list is emptied before the data file is checked. A missing
     * file therefore leaves an empty list and returns false. Any read or parse exception is
     * printed, lines added before it are kept, and true is still returned.
     */
    public boolean load() {
    
        String fn = ProjectManager.getInstance().getDataDir() + "/ElectricLineLibrary.SL.TWD";
        
        loadConfig();
        
        lines.clear();
        
        File file = new File(fn);
        
        if (!file.exists()) {
            return false;
        }
        
        try {
        
            FileInputStream fis = new FileInputStream(fn);
            
            // Copies the whole file into memory in 1 KB chunks before splitting. The bytes are
            // decoded with the platform default charset, the same one save uses for encoding.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            
            while (true) {
            
                int len = fis.read(buffer);
                
                if (len == -1) {
                    break;
                }
                
                bos.write(buffer, 0, len);
            }
            
            fis.close();
            bos.close();
            
            // Records are separated by CR LF, as save writes them. This local array shadows the
            // field, hence this.lines below.
            String[] lines = new String(bos.toByteArray()).split("\r\n");
            
            String[] items;
            
            for (int i = 0; i < lines.length; i++) {
            
                items = lines[i].split(",");
                
                //有效数据
                if (items != null && items.length >= 51) {
                
                    // Layout written by save: fields 0–4 are centre label, dx, dy, dh and remark;
                    // 5–8 are height, radius, offset and bearing; 9 is the valid flag; 10–49 are
                    // eight five-field point slots; 50 is the extended flag and 51 the radial
                    // flag. Rows with fewer than 51 fields are skipped. The stored points and
                    // valid flag are not read back, because build recomputes them.
                    CoordinateLabel cp = new CoordinateLabel();
                    cp.text = items[0];
                    cp.position.setDx(GeoMath.parseDouble(items[1]));
                    cp.position.setDy(GeoMath.parseDouble(items[2]));
                    cp.position.setDh(GeoMath.parseDouble(items[3]));
                    cp.remark = items[4];
                    
                    boolean radial = false;
                    
                    // A row of exactly 51 fields has no radial flag, so it is loaded in chord
                    // mode.
                    if (items.length > 51) {
                    
                        radial = GeoMath.parseFlag(items[51]) == 1;
                    }
                    
                    ElectricLine line = new ElectricLine();
                    
                    line.build(cp, GeoMath.parseDouble(items[5]),
                            GeoMath.parseDouble(items[6]), GeoMath.parseDouble(items[7]),
                            GeoMath.parseDouble(items[8]),
                            GeoMath.parseFlag(items[50]) == 1, radial);
                            
                    // The centre is never null here, so only rows with a radius under 1e-06 fail
                    // to build; they are dropped silently.
                    if (line.isValid()) {
                    
                        this.lines.add(line);
                    }
                }
            }
        }
        catch (FileNotFoundException e) {
        
            e.printStackTrace();
        }
        catch (IOException e) {
        
            e.printStackTrace();
        }
        catch (Exception e) {
        
            e.printStackTrace();
        }
        
        return true;
    }
    
    /**
     * Writes the settings first, then deletes and recreates the data file. Each line becomes one
     * CR LF terminated row of 52 comma-separated fields in the layout load expects. Exceptions are
     * only printed, so a failure partway leaves a shorter file.
     */
    public void save() {
    
        String fn = ProjectManager.getInstance().getDataDir() + "/ElectricLineLibrary.SL.TWD";
        
        saveConfig();
        
        File file = new File(fn);
        
        if (file.exists()) {
        
            file.delete();
        }
        
        try {
        
            FileOutputStream fos = new FileOutputStream(fn);
            
            ElectricLine line;
            CoordinateLabel cp;
            String s;
            
            for (int i = 0; i < lines.size(); i++) {
            
                line = lines.get(i);
                
                cp = line.getCenterPoint();
                
                // Locale.US keeps the decimal separator a dot on any device, so commas only ever
                // separate fields. Values are rounded to four decimals, e.g. a radius of 12.34567
                // is stored as 12.3457.
                s = String.format(Locale.US, "%s,%.4f,%.4f,%.4f,%s,%.4f,%.4f,%.4f,%.4f,%d,",
                        cp.text, cp.position.getDx(), cp.position.getDy(), cp.position.getDh(), cp.remark,
                        line.getHeight(), line.getRadius(), line.getOffset(), line.getBearing(),
                        line.isValid() ? 1 : 0);
                        
                // Eight slots are always written so the column count is fixed. A four-point line
                // gets four padding slots, each with an empty label, three zero coordinates and an
                // empty remark.
                for (int j = 0; j < 8; j++) {
                
                    if (j < line.getPointCount()) {
                    
                        cp = line.getPoint(j);
                        s += String.format(Locale.US, "%s,%.4f,%.4f,%.4f,%s,",
                                cp.text, cp.position.getDx(), cp.position.getDy(), cp.position.getDh(),
                                cp.remark);
                    }
                    else {
                    
                        s += String.format(",0.00,0.00,0.00,,");
                    }
                }
                
                //延长
                s += String.format("%d,", line.isExtended() ? 1 : 0);
                //径向
                s += String.format("%d\r\n", line.isRadial() ? 1 : 0);
                
                // getBytes uses the platform default charset, matching the decoding in load.
                fos.write(s.getBytes());
            }
            
            fos.close();
            
            StringResources.scanFile(file.getPath());
        }
        catch (IOException e) {
        
            e.printStackTrace();
        }
    }
    
    /**
     * Reads the tower Length and Width from an XML settings file by tracking a dotted element
     * path. Returns false when the file is missing or cannot be opened, and true once it was
     * opened, even if parsing failed.
     */
    private boolean loadConfig() {
    
        String fn = ProjectManager.getInstance().getConfigDir() + "/TowerLibrary.cfg";
        
        File file = new File(fn);
        
        if (file.exists()) {
        
            XmlPullParser p = Xml.newPullParser();
            InputStream is = null;
            
            try {
            
                is = new FileInputStream(file);
            }
            catch (FileNotFoundException e) {
            
                e.printStackTrace();
            }
            
            if (is != null) {
            
                try {
                    p.setInput(is, "UTF-8");
                    
                    int eventCode = p.getEventType();
                    
                    // Each start tag appends "HEAD" or ".Name" to currentPath, and endString
                    // remembers the suffix just added so it can be cut off again.
                    String currentName = p.getName();
                    String currentPath = "";
                    String currentValue = "";
                    String endString = "";
                    
                    while (eventCode != XmlPullParser.END_DOCUMENT) {
                    
                        switch (eventCode) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                currentName = p.getName();
                                
                                if (currentName.equals("HEAD")) {
                                
                                    endString = currentName;
                                }
                                else {
                                
                                    endString = "." + currentName;
                                }
                                
                                currentPath += endString;
                                
                                break;
                            case XmlPullParser.TEXT:
                                currentValue = p.getText();
                                // For <HEAD><TowerLibraryConfig><Option><Length>50.0 the path is
                                // HEAD.TowerLibraryConfig.Option.Length. Removing ".Length" leaves
                                // the parent path checked below, while currentName still names the
                                // element holding the text. replace removes every occurrence of
                                // the suffix, not only the trailing one.
                                currentPath = currentPath.replace(endString, "");
                                
                                // Only text whose parent path is HEAD.TowerLibraryConfig.Option
                                // and whose element is Length or Width changes a setting. Ver and
                                // unknown tags are ignored.
                                if (!currentPath.equals("HEAD.TowerLibraryConfig")) {
                                
                                    if (currentPath.equals("HEAD.TowerLibraryConfig.Option")) {
                                    
                                        if (currentName.equals("Length")) {
                                        
                                            towerLength = GeoMath.parseDouble(currentValue);
                                        }
                                        else if (currentName.equals("Width")) {
                                        
                                            towerWidth = GeoMath.parseDouble(currentValue);
                                        }
                                    }
                                }
                                
                                // Restores the element suffix so the matching end tag can remove
                                // it.
                                currentPath = currentPath + endString;
                                
                                break;
                            case XmlPullParser.END_TAG:
                                currentName = p.getName();
                                
                                if (currentName.equals("HEAD")) {
                                
                                    endString = currentName;
                                }
                                else {
                                
                                    endString = "." + currentName;
                                }
                                
                                // The end tag's suffix is removed only once some text has been
                                // seen, since currentValue holds the last text event. For the file
                                // saveConfig writes, this brings the path back to "" after
                                // </HEAD>.
                                if (currentValue != null && !currentValue.equals("") && !currentValue.equals("\n")) {
                                
                                    currentPath = currentPath.replace(endString, "");
                                }
                                
                                currentName = "";
                                endString = "";
                                
                                break;
                            default:
                                break;
                        }
                        
                        eventCode = p.next();
                    }
                }
                catch (XmlPullParserException e) {
                
                    e.printStackTrace();
                }
                catch (IOException e) {
                
                    e.printStackTrace();
                }
                
                // Also reached after a caught parse or read error, so an opened stream is closed
                // in those cases too.
                try {
                    is.close();
                }
                catch (IOException e) {
                
                    e.printStackTrace();
                }
                
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Replaces the settings file with a HEAD/TowerLibraryConfig/Option tree holding Length and
     * Width, the path loadConfig looks for. Returns true on success and also after an IOException.
     */
    private boolean saveConfig() {
    
        String fn = ProjectManager.getInstance().getConfigDir() + "/TowerLibrary.cfg";
        
        File file = new File(fn);
        
        //已存在
        if (file.exists()) {
        
            //删除
            file.delete();
        }
        
        //生成目录
        file.getParentFile().mkdirs();
        
        try {
        
            file.createNewFile();
            
            XmlSerializer s = Xml.newSerializer();
            
            XmlWriter xw = new XmlWriter(s);
            
            // The serializer writes through this FileWriter. The flush before close pushes the
            // serializer's buffered output into it.
            FileWriter fw = new FileWriter(file);
            
            s.setOutput(fw);
            
            xw.writeStartDocument("UTF-8");
            xw.startTag("HEAD");
            {
                xw.startTag("TowerLibraryConfig");
                {
                    xw.writeTextTag("Ver", "1.0.1.1");
                    xw.startTag("Option");
                    {
                        // Doubles use Java's default string form, so 50 is written as "50.0".
                        xw.writeTextTag("Length", "" + towerLength);
                        xw.writeTextTag("Width", "" + towerWidth);
                    }
                    xw.endTag("Option");
                }
                xw.endTag("TowerLibraryConfig");
            }
            xw.endTag("HEAD");
            
            s.endDocument();
            s.flush();
            
            fw.close();
            
            StringResources.scanFile(file.getPath());
            
            return true;
        }
        catch (IOException e) {
        }
        
        return true;
    }
}
