/*
 * Shows a team list in a swipe-menu list view with pull-down refresh. load() fetches the user's
 * teams only to choose between the error page and the loaded view. The adapter starts with an
 * empty list, and rows appear only after onRefresh fetches again and passes teams.joinTeams to it.
 * Each row gets a swipe menu with one item, whose click handler takes no action. When
 * FootBallApplication.needRefresh is set, onStart clears it and starts that refresh through
 * setRefreshing on the list.
 */
package com.zenratix.football.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.MyTeamsProtocol;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.TeamBean;
import com.zenratix.football.ui.bean.Teams;
import com.zenratix.football.ui.holder.TeamHeaderHolder;
import com.zenratix.football.ui.holder.TeamHolder;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;
import com.zenratix.football.widget.SwipeMenuPullRefreshListView;
import com.zenratix.football.widget.swipemenulistview.SwipeMenu;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuCreator;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuItem;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.TreeMap;

public class MyTeamFragmentOld extends BaseFragment<TeamBean> implements
		PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
	private SwipeMenuPullRefreshListView mTeamList;
	private BaseListAdapter<TeamBean> mTeamListAdapter;
	private TeamHeaderHolder mHolder;
	private Teams teams;
	private final String TYPED = "1";
	private int size = 10;
	private int page = 1;

	public MyTeamFragmentOld(BaseActivity mActivity) {
		super(mActivity);
	}
	//当没有数据的时候，页面显示哪些提示信息
	@Override
	public String getWarn() {
		return "您尚未创建任何球队~";
	}

	@Override
	public void onStart() {
		super.onStart();
		if(FootBallApplication.needRefresh){
			FootBallApplication.needRefresh = false;
			// setRefreshing opens the refresh header and calls onRefresh, which is the only path
			// that fills the rows.
			mTeamList.setRefreshing();
		}
	}
	@Override
	protected LoadingPage.LoadResult load() {
		// 协议
		BaseProtocol<Teams> protocol;
		TreeMap<String, String> map = MapUtil.getMap(mActivity);
		map.put("accessToken",FootBallApplication.isLogin()?FootBallApplication.user.accessToken:"");
		map.put("uId",FootBallApplication.isLogin()?FootBallApplication.user.uId:"");

		protocol = new MyTeamsProtocol();

		// The reply is stored in teams but not bound to the list here; only whether it is null
		// matters, giving the error or the loaded view.
		teams = protocol.loadInfo(mActivity,map,BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		if (teams == null) {
			return LoadingPage.LoadResult.ERROR;
		}
		return LoadingPage.LoadResult.SUCCEED;
	}

	@Override
	protected View createLoadedView() {
		View view = mActivity.inflate(R.layout.activity_list);
		mTeamList = (SwipeMenuPullRefreshListView) view.findViewById(R.id.swipe_list);
		// Only pull-down refresh is enabled on this list.
		mTeamList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		initPullToRefreshListView();
		return view;
	}

	
	/** 
	 * 初始化listview
	 */
	private void initPullToRefreshListView() {
		mTeamList.setOnRefreshListener(this);
		SwipeMenuListView actualListView = mTeamList.getRefreshableView();
		// The divider is set on the inner list view, converted from 0.3dp to pixels.
		actualListView.setDividerHeight(mActivity.dip2px(0.3f));
		// The list calls this creator to build each row's swipe menu; it adds a single item, so
		// that item has index 0 in onMenuItemClick.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity.getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xE5, 0x18, 0x5E)));
				// set item width
				deleteItem.setWidth(mActivity.dip2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_action_discard);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		actualListView.setMenuCreator(creator);
		actualListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				return false;
			}
		});
		registerForContextMenu(actualListView);
		// The adapter starts with an empty list, so the loaded view shows no rows until the first
		// refresh succeeds.
		mTeamListAdapter = new BaseListAdapter<TeamBean>(mActivity, new ArrayList<TeamBean>(),
				TeamHolder.class);
		mTeamList.setAdapter(mTeamListAdapter);
	}

	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				// 协议
				BaseProtocol<Teams> protocol;
				TreeMap<String, String> map = MapUtil.getMap(mActivity);
				map.put("accessToken",FootBallApplication.isLogin()?FootBallApplication.user.accessToken:"");
				map.put("uId",FootBallApplication.isLogin()?FootBallApplication.user.uId:"");

				protocol = new MyTeamsProtocol();

				// teams is overwritten off the main thread; on failure it becomes null, and
				// onPostExecute leaves the rows as they were.
				teams = protocol.loadInfo(mActivity,map,BaseProtocol.ResultType.USE_DATA_FROM_SERVER);

				return teams == null ? "fail" : "succ";
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if ("succ".equals(result)) {
					// The list binds joinTeams from the reply, while load() only checks that a
					// reply came back.
					mTeamListAdapter.updateListView(teams.joinTeams);
				}
				// This runs on both outcomes, so the refresh header always closes.
				mTeamList.onRefreshComplete();
			}
		}.execute("");

	}
}
