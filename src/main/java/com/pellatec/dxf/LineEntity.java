/*
 * Represents a polyline entity (type 1) whose inherited points are turned into JTS geometry
 * through WKT text for intersection tests, with a label anchor at the middle of its first segment.
 */
package com.pellatec.dxf;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

/**
 * 线实体.
 */
public class LineEntity extends Entity {

    /**
     * Instantiates a new line entity.
     * 
     * @param id
     *        the id
     */
    public LineEntity(int id) {
        super(id);
        type = 1;
    }

    @Override
    public boolean getAnchor(double[] dX, double[] dY) {
        // The anchor is the midpoint of the first segment only: points (0,0), (4,2), (10,0) give
        // (2,1); a single point is its own anchor.
        if (points.size() >= 2) {
            dX[0] = (points.get(0).x + points.get(1).x) / 2;
            dY[0] = (points.get(0).y + points.get(1).y) / 2;
            return true;
        } else if (points.size() >= 1) {
            dX[0] = points.get(0).x;
            dY[0] = points.get(0).y;
            return true;
        }
        return false;
    }

    @Override
    public boolean intersects(Geometry wktGeometry) {
        if (points.size() < 1) { // 不是有效的实体
            return false;
        }
        // A null geometry means the WKT could not be parsed, and is treated as no intersection.
        Geometry collection = toGeometry();
        if (collection == null) {
            return false;
        }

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
        // A lone point is written as POINT because a JTS line string needs at least two
        // coordinates.
        if (points.size() == 1) {
            wktString += "POINT (";
        } else {
            wktString += "LINESTRING (";
        }
        for (int i = 0; i < points.size(); i++) {
            if (i != 0) {
                wktString += ",";
            }
            wktString += Double.toString(points.get(i).x);
            wktString += " ";
            wktString += Double.toString(points.get(i).y);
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
