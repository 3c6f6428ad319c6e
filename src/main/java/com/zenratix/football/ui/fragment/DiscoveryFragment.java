/*
 * Shows the discovery screen as a swipeable pager with a tab strip. onCreateView inflates its
 * layout through the activity, builds a DiscoveryFragmentPagerAdapter from the child fragment
 * manager and the titles in the discovery string array, and links pager, tab strip and adapter
 * together.
 */
package com.zenratix.football.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.adapter.DiscoveryFragmentPagerAdapter;
import com.zenratix.football.widget.LoadingPage;
import com.zenratix.football.widget.PagerSlidingTabStrip;

public class DiscoveryFragment extends BaseFragment {

	public DiscoveryFragment(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected LoadingPage.LoadResult load() {
		return LoadingPage.LoadResult.ERROR;
	}

	@Override
	protected View createLoadedView() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated through mActivity instead of the inflater passed in.
		View view = mActivity.inflate(R.layout.fragment_discovery);
		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view
				.findViewById(R.id.tabs);
		DiscoveryFragmentPagerAdapter pagerAdapter = new DiscoveryFragmentPagerAdapter(
				mActivity, getChildFragmentManager(),
				mActivity.getStringArray(R.array.discovery), 0);
		pager.setAdapter(pagerAdapter);
		// The tab strip gets its tabs from the pager's adapter, so setAdapter has to come first.
		tabs.setViewPager(pager);
		// The adapter also acts as the page-change listener, so it learns which tab is selected.
		tabs.setOnPageChangeListener(pagerAdapter);

		return view;
	}
}
