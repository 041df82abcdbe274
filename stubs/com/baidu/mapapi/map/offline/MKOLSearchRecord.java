// Stand-in for the Baidu map SDK's offline city record (com.baidu.mapapi.map.offline.MKOLSearchRecord).
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public ArrayList<MKOLSearchRecord> childCities = null;
}
