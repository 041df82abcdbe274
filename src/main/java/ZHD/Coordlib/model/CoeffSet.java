/*
 * Holds five coefficients and moves them to or from a text stream as one decimal line each, in A
 * to E order, when the format version is at least 1. copy and clone make a separate instance with
 * the same values.
 */
package ZHD.Coordlib.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class CoeffSet implements Serializable
{
	private double coeffA;
	private double coeffB;
	private double coeffC;
	private double coeffD;
	private double coeffE;
	
	@Override
	public Object clone()
	{
		return this.copy();
	}
	
	/**
	 * Writes when f is true and reads when it is false, so out is unused on read and in is unused
	 * on write. Both directions must keep the A, B, C, D, E order, or values land in the wrong
	 * fields.
	 */
	public final void serializeState(BufferedWriter out, BufferedReader in, int formatVersion, boolean f)
	{
		try
		{
			if (f)
			{
				if (formatVersion >= 1)
				{
					out.write(new Double(this.getCoeffA()).toString());
					out.newLine();
					out.write(new Double(this.getCoeffB()).toString());
					out.newLine();
					out.write(new Double(this.getCoeffC()).toString());
					out.newLine();
					out.write(new Double(this.getCoeffD()).toString());
					out.newLine();
					out.write(new Double(this.getCoeffE()).toString());
					out.newLine();
				}
			}
			else if (formatVersion >= 1)
			{
				// This parses without a fallback. A null line at end of stream, or non-numeric
				// text, throws an unchecked exception that is not caught here, and any
				// coefficients already read stay set.
				this.setCoeffA(Double.parseDouble(in.readLine()));
				this.setCoeffB(Double.parseDouble(in.readLine()));
				this.setCoeffC(Double.parseDouble(in.readLine()));
				this.setCoeffD(Double.parseDouble(in.readLine()));
				this.setCoeffE(Double.parseDouble(in.readLine()));
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public final double getCoeffA()
	{
		return this.coeffA;
	}
	
	public final void setCoeffA(double v)
	{
		this.coeffA = v;
	}
	
	public final double getCoeffB()
	{
		return this.coeffB;
	}
	
	public final void setCoeffB(double v)
	{
		this.coeffB = v;
	}
	
	public final double getCoeffC()
	{
		return this.coeffC;
	}

	public final void setCoeffC(double v)
	{
		this.coeffC = v;
	}
	
	public final double getCoeffD()
	{
		return this.coeffD;
	}
	
	public final void setCoeffD(double v)
	{
		this.coeffD = v;
	}
	
	public final double getCoeffE()
	{
		return this.coeffE;
	}
	
	public final void setCoeffE(double v)
	{
		this.coeffE = v;
	}
	
	public final CoeffSet copy()
	{
		CoeffSet s = new CoeffSet();
		
		s.coeffD = this.coeffD;
		s.coeffE = this.coeffE;
		s.coeffB = this.coeffB;
		s.coeffC = this.coeffC;
		s.coeffA = this.coeffA;
		
		return s;
	}
}
