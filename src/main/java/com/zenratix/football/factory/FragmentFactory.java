/*
 * Creates the app's page fragments and switches which one fills container R.id.fm. createFragment
 * builds a new fragment from a mode and a tab position. replaceFragment hides the page shown last
 * and shows the requested one, creating it on first use and caching it in the caller's array. Both
 * run on the single instance from getInstance, so currentPage is shared by every replaceFragment
 * caller.
 */
package com.zenratix.football.factory;

import android.support.v4.app.FragmentTransaction;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.fragment.AccountFragment;
import com.zenratix.football.ui.fragment.BaseFragment;
import com.zenratix.football.ui.fragment.DiscoveryFragment;
import com.zenratix.football.ui.fragment.HomeFragment;
import com.zenratix.football.ui.fragment.JoinTeamFragment;
import com.zenratix.football.ui.fragment.JokesFragment;
import com.zenratix.football.ui.fragment.MyFragmentNew;
import com.zenratix.football.ui.fragment.MyJoinActFragment;
import com.zenratix.football.ui.fragment.MyLaunchActFragment;
import com.zenratix.football.ui.fragment.MyTeamFragment;
import com.zenratix.football.ui.fragment.RecommondFragment;
import com.zenratix.football.ui.fragment.RoundFragment;

public class FragmentFactory {
	public static final int MODE_FOUND_FRAGMENT = 0;//精品活动页面
	public static final int MODE_ACTIVITY = 1;//活动页面
	public static final int MODE_MyACTIVITY_ACTIVITY = 2;//我的活动
	public static final int MODE_MyTEAM_ACTIVITY = 3;//我的球队
	
	/**
	 * Values 0 to 3 double as indexes into the mainFragments array of replaceFragment; 4 to 10 are
	 * only case labels that createFragment reaches by adding a tab position to a base constant.
	 */
	public static final int MY = 3;
	public static final int HOME = 0;
	public static final int ACCOUNT = 1;
	public static final int DISCOVERY = 2;
	public static final int JOKES = 4;
	public static final int ROUND = 5;
	public static final int RECOMMENDED = 6;
	public static final int LAUNCH_ACTIVITY = 7;
	public static final int JOIN_ACTIVITY = 8;
	public static final int BUILD_TEAM = 9;
	public static final int JOIN_TEAM = 10;
	

	/**
	 * Index of the page last shown; it starts at HOME, so the first call hides mainFragments[0]
	 * only if that slot is already filled.
	 */
	private int currentPage = 0;
	private static FragmentFactory factory = null;
	private FragmentFactory(){}
	public static FragmentFactory getInstance() {
			synchronized (FragmentFactory.class) {
				if (factory==null) {
					factory = new FragmentFactory();
				}
			}
		return factory;
	}
	
	/**
	 * Returns null for an unknown mode or a position past a mode's cases: position 3 in
	 * MODE_FOUND_FRAGMENT gives 7, which that switch has no case for. MODE_ACTIVITY ignores
	 * position.
	 */
	public  BaseFragment createFragment(BaseActivity mActivity,final int position,int mode) {
		BaseFragment fragment = null;
		if (mode==MODE_FOUND_FRAGMENT) {
			// Positions 0, 1 and 2 map to JOKES (4), ROUND (5) and RECOMMENDED (6).
			switch (position+JOKES) {
			case JOKES:
				fragment = new JokesFragment(mActivity);
				break;
			case ROUND:
				fragment = new RoundFragment(mActivity);
				break;
			case RECOMMENDED:
				fragment = new RecommondFragment(mActivity);
				break;
			default:
				break;
			}
		}else if (mode==MODE_ACTIVITY) {
			return new HomeFragment(mActivity);
		}else if (mode==MODE_MyACTIVITY_ACTIVITY) {
			// Position 0 maps to LAUNCH_ACTIVITY (7) and 1 to JOIN_ACTIVITY (8).
			switch (position+LAUNCH_ACTIVITY) {
			case LAUNCH_ACTIVITY:
				fragment = new MyLaunchActFragment(mActivity);
				break;
			case JOIN_ACTIVITY:
				fragment = new MyJoinActFragment(mActivity);
				break;
			}
		}else if (mode==MODE_MyTEAM_ACTIVITY) {
			// Position 0 maps to BUILD_TEAM (9) and 1 to JOIN_TEAM (10).
			switch (position+BUILD_TEAM) {
			case BUILD_TEAM:
				fragment = new MyTeamFragment(mActivity);
				break;
			case JOIN_TEAM:
				fragment = new JoinTeamFragment(mActivity);
				break;
			}
		}
		return fragment;
	}
	/**
	 * mainFragments needs at least four slots, indexed HOME to MY (0 to 3). An unknown position
	 * still hides the current page but shows nothing and leaves currentPage unchanged.
	 */
	public void replaceFragment(final int position,BaseActivity activity,BaseFragment[] mainFragments) {
		BaseFragment fragment = null;
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		/**隐藏当前页面 **/
		 if (mainFragments[currentPage] !=null) {
			 transaction.hide(mainFragments[currentPage]);
		}
		
		switch (position) {
		case HOME:
			// The first visit creates the fragment, keeps it in the array and adds it to the
			// container; later visits reuse the kept instance rather than building a new one.
			if (mainFragments[HOME]==null) {
				fragment = new HomeFragment(activity);
				mainFragments[HOME] = fragment;
				fragment.show();
				transaction.add(R.id.fm, fragment);
			}else {
				fragment = mainFragments[HOME];
			}
			currentPage = HOME;
			break;
		case ACCOUNT:
			if (mainFragments[ACCOUNT]==null) {
				fragment = new AccountFragment(activity);
				mainFragments[ACCOUNT] = fragment;
				fragment.show();
				transaction.add(R.id.fm, fragment);
			}else {
				fragment = mainFragments[ACCOUNT];
			}
			currentPage = ACCOUNT;
			break;
		case DISCOVERY:
			if (mainFragments[DISCOVERY]==null) {
				fragment = new DiscoveryFragment(activity);
				mainFragments[DISCOVERY] = fragment;
				fragment.show();
				transaction.add(R.id.fm, fragment);
			}else
			{
				fragment = mainFragments[DISCOVERY];
			}
			currentPage = DISCOVERY;
			break;
		case MY:
			if (mainFragments[MY]==null) {
				fragment = new MyFragmentNew(activity);
				mainFragments[MY] = fragment;
				fragment.show();
				transaction.add(R.id.fm, fragment);
			}else
			{
				fragment = mainFragments[MY];
			}
			currentPage = MY;
			break;
		default:
			break;
		}
		if (fragment!=null) {
			transaction.show(fragment);
		}
		transaction.commit();
	}
	
}
