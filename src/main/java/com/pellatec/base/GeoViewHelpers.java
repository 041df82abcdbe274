/*
 * Lets an Activity read and write its views by id through default methods, so implementers get
 * them without writing any code. Every view method goes through find, which casts this to
 * Activity, so an implementer that is not an Activity fails with ClassCastException on its first
 * call. Most operations have one method that does the work and several aliases that only forward
 * to it. A change in behaviour therefore belongs in getViewText, setViewText, isViewChecked,
 * setViewChecked, setViewEnabled, setViewVisibility, setViewClickListener or toast. An id that
 * finds no view, or finds a view of the wrong type, is skipped rather than thrown.
 */
package com.pellatec.base;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 界面基类（GeoBaseActivity、GeoBaseFragmentActivity）共用的帮助方法：按 id 读写视图、显示提示。
 * 只由 Activity 实现。同一操作在代码中有多个名字；每组的第一个方法做事，其余的委托给它。
 */
public interface GeoViewHelpers {

	/**
	 * findViewById returns null when the id is not in the current layout; each caller below turns
	 * that into a no-op through instanceof or a null check.
	 */
	private View find(int id) {
		return ((Activity) this).findViewById(id);
	}

	/**
	 * Yields "" for a missing view, a view that is not a TextView, or null text, so callers can
	 * call trim() or isEmpty() without a null check; EditText and Button are TextViews and are
	 * read here too.
	 */
	default String getViewText(int id) {
		View v = find(id);
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			return text == null ? "" : text.toString();
		}
		return "";
	}

	default String getDigitText(int id) {
		return getViewText(id);
	}

	default String getEditText(int id) {
		return getViewText(id);
	}

	default String getEditTextString(int id) {
		return getViewText(id);
	}

	default String getEditTextValue(int id) {
		return getViewText(id);
	}

	default String getFieldText(int id) {
		return getViewText(id);
	}

	default String getInputText(int id) {
		return getViewText(id);
	}

	default String getTextById(int id) {
		return getViewText(id);
	}

	default String getTextOf(int id) {
		return getViewText(id);
	}

	default String getTextValue(int id) {
		return getViewText(id);
	}

	/**
	 * Nothing is written when the view is absent or is not a TextView, and the caller is not told
	 * that the write was dropped.
	 */
	default void setViewText(int id, String text) {
		View v = find(id);
		if (v instanceof TextView)
			((TextView) v).setText(text);
	}

	default void setButtonText(int id, String text) {
		setViewText(id, text);
	}

	default void setEditText(int id, String text) {
		setViewText(id, text);
	}

	default void setEditTextString(int id, String text) {
		setViewText(id, text);
	}

	default void setEditTextValue(int id, String text) {
		setViewText(id, text);
	}

	default void setFieldText(int id, String text) {
		setViewText(id, text);
	}

	default void setInputText(int id, String text) {
		setViewText(id, text);
	}

	default void setPointText(int id, String text) {
		setViewText(id, text);
	}

	default void setText(int id, String text) {
		setViewText(id, text);
	}

	default void setTextById(int id, String text) {
		setViewText(id, text);
	}

	default void setTextOf(int id, String text) {
		setViewText(id, text);
	}

	default void setTextValue(int id, String text) {
		setViewText(id, text);
	}

	default boolean isViewChecked(int id) {
		View v = find(id);
		// A missing view, or one that is not a CompoundButton such as a CheckBox, RadioButton or
		// Switch, reads as unchecked, the same as a real unchecked box.
		return v instanceof CompoundButton && ((CompoundButton) v).isChecked();
	}

	default boolean getToggleState(int id) {
		return isViewChecked(id);
	}

	default boolean isCheckBoxChecked(int id) {
		return isViewChecked(id);
	}

	default boolean isChecked(int id) {
		return isViewChecked(id);
	}

	default boolean isRadioChecked(int id) {
		return isViewChecked(id);
	}

	default boolean isSelected(int id) {
		return isViewChecked(id);
	}

	default boolean isToggleChecked(int id) {
		return isViewChecked(id);
	}

	default void setViewChecked(int id, boolean checked) {
		View v = find(id);
		if (v instanceof CompoundButton)
			((CompoundButton) v).setChecked(checked);
	}

	default void setCheckBoxChecked(int id, boolean checked) {
		setViewChecked(id, checked);
	}

	default void setChecked(int id, boolean checked) {
		setViewChecked(id, checked);
	}

	default void setCompund(int id, boolean checked) {
		setViewChecked(id, checked);
	}

	default void setRadioChecked(int id, boolean checked) {
		setViewChecked(id, checked);
	}

	default void setSelected(int id, boolean checked) {
		setViewChecked(id, checked);
	}

	default void setToggleChecked(int id, boolean checked) {
		setViewChecked(id, checked);
	}

	default void setToggleState(int id, boolean checked) {
		setViewChecked(id, checked);
	}

	/**
	 * Only a null check is needed because every View has an enabled state.
	 */
	default void setViewEnabled(int id, boolean enabled) {
		View v = find(id);
		if (v != null)
			v.setEnabled(enabled);
	}

	default void setButtonEnabled(int id, boolean enabled) {
		setViewEnabled(id, enabled);
	}

	default void setEnabled(int id, boolean enabled) {
		setViewEnabled(id, enabled);
	}

	default void setFieldEnabled(int id, boolean enabled) {
		setViewEnabled(id, enabled);
	}

	default void setViewVisibility(int id, int visibility) {
		View v = find(id);
		if (v != null)
			v.setVisibility(visibility);
	}

	default void setButtonVisibility(int id, int visibility) {
		setViewVisibility(id, visibility);
	}

	default void setViewVisible(int id, int visibility) {
		setViewVisibility(id, visibility);
	}

	default void setVisibility(int id, int visibility) {
		setViewVisibility(id, visibility);
	}

	default void setVisibilityById(int id, int visibility) {
		setViewVisibility(id, visibility);
	}

	default void setViewClickListener(int id, View.OnClickListener listener) {
		View v = find(id);
		if (v != null)
			v.setOnClickListener(listener);
	}

	default void bindClick(int id, View.OnClickListener listener) {
		setViewClickListener(id, listener);
	}

	default void bindClickListener(int id, View.OnClickListener listener) {
		setViewClickListener(id, listener);
	}

	default void setClickListener(int id, View.OnClickListener listener) {
		setViewClickListener(id, listener);
	}

	default void setClickListenerById(int id, View.OnClickListener listener) {
		setViewClickListener(id, listener);
	}

	default void setOnClick(int id, View.OnClickListener listener) {
		setViewClickListener(id, listener);
	}

	/**
	 * false maps to GONE, not INVISIBLE, so the hidden view also gives up its space in the layout.
	 */
	default void setViewVisible(int id, boolean visible) {
		setViewVisibility(id, visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * A null Boolean is treated as false, so the box is unchecked instead of the unboxing throwing
	 * NullPointerException.
	 */
	default void setViewValue(int id, Boolean checked) {
		setViewChecked(id, checked != null && checked);
	}

	default void setViewTextColor(int id, int color) {
		View v = find(id);
		if (v instanceof TextView)
			((TextView) v).setTextColor(color);
	}

	default void setViewTextRes(int id, int resId) {
		View v = find(id);
		if (v instanceof TextView)
			((TextView) v).setText(resId);
	}

	default void setFocusable(int id, boolean focusable) {
		View v = find(id);
		if (v != null)
			v.setFocusable(focusable);
	}

	default void setFocusableTouch(int id, boolean focusable) {
		View v = find(id);
		if (v != null)
			v.setFocusableInTouchMode(focusable);
	}

	default void focusEditText(int id) {
		View v = find(id);
		if (v != null)
			v.requestFocus();
	}

	/** 短提示；gravity 为 0 时在默认位置。 */
	private void toast(String text, int gravity) {
		// The Activity itself is the context, and every variant shows for LENGTH_SHORT.
		Toast toast = Toast.makeText((Activity) this, text, Toast.LENGTH_SHORT);
		// 0 means the default position; any nonzero value, such as Gravity.CENTER, is applied with
		// zero x and y offsets.
		if (gravity != 0)
			toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	default void showToast(String text) {
		toast(text, 0);
	}

	default void showToast(int resId) {
		// The id is resolved against the Activity, so an unknown id throws
		// Resources.NotFoundException before any toast is built.
		toast(((Activity) this).getString(resId), 0);
	}

	default void showToast(int resId, int gravity) {
		toast(((Activity) this).getString(resId), gravity);
	}

	default void showToastAt(int resId, int gravity) {
		showToast(resId, gravity);
	}

	default void showToastAtGravity(int resId, int gravity) {
		showToast(resId, gravity);
	}

	default void showToastWithGravity(int resId, int gravity) {
		showToast(resId, gravity);
	}

	default void showGravityToast(int resId, int gravity) {
		showToast(resId, gravity);
	}

	default void showToastMessage(String text) {
		showToast(text);
	}

	default void showToastRes(int resId) {
		showToast(resId);
	}

	default void showMessage(String text) {
		showToast(text);
	}

	default void showMessage(int resId) {
		showToast(resId);
	}
}
