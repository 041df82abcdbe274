/*
 * Checks the main menu, where each tab fills one grid with MenuItem entries and tapping an entry
 * should start its screen. tap builds a fresh MainActivity for every call, so each tap starts from
 * the project page. Calls share nothing but singletons such as ProjectManager and
 * DeviceConnectManager. Entries that need a project are refused with a toast when none is open.
 */
package com.pellatec.surpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.pellatec.base.InputCoordinateActivity;
import com.pellatec.device.activity.GpsStateActivity;
import com.pellatec.device.command.ConnectionType;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.result.StatusCodes;
import com.pellatec.project.ProjectManageActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.ProjectTestSupport;
import com.pellatec.project.data.ProjectDataViewActivity;
import com.pellatec.setting.coordsystem.EditCoordinateSystemActivity;
import com.pellatec.setting.correct.TransformParameterActivity;
import com.pellatec.survey.MainSurveyActivity;

import org.junit.After;
import org.junit.Test;
import java.lang.reflect.Field;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Taps the item with this label on the page of this tab, in a fresh start; returns what it started. */
    private static Intent tap(int tab, int label) {
        // Because each call has a new activity, the started intent read below can only come from
        // this tap.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(tab).performClick();
        GridView grid = (GridView) a.findViewById(R.id.gridView);
        ListAdapter items = grid.getAdapter();
        String text = a.getString(label);
        // Entries are matched by exact title; when none matches, an AssertionError naming the text
        // is thrown.
        for (int i = 0; i < items.getCount(); i++) {
            if (text.equals(((MenuItem) items.getItem(i)).title)) {
                grid.performItemClick(null, i, i);
                // Idling the main looper lets work posted by the click run before the started
                // intent is read; null comes back when nothing was started.
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(a).getNextStartedActivity();
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        // The intent names the started class, so comparing the component's class name checks the
        // screen without launching it.
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /** Stops the DEMO receiver, whose positions would otherwise reach the next test's connection. */
    @After
    public void disconnect() {
        DeviceConnectManager.getInstance().disconnect();
    }

    @Test
    public void startShowsTheProjectPage() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListAdapter items = ((GridView) a.findViewById(R.id.gridView)).getAdapter();
        // The first item of the start page must be project management, and tapping it must open
        // ProjectManageActivity.
        assertEquals(a.getString(R.string.main_menu_project_manage), ((MenuItem) items.getItem(0)).title);
        assertOpens(ProjectManageActivity.class, tap(R.id.tab_project, R.string.main_menu_project_manage));
    }

    @Test
    public void anItemThatNeedsAProjectIsRefusedWithoutOne() throws Exception {
        // Clearing the static instance leaves no open project, so the data view entry should start
        // nothing and show a toast.
        Field open = ProjectManager.class.getDeclaredField("instance"); // no project from an earlier test
        open.setAccessible(true);
        open.set(null, null);
        assertNull(tap(R.id.tab_project, R.string.main_menu_project_data_view));
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withAProjectAndTheDemoReceiverEachPageOpensItsScreens() throws Exception {
        ProjectTestSupport.newProject("Menu");
        assertOpens(ProjectDataViewActivity.class, tap(R.id.tab_project, R.string.main_menu_project_data_view));
        DeviceConnectManager.getInstance().setConnectionType(ConnectionType.DEMO);
        DeviceConnectManager.getInstance().reconnect(); // as the connect screen does for DEMO
        // Waits up to 30 rounds of 100 ms, about 3 seconds, for the connection to report SUCCESS;
        // the loop ends quietly if it never does, and the taps below follow either way.
        for (int i = 0; i < 30 && DeviceConnectManager.getInstance().getConnectState() != StatusCodes.ResultCode.SUCCESS; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each tab is checked with its own fresh activity, while the project and the demo
        // connection live on in the singletons.
        assertOpens(GpsStateActivity.class, tap(R.id.tab_device, R.string.main_menu_device_gps_state));
        assertOpens(MainSurveyActivity.class, tap(R.id.tab_survey, R.string.main_menu_survey_point_survey));
        assertOpens(EditCoordinateSystemActivity.class, tap(R.id.tab_setting, R.string.main_menu_setting_coord_system));
        assertOpens(TransformParameterActivity.class, tap(R.id.tab_adjust, R.string.main_menu_adjust_convert));
        assertOpens(InputCoordinateActivity.class, tap(R.id.tab_tools, R.string.main_menu_tools_angle_conversion));
    }
}
