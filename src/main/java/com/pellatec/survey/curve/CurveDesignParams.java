/*
 * Holds the inputs and results of one road element design. The edit forms fill the public fields.
 * CurveDesigner.calculateCurve reads them, may overwrite refAzimuth, and on success writes
 * startMileage and totalLength back.
 */
package com.pellatec.survey.curve;

import app.export.format.CoordinateLabel;

// 路线设计参数结构
public class CurveDesignParams {
    public String name = "";
    public int curveType = 0;// 1 - 直线 2 - 圆曲线 3 - 缓和曲线
    /**
     * Read by CurveDesigner only when curveType is 2: 0 builds the arc from a tangent intersection
     * point, 1 from two points and the radius, 2 from three points.
     */
    public int subType = 0; //圆曲线子类型
    public CoordinateLabel startPoint=new CoordinateLabel();// 起点
    /**
     * For arc sub type 0 and for transition curves this holds the tangent intersection point
     * rather than an end point; known-point mode also measures its azimuth towards this point.
     */
    public CoordinateLabel endPoint=new CoordinateLabel();// 终点
    /**
     * On a straight line with mileageType 1 the start mileage becomes this value minus the line
     * length, e.g. 1500 - 300 = 1200.
     */
    public double mileage = 0;// 桩号
    public int mileageType = 0;// 桩号对应 0 - 起点 1 - 终点
    public double radius = 0;// 半径
    public double curveLength = 0;// 缓和曲线长
    public double offsetAngle = 0;// 转角
    public int offsetAngleType = 0;// 偏移 0 - 左偏 1 - 右偏
    /**
     * Only read in two-point arc mode, where 1 is passed on as true.
     */
    public int reverseDirection = 0;//反向还是正向
    public int refMode = 0;// 参考方位角还是已知点 0 - 方位角 1 - 已知点
    public double refAzimuth = 0;// 参考方位角
    /**
     * In three-point arc mode this is the middle point.
     */
    public CoordinateLabel refPoint = new CoordinateLabel();// 参考已知点

    // 计算后的结果
    public double startMileage = 0;// 起始桩号
    /**
     * Written only when calculateCurve succeeds; otherwise it keeps its previous value.
     */
    public double totalLength = 0;

    // accessors under the names CurveLibrary reads and writes the fields by
    public CoordinateLabel getStartPoint() { return startPoint; }
    public CoordinateLabel getEndPoint() { return endPoint; }
    public CoordinateLabel getRefPoint() { return refPoint; }
    public String getName() { return name; }
    public void setName(String value) { name = value; }
    public int getCurveType() { return curveType; }
    public void setCurveType(int value) { curveType = value; }
    public int getSubType() { return subType; }
    public void setSubType(int value) { subType = value; }
    public double getMileage() { return mileage; }
    public void setMileage(double value) { mileage = value; }
    public int getMileageType() { return mileageType; }
    public void setMileageType(int value) { mileageType = value; }
    public double getRadius() { return radius; }
    public void setRadius(double value) { radius = value; }
    public double getCurveLength() { return curveLength; }
    public void setCurveLength(double value) { curveLength = value; }
    public double getOffsetAngle() { return offsetAngle; }
    public void setOffsetAngle(double value) { offsetAngle = value; }
    public int getOffsetAngleType() { return offsetAngleType; }
    public void setOffsetAngleType(int value) { offsetAngleType = value; }
    public int getReverseDirection() { return reverseDirection; }
    public void setReverseDirection(int value) { reverseDirection = value; }
    public int getRefMode() { return refMode; }
    public void setRefMode(int value) { refMode = value; }
    public double getRefAzimuth() { return refAzimuth; }
    public void setRefAzimuth(double value) { refAzimuth = value; }
    public double getStartMileage() { return startMileage; }
    public void setStartMileage(double value) { startMileage = value; }
    public double getTotalLength() { return totalLength; }
    public void setTotalLength(double value) { totalLength = value; }
}
