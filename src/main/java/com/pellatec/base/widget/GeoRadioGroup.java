/*
 * Lays out RadioButtons in a fixed number of columns and keeps one checked index across them, with
 * an integer id paired with each button by position. addButton creates each button and tags it
 * with its index. A click or selectById then sets checkedIndex, requests a layout and notifies the
 * listener. The checked state itself is applied in onLayout, which checks the button at
 * checkedIndex and unchecks every other, so the grid acts as a single-choice group.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class GeoRadioGroup extends ViewGroup implements View.OnClickListener {
	
	/**
	 * setColumnCount ignores values below 1, which keeps the divisions and modulo by columns from
	 * hitting zero.
	 */
	private int columns = 3;
	/**
	 * -1 means nothing is checked; getSelectedId then returns -1 and getSelectedLabel returns "".
	 */
	private int checkedIndex = -1;
	private List<RadioButton> buttons = new ArrayList<RadioButton>();
	private List<Integer> ids = new ArrayList<Integer>();
	private boolean enabled = true;
	
	public interface CheckedChangeListener {
		public void onItemChecked(View rg, String label, int dbId);
	}
	
	private CheckedChangeListener listener = null;
	
	public void setOnCheckedChangeListener(CheckedChangeListener listener) {
		this.listener = listener;
	}

	public GeoRadioGroup(Context c) {
		super(c);
	}
	
	public GeoRadioGroup(Context c, AttributeSet attrs) {
		super(c, attrs);
	}
	
	public GeoRadioGroup(Context c, AttributeSet attrs, int defstyle) {
		super(c, attrs, defstyle);
	}
	
	@Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		
		int computedW = 0;
		int computedH = 0;
		
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		if(getChildCount() > 0){
			View childView = getChildAt(0);
			measureChild(childView, widthMeasureSpec, heightMeasureSpec);
			
			MarginLayoutParams lp = (MarginLayoutParams)childView.getLayoutParams();
			int childWidth = (childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
			int childHeight = (childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			
			// number of rows needed for all children
			int rows = (getChildCount() - 1) / columns + 1;
			computedW = childWidth * columns;
			computedH = childHeight * rows;
		}
		
		
		setMeasuredDimension((wMode == MeasureSpec.EXACTLY) ? w : computedW,
				(hMode == MeasureSpec.EXACTLY) ? h : computedH);
		
	}

	@Override
	protected void onLayout(boolean change, int left, int top, int right,
			int bottom) { 
		
		int count = getChildCount();
		int currentXPos = 0;
	    int currentYPos = 0;
		int w = getWidth();
		// Columns share the width equally, so 300 px across 3 columns puts each column 100 px
		// apart; row height comes from each child's own height and margins.
		int columnWidth = w/columns;
		
		for(int i = 0; i < count; i++) {
        	View child = getChildAt(i);

        	if(child instanceof RadioButton) {
        		// The child index stands for the button index, which matches checkedIndex only
        		// while every child is added through addButton in order.
        		setButtonChecked(child, i == checkedIndex);
        		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		        int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
		        int row = i/ columns;
		        int col = i % columns;

		        currentXPos = (columnWidth * col ) + lp.leftMargin;
		        currentYPos = (childHeight * row) + lp.topMargin;
        		child.layout(currentXPos, currentYPos, currentXPos + child.getMeasuredWidth(), currentYPos + child.getMeasuredHeight());
        	}
        }
	}
	
	private void setButtonChecked(View v, boolean checked) {
		if (v instanceof RadioButton) {
			((RadioButton)v).setChecked(checked);
		}
	}
	
	public void addButton(String label, int dbId) {
		if (label == null) return;
		
		RadioButton button = new RadioButton(getContext());
		
		MarginLayoutParams params = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		button.setLayoutParams(params);
		button.setText(label);
		// The tag is the button's index in buttons, which onClick reads back to set checkedIndex.
		button.setTag(buttons.size());
		button.setOnClickListener(this);
		button.setEnabled(enabled);
		
		buttons.add(button);
		ids.add(dbId);
		addView(button);
		requestLayout();
		
	}
	
	public void clearButtons() {
		ids.clear();
		buttons.clear();
		checkedIndex = -1;
		removeAllViews();
		requestLayout();
	}
	
	/**
	 * An unknown id falls back to the first button, and the listener is notified in both cases.
	 * The result is false only when there are no buttons.
	 */
	public boolean selectById(int dbId) {
		boolean found = false;
		
		for (int i = 0, s = ids.size(); i < s; ++i) {
			if (ids.get(i) == dbId) {
				buttons.get(i).setChecked(true);
				checkedIndex = i;
				requestLayout();
				notifyListener();
				found = true;
				break;
			}
		}
		
		if (!found && buttons.size() > 0) {
			buttons.get(0).setChecked(true);
			checkedIndex = 0;
			requestLayout();
			notifyListener();
			found = true;
		}
		
		return found;
    }
	
	public int getSelectedId() {
		return (checkedIndex > -1 && checkedIndex < ids.size()) ? ids.get(checkedIndex) : -1;
	}
	
	public String getSelectedLabel() {
		return (checkedIndex > -1 && checkedIndex < ids.size()) ? buttons.get(checkedIndex).getText().toString() : "";
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		for (RadioButton button : buttons) {
			button.setEnabled(this.enabled);
		}
		
		// The new layout pass reapplies the checked state through onLayout.
		requestLayout();
	}

	public void setColumnCount(int count) {
		if(count > 0) columns = count;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof RadioButton) {
			// A click on the already checked button still relayouts and notifies the listener
			// again; the relayout unchecks the previously checked button.
			checkedIndex = (Integer)v.getTag();
			requestLayout();
			notifyListener();
		}
	}
	
	private void notifyListener() {
		boolean selected = (checkedIndex > -1 && checkedIndex < ids.size());
		// The listener is called only when checkedIndex points at a real button.
		if(listener != null && selected){
			String text = buttons.get(checkedIndex).getText().toString();
			listener.onItemChecked(this, text, ids.get(checkedIndex));
		}
	}	
}
