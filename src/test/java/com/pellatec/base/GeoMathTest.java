/*
 * Checks GeoMath's unit-aware length display and parsing, its lenient number parsing, and its
 * distance and azimuth helpers. Tests change the shared SystemConfig length unit, so metres() puts
 * it back after each one.
 */
package com.pellatec.base;

import com.pellatec.surpad.config.SystemConfig;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GeoMathTest {

	@After
	public void metres() {
		SystemConfig.getInstance().setLengthUnit(0);
	}

	@Test
	public void lengthsFollowTheUnitSetting() {
		SystemConfig.getInstance().setLengthUnit(0);
		assertEquals(100.0, GeoMath.toDisplayUnit(100.0), 1e-12);
		assertEquals(12.5, GeoMath.parseLength("12.5"), 1e-12);

		SystemConfig.getInstance().setLengthUnit(1);
		// Unit 1 is the foot: 100 m shows as 100 / 0.3048 = 328.0839895, and a typed 10 parses to
		// 3.048 m.
		assertEquals(328.0839895, GeoMath.toDisplayUnit(100.0), 1e-6);
		assertEquals(3.048, GeoMath.parseLength("10"), 1e-12);
		assertEquals(100.0, GeoMath.fromDisplayUnit(GeoMath.toDisplayUnit(100.0)), 1e-9);
	}

	@Test
	public void badNumbersParseAsZero() {
		assertEquals(0, GeoMath.parseDouble("1,5"), 0);
		assertEquals(0, GeoMath.parseInt("7.2"), 0);
		assertEquals(0, GeoMath.parseLength(null), 0);
		assertEquals(42, GeoMath.parseInt(" 42 "));
	}

	@Test
	public void distancesAndAzimuths() {
		assertEquals(5.0, GeoMath.distance(0, 0, 3, 4), 1e-12);
		assertEquals(90.0, GeoMath.azimuth(0, 0, 0, 10), 1e-12);
		// bearing reports due west as 270, inside 0 to 360 rather than as -90.
		assertEquals(270.0, GeoMath.bearing(0, 0, 0, -10), 1e-12);
		// one arc second of latitude at the equator is about 30.7 m
		assertEquals(30.72, GeoMath.distance3D(0, 0, 0, 1 / 3600.0, 0, 0), 0.01);
	}
}
