/*
 * Holds many numeric values (ratio, offsets, falseEasting, scaleFactor, counts and plain doubles),
 * three boolean flags, and public mode and level. serialize moves 26 of the fields to or from a
 * one-value-per-line stream in a fixed order. perturb and unperturb scramble and restore a subset
 * by reseeding the shared StringCipher generator from a key. copy duplicates every field. Fields
 * start from the initializers below because the only constructor sets nothing.
 */
package ZHD.Coordlib.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class TransformParams implements Serializable {
	/**
	 * ratio is also written by setRatio(String) and setCentralMeridian, so all three setters share
	 * this one value.
	 */
	private double ratio = 1.9896753472735356;
	private double offsetX = 0;
	private double offsetY = 0;
	private double offsetZ = 0;
	private double falseEasting = 500000.0;
	private double scaleFactor = 1.0;
	/**
	 * flagA and flagB start true and flagC starts false; when reading, a missing line or any text
	 * other than "true" turns a flag false.
	 */
	private boolean flagA = true;
	private boolean flagB = true;
	public int mode = 0;
	public double level = 0;
	private double dx = 0;
	private double dy = 0;
	private double rx = 0;
	/**
	 * ry has no getter or setter; only copy moves it.
	 */
	private double ry = 0;
	private double sx = 0;
	private double sy = 0;
	private double ex = 0;
	private double ey = 0;
	private double tx = 0;
	private double ty = 0;
	private double qx = 0;
	private double qy = 0;
	private int countA = 0;
	private int countB = 0;
	private boolean flagC = false;
	private double wx = 0;
	private double wy = 0;
	private double wz = 0;
	private double ww = 0;
	
	public Object clone() { return copy(); }
	
	/**
	 * Gives 0 for unparseable or null lines, so a truncated stream zeroes the remaining numeric
	 * fields, including scaleFactor and falseEasting, whose defaults are not 0.
	 */
	private static double toDouble(String s) {
		double result = 0;
		try {
			result = Double.parseDouble(s);
		}
		catch (Exception e) { }
		return result;
	}
	
	/**
	 * The argument is ignored; there is no no-argument constructor, so every instance, including
	 * those from copy, is created through this one.
	 */
	public TransformParams(boolean unused) { }
	/**
	 * With save true the 27 lines go to bw and the writer is flushed; with save false they are
	 * read from br in the same order. rx is written twice, through getRx and getRxAlt, because
	 * both read the same field. ry, mode and level are never stored, and versions below 1 do
	 * nothing.
	 */
	public void serialize(BufferedWriter bw, BufferedReader br, int version, boolean save) {
		try {
			if (save) {
				if (version >= 1) {
					bw.write((new Double(getDx())).toString());
					bw.newLine();
					bw.write((new Double(getDy())).toString());
					bw.newLine();
					bw.write((new Double(getRatio())).toString());
					bw.newLine();
					bw.write((new Double(getOffsetX())).toString());
					bw.newLine();
					bw.write((new Double(getOffsetZ())).toString());
					bw.newLine();
					bw.write((new Double(getFalseEasting())).toString());
					bw.newLine();
					bw.write((new Double(getRx())).toString());
					bw.newLine();
					bw.write((new Double(getRxAlt())).toString());
					bw.newLine();
					bw.write((new Double(getEx())).toString());
					bw.newLine();
					bw.write((new Double(getEy())).toString());
					bw.newLine();
					bw.write((new Double(getSx())).toString());
					bw.newLine();
					bw.write((new Double(getSy())).toString());
					bw.newLine();
					bw.write((new Double(getTx())).toString());
					bw.newLine();
					bw.write((new Double(getTy())).toString());
					bw.newLine();
					bw.write((new Double(getOffsetY())).toString());
					bw.newLine();
					bw.write((new Double(getWx())).toString());
					bw.newLine();
					bw.write((new Double(getQx())).toString());
					bw.newLine();
					bw.write((new Double(getQy())).toString());
					bw.newLine();
					bw.write((new Double(getScaleFactor())).toString());
					bw.newLine();
					bw.write((new Double(getWy())).toString());
					bw.newLine();
					bw.write((new Double(getWz())).toString());
					bw.newLine();
					bw.write((new Integer(getCountA())).toString());
					bw.newLine();
					bw.write((new Double(getWw())).toString());
					bw.newLine();
					bw.write((new Boolean(isFlagC())).toString());
					bw.newLine();
					bw.write((new Integer(getCountB())).toString());
					bw.newLine();
					bw.write((new Boolean(isFlagA())).toString());
					bw.newLine();
					bw.write((new Boolean(isFlagB())).toString());
					bw.newLine();
					// Flushing pushes the buffered lines out even if the caller never flushes bw.
					bw.flush();
				}
			}
			else {
				if (version >= 1) {
					setDx(toDouble(br.readLine()));
					setDy(toDouble(br.readLine()));
					setRatio(toDouble(br.readLine()));
					setOffsetX(toDouble(br.readLine()));
					setOffsetZ(toDouble(br.readLine()));
					setFalseEasting(toDouble(br.readLine()));
					setRx(toDouble(br.readLine()));
					// This second line lands in rx again, replacing the value read just above with
					// the same saved number.
					setRxAlt(toDouble(br.readLine()));
					setEx(toDouble(br.readLine()));
					setEy(toDouble(br.readLine()));
					setSx(toDouble(br.readLine()));
					setSy(toDouble(br.readLine()));
					setTx(toDouble(br.readLine()));
					setTy(toDouble(br.readLine()));
					setOffsetY(toDouble(br.readLine()));
					setWx(toDouble(br.readLine()));
					setQx(toDouble(br.readLine()));
					setQy(toDouble(br.readLine()));
					setScaleFactor(toDouble(br.readLine()));
					setWy(toDouble(br.readLine()));
					setWz(toDouble(br.readLine()));
					setCountA((int) toDouble(br.readLine()));
					setWw(toDouble(br.readLine()));
					// Boolean.parseBoolean gives true only for "true" in any letter case, and
					// false for null.
					setFlagC(Boolean.parseBoolean(br.readLine()));
					setCountB((int) toDouble(br.readLine()));
					setFlagA(Boolean.parseBoolean(br.readLine()));
					setFlagB(Boolean.parseBoolean(br.readLine()));
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	// Scrambles the stored values with pseudo-random factors and offsets derived from the key
	public void perturb(double key) {
		// The key is offset by 9, not the 7 used in ArcSecondParams, so the two classes draw
		// different sequences from the same key.
		StringCipher.seed = key + 9;
		double r1 = StringCipher.nextInt(100);
		double r2 = StringCipher.nextInt(100);
		double r3 = StringCipher.nextInt(100);
		double r4 = StringCipher.nextInt(100);
		// Each nextInt call advances the shared seed, so unperturb must make the same nine draws
		// in the same order to get matching values.
		double r5 = StringCipher.nextInt(10000000);
		double r6 = StringCipher.nextInt(10000000);
		double r7 = StringCipher.nextInt(10000000);
		double r8 = StringCipher.nextInt(10000000);
		double r9 = StringCipher.nextInt(10000000);
		// The 0..99 draws divide sx, sy, offsetX and ratio, while the 0..9999999 draws are added
		// to scaleFactor, ww, offsetZ and falseEasting.
		setSx(getSx() / r1);
		setSy(getSy() / r2);
		setOffsetX(getOffsetX() / r3);
		setRatio(getRatio() / r4);
		setScaleFactor(getScaleFactor() + r5);
		setWw(getWw() + r7);
		setOffsetZ(getOffsetZ() + r8);
		setFalseEasting(getFalseEasting() + r9);
	}
	// Reverses perturb when called with the same key
	public void unperturb(double key) {
		// Recreates perturb's draws from key + 9 and applies the inverse steps, multiplying where
		// perturb divided and subtracting where it added; results match the originals up to
		// floating-point rounding.
		StringCipher.seed = key + 9;
		double r1 = StringCipher.nextInt(100);
		double r2 = StringCipher.nextInt(100);
		double r3 = StringCipher.nextInt(100);
		double r4 = StringCipher.nextInt(100);
		double r5 = StringCipher.nextInt(10000000);
		double r6 = StringCipher.nextInt(10000000);
		double r7 = StringCipher.nextInt(10000000);
		double r8 = StringCipher.nextInt(10000000);
		double r9 = StringCipher.nextInt(10000000);
		setSx(r1 * getSx());
		setSy(getSy() * r2);
		setOffsetX(getOffsetX() * r3);
		setRatio(getRatio() * r4);
		setScaleFactor(getScaleFactor() - r5);
		setWw(getWw() - r7);
		setOffsetZ(getOffsetZ() - r8);
		setFalseEasting(getFalseEasting() - r9);
	}
	
	public double getDx() { return dx; }
	public void setDx(double dx) { this.dx = dx; }
	public double getDy() { return dy; }
	public void setDy(double dy) { this.dy = dy; }
	public double getRatio() { return ratio; }
	public void setRatio(double ratio) { this.ratio = ratio; }
	/**
	 * Unlike setRatio(double), this overload takes text and stores whatever ValueParser.parse
	 * returns.
	 */
	public void setRatio(String text) { ratio = ValueParser.parse(3, text, false); }
	/**
	 * Stores into ratio, so getRatio returns the value given here.
	 */
	public void setCentralMeridian(double radians) { setRatio(radians); }
	public double getOffsetX() { return offsetX; }
	public void setOffsetX(double offsetX) { this.offsetX = offsetX; }
	public double getOffsetZ() { return offsetZ; }
	public void setOffsetZ(double offsetZ) { this.offsetZ = offsetZ; }
	public double getFalseEasting() { return falseEasting; }
	public void setFalseEasting(double falseEasting) { this.falseEasting = falseEasting; }
	public double getRx() { return rx; }
	public void setRx(double rx) { this.rx = rx; }
	/**
	 * getRxAlt and setRxAlt use the same rx field as getRx and setRx.
	 */
	public double getRxAlt() { return rx; }
	public void setRxAlt(double rx) { this.rx = rx; }
	public double getTx() { return tx; }
	public void setTx(double tx) { this.tx = tx; }
	public double getTy() { return ty; }
	public void setTy(double ty) { this.ty = ty; }
	public double getSx() { return sx; }
	public void setSx(double sx) { this.sx = sx; }
	public double getSy() { return sy; }
	public void setSy(double sy) { this.sy = sy; }
	public double getEx() { return ex; }
	public void setEx(double ex) { this.ex = ex; }
	public double getEy() { return ey; }
	public void setEy(double ey) { this.ey = ey; }
	public double getOffsetY() { return offsetY; }
	public void setOffsetY(double offsetY) { this.offsetY = offsetY; }
	public double getWx() { return wx; }
	public void setWx(double wx) { this.wx = wx; }
	public double getQx() { return qx; }
	public void setQx(double qx) { this.qx = qx; }
	public double getQy() { return qy; }
	public void setQy(double qy) { this.qy = qy; }
	public double getScaleFactor() { return scaleFactor; }
	public void setScaleFactor(double scaleFactor) { this.scaleFactor = scaleFactor; }
	public double getWy() { return wy; }
	public void setWy(double wy) { this.wy = wy; }
	public double getWz() { return wz; }
	public void setWz(double wz) { this.wz = wz; }
	public int getCountA() { return countA; }
	public void setCountA(int countA) { this.countA = countA; }
	public double getWw() { return ww; }
	public void setWw(double ww) { this.ww = ww; }
	public int getCountB() { return countB; }
	public void setCountB(int countB) { this.countB = countB; }
	public boolean isFlagC() { return flagC; }
	public void setFlagC(boolean flagC) { this.flagC = flagC; }
	public boolean isFlagA() { return flagA; }
	public void setFlagA(boolean flagA) { this.flagA = flagA; }
	public boolean isFlagB() { return flagB; }
	public void setFlagB(boolean flagB) { this.flagB = flagB; }
	
	public TransformParams copy() {
		// The constructor argument is ignored; every field is then copied across, including ry,
		// mode and level, which serialize skips.
		TransformParams result = new TransformParams(true);
		result.dy = dy;
		result.countB = countB;
		result.sx = sx;
		result.sy = sy;
		result.flagC = flagC;
		result.offsetY = offsetY;
		result.flagB = flagB;
		result.ex = ex;
		result.flagA = flagA;
		result.offsetX = offsetX;
		result.qx = qx;
		result.rx = rx;
		result.falseEasting = falseEasting;
		result.tx = tx;
		result.ty = ty;
		result.wy = wy;
		result.scaleFactor = scaleFactor;
		result.wz = wz;
		result.wx = wx;
		result.ey = ey;
		result.qy = qy;
		result.ratio = ratio;
		result.ry = ry;
		result.offsetZ = offsetZ;
		result.ww = ww;
		result.dx = dx;
		result.countA = countA;
		result.level = level;
		result.mode = mode;		
		return result;
	}
}
