/*
 * Keeps an ordered list of labeled coordinate points that outline a survey range, shared through a
 * lazily created instance. load() fills the list from SurveyRange.dat in the project's config
 * directory. The index-based accessors edit it, recreate() writes it back as one comma-separated
 * line per point, and draw() paints it as a closed polygon with each point's label. Each line
 * reads text, x, y, h, remark and a trailing comma, ended by CRLF; saveToFile() and loadFromFile()
 * must agree on this layout.
 */
package com.pellatec.surpad.config;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.export.format.CoordinateLabel;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.overlay.MapProjector;
import com.pellatec.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class SurveyRange {
    private static SurveyRange instance = null;
    /**
     * Order matters: it is both the vertex order drawn by draw() and the line order in the file.
     */
    ArrayList<CoordinateLabel> points = new ArrayList<CoordinateLabel>();

    public SurveyRange() {
    }

    public static SurveyRange getInstance() {
        if(instance == null) {
            instance = new SurveyRange();
        }
        return instance;
    }

    public int size() {
        return points.size();
    }

    /**
     * The index accessors pass straight to ArrayList, so an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public CoordinateLabel getPoint(int index) {
        return points.get(index);
    }

    public void addPoint(CoordinateLabel value) {
        points.add(value);
    }

    public void setPoint(int index, CoordinateLabel value) {
        points.set(index, value);
    }

    public void removePoint(int index) {
        points.remove(index);
    }

    public void clear() {
        points.clear();
    }

    /**
     * The boolean result is dropped; a missing file simply leaves the list empty, because
     * loadFromFile() clears it first.
     */
    public void load() {
        loadFromFile(ProjectManager.getInstance().getConfigDir()+"/SurveyRange.dat");
    }

    /**
     * Deleting first is needed because saveToFile() never writes over an existing file.
     */
    public void recreate() {
        String filename = ProjectManager.getInstance().getConfigDir()+"/SurveyRange.dat";
        File file = new File(filename);
        if(file.exists()){
            file.delete();
        }
        saveToFile(filename);
    }

    /**
     * Writes only when the file does not exist yet, and returns false otherwise. Returns false as
     * well if an I/O error cut the write short.
     */
    public boolean saveToFile(String filename) {
        File file = new File(filename);
        if(!file.exists()){
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(filename);
                CoordinateLabel point = new CoordinateLabel();
                for(int i=0;i<size();i++){
                    point = getPoint(i);
                    // Locale.CHINESE formats decimals with a point, so the comma separator stays
                    // unambiguous. With output values 12.5, 3 and 0.25, label P1 and remark r, the
                    // line is "P1,12.5000,3.0000,0.2500,r," followed by CRLF; a null remark is
                    // printed as "null".
                    String info = String.format(Locale.CHINESE,"%s,%.4f,%.4f,%.4f,%s,\r\n",
                            point.text,
                            GeoMath.toOutputValue(point.position.getDx()),
                            GeoMath.toOutputValue(point.position.getDy()),
                            GeoMath.toOutputValue(point.position.getDh()),
                            point.remark);
                    // Uses the platform default charset, the same one new String() uses when
                    // loadFromFile() decodes.
                    outputStream.write(info.getBytes());
                }
                outputStream.close();

                StringResources.notifyFileSaved(file.getPath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // Also reached after the close in the try; closing an already closed
                // FileOutputStream has no effect.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * An empty name returns false with the list untouched. Otherwise the list is cleared before
     * the existence check, so a missing file leaves it empty and returns false.
     */
    public boolean loadFromFile(String filename) {
        filename.trim();
        if (filename.isEmpty()) {return false;}
        
        points.clear();

        File file = new File(filename);
        if(file.exists()){
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(filename);
                // The whole file is gathered in memory in 1024-byte chunks before it is split into
                // lines.
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                int len;
                while((len = inputStream.read(buffer))!= -1){
                    outputStream.write(buffer,0,len);
                }
                inputStream.close();
                outputStream.close();

                String content = new String(outputStream.toByteArray());

                // Splits on CRLF as saveToFile() writes it; a file with bare LF endings would be
                // read as one line, and only its first fields would be used.
                String[] fileLines = content.split("\r\n");
                String[] tokens;
                for(int i=0; i<fileLines.length;i++){
                    tokens = fileLines[i].split(",");
                    // Lines with fewer than four fields, such as a trailing empty line, are
                    // skipped. Because split drops trailing empty strings, "P1,1.0,2.0,3.0,,"
                    // gives four tokens and the remark is not set.
                    if(tokens != null && tokens.length >= 4){
                        CoordinateLabel point = new CoordinateLabel();
                        point.text = tokens[0];
                        point.position.setDx(GeoMath.parseDouble(tokens[1]));
                        point.position.setDy(GeoMath.parseDouble(tokens[2]));
                        point.position.setDh(GeoMath.parseDouble(tokens[3]));
                        if(tokens.length > 4) {
                            point.remark = tokens[4];
                        }
                        addPoint(point);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    public void draw(Canvas canvas) {
        // Scale relative to a 240-pixel-wide canvas: a 480-pixel canvas gives 2.0, so the text
        // size becomes 16.
        float width = (float)(canvas.getWidth() / 240.0);
        Paint pen = new Paint();
        pen.setColor(Color.rgb(255, 0, 0));
        pen.setAntiAlias(true);
        pen.setStyle(Paint.Style.FILL);
        pen.setTextSize(8.0f*width);

        // x and y are interleaved, so point i sits at indices 2i and 2i+1 both here and in the
        // screen array.
        double[] coords = new double[points.size()*2];
        for(int i=0;i<points.size();i++){
            CoordinateLabel data = points.get(i);
            coords[i*2] = data.position.getDx();
            coords[i*2+1] = data.position.getDy();
        }
        float[] screen_coords = MapProjector.getInstance().toScreenCoordinates(coords);

        // Closed polygon: the first point is joined to the last one
        for (int i=0; i<points.size(); i++) {
            // With one point this draws a zero-length segment from the point to itself; with no
            // points the loop does not run at all.
            if (i == 0) {
                canvas.drawLine(screen_coords[points.size()*2-2], screen_coords[points.size()*2-1], screen_coords[i*2], screen_coords[i*2+1], pen);
            } else {
                canvas.drawLine(screen_coords[i*2-2], screen_coords[i*2-1], screen_coords[i*2], screen_coords[i*2+1], pen);
            }
            // The label's baseline starts at the vertex's screen position, in the same red fill
            // paint as the edges.
            canvas.drawText(points.get(i).text, screen_coords[i*2], screen_coords[i*2+1], pen);
        }
    }
}
