/*
 * Applies polynomial corrections in place to coordinates passed in ValueHolders. applyShift and
 * applyInverseShift evaluate the three bilinear sets of a SpatialParams at the point and add or
 * subtract the results. applyGridShift and applyInverseGridShift do the same with the quadratic
 * sets of a PlanarParams, working in scaled units. When CoordConverter.flag is 1, each method
 * unperturbs the parameters before use and perturbs them again afterwards, so they are changed for
 * the length of the call.
 */
package ZHD.Coordlib.model;

import com.common.lib.model.ValueHolder;
import java.io.Serializable;

public class GridTransform implements Serializable
{
	private static double solveCoord4f(Coefficients4 s, double θ, double φ)
	{
		double v = s.constant + s.linearX * θ + s.linearY * φ + s.crossXY * φ * θ;
		return v;
	}

	/**
	 * solveCoordg below computes the same formula, and neither reads coefA or coefB.
	 */
	private static double solveCoord8f(Coefficients8 s, double θ, double φ)
	{
		double v = s.constant + s.linearX * θ + s.linearY * φ + θ * φ * s.crossXY + θ * θ * s.quadX + φ * φ * s.quadY;
		return v;
	}

	private static double solveCoordg(Coefficients8 s, double θ, double φ)
	{
		double v = s.constant + s.linearX * θ + s.linearY * φ + θ * φ * s.crossXY + θ * θ * s.quadX + φ * φ * s.quadY;
		return v;
	}

	/**
	 * s1 and s2 are angles in radians and are converted to degrees before evaluation. The two
	 * horizontal shifts are then rescaled back to radians, while the third shift is added as is.
	 * For example, a polynomial value of 1 becomes π/(30·3600·180) ≈ 1.616e-7. The inverse
	 * subtracts the same values, evaluated at its own input point.
	 */
	public static void applyShift(ValueHolder<Double> s1, ValueHolder<Double> s2, ValueHolder<Double> s3, SpatialParams T)
	{
		// remove the stored offsets while the coefficients are in use
		if (CoordConverter.flag == 1)
		{
			T.unperturb(T.epoch);
		}
		double θ = 180.00 * (s1.value.doubleValue() / 3.141592653589793);
		double φ = s2.value.doubleValue() / 3.141592653589793 * 180.00;
		double Δ1 = solveCoord4f(T.xShift.copy(), θ, φ);
		double Δ2 = solveCoord4f(T.yShift.copy(), θ, φ);
		double Δ3 = solveCoord4f(T.heightShift.copy(), θ, φ);
		Δ1 = (Δ1 / 30.00 / 3600.00 / 180.00) * 3.141592653589793;
		Δ2 = (Δ2 / 30.00 / 3600.00 / 180.00) * 3.141592653589793;
		s1.value = (s1.value.doubleValue() + Δ1);
		s2.value = (s2.value.doubleValue() + Δ2);
		s3.value = (s3.value.doubleValue() + Δ3);
		if (CoordConverter.flag == 1)
		{
			T.perturb(T.epoch);
		}
	}

	public static void applyInverseShift(ValueHolder<Double> s1, ValueHolder<Double> s2, ValueHolder<Double> s3, SpatialParams T)
	{
		if (CoordConverter.flag == 1)
		{
			T.unperturb(T.epoch);
		}
		double θ = 180.00 * (s1.value.doubleValue() / 3.141592653589793);
		double φ = s2.value.doubleValue() / 3.141592653589793 * 180.00;
		double Δ1 = solveCoord4f(T.xShift.copy(), θ, φ);
		double Δ2 = solveCoord4f(T.yShift.copy(), θ, φ);
		double Δ3 = solveCoord4f(T.heightShift.copy(), θ, φ);
		Δ1 = (Δ1 / 30.00 / 3600.00 / 180.00) * 3.141592653589793;
		Δ2 = (Δ2 / 30.00 / 3600.00 / 180.00) * 3.141592653589793;
		s1.value = (s1.value.doubleValue() - Δ1);
		s2.value = (s2.value.doubleValue() - Δ2);
		s3.value = (s3.value.doubleValue() - Δ3);
		if (CoordConverter.flag == 1)
		{
			T.perturb(T.epoch);
		}
	}

	/**
	 * Inverts applyInverseGridShift, which maps a scaled value to w + coefA + P(w/10000) with w =
	 * g − coefB. This method solves w = g − coefA − P(w/10000) by two fixed-point steps starting
	 * from w = g − coefA, then adds coefB back and rescales. The round trip is therefore exact
	 * only up to the residual left after the second step.
	 */
	public static void applyGridShift(ValueHolder<Double> s1, ValueHolder<Double> s2, PlanarParams T)
	{
		if (CoordConverter.flag == 1)
		{
			T.unperturb(T.epoch);
		}

		double g1 = s1.value.doubleValue() / 20.11678249;
		double g2 = s2.value.doubleValue() / 20.11678249;
		double u = (g1 - T.xParams.coefA) / 10000.00;
		double v = (g2 - T.yParams.coefA) / 10000.00;
		// first estimate, then evaluate the polynomial again at the corrected point
		double s = 10000.00 * u - solveCoord8f(T.xParams.copy(), u, v);
		double t = 10000.00 * v - solveCoord8f(T.yParams.copy(), u, v);
		g1 = g1 - T.xParams.coefA - solveCoord8f(T.xParams.copy(), s / 10000.00, t / 10000.00);
		g2 = g2 - T.yParams.coefA - solveCoord8f(T.yParams.copy(), s / 10000.00, t / 10000.00);
		s1.value = ((g1 + T.xParams.coefB) * 20.11678249);
		s2.value = ((g2 + T.yParams.coefB) * 20.11678249);

		if (CoordConverter.flag == 1)
		{
			T.perturb(T.epoch);
		}
	}

	public static void applyInverseGridShift(ValueHolder<Double> s1, ValueHolder<Double> s2, PlanarParams T)
	{
		if (CoordConverter.flag == 1)
		{
			T.unperturb(T.epoch);
		}
		double g1 = s1.value.doubleValue() / 20.11678249;
		double g2 = s2.value.doubleValue() / 20.11678249;
		double u = (g1 - T.xParams.coefB) / 10000.00;
		double v = (g2 - T.yParams.coefB) / 10000.00;
		g1 = u * 10000.00 + T.xParams.coefA + solveCoordg(T.xParams.copy(), u, v);
		g2 = v * 10000.00 + T.yParams.coefA + solveCoordg(T.yParams.copy(), u, v);
		s1.value = (g1 * 20.11678249);
		s2.value = (g2 * 20.11678249);
		if (CoordConverter.flag == 1)
		{
			T.perturb(T.epoch);
		}
	}
}
