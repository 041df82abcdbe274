/*
 * Fills three settings screens under Robolectric, presses their confirm buttons, and then loads a
 * newly constructed config object to show the values reached storage. Each screen must be
 * finishing after the click, and the reload must report success before its values are compared.
 * The config singletons live for the whole process, so after every test the length unit is set
 * back to metres and saved.
 */
package com.pellatec.setting;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.pellatec.surpad.R;
import com.pellatec.base.GeoMath;
import com.pellatec.surpad.config.DisplayConfig;
import com.pellatec.surpad.config.StakeoutLineConfig;
import com.pellatec.surpad.config.SystemConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingSaveReloadTest {

	/** The stores are process-wide; put metres back for the tests that follow. */
	@After
	public void restoreMetres() {
		// Unit 0 is metres; without this, later tests would show lengths in the unit saved here.
		SystemConfig.getInstance().setLengthUnit(0);
		SystemConfig.getInstance().saveConfig();
	}

	@Test
	public void displaySettingIsReadBackFromItsFile() {
		SettingShowConfigActivity a = Robolectric.buildActivity(SettingShowConfigActivity.class).setup().get();
		((EditText) a.findViewById(R.id.editText_showset1)).setText("TREE");
		((EditText) a.findViewById(R.id.editText_showset2)).setText("25");
		((RadioButton) a.findViewById(R.id.radio6)).setChecked(true);
		((RadioButton) a.findViewById(R.id.radio3)).setChecked(true);
		// The confirm button saves and closes, so isFinishing shows the save path ran to its end.
		a.findViewById(R.id.button1).performClick();
		assertTrue(a.isFinishing());

		// a fresh store (as after a restart) reads the same values from the file
		DisplayConfig reloaded = new DisplayConfig();
		assertTrue(reloaded.load());
		assertEquals("TREE", reloaded.getCode());
		assertEquals(25, reloaded.getLastPtCount());
		// The two radio choices are stored as index 2 for the content and index 1 for the type.
		assertEquals(2, reloaded.getContent());
		assertEquals(1, reloaded.getType());
	}

	@Test
	public void lengthUnitIsReadBackAndUsedForDisplay() {
		SettingSystemConfigActivity a = Robolectric.buildActivity(SettingSystemConfigActivity.class)
				.setup().windowFocusChanged(true).get();
		((Spinner) a.findViewById(R.id.spinner_Unit)).setSelection(1);
		// The OK button stores spinner position 1 as length unit 1.
		a.findViewById(R.id.button_OK).performClick();
		assertTrue(a.isFinishing());

		SystemConfig reloaded = new SystemConfig();
		// A new SystemConfig must be loaded explicitly; the result of loadConfig shows the stored
		// file was read.
		assertTrue(reloaded.loadConfig());
		// The display conversion returns 1.0 for 0.3048 m once unit 1 is saved, so unit 1 displays
		// feet.
		assertEquals(1, reloaded.getLengthUnit());
		// feet on display: 0.3048 m shows as 1
		assertEquals(1.0, GeoMath.toDisplayUnit(0.3048), 1e-12);
	}

	@Test
	public void lineStakeoutMileageStepIsReadBack() {
		SettingStakeoutLineActivity a = Robolectric.buildActivity(SettingStakeoutLineActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edittext_show_Mileage)).setText("20");
		// The mileage step is typed as text and read back as the number 20.0.
		a.findViewById(R.id.button1).performClick();
		assertTrue(a.isFinishing());

		StakeoutLineConfig reloaded = new StakeoutLineConfig();
		assertTrue(reloaded.load());
		assertEquals(20.0, reloaded.getMileagePromptStep(), 1e-9);
	}
}
