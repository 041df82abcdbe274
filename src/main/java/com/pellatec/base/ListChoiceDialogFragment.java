/*
 * Shows a plain list of strings in an AlertDialog and reports the tapped index to the host
 * activity. newInstance stores the items and a caller-chosen identifier in the fragment arguments,
 * and onCreateDialog reads them back. onAttach casts the activity to ChoiceListener, so the host
 * must implement that interface for taps to be delivered.
 */
package com.pellatec.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;

public class ListChoiceDialogFragment extends DialogFragment {
    private int identifier = -1;
	private ChoiceListener listener;
	private ArrayList<String> items; 
	
    public static ListChoiceDialogFragment newInstance(ArrayList<String> items, int identifier) {
    	ListChoiceDialogFragment f = new ListChoiceDialogFragment();
    	Bundle args = new Bundle();
    	args.putSerializable("MultipleTemplateListData", items);
    	args.putInt("MultipleTemplateIdentifier", identifier);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	// Reading from the arguments rather than from fields lets the list and identifier survive
    	// the framework recreating the fragment.
    	items = (ArrayList<String>) getArguments().getSerializable("MultipleTemplateListData");
    	identifier = getArguments().getInt("MultipleTemplateIdentifier");
    	
        return new AlertDialog.Builder(getActivity())
                .setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	dismiss();
                    	if(listener != null) {
                    		listener.onItemChosen(identifier, which, items);
                    	}
                    }
                }).create();
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that is not a ChoiceListener leaves listener null and the dialog is
        // dismissed, so a tap would report nothing.
        try {
        	listener = (ChoiceListener) activity;
        } catch (ClassCastException e) {
            dismiss();
        }
    }
    
    public interface ChoiceListener {
    	public void onItemChosen(int id, int selected, ArrayList<String> list);
    }
}
