/*
 * Pairs an EditText with a GeoSpinner drop-down so a value can be typed or picked from a list.
 * Picking copies the label into the text field and reports the label and its paired id to one
 * listener. Labels and ids are parallel lists read by both the adapter and the selection logic.
 * getText and getSelectedId read the text field rather than the spinner position, so typed text
 * that exactly matches a label yields that label's id.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pellatec.surpad.R;

import java.util.ArrayList;

public class GeoEditDropdownSpinner extends FrameLayout {
	private EditText editText;
	private GeoSpinner dropdown;
	private ArrayAdapter<String> adapter;
	
	private ArrayList<Integer> itemIds = new ArrayList<Integer>();
	private ArrayList<String> itemLabels = new ArrayList<String>();
	
	public interface EditItemSelectListener {
		public void onItemChosen( View multi, String text, int dbId );
	}

	public interface ItemSelectListener extends EditItemSelectListener {
	}
	
	private boolean ignoreNextSelection = true; // By default, the first item in dropdown-menu is selected.
										// So once it is selected a callback for the 0 item is received as default.	
	private EditItemSelectListener itemListener = null;
	/**
	 * Highlighting of the selected drop-down row is off by default here.
	 */
	private boolean highlightSelected = false;
	
	public void setItemListener( EditItemSelectListener listener ) {
		this.itemListener = listener;
	}

	public void setItemSelectListener( EditItemSelectListener listener ) {
		setItemListener(listener);
	}
	
	public GeoEditDropdownSpinner(Context context) {
		this(context, null);
	}
	    
	public GeoEditDropdownSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	    
	public GeoEditDropdownSpinner(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final View root = LayoutInflater.from(context).inflate(R.layout.layout_geo_edit_dropdown_spinner, this);
		
		editText = (EditText) root.findViewById(R.id.layout_editable_spinner_edit);
		dropdown = (GeoSpinner) root.findViewById(R.id.layout_editable_spinner_spinner);
		
		// The adapter is backed by itemLabels, so list edits appear after notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, itemLabels) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = LayoutInflater.from(context);
				// A new row view is inflated on each call and convertView is not used.
				View itemView = inflater.inflate(R.layout.layout_geo_spinner_drop_down_view, null, false);
				
				TextView tv = (TextView) itemView.findViewById(R.id.layout_geo_spinner_drop_down_view_text);
				tv.setText(itemLabels.get(position));
				
				if (highlightSelected && position == dropdown.getSelectedItemPosition()) {
					tv.setBackgroundColor(0xFFFFFF00);
				} else {
					tv.setBackgroundColor(0xFFFFFFFF);
				}
				return itemView;
			} 
		};	
		
		dropdown.setAdapter(adapter);		
		
		dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, final int position, long id) {
				// The flag is cleared once and never set back, so only the first callback is
				// swallowed and every later one copies its label into the text field.
				if (ignoreNextSelection) {
					ignoreNextSelection = false;
				} else {
					if (position < itemLabels.size()) {
						editText.setText(itemLabels.get(position));
					}
					// The listener is skipped when the position is outside either list or no
					// listener is set.
					if (position < itemLabels.size() && position < itemIds.size() &&  itemListener != null) {
						itemListener.onItemChosen( root, itemLabels.get(position), itemIds.get(position) );
					}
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
	
	/**
	 * Strips every '|' from inserted text, so typing "a|b" inserts "ab". Returning null keeps the
	 * input unchanged when it has no '|'.
	 */
	private InputFilter pipeFilter = new InputFilter() {
	    @Override
	    public CharSequence filter(CharSequence source, 
	    								int start, 
	    								int end, 
	    						Spanned dest, 
	    								int dstart, 
	    								int dend) 
	    {
	        if(source.toString().contains("|")) {
	            StringBuilder filteredStringBuilder = new StringBuilder();
	            // append all the non-'|' chars
	            for (int i = start; i < end; i++) {
	                if(!(source.charAt(i) == '|')) {
	                    filteredStringBuilder.append(source.charAt(i));
	                }
	            }
	            return filteredStringBuilder;
	        }
	        
	        return null;
	    }
	};
	
    public void clear() {
    	
    	itemIds.clear();
    	itemLabels.clear();    	
    	adapter.notifyDataSetChanged();
    }
    
    public void addItem( String item, int id ) {
    	if( item == null ) return;
    	
    	itemIds.add( id );
    	itemLabels.add( item );
    	adapter.notifyDataSetChanged();
    }
    
    public void addItem(String item) {
    	if (item == null) return;
    	
    	// The automatic id is the current count, so it can repeat an id given explicitly through
    	// addItem(String, int).
    	itemIds.add(itemIds.size());
    	itemLabels.add(item);
    	adapter.notifyDataSetChanged();
    }
    
    public void setText(String string) {
		editText.setText(string);
	}
    
    /**
     * Both the text field and the drop-down are switched, unlike GeoDropDownSpinner, which
     * switches only its spinner.
     */
    @Override
    public void setEnabled( boolean enabled ) {
    	editText.setEnabled(enabled);
    	dropdown.setEnabled(enabled);
    }
    
    public String getText() {
    	return editText.getText().toString();
    }
    
    public int getSelectedId() {
    	int id = -1;
    	
    	// Matching is exact and case-sensitive against whatever the field holds, typed or copied;
    	// the result is -1 when no label matches.
    	String selText = editText.getText().toString();
    	int count = dropdown.getAdapter().getCount();
    	for (int i = 0; i < count; ++i) {
    		if (dropdown.getAdapter().getItem(i).toString().equals(selText)) {
    			id = itemIds.get(i);
    			break;
    		}
    	}
    	
    	return id;
    }

    /**
     * The search runs only while both lists are the same size. Unlike GeoDropDownSpinner, an
     * unknown id changes nothing and returns false.
     */
    public boolean selectById(int dbId) {
    	
    	if( itemIds.size() == itemLabels.size() ){
			for(int i = 0, s = itemIds.size(); i < s; ++i) {
				if (itemIds.get(i) == dbId) {
					editText.setText(itemLabels.get(i));
					dropdown.setSelection(i);
					return true;
				}
			}
		}
    	return false;
    }
    
    public boolean requestEditFocus() {
    	return editText.requestFocus();
    }
    
    public boolean hasEditFocus() {
    	return editText.isFocused();
    }
    
    /**
     * The color goes to the text field only; the FrameLayout's own background is not changed.
     */
    @Override
    public void setBackgroundColor(int color) {
    	editText.setBackgroundColor(color);
    }
    
	public void setInputType(int type) {
		editText.setInputType(type);
	}

}
