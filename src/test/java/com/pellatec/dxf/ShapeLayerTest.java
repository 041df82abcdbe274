/*
 * Writes shapefiles byte by byte with the shp and polyline helpers, plus a DBF table with javadbf,
 * and checks what ShapeLayer reads: shape type, entities per part, swapped axes, bounds, attribute
 * text, a .prj in two layouts, and a refused file. The colour test adds a layer to the shared
 * LayerManager, opens its edit screen, picks an outline colour on the wheel dialog with synthetic
 * touches, and checks the saved colour. Files live in a TemporaryFolder. The .dbf and .prj sit
 * beside the .shp under the same base name.
 */
package com.pellatec.dxf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;
import com.pellatec.setting.EditLayersConfigItemActivity;
import com.pellatec.surpad.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShapeLayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A polyline record: parts start indexes and x,y pairs (x east, y north). */
    private static byte[] polyline(int number, int[] parts, double... xy) {
        int n = xy.length / 2;
        // Bytes are 8 for the record header, 44 for type, box and the two counts, 4 per part and
        // 16 per point. One part with two points gives 8 + 44 + 4 + 32 = 88.
        ByteBuffer b = ByteBuffer.allocate(8 + 44 + 4 * parts.length + 16 * n);
        // The header is big-endian. Its content length leaves out those 8 bytes and counts
        // two-byte units, so the 88-byte record writes 40.
        b.order(ByteOrder.BIG_ENDIAN).putInt(number).putInt((b.capacity() - 8) / 2);
        // The rest of the record is little-endian, starting with the shape type 3 that this helper
        // always writes.
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(3);
        // The record's bounding box is left as four zeros.
        for (int i = 0; i < 4; i++) {
            b.putDouble(0);
        }
        b.putInt(parts.length).putInt(n);
        for (int p : parts) {
            b.putInt(p);
        }
        for (double v : xy) {
            b.putDouble(v);
        }
        return b.array();
    }

    private static byte[] shp(byte[]... records) {
        // 100 bytes of file header, then the records back to back. The two-record file in the
        // first test is 100 + 88 + 124 = 312 bytes.
        int len = 100;
        for (byte[] r : records) {
            len += r.length;
        }
        ByteBuffer b = ByteBuffer.allocate(len);
        // The big-endian file code comes first, then a jump to byte 24 for the file length,
        // leaving zeros in between.
        b.order(ByteOrder.BIG_ENDIAN).putInt(9994).position(24);
        // The length is in two-byte units: 156 for that 312-byte file.
        b.putInt(len / 2);
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(3);
        // Fixed bounds are written for every file, whatever its records hold.
        b.putDouble(100).putDouble(2000).putDouble(130).putDouble(2050);
        // Records start right after the 100-byte header.
        b.position(100);
        for (byte[] r : records) {
            b.put(r);
        }
        return b.array();
    }

    @Test
    public void loadsPolylinesWithTheirAttributes() throws Exception {
        File shpFile = tmp.newFile("roads.shp");
        Files.write(shpFile.toPath(), shp(
                polyline(1, new int[] {0}, 100, 2000, 110, 2010),
                polyline(2, new int[] {0, 2}, 120, 2020, 125, 2030, 126, 2040, 130, 2050)));
        // The table takes the .shp's base name in the same folder and is written in ISO-8859-1.
        DBFWriter dbf = new DBFWriter(new File(tmp.getRoot(), "roads.dbf"), StandardCharsets.ISO_8859_1);
        // A character field, a whole-number field and a two-decimal numeric field, so
        // getAttributeText is exercised on each kind.
        dbf.setFields(new DBFField[] {new DBFField("NAME", DBFDataType.CHARACTER, 20),
                new DBFField("LANES", DBFDataType.NUMERIC, 4, 0), new DBFField("WIDTH", DBFDataType.NUMERIC, 8, 2)});
        dbf.addRecord(new Object[] {"Main street", new BigDecimal(4), new BigDecimal("12.50")});
        dbf.addRecord(new Object[] {"Side road", new BigDecimal(2), new BigDecimal("7.25")});
        dbf.close();

        ShapeLayer layer = new ShapeLayer();
        assertTrue(layer.load(shpFile.getPath()));

        assertEquals(1, layer.getShapeType());
        // one line for the first record, one per part for the second; both parts keep record id 1
        EntityLayer shapes = layer.getShapes();
        assertEquals(3, shapes.getEntityCount());
        // The second record's parts start at points 0 and 2, so entity 2 begins at its third point
        // (126, 2040). The assert expects id 1 for it.
        assertEquals(1, shapes.getEntity(2).getId());
        // map x is the file's y (north), map y its x (east)
        assertEquals(2040.0, shapes.getEntity(2).getPoint(0).x, 1e-9);
        assertEquals(126.0, shapes.getEntity(2).getPoint(0).y, 1e-9);

        // bounds come out as min x, max x, min y, max y of the map (x north), as LayerManager reads them
        double[] minX = new double[1], maxX = new double[1], minY = new double[1], maxY = new double[1];
        assertTrue(layer.getBounds(minX, maxX, minY, maxY));
        assertArrayEquals(new double[] {2000, 2050, 100, 130}, new double[] {minX[0], maxX[0], minY[0], maxY[0]}, 1e-9);

        assertArrayEquals(new String[] {"NAME", "LANES", "WIDTH"}, layer.getFieldNames());
        // Row and column count from zero: row 1 is "Side road". Column 3 lies past the three
        // fields and is expected to give an empty string.
        assertEquals("Side road", layer.getAttributeText(1, 0));
        // Numeric values are expected as plain text: LANES as "2" and WIDTH as "7.25".
        assertEquals("2", layer.getAttributeText(1, 1));
        assertEquals("7.25", layer.getAttributeText(1, 2));
        assertEquals("", layer.getAttributeText(1, 3));
    }

    @Test
    public void aPrjWrittenOverSeveralLinesIsUsedAsTheSameOnOneLine() throws Exception {
        // One coordinate system's WKT, split into nodes. It is joined with nothing for k = 0 and
        // with CRLF plus indentation for k = 1.
        String[] prj = {"PROJCS[\"Xian_1980_GK_CM_105E\",", "GEOGCS[\"GCS_Xian_1980\",",
                "DATUM[\"D_Xian_1980\",SPHEROID[\"Xian_1980\",6378140.0,298.257]],",
                "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],",
                "PROJECTION[\"Transverse_Mercator\"],", "PARAMETER[\"False_Easting\",500000.0],",
                "PARAMETER[\"False_Northing\",0.0],", "PARAMETER[\"Central_Meridian\",105.0],",
                "PARAMETER[\"Scale_Factor\",1.0],", "PARAMETER[\"Latitude_Of_Origin\",0.0],", "UNIT[\"Meter\",1.0]]"};
        double[][] bounds = new double[2][];
        for (int k = 0; k < 2; k++) {
            File shpFile = tmp.newFile("site" + k + ".shp");
            Files.write(shpFile.toPath(), shp(polyline(1, new int[] {0}, 100, 2000, 110, 2010)));
            // the same system: on one line, and as a .prj is often written, a node a line
            Files.write(new File(tmp.getRoot(), "site" + k + ".prj").toPath(),
                    String.join(k == 0 ? "" : "\r\n    ", prj).getBytes(StandardCharsets.UTF_8));
            ShapeLayer layer = new ShapeLayer();
            assertTrue(layer.load(shpFile.getPath()));
            double[] minX = new double[1], maxX = new double[1], minY = new double[1], maxY = new double[1];
            assertTrue(layer.getBounds(minX, maxX, minY, maxY));
            bounds[k] = new double[] {minX[0], maxX[0], minY[0], maxY[0]};
        }
        // Bounds equal to within 1e-6 show that both layouts are read as the same system.
        assertArrayEquals(bounds[0], bounds[1], 1e-6);
    }

    @Test
    public void refusesAFileThatIsNotAShapefile() throws Exception {
        File bad = tmp.newFile("bad.shp");
        // 120 zero bytes, longer than the 100-byte header but with none of its fields set, must
        // make load return false.
        Files.write(bad.toPath(), new byte[120]);
        assertFalse(new ShapeLayer().load(bad.getPath()));
    }

    @Test
    public void outlineColourIsPickedOnTheWheelAndSaved() throws Exception {
        File shpFile = tmp.newFile("site.shp");
        Files.write(shpFile.toPath(), shp(polyline(1, new int[] {0}, 100, 2000, 110, 2010)));
        DrawSettings item = new DrawSettings();
        item.filePath = shpFile.getPath();
        item.layerType = 1;
        LayerManager layers = LayerManager.getInstance();
        assertTrue(layers.addLayer(item));
        // The finally block removes the layer from the shared manager even when an assert fails,
        // so it does not carry into later tests.
        try {
            EditLayersConfigItemActivity screen = Robolectric.buildActivity(EditLayersConfigItemActivity.class,
                    new Intent().putExtra("Index", layers.indexOfLayer(item))).setup().get();
            screen.findViewById(R.id.Layout_OutSizeColor).performClick();
            // on the default screen: the wheel's ring a quarter turn round (between magenta and blue), then its centre
            View wheel = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
            // Idles the main looper so the dialog's pending work has run before any touch reaches
            // the wheel.
            shadowOf(Looper.getMainLooper()).idle();
            // Touches at x 142: first y 170 on the ring, then y 117 at its centre, each a down and
            // an up 80 ms apart.
            for (int y : new int[] {170, 117}) {
                long t = SystemClock.uptimeMillis();
                wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 142, y, 0));
                wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 142, y, 0));
            }
            screen.findViewById(R.id.button_ok).performClick();
            // The chosen colour must be stored on the layer after the screen's OK, as 0xFF8000FF.
            assertEquals(0xFF8000FF, layers.getLayerItem(layers.indexOfLayer(item)).outlineColor);
        } finally {
            layers.removeLayer(layers.indexOfLayer(item));
        }
    }
}
