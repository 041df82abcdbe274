// Stand-in for Google Maps' com.google.android.gms.maps.model.CameraPosition: centre and zoom of the map.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * Keeps a null target, where Google Maps throws; tilt and bearing are absent.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target = new LatLng(0, 0);
        private float zoom = 2f;

        public Builder target(LatLng value) {
            target = value;
            return this;
        }

        public Builder zoom(float value) {
            zoom = value;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
