/*
 * Lists the activities the signed-in user has launched, with pull-down refresh and loading of
 * further pages when the last row shows. load() fills the shared request map with type "1" and
 * fetches the first page into t, and createLoadedView hands t.actions to the adapter. onRefresh
 * and onLastItemVisible reuse that map, protocol and page counter in background tasks. Once the
 * list view exists, onResume starts a refresh each time the fragment resumes, so the list is
 * fetched again after returning from other screens.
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
import com.zenratix.football.ui.holder.MyLaunchActHolder;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;

import java.util.Map;

/**
 *描述:我发起的活动
 */
public class MyLaunchActFragment extends BaseFragment<Portal>  implements PullToRefreshBase.OnRefreshListener<ListView>,
	PullToRefreshBase.OnLastItemVisibleListener {
	
	private BaseProtocol<Portal> protocol;
	private PullToRefreshListView mJobList;
	private BaseListAdapter<ActionBean>	mJobListAdapter;

	private Map<String, String> map;
	/**
	 * Sent as "type"; the joined-activities list uses the same protocol with "2", and this value
	 * is the only request field that differs.
	 */
	private final String TYPED = "1";
	private int size = 10;
	/**
	 * Request window: page starts at 1, onLastItemVisible raises it by one per request, and
	 * onRefresh resets it to 1.
	 */
	private int page = 1;

	public MyLaunchActFragment(BaseActivity mActivity) {
		super(mActivity);
	}

	
	//当没有数据的时候，页面显示哪些提示信息
		@Override
		public String getWarn() {
			return "您尚未发起过任何活动~";
		}
		
	@Override
	protected LoadingPage.LoadResult load() {
		protocol = new MyActivityProtocol();
		map = MapUtil.getMap(mActivity);
		map.put("size", String.valueOf(size));
		// page is a field, so if load() runs again after paging, it sends the page reached so far
		// rather than 1.
		map.put("page", String.valueOf(page));
		map.put("accessToken",FootBallApplication.isLogin()?FootBallApplication.user.accessToken:"");
		map.put("uId",FootBallApplication.isLogin()?FootBallApplication.user.uId:"");
		map.put("type", TYPED);
		// The reply is kept in t for the adapter; null leads to the error page, and no actions or
		// an empty list lead to the empty page.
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
	public void onResume() {
		super.onResume();
		//写在这里可以出现先显示一下，然后自动刷新
		if(mJobList != null) {
			mJobList.setRefreshing();			
		}
	}
	@Override
	protected View createLoadedView() {
		View view = mActivity.inflate(R.layout.fragment_home_list);
		mJobList = (PullToRefreshListView) view.findViewById(R.id.job_list);
		mJobList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		initPullToRefreshListView();
		return view;
	}
	
	private void initPullToRefreshListView() {
		mJobList.setOnRefreshListener(this);
		mJobList.setOnLastItemVisibleListener(this);
		ListView actualListView = mJobList.getRefreshableView();
		registerForContextMenu(actualListView);
		// The adapter works on t.actions itself, so the later list changes in the async callbacks
		// show up after notifyDataSetChanged.
		mJobListAdapter = new BaseListAdapter<ActionBean>(mActivity, t.actions, MyLaunchActHolder.class);
		mJobList.setAdapter(mJobListAdapter);
	}
	
	@Override
	public void onLastItemVisible() {
		new AsyncTask<Void, Void, Portal>() {

			@Override
			protected Portal doInBackground(Void... params) {
				// Page rises before the request and goes back on failure, so a failed page is asked
				// for again next time.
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
					// An empty page leaves the rows unchanged but does not lower page again, so
					// the next request moves on to the page after it.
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
				// Resetting to page 1 in the shared map means the next scroll to the end asks for
				// page 2.
				page = 1;
				map.put("page", String.valueOf(page));
				return protocol.loadInfo(mActivity, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}
			
			@Override
			protected void onPostExecute(Portal result) {
				// Old rows stay when refresh fails, but the refresh header is still closed below. A
				// reply without a list empties the rows, as load() shows it empty.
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
