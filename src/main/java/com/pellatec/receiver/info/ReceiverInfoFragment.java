/*
 * Base for the receiver information pages. A subclass names a title array and turns the reported
 * SatelliteInfo into a value array, and refresh pairs the two by index into list rows.
 * onCreateView inflates the layout, onActivityCreated calls refresh once the view exists, and
 * later refresh calls reuse the same row list and adapter. The title array alone sets the row
 * count.
 */
package com.pellatec.receiver.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.SatelliteInfo;
import com.pellatec.device.fragment.BaseSateFragment;
import com.pellatec.surpad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One page of DeviceInformationActivity: a title/value list of what the receiver reported about
 * itself (ReceiverState.satelliteInfo), titles from a string array.
 */
public abstract class ReceiverInfoFragment extends BaseSateFragment {
    /**
     * Backs the adapter for the fragment's whole life, so refresh clears and refills it in place
     * instead of replacing it.
     */
    private ArrayList<Map<String, String>> dataList = new ArrayList<>();
    private SimpleAdapter adapter = null;

    /** The string array of row titles. */
    protected abstract int getTitlesId();

    /** One value a title, from the receiver's reported information. */
    protected abstract String[] getValues(SatelliteInfo info);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_data_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    public void refresh() {
        String[] titles = getResources().getStringArray(getTitlesId());
        String[] values = getValues(ReceiverState.getInstance().satelliteInfo);
        dataList.clear();
        for (int i = 0; i < titles.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("Title", titles[i]);
            // Example: with five titles and four values, the fifth row shows an empty content, and
            // a null value is also shown as empty. Extra values beyond the titles are never shown.
            map.put("Content", i < values.length && values[i] != null ? values[i] : "");
            dataList.add(map);
        }
        // The adapter is built and bound to the list view only on the first refresh. Later calls
        // just notify it, which works because it still holds the refilled dataList.
        if (adapter == null) {
            adapter = new SimpleAdapter(rootView.getContext(), dataList, R.layout.doublelistitem,
                    new String[]{"Title", "Content"}, new int[]{R.id.l_text, R.id.r_text});
            ((ListView) rootView.findViewById(R.id.detail_list)).setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
