/*
 * Base for satellite fragments that keep an inflated root view in rootView and redraw it on
 * refresh().
 */
package com.pellatec.device.fragment;

import android.app.Fragment;
import android.view.View;

public abstract class BaseSateFragment extends Fragment {
	protected View rootView = null;
	public abstract void refresh();
}
