package com.pellatec.calibration.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.n;
import android.support.v4.app.q;
import android.support.v4.app.r;
import android.view.ViewGroup;

import java.util.List;

// 校正主界面 左右滑动使用的Adapter
public class CalibrationPagerAdapter extends q {

	/**
	 * Position indexes straight into this list, so it must not be null and must hold every page in
	 * pager order.
	 */
	private List<CalibrationBaseFragment> fragments;
	n fragmentManager;

	@Override
	public Fragment a(int position) {
		return getFragment(position);
	}

	public CalibrationPagerAdapter(n fm, List<CalibrationBaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
		this.fragmentManager = fm;
	}

	public CalibrationBaseFragment getFragment(int index) {
		return fragments.get(index);
	}

	@Override
	public int b() {
		return fragments.size();
	}

	@Override
	public Object a(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.a(container, position);
		String tag = fragment.getTag();

		// If the superclass hands back a fragment that is not the list entry for this position, a
		// transaction swaps the list entry in under the old tag.
		if (!fragment.equals(fragments.get(position))) {
			r trans = fragmentManager.a();
			trans.a(fragment);
			fragment = fragments.get(position);
			trans.a(container.getId(), fragment, tag);
			trans.c(fragment);
			trans.c();
		}
		return fragment;
	}
}
