/*
 * Holds the four coefficients of the bilinear form constant + linearX·x + linearY·y + crossXY·x·y
 * that GridTransform evaluates; copy and clone give an independent instance.
 */
package ZHD.Coordlib.model;

import java.io.Serializable;

public final class Coefficients4 implements Serializable
{
	public double constant;
	public double linearX;
	public double linearY;
	public double crossXY;

	@Override
	public Object clone()
	{
		return copy();
	}

	public Coefficients4 copy()
	{
		Coefficients4 that = new Coefficients4();
		that.constant = this.constant;
		that.linearX = this.linearX;
		that.linearY = this.linearY;
		that.crossXY = this.crossXY;
		return that;
	}
}
