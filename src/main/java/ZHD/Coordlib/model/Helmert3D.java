/*
 * Holds three shifts, a scale and two rotations, with scale starting at 1 rather than 0. All six
 * values are read or written as decimal lines from format version 1 on, and copy and clone give a
 * separate instance with the same values.
 */
package ZHD.Coordlib.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class Helmert3D implements Serializable
{
	private double shiftX;
	private double shiftY;
	private double scale;
	private double shiftZ;
	private double rotationX;
	private double rotationY;
	
	public Helmert3D()
	{
		this.scale = 1;
	}
	
	@Override
	public Object clone()
	{
		return this.copy();
	}
	
	/**
	 * Turns a null or unparseable line into 0, so reading does not stop at a damaged line.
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
	 * Line order on both sides is shiftX, shiftY, shiftZ, scale, rotationX, rotationY, which
	 * differs from the field order. Reordering only one side would shift every later value.
	 */
	public final void serializeState(BufferedWriter out, BufferedReader in, int formatVersion, boolean f)
	{
		try
		{
			if (f)
			{
				if (formatVersion >= 1)
				{
					out.write(new Double(this.getShiftX()).toString());
					out.newLine();
					out.write(new Double(this.getShiftY()).toString());
					out.newLine();
					out.write(new Double(this.getShiftZ()).toString());
					out.newLine();
					out.write(new Double(this.getScale()).toString());
					out.newLine();
					out.write(new Double(this.getRotationX()).toString());
					out.newLine();
					out.write(new Double(this.getRotationY()).toString());
					out.newLine();
				}
			}
			else if (formatVersion >= 1)
			{
				this.setShiftX(Helmert3D.parseDoubleSafe(in.readLine()));
				this.setShiftY(Helmert3D.parseDoubleSafe(in.readLine()));
				this.setShiftZ(Helmert3D.parseDoubleSafe(in.readLine()));
				// A missing or bad scale line yields 0, not the constructor's 1.
				this.setScale(Helmert3D.parseDoubleSafe(in.readLine()));
				this.setRotationX(Helmert3D.parseDoubleSafe(in.readLine()));
				this.setRotationY(Helmert3D.parseDoubleSafe(in.readLine()));
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public final double getShiftX()
	{
		return this.shiftX;
	}
	
	public final void setShiftX(double v)
	{
		this.shiftX = v;
	}
	
	public final double getShiftY()
	{
		return this.shiftY;
	}
	
	public final void setShiftY(double v)
	{
		this.shiftY = v;
	}
	
	public final double getShiftZ()
	{
		return this.shiftZ;
	}
	
	public final void setShiftZ(double v)
	{
		this.shiftZ = v;
	}
	
	public final double getScale()
	{
		return this.scale;
	}
	
	public final void setScale(double v)
	{
		this.scale = v;
	}
	
	public final double getRotationX()
	{
		return this.rotationX;
	}

	public final void setRotationX(double v)
	{
		this.rotationX = v;
	}
	
	public final double getRotationY()
	{
		return this.rotationY;
	}
	
	public final void setRotationY(double v)
	{
		this.rotationY = v;
	}

	/**
	 * All six fields are copied, so the result carries the source's scale, not the constructor's
	 * default of 1.
	 */
	public final Helmert3D copy()
	{
		Helmert3D s = new Helmert3D();
		
		s.shiftX = this.shiftX;
		s.shiftY = this.shiftY;
		s.scale = this.scale;
		s.shiftZ = this.shiftZ;
		s.rotationX = this.rotationX;
		s.rotationY = this.rotationY;
		
		return s;
	}
}
