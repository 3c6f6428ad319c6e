package com.zenratix.football.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zenratix.football.R;
import com.zenratix.football.factory.FragmentFactory;
import com.zenratix.football.ui.adapter.DiscoveryFragmentPagerAdapter;
import com.zenratix.football.ui.fragment.JoinTeamFragment;
import com.zenratix.football.ui.fragment.MyTeamFragment;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.widget.PagerSlidingTabStrip;

/**
 * 我的球队: the teams I created and the ones I joined, in two tabs. Screens that change either
 * list raise its flag, and the list reloads when this screen shows again.
 */
public class MyTeamActivityNew extends BaseActivity {

	/** Set when a team of mine was created or lost a member. */
	public static boolean myTeamRefresh;
	/** Set when I left a team. */
	public static boolean joinTeamRefresh;

	private DiscoveryFragmentPagerAdapter pagerAdapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_tab_pager);
		initToolbar((Toolbar) findViewById(R.id.toolbar));
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pagerAdapter = new DiscoveryFragmentPagerAdapter(this, getSupportFragmentManager(),
				new String[] { "我的球队", "加入球队" }, FragmentFactory.MODE_MyTEAM_ACTIVITY);
		pager.setAdapter(pagerAdapter);
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(pagerAdapter);
		// A new screen loads both lists anyway, so flags raised while it was closed are spent;
		// reloading before the first load ends would find no list to fill.
		myTeamRefresh = false;
		joinTeamRefresh = false;
	}

	@Override
	protected void onResume() {
		// Also runs on first show, but initView has just cleared both flags, so nothing reloads
		// then.
		super.onResume();
		if (myTeamRefresh) {
			// Cleared before reloading, so the same reload doesn't happen again on the next
			// resume.
			myTeamRefresh = false;
			((MyTeamFragment) pagerAdapter.getItem(0)).reloadData();
		}
		if (joinTeamRefresh) {
			// The casts depend on page 0 being 我的球队 and page 1 being 加入球队, the order of the titles
			// above.
			joinTeamRefresh = false;
			((JoinTeamFragment) pagerAdapter.getItem(1)).reload();
		}
	}

	@Override
	protected void initActionbarView(View view) {
		ActionBarTool.setTitleActionBar(this, view, "我的球队", new ActionBarTool.OnLeftClickListener() {
			@Override
			public void OnLeftClick() {
				finish();
			}
		});
	}
}
