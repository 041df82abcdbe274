/*
 * Holds the same set of values as TransformParams, but keeps flagA, flagB and flagC as ints and
 * has no serialize or perturb, so its only behaviour is storing and copying. Each field starts
 * from the initializer below because the constructor sets nothing. copy and clone give a separate
 * duplicate of every field.
 */
package ZHD.Coordlib.model;

import java.io.Serializable;

public final class TransformSettings implements Serializable {
	/**
	 * ratio, falseEasting and scaleFactor start at the same non-zero values as in TransformParams;
	 * all other doubles start at 0.
	 */
	private double ratio = 1.9896753472735356;
	private double offsetX = 0;
	private double offsetY = 0;
	private double offsetZ = 0;
	private double falseEasting = 500000.0;
	private double scaleFactor = 1.0;
	/**
	 * The flags are ints starting at 1 where TransformParams holds booleans; flagC starts at 1
	 * here but false there.
	 */
	private int flagA = 1;
	private int flagB = 1;
	public int mode = 0;
	public double level = 0;
	private double dx=0;
	private double dy=0;
	private double rx=0;
	/**
	 * ry has no getter or setter; only copy moves it.
	 */
	private double ry=0;
	private double sx=0;
	private double sy=0;
	private double tx=0;
	private double ty=0;
	private double ex=0;
	private double ey=0;
	private double qx=0;
	private double qy=0;
	private int countA=0;
	private int countB=0;
	private int flagC=1;
	private double wx=0;
	private double wy=0;
	private double wz=0;
	private double ww=0;
	
	public Object clone(){ return copy(); }
	/**
	 * The argument is ignored; this is the only constructor, so callers must pass a value even for
	 * a fresh instance.
	 */
	public TransformSettings(boolean copying) { }
	public double getDx() { return dx; }
	public void setDx(double dx) { this.dx = dx; }
	public double getDy() { return dy; }
	public void setDy(double dy) { this.dy = dy; }
	public double getRatio() { return ratio; }
	public void setRatio(double ratio) { this.ratio = ratio; }
	public double getOffsetX() { return offsetX; }
	public void setOffsetX(double offsetX) { this.offsetX = offsetX; }
	public double getOffsetZ() { return offsetZ; }
	public void setOffsetZ(double offsetZ) { this.offsetZ = offsetZ; }
	public double getFalseEasting() { return falseEasting; }
	public void setFalseEasting(double falseEasting) { this.falseEasting = falseEasting; }
	public double getRx() { return rx; }
	public void setRx(double rx) { this.rx = rx; }
	/**
	 * getRxAlt and setRxAlt read and write the same rx field as getRx and setRx.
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
	public int getFlagC() { return flagC; }
	public void setFlagC(int flagC) { this.flagC = flagC; }
	public int getFlagA() { return flagA; }
	public void setFlagA(int flagA) { this.flagA = flagA; }
	public int getFlagB() { return flagB; }
	public void setFlagB(int flagB) { this.flagB = flagB; }
	/**
	 * Copies all 29 fields, including the public mode and level; since every field is a primitive,
	 * the result shares no state with this object.
	 */
	public TransformSettings copy() {
		TransformSettings result = new TransformSettings(true);
		result.mode = this.mode;
		result.level = this.level;
		result.dx = this.dx;
		result.dy = this.dy;
		result.ratio = this.ratio;
		result.offsetX = this.offsetX;
		result.offsetZ = this.offsetZ;
		result.falseEasting = this.falseEasting;
		result.rx = this.rx;
		result.ry = this.ry;
		result.tx = this.tx;
		result.ty = this.ty;
		result.sx = this.sx;
		result.sy = this.sy;
		result.ex = this.ex;
		result.ey = this.ey;
		result.offsetY = this.offsetY;
		result.qx = this.qx;
		result.qy = this.qy;
		result.scaleFactor = this.scaleFactor;
		result.wy = this.wy;
		result.wz = this.wz;
		result.wx = this.wx;
		result.countA = this.countA;
		result.ww = this.ww;
		result.countB = this.countB;
		result.flagC = this.flagC;
		result.flagA = this.flagA;
		result.flagB = this.flagB;
		return result;
	}
}
