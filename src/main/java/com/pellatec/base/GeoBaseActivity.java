package com.pellatec.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * 所有普通界面的基类：一个 {@link Activity}，加上 {@link GeoViewHelpers} 中按 id 读写视图与显示提示的帮助方法。
 * 需要事件的子类自己向 EventBus 注册（见 {@link GeoEventBaseActivity}）。
 */
public class GeoBaseActivity extends Activity implements GeoViewHelpers {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringResources.attach(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StringResources.currentActivity = this;
	}
}
