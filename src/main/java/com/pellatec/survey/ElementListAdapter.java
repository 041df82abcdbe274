/*
 * Lists the attribute fields of one feature as rows of "name:" beside its value. The constructor
 * reads everything once: the RgbColor's green channel picks the selected layer and its blue
 * channel the feature row. getView only copies the stored items into recycled row views.
 */
package com.pellatec.survey;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatec.dxf.RgbColor;
import com.pellatec.dxf.SelectedLayer;
import com.pellatec.dxf.LayerManager;
import com.pellatec.dxf.ShapeLayer;
import com.pellatec.device.command.ListItem;

import java.util.ArrayList;

public class ElementListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private int[] columnIds;
	private int itemLayout;

	private ArrayList<ListItem> items;
	private RgbColor layerInfo;
	Context context;

	public ElementListAdapter(Context c, RgbColor info, int layoutId, int[] columns)
	{
		context = c;
		layerInfo = info;
		itemLayout = layoutId;
		columnIds = columns;
		inflater = LayoutInflater.from(c);
		items = new ArrayList<ListItem>();
		
		loadItems(info);
	}

	private void loadItems(RgbColor info)
	{
		items.clear();
		// The layer is always resolved through findFeatureLayer, so info must point at a feature
		// layer; a null selection or lookup throws here.
		SelectedLayer selLayer = LayerManager.getInstance().getSelectedLayer(info.green);
		ShapeLayer layer = LayerManager.getInstance().findFeatureLayer(selLayer.path);
		
		String[] names = layer.getFieldNames();
		// A layer without field names leaves the list empty.
		if (names != null)
		{
			for(int i = 0; i < names.length; i++)
			{
				ListItem li = new ListItem();
				li.title = names[i] + ":";
				li.subtitle = layer.getAttributeText(info.blue, i);
				items.add(li);
			}
		}
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int index)
	{
		// Rows can't be fetched or identified through the adapter: every item is null and every id
		// is 0.
		return null;
	}

	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}

	@Override
	public View getView(int location, View convertView, ViewGroup parent)
	{
		View retView=convertView;
		try
		{
			if(retView==null)
				retView=inflater.inflate(itemLayout, null);

			// The inflated layout must hold both columnIds views; any lookup or binding failure is
			// only logged, and the view is returned as is.
			TextView leftTextView=(TextView) retView.findViewById(columnIds[0]);
			TextView rightTextView=(TextView) retView.findViewById(columnIds[1]);
			
			ListItem ii= items.get(location);
			leftTextView.setText(ii.title);
			rightTextView.setText(ii.subtitle);
			
			leftTextView.setTextColor(Color.BLACK);
			rightTextView.setTextColor(Color.BLACK);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return retView;
	}
}
