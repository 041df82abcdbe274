// Stand-in for Google Maps' com.google.android.gms.maps.Projection: screen pixel to latitude/longitude on
// the stand-in map, a Web-Mercator map of 256-pixel tiles centred on the camera target in the map view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point p) {
        double worldSize = 256.0 * Math.pow(2.0, camera.zoom);
        double cx = (camera.target.longitude + 180.0) / 360.0 * worldSize;
        double sinLat = Math.sin(Math.toRadians(camera.target.latitude));
        double cy = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
        double x = cx + (p.x - width / 2.0);
        double y = cy + (p.y - height / 2.0);
        double lon = x / worldSize * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(lat, lon);
    }
}
