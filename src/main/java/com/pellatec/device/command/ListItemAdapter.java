/*
 * Feeds ListItem rows to an Android list view, drawing each row's title and subtitle and
 * highlighting the row at selectedPosition. setSelectedPosition stores the index and calls
 * notifyDataSetChanged so that visible rows redraw.
 */
package com.pellatec.device.command;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListItemAdapter extends BaseAdapter {
    Context context;
    ArrayList<ListItem> items;
    int layoutId;
    String[] columns;
    int[] viewIds;
    LayoutInflater inflater;
    /**
     * -1 matches no position, so no row is highlighted until one is selected.
     */
    private int selectedPosition = -1;

    public ListItemAdapter(Context context, ArrayList<ListItem> items, int layoutId, String[] columns, int[] viewIds) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.columns = columns;
        this.viewIds = viewIds;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return (long)position;
    }

    /**
     * Reuses convertView when given, otherwise inflates layoutId with no parent. viewIds[0] and
     * viewIds[1] must name TextViews in that layout. A missing view or a short array throws; the
     * exception is printed and the row is returned as far as it was filled.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        try {
            if (convertView == null) {
                rowView = this.inflater.inflate(this.layoutId, (ViewGroup)null);
            }

            TextView titleView = (TextView)rowView.findViewById(this.viewIds[0]);
            TextView subtitleView = (TextView)rowView.findViewById(this.viewIds[1]);
            ListItem item = this.items.get(position);
            titleView.setText(item.title);
            subtitleView.setText(item.subtitle);
            if (this.selectedPosition == position) {
                // The selected row uses opaque black text (0xFF000000); every other row uses
                // opaque white (0xFFFFFFFF).
                titleView.setTextColor(-16777216);
                subtitleView.setTextColor(-16777216);
            } else {
                titleView.setTextColor(-1);
                subtitleView.setTextColor(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }
}
