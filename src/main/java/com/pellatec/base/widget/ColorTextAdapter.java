/*
 * Colors the text of each list row by a "color" code held in that row's data map, then lets
 * SimpleAdapter bind the mapped values into the same row. getView reuses or inflates the row
 * layout and sets the color on its r_text view. It then passes that view to the superclass as
 * convertView, so the binding happens on the colored view.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pellatec.surpad.R;

import java.util.List;
import java.util.Map;

public class ColorTextAdapter extends SimpleAdapter {
	protected int layoutRes;
	protected Context context;
	protected List<? extends Map<String, ?>> items;
	
	public ColorTextAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.layoutRes = resource;
		this.items = data;
		this.context = context;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = LinearLayout.inflate(context, layoutRes, null);
        } else {
            view = convertView;
        }
        
        TextView v = (TextView)(view.findViewById(R.id.r_text));
        
        // The "color" entry is cast to String; a code other than "0" to "3" leaves the text color
        // as it is, which for a reused convertView is the color set for its earlier row.
        String color = (String)(items.get(position).get("color"));
        if (color.equals("0"))
        	v.setTextColor(Color.BLACK);
        else if (color.equals("1"))
        	v.setTextColor(Color.RED);
        else if (color.equals("2"))
        	v.setTextColor(Color.parseColor("#EE8262"));
        else if (color.equals("3"))
        	v.setTextColor(Color.parseColor("#228B22"));

        // SimpleAdapter binds into a non-null convertView instead of inflating a new row, so the
        // color set above is kept on the returned view.
        return super.getView(position, view, parent);
    }
}
