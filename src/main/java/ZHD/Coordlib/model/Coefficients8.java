/*
 * Holds a quadratic form in two variables (constant, linearX, linearY, crossXY, quadX, quadY) plus
 * two offsets, coefA and coefB, which GridTransform subtracts and adds outside the polynomial;
 * copy and clone return an independent instance.
 */
package ZHD.Coordlib.model;

import java.io.Serializable;

public final class Coefficients8 implements Serializable
{
	public double coefA;
	public double coefB;
	public double constant;
	public double linearX;
	public double linearY;
	public double crossXY;
	public double quadX;
	public double quadY;

	@Override
	public Object clone()
	{
		return copy();
	}

	public Coefficients8 copy()
	{
		Coefficients8 that = new Coefficients8();
		that.coefA = this.coefA;
		that.coefB = this.coefB;
		that.constant = this.constant;
		that.linearX = this.linearX;
		that.linearY = this.linearY;
		that.crossXY = this.crossXY;
		that.quadX = this.quadX;
		that.quadY = this.quadY;
		return that;
	}
}
