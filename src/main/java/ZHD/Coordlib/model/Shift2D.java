/*
 * Holds two offsets and two rates, with rateY starting at 1 and rateX at 0, plus public scale and
 * order values that ProjectSettings sets after reading. serializeState moves offsetX, offsetY,
 * rateX and rateY as decimal lines from format version 1. perturb and revert change those four
 * values in place using draws from the shared StringCipher sequence, seeded from the key.
 */
package ZHD.Coordlib.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class Shift2D implements Serializable
{
	private double offsetX;
	private double offsetY;
	private double rateY;
	private double rateX;
	public double scale;
	public int order;
	
	public Shift2D()
	{
		this.rateY = 1;
	}
	
	@Override
	public Object clone()
	{
		return this.copy();
	}
	
	/**
	 * Null or unparseable text becomes 0, so a bad rateY line reads as 0 rather than its default
	 * of 1.
	 */
	private static double parseDoubleSafe(String s)
	{
		double v = 0D;
		try
		{
			v = Double.parseDouble(s);
		}
		catch (Exception e)
		{
		}
		return v;
	}
	
	/**
	 * scale and order are not in the stream. copy keeps them, but a read does not change them.
	 */
	public final void serializeState(BufferedWriter out, BufferedReader in, int formatVersion, boolean f)
	{
		try
		{
			if (f)
			{
				if (formatVersion >= 1)
				{
					out.write(new Double(this.getOffsetX()).toString());
					out.newLine();
					out.write(new Double(this.getOffsetY()).toString());
					out.newLine();
					out.write(new Double(this.getRateX()).toString());
					out.newLine();
					out.write(new Double(this.getRateY()).toString());
					out.newLine();
				}
			}
			else if (formatVersion >= 1)
			{
				this.setOffsetX(Shift2D.parseDoubleSafe(in.readLine()));
				this.setOffsetY(Shift2D.parseDoubleSafe(in.readLine()));
				this.setRateX(Shift2D.parseDoubleSafe(in.readLine()));
				this.setRateY(Shift2D.parseDoubleSafe(in.readLine()));
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	// Scrambles the values with a sequence seeded from the key.
	public final void perturb(double seed)
	{
		// Draws are taken in the same order here and in revert: offsets from nextInt(10000000),
		// then rates from nextInt(100). Each subtraction and multiplication in revert therefore
		// meets the draw that its matching addition or division used here.
		StringCipher.seed = 4.0 + seed;
		double offsetX = StringCipher.nextInt(10000000);
		double offsetY = StringCipher.nextInt(10000000);
		double rateX = StringCipher.nextInt(100);
		double rateY = StringCipher.nextInt(100);
		this.setOffsetX(offsetX + this.getOffsetX());
		this.setOffsetY(this.getOffsetY() + offsetY);
		// Example: a rateX of 3 with a draw of 50 becomes 0.06, and revert gives 0.06 * 50 = 3, up
		// to floating-point rounding.
		this.setRateX(this.getRateX() / rateX);
		this.setRateY(this.getRateY() / rateY);
	}
	
	// Undoes perturb for the same key.
	public final void revert(double seed)
	{
		StringCipher.seed = 4.0 + seed;
		double offsetX = StringCipher.nextInt(10000000);
		double offsetY = StringCipher.nextInt(10000000);
		double rateX = StringCipher.nextInt(100);
		double rateY = StringCipher.nextInt(100);
		this.setOffsetX(this.getOffsetX() - offsetX);
		this.setOffsetY(this.getOffsetY() - offsetY);
		this.setRateX(this.getRateX() * rateX);
		this.setRateY(this.getRateY() * rateY);
	}
	
	public final double getOffsetX()
	{
		return this.offsetX;
	}
	
	public final void setOffsetX(double v)
	{
		this.offsetX = v;
	}
	
	public final double getRateX()
	{
		return this.rateX;
	}
	
	public final double getOffsetY()
	{
		return this.offsetY;
	}
	
	public final void setOffsetY(double v)
	{
		this.offsetY = v;
	}
	
	public final double getRateY()
	{
		return this.rateY;
	}
	
	public final void setRateX(double v)
	{
		this.rateX = v;
	}
	
	public final void setRateY(double v)
	{
		this.rateY = v;
	}
	
	public final Shift2D copy()
	{
		Shift2D s = new Shift2D();
		
		s.offsetX = this.offsetX;
		s.offsetY = this.offsetY;
		s.rateY = this.rateY;
		s.rateX = this.rateX;
		s.scale = this.scale;
		s.order = this.order;
		
		return s;
	}
}
