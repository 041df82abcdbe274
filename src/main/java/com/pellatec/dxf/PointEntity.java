/*
 * Represents a single-point entity (type 0): the anchor and the intersection test use its first
 * point and answer false unless the entity holds exactly one point.
 */
package com.pellatec.dxf;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

/**
 * 点实体.
 */
public class PointEntity extends Entity {

    /**
     * Instantiates a new point entity.
     * 
     * @param id
     *        the id
     */
    public PointEntity(int id) {
        super(id);
        type = 0;
    }

    @Override
    public boolean getAnchor(double[] dX, double[] dY) {
        if (points.size() == 1) {
            dX[0] = points.get(0).x;
            dY[0] = points.get(0).y;
            return true;
        }
        return false;

    }

    @Override
    public boolean intersects(Geometry wktGeometry) {
        // Guards toGeometry, which reads points.get(0) and would throw on an empty list; a second
        // point also disqualifies the entity.
        if (points.size() != 1) {
            return false;
        }
        // 判断点是否在里面
        Geometry collection = toGeometry();
        if (collection == null) {
            return false;
        }

        // Any contact with the query geometry counts, including lying on its boundary.
        if (wktGeometry.intersects(collection)) {
            return true;
        }
        return false;
    }

    /**
     * 获取Geometry用来在Index中查询.
     * 
     * @return the geometry
     */
    public Geometry toGeometry() {
        GeometryFactory geometryFactory = new GeometryFactory();
        WKTReader reader = new WKTReader(geometryFactory);
        String wktString = "";
        wktString += "POINT (";
        // Only the first point is written; the caller must make sure at least one exists.
        wktString += Double.toString(points.get(0).x);
        wktString += " ";
        wktString += Double.toString(points.get(0).y);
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
