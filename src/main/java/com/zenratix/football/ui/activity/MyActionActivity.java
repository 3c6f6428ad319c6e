/*
 * Shows 我的活动 as two tabs in a pager, 我发起的 and 我参与的, whose fragments come from
 * DiscoveryFragmentPagerAdapter in FragmentFactory's MODE_MyACTIVITY_ACTIVITY mode. The tab strip
 * follows the pager and passes page changes on to the adapter. Because initView is overridden, no
 * LoadingPage is built.
 */
package com.zenratix.football.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenratix.football.R;
import com.zenratix.football.factory.FragmentFactory;
import com.zenratix.football.ui.adapter.DiscoveryFragmentPagerAdapter;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.widget.PagerSlidingTabStrip;

/**
 * 我的活动: the activities I launched and the ones I joined, in two tabs.
 */
public class MyActionActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_tab_pager);
		initToolbar((Toolbar) findViewById(R.id.toolbar));
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		DiscoveryFragmentPagerAdapter pagerAdapter = new DiscoveryFragmentPagerAdapter(this,
				getSupportFragmentManager(), new String[] { "我发起的", "我参与的" },
				FragmentFactory.MODE_MyACTIVITY_ACTIVITY);
		pager.setAdapter(pagerAdapter);
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(pagerAdapter);
	}

	@Override
	protected void initActionbarView(View view) {
		ActionBarTool.setTitleActionBar(this, view, "我的活动", new ActionBarTool.OnLeftClickListener() {
			@Override
			public void OnLeftClick() {
				// The left button only finishes the screen and returns no result.
				finish();
			}
		});
	}
}
