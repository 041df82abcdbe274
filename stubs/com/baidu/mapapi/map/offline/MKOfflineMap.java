// Stand-in for the Baidu map SDK's offline-map manager (com.baidu.mapapi.map.offline.MKOfflineMap). There is
// no map server here: a searched city name becomes one city record (id from the name), the hot-city list is
// empty, and a started download is registered at 0 % and reported once to the listener, but no data arrives.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;

    private MKOfflineMapListener listener = null;
    private final LinkedHashMap<Integer, MKOLUpdateElement> downloads = new LinkedHashMap<Integer, MKOLUpdateElement>();
    private final LinkedHashMap<Integer, String> names = new LinkedHashMap<Integer, String>();

    public boolean init(MKOfflineMapListener l) {
        listener = l;
        return true;
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        return new ArrayList<MKOLSearchRecord>();
    }

    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
        if (name == null || name.isEmpty()) {
            return list;
        }
        MKOLSearchRecord r = new MKOLSearchRecord();
        r.cityName = name;
        r.cityID = (name.hashCode() & 0x7fffffff) % 100000;
        names.put(r.cityID, name);
        list.add(r);
        return list;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return new ArrayList<MKOLUpdateElement>(downloads.values());
    }

    public MKOLUpdateElement getUpdateInfo(int cityId) {
        return downloads.get(cityId);
    }

    public boolean start(int cityId) {
        if (!downloads.containsKey(cityId)) {
            MKOLUpdateElement e = new MKOLUpdateElement();
            e.cityID = cityId;
            e.cityName = names.get(cityId);
            e.ratio = 0;
            downloads.put(cityId, e);
        }
        if (listener != null) {
            listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityId);
        }
        return true;
    }

    public boolean pause(int cityId) {
        return downloads.containsKey(cityId);
    }

    public void destroy() {
        listener = null;
        downloads.clear();
    }
}
