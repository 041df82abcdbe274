package com.pellatec.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.project.ProjectTestSupport;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.tools.radio.RadioStationSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each calculation screen of the Tools page, run on two inputs whose results are worked out here
 * by hand (plane geometry, or WGS84 for the space distance).
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsCalculationTest {

	private static <T extends Activity> T start(Class<T> cls, int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		intent.putExtra("CalculateMode", mode);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Types the values into the fields in order; null leaves a field as it is. */
	private static void type(Activity a, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++) {
			if (values[i] != null)
				((TextView) a.findViewById(ids[i])).setText(values[i]);
		}
	}

	private static String result(Activity a, int button) {
		a.findViewById(button).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String text = shadowOf(d).getMessage().toString();
		d.dismiss();
		return text;
	}

	/** OK on the result saves it; the point library reads it back with North and East as shown. */
	private static void assertSaved(Activity a, String name, double n, double e) {
		a.findViewById(R.id.btn_OK).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PointRecord p = PointDataManager.getInstance().findByName(name).get(0);
		assertEquals(n, p.getNorth(), 1e-6);
		assertEquals(e, p.getEast(), 1e-6);
		PointDataManager.getInstance().clearAll();
		SurveyDatabase.getInstance().closeDatabase();
	}

	private static String nez(double n, double e, double h) {
		return String.format(Locale.ENGLISH, "North: %.3f\nEast: %.3f\nHeight: %.3f", n, e, h);
	}

	private static final int[] TWO_PT = {R.id.editText_N1, R.id.editText_E1, R.id.editText_Z1,
			R.id.editText_N2, R.id.editText_E2, R.id.editText_Z2};

	@Test
	public void azimuthAndDistance() {
		ToolsAzimuthAngleActivity a = start(ToolsAzimuthAngleActivity.class, 0);
		// 3-4-5 triangle, 1 m rise: azimuth atan(4/3) = 53°07'48.37", slope 1/5 = 20 %
		type(a, TWO_PT, "0", "0", "0", "3", "4", "1");
		assertEquals("Plane distance: 5.000\r\nAzimuth: 53°07′48″\r\nHeight difference: 1.000\r\n"
				+ "Slope (%): 20.00\r\nSlope distance: 5.099\r\n", result(a, R.id.button_jisuan));
		// due south-west: 225°, plane distance 10√2
		type(a, TWO_PT, "100", "100", "50", "90", "90", "45");
		assertEquals("Plane distance: 14.142\r\nAzimuth: 225°00′00″\r\nHeight difference: -5.000\r\n"
				+ "Slope (%): -35.36\r\nSlope distance: 15.000\r\n", result(a, R.id.button_jisuan));
	}

	@Test
	public void emptyFieldIsRefused() {
		ToolsAzimuthAngleActivity a = start(ToolsAzimuthAngleActivity.class, 0);
		type(a, TWO_PT, "0", "0", "0", "3", "", "1");
		a.findViewById(R.id.button_jisuan).performClick();
		assertEquals(a.getString(R.string.toast_point_not_setting), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static final int[] FOUR_PT = {R.id.editText_North1, R.id.editText_East1, R.id.editText_Height1,
			R.id.editText_North2, R.id.editText_East2, R.id.editText_Height2,
			R.id.editText_North3, R.id.editText_East3, R.id.editText_Height3,
			R.id.editText_North4, R.id.editText_East4, R.id.editText_Height4};

	@Test
	public void includedAngle() {
		ToolsIncludedAngleActivity a = start(ToolsIncludedAngleActivity.class, 0);
		// north and north-east: 45°
		type(a, FOUR_PT, "0", "0", "0", "10", "0", "0", "0", "0", "0", "10", "10", "0");
		assertEquals("Included angle: 45°00′00.00″\r\n", result(a, R.id.btn_OK));
		// (1,0) against (-1,1√3 scaled): cos = -1/2, 120°
		type(a, FOUR_PT, "5", "5", "0", "7", "5", "0", "1", "1", "0", "0", String.valueOf(1 + Math.sqrt(3)), "0");
		assertEquals("Included angle: 120°00′00.00″\r\n", result(a, R.id.btn_OK));
	}

	@Test
	public void fourPointIntersection() throws Exception {
		ProjectTestSupport.newProject("Four");
		ToolsFourKnownPointCalculateActivity a = start(ToolsFourKnownPointCalculateActivity.class, 0);
		// the two diagonals of a square cross at its centre; height is the mean of the four points
		type(a, FOUR_PT, "0", "0", "1", "10", "10", "2", "0", "10", "3", "10", "0", "4");
		assertEquals(nez(5, 5, 2.5), result(a, R.id.btn_OK));
		// N = 2 + t·2 on AB: (2,1)+(2,2)t meets E = 4 at t = 1.5 → (5,4)
		type(a, FOUR_PT, "2", "1", "0", "4", "3", "10", "-7", "4", "0", "9", "4", "20");
		assertEquals(nez(5, 4, 7.5), result(a, R.id.btn_OK));
		assertSaved(a, "Cal_4Pt", 5, 4);
	}

	private static final int[] TWO_KNOWN = {R.id.editText_North1, R.id.editText_East1, R.id.editText_Height1,
			R.id.editText_North2, R.id.editText_East2, R.id.editText_Height2, R.id.editText_L1, R.id.editText_L2};

	@Test
	public void twoKnownPointsByTwoDistances() throws Exception {
		ProjectTestSupport.newProject("TwoDist");
		ToolsTwoPointCalculateActivity a = start(ToolsTwoPointCalculateActivity.class, 0);
		// AB = 10 due east, 6 from A and 8 from B: 3.6 along AB, 4.8 to its left (north)
		type(a, TWO_KNOWN, "0", "0", "1", "0", "10", "3", "6", "8");
		assertEquals(nez(4.8, 3.6, 2), result(a, R.id.btn_OK));
		// AB = 10 due north, √50 from each: midpoint, 5 to the left (west)
		type(a, TWO_KNOWN, "100", "100", "0", "110", "100", "0", String.valueOf(Math.sqrt(50)), String.valueOf(Math.sqrt(50)));
		assertEquals(nez(105, 95, 0), result(a, R.id.btn_OK));
		assertSaved(a, "2Pt2Distance", 105, 95);
	}

	@Test
	public void twoDistancesShorterThanABAreRefused() {
		ToolsTwoPointCalculateActivity a = start(ToolsTwoPointCalculateActivity.class, 0);
		// AB = 10, but 3 + 4 < 10: the circles do not meet
		type(a, TWO_KNOWN, "0", "0", "0", "0", "10", "0", "3", "4");
		a.findViewById(R.id.btn_OK).performClick();
		assertEquals(a.getString(R.string.toast_length_setting_error), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void twoKnownPointsByTwoAngles() {
		ToolsTwoPointCalculateActivity a = start(ToolsTwoPointCalculateActivity.class, 1);
		// AB = 10 due east, 45° at both ends: apex 5 north of the midpoint
		type(a, TWO_KNOWN, "0", "0", "0", "0", "10", "0", "45", "45");
		assertEquals(nez(5, 5, 0), result(a, R.id.btn_OK));
		// AB = 10 due north, 30° at A and 60° at B: AN = 10·cos30 along bearing 330°
		type(a, TWO_KNOWN, "0", "0", "2", "10", "0", "4", "30", "60");
		assertEquals(nez(7.5, -10 * Math.cos(Math.PI / 6) * 0.5, 3), result(a, R.id.btn_OK));
	}

	@Test
	public void twoKnownPointsByDistanceAndAngle() {
		ToolsTwoPointCalculateActivity a = start(ToolsTwoPointCalculateActivity.class, 2);
		// from B, 5 m at bearing(A→B) + 90°: AB east, so south of B
		type(a, TWO_KNOWN, "0", "0", "0", "0", "10", "7", "5", "90");
		assertEquals(nez(-5, 10, 7), result(a, R.id.btn_OK));
		// AB north, 45° turn, 10√2 from B
		type(a, TWO_KNOWN, "0", "0", "0", "10", "0", "1", String.valueOf(10 * Math.sqrt(2)), "45");
		assertEquals(nez(20, 10, 1), result(a, R.id.btn_OK));
	}

	@Test
	public void polarPoint() {
		ToolsOnePointLineAngleCalculateActivity a = start(ToolsOnePointLineAngleCalculateActivity.class, 0);
		int[] ids = {R.id.editText_North1, R.id.editText_East1, R.id.editText_Height1, R.id.editText_L1, R.id.editText_L2};
		// 10 m at azimuth 30°: (10 cos30, 10 sin30)
		type(a, ids, "100", "200", "5", "10", "30");
		assertEquals(nez(100 + 10 * Math.cos(Math.PI / 6), 205, 5), result(a, R.id.btn_OK));
		// 20 m at 180°: due south
		type(a, ids, "0", "0", "0", "20", "180");
		assertEquals(nez(-20, 0, 0), result(a, R.id.btn_OK));
	}

	@Test
	public void offsetOfAPoint() {
		ToolsOffSetAngleActivity a = start(ToolsOffSetAngleActivity.class, 0);
		int[] ids = {R.id.editText_N1, R.id.editText_E1, R.id.editText_N2, R.id.editText_E2, R.id.editText_N3, R.id.editText_E3};
		// A→B due north, M 3 m east of the line at 5 m: right offset +3, angle atan(3/5)
		type(a, ids, "0", "0", "10", "0", "5", "3");
		assertEquals(offset(Math.sqrt(34), Math.sqrt(34), 5, 5, 3, Math.toDegrees(Math.atan2(3, 5))), result(a, R.id.button_jisuan));
		// A→B due east, M 2 m south at 4 m: south is right of east, angle atan(2/4)
		type(a, ids, "0", "0", "0", "10", "-2", "4");
		assertEquals(offset(Math.sqrt(20), Math.sqrt(40), 4, 6, 2, Math.toDegrees(Math.atan2(2, 4))), result(a, R.id.button_jisuan));
	}

	private static String offset(double s, double e, double sv, double ev, double o, double angle) {
		return String.format(Locale.ENGLISH, "Start distance: %.3f\r\nEnd distance: %.3f\r\nStart vertical distance: %.3f\r\n"
				+ "End vertical distance: %.3f\r\nOffset distance: %.3f\r\nOffset angle: %.3f", s, e, sv, ev, o, angle);
	}

	@Test
	public void spaceDistance() {
		ToolsSpaceDistanceActivity a = start(ToolsSpaceDistanceActivity.class, 0);
		// the fields hold latitude and longitude (d.mmss); the distance is between WGS84 ECEF points
		type(a, TWO_PT, "30.0000", "120.0000", "10", "30.0030", "120.0030", "20");
		assertEquals(String.format(Locale.ENGLISH, "Slope distance: %.3f\r\n",
				ecef(30, 120, 10, 30 + 30 / 3600.0, 120 + 30 / 3600.0, 20)), result(a, R.id.button_jisuan));
		type(a, TWO_PT, "0.0000", "0.0000", "0", "0.0000", "0.0000", "100");
		assertEquals("Slope distance: 100.000\r\n", result(a, R.id.button_jisuan));
	}

	@Test
	public void spaceDistanceHeightsInFeet() {
		SystemConfig.getInstance().setLengthUnit(1);
		try {
			ToolsSpaceDistanceActivity a = start(ToolsSpaceDistanceActivity.class, 0);
			// one place, heights 0 ft and 100 ft: 100 ft apart
			type(a, TWO_PT, "0.0000", "0.0000", "0", "0.0000", "0.0000", "100");
			assertEquals("Slope distance: 100.000\r\n", result(a, R.id.button_jisuan));
		} finally {
			SystemConfig.getInstance().setLengthUnit(0);
		}
	}

	private static double ecef(double b1, double l1, double h1, double b2, double l2, double h2) {
		double[] p = xyz(b1, l1, h1), q = xyz(b2, l2, h2);
		return Math.sqrt((p[0] - q[0]) * (p[0] - q[0]) + (p[1] - q[1]) * (p[1] - q[1]) + (p[2] - q[2]) * (p[2] - q[2]));
	}

	private static double[] xyz(double b, double l, double h) {
		double a = 6378137.0, f = 1 / 298.257223563, e2 = f * (2 - f);
		double sb = Math.sin(Math.toRadians(b)), cb = Math.cos(Math.toRadians(b));
		double n = a / Math.sqrt(1 - e2 * sb * sb);
		return new double[]{(n + h) * cb * Math.cos(Math.toRadians(l)), (n + h) * cb * Math.sin(Math.toRadians(l)), (n * (1 - e2) + h) * sb};
	}

	@Test
	public void areaAndPerimeter() {
		assertTrue(area(new double[][]{{0, 0}, {0, 10}, {10, 10}, {10, 0}}).contains("Area: 100.000 m^2\r\nPerimeter: 40.000 m"));
		// right triangle 3-4-5: area 6, perimeter 12
		assertTrue(area(new double[][]{{1, 1}, {4, 1}, {1, 5}}).contains("Area: 6.000 m^2\r\nPerimeter: 12.000 m"));
	}

	private static String area(double[][] ne) {
		ToolsAreaCalculateActivity a = start(ToolsAreaCalculateActivity.class, 0);
		for (double[] p : ne) {
			Intent data = new Intent();
			data.putExtra("linename", "P");
			data.putExtra("point_N", p[0]);
			data.putExtra("point_E", p[1]);
			a.onActivityResult(ToolsAreaCalculateActivity.COOR_TO_ENT, 0, data);
		}
		return result(a, R.id.btn_Calculate);
	}

	@Test
	public void radioProtocolChoiceSetsItsAirBaudRates() {
		RadioStationSettingActivity a = Robolectric.buildActivity(RadioStationSettingActivity.class).setup().get();
		GeoDropDownSpinner protocol = (GeoDropDownSpinner) a.findViewById(R.id.activity_radio_station_setting_geospinner_patrol);
		GeoDropDownSpinner air = (GeoDropDownSpinner) a.findViewById(R.id.activity_radio_station_setting_geospinner_baud_air);
		// TRANSEOT allows 4800 and 9600 over the air
		protocol.selectByText("TRANSEOT");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, air.getItemCount());
		assertEquals("9600", air.getText());
	}
}
