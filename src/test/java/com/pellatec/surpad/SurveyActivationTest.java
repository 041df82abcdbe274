/*
 * Checks that tapping Point survey on the main screen's survey page depends on the connection
 * type. With a Bluetooth connection an activation dialog appears and no activity starts. In demo
 * mode no dialog appears and the survey screen opens. Both tests go through tapSurvey, which
 * builds the main activity, creates a new project and sets the connection before it taps.
 */
package com.pellatec.surpad;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.GridView;

import com.pellatec.device.command.ConnectionType;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.project.ProjectManager;
import com.pellatec.survey.MainSurveyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SurveyActivationTest {

	/**
	 * Kept in a field so each test can check which activity the main screen started after
	 * tapSurvey returns.
	 */
	private MainActivity a;

	/** Opens a project, picks the connection and taps Point survey (the survey page's first item); returns the dialog shown. */
	private AlertDialog tapSurvey(ConnectionType connection) {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The nanosecond suffix gives each run a project name that differs from those of earlier
		// runs.
		assertTrue(ProjectManager.getInstance().createProject("p" + System.nanoTime(), 0, "", "", "", "2026-01-01 00:00:00"));
		DeviceConnectManager.getInstance().setConnectionType(connection);

		a.findViewById(R.id.tab_survey).performClick();
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// Runs the main looper's pending work so that a dialog posted by the click is already
		// shown when the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void realConnectionAsksForActivation() {
		AlertDialog dialog = tapSurvey(ConnectionType.BLUETOOTH);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNotNull(dialog);
		assertEquals(dialog.getContext().getString(R.string.toast_register_inform_title),
				shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void demoConnectionNeedsNoActivation() {
		// Null here means that no alert dialog was shown at all.
		assertNull(tapSurvey(ConnectionType.DEMO));
		assertEquals(MainSurveyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
