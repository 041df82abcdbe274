/*
 * Drives InputCoordinateActivity under Robolectric. The intent extras choose its mode, the helpers
 * type into and read its EditTexts, and each click is judged by field text, the latest toast, or
 * the result code and intent. AngleTransformMode gives a two-way converter between the degree
 * field and the degree-minute-second field. AngleValue opens the picker with an angle, which OK
 * returns in degrees.
 */
package com.pellatec.base;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pellatec.surpad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputCoordinateActivityTest {

	private static InputCoordinateActivity start(Intent intent) {
		// setup takes the activity through create, start and resume, so its views exist before a
		// test types into them.
		return Robolectric.buildActivity(InputCoordinateActivity.class, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	@Test
	public void convertsTwoAnglesBothWays() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputCoordinateActivity.class);
		intent.putExtra("AngleTransformMode", true);
		InputCoordinateActivity a = start(intent);

		type(a, R.id.editText_angle_dms, "30°15′20.5″");
		a.findViewById(R.id.button_to_degree).performClick();
		// 30 + 15/60 + 20.5/3600 = 30.2556944…, printed with nine decimals.
		assertEquals("30.255694444", text(a, R.id.editText_angle_degree));

		type(a, R.id.editText_angle_degree, "-112.5");
		a.findViewById(R.id.button_to_dms).performClick();
		assertEquals("-112°30′00.00000″", text(a, R.id.editText_angle_dms));
	}

	@Test
	public void emptyOrMalformedFieldIsRefused() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputCoordinateActivity.class);
		intent.putExtra("AngleValue", 45.0);
		InputCoordinateActivity a = start(intent);

		type(a, R.id.editText_angle_dms, "");
		a.findViewById(R.id.button_ok).performClick();
		assertEquals(a.getString(R.string.toast_angle_empty), ShadowToast.getTextOfLatestToast());
		// A refused OK leaves the activity open so the field can be corrected.
		assertFalse(a.isFinishing());

		type(a, R.id.editText_angle_degree, "12..5");
		a.findViewById(R.id.button_to_dms).performClick();
		assertEquals(a.getString(R.string.toast_angle_invalid), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void okReturnsTheAngleInDegrees() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputCoordinateActivity.class);
		intent.putExtra("AngleValue", 45.0);
		InputCoordinateActivity a = start(intent);
		assertEquals("45°00′00.00000″", text(a, R.id.editText_angle_dms));

		// In this field 10.3000 reads as 10° 30′, so OK returns 10.5 with result code 10.
		type(a, R.id.editText_angle_dms, "10.3000");
		a.findViewById(R.id.button_ok).performClick();
		assertEquals(10, shadowOf(a).getResultCode());
		assertEquals(10.5, shadowOf(a).getResultIntent().getDoubleExtra("AngleValue", 0), 1e-12);
	}
}
