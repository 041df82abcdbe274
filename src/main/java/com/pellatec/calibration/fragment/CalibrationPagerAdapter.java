/*
 * Supplies a fixed list of calibration fragments to a swipeable pager, one page per list entry.
 * getItem and getCount read straight from that list. instantiateItem makes sure the fragment
 * actually placed in the container is the list's own instance, so callers that reach a page
 * through getFragment update the visible fragment.
 */
package com.pellatec.calibration.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.List;

// 校正主界面 左右滑动使用的Adapter
public class CalibrationPagerAdapter extends FragmentPagerAdapter {

	private List<CalibrationBaseFragment> fragments;
	FragmentManager fragmentManager;

	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}

	public CalibrationPagerAdapter(FragmentManager fm, List<CalibrationBaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
		this.fragmentManager = fm;
	}

	public CalibrationBaseFragment getFragment(int index) {
		return fragments.get(index);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		String tag = fragment.getTag();

		// A fragment the FragmentManager restored under this page's tag is a different object from
		// the list entry, so it is removed and the list entry is added in its place under the same
		// tag.
		if (!fragment.equals(fragments.get(position))) {
			FragmentTransaction trans = fragmentManager.beginTransaction();
			trans.remove(fragment);
			fragment = fragments.get(position);
			trans.add(container.getId(), fragment, tag);
			trans.attach(fragment);
			trans.commit();
		}
		return fragment;
	}
}
