/*
 * Shows a focusable popup list of menu entries below an anchor view and reports which entry the
 * user taps. Entries added with addItem feed an inner adapter that draws each as a centered
 * single-line white label and the selected one in yellow. A tap dismisses the popup, moves the
 * highlight and passes the entry and its index to the registered listener; selectByValue lets
 * callers move the highlight to the entry whose position field matches a value.
 */
package com.pellatec.survey;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellatec.surpad.R;

import java.util.ArrayList;

/**
 * @ClassName: TitleListPopup
 * @Description: 下拉框
 */
public class TitleListPopup extends PopupWindow {
	/**
	 * Display width
	 */
	protected int screenWidth;
	/**
	 * Display height
	 */
	protected int screenHeight;
	/**
	 * Subtracted from the screen width when showBelow computes the x position.
	 */
	protected final int horizontalOffset = 10;
	private ListView listView;
	private Rect anchorRect = new Rect();
	private final int[] anchorLocation = new int[2];
	private int gravity = 0;
	private Context context;
	private TitleAdapter adapter = null;
	private ArrayList<MenuEntry> entries = new ArrayList<MenuEntry>();

	/**
	 * 
	 * @param context
	 * @param width
	 * @param height
	 */
	public TitleListPopup(Context context, int width, int height) {
		this.context = context;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		screenWidth = ScreenUtils.getScreenWidth(context);
		screenHeight = ScreenUtils.getScreenHeight(context);
		setWidth(width);
		setHeight(height);
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(LayoutInflater.from(context).inflate(
				R.layout.title_popup, null));
		// The content view must be set first, since initListView looks up the list inside it.
		initListView();
	}

	private void initListView() {
		listView = (ListView) getContentView().findViewById(R.id.title_list);
		refreshAdapter();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dismiss();
				adapter.setSelectedIndex(position);
				// A listener is optional; without one a tap only dismisses the popup and moves the
				// highlight.
				if (listener != null) {
					listener.onTitleClick(entries.get(position), position);
				}
			}
		});
	}
	
	public void showBelow(View anchor) {
		anchor.getLocationOnScreen(anchorLocation);
		anchorRect.set(anchorLocation[0], anchorLocation[1],
				anchorLocation[0] + anchor.getWidth(), anchorLocation[1]
						+ anchor.getHeight());
		// x is the screen width minus the offset and half the popup width, for example 1080 - 10 -
		// 400/2 = 870; y is the anchor's bottom edge on screen, so only the bottom of anchorRect
		// is used.
		showAtLocation(anchor, gravity, screenWidth - horizontalOffset
				- getWidth() / 2, anchorRect.bottom);
	}

	public void selectByValue(int valueString) {
		if (adapter != null) {
			for (int i = 0; i < entries.size(); i++) {
				MenuEntry e = entries.get(i);
				// Matches on the entry's position field, not its list index; the first match wins
				// and nothing changes when none matches.
				if (e.position == valueString) {
					adapter.setSelectedIndex(i);
					return;
				}
			}
		}
	}

	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new TitleAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	class TitleAdapter extends BaseAdapter {
		/**
		 * Starts at 0, so the first entry is highlighted until another is selected.
		 */
		private int selectedIndex = 0;

		public void setSelectedIndex(int location) {
			selectedIndex = location;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView itemView = null;
			if (convertView == null) {
				itemView = new TextView(TitleListPopup.this.context);
				itemView.setTextColor(context.getResources().getColor(
						android.R.color.white));
				itemView.setTextSize(14);
				itemView.setGravity(Gravity.CENTER);
				itemView.setPadding(0, 10, 0, 10);
				itemView.setSingleLine(true);
			} else {
				// A recycled label is reused as is, so its text and color are rewritten below for
				// the new position.
				itemView = (TextView) convertView;
			}
			itemView.setText(entries.get(position).title);
			if (selectedIndex == position) {
				itemView.setTextColor(Color.YELLOW);
			} else {
				itemView.setTextColor(context.getResources().getColor(
						android.R.color.white));
			}
			return itemView;
		}
	}

	public void addItem(MenuEntry entry) {
		// Null entries are skipped; the adapter is not notified here.
		if (entry != null) {
			entries.add(entry);
		}
	}

	private OnTitleClickListener listener;

	public void setOnTitleClickListener(OnTitleClickListener listener) {
		this.listener = listener;
	}

	public interface OnTitleClickListener {
		public void onTitleClick(MenuEntry outString, int position);
	}
}
