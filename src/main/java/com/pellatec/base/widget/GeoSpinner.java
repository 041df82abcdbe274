/*
 * Spinner that also notifies its OnItemSelectedListener when setSelection is called with the
 * position already selected, which the base Spinner does not do.
 */
package com.pellatec.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * 下拉框：再次选中当前项时也通知 OnItemSelectedListener（可编辑下拉框借此把同一项再填回文本框）。
 */
public class GeoSpinner extends Spinner {

	public GeoSpinner(Context context) {
		super(context);
	}

	public GeoSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GeoSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setSelection(int position) {
		// The comparison has to happen before the super call, because afterwards the selection
		// always equals position.
		boolean same = position == getSelectedItemPosition();
		super.setSelection(position);
		if (same && getOnItemSelectedListener() != null)
			getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
	}
}
