/*
 * Builds a straight line in the shared StakeoutManager and drives the peg-by-mileage screen by
 * typing a mileage and pressing OK, then checks the result it finishes with. Further tests use the
 * same singletons: a curve peg typed in feet, a line file saved and imported back through the line
 * library, and WorkModeManager's peg buttons stepping between geology lines. Singleton state
 * carries between tests, so line lists are cleared before they are filled, and the length unit and
 * work mode are restored in finally blocks.
 */
package com.pellatec.survey.stakeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.curve.CurveAddPegActivity;
import com.pellatec.survey.curve.CurveDesignParams;
import com.pellatec.survey.curve.StakeOutManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The peg-by-mileage screen WorkModeManager opens during line stakeout: the peg is returned with
 * result code 11 on the current line; a mileage off the line is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class StakeoutLineAddPegActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Clears the library and adds one line from N 1000 E 1000 H 10 to N 1000 E 1100 H 20. The line
     * is 100 m long and starts at mileage 500, so pegs from 500 to 600 lie on it. The mileage is
     * typed and OK is pressed before the activity is returned.
     */
    private StakeoutLineAddPegActivity open(String mileage) {
        StakeoutManager lines = StakeoutManager.getInstance();
        lines.ClearFile();
        tagPolylineItem line = new tagPolylineItem();
        line.setName("A_B");
        line.setStartNorth(1000);
        line.setStartEast(1000);
        line.setStartHeight(10);
        line.setEndNorth(1000);
        line.setEndEast(1100);
        line.setEndHeight(20);
        line.setMileage(500);
        lines.CalculatePolylineItem(line);
        lines.AddPolylineItem(line);
        // Makes the new line current, since the screen works on the current line.
        lines.setCurrentIndex(0);
        StakeoutLineAddPegActivity a = Robolectric.buildActivity(StakeoutLineAddPegActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editText_Mileage)).setText(mileage);
        a.findViewById(R.id.button_OK).performClick();
        return a;
    }

    @Test
    public void pegOnTheLineIsReturned() {
        StakeoutLineAddPegActivity a = open("530");
        assertTrue(a.isFinishing());
        assertEquals(11, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        // Mileage 530 is 30 m along the 100 m line: E = 1000 + 30 = 1030, N stays 1000, and the
        // height is 10 + 0.3 × 10 = 13.
        assertEquals(530, data.getDoubleExtra("point_mileage", 0), 1e-9);
        assertEquals(1000, data.getDoubleExtra("point_N", 0), 1e-9);
        assertEquals(1030, data.getDoubleExtra("point_E", 0), 1e-9);
        assertEquals(13, data.getDoubleExtra("point_Z", 0), 1e-9);
    }

    @Test
    public void mileageOffTheLineIsRefused() {
        StakeoutLineAddPegActivity a = open("700");
        // 700 lies past the line's end at 600, so the screen stays open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void curvePegTypedInFeetIsReturnedInMetres() {
        // curve stakeout: a line N 1000 E 1000 -> E 1100 from mileage 500, shown in feet
        CurveDesignParams curve = new CurveDesignParams();
        curve.curveType = 1;
        curve.startPoint.position.setDx(1000);
        curve.startPoint.position.setDy(1000);
        curve.endPoint.position.setDx(1000);
        curve.endPoint.position.setDy(1100);
        curve.mileage = 500;
        assertTrue(StakeOutManager.getInstance().startStakeout(curve));
        SystemConfig.getInstance().setLengthUnit(1);
        try {
            CurveAddPegActivity a = Robolectric.buildActivity(CurveAddPegActivity.class).setup().get();
            ((EditText) a.findViewById(R.id.editText_Mileage)).setText("1700"); // 518.16 m
            a.findViewById(R.id.button_OK).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The curve screen finishes with code 12, not the line screen's 11.
            assertEquals(12, shadowOf(a).getResultCode());
            assertEquals(518.16, shadowOf(a).getResultIntent().getDoubleExtra("PointMileage", 0), 1e-6);
        } finally {
            SystemConfig.getInstance().setLengthUnit(0);
        }
    }

    /** a line file named in upper case, as the import offers (*.SL), is imported into the line library */
    @Test
    public void upperCaseLineFileIsImported() throws Exception {
        open("530"); // the library holds the line A_B
        String file = tmp.getRoot() + "/LINE.SL";
        // The file's extension is upper-case, and the library is cleared after saving, so the
        // count of 1 can only come from the import.
        assertTrue(StakeoutManager.getInstance().saveToFile(file));
        StakeoutManager.getInstance().ClearFile();
        StakeoutLineLibraryActivity library = Robolectric.buildActivity(StakeoutLineLibraryActivity.class).setup().get();
        // Delivers the file path under RootPath as the result for request code 3 with result code
        // 2.
        library.onActivityResult(3, 2, new Intent().putExtra("RootPath", file));
        assertEquals(1, StakeoutManager.getInstance().GetPolylineCount());
    }

    @Test
    public void theNextAndPreviousPegButtonsStepTheGeologyLinesForwardAndBack() {
        GeologyLineStakeout lines = GeologyLineStakeout.getInstance();
        lines.ClearFile();
        for (String name : new String[] {"A_B", "C_D"}) {
            tagPolylineItem line = new tagPolylineItem();
            line.setName(name);
            line.setEndEast(100);
            lines.AddPolylineItem(line);
        }
        lines.setCurrentIndex(0);
        WorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_STAKEOUT_GEOLOGYLINE);
        try {
            // In geology-line work mode, the next and previous peg buttons move to the other line,
            // which is read back through StakeNodeMaker's current line.
            assertTrue(WorkModeManager.getInstance().moveNextPeg());
            assertEquals("C_D", StakeNodeMaker.getInstance().getCurrentLine().getName());
            assertTrue(WorkModeManager.getInstance().movePrevPeg());
            assertEquals("A_B", StakeNodeMaker.getInstance().getCurrentLine().getName());
        } finally {
            WorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_NULL);
        }
    }
}
