/*
 * Exercises the road managers on files written to a temporary folder. An element (.LE) file with a
 * start point, a line and an arc is loaded, given interval pegs, and used to map a point to
 * mileage and offset. An intersection design saved as REC is loaded back for stakeout and checked
 * against curve geometry computed by hand. Other tests cover the number format of the check screen
 * and an empty name surviving a REC round trip. They also cover importing a bridge line, a library
 * save that cannot write, and which slope sections are kept when the slope screen is left. Tests
 * that share a manager's state clear it first.
 */
package com.pellatec.survey.activity_road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagIntersectItem;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.R;
import com.pellatec.survey.road.BridgeLineLibraryManageActivity;
import com.pellatec.survey.road.StakeoutPegLibrary;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Road files read by the app's own road managers (the *.LE element file), designed by the road
 * library replacement, as RoadLibraryActivity and RoadCheckCalculateActivity use them.
 */
@RunWith(RobolectricTestRunner.class)
public class RoadDesignManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 to a new file in the temporary folder and returns its path for the
     * loaders.
     */
    private String write(String name, String text) throws IOException {
        File f = tmp.newFile(name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f.getPath();
    }

    @Test
    public void elementFileGivesNodesAndMileageOfAPoint() throws IOException {
        // start at N 1000, E 500 heading east (90°), mileage 2000; line 100; right arc R 200, 50 m
        String path = write("road.LE", "ROADNAME:Test\r\nMILEAGE:2000\r\n"
                + "POINTELEMENT:P,1000,500,0,2000,0,90\r\n"
                + "LINEELEMENT:2,1,0,0,100\r\n"
                + "LINEELEMENT:3,1,200,200,50\r\n");
        RoadStakeoutManager road = RoadStakeoutManager.getInstance2();
        assertTrue(road.loadFile(path));
        assertNotNull(road.getFlatCurve());
        // Pegs every 25 m; the end mileage is 2000 + 100 for the line + 50 for the arc = 2150.
        road.SetMileageInterval(25);
        road.recalculate();
        assertEquals(2150, road.getEndMileage(), 1e-9);

        tagStakeNode node = new tagStakeNode();
        // The nodes are the start at 2000, pegs at 2025, 2050 and 2075, and the line's end at
        // 2100, so index 4 is the ZY point 100 m east of the start.
        road.GetRoadNodeItem(4, node);               // QD, 2025, 2050, 2075, ZY at 2100
        assertEquals("ZY", node.getName());
        assertEquals(1000, node.getNorth(), 1e-9);
        assertEquals(600, node.getEast(), 1e-9);
        road.GetRoadNodeItem(road.GetRoadNodeCount() - 1, node);
        // Turning right from an eastward heading puts the centre 200 m south of ZY, at N 800 E
        // 600. After 50 m of arc the angle from north around the centre is 50 / 200 = 0.25 rad.
        double t = 50.0 / 200;                       // arc end: centre at (800, 600)
        assertEquals(800 + 200 * Math.cos(t), node.getNorth(), 1e-6);
        assertEquals(600 + 200 * Math.sin(t), node.getEast(), 1e-6);

        tagStakeResult res = new tagStakeResult();
        // N 1003 E 560 lies 60 m along the line, which gives mileage 2060, and 3 m north of the
        // line.
        assertEquals(eStakeErrorType.SUCCEED, road.StakeCalculate(1003, 560, 0, res));
        assertEquals(2060, res.getMileage(), 1e-9);
        assertEquals(-3, res.getOffset(), 1e-9);      // north of an eastward road is left
    }

    @Test
    public void roadWithOnlyTheStartPointIsNotAFlatCurve() throws IOException {
        String path = write("start.LE", "MILEAGE:0\r\nPOINTELEMENT:P,1000,500,0,0,0,90\r\n");
        RoadStakeoutManager road = RoadStakeoutManager.getInstance2();
        assertTrue(road.loadFile(path));
        assertNull(road.getFlatCurve());
        // With no element after the start point there is no flat curve, and element design reports
        // the missing element.
        assertEquals(eStakeErrorType.ERROR_TYPE_LACK_ELEMENT, road.DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT));
    }

    @Test
    public void intersectionDesignSavedAsRecIsStakedOut() {
        // JD0 -> JD1 (R 30) -> JD2, saved as RoadDesignActivity does and picked for roadway stakeout
        double[][] jd = {{2557900, 438500}, {2557960, 438540}, {2557980, 438620}};
        RoadDesignManager design = RoadDesignManager.getInstance();
        design.clearAll();
        for (int i = 0; i < 3; i++) {
            tagIntersectItem item = new tagIntersectItem();
            item.setName("JD" + i);
            item.setNorth(jd[i][0]);
            item.setEast(jd[i][1]);
            item.setRadius(i == 1 ? 30 : 0);
            design.AddIntersectItem(item);
        }
        design.setDesignType(eRoadDesignType.DESIGN_TYPE_INTERSECT);
        String path = new File(tmp.getRoot(), "R1.REC").getPath();
        assertTrue(design.saveToXml(path));

        RoadStakeoutManager road = RoadStakeoutManager.getInstance2();
        assertTrue(road.loadFile(path));
        assertNotNull(road.getFlatCurve());
        // An interval far beyond the length of the road.
        road.SetMileageInterval(1.0E+010);
        road.recalculate();

        // a1 is the bearing from JD0 to JD1 (atan2 of the east and north differences 40 and 60),
        // delta is the deflection at JD1, and t is the tangent length 30 · tan(delta / 2).
        double a1 = Math.atan2(40, 60), delta = Math.atan2(80, 20) - a1, t = 30 * Math.tan(delta / 2);
        // ZY lies t back from JD1 along the incoming bearing.
        double zyN = jd[1][0] - t * Math.cos(a1), zyE = jd[1][1] - t * Math.sin(a1);
        double cN = zyN - 30 * Math.sin(a1), cE = zyE + 30 * Math.cos(a1);    // centre right of the road
        double d = Math.hypot(jd[1][0] - cN, jd[1][1] - cE);
        // The point 27 m from the centre toward JD1 lies on the curve's middle line, 3 m in from
        // the 30 m arc on the centre's side.
        double pN = cN + 27 * (jd[1][0] - cN) / d, pE = cE + 27 * (jd[1][1] - cE) / d;   // 3 m inside QZ
        tagStakeResult res = road.calculateStake(pN, pE, 0);
        assertNotNull(res);
        // The mileage is the straight up to ZY, hypot(60, 40) − t, plus half the arc, 30 · delta /
        // 2 = 15 · delta. The offset is +3 because the point is right of the road.
        assertEquals(Math.hypot(60, 40) - t + 15 * delta, res.getMileage(), 1e-6);
        assertEquals(3, res.getOffset(), 1e-6);
    }

    @Test
    public void checkCalculationShowsNorthAndEastWithThreeDecimals() throws IOException {
        String path = write("check.LE", "ROADNAME:Test\r\nMILEAGE:2000\r\n"
                + "POINTELEMENT:P,1000,500,0,2000,0,90\r\n"
                + "LINEELEMENT:2,1,0,0,100\r\n");
        // Loaded into RoadDesignManager before the check screen is built.
        assertTrue(RoadDesignManager.getInstance().loadFile(path));
        Activity check = Robolectric.buildActivity(RoadCheckCalculateActivity.class).setup().get();
        ((TextView) check.findViewById(R.id.edit_mileage)).setText("2060");
        check.findViewById(R.id.btn_calculate).performClick();
        // At mileage 2060 the line point is N 1000 E 560. The result is lines separated by CRLF,
        // each value shown with three decimals.
        String[] lines = ((TextView) check.findViewById(R.id.textview_result)).getText().toString().split("\r\n");
        assertEquals(check.getString(R.string.project_file_export_define_north) + ":1000.000", lines[0]);
        assertEquals(check.getString(R.string.project_file_export_define_east) + ":560.000", lines[1]);
    }

    @Test
    public void unnamedIntersectionPointStaysUnnamedInTheRecFile() {
        RoadDesignManager design = RoadDesignManager.getInstance();
        design.clearAll();
        for (int i = 0; i < 3; i++) {
            tagIntersectItem item = new tagIntersectItem();
            // The middle point's name is empty and its radius is left unset.
            item.setName(i == 1 ? "" : "JD" + i);
            item.setNorth(1000 + 100 * i);
            item.setEast(500 + 50 * i * i);
            design.AddIntersectItem(item);
        }
        design.setDesignType(eRoadDesignType.DESIGN_TYPE_INTERSECT);
        String path = new File(tmp.getRoot(), "R2.REC").getPath();
        assertTrue(design.saveToXml(path));

        assertTrue(design.loadFromXml(path));
        tagIntersectItem read = new tagIntersectItem();
        assertTrue(design.GetIntersectItem(1, read));
        // The name is still empty after the save and reload, and the northing reads 1000 + 100 · 1
        // = 1100.
        assertEquals("", read.getName());
        assertEquals(1100, read.getNorth(), 1e-9);
    }

    @Test
    public void importedBridgeLinesShowInTheList() throws IOException {
        String path = write("bridge.txt",
                "2060.0000,45.00000000,A,0,0,0,r,0,0,0,0,0,0,0.00000000,T1,1.00,0\r\n");
        StakeoutPegLibrary.getInstance().clear();
        Activity library = Robolectric.buildActivity(BridgeLineLibraryManageActivity.class).setup().get();
        ListView rows = (ListView) library.findViewById(R.id.listViewData);
        library.findViewById(R.id.button_Import).performClick();
        // The import button starts a picker for a result. Its intent is answered with result code
        // 2 and the file path under "RootPath", as the picker would return it.
        Intent select = shadowOf(library).getNextStartedActivityForResult().intent;
        shadowOf(library).receiveResult(select, 2, new Intent().putExtra("RootPath", path));
        assertEquals(1, rows.getCount());
    }

    @Test
    public void aBridgeLibraryThatCannotBeWrittenIsNotReportedSaved() {
        // The Data folder is never created, so the file cannot be written and saveToFile returns
        // false.
        String path = new File(tmp.getRoot(), "Data/BridgeHdmLibrary.XDM").getPath(); // no Data folder
        assertFalse(StakeoutPegLibrary.getInstance().saveToFile(path));
    }

    /** adds a slope section at the mileage through the slope screen's editor */
    private static DesignSlopeDataActivity slopeScreenWithSectionAt(String mileage) {
        DesignSlopeDataActivity slopes = Robolectric.buildActivity(DesignSlopeDataActivity.class).setup().get();
        // button1 opens the editor, which is built from the intent the slope screen started. The
        // editor's button4 adds the section at the given mileage.
        slopes.findViewById(R.id.button1).performClick();
        Activity editor = Robolectric.buildActivity(EditSlopeDataActivity.class,
                shadowOf(slopes).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.editText_Mileage)).setText(mileage);
        editor.findViewById(R.id.button4).performClick();
        return slopes;
    }

    @Test
    public void aSlopeSectionLeftWithBackIsKeptAndOneDiscardedIsNot() {
        // Starts with no slope sections so that the counts below are exact.
        RoadDesignManager.getInstance().clearSlopes();
        slopeScreenWithSectionAt("100").findViewById(R.id.btn_back).performClick();
        assertEquals(1, RoadDesignManager.getInstance().getSlopeCount());
        // Leaving with this screen's button4 drops the new section, so the count stays 1 and the
        // remaining section is the one at 100.
        slopeScreenWithSectionAt("200").findViewById(R.id.button4).performClick();
        assertEquals(1, RoadDesignManager.getInstance().getSlopeCount());
        assertEquals(100, RoadDesignManager.getInstance().getSlopeAt(0).interval, 1e-9);
    }
}
