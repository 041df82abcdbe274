package com.pellatec.base;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

/**
 * 接收 EventBus 事件的界面基类：创建时注册，销毁时注销（子类都有 onEvent* 方法）。
 */
public class GeoEventBaseActivity extends GeoBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
