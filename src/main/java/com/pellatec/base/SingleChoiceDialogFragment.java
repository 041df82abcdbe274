/*
 * Shows a titled list of strings in an AlertDialog and passes the tapped index, a caller-chosen
 * identifier and the list itself to a SelectionListener. newInstance packs the title, items and
 * identifier into the fragment arguments and onCreateDialog reads them back. The listener is
 * supplied separately through setListener.
 */
package com.pellatec.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pellatec.surpad.R;

import java.util.ArrayList;

public class SingleChoiceDialogFragment extends DialogFragment {
    private int identifier = -1;
	private SelectionListener listener;
	private ArrayList<String> items;
	
    public static SingleChoiceDialogFragment newInstance(String title, ArrayList<String> items, int identifier) {
    	SingleChoiceDialogFragment f = new SingleChoiceDialogFragment();
    	Bundle args = new Bundle();
    	args.putString("SelectTemplateTitle", title);
    	args.putSerializable("MultipleTemplateListData", items);
    	args.putInt("MultipleTemplateIdentifier", identifier);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	String title = getArguments().getString("SelectTemplateTitle");
    	items = (ArrayList<String>) getArguments().getSerializable("MultipleTemplateListData");
    	identifier = getArguments().getInt("MultipleTemplateIdentifier");
    	
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
        		.setIcon(R.drawable.menu_icon_3_pressed)
                .setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// The dialog is dismissed before the callback runs; with no listener set,
                    	// the tap only closes it.
                    	dismiss();
                    	if(listener != null) {
                    		listener.onSelected(identifier, which, items);
                    	}
                    }
                }).create();
    }
    
    /**
     * The listener lives only in this field, not in the arguments, so it must be set on each
     * instance. If the framework recreates the fragment, the new instance has no listener until
     * one is set again.
     */
    public void setListener(SelectionListener l) {
    	listener = l;
    }
    
    public interface SelectionListener {
    	public void onSelected(int id, int selected, ArrayList<String> list);
    }
}
