/*
 * Shows receiver information under four tabs (device, network, radio, other), each a fragment
 * swapped into one container. onCreate wires the tab and cancel clicks, loads the device fragment
 * and highlights tab 1, then shows the page passed in the "SelectPage" extra. showPage does
 * nothing when the requested page is already current. switchFragment replaces the fragment and
 * calls highlightTab, which records the new currentPage.
 */
package com.pellatec.device.rtk_setting;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellatec.receiver.info.DeviceInfoFragment;
import com.pellatec.receiver.info.NetworkInfoFragment;
import com.pellatec.receiver.info.OtherInfoFragment;
import com.pellatec.receiver.info.RadioInfoFragment;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.device.fragment.BaseSateFragment;
import com.pellatec.surpad.R;

public class DeviceInformationActivity extends GeoBaseActivity implements
		View.OnClickListener {

	/**
	 * The fragment most recently placed in the content container.
	 */
	private BaseSateFragment currentFragment = null;

	/**
	 * Stays 0 until highlightTab runs; after that it is the shown tab, 1 to 4.
	 */
	private int currentPage = 0;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rtk_information_activity);

		((TextView) findViewById(R.id.tv_rtk_info)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_network_info))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_radio_info)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_other_info)).setOnClickListener(this);
		((Button) findViewById(R.id.button_Cannel)).setOnClickListener(this);

		Intent intent = getIntent();
		// Defaults to 1, the device page, which onCreate already shows.
		int page = intent.getIntExtra("SelectPage", 1);

		// Any exception from the fragment setup is printed, and the activity stays open.
		try {
			currentFragment = new DeviceInfoFragment();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.rtk_information_frg_content,
					currentFragment, "device");
			fragmentTransaction.commit();
			// Sets currentPage to 1 before showPage, so a request for page 1 does not replace the
			// fragment again. A request for page 3 replaces the device fragment with the radio
			// one. On the default page, header_info is not set by this class.
			highlightTab(1);

			showPage(page);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Gives the chosen tab the highlight colour and makes the others transparent. A page outside 1
	 * to 4 is still stored but changes no colours.
	 */
	private void highlightTab(int page) {
		currentPage = page;
		int selectColor = getResources().getColor(R.color.highlight);
		int defColor = getResources().getColor(R.color.transparent);
		TextView rtkInfo = (TextView) findViewById(R.id.tv_rtk_info);
		TextView netInfo = (TextView) findViewById(R.id.tv_network_info);
		TextView radioInfo = (TextView) findViewById(R.id.tv_radio_info);
		TextView otherInfo = (TextView) findViewById(R.id.tv_other_info);
		switch (currentPage) {
		case 1:
			rtkInfo.setBackgroundColor(selectColor);
			netInfo.setBackgroundColor(defColor);
			radioInfo.setBackgroundColor(defColor);
			otherInfo.setBackgroundColor(defColor);
			break;
		case 2:
			rtkInfo.setBackgroundColor(defColor);
			netInfo.setBackgroundColor(selectColor);
			radioInfo.setBackgroundColor(defColor);
			otherInfo.setBackgroundColor(defColor);
			break;
		case 3:
			rtkInfo.setBackgroundColor(defColor);
			netInfo.setBackgroundColor(defColor);
			radioInfo.setBackgroundColor(selectColor);
			otherInfo.setBackgroundColor(defColor);
			break;
		case 4:
			rtkInfo.setBackgroundColor(defColor);
			netInfo.setBackgroundColor(defColor);
			radioInfo.setBackgroundColor(defColor);
			otherInfo.setBackgroundColor(selectColor);
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Sets the header and switches the fragment only for pages 1 to 4 that differ from
	 * currentPage; any other value is ignored.
	 */
	private void showPage(int page) {

		if (1 == page) {
			if (currentPage != 1) {
				setViewText(R.id.header_info,
						getString(R.string.title_device_info));
				switchFragment(1, new DeviceInfoFragment(), "device");
			}
		}

		else if (2 == page) {
			if (currentPage != 2) {
				setViewText(R.id.header_info,getString(R.string.title_network_information));
				switchFragment(2, new NetworkInfoFragment(), "network");
			}
		}

		else if (3 == page) {
			if (currentPage != 3) {
				setViewText(R.id.header_info,getString(R.string.title_radio_information));
				switchFragment(3, new RadioInfoFragment(), "raido");
			}
		}

		else if (4 == page) {
			if (currentPage != 4) {
				setViewText(R.id.header_info,getString(R.string.title_other_data));
				switchFragment(4, new OtherInfoFragment(), "other");
			}
		}
	}

	/**
	 * A new fragment instance is built for each switch, so a page shows fresh state every time it
	 * is reopened.
	 */
	private void switchFragment(int index, BaseSateFragment fragment,
			String tag) {

		currentFragment = fragment;

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.rtk_information_frg_content,
				currentFragment, tag);
		fragmentTransaction.commit();

		highlightTab(index);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.button_Cannel:
			finish();
			break;

		case R.id.tv_rtk_info:
			showPage(1);
			break;

		case R.id.tv_network_info:
			showPage(2);
			break;

		case R.id.tv_radio_info:
			showPage(3);
			break;

		case R.id.tv_other_info:
			showPage(4);
			break;
		}
	}
}
