/*
 * Stores a name with a minimum and a maximum. toString returns the name alone, so string
 * conversion shows only the name, or null before setName is called.
 */
package ZHD.Coordlib.model;

import java.io.Serializable;

public class Range implements Serializable
{
	private String name;
	private double minimum;
	private double maximum;

	@Override
	public String toString()
	{
		return this.name;
	}
	
	public final String getName()
	{
		return this.name;
	}
	
	public final void setName(String v)
	{
		this.name = v;
	}

	public final double getMinimum()
	{
		return this.minimum;
	}
	
	public final void setMinimum(double v)
	{
		this.minimum = v;
	}
	
	public final double getMaximum()
	{
		return this.maximum;
	}
	
	public final void setMaximum(double v)
	{
		this.maximum = v;
	}
}
