/*
 * Holds three bilinear coefficient sets for the x, y and height shifts that
 * GridTransform.applyShift evaluates, plus an epoch and a kind value. serialize reads or writes
 * the twelve coefficients as text lines. perturb and unperturb add and remove seeded offsets, and
 * copy makes a deep copy. When CoordConverter.flag is 1, the sets are used only while unperturbed.
 */
package ZHD.Coordlib.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class SpatialParams implements Serializable
{
	/**
	 * Declared before xShift, but serialize handles xShift first, so the file order is x, y,
	 * height.
	 */
	public Coefficients4 yShift = new Coefficients4();

	public Coefficients4 xShift = new Coefficients4();

	public Coefficients4 heightShift = new Coefficients4();
	/**
	 * GridTransform passes this to unperturb and perturb, so keep it unchanged in between.
	 */
	public double epoch;
	public int kind;

	/**
	 * Delegates to copy, giving a deep copy without Cloneable.
	 */
	@Override
	public Object clone()
	{
		return copy();
	}

	/**
	 * Null at end of stream, or bad text, reads as 0.
	 */
	private static double parseDouble(String s)
	{
		double val = 0.00;
		try
		{
			val = Double.parseDouble(s);
		}
		catch (Exception e)
		{
		}
		return val;
	}

	/**
	 * Writes or reads twelve lines with one number each: constant, linearX, linearY and crossXY
	 * for xShift, then yShift, then heightShift. Only the stream for the chosen direction is used,
	 * and an IOException is rethrown unchecked.
	 */
	public void serialize(BufferedWriter sw, BufferedReader sr, boolean writing)
	{
		try
		{
			if (writing)
			{
				sw.write(new StringBuilder().append(new Double(this.xShift.constant).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.xShift.linearX).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.xShift.linearY).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.xShift.crossXY).toString()).append("").toString());
				sw.newLine();

				sw.write(new StringBuilder().append(new Double(this.yShift.constant).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.yShift.linearX).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.yShift.linearY).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.yShift.crossXY).toString()).append("").toString());
				sw.newLine();

				sw.write(new StringBuilder().append(new Double(this.heightShift.constant).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.heightShift.linearX).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.heightShift.linearY).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.heightShift.crossXY).toString()).append("").toString());
				sw.newLine();
			}
			else
			{
				// Reading must follow the write order exactly, and a short file leaves the
				// remaining coefficients at 0.
				String val = sr.readLine();
				this.xShift.constant = parseDouble(val);
				val = sr.readLine();
				this.xShift.linearX = parseDouble(val);
				val = sr.readLine();
				this.xShift.linearY = parseDouble(val);
				val = sr.readLine();
				this.xShift.crossXY = parseDouble(val);

				val = sr.readLine();
				this.yShift.constant = parseDouble(val);
				val = sr.readLine();
				this.yShift.linearX = parseDouble(val);
				val = sr.readLine();
				this.yShift.linearY = parseDouble(val);
				val = sr.readLine();
				this.yShift.crossXY = parseDouble(val);

				val = sr.readLine();
				this.heightShift.constant = parseDouble(val);
				val = sr.readLine();
				this.heightShift.linearX = parseDouble(val);
				val = sr.readLine();
				this.heightShift.linearY = parseDouble(val);
				val = sr.readLine();
				this.heightShift.crossXY = parseDouble(val);
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	// adds seeded offsets to every coefficient; unperturb with the same epoch reverses it
	public void perturb(double epoch)
	{
		// The seed base is 10 here and 11 in PlanarParams. There are four draws, each added to the
		// same-named field of all three sets, and unperturb must draw them in this same order.
		StringCipher.seed = (10.00 + epoch);
		double r1 = StringCipher.nextInt(100);
		double r2 = StringCipher.nextInt(100);
		double r3 = StringCipher.nextInt(100);
		double r4 = StringCipher.nextInt(100);
		this.xShift.constant += r1;
		this.xShift.linearX += r2;
		this.xShift.linearY += r3;
		this.xShift.crossXY += r4;
		this.yShift.constant += r1;
		this.yShift.linearX += r2;
		this.yShift.linearY += r3;
		this.yShift.crossXY += r4;
		this.heightShift.constant += r1;
		this.heightShift.linearX += r2;
		this.heightShift.linearY += r3;
		this.heightShift.crossXY += r4;
	}

	public void unperturb(double epoch)
	{
		StringCipher.seed = (10.00 + epoch);
		double r1 = StringCipher.nextInt(100);
		double r2 = StringCipher.nextInt(100);
		double r3 = StringCipher.nextInt(100);
		double r4 = StringCipher.nextInt(100);
		this.xShift.constant -= r1;
		this.xShift.linearX -= r2;
		this.xShift.linearY -= r3;
		this.xShift.crossXY -= r4;
		this.yShift.constant -= r1;
		this.yShift.linearX -= r2;
		this.yShift.linearY -= r3;
		this.yShift.crossXY -= r4;
		this.heightShift.constant -= r1;
		this.heightShift.linearX -= r2;
		this.heightShift.linearY -= r3;
		this.heightShift.crossXY -= r4;
	}

	public SpatialParams copy()
	{
		// new SpatialParams creates fresh Coefficients4 objects, so the copy is independent; epoch
		// and kind, which serialize skips, are carried over.
		SpatialParams that = new SpatialParams();
		that.xShift.constant = this.xShift.constant;
		that.xShift.linearX = this.xShift.linearX;
		that.xShift.linearY = this.xShift.linearY;
		that.xShift.crossXY = this.xShift.crossXY;
		that.yShift.constant = this.yShift.constant;
		that.yShift.linearX = this.yShift.linearX;
		that.yShift.linearY = this.yShift.linearY;
		that.yShift.crossXY = this.yShift.crossXY;
		that.heightShift.constant = this.heightShift.constant;
		that.heightShift.linearX = this.heightShift.linearX;
		that.heightShift.linearY = this.heightShift.linearY;
		that.heightShift.crossXY = this.heightShift.crossXY;
		that.epoch = this.epoch;
		that.kind = this.kind;
		return that;
	}
}
