/*
 * Carries one surveyed point as a Serializable bean: name and code, latitude, longitude and
 * altitude, plane north, east and height, type and delete flags, and running plane and space
 * distances. Most members are plain getters and setters. Below them, alias methods map other
 * vocabularies (id, X/Y/H, North/East, create and update times, offset names) onto the same
 * fields, so a value written under one name is read back under another. isWithinBounds tests the
 * plane coordinates against a rectangle.
 */
package com.pellatec.project.data;

import java.io.Serializable;

public class PointRecord implements Serializable {
    /**
     * -1 is the starting value, and getId and setId share this field, so a record never given an
     * id reports -1.
     */
    private int fixStatus = -1;
    private String name = "";
    private String code = "";
    private double latitude = 0.0d;
    private double longitude = 0.0d;
    private double altitude = 0.0d;
    private double northing = 0.0d;
    private double easting = 0.0d;
    private double height = 0.0d;
    /**
     * Starts at 0; setGroupId writes this same field.
     */
    private int coordinateType = 0;
    private int pointType = 0;
    private int deleteSign = 0;
    /**
     * The default is the four-letter text NULL, not a Java null. setGpsId turns a null argument
     * into that same text, so getGpsId does not hand back a Java null.
     */
    private String gpsId = "NULL";
    private long entityId = 0;
    private int netConvertType = 0;
    /**
     * setRemark stores whatever it is given, null included; getRemark deals with the null case
     * when read.
     */
    private String remark = "";
    private double totalXyhDis = 0.0d;
    private double lastXyhDis = 0.0d;
    private double totalSpaceDis = 0.0d;
    private double lastSpaceDis = 0.0d;
    private double tiltAngle = 0.0d;      // 倾斜角
    private double slopeDistance = 0.0d;  // 斜距
    private int elevMask = 0;             // 截止高度角
    private String startTime = "";        // 开始时间
    private String endTime = "";          // 结束时间

    public int getFixStatus() {
        return fixStatus;
    }

    public void setFixStatus(int fixStatus) {
        this.fixStatus = fixStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getNorthing() {
        return northing;
    }

    public void setNorthing(double northing) {
        this.northing = northing;
    }

    public double getEasting() {
        return easting;
    }

    public void setEasting(double easting) {
        this.easting = easting;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public int getDeleteSign() {
        return deleteSign;
    }

    public void setDeleteSign(int deleteSign) {
        this.deleteSign = deleteSign;
    }

    public String getGpsId() {
        return gpsId;
    }

    public void setGpsId(String gpsId) {
        // Only null is mapped; an empty string is stored as it is.
        this.gpsId = (gpsId == null) ? "NULL" : gpsId;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public int getNetConvertType() {
        return netConvertType;
    }

    public void setNetConvertType(int netConvertType) {
        this.netConvertType = netConvertType;
    }

    public double getTotalXyhDis() {
        return totalXyhDis;
    }

    public void setTotalXyhDis(double totalXyhDis) {
        this.totalXyhDis = totalXyhDis;
    }

    public double getLastXyhDis() {
        return lastXyhDis;
    }

    public void setLastXyhDis(double lastXyhDis) {
        this.lastXyhDis = lastXyhDis;
    }

    public double getTotalSpaceDis() {
        return totalSpaceDis;
    }

    public void setTotalSpaceDis(double totalSpaceDis) {
        this.totalSpaceDis = totalSpaceDis;
    }

    public double getLastSpaceDis() {
        return lastSpaceDis;
    }

    public void setLastSpaceDis(double lastSpaceDis) {
        this.lastSpaceDis = lastSpaceDis;
    }

    public String getRemark() {
        // The check writes the empty string back, so once read the field is no longer null and
        // getRemark never returns null.
        if (this.remark == null) {
            this.remark = "";
        }
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getTiltAngle() {
        return tiltAngle;
    }

    /**
     * getMileage reads this same field, so setting a tilt angle also changes the reported mileage.
     */
    public void setTiltAngle(double tiltAngle) {
        this.tiltAngle = tiltAngle;
    }

    public double getSlopeDistance() {
        return slopeDistance;
    }

    public void setSlopeDistance(double slopeDistance) {
        this.slopeDistance = slopeDistance;
    }

    public int getElevMask() {
        return elevMask;
    }

    public void setElevMask(int elevMask) {
        this.elevMask = elevMask;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Unlike setGpsId, the time setters keep a null as given, so getStartTime and getEndTime may
     * return null. setCreateTime and setUpdateTime also end here.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * All four edges are inclusive, and only northing and easting are tested, not latitude or
     * longitude. With minN 100 and maxN 200, northings of 100 and 200 are inside but 200.001 is
     * not. If a minimum is greater than its maximum, every point is outside.
     */
    public boolean isWithinBounds(double minN, double maxN, double minE, double maxE) {
        // A NaN northing or easting makes every comparison false, so such a point passes all four
        // tests and counts as inside. A NaN bound likewise rejects nothing on its side.
        if (northing < minN) {
            return false;
        }
        if (northing > maxN) {
            return false;
        }
        if (easting < minE) {
            return false;
        }
        if (easting > maxE) {
            return false;
        }
        return true;
    }

    /** The Point row's ID, which the table readers keep in fixStatus. */
    public int getId() { return getFixStatus(); }

    /**
     * setId and setFixStatus write the same field, so an id assigned here also changes what
     * getFixStatus reports.
     */
    public void setId(int id) { setFixStatus(id); }

    /** X is north (the Point table's North column) and Y is east. */
    public double getX() { return getNorthing(); }

    public void setX(double x) { setNorthing(x); }

    /**
     * getY, getEast and getEasting all read easting, and getNorth reaches northing through getX.
     */
    public double getY() { return getEasting(); }

    public void setY(double y) { setEasting(y); }

    public double getH() { return getHeight(); }

    public void setH(double h) { setHeight(h); }

    /** The stake mileage that loadStakeoutValues keeps in tiltAngle. */
    public double getMileage() { return getTiltAngle(); }

    /**
     * Creation and update times go into startTime and endTime, which match the Point table's
     * StartTime and EndTime columns.
     */
    public void setCreateTime(String time) { setStartTime(time); }

    public void setUpdateTime(String time) { setEndTime(time); }

    /** The device serial goes to the HostIMEI column, which insertPoint fills from the remark. */
    public void setDeviceSerial(String serial) { setRemark(serial); }

    public double getNorth() { return getX(); }

    public void setNorth(double north) { setX(north); }

    public double getEast() { return getY(); }

    public void setEast(double east) { setY(east); }

    /**
     * setType is another name for setPointType.
     */
    public void setType(int type) { setPointType(type); }

    /** The recorder's group (1 measured, 0 computed) is the CoordinateType column. */
    public void setGroupId(int group) { setCoordinateType(group); }

    /** The recorder's distance names: offsetNorth is the plane distance to the last point,
     *  offsetEast its running sum, scaleFactor the space distance, offsetHeight its sum. */
    public void setOffsetNorth(double d) { setLastXyhDis(d); }

    public void setOffsetEast(double d) { setTotalXyhDis(d); }

    /**
     * getOffsetEast returns the running plane-distance total, the same value as getTotalXyhDis.
     * getOffsetHeight does the same for the space-distance total.
     */
    public double getOffsetEast() { return getTotalXyhDis(); }

    public void setScaleFactor(double d) { setLastSpaceDis(d); }

    public void setOffsetHeight(double d) { setTotalSpaceDis(d); }

    public double getOffsetHeight() { return getTotalSpaceDis(); }
}
