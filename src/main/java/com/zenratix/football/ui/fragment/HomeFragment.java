/*
 * Shows the home list of activities for the current city under a banner header, with pull-down
 * refresh, paging when the last row appears, and in-place updates of single activities. load()
 * fetches the first page with the city code and, when logged in, the user's token and id, and
 * keeps the reply in t. createLoadedView binds the header to t and the adapter to t.actions. Later
 * requests reuse the same map and page counter, and their results are merged into t.actions so the
 * adapter sees them. A refresh starts from the pull gesture, from reloadList, or from onResume
 * when the application's needRefresh flag is set.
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
import com.zenratix.football.http.protocol.PortalProtocol;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.ActionBean;
import com.zenratix.football.ui.bean.Portal;
import com.zenratix.football.ui.holder.ActionHolderNew;
import com.zenratix.football.ui.holder.ImageHolder;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;

import java.util.Map;

public class HomeFragment extends BaseFragment<Portal> implements
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
	private PullToRefreshListView mJobList;
	private ImageHolder mHolder;
	private Map<String, String> map;
	private BaseListAdapter<ActionBean> mJobListAdapter;
	private BaseProtocol<Portal> protocol;
	private int size = 10;
	/**
	 * One-based page number, reset to 1 by every reload and advanced by scrolling.
	 */
	private int page = 1;

	private String[] notices = new String[]{"北理工对抗赛即将开始！","恒大VS皇马球友见面会，等你来！"};

	public HomeFragment(BaseActivity a) {
		super(a);
	}
	
	public void onResume()
	{
		super.onResume();
		// The shared flag is cleared before the refresh starts, so one request to refresh is
		// handled by only one screen. Until the list has loaded there is nothing to refresh: the
		// error page loads again when tapped.
		if(FootBallApplication.needRefresh && mJobList != null)
		{
			FootBallApplication.needRefresh = false;
			mJobList.setRefreshing();
		}
	}
	
	/**
	 * Needs the loaded view, since mJobList is null before createLoadedView; the listener set on
	 * the list then runs onRefresh.
	 */
	public void reloadList(){
		mJobList.setRefreshing();
	}

	@Override
	protected LoadingPage.LoadResult load() {

		protocol = new PortalProtocol();
		map = MapUtil.getMap(mActivity);
		map.put("size", size + "");
		map.put("page", page + "");
		map.put("cityCode", FootBallApplication.city.code);
		// A logged-out user sends an empty token and id.
		map.put("accessToken", FootBallApplication.isLogin()?FootBallApplication.user.accessToken:"");
		map.put("uId", FootBallApplication.isLogin()?FootBallApplication.user.uId:"");

		t = protocol.loadInfo(mActivity, map,
				BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		// There is no empty page here: both a failed request and a reply without actions show the
		// error page.
		if (t == null) {
			return LoadingPage.LoadResult.ERROR;
		} else if (t.actions == null || t.actions.size() <= 0) {
			return LoadingPage.LoadResult.ERROR;
		} else {
			return LoadingPage.LoadResult.SUCCEED;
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
		actualListView.setDividerHeight(mActivity.dip2px(0.3f));
		
		// The header gets the whole Portal; refreshData() later passes it new banners through
		// setData.
		mHolder = new ImageHolder(mActivity, t);
		actualListView.addHeaderView(mHolder.getRootView());
		// This overrides the 0.3 dp divider set above, so rows end up with no divider.
		actualListView.setDividerHeight(0);
		// The adapter is built on t.actions, and later requests change that list before notifying
		// it.
		mJobListAdapter = new BaseListAdapter<ActionBean>(mActivity,
				t.actions, ActionHolderNew.class);
		mJobList.setAdapter(mJobListAdapter);
	}

	@Override
	public void onLastItemVisible() {
		new AsyncTask<Void, Void, Portal>() {
			@Override
			protected Portal doInBackground(Void... params) {
				// Advances the page before the request; if the request fails, the page goes back so
				// that it is asked for again next time.
				map.put("page", (++page) + "");
				Portal s = protocol.loadInfo(mActivity, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
				if (s == null)
					page--;
				return s;
			}

			protected void onPostExecute(Portal result) {
				if (result != null
						&& (result.actions != null && result.actions.size() > 0)) {
					// The next page is appended to the end of the current rows.
					t.actions.addAll(result.actions);
					mJobListAdapter.notifyDataSetChanged();
				}
				super.onPostExecute(result);
			};
		}.execute();

	}

	@Override
	public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最近更新 : " + label);
		reloadData();
	}

	private void reloadData(){
		new AsyncTask<Void, Void, Portal>() {
			@Override
			protected Portal doInBackground(Void... params) {
				page = 1;
				// The city code is read again, so a city chosen after the first load is used.
				map.put("cityCode", FootBallApplication.city.code);
				map.put("page", page + "");
				return protocol.loadInfo(mActivity, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			protected void onPostExecute(Portal result) {
				if (result != null) {
					// A reply without a list, as for a city with no activities, empties the rows.
					t.actions.clear();
					if (result.actions != null)
						t.actions.addAll(result.actions);
					if (mJobListAdapter != null)
						mJobListAdapter.notifyDataSetChanged();
				}
				;
				// These null checks allow the method to run before the list view exists.
				if (mJobList != null)
					mJobList.onRefreshComplete();

				super.onPostExecute(result);
			};

		}.execute();
	}
	
	/**
	 * Updates the head count and join type of the first activity whose id equals aId, then
	 * redraws; if no id matches, it only redraws.
	 */
	public void refreshData(String peopleNum, int joinType, String aId){
		for(ActionBean action: t.actions){
			if(action.activityId.equals(aId)){
				action.hadNumber = peopleNum;
				action.joinType = joinType;
				break;
			}
		}
		mJobListAdapter.notifyDataSetChanged();
	}

	/**
	 * Reloads page 1 like reloadData, but keeps the current rows when the reply has no actions,
	 * and also swaps in new banners when the reply has any.
	 */
	public void refreshData(){
		new AsyncTask<Void, Void, Portal>() {
			@Override
			protected Portal doInBackground(Void... params) {
				page = 1;
				map.put("page", page + "");
				map.put("cityCode", FootBallApplication.city.code);

				return protocol.loadInfo(mActivity, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			protected void onPostExecute(Portal result) {
				if (result != null
						&& (result.actions != null && result.actions.size() > 0)) {
					t.actions.clear();
					t.actions.addAll(result.actions);
					mJobListAdapter.notifyDataSetChanged();
				}	;
				if (result != null
						&& (result.banners != null && result.banners.size() > 0)){
					t.banners = result.banners;
					mHolder.setData(t);

				}
			};

		}.execute();
	}

}
