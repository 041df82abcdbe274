package com.pellatec.base;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 界面基类（GeoBaseActivity、GeoBaseFragmentActivity）共用的视图与提示操作。
 */
final class ViewHelper {

	private ViewHelper() {
	}

	static String getText(Activity a, int id) {
		View v = a.findViewById(id);
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			return text == null ? "" : text.toString();
		}
		return "";
	}

	static void setText(Activity a, int id, String text) {
		View v = a.findViewById(id);
		if (v instanceof TextView)
			((TextView) v).setText(text);
	}

	static void setTextRes(Activity a, int id, int resId) {
		View v = a.findViewById(id);
		if (v instanceof TextView)
			((TextView) v).setText(resId);
	}

	static void setTextColor(Activity a, int id, int color) {
		View v = a.findViewById(id);
		if (v instanceof TextView)
			((TextView) v).setTextColor(color);
	}

	static boolean isChecked(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof CompoundButton && ((CompoundButton) v).isChecked();
	}

	static void setChecked(Activity a, int id, boolean checked) {
		View v = a.findViewById(id);
		if (v instanceof CompoundButton)
			((CompoundButton) v).setChecked(checked);
	}

	static void setEnabled(Activity a, int id, boolean enabled) {
		View v = a.findViewById(id);
		if (v != null)
			v.setEnabled(enabled);
	}

	static void setVisibility(Activity a, int id, int visibility) {
		View v = a.findViewById(id);
		if (v != null)
			v.setVisibility(visibility);
	}

	static void setFocusable(Activity a, int id, boolean focusable) {
		View v = a.findViewById(id);
		if (v != null)
			v.setFocusable(focusable);
	}

	static void setFocusableInTouchMode(Activity a, int id, boolean focusable) {
		View v = a.findViewById(id);
		if (v != null)
			v.setFocusableInTouchMode(focusable);
	}

	static void requestFocus(Activity a, int id) {
		View v = a.findViewById(id);
		if (v != null)
			v.requestFocus();
	}

	static void setClickListener(Activity a, int id, View.OnClickListener listener) {
		View v = a.findViewById(id);
		if (v != null)
			v.setOnClickListener(listener);
	}

	static void showToast(Activity a, String text, int gravity) {
		Toast toast = Toast.makeText(a, text, Toast.LENGTH_SHORT);
		if (gravity != 0)
			toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	static void showToast(Activity a, int resId, int gravity) {
		showToast(a, a.getString(resId), gravity);
	}
}
