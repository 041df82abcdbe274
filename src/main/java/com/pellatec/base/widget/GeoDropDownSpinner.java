/*
 * Wraps a Spinner in an inflated layout and keeps two parallel lists, the labels shown by the
 * adapter and integer ids, with the same index pairing a label with its id. addItem and addItems
 * append to both lists and notify the adapter. selectById and selectByText move the spinner
 * position. The spinner's selection callback then reports the inflated root, the label and its id
 * to one listener. Drop-down rows are inflated fresh on each call and can highlight the selected
 * row.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellatec.surpad.R;

import java.util.ArrayList;
import java.util.List;

public class GeoDropDownSpinner extends FrameLayout {
	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	
	private ArrayList<Integer> itemIds = new ArrayList<Integer>();
	private ArrayList<String> itemLabels = new ArrayList<String>();
	
	public interface ItemSelectListener {
		public void onItemChosen( View multi, String text, int dbId );
	}

	public interface OnItemSelectListener extends ItemSelectListener {
	}
	
	/**
	 * Only one listener is held; setItemListener and each of its aliases, including
	 * addItemSelectListener, replace it rather than adding another.
	 */
	private ItemSelectListener itemListener = null;
	private boolean highlightSelected = true;
	
	public void setItemListener( ItemSelectListener listener ) {
		this.itemListener = listener;
	}

	public void setItemSelectListener( ItemSelectListener listener ) {
		setItemListener(listener);
	}

	public void setOnItemSelectListener( ItemSelectListener listener ) {
		setItemListener(listener);
	}

	public void addItemSelectListener( ItemSelectListener listener ) {
		setItemListener(listener);
	}

	public boolean setSelectedId(int dbId) {
		return selectById(dbId);
	}

	public boolean setSelectedItem(String text) {
		return selectByText(text);
	}
	
	public GeoDropDownSpinner(Context context) {
		this(context, null);
	}
	    
	public GeoDropDownSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	    
	public GeoDropDownSpinner(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final View root = LayoutInflater.from(context).inflate(R.layout.layout_geo_dropdown_spinner, this);
		
		spinner = (Spinner) root.findViewById(R.id.spinner_drop_down);
		
		// The adapter is backed by itemLabels itself, so edits to that list appear once
		// notifyDataSetChanged is called.
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, itemLabels) {

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = LayoutInflater.from(context);
				// A new row view is inflated on each call and convertView is not used.
				View itemView = inflater.inflate(R.layout.layout_geo_spinner_drop_down_view, null, false);
				
				TextView tv = (TextView) itemView.findViewById(R.id.layout_geo_spinner_drop_down_view_text);
				tv.setText(itemLabels.get(position));
				
				// When highlighting is on, which is the default here, the selected position gets a
				// yellow background and every other row white.
				if (highlightSelected && position == spinner.getSelectedItemPosition()) {
					tv.setBackgroundColor(0xFFFFFF00);
				} else {
					tv.setBackgroundColor(0xFFFFFFFF);
				}
				return itemView;
			} 
			
		};
		
		spinner.setAdapter(adapter);		
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, final int position, long id) {
				// Both lists are bounds-checked so a position the lists no longer hold, for
				// example after clear, reports nothing.
				if (position < itemLabels.size() && position < itemIds.size() && itemListener != null) {
					itemListener.onItemChosen(root, itemLabels.get(position), itemIds.get(position));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
	}
	
	public void setColorEnable(boolean enable){
		highlightSelected = enable;
	}
	
    public void clear() {
    	itemIds.clear();
    	itemLabels.clear();    	
    	adapter.notifyDataSetChanged();
    }
    
    public int getItemCount() {
    	return itemLabels.size();
    }
    
    public void addItem( String item, int id ) {
    	if( item == null ) return;
    	
    	itemIds.add( id );
    	itemLabels.add( item );
    	adapter.notifyDataSetChanged();
    }
    
    public void addItem(String item) {
    	if (item == null) return;
    	
    	// The automatic id is the current item count, so the third item gets 2; this can repeat an
    	// id given earlier through addItem(String, int).
    	itemIds.add(itemIds.size());
    	itemLabels.add(item);
    	adapter.notifyDataSetChanged();
    }
    
    public void addItems(List<String> items) {
    	if (items == null) return;
    	
    	// Numbering continues from the last id plus one, so ids 5 and 9 followed by two items give
    	// 10 and 11, and an empty list starts at 0. Unlike addItem, null elements are not skipped.
    	int lastId = 0;
    	if (itemIds.size() > 0) lastId = itemIds.get(itemIds.size() - 1) + 1;
    	
    	for (int i = 0; i < items.size(); ++i, ++lastId) {
    		itemIds.add(lastId);
    		itemLabels.add(items.get(i));
    	}
    	adapter.notifyDataSetChanged();
    }
    
    public String getText() {
    	// Returns an empty string when nothing is selected, as with an empty list.
    	return spinner.getSelectedItem() ==  null ? "" : spinner.getSelectedItem().toString();
    }
    
    /**
     * Label matching ignores case and stops at the first match. If no label matches, position 0 is
     * selected and true is still returned, so the result is false only for an empty list.
     */
    public boolean selectByText(String text) {
    	boolean found = false;
    	
    	for (int i = 0, s = itemLabels.size(); i < s; ++i) {
    		if (text.equalsIgnoreCase(itemLabels.get(i))) {
    			spinner.setSelection(i);
    			found = true;
    			break;
    		}
    	}
    	
    	if (!found && itemIds.size() > 0) {
    		spinner.setSelection(0);
    		found = true;
    	}
    	
    	return found;
    }
    
    /**
     * The id is found by matching the selected label against the adapter items, so with duplicate
     * labels the first one's id is returned, and -1 when no label equals the selected text.
     */
    public int getSelectedId() {
    	int id = -1;
    	
    	String selText = getText();
    	int count = spinner.getAdapter().getCount();
    	for (int i = 0; i < count; ++i) {
    		if (spinner.getAdapter().getItem(i).toString().equals(selText)) {
    			id = itemIds.get(i);
    			break;
    		}
    	}
    	
    	return id;
    }

    /**
     * An unknown id falls back to position 0 just as selectByText does, and the result is false
     * only when the list is empty.
     */
    public boolean selectById(int dbId) {
    	boolean found = false;

    	for (int i = 0, s = itemIds.size(); i < s; ++i) {
    		if (itemIds.get(i) == dbId) {
    			spinner.setSelection(i);
    			found = true;
    			break;
    		}
    	}
    	
    	if (!found && itemIds.size() > 0) {
    		spinner.setSelection(0);
    		found = true;
    	}
    	
    	return found;
    }
    
    /**
     * Only the inner spinner changes state; the enclosing FrameLayout's own enabled flag is left
     * as it was.
     */
    @Override
    public void setEnabled( boolean enabled ) {
    	spinner.setEnabled(enabled);
    }
    
}
