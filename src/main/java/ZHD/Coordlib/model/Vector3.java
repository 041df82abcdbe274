/*
 * Holds three public double components; copy and clone return a new instance with the same values.
 */
package ZHD.Coordlib.model;

import java.io.Serializable;

public final class Vector3 implements Serializable
{
	public double componentX;
	public double componentY;
	public double componentZ;
	
	@Override
	public Object clone()
	{
		return this.copy();
	}
	
	public final Vector3 copy()
	{
		Vector3 s = new Vector3();

		s.componentX = this.componentX;
		s.componentY = this.componentY;
		s.componentZ = this.componentZ;
		
		return s;
	}
}
