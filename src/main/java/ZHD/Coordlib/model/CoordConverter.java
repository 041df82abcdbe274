package ZHD.Coordlib.model;

import ZHD.Coordlib.enums.DatumTransformMethod;
import ZHD.Coordlib.enums.HeightFitMode;
import ZHD.Coordlib.enums.SurveyMode;
import ZHD.Coordlib.grid.CoordTransforms;
import ZHD.Coordlib.grid.GridInterpolator;

import com.common.lib.model.ValueHolder;

import java.util.Locale;

/**
 * Geodetic (radians) to grid coordinates and back, driven by a ProjectSettings model:
 * source ellipsoid (items[stateA]) → datum change (stateD: Bursa 7 parameters from sevenParams,
 * or the polynomial surface geoParams) → target ellipsoid (items[stateB]) → projection (projectionParams)
 * → plane correction (kind: 4 parameters shift, TGO scaleParams, grid bufferB, free affine)
 * → height fit (flags: helmert, TGO transform, grid bufferA, free projection, polynomial).
 * The ellipsoid table is the ParamSet's Range items (minimum = semi-major axis, maximum = 1/f).
 */
public final class CoordConverter {
	public static int zoneIndex;
	public static int precision;
	public static int offsetX;
	public static int offsetY;
	/** 1 when the stored model values are perturbed and must be reverted while in use. */
	public static int flag;
	public static CalcToken calcToken = CalcToken.unknow;

	private static final double WGS84_A = 6378137.0;
	private static final double WGS84_RF = 298.257223563;

	private CoordConverter() {
	}

	public static void initialize() {
		zoneIndex = 0;
		precision = 0;
		offsetX = 0;
		offsetY = 0;
		flag = 0;
		calcToken = CalcToken.unknow;
	}

	private static double[] ellipsoid(ParamSet ps, int index) {
		if (ps == null || ps.items == null || index < 0 || index >= ps.items.length || ps.items[index] == null
				|| ps.items[index].getMinimum() <= 0) {
			return new double[] {WGS84_A, WGS84_RF};
		}
		return new double[] {ps.items[index].getMinimum(), ps.items[index].getMaximum()};
	}

	private static double[] toXyz(double[] e, double b, double l, double h) {
		double f = e[1] == 0 ? 0 : 1 / e[1];
		double e2 = f * (2 - f);
		double n = e[0] / Math.sqrt(1 - e2 * Math.sin(b) * Math.sin(b));
		return new double[] {(n + h) * Math.cos(b) * Math.cos(l), (n + h) * Math.cos(b) * Math.sin(l),
				(n * (1 - e2) + h) * Math.sin(b)};
	}

	private static double[] toBlh(double[] e, double x, double y, double z) {
		double f = e[1] == 0 ? 0 : 1 / e[1];
		double e2 = f * (2 - f);
		double p = Math.hypot(x, y);
		double b = Math.atan2(z, p * (1 - e2));
		double h = 0;
		for (int i = 0; i < 10; i++) {
			double n = e[0] / Math.sqrt(1 - e2 * Math.sin(b) * Math.sin(b));
			h = p / Math.cos(b) - n;
			b = Math.atan2(z, p * (1 - e2 * n / (n + h)));
		}
		return new double[] {b, Math.atan2(y, x), h};
	}

	/**
	 * The offset that carries a position (radians, radians, metres) read on ellipsoid items[stateA]
	 * to the same geocentric point read on ellipsoid items[stateB].
	 */
	public static void computeOffset(ProjectSettings settings, ParamSet ps, double lat, double lon, double h,
			ValueHolder<Double> a, ValueHolder<Double> b, ValueHolder<Double> c) {
		double[] p = toXyz(ellipsoid(ps, settings.getStateA()), lat, lon, h);
		double[] q = toBlh(ellipsoid(ps, settings.getStateB()), p[0], p[1], p[2]);
		a.value = q[0] - lat;
		b.value = q[1] - lon;
		c.value = q[2] - h;
	}

	private static void datumForward(ProjectSettings s, ParamSet ps, ValueHolder<Double> b, ValueHolder<Double> l,
			ValueHolder<Double> h) {
		DatumTransformMethod method = DatumTransformMethod.fromCode(s.getStateD());
		if (method == DatumTransformMethod.PolynomialRegression) {
			ZHD.Coordlib.model.GridTransform.applyShift(b, l, h, s.geoParams);
			return;
		}
		double[] p = toXyz(ellipsoid(ps, s.getStateA()), b.value, l.value, h.value);
		if (method != null && method != DatumTransformMethod.None) {
			ValueHolder<Double> x = new ValueHolder<Double>(p[0]);
			ValueHolder<Double> y = new ValueHolder<Double>(p[1]);
			ValueHolder<Double> z = new ValueHolder<Double>(p[2]);
			if (method == DatumTransformMethod.Modensky) {
				CoordTransforms.forwardSevenParDirect(s.sevenParams, x, y, z);
			} else {
				CoordTransforms.forwardSevenPar(s.sevenParams, x, y, z);
			}
			p = new double[] {x.value, y.value, z.value};
		}
		double[] r = toBlh(ellipsoid(ps, s.getStateB()), p[0], p[1], p[2]);
		b.value = r[0];
		l.value = r[1];
		h.value = r[2];
	}

	private static void datumInverse(ProjectSettings s, ParamSet ps, ValueHolder<Double> b, ValueHolder<Double> l,
			ValueHolder<Double> h) {
		DatumTransformMethod method = DatumTransformMethod.fromCode(s.getStateD());
		if (method == DatumTransformMethod.PolynomialRegression) {
			ZHD.Coordlib.model.GridTransform.applyInverseShift(b, l, h, s.geoParams);
			return;
		}
		double[] p = toXyz(ellipsoid(ps, s.getStateB()), b.value, l.value, h.value);
		if (method != null && method != DatumTransformMethod.None) {
			ValueHolder<Double> x = new ValueHolder<Double>(p[0]);
			ValueHolder<Double> y = new ValueHolder<Double>(p[1]);
			ValueHolder<Double> z = new ValueHolder<Double>(p[2]);
			CoordTransforms.inverseSevenPar(s.sevenParams, x, y, z);
			p = new double[] {x.value, y.value, z.value};
		}
		double[] r = toBlh(ellipsoid(ps, s.getStateA()), p[0], p[1], p[2]);
		b.value = r[0];
		l.value = r[1];
		h.value = r[2];
	}

	private static double heightFit(ProjectSettings s, double x, double y, double b, double l) {
		int mode = s.getHeightFitMode();
		if (mode == HeightFitMode.Four.getCode() || mode == HeightFitMode.PolynomialFitting.getCode()) {
			return CoordTransforms.hFixValue(mode, s.helmert, x, y);
		} else if (mode == HeightFitMode.TGO.getCode()) {
			return CoordTransforms.tgoHFixValue(s.transform, x, y);
		} else if (mode == HeightFitMode.Grid.getCode() && s.bufferA != null) {
			return GridInterpolator.valueAt(s.bufferA, l, b);
		} else if (mode == HeightFitMode.FreeSurvey.getCode()) {
			return CoordTransforms.freeHFixValue(s.projection, x, y);
		}
		return 0;
	}

	private static void planeForward(ProjectSettings s, ValueHolder<Double> x, ValueHolder<Double> y, boolean back) {
		int kind = s.getKind();
		if (kind == SurveyMode.HFix.getCode()) {
			if (back) {
				CoordTransforms.inverseFourPar(s.shift, x, y);
			} else {
				CoordTransforms.forwardFourPar(s.shift, x, y);
			}
		} else if (kind == SurveyMode.TGO.getCode()) {
			if (back) {
				CoordTransforms.inverseTgoFourPar(s.scaleParams, x, y);
			} else {
				CoordTransforms.forwardTgoFourPar(s.scaleParams, x, y);
			}
		} else if (kind == SurveyMode.FreeSurvey.getCode()) {
			if (back) {
				CoordTransforms.inverseFreeFourPar(s.affine, x, y);
			} else {
				CoordTransforms.forwardFreeFourPar(s.affine, x, y);
			}
		} else if (kind == SurveyMode.Grid.getCode() && s.bufferB != null) {
			ValueHolder<Double> dn = new ValueHolder<Double>(0.0);
			ValueHolder<Double> de = new ValueHolder<Double>(0.0);
			if (GridInterpolator.interpolateTo(s.bufferB, y.value, x.value, dn, de) == 0) {
				int sign = back ? -1 : 1;
				x.value = x.value + sign * dn.value;
				y.value = y.value + sign * de.value;
			}
		}
	}

	private static void project(ProjectSettings s, ParamSet ps, ValueHolder<Double> x, ValueHolder<Double> y,
			ValueHolder<Double> z, boolean north, boolean reverse) {
		double[] e = ellipsoid(ps, s.getStateB());
		CoordTransforms.projectFromParams(s.projectionParams.mode, e[0], e[1], s.projectionParams, 0, 0, x, y, z, north, reverse);
	}

	/** Geodetic b, l (radians), h to grid x (north), y (east), z (height). */
	public static void forward(ProjectSettings settings, ParamSet ps, double b, double l, double h,
			ValueHolder<Double> x, ValueHolder<Double> y, ValueHolder<Double> z) {
		ValueHolder<Double> vb = new ValueHolder<Double>(b);
		ValueHolder<Double> vl = new ValueHolder<Double>(l);
		ValueHolder<Double> vh = new ValueHolder<Double>(h);
		datumForward(settings, ps, vb, vl, vh);
		double lat = vb.value;
		double lon = vl.value;
		project(settings, ps, vb, vl, vh, lat >= 0, false);
		planeForward(settings, vb, vl, false);
		x.value = vb.value;
		y.value = vl.value;
		z.value = vh.value - heightFit(settings, vb.value, vl.value, lat, lon);
	}

	/** Grid x (north), y (east), z back to geodetic b, l (radians) and h. */
	public static void inverse(ProjectSettings settings, ParamSet ps, double x, double y, double z,
			ValueHolder<Double> b, ValueHolder<Double> l, ValueHolder<Double> h) {
		ValueHolder<Double> vx = new ValueHolder<Double>(x);
		ValueHolder<Double> vy = new ValueHolder<Double>(y);
		ValueHolder<Double> vz = new ValueHolder<Double>(z);
		planeForward(settings, vx, vy, true);
		double px = vx.value;
		project(settings, ps, vx, vy, vz, px < 10000000.0, true);
		vz.value = z + heightFit(settings, x, y, vx.value, vy.value);
		datumInverse(settings, ps, vx, vy, vz);
		b.value = vx.value;
		l.value = vy.value;
		h.value = vz.value;
	}

	/**
	 * Angle text to radians. fmt 0: decimal degrees; 1: radians; 2: packed ddd.mmssss;
	 * 3 (and others): d:m:s with an optional N/S/E/W suffix or sign.
	 */
	public static double parseAngle(int fmt, String text) {
		if (text == null) {
			return 0;
		}
		String t = text.trim().toUpperCase(Locale.ROOT);
		double sign = 1;
		if (t.endsWith("S") || t.endsWith("W")) {
			sign = -1;
		}
		t = t.replaceAll("[NSEW]$", "").trim();
		if (t.startsWith("-")) {
			sign = -sign;
			t = t.substring(1);
		} else if (t.startsWith("+")) {
			t = t.substring(1);
		}
		double deg;
		switch (fmt) {
			case 0:
				deg = Double.parseDouble(t);
				break;
			case 1:
				return sign * Double.parseDouble(t);
			case 2: {
				double v = Double.parseDouble(t);
				double d = Math.floor(v);
				double mm = Math.floor((v - d) * 100 + 1e-9);
				double ss = ((v - d) * 100 - mm) * 100;
				deg = d + mm / 60 + ss / 3600;
				break;
			}
			default: {
				String[] parts = t.split("[:°'\"\\s]+");
				deg = 0;
				double unit = 1;
				for (String p : parts) {
					if (!p.isEmpty()) {
						deg += Double.parseDouble(p) / unit;
						unit *= 60;
					}
				}
				break;
			}
		}
		return sign * deg * Math.PI / 180;
	}

	/** Radians to text in the formats of parseAngle; suffix adds N/S (latitude) or E/W. */
	public static String formatAngle(int fmt, double radians, boolean suffix, boolean latitude) {
		double deg = radians * 180 / Math.PI;
		String hemi = suffix ? (latitude ? (deg < 0 ? "S" : "N") : (deg < 0 ? "W" : "E")) : "";
		double a = suffix ? Math.abs(deg) : deg;
		switch (fmt) {
			case 0:
				return String.format(Locale.ROOT, "%.10f", a) + hemi;
			case 1:
				return String.format(Locale.ROOT, "%.12f", suffix ? Math.abs(radians) : radians) + hemi;
			default: {
				String sign = a < 0 ? "-" : "";
				double v = Math.abs(a);
				int d = (int) Math.floor(v);
				int m = (int) Math.floor((v - d) * 60);
				double s = ((v - d) * 60 - m) * 60;
				if (s >= 59.9999995) {
					s = 0;
					m++;
				}
				if (m >= 60) {
					m = 0;
					d++;
				}
				if (fmt == 2) {
					return String.format(Locale.ROOT, "%s%d.%02d%s", sign, d, m,
							String.format(Locale.ROOT, "%08.5f", s).replace(".", "")) + hemi;
				}
				return String.format(Locale.ROOT, "%s%d:%02d:%09.6f", sign, d, m, s) + hemi;
			}
		}
	}
}
