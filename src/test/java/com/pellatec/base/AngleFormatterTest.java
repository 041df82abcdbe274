/*
 * Checks AngleFormatter's text forms of one angle: fixed output for modes 0 to 2, a round trip
 * through format and parse for five modes, a rounding carry that keeps the sign, and refusal of
 * malformed text.
 */
package com.pellatec.base;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AngleFormatterTest {

	/**
	 * This is 30°15′20.5″ as decimal degrees, about 30.2557; mode 0 prints it packed as 30.152050.
	 */
	private static final double ANGLE = 30 + 15 / 60.0 + 20.5 / 3600.0;

	@Test
	public void formatsAndParsesEachModeBackToTheSameAngle() {
		assertEquals("30.152050", AngleFormatter.format(ANGLE, 0, 6));
		assertEquals("30:15:20.50", AngleFormatter.format(ANGLE, 1, 6));
		assertEquals("30°15′20.50″", AngleFormatter.format(ANGLE, 2, 6));
		for (int mode : new int[]{0, 1, 2, 3, 5})
			assertEquals(ANGLE, AngleFormatter.parse(AngleFormatter.format(ANGLE, mode, 10), mode), 1e-8);
	}

	@Test
	public void roundingCarriesIntoMinutesAndDegreesAndKeepsTheSign() {
		assertEquals("-30°00′00.00″", AngleFormatter.format(-29.9999999, 2, 6));
		assertEquals(-ANGLE, AngleFormatter.parse("-30 15 20.5", 0), 1e-12);
	}

	@Test
	public void malformedTextIsRefused() {
		assertTrue(Double.isNaN(AngleFormatter.parseOrNaN("30.7520", 0)));
		assertTrue(Double.isNaN(AngleFormatter.parseOrNaN("30°15′x″", 2)));
		assertTrue(Double.isNaN(AngleFormatter.parseOrNaN(" ", 0)));
		// parse, unlike parseOrNaN, gives 0 for text it cannot read.
		assertEquals(0, AngleFormatter.parse("abc", 0), 0);
	}
}
