/*
 * Saves an HRMS limit of 0.02, a smoothing count of 3 and the fixed-only choice on the topo
 * settings screen, then checks that a new LandformRecorder reads them. It needs 3 epochs, returns
 * the over-limit message for HRMS 0.05 and null for 0.01, and returns the not-fixed message once
 * the status drops to DGNSS.
 */
package com.pellatec.survey.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.pellatec.base.AppGlobals;
import com.pellatec.base.StringResources;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.setting.SettingLandFormConfigActivity;
import com.pellatec.surpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The topo recorder checks the limits and counts the epochs that its settings screen stores. */
@RunWith(RobolectricTestRunner.class)
public class RecordLimitsTest {

  @Test
  public void theTopoSettingsScreenSetsTheRecordersLimits() {
    AppGlobals.context = RuntimeEnvironment.getApplication();
    SettingLandFormConfigActivity screen = Robolectric.buildActivity(SettingLandFormConfigActivity.class,
        new Intent().putExtra("RecordConfigFlag", 1)).setup().get();
    StringResources.appContext = screen;
    ((EditText) screen.findViewById(R.id.editText1)).setText("0.02"); // HRMS limit
    ((EditText) screen.findViewById(R.id.edittext)).setText("3");     // smoothing count
    ((Spinner) screen.findViewById(R.id.spinner_roadpoint1)).setSelection(3); // fixed only
    // Runs queued main-thread work, such as the spinner's selection callback, before OK saves the
    // screen.
    shadowOf(Looper.getMainLooper()).idle();
    screen.findViewById(R.id.button1).performClick();

    // Built after the save, so its limits come from the stored settings.
    LandformRecorder r = new LandformRecorder(screen);
    assertEquals(3, r.getRequiredCount());
    SurveyPoint p = new SurveyPoint();
    p.setValid(true);
    p.setSolutionStatus(GnssSolutionStatus.ST_RTK_FIX);
    p.setHRms(0.05);
    // The expected message has the limit, 0.02, formatted into the screen's string under
    // Locale.CHINESE.
    assertEquals(String.format(Locale.CHINESE, screen.getString(R.string.string_hrms_over_limit), 0.02),
        r.checkQuality(p));
    p.setHRms(0.01);
    assertNull(r.checkQuality(p));
    p.setSolutionStatus(GnssSolutionStatus.ST_DGPS_FIX);
    assertEquals(screen.getString(R.string.prompt_record_not_in_fixed), r.checkQuality(p));
  }
}
