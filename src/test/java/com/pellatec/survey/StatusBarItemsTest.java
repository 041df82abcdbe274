package com.pellatec.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.MainActivity;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.StatusBarConfig;
import com.pellatec.survey.display.DisplayBarFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The point survey's status bar shows the items chosen on the settings screen, and the choice is kept. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarItemsTest {

  private static void pick(Activity a, int list, int position) {
    ListView rows = (ListView) a.findViewById(list);
    rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
  }

  private static String label(int type) {
    return DisplayBarFormatter.getInstance().getLabel(type);
  }

  @Test
  public void chosenItemsAreShownAndKept() {
    Robolectric.buildActivity(MainActivity.class).setup();
    assertTrue(ProjectManager.getInstance().createProject("p" + System.nanoTime(), 0, "", "", "", "2026-01-01 00:00:00"));
    WorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_SURVEY);

    // the defaults: name, north, east, height, antenna height (7), time (9), sigma N, sigma E
    Activity settings = Robolectric.buildActivity(SurveyInformationShowActivity.class).setup().get();
    pick(settings, R.id.listView_selected, 4);                     // antenna height out
    settings.findViewById(R.id.Survey_information_Show_Delete).performClick();
    ListView candidates = (ListView) settings.findViewById(R.id.listView_Wait_Selection);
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
    int[] chosen = {0, 1, 2, 3, 9, 17, 18, 8};
    for (int i = 0; i < 8; i++) {
      String text = ((TextView) survey.findViewById(bar[i])).getText().toString();
      assertTrue(text, text.startsWith(label(chosen[i]) + ":"));
    }

    // kept in the project's configuration: read back over another choice, and shown on reopening
    StatusBarConfig.getInstance().getWorkModeHandler(WorkMode.WORK_MODE_SURVEY).setDisplayString("0");
    assertTrue(StatusBarConfig.getInstance().loadStatusBar());
    assertEquals(Arrays.asList(0, 1, 2, 3, 9, 17, 18, 8),
        StatusBarConfig.getInstance().getWorkModeHandler(WorkMode.WORK_MODE_SURVEY).getItems());
    settings = Robolectric.buildActivity(SurveyInformationShowActivity.class).setup().get();
    ListView shown = (ListView) settings.findViewById(R.id.listView_selected);
    assertEquals(8, shown.getCount());
    assertEquals(label(8), shown.getAdapter().getItem(7));
  }
}
