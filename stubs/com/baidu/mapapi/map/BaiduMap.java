// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: the map object a MapView hands out. It
// draws no tiles; it keeps the camera (MapStatus) and map type and answers projection questions for the
// size of its view.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final MapView view;
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
    private int mapType = MAP_TYPE_NORMAL;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public float getMaxZoomLevel() {
        return 21f;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null && update.status != null) {
            float zoom = Math.max(3f, Math.min(getMaxZoomLevel(), update.status.zoom));
            status = new MapStatus(update.status.target, zoom);
            view.invalidate();
        }
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /** null until the view has a size */
    public Projection getProjection() {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        return new Projection(status, view.getWidth(), view.getHeight());
    }
}
