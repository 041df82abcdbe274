package com.pellatec.base;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import de.greenrobot.event.EventBus;

/**
 * 使用支持库 Fragment 的界面基类：{@link FragmentActivity} 加上与 {@link GeoBaseActivity} 相同的视图帮助方法，
 * 并在创建时向 EventBus 注册、销毁时注销（子类都有 onEvent* 方法）。
 */
public class GeoBaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringResources.attach(this);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StringResources.currentActivity = this;
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public FragmentManager getPagerFragmentManager() {
		return getSupportFragmentManager();
	}

	public String getViewText(int id) {
		return ViewHelper.getText(this, id);
	}

	public String getDigitText(int id) {
		return getViewText(id);
	}

	public String getEditText(int id) {
		return getViewText(id);
	}

	public String getEditTextString(int id) {
		return getViewText(id);
	}

	public String getEditTextValue(int id) {
		return getViewText(id);
	}

	public String getFieldText(int id) {
		return getViewText(id);
	}

	public String getInputText(int id) {
		return getViewText(id);
	}

	public String getTextById(int id) {
		return getViewText(id);
	}

	public String getTextOf(int id) {
		return getViewText(id);
	}

	public String getTextValue(int id) {
		return getViewText(id);
	}

	public void setViewText(int id, String text) {
		ViewHelper.setText(this, id, text);
	}

	public void setButtonText(int id, String text) {
		setViewText(id, text);
	}

	public void setEditText(int id, String text) {
		setViewText(id, text);
	}

	public void setEditTextString(int id, String text) {
		setViewText(id, text);
	}

	public void setEditTextValue(int id, String text) {
		setViewText(id, text);
	}

	public void setFieldText(int id, String text) {
		setViewText(id, text);
	}

	public void setInputText(int id, String text) {
		setViewText(id, text);
	}

	public void setPointText(int id, String text) {
		setViewText(id, text);
	}

	public void setText(int id, String text) {
		setViewText(id, text);
	}

	public void setTextById(int id, String text) {
		setViewText(id, text);
	}

	public void setTextOf(int id, String text) {
		setViewText(id, text);
	}

	public void setTextValue(int id, String text) {
		setViewText(id, text);
	}

	public boolean isViewChecked(int id) {
		return ViewHelper.isChecked(this, id);
	}

	public boolean getToggleState(int id) {
		return isViewChecked(id);
	}

	public boolean isCheckBoxChecked(int id) {
		return isViewChecked(id);
	}

	public boolean isChecked(int id) {
		return isViewChecked(id);
	}

	public boolean isRadioChecked(int id) {
		return isViewChecked(id);
	}

	public boolean isSelected(int id) {
		return isViewChecked(id);
	}

	public boolean isToggleChecked(int id) {
		return isViewChecked(id);
	}

	public void setViewChecked(int id, boolean checked) {
		ViewHelper.setChecked(this, id, checked);
	}

	public void setCheckBoxChecked(int id, boolean checked) {
		setViewChecked(id, checked);
	}

	public void setChecked(int id, boolean checked) {
		setViewChecked(id, checked);
	}

	public void setCompund(int id, boolean checked) {
		setViewChecked(id, checked);
	}

	public void setRadioChecked(int id, boolean checked) {
		setViewChecked(id, checked);
	}

	public void setSelected(int id, boolean checked) {
		setViewChecked(id, checked);
	}

	public void setToggleChecked(int id, boolean checked) {
		setViewChecked(id, checked);
	}

	public void setToggleState(int id, boolean checked) {
		setViewChecked(id, checked);
	}

	public void setViewEnabled(int id, boolean enabled) {
		ViewHelper.setEnabled(this, id, enabled);
	}

	public void setButtonEnabled(int id, boolean enabled) {
		setViewEnabled(id, enabled);
	}

	public void setEnabled(int id, boolean enabled) {
		setViewEnabled(id, enabled);
	}

	public void setFieldEnabled(int id, boolean enabled) {
		setViewEnabled(id, enabled);
	}

	public void setViewVisibility(int id, int visibility) {
		ViewHelper.setVisibility(this, id, visibility);
	}

	public void setButtonVisibility(int id, int visibility) {
		setViewVisibility(id, visibility);
	}

	public void setViewVisible(int id, int visibility) {
		setViewVisibility(id, visibility);
	}

	public void setVisibility(int id, int visibility) {
		setViewVisibility(id, visibility);
	}

	public void setVisibilityById(int id, int visibility) {
		setViewVisibility(id, visibility);
	}

	public void setViewClickListener(int id, View.OnClickListener listener) {
		ViewHelper.setClickListener(this, id, listener);
	}

	public void bindClick(int id, View.OnClickListener listener) {
		setViewClickListener(id, listener);
	}

	public void bindClickListener(int id, View.OnClickListener listener) {
		setViewClickListener(id, listener);
	}

	public void setClickListener(int id, View.OnClickListener listener) {
		setViewClickListener(id, listener);
	}

	public void setClickListenerById(int id, View.OnClickListener listener) {
		setViewClickListener(id, listener);
	}

	public void setOnClick(int id, View.OnClickListener listener) {
		setViewClickListener(id, listener);
	}

	public void setViewVisible(int id, boolean visible) {
		setViewVisibility(id, visible ? View.VISIBLE : View.GONE);
	}

	public void setViewValue(int id, Boolean checked) {
		setViewChecked(id, checked != null && checked);
	}

	public void setViewTextColor(int id, int color) {
		ViewHelper.setTextColor(this, id, color);
	}

	public void setViewTextRes(int id, int resId) {
		ViewHelper.setTextRes(this, id, resId);
	}

	public void setFocusable(int id, boolean focusable) {
		ViewHelper.setFocusable(this, id, focusable);
	}

	public void setFocusableTouch(int id, boolean focusable) {
		ViewHelper.setFocusableInTouchMode(this, id, focusable);
	}

	public void focusEditText(int id) {
		ViewHelper.requestFocus(this, id);
	}

	public void showToast(String text) {
		ViewHelper.showToast(this, text, 0);
	}

	public void showToast(int resId) {
		ViewHelper.showToast(this, resId, 0);
	}

	public void showToast(int resId, int gravity) {
		ViewHelper.showToast(this, resId, gravity);
	}

	public void showToastAt(int resId, int gravity) {
		showToast(resId, gravity);
	}

	public void showToastAtGravity(int resId, int gravity) {
		showToast(resId, gravity);
	}

	public void showToastWithGravity(int resId, int gravity) {
		showToast(resId, gravity);
	}

	public void showGravityToast(int resId, int gravity) {
		showToast(resId, gravity);
	}

	public void showToastMessage(String text) {
		showToast(text);
	}

	public void showToastRes(int resId) {
		showToast(resId);
	}

	public void showMessage(String text) {
		showToast(text);
	}

	public void showMessage(int resId) {
		showToast(resId);
	}
}
