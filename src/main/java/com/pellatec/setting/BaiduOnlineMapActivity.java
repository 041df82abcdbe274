/*
 * Lets the user browse cities by area and start or pause their offline map downloads through one
 * MKOfflineMap instance. onCreate builds the offline map, loads the hot cities into cityItems,
 * then attaches the list adapter and the area spinner. Picking an area rebuilds cityItems from the
 * map's search results. Each row's DownloadTask keeps the city ID in its progress field and the
 * downloaded percent in its total field, and tapping a row toggles that ID in downloadingIds. The
 * listener given to offlineMap.init pushes progress into matching rows, and getView turns percent
 * and status into the row text.
 */
package com.pellatec.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.surpad.R;

import java.util.ArrayList;
import java.util.List;

public class BaiduOnlineMapActivity extends GeoBaseActivity implements MKOfflineMapListener {

    /**
     * Rows shown by CityDownloadAdapter; the list is cleared and refilled on each spinner
     * selection.
     */
    private List<DownloadTask> cityItems = new ArrayList<DownloadTask>();
    private ListView listView;
    private CityDownloadAdapter adapter;
    private LayoutInflater inflater;
    /**
     * City IDs started from this screen and not yet paused. Only startDownload and pauseDownload
     * change it, and the row click uses it to choose between them.
     */
    private List<Integer> downloadingIds = new ArrayList<Integer>();

    public void pauseDownload(int position, int id) {
        // On a List<Integer>, remove(int) removes by position, so the position is looked up first.
        // The click handler calls this only when contains(id) is true, so index is not -1.
        int index = downloadingIds.indexOf(id);
        downloadingIds.remove(index);
        offlineMap.pause(id);
        DownloadTask item = cityItems.get(position);
        item.setStatus(DownloadTask.DownloadStatus.NO_STATUS);
        // 刷新UI
        adapter.notifyDataSetChanged();
    }

    protected Context context;


    public void startDownload(int position, int id) {
        downloadingIds.add(id);
        offlineMap.start(id);
        DownloadTask item = cityItems.get(position);
        // The row is marked PAUSE, which getView shows with the waiting text until a progress
        // event sets DOWNLOADING.
        item.setStatus(DownloadTask.DownloadStatus.PAUSE);
        // 刷新UI
        adapter.notifyDataSetChanged();
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.id_offline_map_lv);
        adapter = new CityDownloadAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getProgress returns the city ID stored by loadHotCities or by the spinner
                // listener, not a percent.
                int cid = cityItems.get(position).getProgress();
                if (downloadingIds.contains(cid)) {
                    pauseDownload(position, cid);
                } else {
                    startDownload(position, cid);
                }
            }
        });
    }

    private Spinner citySpinner;
    private String[] cityNames;
    private String selectedCity;

    private void initCitySpinner() {
        citySpinner = (Spinner) findViewById(R.id.spinner_city);
        cityNames = getResources().getStringArray(R.array.City_name);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                cityNames) {
        };
        citySpinner.setAdapter(adapter);
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCity = cityNames[position];
                cityItems.clear();
                // first entry lists the hot cities; otherwise use the sub-cities of the first match if it has any
                List<MKOLSearchRecord> cityRecords;
                if (position == 0) {
                    cityRecords = offlineMap.getHotCityList();
                } else if (offlineMap.searchCity(selectedCity).get(0).childCities == null) {
                    cityRecords = offlineMap.searchCity(selectedCity);
                } else {
                    cityRecords = offlineMap.searchCity(selectedCity).get(0).childCities;
                }
                // Each record's percent comes from updateInfos, the snapshot taken in
                // loadHotCities; it is not fetched again here.
                for (MKOLSearchRecord r : cityRecords) {
                    DownloadTask item = new DownloadTask();
                    item.setName(r.cityName);
                    item.setProgress(r.cityID);
                    if (updateInfos != null) {
                        for (MKOLUpdateElement e : updateInfos) {
                            if (e.cityID == r.cityID) {
                                item.setTotal(e.ratio);
                            }
                        }
                    }
                    cityItems.add(item);
                }
                // Qualified because the local ArrayAdapter named adapter in initCitySpinner
                // shadows the field inside this listener.
                BaiduOnlineMapActivity.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.offlinemap);
        SDKInitializer.initialize(getApplicationContext());
        ((Button) findViewById(R.id.button2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        context = this;
        inflater = LayoutInflater.from(this);
        // Order matters: loadHotCities needs offlineMap, and initListView must create the adapter
        // before initCitySpinner attaches a listener that calls notifyDataSetChanged on it.
        initOfflineMap();
        loadHotCities();
        initListView();
        initCitySpinner();
    }

    private ArrayList<MKOLUpdateElement> updateInfos;

    private void loadHotCities() {
        ArrayList<MKOLSearchRecord> hotCities = offlineMap.getHotCityList();
        // Kept in a field so the spinner listener can reuse these ratios when it rebuilds the
        // rows.
        updateInfos = offlineMap.getAllUpdateInfo();
        for (MKOLSearchRecord r : hotCities) {
            DownloadTask item = new DownloadTask();
            item.setName(r.cityName);
            item.setProgress(r.cityID);
            if (updateInfos != null) {
                for (MKOLUpdateElement e : updateInfos) {
                    if (e.cityID == r.cityID) {
                        item.setTotal(e.ratio);
                    }
                }
            }
            cityItems.add(item);
        }
    }

    private MKOfflineMap offlineMap;

    private void initOfflineMap() {
        offlineMap = new MKOfflineMap();
        offlineMap.init(new MKOfflineMapListener() {
            @Override
            public void onGetOfflineMapState(int type, int cityid) {
                // Only type 0 is handled; other state events are ignored.
                switch (type) {
                    case 0: { // download progress update
                        MKOLUpdateElement updateInfo = offlineMap.getUpdateInfo(cityid);
                        for (DownloadTask item : cityItems) {
                            // Stops at the first row with this city ID. If no row matches, nothing
                            // changes, but the list is still refreshed.
                            if (item.getProgress() == cityid) {
                                item.setTotal(updateInfo.ratio);
                                item.setStatus(DownloadTask.DownloadStatus.DOWNLOADING);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    public void onGetOfflineMapState(int arg0, int arg1) {

    }

    @Override
    protected void onDestroy() {
        // Releases the offline map before the activity's own teardown.
        offlineMap.destroy();
        super.onDestroy();
    }

    class CityDownloadAdapter extends BaseAdapter {

        /**
         * Cached in the row's tag so recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView nameView;
            TextView progressView;
        }

        /**
         * A row at 100 percent is disabled, so ListView does not deliver its click and a finished
         * city can't be restarted from here.
         */
        @Override
        public boolean isEnabled(int position) {
            DownloadTask item = cityItems.get(position);
            if (item.getTotal() == 100) {
                return false;
            }
            return super.isEnabled(position);
        }

        @Override
        public int getCount() {
            return cityItems.size();
        }

        @Override
        public Object getItem(int position) {
            return cityItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the ID; the row click reads the city ID from cityItems, not
            // from this.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadTask item = cityItems.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.offlinemap_item, parent, false);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.id_cityname);
                viewHolder.progressView = (TextView) convertView.findViewById(R.id.id_progress);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(item.getName());
            String status = "";
            int percent = item.getTotal();
            // Example: percent 37 with status DOWNLOADING shows "37%" followed by the downloading
            // text. Percent 0 shows the not-downloaded text, and 100 shows the downloaded text.
            if (percent == 0) {
                status = getResources().getString(R.string.string_not_downLoad);
            } else if (percent == 100) {
                // Resetting to NO_STATUS here makes the switch below add no suffix for a finished
                // city.
                item.setStatus(DownloadTask.DownloadStatus.NO_STATUS);
                status = getResources().getString(R.string.string_downLoad);
            } else {
                status = percent + "%";
            }
            switch (item.getStatus()) {
                case PAUSE:
                    status += getResources().getString(R.string.string_waiting_downLoad);
                    break;
                case DOWNLOADING:
                    status += getResources().getString(R.string.string_downLoading);
                    break;
                default:
                    break;
            }
            viewHolder.progressView.setText(status);
            return convertView;
        }
    }
}
