/*
 * Stores three shifts, three rotations, a scale and a scale rate, plus public precision and kind
 * values that ProjectSettings fills in after reading. serializeState writes or reads the values
 * one per line: the scale pair comes first from format version 11, and the six shift and rotation
 * values come from version 1. perturb and revert change the six shift and rotation values in place
 * using draws from the shared StringCipher sequence. Both reseed it the same way, so revert after
 * perturb with the same seed restores the values.
 */
package ZHD.Coordlib.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class DatumParams implements Serializable
{
	private double shiftX;
	private double shiftY;
	private double shiftZ;
	private double rotX;
	private double rotY;
	private double rotZ;
	private double scale;
	private double scaleRate;
	public double precision;
	public int kind;
	
	@Override
	public Object clone()
	{
		return this.copy();
	}
	
	/**
	 * Returns 0 instead of throwing when the text is null or not a number, so a short or damaged
	 * stream reads as zeros.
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
	 * Reader and writer test the same thresholds in the same order. At version 11 the stream holds
	 * scale, scaleRate, then shiftX through rotZ, eight lines in all; versions 1 to 10 hold only
	 * the last six. precision and kind are never in the stream.
	 */
	public final void serializeState(BufferedWriter out, BufferedReader in, int formatVersion, boolean f)
	{
		try
		{
			if (f)
			{
				if (formatVersion >= 11)
				{
					out.write(new Double(this.getScale()).toString());
					out.newLine();
					out.write(new Double(this.getScaleRate()).toString());
					out.newLine();
				}
				if (formatVersion >= 1)
				{
					out.write(new Double(this.getShiftX()).toString());
					out.newLine();
					out.write(new Double(this.getShiftY()).toString());
					out.newLine();
					out.write(new Double(this.getShiftZ()).toString());
					out.newLine();
					out.write(new Double(this.getRotX()).toString());
					out.newLine();
					out.write(new Double(this.getRotY()).toString());
					out.newLine();
					out.write(new Double(this.getRotZ()).toString());
					out.newLine();
				}
			}
			else
			{
				if (formatVersion >= 11)
				{
					this.setScale(DatumParams.parseDoubleSafe(in.readLine()));
					this.setScaleRate(DatumParams.parseDoubleSafe(in.readLine()));
				}
				if (formatVersion >= 1)
				{
					this.setShiftX(DatumParams.parseDoubleSafe(in.readLine()));
					this.setShiftY(DatumParams.parseDoubleSafe(in.readLine()));
					this.setShiftZ(DatumParams.parseDoubleSafe(in.readLine()));
					this.setRotX(DatumParams.parseDoubleSafe(in.readLine()));
					this.setRotY(DatumParams.parseDoubleSafe(in.readLine()));
					this.setRotZ(DatumParams.parseDoubleSafe(in.readLine()));
				}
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
		// Sets the static seed shared with StringCipher, so the six draws depend on that global
		// state. Shift2D uses an offset of 4.0 here instead of 6.0.
		StringCipher.seed = 6.0 + seed;
		double shiftX = StringCipher.nextInt(10000000);
		double shiftY = StringCipher.nextInt(100);
		double shiftZ = StringCipher.nextInt(100);
		double rotX = StringCipher.nextInt(100);
		double rotY = StringCipher.nextInt(100);
		double rotZ = StringCipher.nextInt(100);
		this.setShiftX(shiftX + this.getShiftX());
		// Example: a shiftY of 50 with a draw of 25 becomes 2, and revert multiplies it back to
		// 50. scale and scaleRate are left untouched by both methods.
		this.setShiftY(this.getShiftY() / shiftY);
		this.setShiftZ(this.getShiftZ() / shiftZ);
		this.setRotX(this.getRotX() / rotX);
		this.setRotY(this.getRotY() / rotY);
		this.setRotZ(this.getRotZ() / rotZ);
	}
	
	// Undoes perturb for the same key.
	public final void revert(double seed)
	{
		StringCipher.seed = 6.0 + seed;
		double shiftX = StringCipher.nextInt(10000000);
		double shiftY = StringCipher.nextInt(100);
		double shiftZ = StringCipher.nextInt(100);
		double rotX = StringCipher.nextInt(100);
		double rotY = StringCipher.nextInt(100);
		double rotZ = StringCipher.nextInt(100);
		this.setShiftX(this.getShiftX() - shiftX);
		this.setShiftY(this.getShiftY() * shiftY);
		this.setShiftZ(this.getShiftZ() * shiftZ);
		this.setRotX(this.getRotX() * rotX);
		this.setRotY(this.getRotY() * rotY);
		this.setRotZ(this.getRotZ() * rotZ);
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

	public final double getRotX()
	{
		return this.rotX;
	}

	public final void setRotX(double v)
	{
		this.rotX = v;
	}
	
	public final double getRotY()
	{
		return this.rotY;
	}
	
	public final void setRotY(double v)
	{
		this.rotY = v;
	}
	
	public final double getRotZ()
	{
		return this.rotZ;
	}
	
	public final void setRotZ(double v)
	{
		this.rotZ = v;
	}
	
	public final double getScale()
	{
		return this.scale;
	}

	public final void setScale(double v)
	{
		this.scale = v;
	}
	
	public final double getScaleRate()
	{
		return this.scaleRate;
	}
	
	public final void setScaleRate(double v)
	{
		this.scaleRate = v;
	}
	
	public final DatumParams copy()
	{
		DatumParams s = new DatumParams();
		
		s.shiftX = this.shiftX;
		s.shiftY = this.shiftY;
		s.shiftZ = this.shiftZ;
		s.rotX = this.rotX;
		s.rotY = this.rotY;
		s.rotZ = this.rotZ;
		s.scale = this.scale;
		s.scaleRate = this.scaleRate;
		s.precision = this.precision;
		s.kind = this.kind;
		
		return s;
	}
}
