/*
 * Keeps a layer's entities in insertion order and selects among them with a screen rectangle. Each
 * pick clears selectedIds and converts the rectangle's corners to map coordinates through the
 * MapProjector singleton. It then builds a JTS query geometry from WKT text and tests entities
 * from the last added to the first. Entities with no points, or whose bounding box misses the
 * area, are skipped; the rest are kept either by type or by geometry intersection. The ids of kept
 * entities stay in selectedIds until the next pick, and getSelectedCount and getSelectedId read
 * them back by position.
 */
package com.pellatec.dxf;

import android.graphics.PointF;

import com.pellatec.overlay.MapProjector;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放实体的组织结构图层类
 */
public class EntityLayer {

    /** The entities. */
    private List<Entity> entities; // 存放层的实体

    /** The selected ids. */
    private ArrayList<Integer> selectedIds; // 存放覆盖/穿越实体的集合

    /** The tag. */
    private String tag; // 层类别标志

    /** The cursor. */
    private int cursor; // 实体操作的当前指针,-1表示没有选中的,>=0表示有

    /** The type. */
    private int type; // 图层的类型

    /**
     * Instantiates a new entity layer.
     * 
     * @param t
     *        the t
     */
    public EntityLayer(int t) {
        // The layer type is stored here; pickByLayerType tests it instead of each entity's own
        // type.
        selectedIds = new ArrayList<Integer>();
        entities = new ArrayList<Entity>();
        tag = "";
        cursor = -1;
        type = t;
        entities.clear();
    }

    /**
     * Resets tag, cursor and type to their empty values and drops all entities; selectedIds is not
     * touched here.
     */
    public void clear() {
        this.tag = "";
        this.cursor = -1;
        this.type = -1;
        entities.clear();
    }

    public int getType() {
        return type;
    }

    /**
     * Adds the entity.
     * 
     * @param b
     *        the b
     * @return true, if successful
     */
    public boolean addEntity(Entity b) {
        // Always returns true; ids are not checked, so entities sharing an id can coexist and
        // getEntityById then returns the earliest added.
        entities.add(b);
        return true;
    }

    /**
     * Linear scan in insertion order; returns the first entity whose id matches, or null when none
     * does.
     */
    public Entity getEntityById(int id) {
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).getId() == id) {
                return entities.get(i);
            }
        }
        return null;
    }

    /**
     * Gets the entity count.
     * 
     * @return the entity count
     */
    public int getEntityCount() {
        return entities.size();
    }

    /**
     * Gets the entity by its id, the number a pick reports (a shapefile record's parts share one).
     * 
     * @param idx
     *        the id
     * @return the entity
     */
    public Entity get(int idx) {
        return getEntityById(idx);
    }

    /**
     * Looks up by list position, not by id; out-of-range positions give null rather than an
     * exception.
     */
    public Entity getEntity(int idx) {
        if (idx < 0 || idx >= entities.size()) {
            return null;
        }
        return entities.get(idx);
    }

    /**
     * Pick by rect.
     * 
     * @param ptFirst
     *        the pt first
     * @param ptSecond
     *        the pt second
     * @return true, if successful
     */
    public boolean pickByRect(PointF ptFirst, PointF ptSecond) {
        // The previous selection is dropped first, so an empty layer returns with no ids selected.
        selectedIds.clear();
        if (entities.size() <= 0) {
            return false;
        }

        // One-element arrays serve as out-parameters for screenToMap; they are rewritten for each
        // entity because the box depends on that entity's type.
        double[] maxX = new double[1]; // 实体坐标(投影后的地面坐标)
        double[] minX = new double[1]; // 实体坐标(投影后的地面坐标)
        double[] minY = new double[1]; // 实体坐标(投影后的地面坐标)
        double[] maxY = new double[1]; // 实体坐标(投影后的地面坐标)
        int i;
        // Walks from the last-added entity back to the first, so later entities are tested, and
        // their ids recorded, first.
        for (i = entities.size() - 1; i >= 0; i--) {
            Entity ent = entities.get(i);
            if (ent.getType() == 0
                    || ent.getType() == 1) { // 点或线
                // Copies are widened so the caller's points stay unchanged by the widening itself;
                // types 0 and 1 are the point and line entities, where a tap gives a near-zero
                // rectangle.
                PointF ptTopLeft = new PointF(ptFirst.x, ptFirst.y);
                PointF ptBottomRight = new PointF(ptSecond.x, ptSecond.y);
                // 把点或者线段选框强制扩大20个像素 （点是或假方框的）
                if (Math.abs(ptFirst.x - ptSecond.x) < 20) {
                    // Any side narrower than 20 pixels becomes 20 pixels on each side of ptFirst:
                    // a tap at (100, 50) with ptSecond equal becomes the pixel box 80..120 by
                    // 30..70.
                    ptTopLeft.x = ptFirst.x - 20;
                    ptBottomRight.x = ptFirst.x + 20;
                }
                if (Math.abs(ptFirst.y - ptSecond.y) < 20) {
                    ptTopLeft.y = ptFirst.y - 20;
                    ptBottomRight.y = ptFirst.y + 20;
                }
                // Min and max of both corners are taken so the rectangle may be dragged in any
                // direction; the results land in minX/minY and maxX/maxY.
                MapProjector.getInstance().screenToMap(Math.min(ptTopLeft.x, ptBottomRight.x),
                        Math.min(ptTopLeft.y, ptBottomRight.y), minX, minY); // 上线选框左上角的地理坐标
                MapProjector.getInstance()
                        .screenToMap(Math.max(ptTopLeft.x, ptBottomRight.x),
                                Math.max(ptTopLeft.y, ptBottomRight.y), maxX,
                                maxY); // 选框右下角的地理坐标
            } else {
                MapProjector.getInstance().screenToMap(Math.min(ptFirst.x, ptSecond.x),
                        Math.min(ptFirst.y, ptSecond.y), minX, minY); // 上线选框左上角的地理坐标
                MapProjector.getInstance().screenToMap(Math.max(ptFirst.x, ptSecond.x),
                        Math.max(ptFirst.y, ptSecond.y), maxX, maxY); // 选框右下角的地理坐标
            }

            // Type 2 (polygon) entities are queried with the single map point at the box centre,
            // all other types with a rectangle ring whose fifth vertex repeats the first, as WKT
            // requires for a closed ring.
            GeometryFactory geometryFactory = new GeometryFactory();
            WKTReader reader = new WKTReader(geometryFactory);
            String wktString = "";
            if (ent.getType() == 2) { // 点
                wktString += "POINT (";
                wktString += Double.toString((maxX[0] + minX[0]) / 2);
                wktString += " ";
                wktString += Double.toString((minY[0] + maxY[0]) / 2);
                wktString += ")";
            } else { // 矩形 exp:("POLYGON((1 6,1 1,9 1,9 6,1 6))"
                // With minX 1, maxX 9, minY 1 and maxY 6 this yields POLYGON((9.0 1.0,1.0 1.0,1.0
                // 6.0,9.0 6.0,9.0 1.0)).
                wktString += "POLYGON((";
                wktString += Double.toString(maxX[0]);
                wktString += " ";
                wktString += Double.toString(minY[0]);
                wktString += ",";
                wktString += Double.toString(minX[0]);
                wktString += " ";
                wktString += Double.toString(minY[0]);
                wktString += ",";
                wktString += Double.toString(minX[0]);
                wktString += " ";
                wktString += Double.toString(maxY[0]);
                wktString += ",";
                wktString += Double.toString(maxX[0]);
                wktString += " ";
                wktString += Double.toString(maxY[0]);
                wktString += ",";
                wktString += Double.toString(maxX[0]);
                wktString += " ";
                wktString += Double.toString(minY[0]);
                wktString += "))";
            }
            Geometry queryGeometry = null;
            try {
                // A parse failure ends the whole pick with false; ids already recorded for earlier
                // entities stay in selectedIds.
                queryGeometry = reader.read(wktString);
            } catch (ParseException e) {
                return false;
            }

            // Entities with no points have no bounding box, so they are skipped before the box
            // test.
            if (ent.getPointCount() <= 0) {
                continue; // 不是有效的实体
            }

            // Cheap bounding-box rejection before the more costly JTS intersection test.
            if (!ent.intersectsBox(maxX[0], minX[0], minY[0], maxY[0])) {
                continue; // 不和图层的相交
            }

            // Point entities (type 0) are selected as soon as their box passes; every other type
            // must also intersect the query geometry.
            if (ent.getType() == 0 || ent.intersects(queryGeometry)) {
                selectedIds.add(ent.getId());
            }
            // When a point entity is the first selection, both caller points are moved onto its
            // screen position, so the caller learns where it sits; entities tested after it use
            // that zero-size rectangle, widened again for points and lines.
            if (ent.getType() == 0 && selectedIds.size() == 1) {
                Coord coord = ent.getPoint(0);
                float[] x = new float[1];
                float[] y = new float[1];
                MapProjector.getInstance().mapToScreen(coord.x, coord.y, x, y);
                ptFirst.x = ptSecond.x = x[0];
                ptFirst.y = ptSecond.y = y[0];
            }
        }
        return selectedIds.size() > 0;
    }

    /**
     * Pick by layer type.
     * 
     * @param ptFirst
     *        the pt first
     * @param ptSecond
     *        the pt second
     * @return true, if successful
     */
    public boolean pickByLayerType(PointF ptFirst, PointF ptSecond) {
        // Same pick as pickByRect, but the layer's own type chooses the widening, the query shape
        // and the point shortcut, so the query geometry is built once for all entities.
        selectedIds.clear();
        if (entities.size() <= 0) {
            return false;
        }

        // Here the widening changes the caller's points: ptFirst moves 20 pixels back and ptSecond
        // is set 40 past it, ignoring its old value, so x values 100 and 110 become 80 and 120.
        if (type == 0 || type == 1) { // 点或线
            if (Math.abs(ptFirst.x - ptSecond.x) < 20) {
                ptFirst.x -= 20;
                ptSecond.x = ptFirst.x + 40;
            }
            if (Math.abs(ptFirst.y - ptSecond.y) < 20) {
                ptFirst.y -= 20;
                ptSecond.y = ptFirst.y + 40;
            }
        }

        double[] maxX = new double[1]; // 实体坐标(投影后的地面坐标)
        double[] minX = new double[1]; // 实体坐标(投影后的地面坐标)
        double[] minY = new double[1]; // 实体坐标(投影后的地面坐标)
        double[] maxY = new double[1]; // 实体坐标(投影后的地面坐标)

        MapProjector.getInstance().screenToMap(Math.min(ptFirst.x, ptSecond.x),
                Math.min(ptFirst.y, ptSecond.y), minX, minY); // 上线选框左上角的地理坐标
        MapProjector.getInstance().screenToMap(Math.max(ptFirst.x, ptSecond.x),
                Math.max(ptFirst.y, ptSecond.y), maxX, maxY); // 选框右下角的地理坐标

        GeometryFactory geometryFactory = new GeometryFactory();
        WKTReader reader = new WKTReader(geometryFactory);
        String wktString = "";
        // A polygon layer (type 2) queries with the centre point; other layers use the rectangle
        // ring, built as in pickByRect.
        if (type == 2) { // 点
            wktString += "POINT (";
            wktString += Double.toString((maxX[0] + minX[0]) / 2);
            wktString += " ";
            wktString += Double.toString((minY[0] + maxY[0]) / 2);
            wktString += ")";
        } else { // 矩形 exp:("POLYGON((1 6,1 1,9 1,9 6,1 6))"
            wktString += "POLYGON((";
            wktString += Double.toString(maxX[0]);
            wktString += " ";
            wktString += Double.toString(minY[0]);
            wktString += ",";
            wktString += Double.toString(minX[0]);
            wktString += " ";
            wktString += Double.toString(minY[0]);
            wktString += ",";
            wktString += Double.toString(minX[0]);
            wktString += " ";
            wktString += Double.toString(maxY[0]);
            wktString += ",";
            wktString += Double.toString(maxX[0]);
            wktString += " ";
            wktString += Double.toString(maxY[0]);
            wktString += ",";
            wktString += Double.toString(maxX[0]);
            wktString += " ";
            wktString += Double.toString(minY[0]);
            wktString += "))";
        }
        Geometry queryGeometry = null;
        try {
            queryGeometry = reader.read(wktString);
        } catch (ParseException e) {
            // The parse happens before the loop, so a failure here leaves the selection empty.
            return false;
        }

        int i;
        for (i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).getPointCount() <= 0) { // 不是有效的实体
                continue;
            }

            if (!entities.get(i).intersectsBox(maxX[0], minX[0], minY[0],
                    maxY[0])) { // 不和图层的相交
                continue;
            }

            // In a point layer every entity whose box passes is selected without a geometry test.
            if (type == 0
                    || entities.get(i).intersects(queryGeometry)) {
                selectedIds.add(entities.get(i).getId());
            }
            // The first point selected moves both caller points onto its screen position; the map
            // box and query geometry are already fixed, so later entities in this pick are still
            // tested against the original area.
            if (type == 0 && selectedIds.size() == 1) {
                Coord coord = entities.get(i).getPoint(0);
                float[] x = new float[1];
                float[] y = new float[1];
                MapProjector.getInstance().mapToScreen(coord.x, coord.y, x, y);
                ptFirst.x = ptSecond.x = x[0];
                ptFirst.y = ptSecond.y = y[0];
            }
        }
        return selectedIds.size() > 0;
    }

    /**
     * Gets the selected count.
     * 
     * @return the selected count
     */
    public int getSelectedCount() {
        return selectedIds.size();
    }

    /**
     * Gets the selected id.
     * 
     * @param index
     *        the index
     * @return the selected id
     */
    public int getSelectedId(int index) {
        // The index is a position in pick order (last-added entity first), not an entity id;
        // out-of-range positions throw, as ArrayList.get does.
        return selectedIds.get(index);
    }

}
