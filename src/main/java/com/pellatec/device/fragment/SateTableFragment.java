/*
 * Shows the device manager's satellite list as a table, one row per satellite, with an ID, three
 * signal-to-noise columns, azimuth and elevation. refresh() rebuilds the shared rows list in place
 * and gives it to one adapter. The adapter binds rows through a view holder and colors each row by
 * its ID's system letter and by its status. Touches on the header bar or on the list are forwarded
 * to the header's horizontal scroll view. Each row's own scroll view listens to that header view,
 * so row columns follow header scrolling. onCreateView must run before refresh() and getView,
 * because they read rootView and titleBar.
 */
package com.pellatec.device.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellatec.base.custom.CustomHScrollView;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssSateInfo;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.VectorGnssSateInfo;
import com.pellatec.surpad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 卫星表格
 */
public class SateTableFragment extends BaseSateFragment {
	/**
	 * Created on the first refresh() only; later refreshes set it on a recreated list view and
	 * notify it, because it holds the same rows list.
	 */
	SateTableAdapter adapter = null;
	// 数据源 ,用于表格内容的显示
	public ArrayList<Map<String, String>> rows;
	// 卫星表格标头，需要响应滑动事件
	RelativeLayout titleBar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fills the table once the view exists; by this point onCreateView has set rootView and
		// titleBar.
		refresh();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.gps_state_sate_table_new, container,
				false);
		// 卫星表格标头，需要响应滑动事件
		titleBar = (RelativeLayout) rootView.findViewById(R.id.title_2);
		titleBar.setFocusable(true);
		titleBar.setClickable(true);
		titleBar.setBackgroundColor(Color.rgb(0xc8, 0xc8, 0xc8));
		// The header and the list get the same kind of listener, so a drag on either one moves the
		// header's scroll view.
		titleBar.setOnTouchListener(new TableTouchListener());
		ListView lv_1 = ((ListView) rootView.findViewById(R.id.lv_1));
		lv_1.setOnTouchListener(new TableTouchListener());
		return rootView;
	}

	@Override
	public void refresh() {
		// Looked up on each call, so the adapter is attached to whichever list view the current
		// rootView holds.
		ListView lv_1 = ((ListView) rootView.findViewById(R.id.lv_1));
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
		} else {
			// Cleared in place rather than replaced, because the adapter reads this same list
			// object.
			rows.clear();
		}

		// 添加卫星数据
		GnssSateInfoList list = DeviceManager.getInstance().getGnssSateInfoList();
		// With no satellite data the rows stay empty and the adapter is notified of that.
		if (list == null) {
			if (adapter != null)
				adapter.notifyDataSetChanged();
			return;
		}
		VectorGnssSateInfo vec = list.getSateInfoList();
		Map<String, String> tmpMap;
		// One map per satellite. ID and signal columns use fixed string keys, while state, azimuth
		// and elevation use localized resource strings as keys. getView must therefore look values
		// up with the same getString calls.
		for (int i = 0; i < vec.size(); i++) {
			tmpMap = new HashMap<String, String>();
			GnssSateInfo sate = vec.get(i);

			// The ID is a system letter plus the PRN padded to two digits. For example, a GPS
			// satellite with PRN 5 becomes "G05" and a BeiDou one with PRN 12 becomes "C12".
			// getView colors the row by this first letter.
			switch (sate.getType()) {
			case SATSYS_GPS:// GPS
				tmpMap.put("Sate_ID", String.format(Locale.CHINESE, "G%02d", sate.getPrn()));
				break;
			case SATSYS_BD:// 北斗
				tmpMap.put("Sate_ID", String.format(Locale.CHINESE, "C%02d", sate.getPrn()));
				break;
			case SATSYS_GLONASS: // GLONASS
				tmpMap.put("Sate_ID", String.format(Locale.CHINESE, "R%02d", sate.getPrn()));
				break;
			case SATSYS_GALILEO:// 伽利略
				tmpMap.put("Sate_ID", String.format(Locale.CHINESE, "E%02d", sate.getPrn()));
				break;
			default:
				// Other systems get no letter, only the PRN right-aligned in two characters (PRN 7
				// gives " 7"), so their rows fall through to the transparent color.
				tmpMap.put("Sate_ID", String.format(Locale.CHINESE, "%2d", sate.getPrn()));
				break;
			}

			// Values below 1 show as "N/A" (0 gives "N/A", 42 gives "42"); the third SNR fills the
			// L5 column.
			tmpMap.put("Sate_L1", sate.getSnr1() < 1 ? "N/A" : ("" + sate.getSnr1()));
			tmpMap.put("Sate_L2", sate.getSnr2() < 1 ? "N/A" : ("" + sate.getSnr2()));
			tmpMap.put("Sate_L5", sate.getSnr3() < 1 ? "N/A" : ("" + sate.getSnr3()));
			// Status is stored as its SWIG enum integer in text form; getView greys out rows whose
			// value is "0".
			tmpMap.put(getString(R.string.title_state), String.valueOf(sate.getStatus().swigValue()));
			tmpMap.put(getString(R.string.title_azimuth), "" + sate.getAzimuth());
			tmpMap.put(getString(R.string.string_elevation), "" + sate.getElevation());
			rows.add(tmpMap);
		}
		if (adapter == null) {
			adapter = new SateTableAdapter(rootView.getContext(), rows,
					R.layout.gps_state_table_item);
			lv_1.setAdapter(adapter);
		} else {
			if (lv_1.getAdapter() != adapter)
				lv_1.setAdapter(adapter);
			// Makes the list re-query getCount and getView against the refilled rows.
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Reads row maps directly from the list passed in, with no copy, so changes to rows appear
	 * after a notify.
	 */
	class SateTableAdapter extends BaseAdapter {
		private ArrayList<Map<String, String>> items;
		Context context;
		LayoutInflater inflater;
		Map<String, String> currentItem;
		int layoutId;

		private SateTableAdapter(Context context,
				ArrayList<Map<String, String>> items, int layoutId) {
			this.items = items;
			this.context = context;
			this.layoutId = layoutId;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Field reassigned on every call; it only holds the row being bound at this moment.
			currentItem = items.get(position);
			ViewHolder vHolder;
			if (convertView == null) {
				synchronized (SateTableFragment.this) {
					convertView = inflater.inflate(layoutId, null);
					CustomHScrollView CHSV = (CustomHScrollView) convertView
							.findViewById(R.id.horizontalScrollView1);
					vHolder = new ViewHolder();
					vHolder.scrollView = CHSV;
					vHolder.numberText = (TextView) convertView
							.findViewById(R.id.salite_number);
					vHolder.l1Text = (TextView) convertView
							.findViewById(R.id.TextView_L1);
					vHolder.l2Text = (TextView) convertView
							.findViewById(R.id.TextView_L2);
					vHolder.l5Text = (TextView) convertView
							.findViewById(R.id.TextView_L5);
					vHolder.azimuthText = (TextView) convertView
							.findViewById(R.id.TextView_fangweijiao);
					vHolder.elevationText = (TextView) convertView
							.findViewById(R.id.TextView_gaodujiao);
					// Each newly inflated row registers its scroll view with the header's scroll
					// view, so header scrolling moves that row's columns to the same offsets. A
					// recycled row keeps the registration made when it was inflated.
					CustomHScrollView titleHSV = (CustomHScrollView) titleBar
							.findViewById(R.id.horizontalScrollView1);
					titleHSV.addScrollListener(new ScrollSyncListener(
							CHSV));
					convertView.setTag(vHolder);
				}

			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			vHolder.numberText.setText(currentItem.get("Sate_ID"));
			vHolder.l1Text.setText(currentItem.get("Sate_L1"));
			vHolder.l2Text.setText(currentItem.get("Sate_L2"));
			vHolder.l5Text.setText(currentItem.get("Sate_L5"));
			vHolder.azimuthText.setText(currentItem.get(getString(R.string.title_azimuth)));
			vHolder.elevationText.setText(currentItem.get(getString(R.string.string_elevation)));
			// The background is chosen by the ID's first letter. Afterwards, a row whose state is
			// "0" is repainted dark gray, so status overrides the system color.
			if(currentItem.get("Sate_ID").startsWith("G")) {
				convertView.setBackgroundColor(0xff00bfff);
			} else if(currentItem.get("Sate_ID").startsWith("C")) {
				convertView.setBackgroundColor(0xff90ee90);
			} else if(currentItem.get("Sate_ID").startsWith("R")) {
				convertView.setBackgroundColor(0xffff6347);
			} else if(currentItem.get("Sate_ID").startsWith("E")) {
				convertView.setBackgroundColor(0xffff82ab);
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}

			// 根据状态设置卫星表行颜色，用于区分用不用
			if (currentItem.get(getString(R.string.title_state)).equals("0"))
				convertView.setBackgroundColor(0xffa9a9a9);

			return convertView;
		}

		class ViewHolder {
			HorizontalScrollView scrollView;
			TextView numberText;
			TextView l1Text;
			TextView l2Text;
			TextView l5Text;
			TextView azimuthText;
			TextView elevationText;
		}

		/**
		 * Passes the header's scroll position on to one row's scroll view.
		 */
		class ScrollSyncListener implements CustomHScrollView.ScrollListener {
			CustomHScrollView scrollView;

			public ScrollSyncListener(CustomHScrollView scrollView) {
				this.scrollView = scrollView;
			}

			@Override
			public void onScrolled(int l, int t, int oldl, int oldt) {
				// Moves the row to the header's new left and top offsets, keeping its columns
				// aligned under the header.
				scrollView.smoothScrollTo(l, t);
			}

		}
	}

	// ListView控件和表头控件的触摸事件
	class TableTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Found through the title bar set in onCreateView.
			HorizontalScrollView CHSV = (HorizontalScrollView) titleBar
					.findViewById(R.id.horizontalScrollView1);
			// The event goes to the header's scroll view whichever view was touched. Dragging the
			// list therefore scrolls the header and, through the scroll listeners, every
			// registered row.
			CHSV.onTouchEvent(event);
			// Returning false leaves the event unconsumed, so the touched view still handles it;
			// for example, the list keeps its own vertical scrolling.
			return false;
		}
	}
}
