/*
 * Shows the current user's redemption log as a pull-to-refresh list that grows one page at a time.
 * load fetches page 1 through ShoplogProtocol and keeps the request map, the protocol and the
 * result in fields, so it must run before createLoadedView builds the list over logs.shopLogs.
 * After that, reaching the last row fetches the next page and appends it, and pulling down resets
 * to page 1 and replaces the rows. Both requests run on an AsyncTask, and the list is changed on
 * the UI thread before the adapter is notified.
 */
package com.zenratix.football.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.ShoplogProtocol;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.ShopLogBean;
import com.zenratix.football.ui.bean.ShopLogs;
import com.zenratix.football.ui.holder.ShopLogHolder;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;
import com.zenratix.football.widget.SwipeMenuPullRefreshListView;
import com.zenratix.football.widget.swipemenulistview.SwipeMenu;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuCreator;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuItem;
import com.zenratix.football.widget.swipemenulistview.SwipeMenuListView;

import java.util.TreeMap;

public class ShopLogActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView>,PullToRefreshBase.OnLastItemVisibleListener{

	private SwipeMenuPullRefreshListView mLogList;
	private ShopLogs logs;
	/**
	 * Rows asked for per request; sent unchanged as "size" with every page.
	 */
	private int size = 10;
	/**
	 * One-based number of the last page requested; starts at 1 for the first load.
	 */
	private int page = 1;
	/**
	 * Built once in load and reused by paging and refresh, which change only "page", so the token
	 * and uId stay the ones read at the first load.
	 */
	private TreeMap<String, String> map;
	private BaseListAdapter<ShopLogBean> mLogListAdapter;
	private BaseProtocol<ShopLogs> protocol;
	@Override
	public String getWarn() {
		return "您还没有兑换过任何礼品~";
	}
	/**
	 * Runs the first request. It returns ERROR when the protocol gives null and EMPTY when there
	 * are no rows; createLoadedView relies on logs being set here.
	 */
	@Override
	protected LoadingPage.LoadResult load() {
		map = MapUtil.getMap(this);
		map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
		map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
		map.put("size", String.valueOf(size));
		map.put("page", String.valueOf(page));
		protocol = new ShoplogProtocol();
		logs = protocol.loadInfo(this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		if (logs == null) {
			return LoadingPage.LoadResult.ERROR;
		}else if(logs.shopLogs == null || logs.shopLogs.size() <= 0){
			return LoadingPage.LoadResult.EMPTY;
		}
		return LoadingPage.LoadResult.SUCCEED;
	}

	@Override
	protected void initActionbarView(View actionbar) {
		ActionBarTool.setTitleActionBar(this, actionbar , "兑换记录"
				, new ActionBarTool.OnLeftClickListener() {
					@Override
					public void OnLeftClick() {
						finish();
					}
				});
	}

	@Override
	protected View createLoadedView() {
		View view = inflate(R.layout.activity_list);
		mLogList = (SwipeMenuPullRefreshListView) view.findViewById(R.id.swipe_list);
		// Pull-down is the only refresh gesture; more rows come from the last-item listener
		// instead.
		mLogList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		initPullToRefreshListView();
		return view;
	}
	private class ListSwipeMenuCreator implements SwipeMenuCreator{

		@Override
		public void create(SwipeMenu menu) {
			createMenu(menu);
		}
	
		/**
		 * Adds a single 90dp item with a red background and the discard icon.
		 */
		private void createMenu(SwipeMenu menu) {
			SwipeMenuItem item = new SwipeMenuItem(ShopLogActivity.this);
			item.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
			item.setWidth(dip2px(90));
			item.setIcon(R.drawable.ic_action_discard);
			menu.addMenuItem(item);
		}
		
	}
	private void initPullToRefreshListView() {
		mLogList.setOnRefreshListener(this);
		mLogList.setOnLastItemVisibleListener(this);
		SwipeMenuListView mListView = mLogList.getRefreshableView();
		SwipeMenuCreator creator = new ListSwipeMenuCreator();
		mListView.setMenuCreator(creator);
		// The divider is 0.3dp, converted to pixels for the screen density.
		mListView.setDividerHeight(dip2px(0.3f));
		registerForContextMenu(mListView);
		// The adapter is given logs.shopLogs, the same list the paging and refresh callbacks
		// change before calling notifyDataSetChanged.
		mLogListAdapter = new BaseListAdapter<ShopLogBean>(this , logs.shopLogs, ShopLogHolder.class);
		mLogList.setAdapter(mLogListAdapter);
	}
	@Override
	public void onLastItemVisible() {
		new AsyncTask<Void, Void, ShopLogs>(){

			@Override
			protected ShopLogs doInBackground(Void... params) {
				// The page is incremented before the request and taken back if the request fails.
				// With size 10, the third load asks for page 3, rows 21 to 30.
				map.put("page", String.valueOf(++page));
				return protocol.loadInfo(ShopLogActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(ShopLogs logs_more) {
				// A null result counts as a failed request, and the page number is taken back. An
				// empty page leaves both the rows and the raised page number as they are.
				if (logs_more != null) {
					if (logs_more.shopLogs != null && logs_more.shopLogs.size() > 0) {
						logs.shopLogs.addAll(logs_more.shopLogs);
						mLogListAdapter.notifyDataSetChanged();
					}
				} else {
					page--;
				}
				super.onPostExecute(logs_more);
			}
			
		}.execute();
	}
	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		String label = DateUtils.formatDateTime(ShopLogActivity.this,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最近更新 : " + label);
		// Do work to refresh the list here.
		new AsyncTask<Void, Void, ShopLogs>() {

			@Override
			protected ShopLogs doInBackground(Void... params) {
				// Resetting here means the next last-item load asks for page 2 again.
				page = 1;
				map.put("page", String.valueOf(page));
				return protocol.loadInfo(ShopLogActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(ShopLogs logs_refresh) {
				// On failure the old rows stay on screen, but onRefreshComplete still runs so the
				// pull indicator stops.
				if (logs_refresh != null) {
					// Clearing first makes a refresh replace the rows rather than append page 1 to
					// them.
					logs.shopLogs.clear();
					if (logs_refresh.shopLogs != null) {
						logs.shopLogs.addAll(logs_refresh.shopLogs);
					}
					mLogListAdapter.notifyDataSetChanged();
				} 
				mLogList.onRefreshComplete();
				super.onPostExecute(logs_refresh);
			}

		}.execute();
	}

}
