// Stand-in for the Baidu map SDK's offline-map listener (com.baidu.mapapi.map.offline.MKOfflineMapListener).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int cityId);
}
