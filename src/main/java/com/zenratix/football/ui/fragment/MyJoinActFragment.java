/*
 * Shows the activities the signed-in user has joined as a pull-down refresh list that loads more
 * pages when the last row comes into view. load() builds one request map with size 10, page 1,
 * token, user id and type "2", and fetches the first page into t. createLoadedView then binds the
 * adapter directly onto t.actions, so refreshes and page appends change that same list and only
 * notify the adapter. The map, protocol and page counter are set in load() and reused by onRefresh
 * and onLastItemVisible, so both rely on load() having run first.
 */
package com.zenratix.football.ui.fragment;

import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.MyActivityProtocol;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.ActionBean;
import com.zenratix.football.ui.bean.Portal;
import com.zenratix.football.ui.holder.ActionHolder;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;

import java.util.Map;

public class MyJoinActFragment extends BaseFragment<Portal>  implements PullToRefreshBase.OnRefreshListener<ListView>,
PullToRefreshBase.OnLastItemVisibleListener {

	private BaseProtocol<Portal> protocol;
	private PullToRefreshListView mJobList;
	private BaseListAdapter<ActionBean>	mJobListAdapter;
	
	private Map<String, String> map;
	/**
	 * Sent as "type"; it is the only request value that differs from the launched-activities list,
	 * which sends "1" through the same protocol.
	 */
	private final String TYPED = "2";
	/**
	 * Page size and current page number sent with each request; only onLastItemVisible moves page
	 * forward, and onRefresh sets it back to 1.
	 */
	private int size = 10;
	private int page = 1;

	public MyJoinActFragment(BaseActivity mActivity) {
		super(mActivity);
	}
	
	//当没有数据的时候，页面显示哪些提示信息
		@Override
		public String getWarn() {
			return "您尚未参加过任何活动~";
		}

	@Override
	protected LoadingPage.LoadResult load() {
		protocol = new MyActivityProtocol();
		map = MapUtil.getMap(mActivity);
		map.put("size", String.valueOf(size));
		map.put("page", String.valueOf(page));
		// With no signed-in user, token and uId are still put in the map, as empty strings.
		map.put("accessToken",FootBallApplication.isLogin()?FootBallApplication.user.accessToken:"");
		map.put("uId",FootBallApplication.isLogin()?FootBallApplication.user.uId:"");
		map.put("type", TYPED);
		// The reply goes into the inherited field t, which the adapter wraps later; null gives the
		// error page, and a missing or empty action list gives the empty page with the getWarn()
		// text.
		t = protocol.loadInfo(mActivity, map,BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		if (t == null) {
			return LoadingPage.LoadResult.ERROR;
		}
		if (t.actions == null || !(t.actions.size() > 0)) {
			return LoadingPage.LoadResult.EMPTY;
		}
		return LoadingPage.LoadResult.SUCCEED;
	}

	@Override
	protected View createLoadedView() {
		View view = mActivity.inflate(R.layout.fragment_home_list);
		mJobList = (PullToRefreshListView) view.findViewById(R.id.job_list);
		// Only pull-down refresh is enabled; further pages come from the last-item callback rather
		// than from a pull-up gesture.
		mJobList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		initPullToRefreshListView();
		return view;
	}
	private void initPullToRefreshListView() {
		mJobList.setOnRefreshListener(this);
		mJobList.setOnLastItemVisibleListener(this);
		ListView actualListView = mJobList.getRefreshableView();
		registerForContextMenu(actualListView);
		// The adapter holds t.actions itself, so the addAll and clear calls in the async callbacks
		// are what change the rows on screen.
		mJobListAdapter = new BaseListAdapter<ActionBean>(mActivity, t.actions, ActionHolder.class);
		mJobList.setAdapter(mJobListAdapter);
	}
	@Override
	public void onLastItemVisible() {
		new AsyncTask<Void, Void, Portal>() {

			@Override
			protected Portal doInBackground(Void... params) {
				// Page is raised before the request and taken back when it fails, so the next try
				// asks for that page again.
				map.put("page", String.valueOf(++page));
				Portal info = protocol.loadInfo(mActivity, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
				if (info == null) {
					page--;
				}
				return info;
			}
			@Override
			protected void onPostExecute(Portal result) {
				if (result == null) {
				} else {
					// A reply with no rows is ignored, but page stays raised because only a null
					// reply lowers it, so the next scroll to the end asks for the following page.
					if (result.actions != null && result.actions.size() > 0) {
						t.actions.addAll(result.actions);
						mJobListAdapter.notifyDataSetChanged();
					}
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), 
				DateUtils.FORMAT_SHOW_TIME);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新 : " + label);
		
		new AsyncTask<Void, Void, Portal>() {
			
			@Override
			protected Portal doInBackground(Void... params) {
				// Refresh writes page 1 into the shared map, so paging after a refresh starts
				// again from page 2.
				page = 1;
				map.put("page", String.valueOf(page));
				return protocol.loadInfo(mActivity, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}
			
			@Override
			protected void onPostExecute(Portal result) {
				// On failure the old rows stay; onRefreshComplete still runs so the header always
				// closes. A reply without a list empties the rows, as load() shows it empty.
				if(result!=null){
					t.actions.clear();
					if (result.actions != null) {
						t.actions.addAll(result.actions);
					}
					mJobListAdapter.notifyDataSetChanged();
				}
				mJobList.onRefreshComplete();
				super.onPostExecute(result);
			}
			
		}.execute();	
	}		

}
