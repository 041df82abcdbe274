/*
 * Stores points in a survey database inside a temporary folder and checks them through
 * SurveyDatabase and through the activities that list, add, edit and save points.
 * openProjectDatabase opens a new test.PD for every test, reloads PointDataManager's cache and
 * adds P1 and P3 of type 1 and P2 of type 3, so the tests can rely on ids 1 to 3 and on insertion
 * order. The list activities fill their rows asynchronously, so waitForRows sleeps and idles the
 * main looper until the expected count appears. Other tests drive activities through their views
 * and intents and then read the stored rows back.
 */
package com.pellatec.project.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.pellatec.base.AppGlobals;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PointStoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void openProjectDatabase() {
        AppGlobals.context = RuntimeEnvironment.getApplication();
        assertTrue(SurveyDatabase.getInstance().openDatabase(tmp.getRoot() + "/test.PD"));
        // The cache is reloaded once the new database is open and before any point is added
        // through the manager.
        PointDataManager.getInstance().reloadCache();
        add("P1", "wall", 3500100.125, 500200.5, 12.25, 1);
        add("P2", "tree", 3500110.0, 500210.75, 13.5, 3);
        add("P3", "pole", 3500120.375, 500220.0, 14.0, 1);
    }

    /**
     * north is stored as X and east as Y, which is the order in which the screens and grid
     * assertions below read them.
     */
    private static void add(String name, String code, double north, double east, double h, int type) {
        PointRecord p = new PointRecord();
        p.setName(name);
        p.setCode(code);
        p.setX(north);
        p.setY(east);
        p.setH(h);
        p.setPointType(type);
        PointDataManager.getInstance().addPoint(p);
    }

    /**
     * At most 100 rounds of 20 ms, about 2 seconds; each round also idles the main looper so
     * posted UI updates run, and the final assert reports the count actually reached.
     */
    private static void waitForRows(RowCount rows, int count) throws InterruptedException {
        for (int i = 0; i < 100 && rows.count() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, rows.count());
    }

    /**
     * Lets waitForRows take either activity's getRowCount as a method reference.
     */
    private interface RowCount {
        int count();
    }

    @Test
    public void storedPointsComeBackInOrderWithTheirValues() {
        // Points come back in insertion order, so index 0 is P1 with id 1 and index 2 is P3.
        List<PointRecord> all = SurveyDatabase.getInstance().getAllPoints();
        assertEquals(3, all.size());
        assertEquals("P1", all.get(0).getName());
        assertEquals("P3", all.get(2).getName());
        assertEquals(3500100.125, all.get(0).getX(), 1e-6);
        assertEquals(500200.5, all.get(0).getY(), 1e-6);
        assertEquals(12.25, all.get(0).getH(), 1e-6);
        assertEquals("tree", all.get(1).getCode());
        assertEquals(3, all.get(1).getPointType());
        assertEquals(1, all.get(0).getId());

        // Searching for pole finds only P3, whose code it is.
        ArrayList<PointRecord> found = SurveyDatabase.getInstance().searchPoints("pole");
        assertEquals(1, found.size());
        assertEquals("P3", found.get(0).getName());
    }

    @Test
    public void dataViewListsSurveyPointsNewestFirst() throws Exception {
        final ProjectDataViewActivity view = Robolectric.buildActivity(ProjectDataViewActivity.class).setup().get();
        // the input point P2 (type 3) is not a survey point
        waitForRows(view::getRowCount, 2);
        // Row 0 is the newest survey point, P3; column 1 holds the name, column 2 north and column
        // 3 east.
        ArrayList<String> first = view.getRowData(0);
        assertEquals("P3", first.get(1));
        // Grid values are shown with three decimals, so 500220.0 becomes 500220.000.
        assertEquals("3500120.375", first.get(2));
        assertEquals("500220.000", first.get(3));
        assertEquals("P1", view.getRowData(1).get(1));
    }

    /**
     * Fills AddPointActivity's fields as a user would and presses btn_l to save; the activity
     * finishing shows that the save went through.
     */
    private static void addByHand(String name, String code, String north, String east, String h) {
        AddPointActivity add = Robolectric.buildActivity(AddPointActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_code)).setText(code);
        ((EditText) add.findViewById(R.id.et_x)).setText(north);
        ((EditText) add.findViewById(R.id.et_y)).setText(east);
        ((EditText) add.findViewById(R.id.et_h)).setText(h);
        // type spinner position 1 is a control point (type 2)
        ((Spinner) add.findViewById(R.id.sp_attr)).setSelection(1);
        add.findViewById(R.id.btn_l).performClick();
        assertTrue(add.isFinishing());
    }

    @Test
    public void libraryListsPointsAddedByHandNewestFirst() throws Exception {
        // Two hand-added points plus the three from setup give five rows, because the library,
        // unlike the data view, also lists the type 3 point P2.
        addByHand("H1", "kerb", "3500200.5", "500300.25", "15.125");
        addByHand("H2", "gate", "3500210.0", "500310.0", "16.0");
        final PointLibraryActivity library = Robolectric.buildActivity(PointLibraryActivity.class).setup().get();
        waitForRows(library::getRowCount, 5);
        ArrayList<String> first = library.getRowData(0);
        assertEquals("H2", first.get(1));
        ArrayList<String> second = library.getRowData(1);
        assertEquals("H1", second.get(1));
        assertEquals("3500200.500", second.get(2));
        assertEquals("500300.250", second.get(3));
        // Column 4 is the elevation and column 8 the code.
        assertEquals("15.125", second.get(4));
        assertEquals("kerb", second.get(8));
        // Index 3 is H1, stored with type 2 from spinner position 1.
        assertEquals(2, SurveyDatabase.getInstance().getAllPoints().get(3).getPointType());
        // P1, the oldest point, is listed last.
        assertEquals("P1", library.getRowData(4).get(1));
    }

    @Test
    public void pendingSaverRecomputesSurveyPointsFromTheirBlh() {
        // A survey point with only latitude, longitude and altitude; its grid values are left
        // unset.
        PointRecord p = new PointRecord();
        p.setName("S1");
        p.setLatitude(31.5);
        p.setLongitude(0.01);
        p.setAltitude(20.0);
        p.setPointType(1);
        PointDataManager.getInstance().addPoint(p);

        // saveRecords recomputes the grid values of survey points from their latitude, longitude
        // and altitude.
        assertTrue(new PendingRecordSaver().saveRecords());

        // The expected grid comes from the same CoordConverter, so the test holds whichever
        // projection is set.
        xyhCoord expected = com.pellatec.project.CoordConverter.getInstance().toXyh(31.5, 0.01, 20.0);
        List<PointRecord> all = SurveyDatabase.getInstance().getAllPoints();
        assertEquals(expected.getDx(), all.get(3).getX(), 1e-3);
        assertEquals(expected.getDy(), all.get(3).getY(), 1e-3);
        // the input point keeps its typed grid values
        assertEquals(3500110.0, all.get(1).getX(), 1e-6);
    }

    @Test
    public void antennaHeightChangeMovesTheSurveyPoint() {
        // A GPSCoordinate row with 1.8 m both measured and as antenna height; linking it to P1
        // through GPSID gives the height screen a record to change.
        ContentValues gps = new ContentValues();
        gps.put("ID", "G1");
        gps.put("InstrumentID", "");
        gps.put("Antenna_MeasureMode", 0);
        gps.put("Antenna_MeasureHeight", 1.8);
        gps.put("Antenna_AntennaHeight", 1.8);
        SurveyDatabase.getInstance().getDatabase().insert("GPSCoordinate", null, gps);
        ContentValues link = new ContentValues();
        link.put("GPSID", "G1");
        // Point ID 1 is P1, the first point added in setup.
        SurveyDatabase.getInstance().getDatabase().update("Point", link, "ID = ?", new String[] {"1"});

        Intent intent = new Intent().putExtra("PointID", 1).putExtra("PointName", "P1");
        EditPointAntennalHeightActivity screen = Robolectric.buildActivity(EditPointAntennalHeightActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.edittext1)).setText("2.0");
        // 2.0 is entered as the new antenna height and button4 saves it.
        screen.findViewById(R.id.button4).performClick();

        // 0.2 m more antenna puts the ground point 0.2 m lower
        assertEquals(12.05, SurveyDatabase.getInstance().getAllPoints().get(0).getH(), 1e-6);
    }

    @Test
    public void editedPointKeepsItsCreationTime() {
        // E1 becomes id 4 after the three points from setup, and the edit intent refers to it by
        // that id.
        PointRecord p = new PointRecord();
        p.setName("E1");
        p.setCode("post");
        p.setX(3500300.0);
        p.setY(500400.0);
        p.setH(10.0);
        p.setPointType(2);
        p.setCreateTime("2026-01-02 03:04:05");
        PointDataManager.getInstance().addPoint(p);

        // EditMode makes the screen load the existing point instead of starting a blank one.
        Intent intent = new Intent().putExtra("EditMode", true).putExtra("PointID", 4).putExtra("PointName", "E1");
        AddPointActivity edit = Robolectric.buildActivity(AddPointActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_code)).setText("gate");
        edit.findViewById(R.id.btn_l).performClick();

        PointRecord stored = SurveyDatabase.getInstance().getAllPoints().get(3);
        assertEquals("gate", stored.getCode());
        assertEquals("2026-01-02 03:04:05", stored.getStartTime());
    }

    @Test
    public void basePointHeightShownInFeetIsStoredInMetres() {
        // Length unit 1 makes the screens show feet; the finally block sets it back to 0 so the
        // other tests keep metres.
        SystemConfig.getInstance().setLengthUnit(1);
        try {
            Intent intent = new Intent().putExtra("Base_B", 31.5).putExtra("Base_L", 117.25)
                    .putExtra("Base_H", 30.48).putExtra("Base_ID", "7");
            SaveBasePointActivity save = Robolectric.buildActivity(SaveBasePointActivity.class, intent).setup().get();
            // 30.48 m shows as 100 ft
            assertEquals("100.000", ((EditText) save.findViewById(R.id.et_h)).getText().toString());
            // Saving turns the 100 ft shown back into metres before storing.
            save.findViewById(R.id.btn_l).performClick();
        } finally {
            SystemConfig.getInstance().setLengthUnit(0);
        }
        // The base point is the fourth stored row, after P1 to P3.
        assertEquals(30.48, SurveyDatabase.getInstance().getAllPoints().get(3).getAltitude(), 1e-6);
    }
}
