package com.zenratix.football.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zenratix.football.factory.FragmentFactory;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.fragment.BaseFragment;

/**
 * The pages of a tabbed pager: one titled page per title, each a fragment that FragmentFactory
 * makes for the mode, made once and kept. A selected page starts loading.
 */
public class DiscoveryFragmentPagerAdapter extends FragmentPagerAdapter implements
		ViewPager.OnPageChangeListener {

	private BaseActivity mActivity;
	private String[] titles;
	private int mode;
	private BaseFragment[] fragments;

	public DiscoveryFragmentPagerAdapter(BaseActivity activity, FragmentManager fm,
			String[] titles, int mode) {
		super(fm);
		this.mActivity = activity;
		this.titles = titles;
		this.mode = mode;
		// There is one cached fragment per title. getItem positions must lie in
		// 0..titles.length-1.
		this.fragments = new BaseFragment[titles.length];
	}

	/**
	 * Support library r7 tags each page "android:switcher:" + the pager's id + position, and puts
	 * the page in the view the whole activity finds by that id. Pagers share the activity's
	 * FragmentManager (see BaseFragment.getChildFragmentManager), so a pager whose id the
	 * activity finds on another view (or which has none) gets an id of its own before its pages
	 * go in; otherwise two pagers from the same layout would swap pages.
	 */
	@Override
	public void startUpdate(ViewGroup container) {
		if (mActivity.findViewById(container.getId()) != container) {
			// View.generateViewId needs API level 17.
			container.setId(View.generateViewId());
		}
		super.startUpdate(container);
	}

	@Override
	public Fragment getItem(int position) {
		// Each position's fragment is made on first use only. onPageSelected gets the same
		// instance the pager shows.
		if (fragments[position] == null) {
			fragments[position] = FragmentFactory.getInstance().createFragment(mActivity,
					position, mode);
		}
		return fragments[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	/**
	 * Each selection calls show() on the page's fragment, which works before the fragment has a
	 * view.
	 */
	@Override
	public void onPageSelected(int position) {
		((BaseFragment) getItem(position)).show();
	}

	/**
	 * Scroll events are not used. Only the selection matters here.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
