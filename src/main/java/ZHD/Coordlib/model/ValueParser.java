package ZHD.Coordlib.model;

/**
 * Angle text to radians; the same parser as CoordConverter.parseAngle.
 */
public final class ValueParser {
	private ValueParser() {
	}

	public static double parse(int fmt, String text, boolean signed) {
		return CoordConverter.parseAngle(fmt, text);
	}
}
