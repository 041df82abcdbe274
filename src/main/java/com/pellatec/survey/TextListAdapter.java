/*
 * Binds a list of strings into rows inflated from a caller-given layout, writing each string into
 * the row's text view and marking one selected row with a yellow background; changing the
 * selection or the list redraws the rows.
 */
package com.pellatec.survey;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TextListAdapter extends BaseAdapter {
	Context context;
	private ArrayList<String> items;
	private LayoutInflater inflater;
	private int layoutResId;
	private int textViewId;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;

	public TextListAdapter(Context ctx, ArrayList<String> ips, int resource,
			int textViewResourceId) {
		this.context = ctx;
		this.items = ips;
		this.layoutResId = resource;
		this.textViewId = textViewResourceId;
		this.inflater = LayoutInflater.from(ctx);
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
		try {
			if (convertView == null) {
				convertView = inflater.inflate(layoutResId, null);
			}
			TextView itemView = (TextView) convertView
					.findViewById(textViewId);
			itemView.setText(items.get(position));
			itemView.setTextColor(Color.BLACK);
			// Both branches set the color because a recycled row keeps the background of whatever
			// position it showed before.
			if (selectedPosition == position) {
				convertView.setBackgroundColor(Color.YELLOW);
			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		// A selection past the end, for example 5 after setItems swapped in a three-item list,
		// reads as -1.
		if (selectedPosition >= getCount()) {
			return -1;
		}
		return selectedPosition;
	}

	/**
	 * The selected position is kept as it was, not reset.
	 */
	public void setItems(ArrayList<String> ips) {
		items = ips;
		notifyDataSetChanged();
	}

}
