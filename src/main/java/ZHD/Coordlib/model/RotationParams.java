/*
 * Holds five values, alpha to epsilon, saves or loads them as one number per line through
 * serialize, and duplicates them field by field through copy and clone.
 */
package ZHD.Coordlib.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;

public final class RotationParams implements Serializable {
	private double alpha;
	private double beta;
	private double gamma;
	private double delta;
	private double epsilon;
	
	public Object clone() { return copy(); }
	
	/**
	 * The line order is beta, gamma, delta, epsilon, then alpha, and reading must follow it.
	 * Values go straight to Double.parseDouble, so a bad line throws NumberFormatException and a
	 * missing line (null) throws NullPointerException; only IOException is wrapped in a
	 * RuntimeException.
	 */
	public void serialize(BufferedWriter bw, BufferedReader br, int version, boolean save) {
		try {
			if (save) {
				if (version >= 1) {
					bw.write((new Double(getBeta())).toString());
					bw.newLine();
					bw.write((new Double(getGamma())).toString());
					bw.newLine();
					bw.write((new Double(getDelta())).toString());
					bw.newLine();
					bw.write((new Double(getEpsilon())).toString());
					bw.newLine();
					bw.write((new Double(getAlpha())).toString());
					bw.newLine();
				}
			}
			else {
				if (version >= 1) {
					setBeta(Double.parseDouble(br.readLine()));
					setGamma(Double.parseDouble(br.readLine()));
					setDelta(Double.parseDouble(br.readLine()));
					setEpsilon(Double.parseDouble(br.readLine()));
					setAlpha(Double.parseDouble(br.readLine()));
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public double getAlpha() { return alpha; }
	public void setAlpha(double alpha) { this.alpha = alpha; }
	public double getBeta() { return beta; }
	public void setBeta(double beta) { this.beta = beta; }
	public double getGamma() { return gamma; }
	public void setGamma(double gamma) { this.gamma = gamma; }
	public double getDelta() { return delta; }
	public void setDelta(double delta) { this.delta = delta; }
	public double getEpsilon() { return epsilon; }
	public void setEpsilon(double epsilon) { this.epsilon = epsilon; }
	
	/**
	 * All five fields are primitives, so the result shares no state with this object.
	 */
	public RotationParams copy() {
		RotationParams result = new RotationParams();
		result.alpha = alpha;
		result.beta = beta;
		result.gamma = gamma;
		result.delta = delta;
		result.epsilon = epsilon;
		return result;
	}
}
