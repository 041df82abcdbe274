/*
 * Draws the device manager's current satellite list on the layout's SateView. refresh() runs once
 * the activity is created and passes the list to that view.
 */
package com.pellatec.device.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.VectorGnssSateInfo;
import com.pellatec.surpad.R;

public class SateViewFragment extends BaseSateFragment {
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refresh();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		rootView = 
				inflater.inflate(R.layout.gps_state_sate_view, container, false);
		return rootView;
	}

	@Override
	public void refresh() {
		GnssSateInfoList list = DeviceManager.getInstance().getGnssSateInfoList();
		// With no list available the view is left as it was.
		if (list == null)
			return;
		VectorGnssSateInfo vec = list.getSateInfoList();
		SateView sv = (SateView) rootView.findViewById(R.id.sate_view_view);
		sv.setResource(vec);
	}
}
