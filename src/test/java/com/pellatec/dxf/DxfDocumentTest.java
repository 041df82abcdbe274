/*
 * Loads small DXF files written to a temporary folder and checks what DxfDocument and LayerManager
 * make of them: layers, colours, entities, axes, a layer's extent and tap picking. Each test
 * builds the file from group code and value pairs with dxf, writes it as ASCII, and points
 * StringResources.context at the Robolectric application before loading. The asserts fix the
 * convention that DXF group 20 (north) becomes map x and group 10 (east) becomes map y. The extent
 * and picking tests rely on the same convention.
 */
package com.pellatec.dxf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.Rect;

import com.map.dxflib.CDxfLayer;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.overlay.MapProjector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DxfDocumentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Ends every item with CRLF, the last one included, so dxf("0", "EOF") gives "0\r\nEOF\r\n".
     * Codes and values alternate, so callers pass them in pairs.
     */
    private static String dxf(String... pairs) {
        StringBuilder sb = new StringBuilder();
        for (String p : pairs) {
            sb.append(p).append("\r\n");
        }
        return sb.toString();
    }

    @Test
    public void loadsLayersLinesPlanesAndTexts() throws Exception {
        // Two LAYER entries in TABLES carry colour numbers in group 62. In ENTITIES, the
        // LWPOLYLINE has four vertices and flag 70 set to 1, the TEXT carries its height in group
        // 40 and content in group 1, and the POINT sits on NOTES.
        String text = dxf("0", "SECTION", "2", "TABLES", "0", "TABLE", "2", "LAYER",
                "0", "LAYER", "2", "ROAD", "70", "0", "62", "1",
                "0", "LAYER", "2", "NOTES", "70", "0", "62", "5", "0", "ENDTAB", "0", "ENDSEC",
                "0", "SECTION", "2", "ENTITIES",
                "0", "LINE", "8", "ROAD", "10", "500.0", "20", "1000.0", "11", "510.0", "21", "1020.0",
                "0", "LWPOLYLINE", "8", "ROAD", "90", "4", "70", "1",
                "10", "0", "20", "0", "10", "10", "20", "0", "10", "10", "20", "10", "10", "0", "20", "10",
                "0", "TEXT", "8", "NOTES", "10", "505.0", "20", "1010.0", "40", "2.5", "1", "Bridge A",
                "0", "POINT", "8", "NOTES", "10", "1.0", "20", "2.0",
                "0", "ENDSEC", "0", "EOF");
        File file = tmp.newFile("map.dxf");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
        StringResources.context = RuntimeEnvironment.getApplication();

        DxfDocument doc = new DxfDocument();
        assertTrue(doc.loadFile(file.getPath()));

        // Layers are expected in table order: ROAD at index 0, NOTES at index 1.
        assertEquals(2, doc.reader.GetLayerCount());
        CDxfLayer road = doc.reader.GetDxfLayer(0);
        CDxfLayer notes = doc.reader.GetDxfLayer(1);
        assertEquals("ROAD", road.GetLayerName());
        // Colour number 1 is expected as 0xFF0000 and colour number 5 as 0x0000FF.
        assertEquals(0xFF0000, doc.reader.GetDxfColor("ROAD"));
        assertEquals(0x0000FF, doc.reader.GetDxfColor("NOTES"));
        assertEquals(1, road.GetLineCount());
        // The closed LWPOLYLINE counts as a plane, not a line, so ROAD has one of each.
        assertEquals(1, road.GetPlaneCount());
        assertEquals(1, notes.GetTextCount());
        // Text comes back as bytes and is decoded as UTF-8 here.
        assertEquals("Bridge A", new String(notes.GetTextData(0).GetText(), StandardCharsets.UTF_8));
        assertEquals(2.5, notes.GetTextData(0).GetHeight(), 1e-9);

        // group 20 (north) is x, group 10 (east) is y
        assertEquals(1010.0, notes.GetTextData(0).GetPos().getDx(), 1e-9);
        assertEquals(505.0, notes.GetTextData(0).GetPos().getDy(), 1e-9);

        // entities layer by layer: ROAD's line and plane, then NOTES' point
        EntityLayer shapes = doc.getShapes();
        // The TEXT is not among the shapes: three entities for the line, the polyline and the
        // point.
        assertEquals(3, shapes.getEntityCount());
        Entity line = shapes.getEntity(0);
        assertTrue(line instanceof LineEntity);
        // getPoint(1) is the LINE's second end: group 21 (1020) as x and group 11 (510) as y.
        assertEquals(1020.0, line.getPoint(1).x, 1e-9);
        assertEquals(510.0, line.getPoint(1).y, 1e-9);
        assertTrue(shapes.getEntity(1) instanceof PolygonEntity);
        assertTrue(shapes.getEntity(2) instanceof PointEntity);
    }

    @Test
    public void layerExtentSpansTheDxfFile() throws Exception {
        File file = tmp.newFile("site.dxf");
        Files.write(file.toPath(), dxf("0", "SECTION", "2", "ENTITIES",
                "0", "LINE", "8", "0", "10", "500.0", "20", "1000.0", "11", "510.0", "21", "1020.0",
                "0", "ENDSEC", "0", "EOF").getBytes(StandardCharsets.US_ASCII));
        StringResources.context = RuntimeEnvironment.getApplication();
        // The layer is added through the shared LayerManager from a DrawSettings naming the file,
        // and the extent is then asked of the manager, not of a document.
        DrawSettings item = new DrawSettings();
        item.filePath = file.getPath();
        item.layerName = file.getName();
        item.layerType = 2;
        item.showPlanes = true;
        assertTrue(LayerManager.getInstance().addLayer(item));

        // Each bound comes back through a one-element array. The line from (500 east, 1000 north)
        // to (510, 1020) gives x 1000..1020 and y 500..510.
        double[] xmin = new double[1], xmax = new double[1], ymin = new double[1], ymax = new double[1];
        assertTrue(LayerManager.getInstance().getExtent(xmin, xmax, ymin, ymax));
        assertArrayEquals(new double[] {1000, 1020, 500, 510}, new double[] {xmin[0], xmax[0], ymin[0], ymax[0]}, 1e-9);
    }

    /** a tap picks a line up to 20 pixels away from it on either side, and no further */
    @Test
    public void aTapPicksALineWithinTwentyPixels() throws Exception {
        File file = tmp.newFile("line.dxf");
        Files.write(file.toPath(), dxf("0", "SECTION", "2", "ENTITIES", "0", "LINE", "8", "0", "10", "500.0",
                "20", "1000.0", "11", "500.0", "21", "1040.0", "0", "ENDSEC", "0", "EOF").getBytes(StandardCharsets.US_ASCII));
        StringResources.context = RuntimeEnvironment.getApplication();
        DxfDocument doc = new DxfDocument();
        assertTrue(doc.loadFile(file.getPath()));
        MapProjector p = MapProjector.getInstance();
        p.setViewBounds(new Rect(0, 0, 320, 300));
        p.setCenter(new xyhCoord(1020, 500, 0));
        // With the view 320 px wide and its centre at east 500, the line lands on column 160. Taps
        // at 175 and 145 are 15 px away and pick it, while taps at 195 and 125 are 35 px away and
        // do not.
        p.setScale(0.5); // the line runs down the screen's column x = 160
        EntityLayer shapes = doc.getShapes();
        // A rectangle whose two corners are equal stands for a single tap.
        assertTrue(shapes.pickByRect(new PointF(175, 150), new PointF(175, 150)));
        assertTrue(shapes.pickByRect(new PointF(145, 150), new PointF(145, 150)));
        assertFalse(shapes.pickByRect(new PointF(195, 150), new PointF(195, 150)));
        assertFalse(shapes.pickByRect(new PointF(125, 150), new PointF(125, 150)));
    }
}
