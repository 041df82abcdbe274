package com.pellatec.dxf;

import com.map.shapelib.EntityBoxInfo;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本实体属性
 */
public abstract class Entity {
    /** The type. */
    protected int type;

    /** The id. */
    protected int id;

    /** The name. */
    protected String name = "";

    /** The points. */
    List<Coord> points = new ArrayList<Coord>();

    /** The box dirty. */
    protected boolean boxDirty; // 边界

    /** The box. */
    EntityBoxInfo box = null; // Box信息表

    /**
     * Instantiates a new entity.
     * 
     * @param n
     *        the n
     */
    public Entity(int n) {
        // Type stays -1 until a subclass sets it. The box starts dirty, so the first box query
        // computes it.
        id = n;
        type = -1;
        boxDirty = true;
        box = null;
    }

    /**
     * Gets the type.
     * 
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * Gets the id.
     * 
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the point count.
     * 
     * @return the point count
     */
    public int getPointCount() {
        return points.size();
    }

    /**
     * Adds the point to ring.
     * 
     * @param ringIndex
     *        the ring index
     * @param coord
     *        the coord
     */
    public void addPointToRing(int ringIndex, Coord coord) {
    }

    /**
     * Adds the point.
     * 
     * @param coord
     *        the coord
     */
    public void addPoint(Coord coord) {
        // Only this path marks the box stale; changing a stored Coord in place does not.
        boxDirty = true;
        points.add(coord);
    }

    /**
     * Gets the point.
     * 
     * @param idx
     *        the idx
     * @return the point
     */
    public Coord getPoint(int idx) {
        if (idx < 0 || idx >= getPointCount()) {
            return null;
        }
        return points.get(idx);
    }

    /**
     * Sets the closed.
     * 
     * @param bClosed
     *        the new closed
     */
    public void setClosed(Boolean bClosed) {
    }

    /**
     * To coord array.
     * 
     * @return the double[]
     */
    public double[] toCoordArray() {
        // Flat layout x0, y0, x1, y1, ...: three points give an array of length 6.
        double[] coords = new double[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            coords[i * 2] = points.get(i).x;
            coords[i * 2 + 1] = points.get(i).y;
        }
        return coords;
    }

    /**
     * 获得box边界图层与box是否相交.
     * 
     * @param dMinX
     *        the d min x
     * @param dMaxX
     *        the d max x
     * @param dMinY
     *        the d min y
     * @param dMaxY
     *        the d max y
     * @return true, if successful
     */
    public boolean intersectsBox(double dMinX, double dMaxX, double dMinY,
            double dMaxY) {
        // An entity with no points never intersects. Edges count, so a box that only touches is
        // treated as intersecting.
        if (!updateBox()) {
            return false;
        }

        if (box.getFxMax() < dMinX) {
            return false;
        }
        if (box.getFxMin() > dMaxX) {
            return false;
        }
        if (box.getFyMax() < dMinY) {
            return false;
        }
        if (box.getFyMin() > dMaxY) {
            return false;
        }
        return true;
    }

    /**
     * Expand box.
     * 
     * @param dMinX
     *        the d min x
     * @param dMaxX
     *        the d max x
     * @param dMinY
     *        the d min y
     * @param dMaxY
     *        the d max y
     * @param bFirst
     *        the b first
     * @return true, if successful
     */
    public boolean expandBox(double[] dMinX, double[] dMaxX, double[] dMinY,
            double[] dMaxY, boolean bFirst) {
        // bFirst false means the outputs hold nothing yet and are overwritten; true means they are
        // merged. The return value says whether the outputs now hold a box. An entity without
        // points returns bFirst unchanged.
        if (!updateBox()) {
            return bFirst;
        }

        if (!bFirst) {
            dMinX[0] = box.getFxMin();
            dMaxX[0] = box.getFxMax();
            dMinY[0] = box.getFyMin();
            dMaxY[0] = box.getFyMax();
            bFirst = true;
        } else {
            dMinX[0] = Math.min(dMinX[0], box.getFxMin());
            dMaxX[0] = Math.max(dMaxX[0], box.getFxMax());
            dMinY[0] = Math.min(dMinY[0], box.getFyMin());
            dMaxY[0] = Math.max(dMaxY[0], box.getFyMax());
        }
        return bFirst;
    }

    /**
     * 更新边界框.
     * 
     * @return true, if successful
     */
    private boolean updateBox() {
        // The box is created on first use with NFID -1.
        if (box == null) {
            box = new EntityBoxInfo();
            box.setNFID(-1);
            box.setColor(0xFF000000);
        }

        // With NFID 0 or more, the box is recomputed on every call and never served from cache.
        if (box.getNFID() >= 0) {
            boxDirty = true;
        }
        if (!boxDirty) {
            return true; // 使用原先的box
        }
        // With no points the box stays dirty and the caller gets false.
        if (points.size() <= 0) {
            return false;
        }

        // 取得边界值
        double dMinX = 0;
        double dMaxX = 0;
        double dMinY = 0;
        double dMaxY = 0;

        for (int i = 0; i < points.size(); i++) {
            Coord coord = points.get(i);
            if (i == 0) {
                dMinX = coord.x;
                dMaxX = coord.x;
                dMinY = coord.y;
                dMaxY = coord.y;
                continue;
            }

            dMinX = Math.min(dMinX, coord.x);
            dMaxX = Math.max(dMaxX, coord.x);
            dMinY = Math.min(dMinY, coord.y);
            dMaxY = Math.max(dMaxY, coord.y);
        }

        boxDirty = false;
        // Stored as float, so large coordinates are rounded: 1234567.89 becomes 1234567.875.
        box.setFxMin((float) dMinX);
        box.setFxMax((float) dMaxX);
        box.setFyMin((float) dMinY);
        box.setFyMax((float) dMaxY);
        return true;
    }

    /**
     * Gets the anchor.
     * 
     * @param dX
     *        the d x
     * @param dY
     *        the d y
     * @return the anchor
     */
    public abstract boolean getAnchor(double[] dX, double[] dY);

    public abstract boolean intersects(Geometry wktGeometry);

}
