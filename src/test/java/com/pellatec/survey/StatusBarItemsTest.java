/*
 * Checks the point survey's status bar against the choice made on its settings screen. The first
 * test removes the antenna height item, appends velocity and confirms. It then opens the survey
 * screen and checks each bar text's label prefix. Finally it reloads the choice from the project's
 * configuration and reopens the settings. The second test feeds an RTK fixed location to the
 * device manager, stores a point directly below it, switches to length unit 1 and reads two items'
 * texts.
 */
package com.pellatec.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssLocationData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointRecord;
import com.pellatec.surpad.MainActivity;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.StatusBarConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.display.DisplayBarFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The point survey's status bar shows the items chosen on the settings screen, and the choice is kept. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarItemsTest {

  /**
   * Clicks the row at the given position and passes the position as the item id too.
   */
  private static void pick(Activity a, int list, int position) {
    ListView rows = (ListView) a.findViewById(list);
    rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
  }

  /**
   * Labels come from the formatter, so the expected texts follow the app's own strings.
   */
  private static String label(int type) {
    return DisplayBarFormatter.getInstance().getLabel(type);
  }

  @Test
  public void chosenItemsAreShownAndKept() {
    Robolectric.buildActivity(MainActivity.class).setup();
    assertTrue(ProjectManager.getInstance().createProject("p" + System.nanoTime(), 0, "", "", "", "2026-01-01 00:00:00"));
    // The work mode selects which item list the settings screen and StatusBarConfig edit.
    WorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_SURVEY);

    // the defaults: name, north, east, height, antenna height (7), time (9), sigma N, sigma E
    Activity settings = Robolectric.buildActivity(SurveyInformationShowActivity.class).setup().get();
    // Selects the fifth default entry, item 7.
    pick(settings, R.id.listView_selected, 4);                     // antenna height out
    settings.findViewById(R.id.Survey_information_Show_Delete).performClick();
    ListView candidates = (ListView) settings.findViewById(R.id.listView_Wait_Selection);
    // Velocity is found by its label rather than at a fixed position; if it is absent, -1 remains
    // and the click below fails.
    int velocity = -1;
    for (int i = 0; i < candidates.getCount(); i++) {
      if (label(8).equals(candidates.getAdapter().getItem(i))) velocity = i;
    }
    pick(settings, R.id.listView_Wait_Selection, velocity);        // velocity (8) in, last
    settings.findViewById(R.id.Survey_information_Show_Add).performClick();
    settings.findViewById(R.id.btn_Ok).performClick();

    Activity survey = Robolectric.buildActivity(MainSurveyActivity.class,
        new Intent().putExtra("SurveyWordModeId", WorkMode.WORK_MODE_SURVEY.getCode())).setup().get();
    int[] bar = {R.id.textView_MessageShow_Result1, R.id.textView_MessageShow_Result2, R.id.textView_MessageShow_Result3,
        R.id.textView_MessageShow_Result4, R.id.textView_MessageShow_Result5, R.id.textView_MessageShow_Result6,
        R.id.textView_MessageShow_Result7, R.id.textView_MessageShow_Result8};
    // The defaults without item 7, in their old order, with item 8 appended last.
    int[] chosen = {0, 1, 2, 3, 9, 17, 18, 8};
    for (int i = 0; i < 8; i++) {
      String text = ((TextView) survey.findViewById(bar[i])).getText().toString();
      // Only the label prefix is compared, because the value after the colon depends on the live
      // position.
      assertTrue(text, text.startsWith(label(chosen[i]) + ":"));
    }

    // kept in the project's configuration: read back over another choice, and shown on reopening
    StatusBarConfig.getInstance().getWorkModeHandler(WorkMode.WORK_MODE_SURVEY).setDisplayString("0");
    assertTrue(StatusBarConfig.getInstance().loadStatusBar());
    assertEquals(Arrays.asList(0, 1, 2, 3, 9, 17, 18, 8),
        StatusBarConfig.getInstance().getWorkModeHandler(WorkMode.WORK_MODE_SURVEY).getItems());
    settings = Robolectric.buildActivity(SurveyInformationShowActivity.class).setup().get();
    ListView shown = (ListView) settings.findViewById(R.id.listView_selected);
    // Eight items, the same as before the reload, with velocity still last.
    assertEquals(8, shown.getCount());
    assertEquals(label(8), shown.getAdapter().getItem(7));
  }

  @Test
  public void distancesToTheLastPointAreShownInFeet() throws Exception {
    Robolectric.buildActivity(MainActivity.class).setup();
    assertTrue(ProjectManager.getInstance().createProject("p" + System.nanoTime(), 0, "", "", "", "2026-01-01 00:00:00"));
    GnssLocationData fix = new GnssLocationData();
    fix.setLatitude(23.12);
    fix.setLongitude(113.4);
    fix.setAltitude(30.0);
    fix.setSolutionType(GnssSolutionStatus.ST_RTK_FIX);
    DeviceManager.getInstance().updateLocation(fix); // what the receiver connection does per epoch
    // The fix's project coordinates, used to place the point exactly relative to the rover.
    xyhCoord here = DeviceManager.getInstance().getXyhCoord();
    PointRecord last = new PointRecord();            // a survey point 3.048 m (10 ft) below the rover
    last.setName("A");
    last.setPointType(1);
    last.setX(here.getDx());
    last.setY(here.getDy());
    last.setH(here.getDh() - 3.048);
    PointDataManager.getInstance().addPoint(last);
    // With unit 1, item 13 shows the 3.048 m height difference as 10.000 because a foot is 0.3048
    // m. Item 12 shows 0.000 because the point has the rover's own x and y.
    SystemConfig.getInstance().setLengthUnit(1);
    try {
      assertEquals(label(12) + ":0.000", DisplayBarFormatter.getInstance().getDisplayText(12));
      assertEquals(label(13) + ":10.000", DisplayBarFormatter.getInstance().getDisplayText(13));
    } finally {
      // Restores unit 0 so that the shared SystemConfig does not carry feet into other tests.
      SystemConfig.getInstance().setLengthUnit(0);
    }
  }
}
