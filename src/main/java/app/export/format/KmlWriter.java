/*
 * Writes KML 2.2 documents through a UTF-8 writer. openFile opens the file and writes a header
 * that defines the shared khStyle icon style. Each writeFeature call turns one Feature into
 * placemarks chosen by its type: points, a line, a polygon or a camera icon. close writes the
 * footer and closes the file. The private write* helpers each emit one fragment, so callers must
 * pair every start helper with its end helper in order. Lines and polygons also get a folder of
 * numbered vertex placemarks whose descriptions carry segment lengths, running totals and turn
 * angles from turnAngle.
 */
package app.export.format;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.BLHCoord;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Locale;

// KML 文件写出
public class KmlWriter {
    /**
     * The writer encodes text onto this stream. Both stay null until openFile, so every write
     * helper needs openFile to be called first.
     */
    private OutputStream stream;
    private OutputStreamWriter writer;
    protected ArrayList<Feature> features = new ArrayList<Feature>();

    /**
     * type picks the branch in writeFeature: 0 writes one point per coordinate, 1 a line, 2 a
     * polygon and 3 a camera icon. Any other value writes nothing. It defaults to 0.
     */
    public class Feature
    {
        private int type; // 1:线段

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public void setType(int value) {
            this.type = value;
        }

        public void setColor(int value) {
            this.color = value;
        }

        public void setDescription(String value) {
            this.description = value;
        }

        /**
         * Written as hex after a fixed ff alpha, which KML reads in aabbggrr order.
         */
        private int color;
        private ArrayList<BLHCoord> coords;

        public ArrayList<BLHCoord> getCoords() {
            return coords;
        }

        private String name;
        private String description;

        public String getDescription() {
            return description;
        }

        public int getColor() {
            return color;
        }

        public Feature()
        {
            // Name and description start empty rather than null. Setting either to null later
            // would make escapeXml or isEmpty throw while writing.
            coords = new ArrayList<BLHCoord>();
            description = "";
            name = "";
        }
    }

    /**
     * 写文件头部
     */
    public boolean writeDocumentHeader(String longName,boolean bHoriz)
    {
        // Every failure, including a writer that was never opened, yields false instead of an
        // exception.
        boolean result = false;

        try {
            String strKML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
					+ "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\r\n"
					+ "<Document>\r\n" + "\t<name>" + longName
					+ "</name>\r\n" + "\t<open>1</open>\r\n";
            writer.write(strKML);

            String scale = "\t<scale>0.7</scale>\r\n";
            // Label scale 0.0 hides the text labels of points that use khStyle, while bHoriz true
            // shows them at 0.7.
            if (!bHoriz ) {
                scale = "\t<scale>0.0</scale>\r\n";
            }
            // The khStyle id defined here is what writePointStyle refers to through styleUrl.
            strKML = String.format(Locale.CHINESE,
                    "%s%s%s%s%s%s%s%s%s",
                    "\t<Style id=\"khStyle\">\r\n",
                    "\t<IconStyle>\r\n",
                    "\t<scale>0.6</scale>\r\n",
                    "\t<Icon><href>http://maps.google.com/mapfiles/kml/shapes/donut.png</href></Icon>\r\n",
                    "\t</IconStyle>\r\n",
                    "\t<LabelStyle>\r\n",
                    scale,
                    "\t</LabelStyle>\r\n",
                    "\t</Style>\r\n"
            );
            writer.write(strKML);

            result=true;

        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 写文件尾部
     */
    private boolean writeDocumentFooter()
    {
        // An IOException is swallowed and only turns the result false, and close ignores that
        // result.
        boolean result = false;

        String strKML = String.format(Locale.CHINESE, "</Document>\r\n"
				+ "</kml>\r\n");
        try {
            writer.write(strKML);
            result = true;
        } catch (IOException e) {
        }

        return result;
    }

    /**
     * 写目录文件夹
     */
    private boolean writeFolderStart(String folderName) throws IOException
    {
        String strkml=String.format(Locale.CHINESE, "<Folder>\r\n" +
                "\t<name>%s</name>\r\n", escapeXml(folderName));
        writer.write(strkml);
        return true;
    }

    private boolean writeFolderEnd() throws IOException
    {
        writer.write("</Folder>\r\n");
        return true;
    }

    /**
     * 写文件占位标记
     */
    private boolean writePlacemarkStart() throws IOException
    {
        String text = String.format(Locale.CHINESE, "\t<Placemark>\r\n");
        writer.write(text);
        return true;
    }

    private boolean writeName(String name) throws IOException
    {
        String text = String.format(Locale.CHINESE, "\t<name>%s</name>\r\n", escapeXml(name));
        writer.write(text);
        return true;
    }

    /**
     * '&' is replaced first so the entities added by the later replacements are not escaped a
     * second time. A null value throws.
     */
    private static String escapeXml(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }


    private boolean writePlacemarkEnd() throws IOException
    {
        String text = String.format(Locale.CHINESE, "\t</Placemark>\r\n");
        writer.write(text);
        return true;
    }

    /**
     * 写线段的风格
     */
    private boolean writeLineStyle(int color, int lineWidth) throws IOException
    {
        // For example, color 0x0000ff gives <color>ff0000ff</color>, which KML reads as opaque
        // red. Values above 0xffffff print more than six hex digits.
        String text = String.format(Locale.CHINESE,
                "%s%s%s%06x%s%s%d%s%s%s",
                "\t<Style>\r\n",
                "\t<LineStyle>\r\n",
                "\t<color>ff",
                color,
                "</color>\r\n",
                "\t<width>",
                lineWidth,
                "</width>\r\n",
                "\t</LineStyle>\r\n",
                "\t</Style>\r\n");
        writer.write(text);
        return true;
    }

    /**
     * 写多边形风格
     */
    private boolean writePolyStyle(int fillColor,int lineColor) throws IOException
    {
        String text = String.format(Locale.CHINESE,
                "%s%s%s%06x%s%s",
                "\t<Style>\r\n",
                "\t<PolyStyle>\r\n",
                "\t<color>ff",
                fillColor,
                "</color>\r\n",
                "\t<colorMode>random</colorMode>");
        // A zero fill color turns off filling, so the polygon shows only its outline. writeFeature
        // always passes 0 here.
        if (fillColor == 0)
        {
            text = String.format(Locale.CHINESE,
                    "%s%s",
                    text,
                    "<fill>0</fill>");
        }
        text = String.format(Locale.CHINESE,
                "%s%s%s%s%06x%s%s%s%s",
                text,
                "\t</PolyStyle>\r\n",
                "\t<LineStyle>\r\n",
                "\t<color>ff",
                lineColor,
                "</color>\r\n",
                "\t<width>2</width>\r\n",
                "\t</LineStyle>\r\n",
                "\t</Style>\r\n");
        writer.write(text);
        return true;
    }

    private boolean writeLineStringStart() throws IOException
    {
        // clampedToGround makes viewers ignore the heights that writeCoordinate writes for the
        // line.
        String text = String.format(Locale.CHINESE,
                "%s%s%s%s",
                "\t<LineString>\r\n",
                "\t<tessellate>0</tessellate>\r\n",
                "\t<altitudeMode>clampedToGround</altitudeMode>\r\n",
                "\t<coordinates>\r\n"
        );
        writer.write(text);
        return true;
    }

    private boolean writeLineStringEnd() throws IOException
    {
        String text = String.format(Locale.CHINESE,
                "\t</coordinates>\r\n" +
                        "\t</LineString>\r\n"
        );
        writer.write(text);
        return true;
    }

    private boolean writeDescription(String description) throws IOException
    {
        // An empty description writes no element at all.
        if (!description.isEmpty())
        {
            String text = String.format(Locale.CHINESE,
                    "\t<description>%s</description>\r\n",
                    escapeXml(description));
            writer.write(text);
        }
        return true;
    }

    private boolean writePolygonStart() throws IOException
    {
        // Only an outer boundary is written, so polygons have no holes.
        String text = String.format(Locale.CHINESE,
                "%s%s%s%s%s",
                "\t<Polygon>\r\n",
                "\t<tessellate>1</tessellate>\r\n",
                "\t<outerBoundaryIs>\r\n",
                "\t<LinearRing>\r\n",
                "\t<coordinates>\r\n"
        );
        writer.write(text);
        return true;
    }

    private boolean writePolygonEnd() throws IOException
    {
        String text = String.format(Locale.CHINESE,
                        "\t</coordinates>\r\n" +
                        "\t</LinearRing>\r\n" +
                        "\t</outerBoundaryIs>\r\n" +
                        "\t</Polygon>\r\n"
        );
        writer.write(text);
        return true;
    }

    private boolean writePointStyle(int color) throws IOException
    {
        // This leaves Point and coordinates open. The caller must write exactly one coordinate and
        // then call writePointEnd.
        String text = String.format(Locale.CHINESE,
                "%s%s%s%s%06x%s%s%s%s%s",
                "\t<styleUrl>#khStyle</styleUrl>\r\n",
                "\t<Style>\r\n",
                "\t<IconStyle>\r\n",
                "\t<color>ff",
                color, "</color>\r\n",
                "\t</IconStyle>\r\n",
                "\t</Style>\r\n",
                "\t<Point>\r\n",
                "\t<coordinates>\r\n"
        );
        writer.write(text);
        return true;
    }

    private boolean writeIconPoint(String iconUrl) throws IOException
    {
        // The color and the hidden label are fixed. The element is left open like writePointStyle
        // and must be closed with writePointEnd.
        String text = String.format(Locale.CHINESE,
                        "\t<Style>" +
                        "\t<IconStyle>\r\n" +
                        "\t<scale>0.6</scale>\r\n" +
                        "\t<color>fff0ff0f</color>\r\n" +
                        "\t<Icon><href>%s</href></Icon>\r\n" +
                        "\t</IconStyle>" +
                        "\t<LabelStyle>\r\n" +
                        "\t<scale>0.0</scale>\r\n" +
                        "\t</LabelStyle>\r\n" +
                        "\t</Style>\r\n" +
                        "\t<Point>\r\n" +
                        "\t<coordinates>\r\n", iconUrl);
        writer.write(text);
        return true;
    }

    private boolean writeCoordinate(double longitude, double latitude, double height) throws IOException
    {
        // KML orders each tuple as longitude, latitude, height, with ten decimals for the angles
        // and four for the height.
        String text = String.format(Locale.CHINESE,
                "\t%.10f,%.10f,%.4f\r\n", longitude, latitude, height
        );
        writer.write(text);
        return true;
    }

    private boolean writePointEnd() throws IOException
    {
        String text = String.format(Locale.CHINESE,
                "\t</coordinates>\r\n" +
                        "\t</Point>\r\n"
        );
        writer.write(text);
        return true;
    }

    public boolean openFile(String filePathName, boolean bHoriz) throws IOException
    {
        // A previously opened file is closed as it stands, without the footer that close writes.
        if (writer != null)
        {
            writer.close();
        }
        if (stream != null)
        {
            stream.close();
        }
        stream = new FileOutputStream(filePathName);
        writer = new OutputStreamWriter(stream, "UTF-8");
        // The document name is the file name without directory or extension. For example,
        // "/sdcard/out/line1.kml" gives "line1". A path without '.' makes substring throw.
        String shortName = filePathName.substring(0, filePathName.lastIndexOf('.'));
        shortName = shortName.substring(shortName.lastIndexOf('/') + 1);
        // The header result is ignored, so openFile returns true even if the header failed.
        writeDocumentHeader(shortName,bHoriz);
        return true;
    }

    public void writeFeature(Feature feature)
    {
        // A null feature is ignored.
        if (feature != null) {

            // prevPoint is read only when j != 0, and by then it holds the previous vertex.
            // totalDistance accumulates the path length for this feature only.
            BLHCoord prevPoint = new BLHCoord();
            BLHCoord point;
            double totalDistance = 0;

            try {
                switch (feature.type) {
                    case 0: // 描述点要素
                        // Each coordinate becomes its own placemark that repeats the feature's
                        // name, description and color.
                        for (int j = 0; j < feature.getCoords().size(); j++) {
                            point = feature.getCoords().get(j);
                            writePlacemarkStart();
                            writeName(feature.getName());
                            writeDescription(feature.getDescription());
                            writePointStyle(feature.getColor());
                            writeCoordinate(point.getDLongitude(), point.getDLatitude(), point.getDAltitude());
                            writePointEnd();
                            writePlacemarkEnd();
                        }

                        break;
                    case 1: // 描述线要素（线宽强制置2）
                        // 首先写主线
                        writePlacemarkStart();
                        writeName(feature.getName());
                        // With exactly two points, the span length is added to the main
                        // description, because no vertex folder follows.
                        if (feature.getCoords().size() == 2) {
                            double distance = GeoMath.distance(feature.getCoords().get(0), feature.getCoords().get(1), false);
                            String text = String.format(Locale.CHINESE,
                                    "%s\r\n	档距:%.4fm",
                                    feature.getDescription(),
                                    distance);
                            writeDescription(text);
                        } else {
                            writeDescription(feature.getDescription());
                        }
                        // Line width is always 2, whatever the feature holds.
                        writeLineStyle(feature.getColor(), 2);
                        writeLineStringStart();
                        for (int j = 0; j < feature.getCoords().size(); j++) {
                            point = feature.getCoords().get(j);
                            writeCoordinate(point.getDLongitude(), point.getDLatitude(), point.getDAltitude());
                        }
                        writeLineStringEnd();
                        writePlacemarkEnd();

                        // 如果需要，创建顶点标记
                        if (feature.getCoords().size() > 2) {
                            writeFolderStart(feature.getName() + "节点");
                            for (int j = 0; j < feature.getCoords().size(); j++) {
                                point = feature.getCoords().get(j);
                                writePlacemarkStart();
                                writeName(String.format(Locale.CHINESE, "%d", j + 1));
                                // Vertex 1 gets no description. Example with vertices A, B, C
                                // where AB = 100 m and BC = 50 m: vertex 2 shows span 100 m (1-2),
                                // total 100 m and the turn (1->2->3); vertex 3 shows span 50 m
                                // (2-3) and total 150 m.
                                if (j != 0) {
                                    double twoPointDistance = GeoMath.distance(prevPoint, point, false);
                                    totalDistance += twoPointDistance;

                                    String text = String.format(Locale.CHINESE,
                                            "序号:%d<br /> " +
                                                    "\r\n	档距:%.4fm(%d-%d)<br /> " +
                                                    "\r\n	里程:%.4fm",
                                            j + 1,
                                            twoPointDistance, j , j + 1,
                                            totalDistance);
                                    // Only interior vertices get a turn angle, because the last
                                    // vertex has no next point.
                                    if (j < feature.getCoords().size() -1) {
                                        text = String.format(Locale.CHINESE,
                                                "%s<br /> " +
                                                        "\r\n	转角:%s(%d->%d->%d)",text,
                                                AngleFormatter.format(turnAngle(prevPoint,point,feature.getCoords().get(j+1)),1,2),
                                                j,j+1,j+2);
                                    }
                                    writeDescription(text);
                                }
                                writePointStyle(feature.getColor());
                                writeCoordinate(point.getDLongitude(), point.getDLatitude(), point.getDAltitude());
                                writePointEnd();
                                writePlacemarkEnd();
                                prevPoint = point;
                            }
                            writeFolderEnd();
                        }
                        break;
                    case 2: // 描述多边形要素
                        // 首先写主区域
                        writePlacemarkStart();
                        writeName(feature.getName());
                        writeDescription(feature.getDescription());
                        writePolyStyle(0, feature.getColor());
                        writePolygonStart();
                        for (int j = 0; j < feature.getCoords().size(); j++) {
                            point = feature.getCoords().get(j);
                            writeCoordinate(point.getDLongitude(), point.getDLatitude(), point.getDAltitude());
                        }
                        // 最后再重复写第一个节点
                        if (feature.getCoords().size() > 2) {
                            point = feature.getCoords().get(0);
                            writeCoordinate(point.getDLongitude(), point.getDLatitude(), point.getDAltitude());
                        }
                        writePolygonEnd();
                        writePlacemarkEnd();

                        // 创建顶点标记
                        writeFolderStart(feature.getName() + "节点");
                        for (int j = 0; j < feature.getCoords().size(); j++) {
                            point = feature.getCoords().get(j);
                            writePlacemarkStart();
                            writeName(String.format(Locale.CHINESE, "%d", j + 1));
                            if (j != 0) {
                                double twoPointDistance = GeoMath.distance(prevPoint, point, false);
                                totalDistance += twoPointDistance;

                                String text = String.format(Locale.CHINESE,
                                        "序号:%d<br /> " +
                                                "\r\n	档距:%.4fm(%d-%d)<br /> " +
                                                "\r\n	里程:%.4fm",
                                        j + 1,
                                        twoPointDistance, j, j + 1,
                                        totalDistance);
                                if (j < feature.getCoords().size() - 1) {
                                    text = String.format(Locale.CHINESE,
                                            "%s<br /> " +
                                                    "\r\n	转角:%s(%d->%d->%d)",text,
                                            AngleFormatter.format(turnAngle(prevPoint,point,feature.getCoords().get(j+1)),1,2),
                                            j,j+1,j+2);
                                }
                                else
                                {
                                    // At the last vertex the turn is measured toward vertex 1,
                                    // labelled (n-1->n->1). The closing edge back to vertex 1 is
                                    // not added to the total.
                                    text = String.format(Locale.CHINESE,
                                            "%s<br /> " +
                                                    "\r\n	转角:%s(%d->%d->%d)",text,
                                            AngleFormatter.format(turnAngle(prevPoint,point,feature.getCoords().get(0)),1,2),
                                            j,j+1,1);
                                }
                                writeDescription(text);
                            }
                            writePointStyle(feature.getColor());
                            writeCoordinate(point.getDLongitude(), point.getDLatitude(), point.getDAltitude());
                            writePointEnd();
                            writePlacemarkEnd();
                            prevPoint = point;
                        }
                        writeFolderEnd();
                        break;
                    case 3: // 图片
                         // Only the first coordinate is used, and an empty list writes nothing.
                         if (feature.getCoords().size() >= 1) {
                            point = feature.getCoords().get(0);
                            writePlacemarkStart();
                            writeName(feature.getName());
                            writeDescription(feature.getDescription());
                            writeIconPoint("http://maps.google.com/mapfiles/kml/shapes/camera.png");
                            writeCoordinate(point.getDLongitude(), point.getDLatitude(), point.getDAltitude());
                            writePointEnd();
                            writePlacemarkEnd();
                        }
                        break;
                }
            } catch (IOException e) {
                // After a write failure the file is closed and the exception is not rethrown.
                closeQuietly();
            }
        }
    }

    /**
     * All exceptions are ignored, including the one from a file that was never opened. If
     * writer.close throws, stream.close is skipped.
     */
    private void closeQuietly() {
        try {
            writer.close();
            stream.close();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * The footer's result is ignored, and closing the writer also releases the stream.
     */
    void close() throws IOException
    {
        writeDocumentFooter();
        writer.close();
        stream.close();
    }

    /**
     * Treats longitude as x and latitude as y in a flat plane and returns the heading change at b
     * in degrees, within [-180, 180], positive for a counterclockwise turn. Example: a = (0,0), b
     * = (1,0), c = (1,1) as (lon,lat) gives inB = 0, which becomes 360, and outB = 90. Then r =
     * -270, and adding 360 gives 90.
     */
    double turnAngle(BLHCoord a, BLHCoord b, BLHCoord c)
    {
        double inB = Math.atan2( b.getDLatitude()-a.getDLatitude() , b.getDLongitude()-a.getDLongitude());
        inB = inB * 180.0/Math.PI;
        // Headings of zero or below move into (0, 360]. The normalisation of r below makes the
        // final result the same either way.
        if (inB < 0.000000001) inB += 360.0;
        double outB = Math.atan2( c.getDLatitude()-b.getDLatitude() , c.getDLongitude()-b.getDLongitude());
        outB = outB * 180.0/Math.PI;
        if (outB < 0.000000001) outB += 360.0;

        double r = outB - inB;

        if ( r<-180 ) r+= 360;
        if ( r>180 ) r-= 360;
        return r;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Releases the file if the object is collected without close being called.
        closeQuietly();
    }
}
