// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Projection: screen pixel to latitude/longitude on
// the stand-in map, a Web-Mercator map of 256-pixel tiles centred on the camera target in the map view.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point p) {
        double worldSize = 256.0 * Math.pow(2.0, status.zoom);
        double cx = (status.target.longitude + 180.0) / 360.0 * worldSize;
        double sinLat = Math.sin(Math.toRadians(status.target.latitude));
        double cy = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
        double x = cx + (p.x - width / 2.0);
        double y = cy + (p.y - height / 2.0);
        double lon = x / worldSize * 360.0 - 180.0;
        double n = Math.PI * (1 - 2 * y / worldSize);
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lon);
    }
}
