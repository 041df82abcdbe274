/*
 * Holds the x and y coefficient sets of the planar polynomial that GridTransform evaluates,
 * together with an epoch that seeds the offset routines and a kind value. serialize moves the
 * sixteen coefficients to or from text lines, and perturb and unperturb shift them by seeded
 * pseudo-random amounts. copy produces a deep copy. GridTransform relies on unperturb and perturb
 * bracketing every use when CoordConverter.flag is 1.
 */
package ZHD.Coordlib.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class PlanarParams implements Serializable
{
	/**
	 * Each set's coefA is removed before the polynomial and coefB added after it in
	 * applyGridShift; the inverse does the opposite.
	 */
	public Coefficients8 xParams = new Coefficients8();

	public Coefficients8 yParams = new Coefficients8();
	/**
	 * GridTransform passes this to both unperturb and perturb, so it must stay unchanged between
	 * the two calls.
	 */
	public double epoch;
	public int kind;

	/**
	 * Returns copy(), so cloning needs no Cloneable and never throws CloneNotSupportedException.
	 */
	@Override
	public Object clone()
	{
		return copy();
	}

	/**
	 * Gives 0 for null or unparsable text, which is how a short file reads as zeros.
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
	 * Writes or reads 16 lines with one number each: the xParams fields in the order coefA, coefB,
	 * constant, linearX, linearY, crossXY, quadX, quadY, then the same eight for yParams. Reading
	 * must follow exactly this order. epoch and kind are not stored. A missing line reads as 0,
	 * and an IOException is rethrown unchecked.
	 */
	public void serialize(BufferedWriter sw, BufferedReader sr, boolean writing)
	{
		try
		{
			// Only the stream for the chosen direction is touched, so the other one may be null.
			if (writing)
			{
				// Double.toString output parses back to the same double, so writing and then
				// reading restores each coefficient exactly.
				sw.write(new StringBuilder().append(new Double(this.xParams.coefA).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.xParams.coefB).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.xParams.constant).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.xParams.linearX).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.xParams.linearY).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.xParams.crossXY).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.xParams.quadX).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.xParams.quadY).toString()).append("").toString());
				sw.newLine();

				sw.write(new StringBuilder().append(new Double(this.yParams.coefA).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.yParams.coefB).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.yParams.constant).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.yParams.linearX).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.yParams.linearY).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.yParams.crossXY).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.yParams.quadX).toString()).append("").toString());
				sw.newLine();
				sw.write(new StringBuilder().append(new Double(this.yParams.quadY).toString()).append("").toString());
				sw.newLine();
			}
			else
			{
				// Each readLine consumes one line, so a caller sharing the reader continues right
				// after the sixteenth.
				String val = sr.readLine();
				this.xParams.coefA = parseDouble(val);
				val = sr.readLine();
				this.xParams.coefB = parseDouble(val);
				val = sr.readLine();
				this.xParams.constant = parseDouble(val);
				val = sr.readLine();
				this.xParams.linearX = parseDouble(val);
				val = sr.readLine();
				this.xParams.linearY = parseDouble(val);
				val = sr.readLine();
				this.xParams.crossXY = parseDouble(val);
				val = sr.readLine();
				this.xParams.quadX = parseDouble(val);
				val = sr.readLine();
				this.xParams.quadY = parseDouble(val);

				val = sr.readLine();
				this.yParams.coefA = parseDouble(val);
				val = sr.readLine();
				this.yParams.coefB = parseDouble(val);
				val = sr.readLine();
				this.yParams.constant = parseDouble(val);
				val = sr.readLine();
				this.yParams.linearX = parseDouble(val);
				val = sr.readLine();
				this.yParams.linearY = parseDouble(val);
				val = sr.readLine();
				this.yParams.crossXY = parseDouble(val);
				val = sr.readLine();
				this.yParams.quadX = parseDouble(val);
				val = sr.readLine();
				this.yParams.quadY = parseDouble(val);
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
		// Overwrites the static StringCipher.seed. The eight draws must come in the same order
		// here and in unperturb. Each draw is added to the matching field of both xParams and
		// yParams, so the two sets get identical offsets.
		StringCipher.seed = (11.00 + epoch);
		double r1 = StringCipher.nextInt(100);
		double r2 = StringCipher.nextInt(100);
		double r3 = StringCipher.nextInt(100);
		double r4 = StringCipher.nextInt(100);
		double r5 = StringCipher.nextInt(100);
		double r6 = StringCipher.nextInt(100);
		double r7 = StringCipher.nextInt(100);
		double r8 = StringCipher.nextInt(100);
		this.xParams.coefA += r1;
		this.xParams.coefB += r2;
		this.xParams.constant += r3;
		this.xParams.linearX += r4;
		this.xParams.linearY += r5;
		this.xParams.crossXY += r6;
		this.xParams.quadX += r7;
		this.xParams.quadY += r8;
		this.yParams.coefA += r1;
		this.yParams.coefB += r2;
		this.yParams.constant += r3;
		this.yParams.linearX += r4;
		this.yParams.linearY += r5;
		this.yParams.crossXY += r6;
		this.yParams.quadX += r7;
		this.yParams.quadY += r8;
	}

	public void unperturb(double epoch)
	{
		// Reseeds with the same 11 + epoch so the draws repeat those of perturb; SpatialParams
		// uses a base of 10 instead.
		StringCipher.seed = (11.00 + epoch);
		double r1 = StringCipher.nextInt(100);
		double r2 = StringCipher.nextInt(100);
		double r3 = StringCipher.nextInt(100);
		double r4 = StringCipher.nextInt(100);
		double r5 = StringCipher.nextInt(100);
		double r6 = StringCipher.nextInt(100);
		double r7 = StringCipher.nextInt(100);
		double r8 = StringCipher.nextInt(100);
		this.xParams.coefA -= r1;
		this.xParams.coefB -= r2;
		this.xParams.constant -= r3;
		this.xParams.linearX -= r4;
		this.xParams.linearY -= r5;
		this.xParams.crossXY -= r6;
		this.xParams.quadX -= r7;
		this.xParams.quadY -= r8;
		this.yParams.coefA -= r1;
		this.yParams.coefB -= r2;
		this.yParams.constant -= r3;
		this.yParams.linearX -= r4;
		this.yParams.linearY -= r5;
		this.yParams.crossXY -= r6;
		this.yParams.quadX -= r7;
		this.yParams.quadY -= r8;
	}

	public PlanarParams copy()
	{
		// A new PlanarParams brings its own Coefficients8 objects, so the copy shares no
		// coefficient storage with this instance; epoch and kind are copied too, unlike in
		// serialize.
		PlanarParams that = new PlanarParams();
		that.xParams.coefB = this.xParams.coefB;
		that.xParams.coefA = this.xParams.coefA;
		that.xParams.constant = this.xParams.constant;
		that.xParams.linearX = this.xParams.linearX;
		that.xParams.linearY = this.xParams.linearY;
		that.xParams.crossXY = this.xParams.crossXY;
		that.xParams.quadX = this.xParams.quadX;
		that.xParams.quadY = this.xParams.quadY;
		that.yParams.coefB = this.yParams.coefB;
		that.yParams.coefA = this.yParams.coefA;
		that.yParams.constant = this.yParams.constant;
		that.yParams.linearX = this.yParams.linearX;
		that.yParams.linearY = this.yParams.linearY;
		that.yParams.crossXY = this.yParams.crossXY;
		that.yParams.quadX = this.yParams.quadX;
		that.yParams.quadY = this.yParams.quadY;
		that.epoch = this.epoch;
		that.kind = this.kind;
		return that;
	}
}
