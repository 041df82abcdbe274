// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatus: the camera of the stand-in map (centre
// and zoom level), built with MapStatus.Builder.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target = new LatLng(0, 0);
        private float zoom = 12f;

        public Builder target(LatLng value) {
            target = value;
            return this;
        }

        public Builder zoom(float value) {
            zoom = value;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
