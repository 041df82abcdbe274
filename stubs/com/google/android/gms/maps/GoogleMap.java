// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap: draws no tiles; keeps the camera and
// answers projection questions for the size of the map fragment's view.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {
    private final View view;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);

    GoogleMap(View view) {
        this.view = view;
    }

    public float getMaxZoomLevel() {
        return 21f;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        if (update != null && update.position != null) {
            float zoom = Math.max(2f, Math.min(getMaxZoomLevel(), update.position.zoom));
            camera = new CameraPosition(update.position.target, zoom);
        }
    }

    /** null until the view has a size */
    public Projection getProjection() {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        return new Projection(camera, view.getWidth(), view.getHeight());
    }
}
