/*
 * Holds shiftX, shiftY, shiftZ, rotX, rotY and scale, writes or reads them as one number per line
 * through serialize, and duplicates all six fields through copy and clone.
 */
package ZHD.Coordlib.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class ShiftParams implements Serializable {
	private double shiftX;
	private double shiftY;
	private double shiftZ;
	private double rotX;
	private double rotY;
	/**
	 * scale starts at 1.0, while every other field starts at 0.
	 */
	private double scale = 1.0;
	
	public Object clone() { return copy(); }
	
	/**
	 * Unparseable or null lines become 0, so a file that ends before the scale line leaves scale
	 * at 0, not at its default 1.0.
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
	 * The order is shiftX, shiftY, shiftZ, scale, rotX, rotY, each on its own line; reading
	 * follows the same order, and a version below 1 writes and reads nothing.
	 */
	public void serialize(BufferedWriter bw, BufferedReader br, int version, boolean save) {
		try {
			if (save) {
				if (version >= 1) {
					bw.write((new Double(getShiftX())).toString());
					bw.newLine();
					bw.write((new Double(getShiftY())).toString());
					bw.newLine();
					bw.write((new Double(getShiftZ())).toString());
					bw.newLine();
					bw.write((new Double(getScale())).toString());
					bw.newLine();
					bw.write((new Double(getRotX())).toString());
					bw.newLine();
					bw.write((new Double(getRotY())).toString());
					bw.newLine();
				}
			}
			else {
				if (version >= 1) {
					setShiftX(toDouble(br.readLine()));
					setShiftY(toDouble(br.readLine()));
					setShiftZ(toDouble(br.readLine()));
					setScale(toDouble(br.readLine()));
					setRotX(toDouble(br.readLine()));
					setRotY(toDouble(br.readLine()));
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public double getShiftX() { return shiftX; }
	public void setShiftX(double shiftX) { this.shiftX = shiftX; }
	public double getShiftY() { return shiftY; }
	public void setShiftY(double shiftY) { this.shiftY = shiftY; }
	public double getShiftZ() { return shiftZ; }
	public void setShiftZ(double shiftZ) { this.shiftZ = shiftZ; }
	public double getScale() { return scale; }
	public void setScale(double d) { scale = d; }
	public double getRotX() { return rotX; }
	public void setRotX(double rotX) { this.rotX = rotX; }
	public double getRotY() { return rotY; }
	public void setRotY(double rotY) { this.rotY = rotY; }
	
	public ShiftParams copy() {
		ShiftParams result = new ShiftParams();
		result.shiftX = shiftX;
		result.shiftY = shiftY;
		result.scale = scale;
		result.shiftZ = shiftZ;
		result.rotX = rotX;
		result.rotY = rotY;
		return result;
	}
}
