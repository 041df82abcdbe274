/*
 * Represents a polygon entity (type 2): the inherited points form the outer ring and
 * addPointToRing fills hole rings. toGeometry joins both into POLYGON WKT that JTS parses for
 * intersects and containsPoint, and writes POINT or LINESTRING for one or two points. getAnchor
 * works only after a successful setClosed, and derives the anchor from the bounding box and two
 * scanline passes over the outer ring.
 */
package com.pellatec.dxf;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 多边形实体.
 */
public class PolygonEntity extends Entity {

    /**
     * Instantiates a new polygon entity.
     * 
     * @param id
     *        the id
     */
    public PolygonEntity(int id) {
        super(id);
        type = 2;
        // An entity starts open, so getAnchor returns false until setClosed runs with two or more
        // points present.
        this.closed = false;
    }

    /** The closed. */
    private boolean closed;

    /** The holes. */
    private List<Ring> holes;

    /**
     * Marks the polygon as closed; needs at least two points.
     */
    @Override
    public void setClosed(Boolean bClosed) {
        // Closed depends only on the point count at the moment of the call; points added later do
        // not update the flag.
        closed = true;
        if (points.size() < 2) {
            closed = false;
        }
    }

    @Override
    public boolean intersects(Geometry wktGeometry) {
        // With fewer than three points toGeometry returns a POINT or LINESTRING, so this guard
        // keeps the Polygon cast valid.
        if (points.size() < 3) { // 不是有效的实体
            return false;
        }

        // 判断重叠
        Polygon collection = (Polygon) toGeometry();
        if (collection == null) {
            return false;
        }

        return wktGeometry.intersects(collection);

    }

    /**
     * 获取是否在区域内.
     * 
     * @param ptX
     *        the pt x
     * @param ptY
     *        the pt y
     * @return true, if successful
     */
    public boolean containsPoint(double ptX, double ptY) {

        if (points.size() < 3) { // 不是有效的实体
            return false;
        }

        // The degenerate box (ptX, ptX, ptY, ptY) rejects points outside the bounding box before
        // any JTS work.
        if (!intersectsBox(ptX, ptX, ptY, ptY)) {
            return false;
        }

        // 判断重叠
        Polygon collection = (Polygon) toGeometry();
        if (collection == null) {
            return false;
        }

        GeometryFactory geometryFactory = new GeometryFactory();
        WKTReader reader = new WKTReader(geometryFactory);
        String wktString = "";
        wktString += "POINT(" + Double.toString(ptX) + " "
                + Double.toString(ptY) + ")";
        Point point = null;
        try {
            point = (Point) reader.read(wktString);
        } catch (ParseException e) {
            return false;
        }
        // Containment is read from the intersection of polygon and point: a point outside gives an
        // empty result, while one on the boundary still intersects.
        Geometry intersectsPt = collection.intersection(point);
        if (intersectsPt == null || intersectsPt.getGeometryType() != "Point"
                || intersectsPt.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean getAnchor(double[] dX, double[] dY) {
        if (!closed || points.size() < 1) {
            return false;
        }

        double[] dMinX = new double[1];
        double[] dMaxX = new double[1];
        double[] dMinY = new double[1];
        double[] dMaxY = new double[1];

        // Passing false makes expandBox overwrite the arrays with this entity's box; it returns
        // false only when the box cannot be computed.
        if (!expandBox(dMinX, dMaxX, dMinY, dMaxY, false)) {
            return false;
        }

        // Starts at the box's mid-height, takes the middle of the ring's crossings on that
        // horizontal line, then the middle of the crossings on the vertical line through that x.
        // For the ring (0,0), (4,0), (4,2), (0,2), y = 1 crosses at x 0 and 4, giving x 2, and x =
        // 2 crosses at y 0 and 2, giving the anchor (2, 1).
        dY[0] = (dMinY[0] + dMaxY[0]) / 2;
        dX[0] = scanlineCenter(dY[0], true);
        dY[0] = scanlineCenter(dX[0], false);

        return true;

    }

    /**
     * Scanline center.
     * 
     * @param dValue
     *        the d value
     * @param bScanlineY
     *        the b scanline y
     * @return the double
     */
    private double scanlineCenter(double dValue, Boolean bScanlineY) {
        // If no edge crosses the scanline, both bounds keep these starting values and the result
        // is 0.
        double dMinV = 0.;
        double dMaxV = 0.;
        boolean bFirst = false;
        double dX1;
        double dY1;
        double dX2;
        double dY2;
        for (int i = 0; i < points.size(); i++) {
            // With bScanlineY false the axes are swapped, so the same code scans a vertical line
            // and returns a y value.
            if (bScanlineY) {
                dX1 = points.get(i).x;
                dY1 = points.get(i).y;
                // The modulo wraps the last point back to the first, so the closing edge is
                // scanned too.
                dX2 = points.get((i + 1) % points.size()).x;
                dY2 = points.get((i + 1) % points.size()).y;
            } else {
                dX1 = points.get(i).y;
                dY1 = points.get(i).x;
                dX2 = points.get((i + 1) % points.size()).y;
                dY2 = points.get((i + 1) % points.size()).x;
            }

            // 边不跨过扫描线
            if (!((dY1 - dValue) * (dY2 - dValue) <= 1e-6)) {
                continue;
            }

            double dXV;
            // Edges whose ends differ by less than 0.01 along the scanline take the first end's
            // value; the others are interpolated linearly.
            if (Math.abs(dX1 - dX2) < 0.01) {
                dXV = dX1;
            } else {
                dXV = dX1 + (dX2 - dX1) * (dValue - dY1) / (dY2 - dY1);
            }
            if (!bFirst) {
                bFirst = true;
                dMinV = dXV;
                dMaxV = dXV;
            } else {
                dMinV = Math.min(dMinV, dXV);
                dMaxV = Math.max(dMaxV, dXV);
            }
        }

        dValue = (dMinV + dMaxV) / 2;
        return dValue;
    }

    @Override
    /* 
     * @see com.pellatec.dxf.Entity#addPointToRing(int, com.pellatec.dxf.Coord)
    */
    public void addPointToRing(int ringIndex, Coord coord) {
        // Holes are created lazily, so a polygon without holes keeps holes null and toGeometry
        // writes no hole rings.
        if (holes == null) {
            holes = new ArrayList<Ring>();
        }

        Ring ring = null;
        if (ringIndex >= 0 && ringIndex < holes.size()) {
            ring = holes.get(ringIndex);
        }

        // Rings grow only in order: an index equal to the current count starts a new ring, and any
        // larger or negative index drops the point; with one ring, index 1 opens a second and
        // index 2 is ignored.
        if (ring == null && ringIndex == holes.size()) {
            ring = new Ring();
            holes.add(ring);
        } else if (ring == null) {
            return;
        }

        ring.addPoint(coord);

    }

    /**
     * 支持多boundary的洞Poly，多边形边无点相交的Poly.
     */
    private class Ring {

        /** The points. */
        private List<Coord> points;

        /**
         * Instantiates a new ring.
         */
        private Ring() {
            points = new ArrayList<Coord>();
        }

        /**
         * Adds the point.
         * 
         * @param coord
         *        the coord
         */
        public void addPoint(Coord coord) {
            points.add(coord);
        }

        /**
         * Gets the ring as closed WKT coordinate text.
         * 
         * @return the ring text
         */
        public String toWktRing() {
            // Needs at least one point, since the first point is written again after all the
            // others to close the ring.
            String wktString = "";
            wktString += "(";
            for (int i = 0; i < points.size(); i++) {
                wktString += Double.toString(points.get(i).x);
                wktString += " ";
                wktString += Double.toString(points.get(i).y);
                wktString += ",";
            }
            wktString += Double.toString(points.get(0).x);
            wktString += " ";
            wktString += Double.toString(points.get(0).y);
            wktString += ")";
            return wktString;
        }
    };

    /**
     * 获取Geometry用来在Index中查询.
     * 
     * @return the geometry
     */
    public Geometry toGeometry() {
        GeometryFactory geometryFactory = new GeometryFactory();
        WKTReader reader = new WKTReader(geometryFactory);
        String wktString = "";
        // One or two points cannot form a ring, so they are written as POINT or LINESTRING and
        // hole rings are left out.
        if (points.size() == 1) {
            wktString += "POINT(";
        } else if (points.size() == 2) {
            wktString += "LINESTRING(";
        } else {
            wktString += "POLYGON((";
        }
        for (int i = 0; i < points.size(); i++) {
            if (i != 0) {
                wktString += ",";
            }
            wktString += Double.toString(points.get(i).x);
            wktString += " ";
            wktString += Double.toString(points.get(i).y);
        }

        // 加入最后一个点
        if (points.size() > 2) {
            // Repeating the first point and adding ")" closes the outer ring; holes follow as
            // ",(...)" and the final ")" ends the polygon. Points (0,0), (4,0), (0,3) give
            // POLYGON((0.0 0.0,4.0 0.0,0.0 3.0,0.0 0.0)).
            wktString += ",";
            wktString += Double.toString(points.get(0).x);
            wktString += " ";
            wktString += Double.toString(points.get(0).y);
            wktString += ")";
            // 多洞的多边形
            if (holes != null) {
                for (int i = 0; i < holes.size(); i++) {
                    // 再加上，
                    wktString += ",";
                    // 增加上一个孔
                    wktString += holes.get(i).toWktRing();

                }
            }
        }

        wktString += ")";
        Geometry collection = null;
        try {
            collection = reader.read(wktString);
        } catch (ParseException e) {
            return null;
        }
        return collection;
    }

}
