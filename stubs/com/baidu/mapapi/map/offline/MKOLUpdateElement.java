// Stand-in for the Baidu map SDK's offline download state (com.baidu.mapapi.map.offline.MKOLUpdateElement):
// ratio is the downloaded percentage.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public int cityID;
    public String cityName;
    public int ratio;
}
