package com.pellatec.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import de.greenrobot.event.EventBus;

/**
 * 使用支持库 Fragment 的界面基类：{@link FragmentActivity} 加上与 {@link GeoBaseActivity} 相同的帮助方法
 * （{@link GeoViewHelpers}），并在创建时向 EventBus 注册、销毁时注销（子类都有 onEvent* 方法）。
 */
public class GeoBaseFragmentActivity extends FragmentActivity implements GeoViewHelpers {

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
}
