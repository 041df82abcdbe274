// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate: the new camera a map moves to.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
