package com.pellatec.survey.stakeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.surpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The peg-by-mileage screen WorkModeManager opens during line stakeout: the peg is returned with
 * result code 11 on the current line; a mileage off the line is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class StakeoutLineAddPegActivityTest {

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
        assertEquals(530, data.getDoubleExtra("point_mileage", 0), 1e-9);
        assertEquals(1000, data.getDoubleExtra("point_N", 0), 1e-9);
        assertEquals(1030, data.getDoubleExtra("point_E", 0), 1e-9);
        assertEquals(13, data.getDoubleExtra("point_Z", 0), 1e-9);
    }

    @Test
    public void mileageOffTheLineIsRefused() {
        StakeoutLineAddPegActivity a = open("700");
        assertFalse(a.isFinishing());
    }
}
