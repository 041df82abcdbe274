/*
 * Loads a DXF or shapefile layer through the shared LayerManager and centres the map projector on
 * a known point. It then taps the middle of a draw panel and requires that the tap hit an element,
 * after which it opens the element screen. The rows of that screen are compared with the vertices
 * of the hit element. For the DXF line, the two vertices are then sent to stakeout and read back
 * from the stake manager as nodes. The shapefile is built byte by byte so that the element is
 * found in the second record.
 */
package com.pellatec.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import app.export.format.CoordinateLabel;

import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.dxf.DrawSettings;
import com.pellatec.dxf.LayerManager;
import com.pellatec.overlay.MapProjector;
import com.pellatec.survey.stakeout.StakeTaskManager;
import com.pellatec.surpad.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A tap on an element of a loaded layer opens the element screen with its vertices; stakeout makes them stake nodes. */
@RunWith(RobolectricTestRunner.class)
public class SelectLayersElementTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** adds the layer, taps the map's middle (centred on north, east) and opens the element screen */
    private SelectLayersElementActivity tapLayer(File file, int type, double north, double east) {
        // Gives StringResources an application context before any layer or view code runs.
        StringResources.context = RuntimeEnvironment.getApplication();
        DrawSettings item = new DrawSettings();
        item.filePath = file.getPath();
        item.layerName = file.getName();
        item.layerType = type;
        item.showPlanes = true;
        item.selectable = true;
        // The finally block removes this layer again so that later tests do not see it.
        assertTrue(LayerManager.getInstance().addLayer(item));
        try {
            MapProjector p = MapProjector.getInstance();
            // A 320 by 300 view centred on the given point, so the touch at (160, 150) lands on
            // that point.
            p.setViewBounds(new Rect(0, 0, 320, 300));
            p.setCenter(new xyhCoord(north, east, 0));
            p.setScale(0.5);
            DrawPanelView panel = new DrawPanelView(RuntimeEnvironment.getApplication());
            final boolean[] picked = {false};
            panel.setUseSelect(true, new PointSelectionListener() {
                @Override
                public void onElementsHit() {
                    picked[0] = true;
                }

                @Override
                public void onPointSelected(CoordinateLabel point) {
                }
            });
            // A down event and an up event 80 ms later at the same spot form a tap rather than a
            // drag.
            long t = SystemClock.uptimeMillis();
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 150, 0));
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 160, 150, 0));
            assertTrue(picked[0]);
            // Built while the layer is still loaded, before the finally block removes it.
            return Robolectric.buildActivity(SelectLayersElementActivity.class).setup().get();
        } finally {
            LayerManager.getInstance().removeLayer(LayerManager.getInstance().indexOfLayer(item));
        }
    }

    /**
     * Returns the row's two coordinate texts joined by a space; in these tests the first text is
     * the northing.
     */
    private static String row(SelectLayersElementActivity screen, int i) {
        ListView rows = (ListView) screen.findViewById(R.id.listViewData);
        android.view.View v = rows.getAdapter().getView(i, null, rows);
        return ((android.widget.TextView) v.findViewById(R.id.coor_x)).getText() + " "
                + ((android.widget.TextView) v.findViewById(R.id.coor_y)).getText();
    }

    @Test
    public void tappedDxfLineBecomesStakeNodes() throws Exception {
        File file = tmp.newFile("pick.dxf");
        // DXF group code 8 holds the layer, 10/20 the start x/y and 11/21 the end x/y, with x as
        // east and y as north, so the line runs from E 7000 N 9000 to E 7030 N 9040.
        Files.write(file.toPath(), String.join("\r\n", "0", "SECTION", "2", "ENTITIES",
                "0", "LINE", "8", "0", "10", "7000.0", "20", "9000.0", "11", "7030.0", "21", "9040.0",
                "0", "ENDSEC", "0", "EOF", "").getBytes(StandardCharsets.US_ASCII));
        // the line's middle (N 9020, E 7015) under the tap
        SelectLayersElementActivity screen = tapLayer(file, 2, 9020, 7015);
        ListView rows = (ListView) screen.findViewById(R.id.listViewData);
        // Two rows, one for each vertex of the line.
        assertEquals(2, rows.getAdapter().getCount());
        // Selects the second vertex before the stakeout button is pressed.
        rows.performItemClick(null, 1, 1);
        screen.findViewById(R.id.btn_stakout).performClick();

        assertEquals(12, shadowOf(screen).getResultCode());
        StakeTaskManager stake = StakeTaskManager.getInstance();
        try {
            assertEquals("1", stake.getCurrentNode().getName());
            assertEquals(9040.0, stake.getCurrentNode().getNorth(), 1e-9);
            assertEquals(7030.0, stake.getCurrentNode().getEast(), 1e-9);
            // Stepping back reaches the first vertex, so both vertices became nodes in order.
            stake.previous();
            assertEquals(9000.0, stake.getCurrentNode().getNorth(), 1e-9);
            assertEquals(7000.0, stake.getCurrentNode().getEast(), 1e-9);
        } finally {
            // Resets the shared stake manager so that its nodes do not carry over into other
            // tests.
            stake.resetWorkMode();
        }
    }

    @Test
    public void shapefileElementIsFoundByItsRecordId() throws Exception {
        // record 0: two parts far off; record 1: one line through N 5020, E 3015 (x east, y north)
        double[][] parts = {{3100, 5100, 3110, 5110}, {3120, 5120, 3130, 5130}, {3000, 5000, 3030, 5040}};
        // The size is a 100-byte header plus two 8-byte record headers, each with a 44-byte fixed
        // part (shape type, 32-byte box, part and point counts) and one part index. Another 4
        // bytes hold the second index of record 0, and each part takes 32 bytes of points: 100 +
        // 112 + 4 + 96 = 312.
        ByteBuffer b = ByteBuffer.allocate(100 + 2 * (8 + 44 + 4) + 4 + 3 * 32);
        // The shapefile header starts with a big-endian file code, and at offset 24 it gives the
        // file length in 16-bit words: 312 / 2 = 156.
        b.order(ByteOrder.BIG_ENDIAN).putInt(9994).position(24);
        b.putInt(b.capacity() / 2);
        // Little-endian version and shape type 3, which is a polyline; the records start at byte
        // 100.
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(3).position(100);
        for (int rec = 0; rec < 2; rec++) {
            int nParts = rec == 0 ? 2 : 1;
            // Each record header is big-endian: the record number counted from 1, then the content
            // length in 16-bit words, 58 for two parts and 40 for one.
            b.order(ByteOrder.BIG_ENDIAN).putInt(rec + 1).putInt((44 + 4 * nParts + 32 * nParts) / 2);
            // Shape type, a skipped bounding box, the part count, and the point count of two
            // points per part.
            b.order(ByteOrder.LITTLE_ENDIAN).putInt(3).position(b.position() + 32).putInt(nParts).putInt(2 * nParts);
            for (int i = 0; i < nParts; i++) {
                // Each part starts two points after the previous one, giving part indices 0 and 2.
                b.putInt(2 * i);
            }
            for (int i = 0; i < nParts; i++) {
                // parts[rec * 2 + i] picks rows 0 and 1 for record 0 and row 2 for record 1; each
                // row is two x,y points.
                for (double v : parts[rec * 2 + i]) {
                    b.putDouble(v);
                }
            }
        }
        File file = tmp.newFile("pick.shp");
        Files.write(file.toPath(), b.array());

        // The tap lands on the middle of record 1's line at E 3015 N 5020. The rows show that
        // line's end points, so the second record was found rather than the first.
        SelectLayersElementActivity screen = tapLayer(file, 1, 5020, 3015);
        assertEquals("5000.000 3000.000", row(screen, 0));
        assertEquals("5040.000 3030.000", row(screen, 1));
    }
}
