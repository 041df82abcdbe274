/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when a touch is released over that icon. Every constructor ends in initClearIcon,
 * which registers the view as its own focus and text listener. From then on, onFocusChange and
 * onTextChanged decide visibility through setClearIconVisible, and onTouchEvent clears only while
 * the icon is present.
 */
package com.pellatec.base.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pellatec.surpad.R;

public class EditText_new extends EditText implements TextWatcher, View.OnFocusChangeListener {
	private Drawable clearDrawable;
	private boolean hasFocus;

	public EditText_new(Context context) {
		this(context, null);
	}

	public EditText_new(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public EditText_new(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClearIcon();
	}

	private void initClearIcon() {

		// Index 2 is the right compound drawable, so an icon already set in the layout is reused;
		// otherwise the delete_selector resource is loaded.
		clearDrawable = getCompoundDrawables()[2];

		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(
					R.drawable.delete_selector);
		}

		// setCompoundDrawables draws a drawable with its own bounds, so without this call the icon
		// would have zero size and show nothing.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
				clearDrawable.getIntrinsicHeight());

		setClearIconVisible(false);

		// The view is its own focus listener; a later setOnFocusChangeListener call replaces it,
		// and the icon then stops following focus.
		setOnFocusChangeListener(this);

		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {

				// Touch released over the clear icon area
				boolean tappedX = event.getX() > (getWidth()
						- getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));

				// The hit zone spans the icon and its padding, between the total right padding and
				// the plain right padding; e.g. width 400, total right padding 60 and right
				// padding 10 clear on x between 340 and 390. setText("") then fires onTextChanged,
				// which hides the icon.
				if (tappedX) {
					this.setText("");
				}
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible) {

		// Only the right slot is replaced; the other three compound drawables are passed back
		// unchanged.
		Drawable x = visible ? clearDrawable : null;

		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}

	}
}
