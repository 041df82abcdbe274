/*
 * Holds three offsets dx, dy, dz, the values rx, ry, rz, sx, sy, sz and scale, plus public mode
 * and level, and moves them to and from a stream with one number per line. serialize writes and
 * reads the same fixed order, so a file must be read back with the version it was written with.
 * perturb and unperturb reseed the shared StringCipher generator from a key and draw the same
 * sequence, so one undoes the other. sx, sy and sz are kept in radians and turned into arc seconds
 * only at the stream.
 */
package ZHD.Coordlib.model;

import static java.lang.Math.PI;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class ArcSecondParams implements Serializable {
	public int mode;
	public double level;
	/**
	 * dx, dy and dz have no setters; only serialize (at version 12 or later) and copy assign them.
	 */
	private double dx;
	private double dy;
	private double dz;
	private double rx;
	private double ry;
	private double rz;
	private double sx;
	private double sy;
	private double sz;
	private double scale;
	
	/**
	 * Delegates to copy, so the result is built field by field rather than through Object.clone.
	 */
	public Object clone() { return copy(); }
	
	/**
	 * Returns 0 for any line that fails to parse, including the null that readLine gives at end of
	 * stream, so a short file leaves the remaining values at 0 instead of failing.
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
	 * save picks the direction: true writes through bw, false reads through br, and the other
	 * stream is not touched. The order is the offsets first (version 12 and up), then rx..rz,
	 * sx..sz in arc seconds, then scale; a version below 1 moves nothing, and mode and level are
	 * never stored.
	 */
	public void serialize(BufferedWriter bw, BufferedReader br, int version, boolean save) {
		try {
			if (save) {
				if (version >= 12) {
					bw.write((new Double(getDx())).toString());
					bw.newLine();
					bw.write((new Double(getDy())).toString());
					bw.newLine();
					bw.write((new Double(getDz())).toString());
					bw.newLine();
				}
				if (version >= 1) {
					bw.write((new Double(getRx())).toString());
					bw.newLine();
					bw.write((new Double(getRy())).toString());
					bw.newLine();
					bw.write((new Double(getRz())).toString());
					bw.newLine();
					bw.write((new Double(getSxSeconds())).toString());
					bw.newLine();
					bw.write((new Double(getSySeconds())).toString());
					bw.newLine();
					bw.write((new Double(getSzSeconds())).toString());
					bw.newLine();
					bw.write((new Double(getScale())).toString());
					bw.newLine();
				}
			}
			else {
				if (version >= 12) {
					dx = toDouble(br.readLine());
					dy = toDouble(br.readLine());
					dz = toDouble(br.readLine());
				}
				if (version >= 1) {
					setRx(toDouble(br.readLine()));
					setRy(toDouble(br.readLine()));
					setRz(toDouble(br.readLine()));
					// The seconds setters turn the arc seconds written by the save branch back
					// into radians.
					setSxSeconds(toDouble(br.readLine()));
					setSySeconds(toDouble(br.readLine()));
					setSzSeconds(toDouble(br.readLine()));
					setScale(toDouble(br.readLine()));
				}
			}
		} catch (IOException e) {
			// The I/O failure is printed, then rethrown unchecked, so callers see it as a
			// RuntimeException.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	// Scrambles the stored values with pseudo-random factors and offsets derived from the key
	public void perturb(double key) {
		// seed is shared static state, so it is reset before drawing; with key 3 the seed starts
		// at 10, the first step gives 34379, and r1 = (int)(34379 / 65536 × 10000000) = 5245819.
		StringCipher.seed = key + 7;
		double r1 = StringCipher.nextInt(10000000);
		double r2 = StringCipher.nextInt(10000000);
		double r3 = StringCipher.nextInt(10000000);
		double r4 = StringCipher.nextInt(100);
		double r5 = StringCipher.nextInt(100);
		double r6 = StringCipher.nextInt(100);
		double r7 = StringCipher.nextInt(100);
		setRx(r1 + getRx());
		setRy(getRy() + r2);
		setRz(getRz() + r3);
		// The raw radian setters are used here, not the seconds ones, and r4..r7 are each in
		// 0..99.
		setSx(getSx() / r4);
		setSy(getSy() / r5);
		setSz(getSz() / r6);
		setScale(getScale() / r7);
	}
	// Reverses perturb when called with the same key
	public void unperturb(double key) {
		StringCipher.seed = key + 7;
		double r1 = StringCipher.nextInt(10000000);
		double r2 = StringCipher.nextInt(10000000);
		double r3 = StringCipher.nextInt(10000000);
		double r4 = StringCipher.nextInt(100);
		double r5 = StringCipher.nextInt(100);
		double r6 = StringCipher.nextInt(100);
		double r7 = StringCipher.nextInt(100);
		setRx(getRx() - r1);
		setRy(getRy() - r2);
		setRz(getRz() - r3);
		setSx(getSx() * r4);
		setSy(getSy() * r5);
		setSz(getSz() * r6);
		setScale(getScale() * r7);
	}
	
	public double getDx() { return dx; }
	public double getDy() { return dy; }
	public double getDz() { return dz; }
	public double getRx() { return rx; }
	public void setRx(double rx) { this.rx = rx; }
	public double getRy() { return ry; }
	public void setRy(double ry) { this.ry = ry; }
	public double getRz() { return rz; }
	public void setRz(double rz) { this.rz = rz; }
	public double getSx() { return sx; }
	public void setSx(double sx) { this.sx = sx; }
	// Radians converted to arc seconds and back
	public double getSxSeconds() { return sx * 180 * 3600 / PI; }
	/**
	 * 648000 is 180 × 3600, so this inverts getSxSeconds: 2.0626 seconds gives about 1e-5 radians.
	 */
	public void setSxSeconds(double value) { sx = PI * value / 648000; }
	public double getSy() { return sy; }
	public void setSy(double sy) { this.sy = sy; }
	public double getSySeconds() { return sy * 180 * 3600 / PI; }
	public void setSySeconds(double value) { sy = PI * value / 648000; }
	public double getSz() { return sz; }
	public void setSz(double sz) { this.sz = sz; }
	public double getSzSeconds() { return sz * 180 * 3600 / PI; }
	public void setSzSeconds(double value) { sz = PI * value / 648000; }
	public double getScale() { return scale; }
	public void setScale(double d) { scale = d; }
	
	/**
	 * mode and level are copied here even though serialize skips them.
	 */
	public ArcSecondParams copy() {
		ArcSecondParams result = new ArcSecondParams();
		result.dx = dx;
		result.dy = dy;
		result.dz = dz;
		result.rx = rx;
		result.ry = ry;
		result.rz = rz;
		result.scale = scale;
		result.sx = sx;
		result.sy = sy;
		result.sz = sz;
		result.level = level;
		result.mode = mode;
		return result;
	}	
}
